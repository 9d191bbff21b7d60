package com.elmeza.driverconnect.receivers;

/**
 * Custom types of push notifications. The string value in the meta parameter of the payload.
 */
public enum PushNotificationType {
    NONE(""),
    MY_CARS("veh"),
    INVOICE("inv"),
    MESSAGES("msg"),
    SPECIAL_OFFERS("so"),
    PARTS_SERVICE("ps"),
    SERVICE_HISTORY("hist");

    private final String mValue;

    PushNotificationType(String value) {
        mValue = value;
    }

    /**
     * The string value of the enum.
     *
     * @return String representation of the enum value.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Get the push notification type from the string value.
     *
     * @param value To check against.
     * @return Push notification type, or {@link #NONE} if none matches.
     */
    public static PushNotificationType fromString(String value) {
        if (value != null) {
            for (PushNotificationType type : PushNotificationType.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
        }
        return NONE;
    }
}
