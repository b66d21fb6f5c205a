/*
 * Display states of a, sent lowercased to page script.
 */
package com.inmobi.androidsdk.ai.a;

public enum c {
    LOADING,
    DEFAULT,
    RESIZED,
    EXPANDED
}
