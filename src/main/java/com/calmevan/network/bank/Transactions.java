/*
 * Starts a store purchase for one pack tier. The product id is a prefix plus the sale rate times
 * (amount + bonus), and BillingMain.parse later splits that id back into a name and a quantity.
 */
package com.calmevan.network.bank;

import com.calmevan.network.sales.Sales;

import java.text.DecimalFormat;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.c_2;

public class Transactions {

    public static boolean BuyMoney1 (int num) { 
    	DecimalFormat dFormat = new DecimalFormat("0000");			
    	// With num 1 and a rate of 2 at index 0, this gives 2 × (35000 + 2450) = 74900, which is
    	// one of BillingPrices' money keys.
    	Integer value =  Sales.getXnSaleRateById ( num - 1 , c_2.MONEY1) * (TransactionType.MONEY_1.getAmount (num) + TransactionType.MONEY_1.getBonus (num));					
		((BigBusinessActivity) BigBusinessActivity.n ()).l ().launchPurchaseFlow("com.elravo.bigbusiness.money"+value);		
        return true;
    }

    public static boolean BuyMoney2 (int num) {			
    	DecimalFormat dFormat = new DecimalFormat("0000");						
    	Integer value =  Sales.getXnSaleRateById ( num - 1 , c_2.MONEY2) * (TransactionType.MONEY_2.getAmount (num) + TransactionType.MONEY_2.getBonus (num));			
    	((BigBusinessActivity) BigBusinessActivity.n ()).l ().launchPurchaseFlow("com.elravo.bigbusiness.credits"+value);		
        return true;
    }    
}
