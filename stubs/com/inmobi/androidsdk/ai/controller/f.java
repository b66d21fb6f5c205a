package com.inmobi.androidsdk.ai.controller;

/** Stands in for the InMobi SDK's MRAID display controller: no ad is shown, so its calls do nothing. */
public final class f {

    public void a() {
    }

    public void b() {
    }
}
