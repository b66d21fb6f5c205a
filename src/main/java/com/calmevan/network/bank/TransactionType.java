/*
 * Holds two fixed five-tier pack tables as enum constants. Each tier index selects one entry from
 * parallel amount, bonus, offer and cost arrays. The numeric getters return the raw entry, and the
 * string getters print it without a fractional part when it is whole. Transactions adds a tier's
 * amount and bonus to build the purchase product id, and BillingPrices keys its prices by those
 * sums times one, two or three.
 */
package com.calmevan.network.bank;

import calmevan.bigbusiness.locale.LocaleManager;

public enum TransactionType implements ITransactionType
{
    /**
     * A tier's product quantity is its amount plus its bonus, e.g. tier 1 gives 35000 + 2450 =
     * 37450. The header text is localized once, when this constant is created.
     */
    MONEY_1 (
            new int[] { 15000, 35000, 100000, 250000 , 500000 }, // amounts
            new int[] { 0	 , 2450	, 13000	, 50000 	, 125000 }, // bonuses
            new int[] { 3000 , 7000 , 20000	, 50000	, 100000 }, // offers
            new float[] { 2.99f, 6.99f, 19.99f, 49.99f, 99.99f }, // costs
            2130837720, // ico
            LocaleManager.localize ("ChooseMoneyAmount") // header message
    ),
    MONEY_2 (
            new int[] { 30 , 70 , 200 , 500 , 1000 }, // amounts
            new int[] { 0  , 5  , 26  , 100 , 250  }, // bonuses
            new int[] { 22 , 52 , 150 , 375 , 750  }, // offers
            new float[] { 2.99f, 6.99f, 19.99f, 49.99f, 99.99f }, // costs
            2130837721, // ico
            LocaleManager.localize ("ChooseGoldAmount") // header message
    );

    /**
     * These are parallel arrays indexed by tier, so the entries at one index describe the same
     * pack.
     */
    private int[]   mAmounts;
    private int	[]  mBonuses;
    private int[]   mOffers;
    private float[] mCosts;
    private int     mIco;

    private	String	mHeaderMessage;

    private TransactionType (int[] amounts, int[] bonuses, int[] offers, float[] costs, int ico, String headerMessage)
    {
        mAmounts 		= amounts;
        mBonuses 		= bonuses;
        mOffers			= offers;
        mCosts 		 	= costs;
        mIco	 		= ico;
        mHeaderMessage  = headerMessage;
    }

    public int getCount ()
    {
        return mAmounts.length;
    }

    public int getAmount (int num)
    {
        // The 0 to 4 range is checked only when Java assertions are enabled. Otherwise an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        assert (num < 5 && num >= 0);
        return mAmounts[num];
    }

    public String getAmountString (int num)
    {
        assert (num < 5 && num >= 0);
        // Widening to float lets one format rule serve both the int tables and the costs, so 15000
        // prints as "15000" and not "15000.0".
        float amount = mAmounts[num];
        return amount == (int) amount ? String.valueOf ((int) amount) : String.valueOf (amount);
    }

    public int getBonus (int num)
    {
        assert (num < 5 && num >= 0);
        return mBonuses[num];
    }

    public String getBonusString (int num)
    {
        assert (num < 5 && num >= 0);
        float bonus = mBonuses[num];
        return bonus == (int) bonus ? String.valueOf ((int) bonus) : String.valueOf (bonus);
    }

    public int getOffer (int num)
    {
        assert (num < 5 && num >= 0);
        return mOffers[num];
    }

    public String getOfferString (int num)
    {
        assert (num < 5 && num >= 0);
        float offer = mOffers[num];
        return offer == (int) offer ? String.valueOf ((int) offer) : String.valueOf (offer);
    }

    public float getCost (int num)
    {
        assert (num < 5 && num >= 0);
        return mCosts[num];
    }

    public String getCostString (int num)
    {
        assert (num < 5 && num >= 0);
        // Whole costs drop their decimals, so 2.0f would print "2", while 2.99f keeps its fraction
        // and prints "2.99".
        float cost = mCosts[num];
        return cost == (int) cost ? String.valueOf ((int) cost) : String.valueOf (cost);
    }

    public String getHeaderMessage ()
    {
        return mHeaderMessage;
    }

    public int getIconId ()
    {
        return mIco;
    }
}
