/*
 * Starts an in-app purchase of in-game money or credits. A bank pack number becomes a product id
 * whose numeric suffix is the amount granted, and that id goes to the billing service held by the
 * game activity.
 */
package com.calmevan.network.bank;

import android.util.Log;

import com.calmevan.network.sales.Sales;

import java.text.DecimalFormat;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;

public final class BankPurchases {

	
	public static boolean buyMoney1(int num) {
		Log.d("Bank", "Buy money 1 com.elravo.bigbusiness.money" + BankData.MONEY_1.getAmount(num));
		DecimalFormat myFormatter = new DecimalFormat("0000");

		// Formula: (amount + bonus) * sale rate
		Integer codesForBilling = Sales.getXnSaleRateById(num - 1, MoneyType.MONEY1)
				*(BankData.MONEY_1.getAmount(num) + BankData.MONEY_1.getBonus(num));
		
		String codeNamePackage = "com.elravo.bigbusiness.money" + codesForBilling;
		((BigBusinessActivity)BigBusinessActivity.getInstance()).getBilling().getBillingService().requestPurchase(codeNamePackage);

		return true;
	}
	    
	    
	public static boolean buyMoney2(int num) {
		Log.d("Transactiom", "Num = " + num);
		Log.d("Bank", "Buy money 2 com.elravo.bigbusiness.credits" + BankData.MONEY_2.getAmount(num));
		
		DecimalFormat myFormatter = new DecimalFormat("0000");
		// Formula: (amount + bonus) * sale rate
		Integer codesForBilling = Sales.getXnSaleRateById(num - 1, MoneyType.MONEY2)
				*(BankData.MONEY_2.getAmount(num) + BankData.MONEY_2.getBonus(num));
		
		String codeNamePackage = "com.elravo.bigbusiness.credits" + codesForBilling;
		((BigBusinessActivity)BigBusinessActivity.getInstance()).getBilling().getBillingService().requestPurchase(codeNamePackage);

		return true;
	}
	    
}
