/*
 * Builds a friend-profile card as a RelativeLayout with three parts: a square avatar frame with a
 * level badge, an achievement-points row under the avatar, and a vertical column to its right. The
 * column holds the town name, the mayor line and a row of production, shop and population counts.
 * Every size, margin and text size is a fraction of one height value, which is fixed from the
 * display before any view is made, so the constructor's call order matters. Profile data arrives
 * later through update, which posts its view changes to the UI thread, while the three count
 * setters write their views directly.
 */
package calmevan.bigbusiness.UI.standart.friends.HUD;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.UserProfile;

import java.io.IOException;
import java.io.InputStream;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.friends.registration.Avatar;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class FriendInfo extends RelativeLayout{
    /**
     * Base size in pixels for the whole card, set once by heightCalculate and at most 96; every
     * other dimension here is a fraction of it, e.g. at 96 the avatar frame is 96 px square and
     * all text is 96/5 = 19 px.
     */
    private int height;
    private RelativeLayout avatarBox;
    /**
     * Id given to avatarBox so RelativeLayout rules on sibling views can position them against it;
     * dataLayoutInitialize uses this constant directly while achievementRateInit reads it back
     * through getId, and both resolve to the same value.
     */
    private int AVATAR_ID = 1;
    ImageView avatar;
    private LinearLayout data;
    private LinearLayout townNamePlace;
    TextView townNameText;
    private LinearLayout mayorPlace;
    private TextView mayor;
    TextView mayorName;
    private RelativeLayout levelIco;
    private LinearLayout infoPlace;
    private ImageView productionIco;
    private ImageView shopsIco;
    private ImageView populationIco;
    private StrokeTextView productionCount;
    private StrokeTextView shopsCount;
    private StrokeTextView populationCount;
    TextView level;
    private LinearLayout mAch;
    private ImageView mAchIco;
    TextView mAchText;

    public FriendInfo() {
        super(BigBusinessActivity.getInstance());
        this.setClipChildren(false);
        this.setClipToPadding(false);
        // Must run first: every initializer below reads height, and with it still 0 all sizes
        // would collapse to 0.
        heightCalculate();
        // The avatar frame must exist and carry its id before the achievement row and the data
        // column are built, because their layout rules refer to it.
        avatarInitialize();
        achievementRateInit();
        // The data column is created before the three initializers that add rows to it; as a
        // vertical LinearLayout it stacks them in call order, so the town name is on top, then the
        // mayor line, then the counts row.
        dataLayoutInitialize();
        townNameInitialize();
        mayorFieldInitialize();
        infoFieldInitialize();
        // Posted through runOnUiThread, so it runs at once when the constructor is already on the
        // UI thread and later otherwise; either way every view it touches already exists.
        testUpdate();
    }

    /**
     * Places the achievement-points row (icon plus number) below the avatar frame, stretched
     * between the frame's left and right edges by ALIGN_LEFT and ALIGN_RIGHT, so the centred
     * content sits under the middle of the avatar.
     */
    private void achievementRateInit() {
        mAch = new LinearLayout(getContext());
        mAch.setOrientation(LinearLayout.HORIZONTAL);
        mAch.setGravity(Gravity.CENTER);
        mAchIco = new ImageView(getContext());
        mAchIco.setImageResource(R.drawable.ach_201);
        mAchText = new TextView(getContext());
        mAchText.setTextSize(TypedValue.COMPLEX_UNIT_PX,height/5);
        mAchText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mAchText.setTextColor(Color.rgb(0xff,0xf4,0xb1));
        mAchText.setText("5000");
        // The drawable's height-to-width ratio keeps the icon's aspect when it is scaled to
        // height/2.5 wide (38 px at 96); a 40x50 drawable gives ratio 1.25 and a height of
        // (int)(38.4*1.25) = 48 px.
        float ratio = (float) mAchIco.getDrawable().getIntrinsicHeight()/mAchIco.getDrawable().getIntrinsicWidth();
        mAch.addView(mAchIco,(int) (height/2.5),(int) (height/2.5*ratio));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAch.addView(mAchText, p);
        LayoutParams insideParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        insideParam.addRule(RelativeLayout.BELOW,avatarBox.getId());
        insideParam.addRule(RelativeLayout.ALIGN_LEFT,avatarBox.getId());
        insideParam.addRule(RelativeLayout.ALIGN_RIGHT,avatarBox.getId());
        // At height 96 this leaves a 9 px gap under the avatar frame.
        insideParam.topMargin = height/10;
        addView(mAch,insideParam);
    }

    /**
     * Builds the avatar frame: a height-square box with a border background, the avatar image
     * centred at 90 percent of height, and a level badge pinned to the bottom-right corner and
     * pushed partly outside it by negative margins. Clipping is disabled on the frame, as on the
     * card itself, so the overhanging badge is still drawn.
     */
    private void avatarInitialize() {
        avatarBox = new RelativeLayout(BigBusinessActivity.getInstance());
        avatarBox.setBackgroundResource(R.drawable.avatar_border_green);
        avatarBox.setClipChildren(false);
        avatarBox.setClipToPadding(false);
        avatarBox.setId(AVATAR_ID);
        avatar = new ImageView(BigBusinessActivity.getInstance());
        // At height 96 the image is (int)86.4 = 86 px square, leaving about 5 px of border visible
        // on each side.
        LayoutParams insideParam = new LayoutParams((int)(height*0.9),(int)(height*0.9));
        insideParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarBox.addView(avatar,insideParam);
        levelIco = new RelativeLayout(BigBusinessActivity.getInstance());
        levelIco.setBackgroundResource(R.drawable.ico_level);
        insideParam = new LayoutParams(height / 2,height / 2);
        insideParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        insideParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Negative margins move the badge out past the right and bottom edges; at 96 the right
        // margin is (int)(-96/4.3) = -22 and the bottom one is -96/7 = -13, since integer division
        // truncates toward zero.
        insideParam.rightMargin = (int) (-height/4.3);
        insideParam.bottomMargin = -height/7;
        avatarBox.addView(levelIco,insideParam);
        level = new TextView(BigBusinessActivity.getInstance());
        level.setTextColor(Color.rgb(0xb7, 0x61, 0x32));
        level.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        level.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
        level.setGravity(Gravity.CENTER);
        insideParam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        insideParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Shifts the level text down inside the half-height badge by half the gap between a half
        // and a third of height; at 96 that is (48 - 32) / 2 = 8 px.
        insideParam.topMargin = (height / 2 - height / 3) / 2;
        levelIco.addView(level, insideParam);
        // Adds the frame as a height-by-height square, 96 px at most.
        addView(avatarBox,height,height);
    }

    private void dataLayoutInitialize() {
        //Создание поля с данными (мэр, название города, показатели: производство, кол-во магазинов, население)
        data = new LinearLayout(BigBusinessActivity.getInstance());
        //Вертикальное расположение вьюшек
        data.setOrientation(LinearLayout.VERTICAL);
        data.setWeightSum(9);
        //Расположение справа от аватара, по его высоте
        LayoutParams insideParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // ALIGN_TOP plus ALIGN_BOTTOM make the column exactly as tall as the avatar frame, so its
        // three rows share the frame's height; RIGHT_OF with a left margin of height/9 (10 px at
        // 96) puts the column beside the frame.
        insideParam.addRule(RelativeLayout.ALIGN_BOTTOM, AVATAR_ID);
        insideParam.addRule(RelativeLayout.ALIGN_TOP, AVATAR_ID);
        insideParam.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        insideParam.leftMargin = height/9;
        //Добавление поля с данными
        addView(data,insideParam);
    }

    private void heightCalculate() {
        Display display = BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay();
        // displayHeight holds the display height. Up to 480 px, height is a fifth of it (480 gives 96). Above
        // that it stays fixed at 96, so height never exceeds 96.
        int displayHeight = display.getHeight();
        if (displayHeight<=480)
            height = displayHeight/5;
        else
            height = 96;
    }

    /**
     * Builds the bottom row of the data column: factory, cart and population icons, each followed
     * by a white-outlined count label, all three labels sharing one bold face, brown colour and
     * height/5 text size. Icons are height/3 wide, with their height taken from the drawable's
     * aspect ratio. Each icon after the first gets a height/9 left gap and each count a height/30
     * gap from its icon, 10 and 3 px at 96.
     */
    private void infoFieldInitialize() {
        infoPlace = new LinearLayout(BigBusinessActivity.getInstance());
        infoPlace.setBackgroundResource(R.drawable.friend_info);
        infoPlace.setOrientation(LinearLayout.HORIZONTAL);
        infoPlace.setGravity(Gravity.CENTER_VERTICAL);
        infoPlace.setPadding(height / 17, 0, height / 17, 0);
        productionIco = new ImageView(BigBusinessActivity.getInstance());
        shopsIco = new ImageView(BigBusinessActivity.getInstance());
        populationIco = new ImageView(BigBusinessActivity.getInstance());
        // One try covers all three decodes, so an IOException on one asset logs the error and
        // leaves that icon and any later ones in the block without a bitmap.
        try {
            productionIco.setImageBitmap(decodeAsset("UI/images/tabs/icons/ico_factory.png"));
            shopsIco.setImageBitmap(decodeAsset("UI/images/tabs/icons/ico_cart.png"));
            populationIco.setImageBitmap(decodeAsset("UI/images/icons/ico_bonus_population.png"));
        } catch (IOException e) {
            Log.e("Error","Can't set image to ImageView.",e);
        }
        productionCount = new StrokeTextView(BigBusinessActivity.getInstance());
        productionCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
        productionCount.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        productionCount.setTextColor(Color.argb(255, 0x67, 0x4b, 0x34));
        productionCount.setStrokeColor(Color.WHITE);
        shopsCount = new StrokeTextView(BigBusinessActivity.getInstance());
        shopsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
        shopsCount.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        shopsCount.setTextColor(Color.argb(255, 0x67, 0x4b, 0x34));
        shopsCount.setStrokeColor(Color.WHITE);
        populationCount = new StrokeTextView(BigBusinessActivity.getInstance());
        populationCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,height/5);
        populationCount.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        populationCount.setTextColor(Color.argb(255, 0x67, 0x4b, 0x34));
        populationCount.setStrokeColor(Color.WHITE);
        // Aspect ratio is read from the decoded bitmap drawable, as in achievementRateInit; at 96
        // each icon is 96/3 = 32 px wide.
        float ratio = (float) productionIco.getDrawable().getIntrinsicHeight()/productionIco.getDrawable().getIntrinsicWidth();
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoPlace.addView(productionIco, height / 3, (int) (height / 3 * ratio));
        p.leftMargin = height/30;
        infoPlace.addView(productionCount, p);
        ratio = (float) shopsIco.getDrawable().getIntrinsicHeight()/shopsIco.getDrawable().getIntrinsicWidth();
        p = new LayoutParams(height/3,(int)(height/3*ratio));
        p.leftMargin = height/9;
        infoPlace.addView(shopsIco, p);
        p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.leftMargin = height/30;
        infoPlace.addView(shopsCount, p);
        ratio = (float) populationIco.getDrawable().getIntrinsicHeight()/populationIco.getDrawable().getIntrinsicWidth();
        p = new LayoutParams(height/3,(int)(height/3*ratio));
        p.leftMargin = height/9;
        infoPlace.addView(populationIco, p);
        p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.leftMargin = height/30;
        infoPlace.addView(populationCount,p);
        // The row is fixed at (int)(height/3.1) px, 30 at 96, a little under the height/3 of 32
        // used by the other two rows in the avatar-tall column.
        data.addView(infoPlace, LayoutParams.WRAP_CONTENT, (int)(height / 3.1));
    }

    /**
     * Builds the middle row: a localized mayor label with a trailing space, followed by mayorName,
     * which stays empty until testUpdate or update fills it.
     */
    private void mayorFieldInitialize() {
        //Создание поля с именем мэра
        mayorPlace = new LinearLayout(BigBusinessActivity.getInstance());
        //Выравнивание по центру по вертикали
        mayorPlace.setGravity(Gravity.CENTER_VERTICAL);
        //Горизонтальное расположение вьюшек
        mayorPlace.setOrientation(LinearLayout.HORIZONTAL);
        //Создание надписи мэр в поле мэра
        mayor = new TextView(BigBusinessActivity.getInstance());
        mayor.setTextColor(Color.rgb(0xff,0xf4,0xb1));
        mayor.setText(LocaleManager.localize("mayor") + " ");
        mayor.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mayor.setTextSize(TypedValue.COMPLEX_UNIT_PX,height/5);
        mayorPlace.addView(mayor);
        mayorName = new TextView(BigBusinessActivity.getInstance());
        mayorName.setTextColor(Color.WHITE);
        mayorName.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mayorName.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
        mayorPlace.addView(mayorName);
        //Добавление места для мэра
        data.addView(mayorPlace, LayoutParams.WRAP_CONTENT, height / 3);
    }

    /**
     * Opens an asset by relative path through the activity's AssetManager and decodes it; the
     * stream is closed in finally whether decoding returns or throws, and a stream BitmapFactory
     * cannot decode yields null rather than an exception.
     */
    private static Bitmap decodeAsset(String path) throws IOException {
        InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Fills the card during construction with fixed values: the first Avatar entry's image, level
     * 10, and literal town and mayor names; update later replaces them.
     */
    private void testUpdate(){
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    avatar.setImageBitmap(decodeAsset(Avatar.values()[0].getPath()));
                } catch (IOException e) {
                    Log.e("Error", "Unable to set avatar. ",e);
                }
                level.setText(String.valueOf(10));
                townNameText.setText("TownName");
                mayorName.setText("slowpoke");
            }
        });
    }

    //Инициализация поля с названием города
    private void townNameInitialize() {
        //Место для названия города
        townNamePlace = new LinearLayout(BigBusinessActivity.getInstance());
        townNamePlace.setGravity(Gravity.CENTER);
        townNamePlace.setBackgroundResource(R.drawable.windw_town_name);
        // Padding of a quarter height on both sides (24 px at 96) keeps the town name clear of the
        // ends of its background frame.
        townNamePlace.setPadding(height/4,0,height/4,0);
        //Название города
        townNameText = new TextView(BigBusinessActivity.getInstance());
        townNameText.setTextColor(Color.rgb(0xc2,0x51,0x4e));
        townNameText.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        townNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
        townNameText.setGravity(Gravity.CENTER);
        townNamePlace.addView(townNameText,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Added first of the three rows, so it sits at the top of the data column, height/3 tall.
        data.addView(townNamePlace, LayoutParams.WRAP_CONTENT, height / 3);
    }

    /**
     * Each setter converts the number to its decimal text and touches its view directly, without
     * runOnUiThread, so callers must already be on the UI thread.
     */
    public void setPopulationCount(int populationCount) {
        this.populationCount.setText(populationCount + "");
    }

    public void setProductionCount(int productionCount) {
        this.productionCount.setText(productionCount+"");
    }

    public void setShopsCount(int shopsCount) {
        this.shopsCount.setText(shopsCount+"");
    }

    /**
     * Copies a profile into the card on the UI thread; the profile's fields are read when the
     * posted runnable runs, not when update is called. The three count labels are not touched here
     * and change only through their setters.
     */
    public void update(final UserProfile profile) {
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // profile.avatar indexes Avatar.values(); an out-of-range index or any failure
                    // getting the bitmap is caught and logged, and the text fields below are still
                    // set.
                    avatar.setImageBitmap(Avatar.values()[profile.avatar].getBitmap());
                } catch (Exception e) {
                    Log.e("Error", "Unable to set avatar. ",e);
                }
                level.setText(String.valueOf(profile.level));
                townNameText.setText(profile.cityName);
                mayorName.setText(profile.userName);
                mAchText.setText(String.valueOf(profile.getPoints()));
            }
        });
    }
}
