/*
 * Groups custom permission name strings in a nested permission class, so code can refer to them as
 * Manifest.permission constants.
 */
package com.elmeza.driverconnect;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_ADM_MESSAGE="com.elmeza.driverconnect.sampledealer.permission.RECEIVE_ADM_MESSAGE";
    public static final String C2D_MESSAGE="com.elmeza.driverconnect.sampledealer.permission.C2D_MESSAGE";
    public static final String UA_DATA="com.elmeza.driverconnect.sampledealer.permission.UA_DATA";
  }
}
