package calmevan.bigbusiness.gamelogic.dispatch;

import calmevan.bigbusiness.UI.HUD.windows.LevelUp.LevelUpWindow;
import calmevan.bigbusiness.objects.ItemDrop;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.gamelogic.experience.ExperienceTable;
import calmevan.bigbusiness.gamelogic.logic.UserData;

final class LevelUpDisplayRunnable implements Runnable {
    /**
     * The level is read when the window opens, one second after the level-up. Each reward comes
     * from the ExperienceTable entry for that level.
     */
    public void run () {
        LevelUpWindow.create(UserData.getInstance().getLevel(),
          		ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getMoneyReward(),
   				ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getGoldReward(),
				ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getUnlockedBuildings(),
				ExperienceTable.getInstance().getEntryForLevel(UserData.getInstance().getLevel()).getUnlockedItems()
				);
        SoundManager.loadSound(SoundEffect.LEVEL_UP);
        ItemDrop.ForceUpAll();
    }
}
