/*
 * Holds the single blog window: it inflates the blog layout into the inherited Content container,
 * sizes the main block relative to the window size and adds Facebook and Twitter buttons.
 * getInstance creates the window lazily, and free drops the reference so the next call builds a
 * fresh one. Blog rows read getSize for their text scaling, and getSliderContent exposes the list
 * container for callers that add rows.
 */
package calmevan.bigbusiness.UI.standart.Blog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calmevan.network.facebook.FaceBookManager;
import com.calmevan.network.twitter.TwitterWindow;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class BlogWindow extends DefaultWindow {
    private static BlogWindow instance;

    private RelativeLayout Block;
    private ScrollView List;
    private RelativeLayout Main;
    private LinearLayout Buttons;
    private LinearLayout ListContent;

    /**
     * Only clears the static reference; it does not dismiss the window.
     */
    public static void free() {
        if (instance != null) {
            instance = null;
        }
    }

    public static BlogWindow getInstance() {
        if (instance == null) {
            instance = new BlogWindow();
        }
        return instance;
    }

    private BlogWindow() {
        super(BigBusinessActivity.getInstance());
        setTitle(LocaleManager.localize("blog"));

        Main = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.blog_main, Content);

        // initLayouts must come first, because initsizes and initButtons both dereference the
        // fields it assigns.
        initLayouts();
        initsizes();
        initButtons();
    }

    /**
     * Each icon is decoded from a bundled asset; if the asset cannot be opened the error is
     * printed and the empty ImageView is still added and clickable.
     */
    private void initButtons() {
        ImageView facebookImageView = new ImageView(getContext());
        facebookImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try (InputStream stream = BigBusinessActivity.getInstance().getAssets().open("UI/images/social/facebook_check_gone.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            facebookImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Buttons.addView(facebookImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView twitterImageView = new ImageView(getContext());
        twitterImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try (InputStream stream = BigBusinessActivity.getInstance().getAssets().open("UI/images/social/twitter_check_gone.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            twitterImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The gap between the two icons is a thirtieth of the window width, for example 30 px for
        // a 900 px wide window.
        params.leftMargin = mSize.x / 30;
        Buttons.addView(twitterImageView, params);

        facebookImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaceBookManager.openGroup(null);
            }
        });

        twitterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new TwitterWindow is created on each tap rather than reused.
                TwitterWindow twitterWindow = new TwitterWindow(BigBusinessActivity.getInstance());
                twitterWindow.show();
            }
        });
    }

    private void initLayouts() {
        Block = (RelativeLayout) Content.findViewById(R.id.Block);
        List = (ScrollView) Content.findViewById(R.id.List);
        Buttons = (LinearLayout) Content.findViewById(R.id.Buttons);
        ListContent = (LinearLayout) Content.findViewById(R.id.ListContent);
    }

    private void initsizes() {
        // The block takes 95% of the width and 72% of the height, truncated toward zero: a
        // 1000x600 window gives a 950x432 block.
        Block.getLayoutParams().width = (int) (0.95f * mSize.x);
        Block.getLayoutParams().height = (int) (0.72f * mSize.y);
    }

    /**
     * Returns the inherited mSize object itself, so changes a caller makes to it affect this
     * window's stored size.
     */
    public Point getSize() {
        return mSize;
    }

    /**
     * Returns the ListContent layout looked up in initLayouts, not the surrounding ScrollView.
     */
    public ViewGroup getSliderContent() {
        return ListContent;
    }
}
