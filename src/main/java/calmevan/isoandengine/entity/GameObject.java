/*
 * Base for map objects, each holding an optional sprite, an isometric bounds rectangle and the
 * index of the scene layer it is drawn on. Position, z-index and hit-test calls are passed to the
 * sprite and ignored while it is null. finalize undoes placement: it removes the object from the
 * level's ZOrderList, strips the sprite's modifiers and handlers and detaches it from the layer
 * found through the GameActivity singleton.
 */
package calmevan.isoandengine.entity;

import calmevan.isoandengine.config.Layers;
import calmevan.isoandengine.activity.GameActivity;
import calmevan.isoandengine.utils.iso.IsoRect;
import calmevan.isoandengine.utils.iso.Point2D;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.util.path.Point;

/**
 * GameObject, that can be placed in map.
 */
public abstract class GameObject implements Refreshable
{
    /**
     * Set through setZIndex by ZOrderList, always in steps of 10.
     */
    int zIndex; // ... For position in ZOrderList ...
    protected int layerId = Layers.OBJECTS; // By default adds to objects layer

    protected IsoRect isoBounds;
    public final IsoRect getIsoBounds() {return isoBounds;}
    /**
     * Both position getters return null until a subclass sets isoBounds.
     */
    public final Point getScreenPosition() {return isoBounds != null ? isoBounds.origin.toScreen() : null;}
    public final Point2D getIsoPosition() {return isoBounds != null ? isoBounds.origin : null;}

    /**
     * The layer is looked up on each call by layerId in the current level's scene, so this needs
     * GameActivity to have a level loaded.
     */
    public final Entity getLayer() {return (Entity)GameActivity.getInstance().getLevel().getScene().getChild(layerId);}

    // ... Default sprite ...
    protected BaseRectangle sprite;
    public BaseRectangle getSprite() {return sprite;}

    // ... User data ...
    protected Object userData = null;

    public boolean contains(Point position) {return sprite != null ? sprite.contains(position.x, position.y) : false;}
    public void setZIndex(int zIndex)
    {
        this.zIndex = zIndex;
        // zIndex is stored even without a sprite, but a sprite assigned later does not receive it
        // until setZIndex is called again.
        if(sprite != null) sprite.setZIndex(this.zIndex);
    }
    public void setScreenPosition(float x, float y)
    {
        if(sprite != null) sprite.setPosition(x, y);
    }
    public void setScreenPosition(Point position)
    {
        if(sprite != null) sprite.setPosition(position);
    }

    @Override
    public void finalize() throws Throwable
    {
        if(GameActivity.getInstance().getLevel().getObjectList().getObjects().contains(this))
        {
            GameActivity.getInstance().getLevel().getObjectList().remove(this);
        }

        if(sprite != null)
        {
            sprite.clearEntityModifiers(); // Remove EntityModifiers and IUpdateHandlers
            sprite.clearUpdateHandlers();
            getLayer().detachChild(sprite);
            // Only BaseSprite instances are finalized and have the field cleared; other rectangles
            // are detached but still referenced.
            if(sprite instanceof BaseSprite)
            {
                ((BaseSprite)sprite).finalize();
                sprite = null;
            }
        }

        super.finalize();
    }
}
