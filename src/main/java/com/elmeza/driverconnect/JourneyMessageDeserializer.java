/*
 * Lets Gson turn a JSON object into a specific JourneyMessage subclass chosen when the
 * deserializer is built.
 */
package com.elmeza.driverconnect;

import com.elmeza.driverconnect.domainobjects.legacy.JourneyMessage;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The requested typeOfT is ignored; a fresh Gson with no registered adapters maps the element by
 * reflection onto mMessageType, so this deserializer is not invoked again for the same object.
 */
public class JourneyMessageDeserializer implements JsonDeserializer<JourneyMessage> {

    private Class<? extends JourneyMessage> mMessageType;

    public JourneyMessageDeserializer(Class<? extends JourneyMessage> messageType) {
        mMessageType = messageType;
    }

    @Override
    public JourneyMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // fails if the element is not a JSON object
        json.getAsJsonObject();

        Gson gson = new Gson();
        return gson.fromJson(json, mMessageType);
    }
}
