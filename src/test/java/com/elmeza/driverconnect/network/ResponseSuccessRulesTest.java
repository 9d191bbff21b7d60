/*
 * Checks, case by case, when each response type counts as successful and which message
 * getErrorMessage then gives. BaseResponse and its subclasses are built from an iM3HttpResponse
 * with a status and raw body, or with a connection error for offline calls. The legacy
 * DriverConnectResponse is instead fed an Apache HttpResponse through handleResponse. The expected
 * texts are plain server strings, built "Error: HTTP" strings, or app string resources read from
 * MainApp.
 */
package com.elmeza.driverconnect.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmeza.driverconnect.MainApp;
import com.elmeza.driverconnect.R;
import com.elmeza.driverconnect.network.legacy.DriverConnectResponse;
import com.selbetia.toolkit.network.iM3HttpResponse;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * When a server answer counts as a success, and which error text the user then sees.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseSuccessRulesTest {

    /** An answer as the HTTP adapters hand it over: status code and buffered body. */
    private static iM3HttpResponse answer(int status, String body) {
        iM3HttpResponse response = new iM3HttpResponse();
        response.setStatusCode(status);
        // The body is stored as raw bytes, as the adapters hand it over after buffering, with no
        // status line or headers.
        response.setRawBody(body.getBytes());
        return response;
    }

    /** A call that reached no server, as the adapters report it. */
    private static iM3HttpResponse offline() {
        // An offline answer carries a connection error and no status or body.
        return new iM3HttpResponse().setConnectionError(iM3HttpResponse.ConnectionError.NO_NETWORK);
    }

    private static String text(int resId) {
        return MainApp.getInstance().getString(resId);
    }

    @Test
    public void baseResponseNeedsHttp200WithoutErrorFields() {
        assertTrue(AccessTokenResponse.create(answer(200, "{\"access_token\":\"abc\"}")).isSuccessful());

        // Even with HTTP 200, an "error" field makes the answer a failure, and "error_description"
        // becomes the message.
        BaseResponse refused = AccessTokenResponse.create(
                answer(200, "{\"error\":\"invalid_grant\",\"error_description\":\"Wrong password\"}"));
        assertFalse(refused.isSuccessful());
        assertEquals("Wrong password", refused.getErrorMessage());

        // A 500 with a body that is not JSON falls back to the generic unknown-error text.
        BaseResponse failed = BaseResponse.create(answer(500, "<html>error</html>"), BaseResponse.class);
        assertFalse(failed.isSuccessful());
        assertEquals(text(R.string.error_unknown), failed.getErrorMessage());

        BaseResponse unreachable = BaseResponse.create(offline(), BaseResponse.class);
        assertFalse(unreachable.isSuccessful());
        assertEquals(text(R.string.error_network_unavailable), unreachable.getErrorMessage());
    }

    @Test
    public void compatResponseNeedsStatusMessageSuccess() {
        // For the compat type a 200 with no StatusMessage at all still counts as success.
        assertTrue(BaseResponse.create(answer(200, "{}"), BaseResponseCompat.class).isSuccessful());
        assertTrue(BaseResponse.create(answer(200,
                "{\"StatusMessage\":{\"Status\":0,\"Message\":\"success\"}}"), BaseResponseCompat.class).isSuccessful());

        BaseResponseCompat flagged = BaseResponse.create(answer(200,
                "{\"StatusMessage\":{\"Status\":1,\"Message\":\"Vehicle not found\"}}"), BaseResponseCompat.class);
        assertFalse(flagged.isSuccessful());
        assertEquals("Vehicle not found", flagged.getErrorMessage());

        // Status 0 alone is not enough: a Message other than "success" also fails, and the Message
        // is shown to the user.
        BaseResponseCompat notSuccess = BaseResponse.create(answer(200,
                "{\"StatusMessage\":{\"Status\":0,\"Message\":\"Account locked\"}}"), BaseResponseCompat.class);
        assertFalse(notSuccess.isSuccessful());
        assertEquals("Account locked", notSuccess.getErrorMessage());

        BaseResponseCompat unreachable = BaseResponse.create(offline(), BaseResponseCompat.class);
        assertFalse(unreachable.isSuccessful());
        assertEquals(text(R.string.error_network_unavailable), unreachable.getErrorMessage());
    }

    @Test
    public void legacyResponseNeedsStatusMessageWithoutErrorStatus() throws Exception {
        DriverConnectResponse ok = legacy(200, "OK", "{\"StatusMessage\":{\"Status\":0,\"Message\":\"Success\"}}");
        assertTrue(ok.isSuccessful());

        DriverConnectResponse flagged = legacy(200, "OK", "{\"StatusMessage\":{\"Status\":1,\"Message\":\"Unknown user\"}}");
        assertFalse(flagged.isSuccessful());
        assertEquals("Unknown user", flagged.getErrorMessage());

        // The legacy type needs a StatusMessage; without one the message is built from the HTTP
        // status, as in "Error: HTTP 200 - OK".
        DriverConnectResponse missing = legacy(200, "OK", "{}");
        assertFalse(missing.isSuccessful());
        assertEquals("Error: HTTP 200 - OK", missing.getErrorMessage());

        DriverConnectResponse failed = legacy(404, "Not Found", "");
        assertFalse(failed.isSuccessful());
        assertEquals("Error: HTTP 404 - Not Found", failed.getErrorMessage());
    }

    private static DriverConnectResponse legacy(int status, String reason, String body) throws Exception {
        BasicHttpResponse httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, reason);
        httpResponse.setEntity(new StringEntity(body));
        // An empty anonymous subclass is created and then given the Apache response through
        // handleResponse.
        DriverConnectResponse response = new DriverConnectResponse() { };
        response.handleResponse(httpResponse);
        return response;
    }
}
