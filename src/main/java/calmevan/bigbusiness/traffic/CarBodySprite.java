/*
 * Animated car body sprite whose texture pack is chosen by a numeric car type; it starts on frame
 * 10.
 */
package calmevan.bigbusiness.traffic;

import calmevan.bigbusiness.texture.TextureCache;
import calmevan.isoandengine.animation.AnimatedSprite2;

import org.anddev.andengine.util.path.Point;

public final class CarBodySprite extends AnimatedSprite2 {
    final CarView owner;
    
    public CarBodySprite(CarView owner, final int type)
    {
        // Turns the type into text so the private constructor can build the pack path; e.g. type 7
        // loads "other/auto/auto_7".
        this(owner, "" + type);
    }

    private CarBodySprite(CarView owner, final String airportName) {
        super(TextureCache.loadPackData("other/auto/auto_" + airportName));
        this.owner=owner;
        frameCount = 9;
        animationName = "default";
        this.setFrame((byte) 10);
        computeFrame(0);
        this.setPosition(new Point(-1, -29));
    }
}
