/*
 * Shows the level-up window for the user's current level, with that level's two bonuses, products
 * and buildings from the experience table. It then plays the level-up sound and forces up all item
 * drops.
 */
package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;

final class LevelUpDisplayRunnable implements Runnable {
    public void run () {
        // The table entry is looked up again for each argument, and all four lookups use the same
        // current level.
        LevelUpWindow.create(UserData.getInstance().getLevel(),
          		ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getBonus1(),
   				ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getBonus2(),
				ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getProducts(),
				ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getBuildings()
				);
        SoundManager.loadSound(SoundEffect.LEVEL_UP);
        ItemDrop.ForceUpAll();
    }
}
