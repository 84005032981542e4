package com.normetec.salahtimes.utils;

import com.squareup.otto.Bus;

/** The app's one event bus; posts and subscribers run on the main thread. */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
