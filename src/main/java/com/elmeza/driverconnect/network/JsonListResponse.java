/*
 * Deserializes a JSON body into a List<T>; the caller passes the full generic Type, such as one
 * from a Gson TypeToken, because T is erased at runtime. The list stays null when the response is
 * null, its body is empty, or parsing throws JsonParseException, which is logged. The HTTP
 * response is stored in every case, even when null.
 */
package com.elmeza.driverconnect.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.selbetia.toolkit.network.iM3HttpResponse;
import com.selbetia.toolkit.utils.iM3Logger;

import java.lang.reflect.Type;
import java.util.List;

public class JsonListResponse<T> extends BaseResponse {

    private List<T> mList;

    public List<T> getList() {
        return mList;
    }

    public JsonListResponse(iM3HttpResponse httpResponse, Type type) {
        this(httpResponse, new GsonBuilder(), type);
    }

    public JsonListResponse(iM3HttpResponse httpResponse, GsonBuilder gsonBuilder, Type type) {
        if ((httpResponse != null) && (!TextUtils.isEmpty(httpResponse.getBody()))) {
            try {
                Gson mGson = gsonBuilder.create();

                mList = mGson.fromJson(httpResponse.getBody(), type);

            } catch (JsonParseException e) {
                iM3Logger.e(e);
            }
        }

        setHttpResponse(httpResponse);
    }

}
