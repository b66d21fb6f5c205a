/*
 * Orders quests by ascending getOrder value for QuestManager.getQuestsByGroup.
 */
package calmevan.bigbusiness.gamelogic.e.quest;

import java.util.Comparator;

final class QuestComparator implements Comparator {

	@Override
	public final int compare(Object q1, Object q2) {
		Quest quest1 = (Quest)q1;
		Quest quest2 = (Quest)q2;

		if (quest1 == quest2)
			return 0;
		else
			return quest1.getOrder() > quest2.getOrder()?1:-1;
	}
}
