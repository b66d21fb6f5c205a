/*
 * Shows one shared popup where an avatar is chosen, and on confirm hands the choice back to the
 * caller. The constructor sizes the window, then builds the avatar picker area, then the button
 * row anchored below it, then wires the confirm click. show passes in a target layout and a
 * one-slot int array. The confirm handler paints that layout with the bitmap of
 * Avatar.values()[avatar], writes avatar into slot 0 and dismisses the window. The public avatar
 * field is read only at confirm time.
 */
package calmevan.bigbusiness.UI.standart.friends.Other;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.SimpleButton;
import calmevan.bigbusiness.UI.standart.friends.registration.Avatar;
import calmevan.bigbusiness.UI.standart.friends.registration.SelectAvatarRegistration;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class SelectAvatarWindow extends DefaultWindow {
    RelativeLayout avatarIV;
    int[] avatarId;
    
    private static SelectAvatarWindow instance;
    /**
     * Creates the one instance on the first call. Later calls return the same object, which still
     * holds the target layout and array from the last show.
     */
    public static SelectAvatarWindow getInstance(){
        if (instance == null)
            instance = new SelectAvatarWindow();
        return instance;
    }

    private RelativeLayout content;
    SelectAvatarRegistration selectAvatarView;
    private Point ownSize;
    private Point registrationContentSize;

    /**
     * Index into Avatar.values() read by the confirm click; it must lie inside that array's bounds
     * or the click throws.
     */
    public int avatar = 0;

    private SelectAvatarWindow(){
        super(BigBusinessActivity.getInstance());

        setTitle(LocaleManager.localize("registration"));

        // The window keeps the full base width and 80% of the base height, and the picker area
        // takes 85% of that width and 60% of that height; for mSize 1000x600 this gives 1000x480
        // and 850x288.
        ownSize = new Point(mSize.x,(int)(mSize.y*0.8));
        registrationContentSize = new Point((int)(ownSize.x*0.85),(int)(ownSize.y*0.6));
        resize(ownSize);

        // contentLayoutInit must run before buttonsInitialize, because the button row is anchored
        // with BELOW to the id that content receives there.
        contentLayoutInit();

        buttonsInitialize();

        registerListeners();
    }

    private void contentLayoutInit() {
        content = new RelativeLayout(BigBusinessActivity.getInstance());
        // Turning clipping off lets the picker's children draw past the bounds and padding of
        // content.
        content.setClipToPadding(false);
        content.setClipChildren(false);

        selectAvatarView = new SelectAvatarRegistration(registrationContentSize);
        content.addView(selectAvatarView);

        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                registrationContentSize.y);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top gap is one twentieth of the window height, 24 px in the 480 px example.
        params.topMargin = ownSize.y/20;
        Content.addView(content,params);

        // the button row is placed below this id
        content.setId(1);
    }

    private SimpleButton ready;

    private void buttonsInitialize() {
        ready = new SimpleButton(BigBusinessActivity.getInstance());
        ready.setText(LocaleManager.localize("resobjReady"));
        ready.setTextColor(0xFF407824);
        ready.setTextStrokeColor(0xFFFFFABE);
        ready.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        // Text size in px is ownSize.y/20 by integer division, and the button is a quarter of the
        // width by an eighth of the height, which is 250x60 for a 1000x480 window.
        ready.setTextSize(TypedValue.COMPLEX_UNIT_PX, ownSize.y / 20);

        LinearLayout buttons = new LinearLayout(BigBusinessActivity.getInstance());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(ready, ownSize.x/4, ownSize.y/8);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // With both ALIGN_PARENT_BOTTOM and BELOW set, the row fills the space between the bottom
        // of content and the bottom edge of Content, and the centred gravity places the button in
        // the middle of it.
        params.addRule(RelativeLayout.BELOW,content.getId());
        Content.addView(buttons,params);
    }

    private void registerListeners(){
        ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm reads avatarIV and avatarId, so show must have been called first. The
                // chosen index reaches the caller through slot 0 of the array that show received,
                // because the array reference is shared.
                avatarIV.setBackgroundDrawable(new BitmapDrawable(Avatar.values()[avatar].getBitmap()));
                avatarId[0] = avatar;
                dismiss();
            }
        });
    }

    private void resize(Point ownSize) {
        Window.getLayoutParams().width = ownSize.x;
        Window.getLayoutParams().height = ownSize.y;

        // Content height is the window height minus 14% of the base height. With mSize 1000x600
        // and a window 480 high, Content is 396 high and 980 wide, and Bottom is 959 wide and 30
        // high.
        Content.getLayoutParams().height = (int)(ownSize.y - mSize.y*0.14f);
        Content.getLayoutParams().width = (int)(ownSize.x*0.98f);

        Bottom.getLayoutParams().width = (int)(Content.getLayoutParams().width*0.979f);
        Bottom.getLayoutParams().height = (int)(mSize.y*0.05f);

        ((RelativeLayout.LayoutParams)Bottom.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * super.show runs before the target is stored, and both references replace any that an earlier
     * show left behind.
     */
    public void show(RelativeLayout relativeLayout, int[] id) {
        super.show();
        avatarIV = relativeLayout;
        avatarId = id;
    }
}
