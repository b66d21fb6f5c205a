package calmevan.bigbusiness.gamelogic.quests;

import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * Pairs a productive building with its active contract, so the quest list can show its status.
 */
public final class QuestEntry
{
    private static final String textCompleteFor = LocaleManager.localize("completeFor");
    private static final String textMove = LocaleManager.localize("move");
    private static final String textGetMoney = LocaleManager.localize("getMoney");
    private Contract contract = null;
    private PlacedBuilding item = null;

    QuestEntry(Contract contract, PlacedBuilding item)
    {
        this.contract = contract;
        this.item = item;
    }
    
    public final int getProgress()
    {
        return item.getTimeLeft();
    }
    
    public final String getStatusText()
    {
        // While time remains, "@?" in the completion text is replaced by the price that finishing
        // charges: a factory's build cost, else the contract's fastTime.
        // Once time is up, money producers show getMoney and other buildings show move.
        return item.getTimeLeft() > 0 ? textCompleteFor.replace("@?", String.valueOf(item.getElement().getConfig().isFactory() ? UserMap.getBuildCost(item) : contract.fastTime)) 
                : item.getElement().getConfig().isFirstResourceSpecial() ? textGetMoney : textMove;
    }

    public final Contract getContract()
    {
        return contract;
    }

    public final PlacedBuilding getItem()
    {
        return item;
    }
}
