/*
 * Builds the form-style body of a token request that exchanges a stored refresh token for a new
 * token. The body combines the grant type held by TokenRequest with the token set through
 * setRefreshToken.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.domainobjects.GrantType;
import com.selbetia.toolkit.network.NameValuePair;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3NetHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class RefreshTokenRequest extends TokenRequest
{
	private static final String PARAM_GRANT_TYPE	= "grant_type";
	private static final String PARAM_REFRESH_TOKEN	= "refresh_token";

	private String mRefreshToken;

	public RefreshTokenRequest(GrantType grantType)
	{
		super(grantType);
	}
	
	/**
	 * Set the current refresh token. This is required to generate a new access token.
	 * 
	 * @param refreshToken
	 */
	public void setRefreshToken(String refreshToken)
	{
		// Must be called before getBody, because the body reads this field only when it is built.
		mRefreshToken = refreshToken;
	}
	
	@Override
	public String getBody()
	{
		ArrayList<NameValuePair> bodyValues = new ArrayList<NameValuePair>();
		// The grant type pair goes into the list first, then the refresh token pair, before the
		// list is converted to a query string.
		iM3NetHelper.addRequiredParam(bodyValues, PARAM_GRANT_TYPE, getGrantType().asString());
		iM3NetHelper.addRequiredParam(bodyValues, PARAM_REFRESH_TOKEN, mRefreshToken);

		try
		{
			return iM3NetHelper.convertToQueryString(bodyValues);
		}
		catch (UnsupportedEncodingException e)
		{
			iM3Logger.e(e);
			// An encoding failure is logged and yields a null body rather than an exception, so
			// callers must handle a null return.
			return null;
		}
	}
}
