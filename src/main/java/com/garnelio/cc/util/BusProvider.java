package com.garnelio.cc.util;

import com.squareup.otto.Bus;

/**
 * The one event bus shared by the whole app.
 */
public class BusProvider {
    /**
     * The bus is created when the class loads, so every caller gets the same one.
     */
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
