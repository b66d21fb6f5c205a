/*
 * A clickable tab with a centred label that switches between two looks. The active look uses the
 * tabs_clicked_inactive background with white text, and the inactive look uses tabs_higlight with
 * brown text. A click acts only on an inactive tab: on the UI thread it marks the tab active and
 * then runs the callback given to the constructor. A tab never deactivates itself, so the owner
 * must call setActive(false) on the tab that was active before.
 */
package calmevan.bigbusiness.UI.standart.friends.friendsManagementWindow;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class FriendsManagementTab extends RelativeLayout {
    boolean isActive;
    /**
     * Optional callback that runs after a click turns this tab active; it may be null.
     */
    Runnable whatElse;

    public FriendsManagementTab(String text, boolean isActive, Runnable whatElse){
        super(BigBusinessActivity.getInstance());
        this.isActive = isActive;
        this.whatElse = whatElse;

        setPadding(10,0,10,0);
        backgroundInitialize(isActive);
        nameInitialize(text);
        listenersInitialize();
    }

    private void backgroundInitialize(boolean isActive) {
        if (isActive)
            setBackgroundResource( R.drawable.tabs_clicked_inactive );
        else
            setBackgroundResource( R.drawable.tabs_higlight );
    }

    private void listenersInitialize() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WindowTabs", "isActive = " + isActive);
                        // Clicking a tab that is already active does nothing, so the callback runs
                        // only on a change from inactive to active.
                        if (!isActive){
                            setActive(true);
                            if (whatElse != null) {
                                whatElse.run();
                            }
                        }
                    }
                });
            }
        });
    }

    private TextView name;
    private void nameInitialize(String text) {
        name = new TextView(BigBusinessActivity.getInstance());
        name.setText(text);
        if (isActive)
            name.setTextColor(0xFFFFFFFF);
        else
            name.setTextColor(0xFFB58447);
        name.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(name,params);
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Uses the same background and colour pairs as backgroundInitialize and nameInitialize, so the
     * state and the look stay in step. It needs name, which the constructor builds before any
     * outside call can happen.
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        if (!isActive){
            setBackgroundResource( R.drawable.tabs_higlight );
            name.setTextColor(0xFFB58447);
        } else {
            setBackgroundResource( R.drawable.tabs_clicked_inactive );
            name.setTextColor(0xFFFFFFFF);
        }
    }

    public void setTextSize(int type, float size){
        name.setTextSize(type, size);
    }
}
