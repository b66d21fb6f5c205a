/*
 * Runs on the UI thread and schedules the offer window to open one minute later. The no-argument
 * Handler binds to the current thread's looper, which is why OfferListener posts this through
 * runOnUiThread.
 */
package com.calmevan.network.offer;

import android.os.Handler;

import com.garsanex.offerwall.OfferObj;

import java.util.ArrayList;

final class DelayedWindowTask implements Runnable
{
    final OfferListener owner;
    private final OfferObj offer;
    private final StringBuilder text;
    private final ArrayList buttons;

    DelayedWindowTask(OfferListener offerListener, OfferObj offerToShow, StringBuilder offerText, ArrayList offerButtons)
    {
        owner = offerListener;
        offer = offerToShow;
        text = offerText;
        buttons = offerButtons;
    }

    public final void run()
    {
        new Handler().postDelayed(new OfferWindowTask(this, offer, text, buttons), 1000 * 60);
    }
}
