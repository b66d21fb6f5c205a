/*
 * Sets up the offer wall client and asks it for offers, reporting the player's level and exp so
 * that the shared OfferListener receives the reply.
 */
package com.calmevan.network.offer;

import android.content.Context;

import com.garsanex.offerwall.OfferManager;

import java.util.Hashtable;

import calmevan.bigbusiness.gamelogic.logic.UserData;

public final class OfferWall
{
    private static OfferListener listener = new OfferListener();
    
    public static OfferManager offerManager;

    /**
     * Requires init to have run first, because offerManager is only assigned there. The long level
     * is narrowed to int.
     */
    public static void sendLevelUp(final long level)
    {
         offerManager.sendEventLevelUp((int) level);
    }
    
    public static void init(Context context)
    {
        OfferManager.prepare(context, "YOUR_APP_ID", "YOUR_APP_SECRET", true);
        offerManager = OfferManager.getOfferManagerInstance();

        Hashtable<String, String> params = new Hashtable<String, String>();
        // If reading user data throws, the offer list is still requested with whatever params were
        // filled before the failure.
        try
        {
            params.put("level", String.valueOf(UserData.getInstance().getLevel()));
            params.put("exp", String.valueOf(UserData.getInstance().getExp()));
        }
        catch (Exception e)
        {
        }

        offerManager.getOfferList(params, listener);
    }
}
