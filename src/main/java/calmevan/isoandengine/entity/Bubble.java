package calmevan.isoandengine.entity;

import calmevan.isoandengine.utils.Logger2;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.util.path.Point;

/**
 * Game object that can show a second rectangle, sprite2, attached above its own sprite and
 * optionally bobbing.
 */
public abstract class Bubble extends GameObject
{
    // ... Bubble GUI ...
    public BaseRectangle sprite2;
    protected IUpdateHandler updateHandler = null;

    private boolean shown = false;

    public Bubble() { }

    /**
     * Subclasses override this. Returning null keeps the bubble hidden.
     */
    protected BaseRectangle createSprite() {return null;}

    protected void startBobbing(float speed, float amplitude)
    {
        // Bobbing starts only while shown, and it oscillates around sprite2's current Y.
        if(shown)
        {
            updateHandler = new BobHandler(this, sprite2.getY(), speed, amplitude);
            sprite2.registerUpdateHandler(updateHandler);
        }
    }

    @Override
    public boolean contains2(Point position)
    {
        // While shown, a hit on either rectangle counts.
        return (getSprite() != null && shown
                ? super.contains2(position) || sprite2.contains(position.x, position.y)
                : super.contains2(position));
    }

    public void show()
    {
        // Requires the object's own sprite. A second show is ignored.
        if(sprite == null || shown) return;

        try
        {
            sprite2 = createSprite();

            if(sprite2 != null)
            {
                // ... Correct position ...
                sprite2.setPosition(sprite2.getX() + sprite.getWidth() / 2.0f - sprite2.getBaseWidth() / 2.0f, sprite2.getY() - sprite2.getBaseHeight());
                sprite.attachChild(sprite2);
                shown = true;
            }
        }
        catch(Exception ex)
        {
            // Errors in createSprite are only logged, and the bubble stays hidden.
            Logger2.logError("Bubble load error");
        }
    }

    public void hide()
    {
        if(shown)
        {
            shown = false;
            if(sprite2 != null && sprite2.getParent() != null)
            {
                if(updateHandler != null)
                {
                    // The handler is removed first because it reads sprite2, which is cleared
                    // below.
                    sprite2.unregisterUpdateHandler(updateHandler);
                    updateHandler = null;
                }
                sprite2.getParent().detachChild(sprite2);
                sprite2 = null;
            }
        }
    }

    public final boolean isShown() {return shown;}
}
