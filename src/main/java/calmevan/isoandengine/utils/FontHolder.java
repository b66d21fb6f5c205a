/*
 * Creates and registers two shared fonts, each on its own 256x256 bilinear texture. One is plain
 * bold white. The other is bold white with a grey stroke of width 2. loadFonts must run after the
 * engine exists. Until it runs, both getters return null.
 */
package calmevan.isoandengine.utils;

import android.graphics.Color;
import android.graphics.Typeface;

import calmevan.isoandengine.activity.GameActivity;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.StrokeFont;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;

public final class FontHolder {

    private static Font font;
    private static Font strokeFont;

    public static void loadFonts() {

        Texture fontTexture = new Texture(256, 256, TextureOptions.BILINEAR);
        font = new Font(fontTexture, Typeface.DEFAULT_BOLD, 32, true, Color.WHITE);
        GameActivity.getInstance().getEngine().getTextureManager().loadTexture(fontTexture);
        GameActivity.getInstance().getEngine().getFontManager().loadFont(font);

        Texture strokeFontTexture = new Texture(256, 256, TextureOptions.BILINEAR);
        strokeFont = new StrokeFont(strokeFontTexture, Typeface.DEFAULT_BOLD, 32, true, Color.WHITE, 2, Color.GRAY);
        GameActivity.getInstance().getEngine().getTextureManager().loadTexture(strokeFontTexture);
        GameActivity.getInstance().getEngine().getFontManager().loadFont(strokeFont);
    }

    public static Font getFont() {
        return font;
    }

    public static Font getStrokeFont() {
        return strokeFont;
    }
}
