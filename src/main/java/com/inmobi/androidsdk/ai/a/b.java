/*
 * Empty interface; field k of class a holds this type.
 */
package com.inmobi.androidsdk.ai.a;

public interface b {
}
