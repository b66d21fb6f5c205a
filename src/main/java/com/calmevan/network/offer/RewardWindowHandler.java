/*
 * Takes taps on reward notice windows and ignores them whatever the index, since the money was
 * credited before the window appeared.
 */
package com.calmevan.network.offer;

import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;

final class RewardWindowHandler implements CustomWindowHandler
{
   final RewardNotifier owner;
   
   RewardWindowHandler(RewardNotifier rewardNotifier)
   {
       owner = rewardNotifier;
   }
   
   public final void tap(int index)
   {
   }
}
