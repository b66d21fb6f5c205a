/*
 * Result codes are matched by ordinal, so the order of the constants matters. fromIndex maps any
 * index outside 0 to 6, such as -1 or 7, to RESULT_ERROR.
 */
package com.calmevan.network.bank.billing;

public enum ResponseCode {
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;

	public static ResponseCode fromIndex(int index) {
		final ResponseCode[] codes = values();
		return index >= 0 && index < codes.length ? codes[index] : RESULT_ERROR;
	}
}
