package com.draviria.animaltown.db.quests;

import java.util.Comparator;

/**
 * Orders quests by priority, lowest value first, and then by id so the order is stable.
 */
public class QuestComparator implements Comparator<Quest> {
	@Override
	public int compare(Quest q1, Quest q2) {
		if (q1.getPriority() != q2.getPriority()) {
			return q1.getPriority() < q2.getPriority() ? -1 : 1;
		}
		return q1.id.compareTo(q2.id);
	}
}
