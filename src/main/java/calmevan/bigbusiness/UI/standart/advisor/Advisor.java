package calmevan.bigbusiness.UI.standart.advisor;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.locale.LocaleManager;

/**
 * The HUD advisor: the portrait and speech bubble of AdvisorForWindows, laid over the game screen
 * instead of a dialog. play() slides a line in; the OK button or a tap on the advisor slides it
 * out and runs the runnable given by setOKRunnable once.
 */
public class Advisor {

	private TextView text;
	RelativeLayout bubble;
	private RelativeLayout button;
	private RelativeLayout main;
	ImageView pic;
	private boolean shown;
	private Runnable okRunnable;

	private static Advisor Instance;

	public static synchronized Advisor getInstance() {
		if (Instance == null) {
			Instance = new Advisor();
		}
		return Instance;
	}

	private Advisor() {
	}

	/**
	 * Sizes must be set before margins, because the margins are computed from the bubble width and
	 * the portrait height. Runs on the UI thread on the first play().
	 */
	private void init() {
		varsInit();
		sizesInitialize();
		marginsInitialize();
		listenersInitialize();
		bubble.setVisibility(View.GONE);
		pic.setVisibility(View.GONE);
		BigBusinessActivity.getInstance().addContentView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void varsInit() {
		main = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.tutorwindow, null);
		bubble = (RelativeLayout) main.findViewById(R.id.canvas);
		text = (TextView) main.findViewById(R.id.text);
		pic = (ImageView) main.findViewById(R.id.pic);
		button = (RelativeLayout) main.findViewById(R.id.canvas1);
	}

	private void sizesInitialize() {
		float aspect = (float) (pic.getDrawable().getIntrinsicWidth()) / (pic.getDrawable().getIntrinsicHeight());
		// The portrait is 10% of the screen width: 80px on an 800px screen.
		pic.getLayoutParams().width = (int) (BigBusinessActivity.getInstance().getScreenSize().x * 0.1f);
		pic.getLayoutParams().height = (int) (pic.getLayoutParams().width / aspect);

		// Bubble is 35% of the width on screens at least 1024 wide, else 65%.
		if (BigBusinessActivity.getInstance().getScreenSize().x >= 1024)
			bubble.getLayoutParams().width = (int) ((float) (BigBusinessActivity.getInstance().getScreenSize().x) * 0.35f);
		else
			bubble.getLayoutParams().width = (int) ((float) (BigBusinessActivity.getInstance().getScreenSize().x) * 0.65f);

		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}

	private void marginsInitialize() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
		// Shifts the button left by 10% of the bubble width.
		params.leftMargin = (int) (-bubble.getLayoutParams().width * 0.1f);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) pic.getLayoutParams();
		// Lowers the portrait by 15% of its own height.
		params1.topMargin = (int) (pic.getLayoutParams().height * 0.15f);
	}

	private void listenersInitialize() {
		View.OnClickListener ok = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Advisor.this.onOK();
			}
		};
		button.setOnClickListener(ok);
		bubble.setOnClickListener(ok);
		pic.setOnClickListener(ok);
	}

	/**
	 * Slides the advisor out, then runs the pending OK runnable once.
	 */
	final void onOK() {
		if (!shown) {
			return;
		}
		shown = false;
		animateOut();
		Runnable run = okRunnable;
		okRunnable = null;
		if (run != null) {
			run.run();
		}
	}

	private void animateIn() {
		pic.setVisibility(View.VISIBLE);
		bubble.setVisibility(View.VISIBLE);

		final int speed = 500;

		// Both start to the right and arrive together after 500ms.
		TranslateAnimation anim = new TranslateAnimation(pic.getLayoutParams().width, 0, 0, 0);
		anim.setDuration(speed);

		TranslateAnimation anim1 = new TranslateAnimation(bubble.getLayoutParams().width + pic.getLayoutParams().width, 0, 0, 0);
		anim1.setDuration(speed);

		pic.startAnimation(anim);
		bubble.startAnimation(anim1);
	}

	final void animateOut() {
		final int speed = 500;

		TranslateAnimation anim = new TranslateAnimation(0, +pic.getLayoutParams().width, 0, 0);
		anim.setDuration(speed);

		TranslateAnimation anim1 = new TranslateAnimation(0, bubble.getLayoutParams().width + pic.getLayoutParams().width, 0, 0);
		anim1.setDuration(speed);

		// A line played while sliding out keeps the views shown.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!shown) {
					bubble.setVisibility(View.GONE);
					pic.setVisibility(View.GONE);
				}
			}
		});

		pic.startAnimation(anim);
		bubble.startAnimation(anim1);
	}

	/**
	 * Shows the line for the key; a key with no localization is shown as it is. A newer line
	 * replaces the one shown.
	 */
	public void play(final String key) {
		BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (main == null) {
					init();
				}
				text.setText(LocaleManager.localize(key));
				shown = true;
				animateIn();
			}
		});
	}

	/**
	 * The runnable runs once, when the player confirms the line shown next.
	 */
	public void setOKRunnable(Runnable run) {
		okRunnable = run;
	}
}
