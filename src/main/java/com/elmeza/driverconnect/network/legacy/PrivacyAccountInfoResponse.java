/*
 * Response that carries the IsAccepted JSON flag, which stays false when the key is absent. create
 * parses a raw toolkit HTTP response into this type through the inherited generic create.
 */
package com.elmeza.driverconnect.network.legacy;

import com.elmeza.driverconnect.network.BaseResponseCompat;
import com.google.gson.annotations.SerializedName;
import com.selbetia.toolkit.network.iM3HttpResponse;

public class PrivacyAccountInfoResponse extends BaseResponseCompat {
	
	@SerializedName("IsAccepted")
	private boolean mIsAccepted;

	public boolean isAccepted() {
		return mIsAccepted;
	}
	
	public static PrivacyAccountInfoResponse create(iM3HttpResponse httpResponse) {
		return create(httpResponse, PrivacyAccountInfoResponse.class);
	}
}
