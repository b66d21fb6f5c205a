/*
 * Each constant is one currency's five bank packages, held as four parallel arrays that share a
 * package index. For example, MONEY_1 at index 2 gives an amount of 100000, a bonus of 13000, an
 * offer value of 20000 and a price of 19.99. Callers loop from 0 to getCount() - 1.
 */
package com.calmevan.network.bank;

/**
 * The bank's packages for each currency: amount, bonus, offer value and price in dollars, by
 * package index 0 to 4.
 */
public enum BankData
{
    MONEY_1 (
            new int[] { 15000, 35000, 100000, 250000 , 500000 }, // amounts
            new int[] { 0	 , 2450	, 13000	, 50000 	, 125000 }, // bonuses
            new int[] { 3000 , 7000 , 20000	, 50000	, 100000 }, // offers
            new float[] { 2.99f, 6.99f, 19.99f, 49.99f, 99.99f } // costs
    ),
    MONEY_2 (
            new int[] { 30 , 70 , 200 , 500 , 1000 }, // amounts
            new int[] { 0  , 5  , 26  , 100 , 250  }, // bonuses
            new int[] { 22 , 52 , 150 , 375 , 750  }, // offers
            new float[] { 2.99f, 6.99f, 19.99f, 49.99f, 99.99f } // costs
    );

    private int[]   mAmounts;
    private int[]   mBonuses;
    private int[]   mOffers;
    private float[] mCosts;

    private BankData (int[] amounts, int[] bonuses, int[] offers, float[] costs)
    {
        mAmounts = amounts;
        mBonuses = bonuses;
        mOffers  = offers;
        mCosts   = costs;
    }

    /**
     * The count is taken from the amounts array alone, so all four arrays of a constant must keep
     * the same length.
     */
    public int getCount ()
    {
        return mAmounts.length;
    }

    /**
     * An index outside 0 to getCount() - 1 throws ArrayIndexOutOfBoundsException; this getter and
     * the three below do no range check.
     */
    public int getAmount (int num)
    {
        return mAmounts[num];
    }

    public int getBonus (int num)
    {
        return mBonuses[num];
    }

    public int getOffers (int num)
    {
        return mOffers[num];
    }

    public float getPrice (int num)
    {
        return mCosts[num];
    }
}
