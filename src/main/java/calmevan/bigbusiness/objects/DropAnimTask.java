/*
 * Animates one item drop on a timer, one tick per run, with each tick's work done under the drop's
 * lock. Ticks 0-9 fly the entity along the drop's Bezier arc, and ticks 10-199 leave it in place.
 * Tick 200 collects the drop and swaps in a HUD label. Ticks 201-249 float and fade that label,
 * and from tick 251 the label is detached and the task cancels itself.
 */
package calmevan.bigbusiness.objects;


import java.util.TimerTask;

import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.FontHolder;
import calmevan.isoandengine.utils.Logger2;

import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.path.Point;

final class DropAnimTask extends TimerTask {
	final ItemDrop drop;

	DropAnimTask(ItemDrop drop) {
		super();
		this.drop = drop;
	}

    @Override
    public final void run()
    {
        try
        {
        	synchronized (drop)
        	{
	            if (drop.ticks < 10)       // Start position
	            {
	                // Arc progress: tick 5 gives r = 0.5, the midpoint of the curve. The arc's x
	                // offset is added to mPoint.x and its y offset is subtracted from mPoint.y.
	                float r = drop.ticks / 10.0f;                // 0 - 1.0
	                Point arcOffset = drop.bezierPoint(r);
	                drop.mEntity.setPosition(drop.mPoint.x + arcOffset.x, drop.mPoint.y - arcOffset.y);
	            }
	            else if (drop.ticks == 10 + 190)        // Waiting for player
	            {
	                try
	                {
	                    // Unregistered first so the collected drop can no longer be tapped; an
	                    // exception here is ignored and collection still goes ahead.
	                    GameActivity.getInstance().getLevel().getScene().unregisterTouchArea(drop.mEntity);
	                } catch (Exception e)
	                {
	                }

	                // The drop leaves the shared CurrentDrops list before AddRes credits the
	                // resource.
	                ItemDrop.CurrentDrops.remove(drop);
	                Logger2.logDebug("CurrentDrops.remove " + drop);
	                SoundManager.loadSound(SoundEffect.AWARD);
	                //Add resource
	                drop.AddRes();
	                drop.mEntity.detachSelf();

	                //Plate drop
	                TouchEvent te = new TouchEvent();
	                // The TouchEvent only carries the point through the camera's scene-to-camera
	                // conversion, turning the scene position into HUD coordinates. The scale is
	                // multiplied by the zoom factor so the drop keeps its on-screen size once off
	                // the zoomed scene.
	                te.set(drop.mEntity.getX(), drop.mEntity.getY());
	                GameActivity.getInstance().getCamera().convertSceneToCameraSceneTouchEvent(te);
	                drop.mEntity.setPosition(te.getX(), te.getY());
	                drop.mEntity.setScale(drop.mScale * GameActivity.getInstance().getCamera().getZoomFactor());

	                // spawnPoint keeps this HUD position, and the magnet ticks measure travel from
	                // it.
	                drop.spawnPoint = new Point((int) drop.mEntity.getX(), (int) drop.mEntity.getY());

	                // A valued drop becomes a "+value" label in its type's color, so mValue 25
	                // gives "+25". mScale grows by 1.5 and stays grown for the later ticks.
	                if (drop.mValue != 0) // Plate drop
	                {
	                    drop.mEntity = new Text(drop.spawnPoint.x, drop.spawnPoint.y, FontHolder.getStrokeFont(), "+" + drop.mValue);
	                    drop.mEntity.setColor(drop.mType.color);
	                    drop.mScale *= 1.5f;
	                    drop.mEntity.setScale(drop.mScale * GameActivity.getInstance().getCamera().getZoomFactor());
	                    GameActivity.getInstance().getHud().attachChild(drop.mEntity);
	                }
	                //Collection drop
	                else if (drop.mType == DropType.COLL && drop.mAdvanced == null)
	                {
	                    // A COLL drop with no mAdvanced gets a fixed "WOW!" label instead.
	                    drop.mEntity = new Text(drop.spawnPoint.x, drop.spawnPoint.y, FontHolder.getStrokeFont(), "WOW!");
	                    drop.mEntity.setColor(0xFFB7FF39);
	                    drop.mScale *= 1.5f;
	                    drop.mEntity.setScale(drop.mScale * GameActivity.getInstance().getCamera().getZoomFactor());
	                    GameActivity.getInstance().getHud().attachChild(drop.mEntity);
	                }
	                else
	                {
	                    // Any other drop goes to OnCollectionDrop and the task stops here, so it
	                    // never reaches the magnet or cleanup ticks.
	                    drop.OnCollectionDrop(drop.spawnPoint);
	                    this.cancel();
	                }
	            }
	            else if (drop.ticks > 10 + 190 && drop.ticks < 10 + 240) // Magnet to inventory
	            {
	                // r runs from 0.02 at tick 201 to 0.98 at tick 249.
	                float r = (drop.ticks - 200) / 50.0f; // 0-1
	                Point inv = new Point(GameActivity.getInstance().getScreenSize().x, 0);

	                // The label moves by half of travel.y, so at r = 0.5 it has risen a quarter of
	                // the way from spawnPoint.y toward y 0.
	                Point travel = new Point((int)((inv.x - drop.spawnPoint.x) * r), (int)((inv.y - drop.spawnPoint.y) * r));
	                // Same test as at tick 200, so only drops that got a label are moved.
	                if (drop.mValue != 0 || (drop.mType == DropType.COLL && drop.mAdvanced == null))
	                {
	                	drop.mEntity.setPosition(drop.spawnPoint.x, drop.spawnPoint.y + travel.y * 0.5f);
	                    // Alpha stays 1 for the first half, then falls linearly: r 0.75 gives fade
	                    // 0.5 and alpha 0.5.
	                    float fade = r < 0.5f ? 0.0f : (r - 0.5f) * 2;
	                    drop.mEntity.setAlpha(1.0f - fade);
	                    drop.mEntity.setScale(drop.mScale * GameActivity.getInstance().getCamera().getZoomFactor());
	                }
	            }
	            else if (drop.ticks > 10 + 240)
	            {
	            	// Tick 250 matches no branch, so cleanup happens from tick 251.
	            	drop.mEntity.detachSelf();
	                this.cancel();
	            }
        	}
        }
        catch (Exception ste)
        {
        }
        finally
        {
            // Runs even when the body throws, so a failed tick is skipped rather than retried.
            drop.ticks++;
        }
    }
}
