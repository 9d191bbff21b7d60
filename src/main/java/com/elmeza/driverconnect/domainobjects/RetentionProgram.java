package com.elmeza.driverconnect.domainobjects;

/**
 * The customer retention program a store integrates with (StoreDetails
 * "RetentionProgramIntegration"). No program is told apart in the app yet, so no value is
 * listed; an unknown value reads as null.
 */
public enum RetentionProgram {
}
