/*
 * Handles the offer wall's reply, but only when getTutor returns Integer.MAX_VALUE. Each reported
 * transaction is credited to money2 at once and announced through a RewardNotifier on the UI
 * thread, all sharing one buttons list. Then only the first offer is turned into window text and
 * handed, via runOnUiThread, to a DelayedWindowTask that shows it a minute later. A failed
 * offer-list request is ignored.
 */
package com.calmevan.network.offer;

import android.util.Log;

import com.garsanex.offerwall.OfferListNotifier;
import com.garsanex.offerwall.OfferObj;
import com.garsanex.offerwall.TransactionObj;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;

public final class OfferListener implements OfferListNotifier
{
    @Override
    public final void getOfferListResponse(ArrayList<OfferObj> offers, ArrayList<TransactionObj> transactions)
    {
        Log.d("DD", offers + "       :       " + transactions);
        if (UserData.getInstance().getTutor() == Integer.MAX_VALUE)
        {
            if (transactions != null && transactions.size() > 0)
            {
                ArrayList buttons = new ArrayList();
                buttons.add(CustomWindowButton.DEFAULT(LocaleManager.localize("Thanks")));
                for (TransactionObj tx : transactions)
                {
                    UserData.getInstance().setMoney2Safe(UserData.getInstance().getMoney2() + tx.money);
                    BigBusinessActivity.getInstance().runOnUiThread(new RewardNotifier(this, tx, buttons));
                }
            }

            if (offers != null && offers.size() > 0)
            {
                OfferObj offer = offers.get(0);
                // A null first offer ends handling here, after any rewards have already been
                // credited.
                if (offer == null)
                    return;
                ArrayList buttons = new ArrayList();
                buttons.add(CustomWindowButton.DEFAULT(offer.buttonText));
                StringBuilder text = new StringBuilder();
                text.append(offer.terms);
                text.append(" ");
                text.append(offer.name);
                // Produces, for example, "<terms> <name> and you will get: 50" followed by the
                // money icon markup.
                text.append(" and you will get: ");
                text.append(offer.amount);
                text.append("<img src='images/icons/money2.png'/>");

                Log.d("DD", offer.appURL + "");

                BigBusinessActivity.getInstance().runOnUiThread(new DelayedWindowTask(this, offer, text, buttons));
            }
        }
    }

    @Override
    public final void getOfferListResponseFailed(String msg)
    {
    }
}
