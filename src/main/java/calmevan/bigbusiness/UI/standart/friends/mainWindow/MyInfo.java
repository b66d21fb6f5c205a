/*
 * Builds the player's own profile panel and applies edits to it. The top strip shows the avatar,
 * the level star, the town and mayor names, the likes, and counts of production buildings, shops
 * and population. Below it is an editing section with the avatar, the town, mayor and login
 * fields, and save and cancel buttons. The constructor calls init, which builds the top strip,
 * then initCenter, then initBottomLayout; each step reads ids or fields set by an earlier step, so
 * their order must be kept. Saving runs cutLogin and checkField, then an optional
 * FriendsApi.checkLogin, then changeMyInfo, and after server success update writes both the views
 * and FriendsManager.
 */
package calmevan.bigbusiness.UI.standart.friends.mainWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.FriendsManager;
import com.calmevan.network.friends.ResponseCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.StatusChecker;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowHandler;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.UI.standart.SimpleButton;
import calmevan.bigbusiness.UI.standart.friends.Other.SelectAvatarWindow;
import calmevan.bigbusiness.UI.standart.friends.registration.Avatar;
import calmevan.bigbusiness.UI.standart.friends.registration.EnterLoginRegistration;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.logic.OperationResult;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;

/**
 * Every child view is created in the constructor. All values come from FriendsManager, FriendsApi,
 * UserData and UserMap at that moment, and only update, the save path and cancel change them
 * afterwards.
 */
public class MyInfo extends RelativeLayout {
    private RelativeLayout mPhotoLayout;
    RelativeLayout mBottomAvatar;
    private RelativeLayout mMainLayout, mBottomMainLayout, mLevelStar;
    ImageView mPhoto;
    private ImageView mLikesImg, mBottomAvatarEdit, mBottomNickEdit;
    TextView mMayorText, mLandText;
    private TextView mLikesText, mLevelText, mLandTitle,
            mMayorTitle;

    private StrokeTextView shopsCount;
    private StrokeTextView productionCount;
    private StrokeTextView populationCount;

    private LinearLayout mBottomDataTable;
    private TextView mBottomTitleText;
    /**
     * Holds the avatar index currently chosen in the editor, in a one-element array that is handed
     * to SelectAvatarWindow.show together with mBottomAvatar. changeMyInfo treats whatever sits in
     * element 0 at save time as the chosen avatar, and cancel writes the stored avatar back into
     * it.
     */
    int[] avatarId = new int[]{FriendsManager.getAvatar()};

    /**
     * Both are EditButton so they can display a rename price through showCost; the login edit
     * control is a plain ImageView and never shows one.
     */
    EditButton  mBottomTownEdit, mBottomMayorEdit;
    NewEditText mBottomNickText, mBottomTownText, mBottomMayorText;

    private TextView mBottomTownTitle, mBottomMayorTitle, mBottomNickTitle;

    private SimpleButton mCommitButton;
    private SimpleButton mCancelButton;

    /**
     * These flags make sure showCost(10, MONEY2) is applied at most once per button, whether it is
     * first reached in listenersInitialize or after a successful rename in changeMyInfo.
     */
    boolean mTownCostShown = false;
    boolean mMayorCostShown = false;

    /**
     * fullSize keeps the unscaled size given to the constructor and sizes the editing section;
     * mSize keeps the same width with the height scaled to a fifth and sizes the top strip and the
     * info row.
     */
    private Point fullSize;
    private Point mSize;

    /**
     * The size Point passed in is changed by init: its y is multiplied by 0.2 in place, so callers
     * that reuse the object see the reduced height.
     */
    public MyInfo(Context context, Point size) {
        super(context);
        init(context, size);
    }

    /**
     * Добавляет разделительную линию в области редактирования данных.
     */
    private void addSeparator(){
        // The row is 2% of fullSize.y tall with a 2px line centred in it. For example, fullSize.y
        // = 1000 gives a 20px row with the line in its middle. Only the town and mayor builders
        // call this, so the login row is the last one, with no line below it.
        LinearLayout separatorRow = new LinearLayout(getContext());
        separatorRow.setGravity(Gravity.CENTER);
        LinearLayout line = new LinearLayout(getContext());
        line.setBackgroundColor(0xFFD19B7F);
        separatorRow.addView(line, LayoutParams.MATCH_PARENT, 2);
        mBottomDataTable.addView(separatorRow, LayoutParams.MATCH_PARENT,
                (int)(fullSize.y * 0.02));
    }

    /**
     * Инициализирует аватар пользователя в области редактирования данных.
     */
    private void bottomAvatarInit(){
        mBottomAvatar = new RelativeLayout(getContext());
        // The index from FriendsManager.getAvatar() is used directly as an Avatar ordinal, so it
        // must lie within Avatar.values() or this throws.
        mBottomAvatar.setBackgroundDrawable(new BitmapDrawable(Avatar.values()[
                FriendsManager.getAvatar()].getBitmap()));
        // Clipping is turned off here and on mBottomMainLayout so that the edit icon, which is
        // pushed out by negative margins, stays visible past the avatar's edges.
        mBottomAvatar.setClipChildren(false);
        mBottomAvatar.setClipToPadding(false);
        // bottomDataTableInitialize aligns the data table's top to this id, so this method must
        // run first.
        mBottomAvatar.setId(666);

        mBottomAvatarEdit = new ImageView(getContext());
        mBottomAvatarEdit.setImageResource(2130837556);
        LayoutParams params = new LayoutParams((int) (fullSize.y * 0.08f),
                (int) (fullSize.y * 0.08f));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        // The icon is 8% of fullSize.y and is shifted outward by 3%. With fullSize.y = 1000 it is
        // 80px square and hangs 30px past the right and bottom edges of the avatar.
        params.rightMargin = params.bottomMargin = (int) (-fullSize.y * 0.03f);
        mBottomAvatar.addView(mBottomAvatarEdit, params);

        // The avatar is a square of 20% of fullSize.y. The data table's left margin of 25% leaves
        // a gap of about 5% between the two.
        params = new LayoutParams((int) (fullSize.y * 0.2),
                (int) (fullSize.y * 0.2));
        params.leftMargin = 5;
        params.topMargin = 5;

        mBottomMainLayout.addView(mBottomAvatar, params);
    }

    /**
     * Инициализация таблицы, в которой расположены поля
     * редактирования данных во второй секции.
     */
    private void bottomDataTableInitialize(){
        mBottomDataTable = new LinearLayout(getContext());
        mBottomDataTable.setOrientation(LinearLayout.VERTICAL);
        // buttonsInitialize places the button row BELOW this id, so the table must exist before
        // the buttons are built.
        mBottomDataTable.setId(777);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The margin is measured in fullSize.y to match the avatar square, which is also sized by
        // height and not by width.
        params.leftMargin = (int) (fullSize.y * 0.25);
        params.addRule(ALIGN_TOP, mBottomAvatar.getId());
        mBottomMainLayout.addView(mBottomDataTable, params);
    }

    /**
     * Инициализирует секцию никнейма в области редактирования данных.
     */
    private void bottomLoginInit() {
        // Each editor row is a RelativeLayout with the title and text kept together in a
        // horizontal LinearLayout centred vertically, and the edit control pinned to the right
        // edge. The row itself is 80% of fullSize.x wide.
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setGravity(Gravity.CENTER_VERTICAL);
        rl.setId(667);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        mBottomNickTitle = new TextView(getContext());
        mBottomNickTitle.setText(LocaleManager.localize("playerLoginInfoField")
                + " ");
        mBottomNickTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (fullSize.y * 0.04f));
        mBottomNickTitle.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mBottomNickTitle.setTextColor(0xFFC54640);
        mBottomNickTitle.setId(555);
        ll.addView(mBottomNickTitle);

        mBottomNickText = new NewEditText(getContext());
        mBottomNickText.setPadding(0, 0, 0, 0);

        mBottomNickText.setCursorVisible(true);
        // The field starts disabled and read-only. Only the click listener on mBottomNickEdit
        // enables it, focuses it and opens the keyboard.
        mBottomNickText.setEnabled(false);
        mBottomNickText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The value has zero alpha, so the field draws no background and blends into the section
        // behind it.
        mBottomNickText.setBackgroundColor(0x0000000);
        mBottomNickText.setTextColor(0xFF505E81);
        mBottomNickText.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mBottomNickText.setText(FriendsManager.getLogin());
        mBottomNickText.setSingleLine();
        mBottomNickText.setHorizontallyScrolling(true);

        // Принимает ввод, если в нём есть латинская буква, цифра или '_'
        // и длина никнейма не больше 20 символов.
        InputFilter filter = new InputFilter() {
            // Returning null keeps the inserted chunk unchanged, and returning "" drops it
            // entirely. The chunk is accepted as soon as one of its characters qualifies and the
            // resulting length is at most 20. For example, with dst "abc", inserting "d!" gives 3
            // - 0 + 2 = 5 and 'd' qualifies, so both characters go in. A deletion has start ==
            // end, so the loop never runs and "" is returned; that equals the empty source, so
            // deleting still works.
            @Override
            public CharSequence filter(CharSequence src, int start, int end,
                                       Spanned dst, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    // The length term is the text length after the edit. For example, with 20
                    // characters, replacing a 2-character selection with 1 character gives 20 - 2
                    // + 1 = 19, which is accepted.
                    if (((Character.isLetterOrDigit(src.charAt(i)) && Character.UnicodeBlock
                            .BASIC_LATIN.equals(Character.UnicodeBlock.of(src.charAt(i)))) || src
                            .charAt(i) == '_')
                            && dst.length() - (dend - dstart) + (end - start) <= 20)
                        return null;
                }
                return "";
            }
        };
        InputFilter[] filters = new InputFilter[1];
        filters[0] = filter;
        // setFilters replaces the whole filter array of the field, so this single filter is the
        // only one active on the login field.
        mBottomNickText.setFilters(filters);
        mBottomNickText.setId(556);

        mBottomNickText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (fullSize.y * 0.04f));

        // The width is taken from the static DefaultWindow.mSize and not from fullSize, so it
        // follows the enclosing window's width.
        ll.addView(mBottomNickText, (int) (DefaultWindow.mSize.x * 0.35),
                LayoutParams.WRAP_CONTENT);

        mBottomNickEdit = new ImageView(getContext());
        // Unlike the town and mayor rows, the login edit control is a plain ImageView, so no
        // rename cost can ever be shown for the login.
        mBottomNickEdit.setImageResource(2130837556);
        mBottomNickEdit.setId(557);
        LayoutParams params = new LayoutParams((int) (fullSize.y * 0.08f),
                (int) (fullSize.y * 0.08f));
        params.addRule(ALIGN_PARENT_RIGHT);
        rl.addView(mBottomNickEdit, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        rl.addView(ll, params);

        mBottomDataTable.addView(rl, (int) (fullSize.x * 0.8),
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * Инициализирует секцию мэра в области редактирования данных.
     */
    private void bottomMayorInit() {
        // This row has the same layout as the login row, but it has no InputFilter, so any
        // characters can be typed. changeMyInfo only checks the mayor value for equality with the
        // stored name and for emptiness.
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setGravity(Gravity.CENTER_VERTICAL);
        rl.setId(667);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        mBottomMayorTitle = new TextView(getContext());
        mBottomMayorTitle
                .setText(LocaleManager.localize("mayor") + " ");
        mBottomMayorTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (fullSize.y * 0.04f));
        mBottomMayorTitle.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mBottomMayorTitle.setTextColor(0xFFC54640);
        mBottomMayorTitle.setId(555);
        ll.addView(mBottomMayorTitle);

        mBottomMayorText = new NewEditText(getContext());
        mBottomMayorText.setPadding(0, 0, 0, 0);

        mBottomMayorText.setCursorVisible(true);
        mBottomMayorText.setEnabled(false);
        mBottomMayorText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mBottomMayorText.setBackgroundColor(0x0000000);
        mBottomMayorText.setTextColor(0xFF505E81);
        mBottomMayorText.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mBottomMayorText.setText(FriendsManager.getUsername());
        mBottomMayorText.setId(556);
        mBottomMayorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (fullSize.y * 0.04f));
        mBottomMayorText.setSingleLine();
        mBottomMayorText.setHorizontallyScrolling(true);

        ll.addView(mBottomMayorText, (int) (DefaultWindow.mSize.x * 0.35),
                LayoutParams.WRAP_CONTENT);

        // The EditButton receives its own size, and the layout params below are read back from
        // getSize so that the button and its slot match.
        mBottomMayorEdit = new EditButton(new Point(
                (int) (fullSize.y * 0.08f), (int) (fullSize.y * 0.08f)));
        LayoutParams params = new LayoutParams(mBottomMayorEdit.getSize().x,
                mBottomMayorEdit.getSize().y);
        params.addRule(ALIGN_PARENT_RIGHT);
        rl.addView(mBottomMayorEdit, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        rl.addView(ll, params);

        mBottomDataTable.addView(rl, (int) (fullSize.x * 0.8),
                LayoutParams.WRAP_CONTENT);
        // The separator added here divides the mayor row from the login row that bottomLoginInit
        // adds next.
        addSeparator();
    }

    /**
     * Инициализация второй секции с полями редактирования данных.
     */
    private void bottomPartInit(){
        // The section stacks a title bar over mBottomMainLayout vertically. The avatar, the data
        // table and the buttons are all later placed inside mBottomMainLayout.
        LinearLayout section = new LinearLayout(getContext());
        section.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(getContext());
        titleBar.setBackgroundColor(0xFFFFD87C);
        TextView local = new TextView(getContext());
        local.setText(LocaleManager.localize("CorrectMyInfoTitle"));
        local.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (fullSize.y * 0.04f));
        local.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        local.setTextColor(0xFFDCA250);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = 5;
        titleBar.addView(local, params);

        section.addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Clipping is disabled so the avatar edit icon, which overhangs mBottomAvatar, is not cut
        // off by this container.
        mBottomMainLayout = new RelativeLayout(getContext());
        mBottomMainLayout.setBackgroundResource(2130837731);
        mBottomMainLayout.setClipChildren(false);
        mBottomMainLayout.setClipToPadding(false);

        section.addView(mBottomMainLayout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The section is 46.5% of fullSize.y tall. For example, fullSize.y = 1000 gives 465px, and
        // the buttons sit at its bottom edge.
        params = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (fullSize.y * 0.465f));
        // mMainLayout receives id 1000 in init before initBottomLayout runs; without that id the
        // BELOW rule would have no anchor and the section would overlap the top strip.
        params.addRule(BELOW, mMainLayout.getId());
        params.leftMargin = (int) (fullSize.x * 0.015f);
        params.rightMargin = (int) (fullSize.x * 0.01f);
        params.topMargin = (int) (fullSize.y * 0.01f);
        addView(section, params);
    }

    /**
     * Инициализирует секцию города в области редактирования данных.
     */
    private void bottomTownInit() {
        // The town row is built the same way as the mayor row: the text starts from
        // FriendsManager.getTownName(), and an EditButton can later show the rename price.
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setGravity(Gravity.CENTER_VERTICAL);
        rl.setId(667);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        mBottomTownTitle = new TextView(getContext());
        mBottomTownTitle.setText(LocaleManager
                .localize("playerTownNameInfoField") + " ");
        mBottomTownTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (fullSize.y * 0.04f));
        mBottomTownTitle.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mBottomTownTitle.setTextColor(0xFFC54640);
        mBottomTownTitle.setId(555);
        ll.addView(mBottomTownTitle);

        mBottomTownText = new NewEditText(getContext());
        mBottomTownText.setPadding(0, 0, 0, 0);

        mBottomTownText.setCursorVisible(true);
        mBottomTownText.setEnabled(false);
        mBottomTownText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mBottomTownText.setBackgroundColor(0x0000000);
        mBottomTownText.setTextColor(0xFF505E81);
        mBottomTownText.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mBottomTownText.setText(FriendsManager.getTownName());
        mBottomTownText.setId(556);
        mBottomTownText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (fullSize.y * 0.04f));
        mBottomTownText.setSingleLine();
        mBottomTownText.setHorizontallyScrolling(true);

        ll.addView(mBottomTownText, (int) (DefaultWindow.mSize.x * 0.35),
                LayoutParams.WRAP_CONTENT);

        mBottomTownEdit = new EditButton(new Point(
                (int) (fullSize.y * 0.08f), (int) (fullSize.y * 0.08f)));
        // These params repeat the 8% of fullSize.y used to build the EditButton, so the slot and
        // the button have the same size.
        LayoutParams params = new LayoutParams((int) (fullSize.y * 0.08f),
                (int) (fullSize.y * 0.08f));
        params.addRule(ALIGN_PARENT_RIGHT);
        rl.addView(mBottomTownEdit, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        rl.addView(ll, params);

        mBottomDataTable.addView(rl, (int) (fullSize.x * 0.8),
                LayoutParams.WRAP_CONTENT);
        // This separator divides the town row from the mayor row; the rows appear in the order
        // their builders are called in initBottomLayout.
        addSeparator();
    }

    /**
     * Инициализирует кнопки редактирования данных.
     */
    private void buttonsInitialize(){
        // The row centres both buttons. Each is 30% of fullSize.x wide and 10% of fullSize.y tall,
        // and the cancel button is offset by fullSize.x / 20 (64px for a width of 1280).
        LinearLayout buttonRow = new LinearLayout(getContext());
        buttonRow.setGravity(Gravity.CENTER);
        mCommitButton = new SimpleButton(
                getContext());
        mCommitButton
                .setText(LocaleManager.localize("save"));
        mCommitButton.setTextColor(0xFF347C00);
        mCommitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                fullSize.y * 0.05f);
        // 0x000000 has zero alpha, so the text stroke is fully transparent.
        mCommitButton.setTextStrokeColor(0x000000);
        mCommitButton.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        buttonRow.addView(mCommitButton, (int) (fullSize.x * 0.3),
                (int) (fullSize.y * 0.1));

        mCancelButton = new SimpleButton(
                getContext());
        mCancelButton.setText(LocaleManager.localize("popupCancel"));
        mCancelButton.setTextColor(0xFFC54640);
        mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                fullSize.y * 0.05f);
        mCancelButton.setTextStrokeColor(0x000000);
        mCancelButton.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (fullSize.x * 0.3),
                (int) (fullSize.y * 0.1));
        params.leftMargin = fullSize.x / 20;
        buttonRow.addView(mCancelButton, params);

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_PARENT_BOTTOM);
        // The row is anchored to the bottom of mBottomMainLayout and also placed below the data
        // table, which therefore has to be added first.
        params2.addRule(BELOW, mBottomDataTable.getId());
        params2.addRule(CENTER_HORIZONTAL);
        mBottomMainLayout.addView(buttonRow, params2);
    }

    /**
     * Изменяет данные профиля и обрабатывает повторные переименования.
     */
    final void changeMyInfo() {

        //Проверка на то, были ли изменены данные
        final String mayor =
                mBottomMayorText.getText().toString()
                        .equals(FriendsManager.getUsername()) ? null :
                        mBottomMayorText.getText().toString();
        final String town =
                mBottomTownText.getText().toString()
                        .equals(FriendsManager.getTownName()) ? null :
                        mBottomTownText.getText().toString();
        final String login =
                mBottomNickText.getText().toString()
                        .equals(FriendsManager.getLogin()) ? null :
                        mBottomNickText.getText().toString();
        // -1 means the avatar is unchanged; update and the server request receive the same marker.
        final Integer avatar =
                avatarId[0] == FriendsManager.getAvatar() ? -1 : avatarId[0];

        // If all four values are unchanged, no confirmation dialog and no request are made.
        if(mayor == null
                && town == null
                && login == null
                && avatar == -1) {
            CustomWindow.createAttention(LocaleManager
                    .localize("nothingChanged"));
            return;
        }

        // Only town and mayor can reach this as "" in practice, because the commit click rejects
        // an empty login in checkField before calling this method.
        if("".equals(town) || "".equals(login) || "".equals(mayor)) {
            CustomWindow.createAttention(LocaleManager
                    .localize("fieldsRequired"));
            return;
        }

        //Проверка на то, сколько надо заплатить за изменение данных
        int cost = 0;
        if(mayor != null)
            cost += FriendsApi.getNameRc() > 2 ? 10 : 0;
        if(town != null)
            cost += FriendsApi.getTownRc() > 2 ? 10 : 0;

        //Сообщение для диалога, зависящее от кол-ва требуемых алмазов
        String messageText;
        // "@?" in the localized text is replaced by the price followed by an inline currency
        // image, for example "20" plus the img tag.
        if(cost > 0) {
            messageText = LocaleManager.localize(
                    "dataChangeConfirmation").replace(
                    "@?",
                    String.valueOf(cost) + "<img src='images/icons" +
                            "/money2.png'>");
        } else {
            //Изменение бесплатное: текст зависит от того, исчерпаны ли бесплатные переименования
            messageText =
                    FriendsApi.getNameRc() > 2
                            && FriendsApi.getTownRc() > 2
                        ?
                            LocaleManager.localize(
                            "areYouSureToChangeProfile")
                        :
                            LocaleManager.localize(
                            "dataChangeConfirmationFree");
        }
        Log.d("ChangeMyData", "cost = " + cost);
        // A final copy is needed so the anonymous handlers below can read the price.
        final int finalCost = cost;

        //Подверждение о замене
        CustomWindow.create(LocaleManager.localize
                ("attention"),
                messageText,
                CustomWindowButton.createList(
                        CustomWindowButton.OK(LocaleManager.localize("Yes")),
                        CustomWindowButton.CANCEL(LocaleManager.localize("No"))),
                new CustomWindowHandler() {
                    @Override
                    public void tap(int buttonIndex) {
                        // Index 0 is the first entry in createList, the Yes button; any other
                        // index closes the dialog without a request.
                        if(buttonIndex == 0) {
                            // Money is checked locally before any request is sent. If there is too
                            // little MONEY2, StatusChecker shows its out-of-money notice and
                            // nothing is sent.
                            if(finalCost > UserData.getInstance().getMoney2()) {
                                StatusChecker.check(
                                        new OperationResult("out of money",
                                                MoneyType.MONEY2), "");
                            }
                            else {
                                // Unchanged fields are sent as null and an unchanged avatar as -1,
                                // matching the markers computed above.
                                FriendsApi.updateProfile(
                                        login,
                                        avatar,
                                        mayor,
                                        town,
                                        new ResponseCallback() {
                                            @Override
                                            public void onFailed(String cause) {
                                                CustomWindow.create(
                                                        LocaleManager
                                                                .localize
                                                                        ("attention"),
                                                        LocaleManager
                                                                .localize
                                                                        ("connectionToServerFailed"),
                                                        CustomWindowButton.createList(
                                                                CustomWindowButton.OK),
                                                        null);
                                            }

                                            @Override
                                            public void onResponse(Object data) {
                                                // The price is only deducted after the server
                                                // confirms, and the new value is computed from the
                                                // balance at response time.
                                                if(finalCost != 0) {
                                                    SoundManager.loadSound(SoundEffect.PAY);
                                                    UserData.getInstance().setMoney2Safe
                                                            (UserData.getInstance().getMoney2()
                                                                    - finalCost);
                                                }
                                                // update switches to the UI thread itself, so it is
                                                // safe to call from this callback.
                                                update(login, mayor, town, avatar);
                                                // The counter is raised only after a successful
                                                // rename. For example, a counter going from 2 to 3
                                                // makes the next mayor rename cost 10, and the price
                                                // badge appears now rather than after the next
                                                // rename.
                                                if(mayor != null) {
                                                    FriendsApi.setNameRc(
                                                            FriendsApi.getNameRc()+1);
                                                    Log.d("ChangeMyData", "RenamesCount = " +
                                                            FriendsApi.getNameRc());

                                                    if(FriendsApi.getNameRc()>2
                                                            && !mMayorCostShown) {
                                                        mBottomMayorEdit.showCost(10,
                                                                MoneyType.MONEY2);
                                                        mMayorCostShown = true;
                                                    }
                                                }
                                                if(town != null) {
                                                    FriendsApi.setTownRc(
                                                            FriendsApi.getTownRc()+1);
                                                    Log.d("ChangeMyData", "RenamesTownCount = " +
                                                            FriendsApi.getTownRc());

                                                    if(FriendsApi.getTownRc()>2
                                                            && !mTownCostShown) {
                                                        mBottomTownEdit.showCost(10,
                                                                MoneyType.MONEY2);
                                                        mTownCostShown = true;
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    /**
     * Обрезает никнейм.
     */
    final void cutLogin() {
        // Lowercases with Locale.ROOT, so the result does not depend on the device language, then
        // strips leading and trailing spaces; other whitespace is kept. For example, "  Ab "
        // becomes "  ab ", then "ab ", then "ab".
        String login = mBottomNickText.getText().toString();
        login = login.toLowerCase(Locale.ROOT);
        while (login.length() > 0 && login.charAt(0) == ' ')
            login = login.substring(1);
        int last = login.length() - 1;
        while (last >= 0 && login.charAt(last) == ' ')
            login = login.substring(0, last--);
        final String inLogin = login;
        // When the caller is already on the UI thread, runOnUiThread runs this at once. The commit
        // click relies on this, because it reads the field again immediately after this call.
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomNickText.setText(inLogin);
            }
        });
    }

    /**
     * Any exception yields null, whether from an index outside Avatar.values() or from a missing
     * or unreadable asset, so callers must check for null. init does this before setting the
     * photo.
     */
    public static Bitmap getAvatar(int avatarIndex) {
        Bitmap result = null;
        try {
            result = decodeAsset(Avatar.values()[avatarIndex].getPath());
        } catch (Exception e) {
            // без картинки аватара возвращается null
        }
        return result;
    }

    private static Bitmap decodeAsset(String path) throws IOException {
        // Loads through the activity singleton's AssetManager, so
        // BigBusinessActivity.getInstance() must already be set when this runs.
        InputStream in = BigBusinessActivity.getInstance().getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private void init(Context context, Point size) {
        // The copy is taken before the next line scales size.y, so fullSize keeps the original
        // height. For example, 1280x1000 stays in fullSize while mSize becomes 1280x200, because
        // the compound assignment truncates 200.0 back to int.
        fullSize = new Point(size.x, size.y);
        size.y *= 0.2f;
        mSize = new Point(size);
        mMainLayout = new RelativeLayout(context);
        addView(mMainLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mMainLayout.setBackgroundResource(2130837761);
        ((RelativeLayout.LayoutParams) mMainLayout.getLayoutParams()).leftMargin = (int) (size.x * 0.01f);
        ((RelativeLayout.LayoutParams) mMainLayout.getLayoutParams()).rightMargin = (int) (size.x * 0.005f);
        ((RelativeLayout.LayoutParams) mMainLayout.getLayoutParams()).topMargin = (int) (size.y * 0.05f);
        mPhotoLayout = new RelativeLayout(context);
        // The photo frame is a square of 17% of the width, for example 217px for a width of 1280,
        // and is pinned to the strip's top-left corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (size.x * 0.17f), (int) (size.x * 0.17f));
        params.leftMargin = (int) (size.x * 0.003f);
        params.topMargin = (int) (size.y * 0.03f);
        params.addRule(ALIGN_PARENT_LEFT, TRUE);
        params.addRule(ALIGN_PARENT_TOP, TRUE);
        mPhotoLayout.setBackgroundResource(2130837762);
        mPhoto = new ImageView(context);
        mPhotoLayout.addView(mPhoto,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // If the avatar bitmap cannot be loaded, the ImageView is left empty and only the frame
        // background shows.
        Bitmap photo = getAvatar(FriendsManager.getAvatar());
        if (photo != null) mPhoto.setImageBitmap(photo);

        // Clipping is turned off on both the frame and the strip so the level star, pushed right
        // by a negative margin, can overhang the photo frame.
        mPhotoLayout.setClipChildren(false);
        mPhotoLayout.setClipToPadding(false);
        mMainLayout.setClipChildren(false);
        mMainLayout.setClipToPadding(false);
        // initCenter places the town title RIGHT_OF this id, so it must be set before initCenter
        // runs.
        mPhotoLayout.setId(1);
        mMainLayout.addView(mPhotoLayout, params);
        mLevelStar = new RelativeLayout(context);
        mLevelStar.setBackgroundResource(2130837630);
        params = new RelativeLayout.LayoutParams(
                (int) (size.x * 0.07f), (int) (size.x * 0.07f));
        // The star is 7% of the width and is pulled 4% past the frame's right edge, for example
        // 89px wide with 51px of overhang at a width of 1280.
        params.rightMargin = -(int) (size.x * 0.04f);
        params.addRule(ALIGN_PARENT_RIGHT, TRUE);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        mPhotoLayout.addView(mLevelStar, params);

        mLevelText = new TextView(context);
        mLevelText.setText(String.valueOf(UserData
                .getInstance().getLevel()));
        mLevelText.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (size.y * 0.19f));
        mLevelText.setTextColor(0xFFAA0000);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (size.x * 0.01f);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        mLevelStar.addView(mLevelText, params);
        // bottomPartInit places the editing section BELOW this id, which is why it is set before
        // initBottomLayout is called.
        mMainLayout.setId(1000);

        initCenter(context, size);
        initBottomLayout();
    }

    /**
     * The order is required: bottomPartInit creates mBottomMainLayout, the avatar sets the id the
     * table aligns to, the table must exist before its rows, and buttonsInitialize anchors below
     * the table. listenersInitialize comes last because it attaches to controls created by the
     * earlier steps.
     */
    private void initBottomLayout(){
        bottomPartInit();
        bottomAvatarInit();
        bottomDataTableInitialize();
        bottomTownInit();
        bottomMayorInit();
        bottomLoginInit();
        buttonsInitialize();
        listenersInitialize();
    }

    /**
     * Builds the text and statistics of the top strip. Each view gets a small numeric id that
     * later views use in their RIGHT_OF, BELOW and ALIGN rules, so the views must be added in this
     * order.
     */
    private void initCenter(Context context, Point size){
        mLandTitle = new TextView(context);
        mLandTitle.setId(3);
        mLandTitle.setText(LocaleManager
                .localize("playerTownNameInfoField") + " ");
        mLandTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (size.y * 0.22f));
        mLandTitle.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mLandTitle.setTextColor(0xFFA95C28);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP, TRUE);
        params.addRule(RIGHT_OF, mPhotoLayout.getId());
        params.leftMargin = (int) (size.x * 0.02f);
        mMainLayout.addView(mLandTitle, params);

        mLandText = new TextView(context);
        mLandText.setId(5);
        mLandText.setText(FriendsManager.getTownName());
        mLandText.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mLandText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (size.y * 0.22f));
        mLandText.setTextColor(0xFF556785);
        mLandText.setGravity(Gravity.CENTER);
        mLandText.setMaxLines(1);
        // Both name texts are capped at one line and 60% of the strip width, so a long name cannot
        // push the strip wider.
        mLandText.setMaxWidth((int) (size.x * 0.6));
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RIGHT_OF, mLandTitle.getId());
        params.addRule(ALIGN_TOP, mLandTitle.getId());
        mMainLayout.addView(mLandText, params);

        mMayorTitle = new TextView(context);
        mMayorTitle.setText(LocaleManager.localize("mayor") + " ");
        mMayorTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (size.y * 0.22f));
        mMayorTitle.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mMayorTitle.setTextColor(0xFFA95C28);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_LEFT, mLandTitle.getId());
        params.topMargin = (int) (size.y * 0.07f);
        params.addRule(BELOW, mLandTitle.getId());
        mMainLayout.addView(mMayorTitle, params);
        // The id is set after addView, but the views that refer to it are added afterwards, and
        // RelativeLayout resolves rules at layout time, so the order still works.
        mMayorTitle.setId(2);

        mMayorText = new TextView(context);
        mMayorText.setText(FriendsManager.getUsername());
        mMayorText.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mMayorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (size.y * 0.22f));
        mMayorText.setTextColor(0xFF556785);
        mMayorText.setMaxLines(1);
        mMayorText.setMaxWidth((int) (size.x * 0.6));
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RIGHT_OF, mMayorTitle.getId());
        params.addRule(ALIGN_TOP, mMayorTitle.getId());
        mMainLayout.addView(mMayorText, params);
        mMayorText.setId(4);

        mLikesImg = new ImageView(context);
        mLikesImg.setImageResource(2130837583);
        params = new RelativeLayout.LayoutParams((int) (size.y * 0.3f),
                (int) (size.y * 0.3f));
        params.addRule(ALIGN_LEFT, mMayorTitle.getId());
        params.addRule(BELOW, mMayorTitle.getId());
        params.topMargin = (int) (size.y * 0.07f);
        mMainLayout.addView(mLikesImg, params);
        mLikesImg.setId(6);

        mLikesText = new TextView(context);
        mLikesText.setText(String.valueOf(FriendsManager.getLikes()));
        mLikesText.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        mLikesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (size.y * 0.2f));
        mLikesText.setTextColor(0xFFBB6531);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (size.y * 0.03f);
        params.addRule(RIGHT_OF, mLikesImg.getId());
        params.addRule(ALIGN_TOP, mLikesImg.getId());
        mMainLayout.addView(mLikesText, params);
        mLikesText.setId(7);

        // The raw display height is turned into a base size for the info row: 480 or less gives
        // height / 5 (480 becomes 96), and anything larger becomes 96, so the value is never above
        // 96.
        int height = BigBusinessActivity.getInstance().getWindowManager().
                getDefaultDisplay()
                .getHeight();
        if(height <= 480) height /= 5;
        else height = 96;
        // infoInit also assigns the three count fields, so it must run before they are filled
        // below.
        LinearLayout infoLayout = infoInit(height);

        // The row is height / 3.1 tall, for example 96 / 3.1 ≈ 30.97, truncated to 30px.
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (height / 3.1));
        params.addRule(BELOW, mMayorTitle.getId());
        params.addRule(RIGHT_OF, mMayorTitle.getId());
        params.topMargin = (int) (size.y * 0.07f);
        params.leftMargin = (int)(size.x * 0.02f);
        mMainLayout.addView(infoLayout, params);

        UserMap.getInstance().getPopulationManager();
        // populationCount is filled here with the value from UserData, and the shop and production
        // counts come from the loop below.
        populationCount.setText(String.valueOf(UserData.getInstance().getPopulation()));
        int shops = 0;
        int production = 0;
        for (Map.Entry<Integer, PlacedBuilding> b
                : UserMap.getInstance().getObjects().entrySet()) {
            // A shop counts toward shops. A production building counts toward production only
            // when it is no shop, so no building is counted in both.
            if(b.getValue().getElement().getConfig().isEntertainment()) shops++;
            if(b.getValue().getElement().getConfig().isProduction() &&
                    !b.getValue().getElement().getConfig().isEntertainment())
                production++;
        }
        // Counts are formatted by string concatenation; an empty map leaves both at 0.
        shopsCount.setText(""+shops);
        productionCount.setText(""+production);
    }

    private void listenersInitialize(){
        // Each edit click enables the matching field, focuses it, moves the cursor to the end and
        // forces the soft keyboard open. The InputMethodManager is null-checked before use.
        mBottomTownEdit
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBottomTownText.setEnabled(true);
                        mBottomTownText.requestFocus();
                        mBottomTownText.setSelection(mBottomTownText
                                .getText().length());
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(
                                        getContext().INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.showSoftInput(mBottomTownText,
                                    InputMethodManager.SHOW_FORCED);
                    }
                });

        mBottomMayorEdit
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBottomMayorText.setEnabled(true);
                        mBottomMayorText.requestFocus();
                        mBottomMayorText.setSelection(mBottomMayorText
                                .getText().length());
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(
                                        getContext().INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.showSoftInput(mBottomMayorText,
                                    InputMethodManager.SHOW_FORCED);
                    }
                });

        mBottomNickEdit
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBottomNickText.setEnabled(true);
                        mBottomNickText.requestFocus();
                        mBottomNickText.setSelection(mBottomNickText
                                .getText().length());
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(
                                        getContext().INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.showSoftInput(mBottomNickText,
                                    InputMethodManager.SHOW_FORCED);
                    }
                });

        // Both the edit icon and the avatar image open the same picker with the same avatarId
        // holder, so either path feeds the value that save reads.
        mBottomAvatarEdit
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SelectAvatarWindow.getInstance().show(
                                mBottomAvatar,
                                avatarId);
                    }
                });

        mBottomAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectAvatarWindow.getInstance().show(mBottomAvatar,
                        avatarId);
            }
        });

        mCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection this click does nothing: TYPE_MOBILE is 0, the value that
                // getNetworkTypeChecked gives then.
                if (BigBusinessActivity
                        .getInstance().getNetworkTypeChecked()
                        != ConnectivityManager.TYPE_MOBILE) {
                    // The login is normalized first so that checkField and the comparison below
                    // both see the lowercased, trimmed text.
                    cutLogin();
                    int fieldError = checkField();
                    if (fieldError == 0) {
                        // If the normalized login equals the stored one, the availability request
                        // is skipped and the save proceeds at once.
                        final String inLogin = mBottomNickText.getText()
                                .toString().toLowerCase(Locale.ROOT);
                        if (inLogin.equals(FriendsManager.getLogin()))
                            changeMyInfo();
                        else
                            FriendsApi.checkLogin(inLogin,
                                    new ResponseCallback() {
                                        // The failure cause is not inspected; any failure of
                                        // checkLogin shows the login-taken notice.
                                        @Override
                                        public void onFailed(String cause) {
                                            BigBusinessActivity
                                                    .getInstance()
                                                    .runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    CustomWindow
                                                                            .createAttention(EnterLoginRegistration.LOGIN_ALREADY_USED);
                                                                }
                                                            });
                                        }

                                        @Override
                                        public void onResponse(Object data) {
                                            // Both callbacks hop back to the UI thread before
                                            // touching windows or fields, since changeMyInfo reads
                                            // the EditText contents and opens a dialog.
                                            BigBusinessActivity
                                                    .getInstance()
                                                    .runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    changeMyInfo();
                                                                }
                                                            });
                                        }
                                    });
                    } else {
                        // The codes follow checkField: 1 for an empty login and 2 for a character
                        // outside the allowed set; other values show nothing.
                        switch (fieldError) {
                            case 1:
                                CustomWindow
                                        .createAttention(EnterLoginRegistration.EMPTY_FIELD);
                                break;
                            case 2:
                                CustomWindow
                                        .createAttention(EnterLoginRegistration.WRONG_CHAR_IN_LOGIN);
                                break;

                        }
                    }
                }
            }
        });

        mCancelButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel restores the three texts, avatarId[0] and the avatar background
                        // from FriendsManager, so a following save finds nothing changed.
                        BigBusinessActivity.getInstance()
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBottomMayorText
                                                .setText(FriendsManager
                                                        .getUsername());
                                        mBottomTownText
                                                .setText(FriendsManager
                                                        .getTownName());
                                        mBottomNickText
                                                .setText(FriendsManager
                                                        .getLogin());
                                        avatarId[0] = FriendsManager.getAvatar();
                                        mBottomAvatar
                                                .setBackgroundDrawable(
                                                        new BitmapDrawable(
                                                                Avatar.values()[FriendsManager
                                                                        .getAvatar()]
                                                                        .getBitmap()));
                                    }
                                });

                    }
                });

        // Counters already above 2 at build time mean the next rename is paid, so the price is
        // shown now and the flag stops onResponse from adding it a second time.
        if(FriendsApi.getNameRc() > 2) {
            mBottomMayorEdit.showCost(10,
                    MoneyType.MONEY2);
            mMayorCostShown = true;
        }
        if(FriendsApi.getTownRc() > 2) {
            mBottomTownEdit.showCost(10,
                    MoneyType.MONEY2);
            mTownCostShown = true;
        }
    }

    /**
     * avatarIndex == -1 and null arguments mean unchanged. The view and FriendsManager are written together
     * on the UI thread. The login has no view in the top strip, so only FriendsManager gets it.
     */
    final void update(final String login, final String mayorName,
                      final String townName,
                      final int avatarIndex) {
        // Each part is written only when its marker says it changed. The avatar index must be a
        // valid Avatar ordinal, because it is used to index Avatar.values() directly.
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (avatarIndex != -1) {
                    mPhoto.setImageBitmap(Avatar.values()[avatarIndex].getBitmap());
                    FriendsManager.setAvatar(avatarIndex);
                }
                if (mayorName != null) {
                    mMayorText.setText(mayorName);
                    FriendsManager.setUsername(mayorName);
                }
                if (townName != null) {
                    mLandText.setText(townName);
                    FriendsManager.setTownName(townName);
                }
                if (login != null)
                    FriendsManager.setLogin(login);
            }
        });
    }

    /**
     * Проверяет правильность введенных данных.
     *
     * @return 1 - ошибка - поле пустое, 2 - ошибка - в логине содержатся
     * недопустимые знаки, 0 - ошибок нет.
     */
    public int checkField() {
        // The check runs on the lowercased text, so uppercase Latin letters pass. The allowed set
        // is a to z, 0 to 9, '-', ' ' and '_'. For example, "ab_c" gives 0, "" gives 1 and "abc!"
        // gives 2.
        String check = mBottomNickText.getText().toString()
                .toLowerCase(Locale.ROOT);
        ArrayList<Character> chars = new ArrayList<Character>();
        char[] listLogin = check.toCharArray();
        for (char c = 'a'; c <= 'z'; c++)
            chars.add(c);
        for (char c = '0'; c <= '9'; c++)
            chars.add(c);
        chars.add('-');
        chars.add(' ');
        chars.add('_');
        // An empty string skips the loop and returns 1. Otherwise the first character not in the
        // set returns 2 immediately.
        if (!(check.length() == 0)) {
            for (int i = 0; i < check.length(); i++) {
                if (!chars.contains(listLogin[i]))

                    return 2; // В логине содержатся недопустимые знаки.
            }
        } else
            return 1; // Поле пустое.
        return 0; // Все поля верны.
    }

    /**
     * Builds a horizontal row of production, shop and population icons, each followed by its
     * count, and stores the three count views in the instance fields as a side effect. It reads
     * mSize, so it must run after init has set it.
     */
    public LinearLayout infoInit(int size) {
        LinearLayout ll = new LinearLayout(BigBusinessActivity.getInstance());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        // Spacing is derived from the size argument: with 96 the right padding is 5px, the gaps
        // before the icons are 10px and the gaps before the counts are 3px.
        ll.setPadding(0,0,size/17,0);

        ImageView productionIcon = new ImageView(BigBusinessActivity.getInstance());
        ImageView shopIcon = new ImageView(BigBusinessActivity.getInstance());
        ImageView populationIcon = new ImageView(BigBusinessActivity.getInstance());

        // All three icons are decoded in one try, so an IOException on one leaves the following
        // icons without an image and is only logged.
        try {
            productionIcon.setImageBitmap(decodeAsset("UI/images/tabs/icons/ico_factory.png"));
            shopIcon.setImageBitmap(decodeAsset("UI/images/tabs/icons/ico_cart.png"));
            populationIcon.setImageBitmap(decodeAsset("UI/images/icons/ico_bonus_population.png"));
        } catch (IOException e) {
            Log.e("Error", "Can't set image to ImageView.", e);
        }

        productionCount = new StrokeTextView(BigBusinessActivity.getInstance());
        productionCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (mSize.y * 0.2f));
        productionCount.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        productionCount.setTextColor(0xFF674B34);
        productionCount.setStrokeColor(0xFFFFFFFF);

        shopsCount = new StrokeTextView(BigBusinessActivity.getInstance());
        shopsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (mSize.y * 0.2f));
        shopsCount.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        shopsCount.setTextColor(0xFF674B34);
        shopsCount.setStrokeColor(0xFFFFFFFF);

        populationCount = new StrokeTextView(BigBusinessActivity.getInstance());
        populationCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (mSize.y * 0.2f));
        populationCount.setTypeface(FontManager
                .getTypeface(FontManager.FontEnum.TAHOMABOLD));
        populationCount.setTextColor(0xFF674B34);
        populationCount.setStrokeColor(0xFFFFFFFF);

        // Each icon is 35% of mSize.y tall, with its width following the bitmap's aspect ratio.
        // For example, with mSize.y = 200 the height is 70, and a 64x48 bitmap gives an aspect of
        // 1.333 and a width of 93.
        float aspect = (float)productionIcon.getDrawable().getIntrinsicWidth() / productionIcon.getDrawable().getIntrinsicHeight();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The production icon and its count get no left margins, so the row starts flush and only
        // the shop and population groups are spaced by size / 9.
        ll.addView(productionIcon, (int) (aspect * (mSize.y * 0.35f)), (int) (mSize.y * 0.35f));
        ll.addView(productionCount, params);

        aspect = (float)shopIcon.getDrawable().getIntrinsicWidth() / shopIcon.getDrawable().getIntrinsicHeight();
        params = new LayoutParams((int) (aspect * (mSize.y * 0.35f)), (int) (mSize.y * 0.35f));
        params.leftMargin = size/9;
        ll.addView(shopIcon, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = size/30;
        ll.addView(shopsCount, params);

        aspect = (float) populationIcon.getDrawable().getIntrinsicWidth() / populationIcon.getDrawable().getIntrinsicHeight();
        params = new LayoutParams((int) (aspect * (mSize.y * 0.35f)), (int) (mSize.y * 0.35f));
        params.leftMargin = size/9;
        ll.addView(populationIcon, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = size/30;
        ll.addView(populationCount, params);

        // The row is returned without a parent; initCenter attaches it under the mayor title.
        return ll;
    }
}
