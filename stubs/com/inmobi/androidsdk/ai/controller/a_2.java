package com.inmobi.androidsdk.ai.controller;

/** Stands in for the InMobi SDK's MRAID controller class; only its class loader is used, to find the SDK's jar. */
public final class a_2 {
}
