/*
 * Maps each grant type to the lowercase string sent on the wire, and fromString performs the
 * reverse lookup.
 */
package com.elmeza.driverconnect.domainobjects;

public enum GrantType
{
	PASSWORD("password"),
	FACEBOOK("facebook"),
	REFRESH_TOKEN("refresh_token"),
	AUTONATION_DSF("an_dsf");

	private final String mStringValue;

	GrantType(String _stringValue)
	{
		mStringValue = _stringValue;
	}

	/**
	 * Scans linearly for an exact, case-sensitive match, e.g. "refresh_token" gives REFRESH_TOKEN;
	 * null or an unknown string gives null.
	 */
	public static GrantType fromString(String _string)
	{
		if (_string != null)
		{
			for (GrantType grantType : GrantType.values())
			{
				if (grantType.mStringValue.equals(_string))
				{
					return grantType;
				}
			}
		}
		return null;
	}

	public String asString()
	{
		return mStringValue;
	}
}
