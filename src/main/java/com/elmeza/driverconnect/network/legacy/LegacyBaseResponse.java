/*
 * Holds the outcome of one HTTP exchange: the status line, the body text and an OK or ERROR flag.
 * handleResponse fills all three and reads the body only for status 200. DriverConnectResponse
 * calls it first and then refines the flag from the body.
 */
package com.elmeza.driverconnect.network.legacy;

import com.selbetia.toolkit.utils.iM3Logger;
import com.selbetia.toolkit.utils.iM3NetHelper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public abstract class LegacyBaseResponse {
    public enum ResponseStatus {
        OK,
        ERROR
    }

    private String mData;
    private StatusLine mStatusLine;
    /**
     * Starts as OK, so a response that was never handled reports isSuccessful as true.
     */
    private ResponseStatus mResponseStatus = ResponseStatus.OK;

    public StatusLine getStatusLine() {
        return mStatusLine;
    }

    public void setStatusLine(StatusLine statusLine) {
        mStatusLine = statusLine;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public String getData() {
        return mData;
    }

    public ResponseStatus getResponseStatus() {
        return mResponseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        mResponseStatus = responseStatus;
    }

    public boolean isSuccessful() {
        return mResponseStatus == ResponseStatus.OK;
    }

    public void handleResponse(HttpResponse response) {
        setStatusLine(response.getStatusLine());

        try {
            // Any code other than 200, including other 2xx codes such as 204, is treated as an
            // error and the body is left unread.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                setResponseStatus(ResponseStatus.OK);
                mData = iM3NetHelper.convertInStreamToString(response.getEntity().getContent());
            } else {
                setResponseStatus(ResponseStatus.ERROR);
            }
        } catch (IOException e) {
            iM3Logger.w(e);
            setResponseStatus(ResponseStatus.ERROR);
        } finally {
            // The finally block logs even after an IOException. mData is then whatever it held
            // before, which can be null.
            iM3Logger.v("HTTP response status = " + response.getStatusLine().toString());
            iM3Logger.v("response body = " + mData);
        }
    }

}
