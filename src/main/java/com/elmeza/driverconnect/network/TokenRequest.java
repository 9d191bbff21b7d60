/*
 * Base class for token requests that keeps the grant type given at construction.
 * RefreshTokenRequest reads it through getGrantType when it builds its body.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.GrantType;

public abstract class TokenRequest extends BaseRequest
{
	private GrantType mGrantType;
	
	public TokenRequest(GrantType grantType)
	{
		super();
		mGrantType = grantType;
	}
	
	public GrantType getGrantType()
	{
		return mGrantType;
	}
	
	public void setGrantType(GrantType grantType)
	{
		this.mGrantType = grantType;
	}
}
