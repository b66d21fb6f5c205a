/*
 * Each run attaches resource-quarter children to a sprite for the quarters of the view's progress
 * reached since the last run, then recolours the children to match the sprite.
 */
package calmevan.bigbusiness.buildingview;

import org.anddev.andengine.entity.sprite.Sprite;

final class ChildrenAttacher implements Runnable {
	
	@Override
	public final void run() {
		int old = shownCount;
		// one more child per elapsed quarter of the timer
		shownCount = (int)(4.0f*(view.logic.getProgressPercent()/100.0f));
		// Starting from the previous count keeps any quarter from being attached twice; a lower
		// count adds nothing.
		for (int i = old; i < shownCount; i++)
			sprite.attachChild(BuildingEntity.createResourceQuarter(view, i));
		sprite.setColorChilds(sprite.getColor());
	}

	private final Sprite sprite;
	final BuildingEntity view;
	private int shownCount;
	


	ChildrenAttacher(BuildingEntity view, Sprite sprite) {
		this.view = view;
		this.sprite = sprite;
		shownCount = 0;
	}

}
