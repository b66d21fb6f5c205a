/*
 * Builds a horizontal like bar for the friend currently shown: a progress spinner, a framed
 * counter with an icon and the like count, and a square like button that overlaps the counter's
 * right end. Sizes come from one height value computed first. Clicking anywhere on the bar either
 * warns that the friend was liked recently or sends a like through FriendsApi, showing the spinner
 * and disabling the bar until the server answers. Both callbacks switch back to the UI thread
 * before touching views, and update resets the button look, spinner and count from a profile.
 */
package calmevan.bigbusiness.UI.standart.friends.HUD;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.friends.FriendsApi;
import com.calmevan.network.friends.ResponseCallback;
import com.calmevan.network.friends.UserProfile;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindow;
import calmevan.bigbusiness.UI.HUD.windows.custom.CustomWindowButton;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

public class FriendRespectBar extends LinearLayout {
    /**
     * Base size in pixels, at most 48; the counter is 0.75 of it tall, the button is height square
     * and the spinner is 0.8 of it.
     */
    private int height;
    private LinearLayout bar;
    TextView likesCount;
    private ImageView fingerUp;
    RelativeLayout likeThatShit;
    ProgressBar progress;

    public FriendRespectBar() {
        super(BigBusinessActivity.getInstance());
        this.setGravity(Gravity.CENTER_VERTICAL);
        heightCalculate();
        // Children are added in call order, so the row reads spinner, counter, button; the spinner
        // takes no space while it is GONE.
        progressInitialize();
        barInitialize();
        likeButtonInitialize();
        listenerInitialize();
    }

    private void barInitialize() {
        //Инициализация бара лайков
        //Создание поля
        bar = new LinearLayout(BigBusinessActivity.getInstance());
        bar.setBackgroundResource(R.drawable.windw_town_name);
        //Горизонтальное расположение
        bar.setOrientation(LinearLayout.HORIZONTAL);
        //Выравнивание по центру по вертикали
        bar.setGravity(Gravity.CENTER_VERTICAL);
        //Размер отступа оставлен для кнопки лайка
        bar.setPadding(0, 0, (int) (height * 1.2), 0);
        //"Палец вверх"
        fingerUp = new ImageView(BigBusinessActivity.getInstance());
        fingerUp.setImageResource(R.drawable.ico_smile);
        fingerUp.setScaleType(ScaleType.FIT_CENTER);
        // FILL_PARENT height with FIT_CENTER scales the icon to the counter's height, 0.75 of
        // height (36 px at 48).
        bar.addView(fingerUp, LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        //Количество лайков
        likesCount = new TextView(BigBusinessActivity.getInstance());
        // Text is half the base height, 24 px at 48.
        likesCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2);
        likesCount.setTextColor(Color.rgb(0xc2, 0x51, 0x4e));
        likesCount.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bar.addView(likesCount, p);
        //Размер должен взаимодействовать с размером кнопки лайков
        p = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height * 0.75));
        //Добавление бара лайков
        addView(bar, p);
    }

    private void heightCalculate() {
        Display display = BigBusinessActivity.getInstance().getWindowManager().getDefaultDisplay();
        // displayHeight holds the display height. Up to 480 px, height is a tenth of it (480 gives 48). Above
        // that it is fixed at 48.
        int displayHeight = display.getHeight();
        if (displayHeight<=480)
            height = displayHeight/10;
        else
            height = 48;
    }

    /**
     * The button is height square, and its left margin of -height pulls it back over the last
     * height pixels of the counter; this is why the counter keeps height*1.2 (57 px at 48) of
     * right padding free.
     */
    private void likeButtonInitialize() {
        //Кнопка лайка
        likeThatShit = new RelativeLayout(BigBusinessActivity.getInstance());
        likeThatShit.setBackgroundResource(R.drawable.btn_friend_like);
        LayoutParams p = new LayoutParams(height, height);
        //Отступ в 1 высоту влево, так как кнопка налезет на бар на высоту
        p.leftMargin = -height;
        addView(likeThatShit, p);
    }

    /**
     * The listener is set on the whole bar, so a click on the counter, the button or the spinner
     * area all trigger it.
     */
    private void listenerInitialize() {
        //Слушатель на сам бар
        setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //В случае, если пользователь уже голосовал - вывести соответствующее сообщение
                        if(FriendHud.getInstance().getCurrentFriend().hasRecentLike()){
                            CustomWindow.createAttention(LocaleManager.localize("cantVote"));
                        }else{
                            // The spinner is shown, the bar disabled and the button switched to
                            // its hidden look before the request is sent; a disabled view ignores
                            // clicks, so no second request starts until a callback re-enables the
                            // bar.
                            progress.setVisibility(VISIBLE);
                            setEnabled(false);
                            likeThatShit.setBackgroundResource(R.drawable.btn_friend_like_hide);
                            //Пользователь может проголосовать:
                            FriendsApi.likeFriend(FriendHud.getInstance().getCurrentFriend().userId, new ResponseCallback() {
                                @Override
                                public void onResponse(final Object response) {
                                    // The thread the callback arrives on is not assumed;
                                    // runOnUiThread moves every view change onto the UI thread.
                                    BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setEnabled(true);
                                            //Скрываем прогрессбар
                                            progress.setVisibility(GONE);
                                            // The count is raised locally by one and stored back
                                            // into the current friend's profile instead of being
                                            // fetched again; markFriendsLiked is then called on
                                            // the same profile, and the button keeps its hidden
                                            // look.
                                            int likes = FriendHud.getInstance().getCurrentFriend().likeCount;
                                            likes++;
                                            FriendHud.getInstance().getCurrentFriend().likeCount = likes;
                                            likesCount.setText(likes+"");
                                            FriendHud.getInstance().getCurrentFriend().markFriendsLiked();
                                            // requestLayout lets the counter re-measure when the
                                            // new number is wider, e.g. going from 99 to 100.
                                            requestLayout();
                                            CustomWindow.create(LocaleManager.localize("info"),
                                                    LocaleManager.localize("voteCounted"),
                                                    CustomWindowButton.createList(CustomWindowButton.OK),null);
                                        }
                                    });
                                }
                                @Override
                                public void onFailed(final String errorMessage) {
                                    BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setEnabled(true);
                                            progress.setVisibility(GONE);
                                            // On failure the button gets its normal look back, so
                                            // the user can try again.
                                            likeThatShit.setBackgroundResource(R.drawable.btn_friend_like);
                                            CustomWindow.createAttention(LocaleManager.localize("connectionToServerFailed"));
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
    }

    private void progressInitialize() {
        progress = new ProgressBar(BigBusinessActivity.getInstance());
        //Изначально прогресс бар невиден, а виден только при ожидании сервера
        progress.setVisibility(GONE);
        //Размеры прогрессбара
        LayoutParams p = new LayoutParams((int)(height*0.8),(int)(height*0.8));
        addView(progress, p);
    }

    /**
     * Posted to the UI thread; picks the hidden or normal button look from hasRecentLike, hides
     * the spinner in case a request left it showing, and shows the profile's likeCount.
     */
    public void update(final UserProfile profile){
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Если пользователь лайкал недавно - то кнопка заблокирована
                if(profile.hasRecentLike()) {
                    likeThatShit.setBackgroundResource(R.drawable.btn_friend_like_hide);
                }else{
                    likeThatShit.setBackgroundResource(R.drawable.btn_friend_like);
                }
                //Прогрессбар скрыт
                progress.setVisibility(GONE);
                likesCount.setText(String.valueOf(profile.likeCount));
            }
        });
    }
}
