/*
 * A dropped experience item that, when its resource is added, takes its amount off the shared
 * count of experience still on the map. It then sets the HUD to the user's experience minus what
 * remains there.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import static calmevan.bigbusiness.gamelogic.dispatch.ResourceDispatcher.experienceOnMap;

import org.anddev.andengine.util.path.Point;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.objects.DropType;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.gamelogic.logic.UserData;

final class ExperienceAward extends ItemDrop {

	private final AtomicBoolean claimed;
    private final int experience;
	
    ExperienceAward(Point position, int value, DropType type, AtomicBoolean claimed, int dExp) {
        super(position, value, type);
        this.claimed = claimed;
        experience = dExp;
    }
    
    @Override
    public void AddRes () {
        // The claim flag is set on the first call, so later calls skip the subtraction and the
        // amount leaves the count once.
        if (!claimed.get()) {
            claimed.set(true);
            experienceOnMap -= experience;
            Log.d("BBLog", "Experience -= dExp " + experienceOnMap);
            StandardHud.getInstance().experienceUpdate(UserData.getInstance().getExp() - experienceOnMap);
        }
    }
}
