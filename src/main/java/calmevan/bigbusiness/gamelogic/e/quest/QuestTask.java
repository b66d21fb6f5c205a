/*
 * One step of a quest: an integer type plus whichever target applies, such as an element with a
 * required count, a resource, a contract, a collection or a car. Only the id is set at
 * construction; every target arrives through setters. getDescription builds localized text from
 * the owning quest and this task. getHint reads the player's map through UserMap to suggest the
 * next action. setQuest must be called before getDescription, which reads the quest's id.
 */
package calmevan.bigbusiness.gamelogic.e.quest;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.model.cars.Car;
import calmevan.bigbusiness.gamelogic.economy.collection.Collection;
import calmevan.bigbusiness.gamelogic.e.goods.Contract;
import calmevan.bigbusiness.gamelogic.e.goods.Resource;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;

final public class QuestTask
{

    private int taskId = 0;
    private Quest quest = null;

    /**
     * Task kind: for the random quest, 1 means an element need and 2 a resource; types 13, 14 and
     * 15 pick the vote, Twitter and Facebook hints.
     */
    private int type = 0;
    /**
     * Stored and reported only; getHint takes the required level from need's count, not from this
     * field.
     */
    private int count = 0;

    private ElementCount need = null;
    private Resource resource = null;

    private int order = 0;
    private Contract product = null;
    private Collection collection = null;
    private Car car = null;

    public QuestTask(int taskId)
    {
        this.taskId = taskId;
    }

    /**
     * For ordinary quests the key joins the task id and the quest id, so task 3 of quest 12 gives
     * quest_res3_12. For quest 9999, type 2 names the resource and type 1 the needed element in
     * place of "@?"; any other type yields an empty string.
     */
    public final String getDescription()
    {
        if (quest.getQuestId() == 9999)
        {
            if (type == 2)
            {
                return LocaleManager.localize("randomQuestTaskResource").replace("@?", resource.getName());
            }
            else if (type == 1)
            {
                return LocaleManager.localize("randomQuestTaskElem").replace("@?", need.getElement().getName());
            }
            return "";
        }
        else
        {
            return LocaleManager.localize("quest_res" + String.valueOf(taskId) + "_" + quest.getQuestId());
        }
    }

    public final void setOrder(int order)
    {
        this.order = order;
    }

    public final void setCar(Car car)
    {
        this.car = car;
    }

    public final void setCollection(Collection collection)
    {
        this.collection = collection;
    }

    public final void setQuest(Quest quest)
    {
        this.quest = quest;
    }

    public final void setNeed(ElementCount need)
    {
        this.need = need;
    }

    public final void setProduct(Contract product)
    {
        this.product = product;
    }

    public final void setResource(Resource resource)
    {
        this.resource = resource;
    }

    /**
     * The branches are tried in order: element need, then resource or contract, then types 13, 15
     * and 14. A task that matches none of them returns an empty string.
     */
    public final String getHint()
    {
        String bhint = "";

        if (need != null)
        {
            // element 41 gets no hint
            if (need.getElement().getIndex() == 41)
            {
                return bhint;
            }

            // Scans every placed building of the needed element's type. With a required count of
            // 3, a building at level 2 or 3 that is upgrading gives fast, and an idle building at
            // level 2 gives toUpgrade. An idle building at level 3 is skipped. If no building
            // triggers a hint, including when none exists, the player is sent to the shop.
            ArrayList<PlacedBuilding> fcBuildings = UserMap.getInstance().getObjectsOfType(need.getElement().getIndex());

            for (int i = 0; i < fcBuildings.size(); i++)
            {
                PlacedBuilding plb = fcBuildings.get(i);

                if (plb.isConstructing() || (plb.isUpgrading() && plb.getCurrentLevel().getLevelNumber() <= need.getCount()))
                {
                    return LocaleManager.localize("fast");
                }
                if (plb.getCurrentLevel().getLevelNumber() < need.getCount())
                {
                    return LocaleManager.localize("toUpgrade");
                }
            }

            return LocaleManager.localize("toTheShop");
        }
        else if (resource != null || product != null)
        {
            // A direct resource takes precedence over the contract; for a contract the target is
            // its first output's resource, so the contract needs at least one output.
            Resource rsrc = resource != null ? resource : product.outputs.get(0).getResource();

            // Only the first building UserMap finds for this resource is examined.
            PlacedBuilding pb = UserMap.getInstance().findFirstObject(rsrc);

            if (pb != null)
            {
                // An idle building whose last produced contract already outputs the target gets
                // the move hint. An idle building that produced something else, or nothing, gets
                // sellProducts. A building that is constructing, upgrading or producing gets fast.
                if (!pb.isConstructing() && !pb.isUpgrading() && !pb.isProducing())
                {
                    // The resources are compared by reference, so the hint needs both sides to
                    // hold the same Resource object.
                    if (pb.getContractProduced() != null && pb.getContractProduced().outputs.get(0).getResource() == rsrc)
                    {
                        bhint = LocaleManager.localize("move");
                    }
                    else
                    {
                        bhint = LocaleManager.localize("sellProducts");
                    }
                }
                else
                {
                    bhint = LocaleManager.localize("fast");
                }
            }
            else
            {
                bhint = LocaleManager.localize("sellProducts");
            }
        }
        else if (type == 13)
        {
            bhint = LocaleManager.localize("vote");
        }
        else if (type == 15)
        {
            bhint = "Facebook";
        }
        else if (type == 14)
        {
            bhint = "Twitter";
        }

        return bhint;
    }

    public final void setType(int type)
    {
        this.type = type;
    }

    public final ElementCount getNeed()
    {
        return need;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

    public final Resource getResource()
    {
        return resource;
    }

    public final int getOrder()
    {
        return order;
    }

    public final Contract getProduct()
    {
        return product;
    }

    public final Collection getCollection()
    {
        return collection;
    }

    public final Car getCar()
    {
        return car;
    }

    public final int getTaskId()
    {
        return taskId;
    }

    public final int getType()
    {
        return type;
    }

    public final boolean isSpecial() {
        return type == 8 ||
                type == 7 ||
                type == 1;
    }

    public final int getCount()
    {
        return count;
    }

    /**
     * Debug text whose fields run together without separators, as in type=1count=5; the element
     * and resource names are appended only when set.
     */
    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("type=").append(type).append("count=").append(count);

        if (need != null)
        {
            sb.append("needElem = ").append(need.getElement().getName());
        }
        if (resource != null)
        {
            sb.append("needResource = ").append(resource.getName());
        }

        return sb.toString();
    }

}
