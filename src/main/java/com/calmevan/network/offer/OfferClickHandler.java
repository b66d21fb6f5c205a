/*
 * Opens the offered app's store page when any button of the offer window is tapped; the index is
 * ignored.
 */
package com.calmevan.network.offer;

import android.content.Intent;
import android.net.Uri;

import com.garsanex.offerwall.OfferObj;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.game.BigBusinessActivity;

final class OfferClickHandler implements CustomWindowHandler
{
    final OfferWindowTask owner;
    private final OfferObj offer;
    
    OfferClickHandler(OfferWindowTask offerWindowTask, OfferObj offer2Click)
    {
        owner = offerWindowTask;
        offer = offer2Click;
    }
    
    public final void tap(int index)
    {
        // Swapping the web store prefix for the market scheme lets the store app handle the view
        // intent. Other links pass through unchanged.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(offer.appURL.replace("https://market.android.com/", "market://")));
        BigBusinessActivity.getInstance().startActivity(goToMarket);
    }
}
