/*
 * Wraps an HTTP response whose JSON body is a LoyaltyTierDetails object. create builds the
 * instance, attaches the response and then stores the parsed details, null included, so the caller
 * always gets a non-null response.
 */
package com.elmeza.driverconnect.network;

import com.elmeza.driverconnect.network.legacy.LoyaltyTierDetails;
import com.google.gson.GsonBuilder;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class TierBenefitsResponse extends BaseResponse
{
	private LoyaltyTierDetails loyaltyDetails;
	
	public static TierBenefitsResponse create(iM3HttpResponse httpResponse)
	{
		final TierBenefitsResponse response = new TierBenefitsResponse();
		response.setHttpResponse(httpResponse);
		response.setLoyaltyDetails(deserializeJsonBody(httpResponse, new GsonBuilder(), LoyaltyTierDetails.class));
		return response;
	}

	public void setLoyaltyDetails(LoyaltyTierDetails loyaltyDetails)
	{
		this.loyaltyDetails = loyaltyDetails;
	}
	
	public LoyaltyTierDetails getLoyaltyDetails()
	{
		return loyaltyDetails;
	}
}
