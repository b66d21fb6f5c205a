package com.calmevan.network.bank.billing;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;

// Покупка недостающих ресурсов за вторую валюту
public final class PurchaseStatistics
{
	public static void trackResourcePurchase(int cost, ArrayList<ResourceCount> need)
	{
		BillingStats.addResourceEvent(cost, need);
	}
}
