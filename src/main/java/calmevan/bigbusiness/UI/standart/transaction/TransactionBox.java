/*
 * Builds one tappable row of a bank purchase list as a RelativeLayout, placing every text and icon
 * at fixed fractions of the given row size. The constructor stores the offer values, sets the
 * background, and then picks one of two layouts by the multiplier. A multiplier above 1 gets a
 * badge and stacked pairs of base and multiplied amounts, and anything else gets single-line
 * amounts. Both layouts add the bonus views only for a non-zero bonus, and both end with a
 * localized "for" label, the price and a dollar sign. A tap starts a purchase by row index and
 * closes the shared transaction window, but only while the activity's network check value is
 * non-zero.
 */
package calmevan.bigbusiness.UI.standart.transaction;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calmevan.network.bank.BankPurchases;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.StrokeTextView;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;

public class TransactionBox extends RelativeLayout{

    /**
     * Selects the icon drawable and, on click, buyMoney1 for MONEY1 or buyMoney2 for any other
     * value.
     */
    MoneyType moneyType;
    /**
     * Passed unchanged to the purchase call on click, and TransactionWindow supplies the row
     * position here.
     */
    int index;
    private int amount;
    private int bonus;
    private float price;
    /**
     * Offer multiplier, which chooses the layout and scales the displayed amounts in the share
     * layout.
     */
    private int multiply;
    /**
     * Row width in x and height in y, in pixels, from which every view size, text size and left
     * margin below is derived.
     */
    private Point size;

    public TransactionBox(int index, MoneyType moneyType, int amount, int bonus, float price, int xn, Point size) {
        super(BigBusinessActivity.getInstance());
        this.moneyType = moneyType;
        this.amount = amount;
        this.bonus = bonus;
        this.price = price;
        this.multiply = xn;
        // A copy, so later changes to the caller's Point cannot alter the sizes read here.
        this.size = new Point(size);
        this.index = index;

        backgroundInitialize();
        // A multiplier of 1 or less, including 0, takes the simple layout, and for example xn = 2
        // takes the share layout.
        if(multiply > 1)
            shareTransactionBoxInitialize();
        else
            simpleTransactionBoxInitialize();

        // The listener goes on the whole row, so a tap anywhere on the box triggers the purchase.
        clickInitialize();
    }

    private void backgroundInitialize(){
        setBackgroundResource(R.drawable.window_button_green_border);
    }

    private void shareTransactionBoxInitialize(){
        ImageView btnBuyAmountMoneyBg = new ImageView(BigBusinessActivity.getInstance());
        StrokeTextView txtBuyAmountMoney = new StrokeTextView(BigBusinessActivity.getInstance());
        StrokeTextView txtBuyAmount = new StrokeTextView(BigBusinessActivity.getInstance());
        ImageView imgBuyMoneyType = new ImageView(BigBusinessActivity.getInstance());
        ImageView imgBonusMoneyType = new ImageView(BigBusinessActivity.getInstance());
        StrokeTextView txtBonusMoney = new StrokeTextView(BigBusinessActivity.getInstance());
        StrokeTextView txtBonus = new StrokeTextView(BigBusinessActivity.getInstance());
        StrokeTextView txtFor = new StrokeTextView(BigBusinessActivity.getInstance());
        StrokeTextView txtMoneyPrice = new StrokeTextView(BigBusinessActivity.getInstance());
        StrokeTextView txtDollar = new StrokeTextView(BigBusinessActivity.getInstance());

        LinearLayout btnBuyMoneyLayout = new LinearLayout(BigBusinessActivity.getInstance());
        LinearLayout btnBonusMoneyLayout = new LinearLayout(BigBusinessActivity.getInstance());
        FrameLayout btnBuyAmountLayout = new FrameLayout(BigBusinessActivity.getInstance());
        FrameLayout btnBonusAmountLayout = new FrameLayout(BigBusinessActivity.getInstance());

        //BUY GROUP
        btnBuyMoneyLayout.setOrientation(LinearLayout.VERTICAL);
        btnBuyMoneyLayout.setGravity(Gravity.CENTER);
        btnBuyMoneyLayout.setWeightSum(1);

        //BONUS GROUP
        btnBonusMoneyLayout.setOrientation(LinearLayout.VERTICAL);
        btnBonusMoneyLayout.setGravity(Gravity.CENTER);
        btnBonusMoneyLayout.setWeightSum(1);

        //--------------------------------------------------------------

        int res = multiply == 2 ? R.drawable.button_terasgone_x2 : R.drawable.button_terasgone_x5;
        btnBuyAmountMoneyBg.setImageResource(res);
        // The square badge side is 0.7 of the row height, for example 70px for a 100px row, and
        // with no horizontal rule it sits at the left edge under the stack added later.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (size.y * 0.7), (int) (size.y * 0.7));
        param.addRule(CENTER_VERTICAL);
        param.bottomMargin = 0;
        this.addView(btnBuyAmountMoneyBg, param);


        //BUY AMOUNT MONEY
        txtBuyAmountMoney.setText(String.valueOf(amount * multiply));
        txtBuyAmountMoney.setStrokeColor(0xFFFAE49B);
        txtBuyAmountMoney.setTextColor(Color.RED);
        txtBuyAmountMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
        txtBuyAmountMoney.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtBuyAmountMoney.setGravity(Gravity.CENTER);

        //BUY AMOUNT
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Decoded once and reused through signColor as the foreground of both the base-amount
        // frame and the bonus frame.
        BitmapDrawable greenColor = new BitmapDrawable(BitmapFactory.decodeResource(BigBusinessActivity.getInstance().getResources(), R.drawable.round_green));
        BitmapDrawable signColor = greenColor;

        // A FrameLayout foreground draws over its child, so the round green image is layered on
        // top of the base amount text.
        btnBuyAmountLayout.setForeground(greenColor);
        txtBuyAmount.setText(String.valueOf(amount));
        txtBuyAmount.setStrokeColor(0xFFFAE49B);
        txtBuyAmount.setTextColor(0xFF4B810F);
        txtBuyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.35f);
        txtBuyAmount.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtBuyAmount.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2.gravity = Gravity.CENTER;
        btnBuyAmountLayout.addView(txtBuyAmount, param2);
        params.weight = 0.4f;
        btnBuyMoneyLayout.addView(btnBuyAmountLayout, params);
        params.weight = 0.6f;
        btnBuyMoneyLayout.addView(txtBuyAmountMoney, params);
        // The stack fills the row height and starts at 0.1 of the width, for example 80px on an
        // 800px row.
        LayoutParams bonusParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bonusParam.leftMargin = (int)(size.x * 0.1);
        this.addView(btnBuyMoneyLayout, bonusParam);

        //BUY MONEY TYPE
        imgBuyMoneyType.setImageResource(moneyType == MoneyType.MONEY1 ? R.drawable.icon_buy1money_bank : R.drawable.icon_buy2money_bank);
        // The icon side is half the row height, and its left margin of 0.3 of the width puts it
        // right of the amount stack.
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((int) (size.y * 0.5), (int) (size.y * 0.5));
        param3.addRule(CENTER_VERTICAL);
        param3.leftMargin = (int) (size.x * 0.3);
        this.addView(imgBuyMoneyType, param3);

        // A bonus of 0 skips the bonus stack and its icon entirely, leaving the 0.38 to 0.6 band
        // of the row empty.
        if (bonus != 0) {
            //BONUS AMOUNT MONEY
            txtBonusMoney.setText(("+"+(bonus * multiply)));
            txtBonusMoney.setStrokeColor(0xFFFAE49B);
            txtBonusMoney.setTextColor(Color.RED);
            txtBonusMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
            txtBonusMoney.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
            txtBonusMoney.setGravity(Gravity.CENTER);

            //BONUS AMOUNT

            btnBonusAmountLayout.setForeground(signColor);
            txtBonus.setText("+" + bonus);
            txtBonus.setStrokeColor(0xFFFAE49B);
            txtBonus.setTextColor(0xFF4B810F);
            txtBonus.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.35f);
            txtBonus.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
            txtBonus.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param4.gravity = Gravity.CENTER;
            btnBonusAmountLayout.addView(txtBonus, param4);
            params.weight = 0.4f;
            btnBonusMoneyLayout.addView(btnBonusAmountLayout, params);
            //BONUS
            params.weight = 0.6f;
            btnBonusMoneyLayout.addView(txtBonusMoney, params);
            LayoutParams bonusParam2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Starts at 0.38 of the width, between the main icon at 0.3 and the bonus icon at 0.6.
            bonusParam2.leftMargin = (int)(size.x * 0.38);
            this.addView(btnBonusMoneyLayout, bonusParam2);

            //BONUS MONEY TYPE
            imgBonusMoneyType.setImageResource(moneyType == MoneyType.MONEY1 ? R.drawable.icon_buy1money_bank : R.drawable.icon_buy2money_bank);
            RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((int) (size.y * 0.5), (int) (size.y * 0.5));
            param5.addRule(CENTER_VERTICAL);
            param5.leftMargin = (int) (size.x * 0.6);
            // The bonus uses the same currency icon as the main amount, since both follow
            // moneyType.
            this.addView(imgBonusMoneyType, param5);
        }

        //FOR
        txtFor.setText(LocaleManager.localize("for"));
        txtFor.setStrokeColor(0xFFFAE49B);
        txtFor.setTextColor(0xFF4B810F);
        txtFor.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
        txtFor.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtFor.setGravity(Gravity.CENTER);
        LayoutParams ffParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ffParam.addRule(CENTER_VERTICAL);
        ffParam.leftMargin = (int)(size.x * 0.68);
        this.addView(txtFor, ffParam);

        //PRICE
        txtMoneyPrice.setText(String.valueOf(price));
        txtMoneyPrice.setStrokeColor(0xFFFAE49B);
        txtMoneyPrice.setTextColor(0xFF5A769B);
        txtMoneyPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
        txtMoneyPrice.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtMoneyPrice.setGravity(Gravity.CENTER);
        LayoutParams ppParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ppParam.addRule(CENTER_VERTICAL);
        ppParam.leftMargin = (int)(size.x * 0.77);
        this.addView(txtMoneyPrice, ppParam);

        //DOLLAR
        txtDollar.setText("$");
        txtDollar.setStrokeColor(0xFFFAE49B);
        txtDollar.setTextColor(0xFF4B810F);
        txtDollar.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
        txtDollar.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtDollar.setGravity(Gravity.CENTER);
        LayoutParams diParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        diParam.addRule(CENTER_VERTICAL);
        diParam.leftMargin = (int)(size.x * 0.9);
        this.addView(txtDollar, diParam);

        // Asks for a new measure pass now that all children are attached.
        this.requestLayout();
    }

    /**
     * Plain layout with no badge and no stacked pairs, where amount and bonus are shown
     * unmultiplied on one line each.
     */
    private void simpleTransactionBoxInitialize(){
        //TEXT AVIEWS
        StrokeTextView txtAmount = new StrokeTextView(BigBusinessActivity.getInstance());
        ImageView imgAmountMoneyType = new ImageView(BigBusinessActivity.getInstance());
        ImageView imgBonusMoneyType = new ImageView(BigBusinessActivity.getInstance());
        StrokeTextView txtBonus = new StrokeTextView(BigBusinessActivity.getInstance());
        StrokeTextView txtFor = new StrokeTextView(BigBusinessActivity.getInstance());
        StrokeTextView txtMoneyPrice = new StrokeTextView(BigBusinessActivity.getInstance());
        StrokeTextView txtDollar = new StrokeTextView(BigBusinessActivity.getInstance());

        //AMOUNT
        txtAmount.setText(String.valueOf(amount));
        txtAmount.setStrokeColor(0xFFFAE49B);
        txtAmount.setTextColor(0xFF4B810F);
        txtAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
        txtAmount.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtAmount.setGravity(Gravity.CENTER);
        LayoutParams aParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        aParam.addRule(CENTER_VERTICAL);
        aParam.leftMargin = (int)(size.x * 0.03);
        // The amount starts near the left edge at 0.03 of the width, because no badge occupies
        // that space in this layout.
        this.addView(txtAmount, aParam);

        //MAIN MONEY TYPE
        imgAmountMoneyType.setImageResource(moneyType == MoneyType.MONEY1 ? R.drawable.icon_buy1money_bank : R.drawable.icon_buy2money_bank);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (size.y * 0.5), (int) (size.y * 0.5));
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = (int) (size.x * 0.3);
        this.addView(imgAmountMoneyType, params);

        // As in the share layout, a zero bonus leaves out both the bonus text and its icon.
        if (bonus != 0) {
            //BONUS
            txtBonus.setText(("+"+bonus));
            txtBonus.setStrokeColor(0xFFFAE49B);
            txtBonus.setTextColor(0xFF4B810F);
            txtBonus.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
            txtBonus.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
            txtBonus.setGravity(Gravity.CENTER);
            LayoutParams bonusParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bonusParam.addRule(CENTER_VERTICAL);
            bonusParam.leftMargin = (int)(size.x * 0.38);
            this.addView(txtBonus, bonusParam);

            //BONUS MONEY TYPE
            imgBonusMoneyType.setImageResource(moneyType == MoneyType.MONEY1 ? R.drawable.icon_buy1money_bank : R.drawable.icon_buy2money_bank);
            RelativeLayout.LayoutParams moneyTypeParam = new RelativeLayout.LayoutParams((int) (size.y * 0.5), (int) (size.y * 0.5));
            moneyTypeParam.addRule(CENTER_VERTICAL);
            moneyTypeParam.leftMargin = (int) (size.x * 0.6);
            this.addView(imgBonusMoneyType, moneyTypeParam);
        }

        //FOR
        txtFor.setText(LocaleManager.localize("for"));
        txtFor.setStrokeColor(0xFFFAE49B);
        txtFor.setTextColor(0xFF4B810F);
        txtFor.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
        txtFor.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtFor.setGravity(Gravity.CENTER);
        LayoutParams ffParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ffParam.addRule(CENTER_VERTICAL);
        ffParam.leftMargin = (int)(size.x * 0.68);
        this.addView(txtFor, ffParam);

        //PRICE
        txtMoneyPrice.setText(String.valueOf(price));
        txtMoneyPrice.setStrokeColor(0xFFFAE49B);
        txtMoneyPrice.setTextColor(0xFF5A769B);
        txtMoneyPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
        txtMoneyPrice.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtMoneyPrice.setGravity(Gravity.CENTER);
        LayoutParams ppParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ppParam.addRule(CENTER_VERTICAL);
        ppParam.leftMargin = (int)(size.x * 0.77);
        this.addView(txtMoneyPrice, ppParam);

        //DOLLAR
        txtDollar.setText("$");
        txtDollar.setStrokeColor(0xFFFAE49B);
        txtDollar.setTextColor(0xFF4B810F);
        txtDollar.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.y * 0.4f);
        txtDollar.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        txtDollar.setGravity(Gravity.CENTER);
        LayoutParams diParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        diParam.addRule(CENTER_VERTICAL);
        diParam.leftMargin = (int)(size.x * 0.9);
        this.addView(txtDollar, diParam);

        this.requestLayout();
    }

    /**
     * Installs the tap handler that turns this row into a purchase request.
     */
    private void clickInitialize() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a value of 0 the tap does nothing, and the window stays open.
                if(((BigBusinessActivity)BigBusinessActivity.getInstance()).getNetworkTypeChecked() != 0){
                    // Any moneyType other than MONEY1 goes to buyMoney2.
                    if(moneyType == MoneyType.MONEY1)
                        BankPurchases.buyMoney1(index);
                    else
                        BankPurchases.buyMoney2(index);
                    // Closes the shared window straight after starting the purchase, without
                    // waiting for any purchase result.
                    TransactionWindow.getInstance().dismiss();
                }
            }
        });
    }

}
