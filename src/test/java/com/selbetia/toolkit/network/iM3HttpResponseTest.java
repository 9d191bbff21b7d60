/*
 * Tests the response wrapper that the HTTP client returns. Numeric status codes become enum
 * constants, arrays of headers are grouped into lists keyed by name, and raw body bytes are
 * decoded as UTF-8. A failed connection is flagged on the response instead of being thrown. The
 * last two tests go through the static client, which is initialized with an adapter before the
 * request and destroyed in a finally block.
 */
package com.selbetia.toolkit.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class iM3HttpResponseTest {

    /**
     * Builds a fresh response and round-trips the int through the setter, so each assertion checks
     * only the mapping from code to enum.
     */
    private static iM3HttpResponse.iM3HttpStatus statusOf(int code) {
        iM3HttpResponse response = new iM3HttpResponse();
        response.setStatusCode(code);
        return response.getStatusCode();
    }

    @Test
    public void statusCodesMapToHttpStatus() {
        assertEquals(iM3HttpResponse.iM3HttpStatus.OK, statusOf(200));
        assertEquals(iM3HttpResponse.iM3HttpStatus.UNAUTHORIZED, statusOf(401));
        // 299 lies in the 2xx range but still gives UNKNOWN, so success is not judged by the
        // code's class. A response whose code was never set also reports UNKNOWN.
        assertEquals(iM3HttpResponse.iM3HttpStatus.UNKNOWN, statusOf(299));
        assertEquals(iM3HttpResponse.iM3HttpStatus.UNKNOWN, new iM3HttpResponse().getStatusCode());
    }

    @Test
    public void apacheHeadersAreGroupedByNameAndBodyIsUtf8() {
        iM3HttpResponse response = new iM3HttpResponse();
        response.setHeaderFields(new Header[] {
                new BasicHeader("Set-Cookie", "a=1"), new BasicHeader("Content-Type", "text/plain"),
                new BasicHeader("Set-Cookie", "b=2")});
        // 0xC3 0xA9 is the two-byte UTF-8 form of é. The body reads "hé" only when decoded as
        // UTF-8; a single-byte charset would give three characters.
        response.setRawBody(new byte[] {'h', (byte) 0xC3, (byte) 0xA9});

        // The two Set-Cookie values stay in arrival order in one list, even with Content-Type
        // between them.
        assertEquals(Arrays.asList("a=1", "b=2"), response.getHeaderFields().get("Set-Cookie"));
        assertEquals("h\u00e9", response.getBody());
    }

    @Test
    public void noConnectionAdapterReportsNoNetworkThroughClient() {
        assertFalse(new iM3HttpResponse().connectionError());

        // Under the NO_CONNECTION adapter the post yields a response with the error flag set, a
        // null body and an UNKNOWN status. The finally block runs even when an assertion fails, so
        // the next test does not find the client still initialized.
        iM3HttpClient.init(iM3HttpClient.Adapter.NO_CONNECTION);
        try {
            iM3HttpResponse response = iM3HttpClient.post("http://127.0.0.1/token", "a=b", ContentType.JSON);
            assertTrue(response.connectionError());
            assertNull(response.getBody());
            assertEquals(iM3HttpResponse.iM3HttpStatus.UNKNOWN, response.getStatusCode());
        } finally {
            iM3HttpClient.destroy();
        }
    }

    @Test
    public void malformedUrlIsAConnectionErrorThroughClient() {
        iM3HttpClient.init(iM3HttpClient.Adapter.HTTP_URL_CONNECTION);
        try {
            // The URL has no scheme. The HttpURLConnection adapter reports this as a connection
            // error on the returned response, with no exception reaching the test.
            assertTrue(iM3HttpClient.get("api.example/cars").connectionError());
        } finally {
            iM3HttpClient.destroy();
        }
    }
}
