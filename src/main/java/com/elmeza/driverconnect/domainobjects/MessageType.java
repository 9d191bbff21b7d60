/*
 * Lists message categories whose toString yields a lowercase key, e.g. LOYALTY prints as
 * "loyalty_center" rather than its constant name.
 */
package com.elmeza.driverconnect.domainobjects;

public enum MessageType
{
    MESSAGE_CENTER("message_center"),
    LOYALTY("loyalty_center"),
    BONUS_REWARDS("bonus_rewards");

    private final String mType;

    MessageType(String _type)
    {
        mType = _type;
    }

    @Override
    public String toString()
    {
        return mType;
    }
}
