/*
 * A dropped money item that, once claimed, removes its amount from the shared count of money still
 * on the map. It then refreshes the HUD money to the user's money minus what remains on the map.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import static calmevan.bigbusiness.gamelogic.dispatch.ResourceDispatcher.money1OnMap;

import org.anddev.andengine.util.path.Point;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.objects.DropType;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.gamelogic.logic.UserData;

final class MoneyAward extends ItemDrop {
    
    private final AtomicBoolean claimed;
    private final int money1;
    MoneyAward(Point position, int value, DropType type, AtomicBoolean claimed, int dMoney1) {
        super(position, value, type);
        this.claimed = claimed;
        money1 = dMoney1;
    }
    
    @Override
    public void AddRes () {
        // The first call sets the claim flag and later calls do nothing, so the amount is
        // subtracted once.
        if (!claimed.get()) {
            claimed.set(true);
            money1OnMap -= money1;
            Log.d("BBLog", "Money1 -= dMoney1 " + money1OnMap);
    	    StandardHud.getInstance().moneyUpdate(UserData.getInstance().getMoney1()
    	       		       - money1OnMap);
        }
    }
}
