/*
 * Final step of the delayed offer: after the minute's wait it opens a custom window with the
 * offer's title, prebuilt text, buttons and icon, and taps go to OfferClickHandler.
 */
package com.calmevan.network.offer;

import com.garsanex.offerwall.OfferObj;

import java.util.ArrayList;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

final class OfferWindowTask implements Runnable
{
    final DelayedWindowTask owner;
    private final OfferObj offer;
    private final StringBuilder text;
    private final ArrayList buttons;
    
    OfferWindowTask(DelayedWindowTask delayedWindowTask, OfferObj offerToShow, StringBuilder windowText, ArrayList windowButtons)
    {
        owner = delayedWindowTask;
        offer = offerToShow;
        text = windowText;
        buttons = windowButtons;
    }
    
    public final void run()
    {
        // The flag is read when the window fires, not when the offer arrived, so turning it off
        // during the wait drops the offer.
        if (GameSettings.tutorialEnabled)
        {
            CustomWindow.create(offer.windowTitle, text.toString(),
                                buttons, offer.iconURL, new OfferClickHandler (this, offer));
        }
    }
}
