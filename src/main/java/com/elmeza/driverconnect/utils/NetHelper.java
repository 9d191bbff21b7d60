package com.elmeza.driverconnect.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.elmeza.driverconnect.MainApp;
import com.selbetia.toolkit.utils.iM3NetHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class NetHelper {
    public static final String HEADER_CONTENT_TYPE_FIELD = "Content-Type";
    public static final String HEADER_ACCEPT_FIELD = "Accept";

    public static final String MIME_TYPE_JSON = "application/json";

    public static final String MIME_TYPE_URL_ENCODED_FORM = "application/x-www-form-urlencoded";

    private NetHelper() {
    }

    public static boolean hasConnection() {
        return iM3NetHelper.hasConnection(MainApp.getInstance());
    }

    /**
     * @return the url with its scheme, host and port replaced by those of the server named by the
     * system property driverconnect.api.url (e.g. http://127.0.0.1:43210) when it is set, path kept;
     * else the url as is
     */
    public static String apiUrl(String url) {
        String apiUrl = System.getProperty("driverconnect.api.url");
        if (TextUtils.isEmpty(apiUrl)) {
            return url;
        }
        Uri api = Uri.parse(apiUrl);
        return Uri.parse(url).buildUpon().scheme(api.getScheme()).encodedAuthority(api.getEncodedAuthority()).toString();
    }

    public static String utfEncode(String data) throws UnsupportedEncodingException {
        return URLEncoder.encode(data, "UTF-8").replaceAll("\\+", "%20");
    }
}
