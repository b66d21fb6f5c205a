/*
 * Shows an extra rectangle from createSprite as a child of the object's sprite, centred
 * horizontally over it and lifted by its own base height, and hides it again by detaching it.
 * startBobbing only takes effect after show has succeeded. It registers a BobHandler on
 * bubbleSprite, which hide unregisters before clearing the field. While the bubble is shown,
 * contains also tests points against it.
 */
package calmevan.isoandengine.entity;

import calmevan.isoandengine.utils.Logger2;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.util.path.Point;

/**
 * Game object that can show a second rectangle, bubbleSprite, attached above its own sprite and
 * optionally bobbing.
 */
public abstract class Bubble extends GameObject
{
    // ... Bubble GUI ...
    public BaseRectangle bubbleSprite;
    /**
     * Set by startBobbing and cleared by hide, which unregisters it from bubbleSprite before
     * dropping the sprite.
     */
    protected IUpdateHandler updateHandler = null;

    private boolean shown = false;

    public Bubble() { }

    /**
     * Returns null here, so show does nothing unless a subclass overrides it; an exception from it
     * is logged and leaves the bubble hidden.
     */
    protected BaseRectangle createSprite() {return null;}

    protected void startBobbing(float speed, float amplitude)
    {
        // Bobbing starts only while shown, and it oscillates around bubbleSprite's current Y.
        if(shown)
        {
            updateHandler = new BobHandler(this, bubbleSprite.getY(), speed, amplitude);
            bubbleSprite.registerUpdateHandler(updateHandler);
        }
    }

    @Override
    public boolean contains(Point position)
    {
        // The bubble is tested only while shown, and shown only becomes true once show has a
        // non-null bubbleSprite.
        return (getSprite() != null && shown
                ? super.contains(position) || bubbleSprite.contains(position.x, position.y)
                : super.contains(position));
    }

    public void show()
    {
        if(sprite == null || shown) return;

        try
        {
            bubbleSprite = createSprite();

            // Example of the placement below: for a sprite 64 wide and a bubble with base 20x10 at
            // (0,0), the bubble moves to (22, -10) in the sprite's local coordinates, centred and
            // directly above it.
            if(bubbleSprite != null)
            {
                // ... Correct position ...
                bubbleSprite.setPosition(bubbleSprite.getX() + sprite.getWidth() / 2.0f - bubbleSprite.getBaseWidth() / 2.0f, bubbleSprite.getY() - bubbleSprite.getBaseHeight());
                sprite.attachChild(bubbleSprite);
                shown = true;
            }
        }
        catch(Exception ex)
        {
            Logger2.logError("Bubble load error");
        }
    }

    public void hide()
    {
        if(shown)
        {
            shown = false;
            // If bubbleSprite has no parent, only shown is cleared and the field and any handler
            // are left as they are.
            if(bubbleSprite != null && bubbleSprite.getParent() != null)
            {
                if(updateHandler != null)
                {
                    // The handler is removed first because it reads bubbleSprite, which is cleared
                    // below.
                    bubbleSprite.unregisterUpdateHandler(updateHandler);
                    updateHandler = null;
                }
                bubbleSprite.getParent().detachChild(bubbleSprite);
                bubbleSprite = null;
            }
        }
    }

    public final boolean isShown() {return shown;}
}
