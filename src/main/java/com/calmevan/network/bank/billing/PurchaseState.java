package com.calmevan.network.bank.billing;

public enum PurchaseState {

	/** Покупка прошла успешно */
	PURCHASED,
	/** Отказ от покупки */
	CANCELED,
	/** Возращение платежа */
	REFUNDED;

	public static PurchaseState fromIndex(int index)
	{
		final PurchaseState[] states = values();
		return index >= 0 && index < states.length ? states[index] : CANCELED;
	}
}
