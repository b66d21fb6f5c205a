/*
 * Declares a single public constant, the array ATTRS, of three ints.
 */
package com.elravo.bigbusiness;

public final class R$styleable {
    public static final int[] ATTRS = {2130771968, 2130771969, 2130771970};
}
