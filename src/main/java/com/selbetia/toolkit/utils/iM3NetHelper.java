/*
 * Static helpers for network code: building form/query strings from name/value pairs, reading
 * response streams and checking connectivity.
 */
package com.selbetia.toolkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbetia.toolkit.network.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class iM3NetHelper {

    private static final String UTF_8 = "UTF-8";

    private iM3NetHelper() {
    }

    public static void addRequiredParam(List<NameValuePair> params, String name, String value) {
        params.add(new NameValuePair(name, value));
    }

    /**
     * Adds the pair only when value is not null.
     */
    public static void addOptionalParam(List<NameValuePair> params, String name, String value) {
        if (value != null) {
            params.add(new NameValuePair(name, value));
        }
    }

    /**
     * @return name=value pairs joined by '&', each part URL-encoded as UTF-8
     * (application/x-www-form-urlencoded)
     */
    public static String convertToQueryString(List<NameValuePair> params) throws UnsupportedEncodingException {
        final StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getName(), UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(pair.getValue(), UTF_8));
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it; a null stream gives null.
     */
    public static String convertInStreamToString(InputStream inStream) throws IOException {
        final byte[] bytes = convertInStreamToBytes(inStream);
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    /**
     * Reads the whole stream and closes it. A null stream (HttpURLConnection's error stream when
     * the server sent no body) gives null.
     */
    public static byte[] convertInStreamToBytes(InputStream inStream) throws IOException {
        if (inStream == null) {
            return null;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            inStream.close();
        }
        return out.toByteArray();
    }

    public static boolean hasConnection(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
