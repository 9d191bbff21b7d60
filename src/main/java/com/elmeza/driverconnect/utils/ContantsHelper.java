/*
 * Holds four mutable static int values shared app-wide; each starts at zero.
 */
package com.elmeza.driverconnect.utils;

public class ContantsHelper {

    public static int MessagesValue;
    public static int RecallValue;
    public static int RecallValue1;
    public static int RewardValue;
}
