package com.elravo.gistat2;

/**
 * One accrual of premium currency, sent as part of the "ca" request body.
 */
final public class Dev2DevStatPremiumAccrualData {
    private final long time;
    private final float amount;

    public Dev2DevStatPremiumAccrualData(long time, float amount) {
        this.time = time;
        this.amount = amount;
    }
}
