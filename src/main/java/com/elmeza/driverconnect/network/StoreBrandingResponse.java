/*
 * Reads store branding from the JSON body of an HTTP response: the "ImageWk" value, the numeric
 * "StoreId" and the "MobileLogoUrl". create lets BaseResponseCompat.create build the instance, and
 * the getters return the fields.
 */
package com.elmeza.driverconnect.network;

import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class StoreBrandingResponse extends BaseResponseCompat
{
	@SerializedName("ImageWk")
	private String	mKey;
	
	@SerializedName("StoreId")
	private int		mId;
	
	@SerializedName("MobileLogoUrl")
	private String mMobileLogoUrl;
	
	public static StoreBrandingResponse create(iM3HttpResponse httpResponse)
	{
		return BaseResponseCompat.create(httpResponse, StoreBrandingResponse.class);
	}

	public String getKey()
	{
		return mKey;
	}
	
	public int getId()
	{
		return mId;
	}
	
	public String getMobileLogoUrl()
	{
		return mMobileLogoUrl;
	}
}
