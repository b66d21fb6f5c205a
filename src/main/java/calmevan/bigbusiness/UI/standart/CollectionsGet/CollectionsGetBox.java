/*
 * Renders one building card in the collection purchase list: its name, picture and lock state,
 * plus either its prices or a button that jumps to an already placed copy. create inflates the
 * layout, sizes every part as a fraction of the size passed to the constructor, then fills it
 * through changeItem with the element the constructor stored; later calls to changeItem reuse the
 * same views. fillMoney relies on the Back width set in create, and click acts on the element most
 * recently passed to changeItem.
 */
package calmevan.bigbusiness.UI.standart.CollectionsGet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.windows.Shop.HouseInfoWindow;
import calmevan.bigbusiness.UI.HUD.windows.collections.CollectionsWindow;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.UI.test.PBox;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.elements.Element;
import calmevan.bigbusiness.gamelogic.logic.PlacedBuilding;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.logic.UserMap;
import calmevan.bigbusiness.locale.LocaleManager;

public class CollectionsGetBox extends PBox {
    /**
     * Screen area used for all proportional sizes in create.
     */
    private Point mSize;

    private RelativeLayout Back;
    private RelativeLayout Green;
    private RelativeLayout Gold;
    private RelativeLayout GoButton;

    private ImageView Image;
    private ImageView Money1Ico;
    private ImageView Money2Ico;
    private ImageView Locked;

    private TextView Name;
    private TextView Money1;
    private TextView Money2;
    private TextView GoBtnText;

    private StrokeTextView Size;

    private RelativeLayout Blink;
    private LinearLayout Buttons;

    private boolean tutorbox;
    /**
     * Element shown last; click reads it, so changeItem must have run (create does this) before
     * the card can be tapped.
     */
    private Object currentItem;

    public CollectionsGetBox(Point size, Element element) {
        mSize = size;
        item = element;
    }

    /**
     * Lays out the two price panels from two amounts, where zero hides that panel. With a Back
     * width of 250 px, two non-zero amounts give Gold 150 px and Green 92 px; a single non-zero
     * amount widens its panel to 225 px; both zero shows Gold alone, 225 px wide, with the
     * localized free label.
     */
    private void fillMoney(int money1, int money2, boolean isLocked) {
        if (money1 == 0) {
            Gold.setVisibility(View.GONE);
            Green.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.9f);
        } else {
            Gold.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.6f);

            if (Gold.getVisibility() == View.GONE) {
                Gold.setVisibility(View.VISIBLE);
            }
            Money1.setText(String.valueOf(money1));
        }


        if (money2 == 0) {
            Green.setVisibility(View.GONE);
            Gold.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.9f);
            if (money1 == 0) {
                Gold.setVisibility(View.VISIBLE);
                Money1.setText(LocaleManager.localize("free"));
            }
        } else {
            if (money1 > 0) {
                Green.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.37f);
            }
            if (Green.getVisibility() == View.GONE) {
                Green.setVisibility(View.VISIBLE);
            }

            Money2.setText(String.valueOf(money2));
        }

        // Both backgrounds are reset to full opacity first, because the alpha set on these
        // Drawables stays from the previous item when the card is reused.
        Green.getBackground().setAlpha(255);
        Gold.getBackground().setAlpha(255);

        // When locked, priced panels are dimmed to alpha 136 of 255. If both prices exist only
        // Gold is dimmed, a single price dims its own panel, and the free case dims Gold.
        if (isLocked) {
            if (money1 > 0 && money2 > 0) {
                Gold.getBackground().setAlpha(136);
                Green.getBackground().setAlpha(255);
            } else {
                if (money1 > 0) {
                    Gold.getBackground().setAlpha(136);

                }
                if (money2 > 0) {
                    Green.getBackground().setAlpha(136);

                }
            }
            if (money1 == 0 && money2 == 0) {
                Gold.getBackground().setAlpha(136);
            }
        } else {
            if (money1 > 0) {
                Gold.getBackground().setAlpha(255);

            }
            if (money2 > 0) {
                Green.getBackground().setAlpha(255);

            }
        }
    }

    /**
     * Close failures are logged rather than thrown, so calling this from a finally block cannot
     * replace an earlier exception; a null stream is ignored.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.d("SystemError", "", e);
            }
        }
    }

    @Override
    public void changeItem(Object item) {
        currentItem = item;
        Name.setText(((Element) currentItem).getName());

        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            // The picture asset is chosen by element index: index 12 loads UI/images/house/12.jpg.
            stream = BigBusinessActivity.getInstance().getAssets().open("UI/images/house/" + ((Element) currentItem).getIndex() + ".jpg");
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.d("SystemError", "", e);
        } finally {
            closeQuietly(stream);
            // Resetting to null stops the fallback branch's finally from closing the first stream
            // again when opening the fallback asset fails.
            stream = null;
        }

        // If the house picture is missing or cannot be decoded, the arrow pointer asset is shown;
        // if that also fails, the view keeps whatever image it had.
        if (bitmap != null) {
            Image.setImageBitmap(bitmap);
        } else {
            try {
                stream = BigBusinessActivity.getInstance().getAssets().open("UI/images/arrow_pointer.png");
                Image.setImageDrawable(Drawable.createFromStream(stream, null));

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(stream);
            }
        }

        // The card is locked when the element's minimum level is above the player's level: minimum
        // 5 at level 4 locks it, while level 5 unlocks it.
        if (((Element) currentItem).getConfig().getMinLevel() > UserData.getInstance().getLevel()) {
            Back.setBackgroundResource(R.drawable.icobackgroundlocked);
            Locked.setImageResource(R.drawable.lock);
            if (Locked.getVisibility() == View.GONE) {
                Locked.setVisibility(View.VISIBLE);
            }
        } else {
            Back.setBackgroundResource(R.drawable.icobackgroundok);
            if (Locked.getVisibility() == View.VISIBLE) {
                Locked.setVisibility(View.GONE);
            }
        }
        // If the player already owns at least one building of this type, both prices are hidden
        // and the go button is shown; otherwise the prices are shown, dimmed when locked.
        if (UserMap.getInstance().getObjectsOfType(((Element) currentItem).getIndex()).size() != 0) {
            Green.setVisibility(View.GONE);
            Gold.setVisibility(View.GONE);

            GoButton.setVisibility(View.VISIBLE);
        } else {
            GoButton.setVisibility(View.GONE);
            fillMoney(((Element) currentItem).getConfig().getMoney2(), ((Element) currentItem).getConfig().getMoney1(), ((Element) currentItem).getConfig().getMinLevel() > UserData.getInstance().getLevel());
        }
    }

    @Override
    public boolean click() {
        if (UserMap.getInstance().getObjectsOfType(((Element) currentItem).getIndex()).size() != 0) {
            // Owned case: all windows close, the camera centres on the first placed copy and every
            // copy shows a pointer. The list cannot be empty here because the same query was just
            // found non-empty.
            BigBusinessActivity.getInstance().closeAllWindows();
            ArrayList<PlacedBuilding> list = UserMap.getInstance().getObjectsOfType(((Element) currentItem).getIndex());
            list.get(0).getView().centerCamera();
            for (PlacedBuilding building : list) {
                building.getView().showPointer();
            }
            CollectionsWindow.destroy();

            CollectionsGetWindow.getInstance().dismiss();
            return true;
        } else {
            // Not owned: the house info window opens, and the callback passed to it dismisses this
            // collection window.
            HouseInfoWindow.create((Element) currentItem, new Runnable() {
                @Override
                public void run() {
                    CollectionsGetWindow.getInstance().dismiss();
                }
            });
        }
        return true;
    }


    @Override
    public void startBlink() {
    }

    @Override
    public void stopBlink() {
    }

    @Override
    public View create() {
        // Every size below derives from mSize, so the card scales with the area it was given. Back
        // is 25% by 52.5% of that area: 1000x600 gives 250x315 px.
        RelativeLayout view = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.collection_box, null);

        Blink = (RelativeLayout) view.findViewById(R.id.Blink);
        Blink.getLayoutParams().width = (int) (mSize.x * 0.3f);
        Blink.getLayoutParams().height = (int) (mSize.y * 0.59f);
        ((RelativeLayout.LayoutParams) Blink.getLayoutParams()).topMargin = (int) (-mSize.y * 0.014f);

        Back = (RelativeLayout) view.findViewById(R.id.Back);
        Back.getLayoutParams().height = (int) (mSize.y * 0.525f);
        Back.getLayoutParams().width = (int) (mSize.x * 0.25f);
        RelativeLayout.LayoutParams tmp = (RelativeLayout.LayoutParams) Back.getLayoutParams();
        tmp.leftMargin = tmp.rightMargin = (int) (mSize.x * 0.012f);
        tmp.topMargin = (int) (mSize.y * 0.015f);

        Buttons = (LinearLayout) view.findViewById(R.id.Buttons);
        ((RelativeLayout.LayoutParams) Buttons.getLayoutParams()).bottomMargin = (int) (mSize.y * 0.01f);

        Green = (RelativeLayout) view.findViewById(R.id.Green);
        Gold = (RelativeLayout) view.findViewById(R.id.Gold);

        // Both price panels share one height, a tenth of mSize.y; the widths set here are only
        // starting values that fillMoney may replace.
        Green.getLayoutParams().height = Gold.getLayoutParams().height = (int) (mSize.y * 0.1f);
        Green.getLayoutParams().width = (int) (mSize.x * 0.1f);
        Gold.getLayoutParams().width = (int) (mSize.x * 0.15f);

        Name = (TextView) view.findViewById(R.id.Name);
        Name.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
        Name.getLayoutParams().height = (int) (Back.getLayoutParams().height * 0.2f);

        Image = (ImageView) view.findViewById(R.id.Img);

        Money1 = (TextView) view.findViewById(R.id.Money1);
        Money1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
        Money2 = (TextView) view.findViewById(R.id.Money2);
        Money2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
        Money1.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        Money2.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));

        Money1Ico = (ImageView) view.findViewById(R.id.Money1Ico);
        Money2Ico = (ImageView) view.findViewById(R.id.Money2Ico);
        // The aspect ratio comes from the first money icon's drawable and is applied to both
        // icons. With a 600 px tall area the icons are 54 px tall, 90% of the 60 px panel.
        float ratio = (float) Money1Ico.getDrawable().getIntrinsicWidth() / Money1Ico.getDrawable().getIntrinsicHeight();

        Money1Ico.getLayoutParams().height = Money2Ico.getLayoutParams().height = (int) (Green.getLayoutParams().height * 0.9f);
        Money1Ico.getLayoutParams().width = Money2Ico.getLayoutParams().width = (int) (ratio * Money1Ico.getLayoutParams().height);
        ((RelativeLayout.LayoutParams) Money1Ico.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) Money2Ico.getLayoutParams()).rightMargin = (int) (-mSize.x * 0.005f);
        // The left padding is 1.5% of mSize.x minus the icon width, so it is negative whenever the
        // icon is wider than that: a 1000 px wide area and a 54 px wide icon give 15 - 54 = -39
        // px.
        Money1.setPadding((int) (-Money1Ico.getLayoutParams().width + mSize.x * 0.015f), 0, 0, 0);
        Money2.setPadding((int) (-Money2Ico.getLayoutParams().width + mSize.x * 0.015f), 0, 0, 0);

        Locked = (ImageView) view.findViewById(R.id.Locked);
        Locked.getLayoutParams().width = Locked.getLayoutParams().height = (int) (mSize.x * 0.05f);
        RelativeLayout.LayoutParams lockedParams = (RelativeLayout.LayoutParams) Locked.getLayoutParams();
        lockedParams.topMargin = (int) (mSize.y * 0.13f);
        lockedParams.rightMargin = (int) (mSize.x * 0.021f);
        Image.getLayoutParams().width = (int) (Back.getLayoutParams().width * 0.9f);
        // The picture is 90% of Back's width, and its height is that width times the fixed factor:
        // a 250 px Back gives a picture 225 px wide and 277 px tall.
        Image.getLayoutParams().height = (int) (Image.getLayoutParams().width * 1.2335767f);
        Size = (StrokeTextView) view.findViewById(R.id.Size);
        Size.setTextColor(Color.WHITE);
        Size.setStrokeColor(0xFF83B602);
        Size.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.08f);
        Size.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));

        // The outline is 20% of the text size, read back after it is set: a 48 px size gives a 9
        // px stroke.
        Size.setStrokeTextWidth((int) (Size.getTextSize() * 0.2f));
        ((RelativeLayout.LayoutParams) Size.getLayoutParams()).topMargin = (int) (Back.getLayoutParams().height * 0.58f);


        Name.setPadding((int) (mSize.x * 0.01f), 0, (int) (mSize.x * 0.01f), 0);
        GoButton = (RelativeLayout) view.findViewById(R.id.GoButton);
        GoBtnText = (TextView) view.findViewById(R.id.GoBtnText);
        GoButton.getLayoutParams().width = (int) (mSize.x * 0.2f);
        GoButton.getLayoutParams().height = (int) (mSize.y * 0.09f);
        GoBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize.y * 0.04f);
        GoBtnText.setText(LocaleManager.localize("goto"));

        // The card is filled before it is returned, using the element passed to the constructor.
        changeItem(item);
        return view;
    }

    @Override
    public PBox createTag() {
        return null;
    }
}
