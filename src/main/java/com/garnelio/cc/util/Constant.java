/*
 * Holds a fixed city id string as a shared static constant.
 */
package com.garnelio.cc.util;

public class Constant {
    public static final String CITYID = "320200";
}
