/*
 * Shows one shared bank dialog that lists purchase offers for a single money type. getInstance
 * creates the dialog lazily, and show rebuilds the rows before displaying it. Each row is a
 * TransactionBox that dismisses this same instance after a purchase tap.
 */
package calmevan.bigbusiness.UI.standart.transaction;

import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calmevan.network.bank.BankData;
import com.calmevan.network.sales.Sales;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.standart.DefaultWindow;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.MoneyType;
import calmevan.bigbusiness.locale.LocaleManager;

public class TransactionWindow extends DefaultWindow{
    /**
     * The single instance is created on the first getInstance call and then reused for every later
     * call.
     */
    private static TransactionWindow instance = null;

    private LinearLayout boxes;

    private TransactionWindow() {
        super(BigBusinessActivity.getInstance());
        setTitle(LocaleManager.localize("bankWindow"));
        boxesPlaceInitialize();
    }

    private void boxesPlaceInitialize() {
        boxes = new LinearLayout(BigBusinessActivity.getInstance());
        boxes.setOrientation(LinearLayout.VERTICAL);
        boxes.setBackgroundResource(R.drawable.background_inputbox);
        boxes.setGravity(Gravity.CENTER);
        // Weight sum 5 with rows of weight 1 shares the height among five rows.
        boxes.setWeightSum(5);

        // The container is centered and sized at 85% of the window width and 80% of its height.
        RelativeLayout.LayoutParams boxesParam = new RelativeLayout.LayoutParams((int)(mSize.x * 0.85),(int)( mSize.y * 0.8));
        boxesParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        Content.addView(boxes, boxesParam);
    }

    public static TransactionWindow getInstance() {
        if (instance == null) {
            instance = new TransactionWindow();
        }
        return instance;
    }

    private void updateContent(MoneyType MoneyType) {
        BankData mainMoneyData;
        if (MoneyType == MoneyType.MONEY1)
            mainMoneyData = BankData.MONEY_1;
        else
            mainMoneyData = BankData.MONEY_2;

        // Clears the old rows so repeated show calls do not stack duplicates.
        boxes.removeAllViews();
        // Each row takes 80% of the width and 15% of the height, the same values passed to the box
        // as its size.
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams((int)(mSize.x * 0.8), (int)(mSize.y * 0.15));
        rowParam.weight = 1;
        // Indexed by row position, so the array must hold at least getCount() entries.
        int[] XN = Sales.getXnByMoneyType(MoneyType);
        for (int i = 0; i < mainMoneyData.getCount(); i++) {
            TransactionBox tb = new TransactionBox(i, MoneyType, mainMoneyData.getAmount(i), mainMoneyData.getBonus(i), mainMoneyData.getPrice(i), XN[i], new Point((int)(mSize.x * 0.8), (int)(mSize.y * 0.15)));
            boxes.addView(tb, rowParam);
        }
    }

    public void show(MoneyType MoneyType) {
        updateContent(MoneyType);
        super.show();
    }
}
