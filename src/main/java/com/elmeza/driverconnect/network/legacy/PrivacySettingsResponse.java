/*
 * Response that carries PageOption entries and privacy text from the PageOptions and PrivacyText
 * keys. create passes this class to the inherited create so the result comes back typed.
 */
package com.elmeza.driverconnect.network.legacy;

import com.elmeza.driverconnect.domainobjects.legacy.PageOption;
import com.elmeza.driverconnect.network.BaseResponseCompat;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

import java.util.List;

public class PrivacySettingsResponse extends BaseResponseCompat {
	
	@SerializedName("PageOptions")
	private List<PageOption> mPageOptions;
	
	@SerializedName("PrivacyText")
	private String mPrivacyText;

	/**
	 * Null, not empty, when the reply had no PageOptions key.
	 */
	public List<PageOption> getPageOptions() {
		return mPageOptions;
	}

	public String getPrivacyText() {
		return mPrivacyText;
	}
	
	public static PrivacySettingsResponse create(iM3HttpResponse httpResponse) {
		return create(httpResponse, PrivacySettingsResponse.class);
	}
}
