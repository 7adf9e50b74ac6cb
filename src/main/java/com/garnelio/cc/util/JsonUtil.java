package com.garnelio.cc.util;

import com.google.gson.Gson;

/**
 * JSON conversion with Gson.
 */
public class JsonUtil {

    public static String objetcToJson(Object object) {
        return new Gson().toJson(object);
    }
}
