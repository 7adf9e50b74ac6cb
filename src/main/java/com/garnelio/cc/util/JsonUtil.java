/*
 * Serializes any object to JSON with a new default Gson each call.
 */
package com.garnelio.cc.util;

import com.google.gson.Gson;

/**
 * JSON conversion with Gson.
 */
public class JsonUtil {

    public static String objectToJson(Object object) {
        return new Gson().toJson(object);
    }
}
