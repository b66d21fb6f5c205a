/*
 * Shows one congratulation window per credited transaction, run on the UI thread by OfferListener.
 */
package com.calmevan.network.offer;

import com.garsanex.offerwall.TransactionObj;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.locale.LocaleManager;

final class RewardNotifier implements Runnable
{
    final OfferListener owner;
    private final TransactionObj transaction;
    private final ArrayList buttons;
    
    RewardNotifier(OfferListener offerListener, TransactionObj tx, ArrayList diabtns)
    {
        owner = offerListener;
        transaction = tx;
        buttons = diabtns;
    }
    
    public final void run()
    {
        // The localized gotMoney text must contain "@?", which is replaced by the amount plus the
        // money icon markup: 50 becomes "50<img .../>". Taps go to a handler that does nothing.
        CustomWindow.create(LocaleManager.localize("Congratulations"), 
                            LocaleManager.localize("gotMoney").replace("@?", transaction.money + "<img src='images/icons/money2.png'/>"),
                            buttons, new RewardWindowHandler(this));
    }
}
