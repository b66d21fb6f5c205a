/*
 * A transparent, tile-sized rectangle that carries a car body sprite and, when asked, a bubble
 * showing a count. The body's frame serves as the car's direction, so direction, flipping and
 * z-order all read or write that frame. Alpha and tint go to the body, not to the rectangle.
 */
package calmevan.bigbusiness.traffic;

import android.graphics.Color;

import calmevan.bigbusiness.texture.TextureCache;
import calmevan.isoandengine.animation.AnimatedSprite2;
import calmevan.isoandengine.map.tile.Tile;
import calmevan.isoandengine.utils.FontHolder;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.util.ColorUtils;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.path.Point;

public final class CarView extends Rectangle {

    ChangeableText countLabel;
    private AnimatedSprite2 body;
    protected BaseRectangle countBadge;

    public CarView(final AutoObj auto) {
        // The car type comes from the model's prototype when there is a model; otherwise it is a
        // random type between 6 and 8.
        this(new Point(0, 0),
                (auto.getModel() != null) ?
                auto.getModel().getPrototype().getCarType().getCode() : MathUtils.random(6, 8),
                false);
    }

    public CarView(final Point coord, final int num, final boolean flipped) {
        super(coord.x, coord.y, 0, 0);
        this.setColor(Color.BLACK);
        // This calls super directly because the overridden setAlpha only touches the body; the
        // rectangle itself stays invisible.
        super.setAlpha(0f);

        body = new CarBodySprite(this, num);

        setFlipped(flipped);
        this.attachChild(body);

        this.setSize(Tile.TILE_SIZE.x, Tile.TILE_SIZE.y);
    }

    public final void setTint(final float value) {
        // The badge gets the same blend as the body, so both are tinted together.
        body.setColor(ColorUtils.BlendColor(0xFF4D4D66, 0xFFFFFFFF, value));
        if (countBadge != null) {
            countBadge.setColor(ColorUtils.BlendColor(0xFF4D4D66, 0xFFFFFFFF, value));
        }
    }

    public final void setCount(final int count) {
        // The badge is built only once; later calls just replace the text of its first child, the
        // label.
        if (countBadge != null) {
            ((ChangeableText) countBadge.getChild(0)).setText(count + "");
        } else {
            final Sprite sprite = new Sprite(0f, 0f, TextureCache.getRegion("other/bubble/car_count.png"));
            // The label has room for two characters; one digit sits at x 1, while two digits start
            // at -7.
            final ChangeableText countLabel = new ChangeableText(count < 10 ? 1 : -7, -12f,
                    FontHolder.getFont(), count + "", 2);
            countLabel.setScale(0.3f);
            countLabel.setColor(Color.BLACK);
            sprite.attachChild(countLabel);
            countBadge = sprite;

            if (countBadge != null) {
                // Centres the bubble horizontally over the body and raises it by its own height.
                countBadge.setPosition(countBadge.getX() + body.getWidth() / 2 - countBadge.getBaseWidth() / 2,
                        countBadge.getY() - countBadge.getBaseHeight());
                attachChild(countBadge);
            }
        }
    }

    public static Point offsetForDirection(final int dir) {
        final Point res = new Point(Tile.TILE_SIZE).multiply(0.1f);
        // Integer division truncates toward zero: directions 0-5 give 0, 6-9 give 1, 10-13 give 2,
        // and 14-15 give 3. Adding 16 first turns -1 into 15.
        int convertedDir = ((dir + 16) % 16 - 2) / 4;
        switch (convertedDir) {
            // The cases fall through: 1 flips only x, 2 flips x and then y, 3 flips only y. E.g.
            // direction 12 gives 2, so both signs flip on a tenth of the tile size.
            case 1:
                res.x = -res.x;
            case 0:
                break;
            case 2:
                res.x = -res.x;
            case 3:
                res.y = -res.y;
        }
        return res;
    }

    public final void setDirection(final byte direction) {
        body.setFrame(direction);
    }

    public final void setFlipped(final boolean isFlipped) {
        // A flipped car uses frame 6; otherwise it uses frame 10, the body's starting frame.
        setDirection((byte) ((isFlipped) ? 6 : 10));
    }

    public final byte getDirection() {
        return body.getFrame();
    }

    @Override
    public final void setAlpha(final float value) {
        body.setAlpha(value);
    }

    @Override
    public final void setZIndex(final int value) {
        // Frames below 9 are drawn one layer higher.
        final int zIndex = (body.getFrame() < 9) ? value + 1 : value;
        super.setZIndex(zIndex);
        if (countLabel != null) {
            countLabel.setText(zIndex + "");
        }
    }
}
