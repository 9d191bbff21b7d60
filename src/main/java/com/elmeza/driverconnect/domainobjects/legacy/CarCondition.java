package com.elmeza.driverconnect.domainobjects.legacy;

/**
 * Whether an inventory vehicle is new or certified pre-owned. The name is also the inventory
 * URL segment and the JSON value.
 */
public enum CarCondition {
    NEW,
    CERTIFIED_USED
}
