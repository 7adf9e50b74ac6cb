/*
 * String keys for account, token and password entries, each equal to its constant name.
 */
package com.garnelio.cc.util;

public class SharePreferenceKey {

    public static final String ACCOUNT = "ACCOUNT";
    public static final String TOKEN = "TOKEN";
    public static final String PASSWORD = "PASSWORD";
}
