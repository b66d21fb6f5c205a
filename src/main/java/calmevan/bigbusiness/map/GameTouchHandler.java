/*
 * Routes map touches between BalloonSprite, the building under the finger, the tile map and the
 * pending building actions. On press it picks the active object: the selected building if the
 * touch hits it, otherwise the first object found at that point. Press, move and release are
 * forwarded to that building while it is also the selected one. consumedTouch links a balloon
 * press to the balloon pop on release, and pendingActions holds buildings to deactivate on the
 * next outside, unconsumed release. Touches are ignored while the loading overlay shows.
 */
package calmevan.bigbusiness.map;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import com.calmevan.network.balloons.BalloonSprite;
import com.calmevan.network.loading.LoadingOverlay;

import calmevan.bigbusiness.UI.HUD.hudStandart.HudData;
import calmevan.bigbusiness.UI.HUD.hudStandart.StandardHud;
import calmevan.bigbusiness.buildingview.BuildingEntity;
import calmevan.bigbusiness.objects.PlacedObject;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.utils.BBLog;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.entity.GameObject;
import calmevan.isoandengine.map.MapTouchController;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.path.Point;

public class GameTouchHandler extends MapTouchController
{
   public GameTouchHandler(final Scene scene)
   {
      super(scene);
   }

   /**
    * Chosen on ACTION_DOWN; it stays set through move and release and decides where those events
    * go.
    */
   private PlacedObject activeObject = null;
   public BuildingEntity selected = null;

   public ArrayList<BuildingEntity> pendingActions = new ArrayList<BuildingEntity>();

   /**
    * Reverses the shared object list in place under its lock, so objects later in the list are
    * tested first. It reverses the list back in finally even when returning a hit. Any exception
    * is logged and yields null.
    */
   private synchronized PlacedObject findObjectAt(final Point point)
   {
      GameActivity.getInstance().getLevel().getObjectList().lockList();

      try
      {
         Collections.reverse(GameActivity.getInstance().getLevel().getObjectList().getObjects());

         for (GameObject object : GameActivity.getInstance().getLevel().getObjectList().getObjects())
         {
            if (object.contains(point))
            {
               return (PlacedObject) object;
            }
         }
      }
      catch (final Exception e)
      {
         BBLog.Error(e);
      }
      finally
      {
         Collections.reverse(GameActivity.getInstance().getLevel().getObjectList().getObjects());
         GameActivity.getInstance().getLevel().getObjectList().unlockList();
      }
      return null;
   }

   /**
    * Set when a press lands on the balloon; any move clears it, so a press that moves never pops
    * the balloon on release.
    */
   private boolean consumedTouch = false;

   /**
    * Forwards the touch to the selected building when it is the active object.
    *
    * @return false if the touch was handed to the selected building
    */
   private boolean handleObjectTouch(final TouchEvent pTouchEvent)
   {
      if (activeObject != null && activeObject instanceof BuildingEntity &&
            selected == activeObject)
      {
         ((BuildingEntity)activeObject).getSprite3().onAreaTouched(pTouchEvent, 0, 0);
         return false;
      }
      return true;
   }

   @Override
   protected final boolean acceptsTouch(final boolean pInside, final TouchEvent pTouchEvent)
   {
      switch (pTouchEvent.getAction())
      {
         case TouchEvent.ACTION_DOWN:
            if(BalloonSprite.getInstance() != null && BalloonSprite.getInstance().isTouched(pTouchEvent))
            {
               consumedTouch = true;
               return true;
            }
            // Update active object
            activeObject = selected != null && selected.contains(new Point(lastTouch)) ?
                     selected: findObjectAt(new Point(lastTouch));

            // True if touch is not for an active action
            if (!handleObjectTouch(pTouchEvent))
            {
               return false;
            }
            break;
         case TouchEvent.ACTION_MOVE:
            consumedTouch = false;
            // True if touch is not for an active action
            if (!handleObjectTouch(pTouchEvent))
            {
               return false;
            }
            break;
         case TouchEvent.ACTION_UP:
            // An inside release that is not forwarded leaves the switch at the break below,
            // skipping the refresh and map handling further down.
            if (pInside)
            {
               // True if touch is not for an active action
               if (!handleObjectTouch(pTouchEvent))
               {
                  return false;
               }
               break;
            }
            else if(consumedTouch)
            {
               consumedTouch = false;
               if(BalloonSprite.getInstance() != null)
                  BalloonSprite.getInstance().pop();
               return true;
            }
            else
            {
               // During the tutorial the pending buildings stay active, but the list is cleared
               // either way.
               if(!pendingActions.isEmpty())
               {
                  if(!UserData.getInstance().isTutorActive())
                  {
                     for(BuildingEntity entity : pendingActions)
                     {
                        entity.deactivate();
                     }
                  }
               }
               pendingActions.clear();
            }

            // Outside of build mode the touch goes to the active object
            if (activeObject != null &&
                     BuildManager.getStatus() == BuildStatus.BUILDSTATUS_NO)
            {
               activeObject.refresh();
            }
            else
            {
               // The map gets the touch only when getFriendSession returns null.
               if(BigBusinessActivity.getInstance().getFriendSession() == null)
               {
                  GameActivity.getInstance().getLevel().getTileMap().onTouch(pTouchEvent);
               }
            }
            break;
      }
      // Every path that does not return early ends here and reports the touch as handled.
      HudData.getInstance().changeExpandButton(null);
      return true;
   }

   @Override
   public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector,
            final TouchEvent pTouchEvent, final float pZoomFactor)
   {
      super.onPinchZoom(pPinchZoomDetector, pTouchEvent, pZoomFactor);
      Log.d("ZoomFinished", "Zoom Factor = "+baseZoom*pZoomFactor);

      // Maps the combined zoom, as a percentage, to three HUD states. With baseZoom 1.0, factor
      // 1.2 gives 120 and ZOOM_150, factor 0.9 gives 90 and ZOOM_100, and factor 0.5 gives 50 and
      // ZOOM_50.
      if(baseZoom * pZoomFactor * 100 >= 117)
         StandardHud.getInstance().getZoom().setState(HudData.ZOOM_150);
      else if(baseZoom * pZoomFactor * 100 < 117 && baseZoom * pZoomFactor * 100 >= 83)
         StandardHud.getInstance().getZoom().setState(HudData.ZOOM_100);
      else
            StandardHud.getInstance().getZoom().setState(HudData.ZOOM_50);
   }

   @Override
   public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
      //Если загрузка еще не завершена. То не обрабатываем нажатие
      return LoadingOverlay.getInstance().isShowing() ? true : super.onSceneTouchEvent(pScene, pTouchEvent);
   }
}
