/*
 * Describes a purchasable pack table: for each tier index, its amount, bonus, offer and cost as
 * numbers and as display strings, plus an icon id.
 */
package com.calmevan.network.bank;

public interface ITransactionType
{
    public int getAmount (int num);
    public String getAmountString (int num);

    public int getBonus (int num);
    public String getBonusString (int num);

    public int getOffer (int num);
    public String getOfferString (int num);

    public float getCost (int num);
    public String getCostString (int num);

    public int getIconId ();
}
