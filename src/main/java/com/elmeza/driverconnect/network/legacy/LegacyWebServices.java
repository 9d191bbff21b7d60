/*
 * Calls the legacy security endpoints for changing a password and sending a forgot-password email,
 * using HTTP GET requests with JSON replies. A static block picks the base URL from the build
 * environment once, when the class loads. Each public method builds a URL from that base, the
 * URL-encoded arguments and the app id, then passes it to getResponse. It then reads the
 * SecurityStatus field of the reply, where 0 means success. getResponse opens a fresh Apache
 * client for each call and returns the body, or null on any failure.
 */
package com.elmeza.driverconnect.network.legacy;

import android.text.TextUtils;

import com.elmeza.driverconnect.BuildConfig;
import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.utils.NetHelper;
import com.selbetia.toolkit.network.iM3HttpClient;
import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3NetHelper;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Legacy security web service calls.
 * 
 * @category Networking
 */
public class LegacyWebServices {
	public static final boolean IS_LOGGING_ENABLED = true;

	private static final String TAG = "LegacyWebServices";
	private static final MainApp APP = MainApp.getInstance();
	/**
	 * Set only in the static block, first to the environment literal and then to the result of
	 * NetHelper.apiUrl, so it is not final.
	 */
	private static String BASE_AUTH_URL;

	/**
	 * Both values are in milliseconds, as HttpConnectionParams takes them in createHttpClient: 2.5
	 * s to connect and 25 s waiting for data.
	 */
	private static final int CONNECTION_TIMEOUT = 2500;
	private static final int SOCKET_TIMEOUT = 25000;

	// ====================================================================================================
	// Initialization
	// ====================================================================================================

	static {

		// Any environment other than DEVELOP, STAGE and UAT falls to the default URL. Each literal
		// ends in a slash because the endpoint paths below are appended without one.
		switch (BuildConfig.ENVIRONMENT) {
		   case DEVELOP:
			   BASE_AUTH_URL = "http://dev-api.backend.example/";
		   break;
		   case STAGE:
			   BASE_AUTH_URL = "https://stage-api.backend-stage.example/";
			   break;
		   case UAT:
			   BASE_AUTH_URL = "http://uat-api.backend-uat.example/";
			   break;
		   default:
			   BASE_AUTH_URL = "https://api.backend.example/";
			   break;
		}
		BASE_AUTH_URL = NetHelper.apiUrl(BASE_AUTH_URL);

		iM3HttpClient.init(iM3HttpClient.Adapter.HTTP_URL_CONNECTION);
		iM3HttpClient.setConnectionTimeout(CONNECTION_TIMEOUT);
		iM3HttpClient.setReadTimeout(SOCKET_TIMEOUT);
	}

	// ====================================================================================================
	// Methods
	// ====================================================================================================

	/**
	 * Changes user password against existing password
	 * 
	 * @param userName
	 *            User name
	 * @param password
	 *            Current password
	 * @param newPassword
	 *            New password
	 * @return A message status if an error occurred, or null on success.
	 */
	public static String changePassword(String userName, String password, String newPassword) {
		String url;
		try {
			// Any exception while building the URL, such as from encoding, returns the generic
			// message before any request is sent.
			url = new StringBuilder()
				.append(BASE_AUTH_URL)
				.append("Security/Authenticate/changepassword?userName=")
				.append(NetHelper.utfEncode(userName))
				.append("&password=")
				.append(NetHelper.utfEncode(password))
				.append("&newpassword=")
				.append(NetHelper.utfEncode(newPassword))
				.append("&appid=")
				.append(APP.getAppId()).toString();
		} catch (Exception e) {
			iM3Logger.w(e);
			return "An unknown error occurred.";
		}
		// An empty result covers both a failed request, since getResponse returns null on any
		// exception, and a reply with no content.
		String jsonStr = getResponse(url);
		if (TextUtils.isEmpty(jsonStr)) {
			iM3Logger.w(TAG, "Error in changePassword() method: JSON String is null/empty.");
			return "An unknown error occurred.";
		}
		try {
			JSONObject obj = new JSONObject(jsonStr);
			// A missing or non-integer SecurityStatus throws here and ends in the generic message.
			// Example: {"SecurityStatus":2,"StatusMessage":"Too short"} returns "Too short", while
			// the same status with StatusMessage null or absent returns the generic message.
			int securityStatus = obj.getInt("SecurityStatus");

			if (securityStatus == 0) {
				return null;
			} else if (!obj.isNull("StatusMessage")) {
				return obj.getString("StatusMessage");
			}
			return "An unknown error occurred.";
		} catch (Exception e) {
			iM3Logger.w(e);
		}
		return "An unknown error occurred.";
	}
	
	/**
	 * Sends email to confirm retrieve user password
	 * 
	 * @param emailAddress
	 *            User email address
	 * @return True if email is sent, False otherwise. 
	 */
	public static boolean sendForgotPasswordEmail(String emailAddress) { 
		try {
			String url = new StringBuilder()
				.append(BASE_AUTH_URL)
				.append("Security/Authenticate/sendforgotpasswordemail?emailaddress=")
				.append(NetHelper.utfEncode(emailAddress))
				.append("&appid=")
				.append(APP.getAppId()).toString();
			String json = getResponse(url);
			if (TextUtils.isEmpty(json)) {
				iM3Logger.w(TAG, "Error in sendForgotPasswordEmail() method: JSON String is null/empty.");
				return false;
			}
			
			// The result is true only when SecurityStatus is 0. Any other value, an empty body, a
			// missing field or unparseable JSON yields false.
			JSONObject root = new JSONObject(json);
			int securityStatus = root.getInt("SecurityStatus");
			
			boolean retValue = (securityStatus == 0);
			return retValue;
		} catch (Exception e) {
			iM3Logger.w(e);
		}
		
		return false;
	}
	
	/**
	 * Creates a new client for every request, so getResponse can shut down its connection manager
	 * afterwards without touching other calls.
	 */
	private static DefaultHttpClient createHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		return new DefaultHttpClient(httpParams);
	}
	
	private static String getResponse(String url) {
		String responseString = null;

		DefaultHttpClient client = null;
		try {
			client = createHttpClient();
			HttpGet get = new HttpGet(url);

			get.setHeader("Accept", "application/json");
			get.setHeader("Content-type", "application/json");

			HttpResponse response = (HttpResponse) HttpInstrumentation.execute(client, get);
			// The body is read whatever the HTTP status code, so callers judge success only from
			// the JSON. A reply with no entity throws here, and the method returns null.
			responseString = iM3NetHelper.convertInStreamToString(response.getEntity().getContent());
			// The query string carries credentials, so only the path is logged
			iM3Logger.v("url = " + url.split("\\?")[0]);
			iM3Logger.v("status = " + response.getStatusLine().toString());
			iM3Logger.v("body = " + responseString);
		} catch (Exception e) {
			iM3Logger.w(e);
		} finally {
			// client is still null if createHttpClient threw, so this check keeps finally from
			// throwing again.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return responseString;
	}
}
