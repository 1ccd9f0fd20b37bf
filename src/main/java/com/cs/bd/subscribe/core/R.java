package com.cs.bd.subscribe.core;

public final class R {
    public static final class string {
        public static final int app_name = 2131492900;
    }
}
