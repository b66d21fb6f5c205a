/*
 * Empty final class in the app package; no id constants are declared.
 */
package com.elravo.bigbusiness;

public final class R$id {
}
