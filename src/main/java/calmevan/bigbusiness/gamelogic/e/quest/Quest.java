/*
 * Holds one quest's fixed definition and its changing player state, plus the ordered QuestTask
 * list that makes up the quest. The constructor takes the definition fields. Group, element,
 * resource, rewards, progress and timestamps arrive later through setters. Each construction may
 * raise the shared QuestManager.questCounter. Quest id 9999 is handled apart in getProgress,
 * getTitle, getDescription and getImageName, which build their result from the first task or fixed
 * values rather than from per-id locale keys.
 */
package calmevan.bigbusiness.gamelogic.e.quest;

import java.util.ArrayList;

import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.e.goods.ResourceCount;
import calmevan.bigbusiness.locale.LocaleManager;

final public class Quest
{

    /**
     * Id 9999 marks the random quest; every other id builds its title and description from locale
     * keys that end in the id.
     */
    private int questId = 0;
    private QuestGroup group = null;
    private boolean enabled = true;

    private int difficulty = 0;
    private int priority = 0;

    private int time = 0;
    private int order = 0;
    private int index = 0;

    private Element element = null;
    private ResourceCount resource = null;

    private int rewardCoins = 0;
    private int rewardExp = 0;
    private int rewardGems = 0;

    private String imageName = null;

    /**
     * Raw progress set from outside; getProgress ignores it for quest 9999.
     */
    private int progress = 0;
    /**
     * Start and end timestamps are only stored and returned here; nothing in this class derives
     * them from time.
     */
    private long startTime = 0;
    private long endTime = 0;

    private ArrayList<QuestTask> tasks = new ArrayList<QuestTask>();

    /**
     * Package-private, so quests are built only inside this package. The tasks list is kept by
     * reference, not copied, so later changes the caller makes to it show through getTasks.
     */
    Quest(int questId_, ArrayList<QuestTask> tasks_, boolean enable, int diff, int prior, int qtime, int order_,
            String imageName_, int index_)
    {
        questId = questId_;
        imageName = imageName_;

        enabled = enable;
        difficulty = diff;
        priority = prior;

        time = qtime;
        tasks = tasks_;
        order = order_;
        index = index_;

        // Keeps QuestManager.questCounter at the highest index plus one. Index 4 raises it to at
        // least 5, and it is never lowered here.
        if (index + 1 > QuestManager.questCounter)
        {
            QuestManager.questCounter = index + 1;
        }
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final void setProgress(int progress)
    {
        this.progress = progress;
    }

    public final void setStartTime(long starttime)
    {
        startTime = starttime;
    }

    public final void setTasks(ArrayList<QuestTask> tasks)
    {
        this.tasks = tasks;
    }

    public final void setElement(Element element)
    {
        this.element = element;
    }

    /**
     * Package-private, so only this package links a quest to its group; toString reads the group
     * and needs this set first.
     */
    final void setGroup(QuestGroup group)
    {
        this.group = group;
    }

    public final void setResource(ResourceCount resource)
    {
        this.resource = resource;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final long getEndTime()
    {
        return endTime;
    }

    public final void setRewardCoins(int rewardCoins)
    {
        this.rewardCoins = rewardCoins;
    }

    public final void setEndTime(long endtime)
    {
        endTime = endtime;
    }

    public final int getQuestId()
    {
        return questId;
    }

    public final void setRewardExp(int rewardExp)
    {
        this.rewardExp = rewardExp;
    }

    /**
     * Returns the live list, so any change a caller makes alters this quest's tasks.
     */
    public final ArrayList<QuestTask> getTasks()
    {
        return tasks;
    }

    public final void setRewardGems(int rewardGems)
    {
        this.rewardGems = rewardGems;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final int getDifficulty()
    {
        return difficulty;
    }

    public final int getTime()
    {
        return time;
    }

    public final QuestGroup getGroup()
    {
        return group;
    }

    public final int getProgress()
    {
        // the random quest (id 9999) always reports progress 1
        return questId != 9999 ? progress : 1;
    }

    public final int getOrder()
    {
        return order;
    }

    public final int getIndex()
    {
        return index;
    }

    public final Element getElement()
    {
        return element;
    }

    public final ResourceCount getResource()
    {
        return resource;
    }

    public final int getRewardCoins()
    {
        return rewardCoins;
    }

    public final int getRewardExp()
    {
        return rewardExp;
    }

    public final int getRewardGems()
    {
        return rewardGems;
    }

    /**
     * A regular quest's title comes from quest_title_ plus the id, so id 12 gives quest_title_12.
     * For id 9999 the first task decides. If it has an element need in group 4, 1 or 5, the title
     * is the eco, houses or entertainments name. If it has no need but a resource, the title is
     * the contracts name. Any other case falls back to quest_title_9999, including an empty task
     * list and a need in another group.
     */
    public final String getTitle()
    {
        if (questId != 9999)
        {
            return LocaleManager.localize("quest_title_" + questId);
        }

        if (tasks.size() > 0)
        {
            QuestTask task = tasks.get(0);

            if (task.getNeed() != null)
            {
                if (task.getNeed().getElement().getGroup().getGroupId() == 4)
                {
                    return LocaleManager.localize("RandQuestNameEco");
                }
                if (task.getNeed().getElement().getGroup().getGroupId() == 1)
                {
                    return LocaleManager.localize("RandQuestNameHouses");
                }
                if (task.getNeed().getElement().getGroup().getGroupId() == 5)
                {
                    return LocaleManager.localize("RandQuestNameEntertaiments");
                }
            }
            else if (task.getResource() != null)
            {
                return LocaleManager.localize("RandQuestNameContracts");
            }
        }

        return LocaleManager.localize("quest_title_9999");

    }

    /**
     * Non-random quests use quest_descr_ plus the id. For quest 9999 the first task's type picks
     * the template: type 1 puts the needed element's name in place of "@?", and any other type
     * puts the task resource's name there. A null task list gives an empty string.
     */
    public final String getDescription()
    {
        return questId != 9999 ? LocaleManager.localize("quest_descr_" + questId)
                : tasks != null ?

                tasks.get(0).getType() == 1 ? LocaleManager.localize("randomQuestDescriptionElem").replace("@?",
                        tasks.get(0).getNeed().getElement().getName()) : LocaleManager.localize("randomQuestDescriptionResource")
                                .replace("@?", tasks.get(0).getResource().getName()) : "";
    }

    /**
     * The random quest always uses the fixed 9999.png; other quests return the name given at
     * construction, which may be null.
     */
    public final String getImageName()
    {
        return questId == 9999 ? "9999.png" : imageName;
    }

    /**
     * Debug dump built from id, group id, order, time, enabled and each task's own toString; it
     * calls group.getGroupId(), so setGroup must have run.
     */
    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("QUEST ID = ").append(questId).append("( group ").append(group.getGroupId()).append("\n");

        sb.append("\norder = ").append(order);
        sb.append("\ntime = ").append(time);
        sb.append("\nenabled = ").append(enabled);

        if (tasks != null)
        {
            for (int i = 0; i < tasks.size(); i++)
            {
                sb.append("task ").append(i).append(" = \n").append(tasks.get(i));
            }
        }

        return sb.toString();
    }

}
