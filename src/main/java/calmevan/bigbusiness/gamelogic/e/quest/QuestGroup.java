/*
 * Pairs a quest group id with an active flag; both are fixed by a package-private constructor, so
 * only this package creates groups.
 */
package calmevan.bigbusiness.gamelogic.e.quest;

final public class QuestGroup
{
    private int groupId = 0;
    private boolean active = false;

    QuestGroup(int groupId, boolean active)
    {
        this.groupId = groupId;
        this.active = active;
    }

    public final int getGroupId()
    {
        return groupId;
    }

    public final boolean isActive()
    {
        return active;
    }
}
