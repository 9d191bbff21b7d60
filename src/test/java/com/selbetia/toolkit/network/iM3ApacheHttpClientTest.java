/*
 * Runs the toolkit's HTTP client with the Apache adapter against mServer. The adapter is set up
 * before each test and torn down after it, because init and destroy are static calls on
 * iM3HttpClient. register() posts a device body and checks the status, the content-type header and
 * the JSON body, and both tests reuse it. The logger test reads what the adapter logged under its
 * tag for one request.
 */
package com.selbetia.toolkit.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmeza.driverconnect.AppTest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The toolkit's HTTP client with the Apache adapter, against the API stand-in. */
public class iM3ApacheHttpClientTest extends AppTest {

    @Before
    public void apacheAdapter() {
        iM3HttpClient.init(iM3HttpClient.Adapter.APACHE);
    }

    @After
    public void closeAdapter() {
        iM3HttpClient.destroy();
    }

    private JsonObject register(String body) {
        // The header is looked up under the key "Content-type" in exactly that case, and only its
        // first value is compared.
        iM3HttpResponse response = iM3HttpClient.post(mServer.getUrl() + "/v3.1/Device/Register", body, ContentType.JSON);
        assertEquals(iM3HttpResponse.iM3HttpStatus.OK, response.getStatusCode());
        assertEquals("application/json; charset=utf-8", response.getHeaderFields().get("Content-type").get(0));
        return JsonParser.parseString(response.getBody()).getAsJsonObject();
    }

    @Test
    public void getsAndPostsToTheApi() {
        iM3HttpResponse version = iM3HttpClient.get(mServer.getUrl() + "/v3.1/Version/IsMinimumVersion/3.5.4", ContentType.JSON);
        assertEquals(iM3HttpResponse.iM3HttpStatus.OK, version.getStatusCode());
        assertEquals("Success", JsonParser.parseString(version.getBody()).getAsJsonObject().get("Message").getAsString());

        String deviceId = register("{\"AppId\":\"toolkit-sample\",\"Model\":\"Pixel\"}").get("DeviceId").getAsString();
        assertEquals("Pixel", mServer.getDevices().get(deviceId).get("Model").getAsString());
    }

    @Test
    public void loggerWritesRequestAndResponse() {
        // Clearing the log first makes the request URL the first line and the response body the
        // last.
        ShadowLog.clear();
        register("{\"AppId\":\"toolkit-sample\"}");

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(iM3HttpAdapter.TAG)) {
            lines.add(item.msg);
        }
        assertEquals("POST request url: " + mServer.getUrl() + "/v3.1/Device/Register", lines.get(0));
        // The other lines are checked as a set, so their order and any extra lines don't matter;
        // the list doubles as the failure message.
        assertTrue(lines.toString(), lines.containsAll(java.util.Arrays.asList("Content-Type: application/json",
                "POST request body: {\"AppId\":\"toolkit-sample\"}", "POST response status: HTTP/1.1 200 OK",
                "Content-type: application/json; charset=utf-8")));
        assertTrue(lines.get(lines.size() - 1).startsWith("POST response body: {\"DeviceId\""));
    }
}
