/*
 * Checks that the helper builds a URL-encoded query string from name-value pairs, keeping
 * insertion order and dropping optional parameters whose value is null.
 */
package com.selbetia.toolkit.utils;

import static org.junit.Assert.assertEquals;

import com.selbetia.toolkit.network.NameValuePair;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class iM3NetHelperTest {

    @Test
    public void queryStringEncodesValuesAndSkipsMissingOptionals() throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        iM3NetHelper.addRequiredParam(params, "grant_type", "password");
        iM3NetHelper.addOptionalParam(params, "access_code", null);
        iM3NetHelper.addOptionalParam(params, "username", "j.doe+1@example.com");
        iM3NetHelper.addOptionalParam(params, "password", "p&ss=w rd\u00e9");

        // Worked encoding: '+' becomes %2B, '@' %40, '&' %26, '=' %3D, a space '+', and é its
        // UTF-8 bytes %C3%A9. access_code is absent because its value was null.
        assertEquals("grant_type=password&username=j.doe%2B1%40example.com&password=p%26ss%3Dw+rd%C3%A9",
                iM3NetHelper.convertToQueryString(params));
    }
}
