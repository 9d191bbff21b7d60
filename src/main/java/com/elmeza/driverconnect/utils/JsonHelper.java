/*
 * Wraps Gson, through New Relic's instrumented calls, and org.json. In the serialize and
 * deserialize methods, conversion failures are logged and give null instead of an exception. The
 * single-object methods accept a caller's GsonBuilder for custom settings, while the list methods
 * use a plain Gson. The JSONObject helpers read JSON null as Java null and write Java null as an
 * explicit JSON null.
 */
package com.elmeza.driverconnect.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.selbetia.toolkit.utils.iM3Logger;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {
    private static final String TAG = PrefHelper.class.getSimpleName();
    private JsonHelper() {
    }
    public static String serialize(@NonNull Object object) {
        return serialize(object, false);
    }
    public static String serialize(@NonNull Object object, boolean serializeNulls) {
        return serialize(new GsonBuilder(), object, serializeNulls);
    }
    public static String serialize(@NonNull GsonBuilder builder, @NonNull Object object, boolean serializeNulls) {
        String json = null;
        try {
            // serializeNulls() changes the builder passed in, so a shared builder keeps writing
            // nulls afterwards.
            json = serializeNulls ? GsonInstrumentation.toJson(builder.serializeNulls().create(), object) : GsonInstrumentation.toJson(builder.create(), object);
        } catch (JsonIOException e) {
            iM3Logger.e(TAG, e);
        }
        return json;
    }
    public static <T> T deserialize(@Nullable String json, Class<T> type) {
        return deserialize(new GsonBuilder(), json, type);
    }
    public static <T> T deserialize(@NonNull GsonBuilder gsonBuilder, @Nullable String json, Class<T> type) {
        T object = null;
        try {
            // Null or empty input returns null without parsing, and a parse error also yields
            // null, so callers cannot tell the two apart.
            if (!TextUtils.isEmpty(json)) {
                object = GsonInstrumentation.fromJson(gsonBuilder.create(), json, type);
            }
        } catch (JsonParseException e) {
            iM3Logger.e(TAG, e);
        }
        return object;
    }
    public static <T> String serializeList(@NonNull List<T> list) {
        String json = null;
        try {
            Type typeOfT = new TypeToken<List<T>>() {
            }.getType();
            json = GsonInstrumentation.toJson(new Gson(), list, typeOfT);
        } catch (JsonIOException e) {
            iM3Logger.e(TAG, e);
        }
        return json;
    }
    public static <T> T deserializeList(@Nullable String json, Type typeOfT) {
        T list = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                // The caller supplies the full generic type, e.g. new
                // TypeToken<List<Foo>>(){}.getType(); the result is cast to whatever T the call
                // site expects.
                list = GsonInstrumentation.fromJson(new Gson(), json, typeOfT);
            }
        } catch (JsonParseException e) {
            iM3Logger.e(TAG, e);
        }
        return list;
    }
    public static String getString(@NonNull JSONObject json, @NonNull String name) {
        // isNull is true for a missing key or a JSON null, and both give null rather than the text
        // null that optString would return.
        return !json.isNull(name) ? json.optString(name, null) : null;
    }
    public static void putObject(JSONObject json, @NonNull String name, @Nullable Object value) {
        try {
            if (value == null) {
                // org.json's put with a null value removes the key, so JSONObject.NULL keeps the
                // key with an explicit null.
                json.put(name, JSONObject.NULL);
            } else {
                json.put(name, value);
            }
        } catch (JSONException e) {
            iM3Logger.e(e);
        }
    }
}
