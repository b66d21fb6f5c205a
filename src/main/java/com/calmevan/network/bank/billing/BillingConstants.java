/*
 * -1 marks a billing reply that carried no request id.
 */
package com.calmevan.network.bank.billing;

public final class BillingConstants {

	public static long NO_REQUEST_ID = -1;
}
