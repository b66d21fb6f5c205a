/*
 * Turns scene touches into camera panning and pinch zoom. onSceneTouchEvent tracks each gesture
 * with the touching, scrolling and multiTouch flags and drops small moves. It feeds single-finger
 * events to the SurfaceScrollDetector when the subclass's acceptsTouch allows it, and multi-finger
 * events to the PinchZoomDetector when one exists. The detectors call back onScroll, which moves
 * the camera centre by the offset from lastTouch, and the pinch callbacks, which scale the camera
 * zoom from the value captured at pinch start.
 */
package calmevan.isoandengine.map;

import android.graphics.PointF;

import calmevan.isoandengine.activity.GameActivity;

import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.util.path.Point;

public abstract class MapTouchController implements IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, ScrollDetector.IScrollDetectorListener
{
    /**
     * Constructor. Creates touch controller and sets this controller as sceneTouchListener.
     */
    public MapTouchController(Scene scene)
    {
        scene.setOnSceneTouchListenerBindingEnabled(true);
        scene.setOnSceneTouchListener(this);

        scrollDetector = new SurfaceScrollDetector(this); // Create scrollDetector for scroll

        // The pinch detector stays null when the Android version or device lacks multitouch; every
        // later use checks for null.
        if(MultiTouch.isSupportedByAndroidVersion()) // Create pinch zoom detector, if device supports multitouch
        {
            try
            {
                pinchDetector = new PinchZoomDetector(this);
            }
            catch(final MultiTouchException e)
            {
                pinchDetector = null;
            }
        }
        else
        {
            pinchDetector = null;
        }
    }

    /**
     * Checks is touch allowed.
     * @return true, if touch allowed
     * @see TouchEvent
     */
    protected abstract boolean acceptsTouch(boolean isScroll, TouchEvent touchEvent);

    // ... Scene touch ...
    private boolean touching = false;
    private boolean scrolling = false;
    private boolean multiTouch = false;

    private final SurfaceScrollDetector scrollDetector;
    private PinchZoomDetector pinchDetector;

    /**
     * Set on down, on a move with no gesture in progress, and on an up outside a gesture; it is
     * the reference point both for the move threshold and for scroll offsets.
     */
    protected Point lastTouch = null; // Last touch point
    protected Point scrollOrigin = null;

    @Override
    public boolean onSceneTouchEvent(Scene scene, TouchEvent touch)
    {
        switch(touch.getAction()) // ... Check touch properties and narrow ...
        {
            // A second down while already touching is rejected with false; otherwise a new, not
            // yet scrolling gesture starts from this point.
            case TouchEvent.ACTION_DOWN: if(!touching) { touching = true; scrolling = false; lastTouch = new Point((int)touch.getX(), (int)touch.getY()); break; } return false;
            // Ending a multi-finger gesture resets multiTouch, hands the up to the pinch detector
            // and returns before the scroll path; an up with no gesture in progress only records
            // its point.
            case TouchEvent.ACTION_UP: if(touching) { touching = false; if(multiTouch) { multiTouch = false; if(pinchDetector != null) pinchDetector.onTouchEvent(touch); return true; } } else { lastTouch = new Point((int)touch.getX(), (int)touch.getY()); } break;
            case TouchEvent.ACTION_MOVE:
            {
                if(touching)
                {
                    // Before scrolling starts, a move must reach 15 pixels on at least one axis
                    // from lastTouch; once scrolling, 1 pixel is enough. Example: from (100,100) a
                    // first move to (110,108) is dropped, while a move to (115,100) passes.
                    int maxDiff = scrolling ? 1 : 15;
                    if(Math.abs(lastTouch.x - (int)touch.getX()) < maxDiff && Math.abs(lastTouch.y - (int)touch.getY()) < maxDiff) return false;
                }
                else
                {
                    lastTouch = new Point((int)touch.getX(), (int)touch.getY());
                    touching = true;
                }
                break;
            }
            default:
                break;
        }

        // Once a second pointer is seen, multiTouch stays set until the next up, so the rest of
        // the gesture goes to the pinch detector.
        if(touching && touch.getMotionEvent().getPointerCount() > 1) multiTouch = true; // Check, is multitouch

        if(!multiTouch)
        {
            // The scrolling flag is updated even when acceptsTouch declines, so a rejected move
            // still lowers the threshold to 1 pixel.
            if(acceptsTouch(scrolling, touch)) scrollDetector.onTouchEvent(touch); // ... Scroll it ...
            switch(touch.getAction())
            {
                case TouchEvent.ACTION_UP: scrolling = false; break;
                case TouchEvent.ACTION_MOVE: scrolling = true; break;
            }
        }
        else if(pinchDetector != null && touch.getMotionEvent().getPointerCount() > 1)
        {
            pinchDetector.onTouchEvent(touch);
        }

        return true;
    }

    @Override
    public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float distanceX, float distanceY)
    {
        SmoothCamera camera = GameActivity.getInstance().getCamera();
        // The offset is measured from lastTouch, where the gesture started, not from the
        // detector's distance arguments. Example: down at (200,300) and a move to (180,310) shift
        // the camera centre by (+20,-10), opposite to the finger.
        final PointF pointerLocation = new PointF(lastTouch.x - pTouchEvent.getX(), lastTouch.y - pTouchEvent.getY());
        camera.setCenterDirect(camera.getCenterX() + pointerLocation.x, camera.getCenterY() + pointerLocation.y);
    }

    protected float baseZoom;

    @Override
    public void onPinchZoomStarted(PinchZoomDetector pinchZoomDetector, TouchEvent firstTouchEvent)
    {
        // Records the zoom at pinch start; the detector's zoomFactor is applied relative to this
        // value.
        baseZoom = GameActivity.getInstance().getCamera().getZoomFactor();
    }

    @Override
    public void onPinchZoom(PinchZoomDetector pinchZoomDetector, TouchEvent pTouchEvent, float zoomFactor)
    {
        GameActivity.getInstance().getCamera().setZoomFactor(baseZoom * zoomFactor);
        // Whenever the camera's target zoom ends up less than 0.1 above baseZoom * zoomFactor,
        // baseZoom is rebased so that the product equals the target. Example: target 2.0, base 1.5
        // and factor 1.5 request 2.25, so baseZoom becomes 2.0 / 1.5 = 1.333.
        if(GameActivity.getInstance().getCamera().getTargetZoomFactor() - baseZoom * zoomFactor < 0.1f) baseZoom = GameActivity.getInstance().getCamera().getTargetZoomFactor() / zoomFactor; // For correct zoom processing
    }

    @Override
    public void onPinchZoomFinished(PinchZoomDetector pinchZoomDetector, TouchEvent pTouchEvent, float zoomFactor)
    {
        // Uses the same baseZoom as the last onPinchZoom step, so the finished zoom matches the
        // last applied step.
        GameActivity.getInstance().getCamera().setZoomFactor(baseZoom * zoomFactor);
    }
}
