/*
 * A dropped population item that, once claimed, takes its amount off the shared count of
 * population still on the map. It then refreshes the user map's population and sets the HUD to
 * UserData's population minus what remains on the map.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import static calmevan.bigbusiness.gamelogic.dispatch.ResourceDispatcher.populationOnMap;

import org.anddev.andengine.util.path.Point;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.objects.DropType;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;

final class PopulationAward extends ItemDrop{
    
    private final AtomicBoolean claimed;
    private final int amount;
    PopulationAward(Point position, int value, DropType type, AtomicBoolean claimed, int dPopulation) {
        super(position, value, type);
        this.claimed = claimed;
        amount = dPopulation;
    }
    
    @Override
    public void AddRes () {
        if (!claimed.get()) {
            claimed.set(true);
            populationOnMap -= amount;
            Log.d("BBLog", "Population -= dPopulation " + populationOnMap);
            // Population is refreshed on the user map before UserData's value is read for the HUD.
            UserMap.getInstance().refreshPopulation();
	        StandardHud.getInstance().populationUpdate(UserData.getInstance().getPopulation()
        			       - populationOnMap);
        }
    }
}
