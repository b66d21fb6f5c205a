/*
 * Draws each newline-separated line of text itself, in up to three passes: an optional offset
 * shadow, an optional outline stroke, then the fill. The glyphs are drawn 4 units smaller than the
 * view's text size. The three paints are created lazily and refreshed from the current fields
 * every time they are fetched, so setter changes show on the next draw. Exact gravity LEFT, and
 * any value that is not exactly CENTER or CENTER_HORIZONTAL, stacks lines from the top-left
 * padding. The two center values center the block both ways.
 */
package calmevan.bigbusiness.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import calmevan.bigbusiness.R;

import calmevan.bigbusiness.UI.FontManager.FontEnum;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class StrokeTextView extends TextView {

	/**
	 * Sentinel for mStrokeTextWidth: the stroke pass is skipped and getStrokeWidth reports 0.
	 */
	public static final int NO_STROKE = -1;

	/**
	 * Sentinel for mStrokeTextWidth: getStrokeWidth derives the width from the text size and
	 * boldness.
	 */
	public static final int AUTO_STROKE = 0;

	// Private members
	private int mTextColor = -1;

	private int mStrokeColor = Color.GRAY;

	/**
	 * The default 0 equals AUTO_STROKE, so a new view gets an automatic outline unless told
	 * otherwise.
	 */
	private int mStrokeTextWidth = 0;

	private float mShadowRadius = 0;

	private Point mShadowOffset = new Point(0, 0);

	/**
	 * A value of 0 turns off the shadow pass in onDraw.
	 */
	private int mShadowColor = 0;

	// Paint objects
	private Paint mTextPaint;

	private Paint mStrokePaint;

	private Paint mShadowPaint;

	public StrokeTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public StrokeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public StrokeTextView(final Context context) {
		super(context);
	}

	/**
	 * Handles styled attribute indices 0 (stroke width, default 1), 1 (stroke color, default
	 * white) and 2 (forces NO_STROKE). If both width and no-stroke are set, whichever index the
	 * loop reaches last wins.
	 */
	private void parseAttrs(final Context context, final AttributeSet attrs) {
		final TypedArray attrArray = context.obtainStyledAttributes(attrs,
				R.styleable.a);

		for (int i = 0; i < attrArray.length(); i++) {
			final int key = attrArray.getIndex(i);
			switch (key) {
			case 1: // stroke color
				this.mStrokeColor = attrArray.getInt(key, Color.WHITE);
				break;
			case 0: // stroke width
				this.mStrokeTextWidth = attrArray.getInt(key, 1);
				break;
			case 2: // no stroke
				this.mStrokeTextWidth = NO_STROKE;
				break;
			}
		}
	}

	/**
	 * All three paints use this reduced size, while line spacing in onDraw uses the full
	 * getTextSize. For example, size 24 draws 20-unit glyphs on a 24-unit pitch.
	 */
	protected float getResultTextSize() {
		return this.getTextSize() - 4;
	}

	@Override
	public int getShadowColor() {
		return this.mShadowColor;
	}

	public Point getShadowOffset() {
		return this.mShadowOffset;
	}

	/**
	 * Uses fill-and-stroke, with the stroke width taken from the shadow radius, so a larger radius
	 * thickens the shadow glyphs rather than blurring them.
	 */
	protected Paint getShadowPaint(final Align align) {
		if (this.mShadowPaint == null) {
			this.mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.mShadowPaint.setStyle(Style.FILL_AND_STROKE);
		}

		this.mShadowPaint.setTypeface(this.getTypeface());
		this.mShadowPaint.setColor(this.mShadowColor);
		this.mShadowPaint.setTextSize(this.getResultTextSize());
		this.mShadowPaint.setStrokeWidth(this.getShadowRadius());
		this.mShadowPaint.setTextAlign(align);
		return this.mShadowPaint;
	}

	@Override
	public float getShadowRadius() {
		return this.mShadowRadius;
	}

	public int getStrokeColor() {
		return this.mStrokeColor;
	}

	/**
	 * Returns the paint as last configured, or null if the stroke paint has not been built yet.
	 */
	protected Paint getStrokePaint() {
		return this.mStrokePaint;
	}

	protected Paint getStrokePaint(final Align align) {
		if (this.mStrokePaint == null) {
			this.mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.mStrokePaint.setStyle(Style.STROKE);
		}

		this.mStrokePaint.setTypeface(this.getTypeface());
		this.mStrokePaint.setColor(this.mStrokeColor);
		this.mStrokePaint.setTextSize(this.getResultTextSize());
		this.mStrokePaint.setStrokeWidth(this.getStrokeWidth());
		this.mStrokePaint.setTextAlign(align);
		return this.mStrokePaint;
	}

	public int getStrokeTextWidth() {
		return this.mStrokeTextWidth;
	}

	/**
	 * Example: AUTO_STROKE with text size 24 and a bold typeface gives (24-4)/5 = 4. This becomes
	 * 4.4 when the typeface equals the cached Tahoma bold. An explicit width of 3 with Tahoma
	 * gives 3.3. The Tahoma check runs only when the activity instance exists, because FontManager
	 * needs its assets.
	 */
	protected float getStrokeWidth() {
		float result = 0;
		if (this.mStrokeTextWidth == NO_STROKE) { // NoStroke
			result = 0;
		} else {
			float correctFactor = 1;
			if (BigBusinessActivity.getInstance() != null
					&& FontManager.getTypeface(FontEnum.TAHOMABOLD).equals(this.getTypeface())) {
				correctFactor = 1.1f;
			}
			if (this.mStrokeTextWidth == AUTO_STROKE) { // AutoStroke
				result = correctFactor * (this.getResultTextSize()
						/ ((this.getTypeface() != null && this.getTypeface().isBold()) ? 5 : 8));
			} else {
				result = correctFactor * this.mStrokeTextWidth;
			}
		}
		return result;
	}

	public int getTextColor() {
		return this.mTextColor;
	}

	protected Paint getTextPaint(final Align align) {
		if (this.mTextPaint == null) {
			this.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		this.mTextPaint.setTypeface(this.getTypeface());
		this.mTextPaint.setColor(this.mTextColor);
		this.mTextPaint.setTextSize(this.getResultTextSize());
		this.mTextPaint.setTextAlign(align);
		return this.mTextPaint;
	}

	/**
	 * Does not call super, so TextView's own text rendering never happens and only the passes
	 * below appear.
	 */
	@Override
	public void onDraw(final Canvas canvas) {

		// Each line is drawn separately because Canvas.drawText does not break text at newlines.
		final String lines[] = this.getText().toString().split("\n");

		float increase;
		float increaseX;
		switch (this.getGravity()) {
		case (Gravity.LEFT):
		default:
			// increaseX stays 0, so every term using it vanishes. The baseline of line i is
			// paddingTop + (i+1)*textSize: with padding 4 and size 24 that gives 28, then 52.
			increase = 0;
			increaseX = 0;
			for (int i = 0; i < lines.length; i++) {
				float y = this.getPaddingTop() + (++increase) * this.getTextSize() - increaseX;

				// Moves text right by a third of the stroke width so more of the outline, which
				// spreads past the glyph edge, stays clear of the left padding.
				float x = this.getPaddingLeft() + increase * increaseX + this.getStrokeWidth() / 3;

				// The order is shadow, stroke, then fill, so the fill always ends up on top.
				if (this.getShadowColor() != 0) {
					canvas.drawText(lines[i], x + this.mShadowOffset.x, y
							+ this.mShadowOffset.y, this
							.getShadowPaint(Align.LEFT));
				}

				if (this.mStrokeTextWidth != NO_STROKE) {
					canvas.drawText(lines[i], x, y, this
							.getStrokePaint(Align.LEFT));
				}

				canvas.drawText(lines[i], x, y, this.getTextPaint(Align.LEFT));

			}
			break;
		case (Gravity.CENTER):
		case (Gravity.CENTER_HORIZONTAL):
			// The baseline centers the block in the padded height. For height 100, no padding,
			// size 20 and two lines: 50 - 20*2 + 20*(i+1.5) gives 40 and 60, and each is then
			// shifted down by a third of the line height.
			for (int i = 0; i < lines.length; i++) {
				// center the block of lines vertically
				float y = this.getPaddingTop()
						+ (this.getHeight() - this.getPaddingBottom() - this.getPaddingTop()) / 2.0f
						- this.getTextSize() * (lines.length / 2.0f + 1.0f)
						+ this.getTextSize() * (i + 1.5f)
						+ this.getLineHeight() / 3;

				// Horizontal midpoint of the padded area, paired with Align.CENTER so each line
				// centers on it.
				float x = this.getPaddingLeft()
						+ (this.getWidth() - this.getPaddingRight() - this.getPaddingLeft()) / 2.0f;

				if (this.getShadowColor() != 0) {
					canvas.drawText(lines[i], x + this.mShadowOffset.x, y
							+ this.mShadowOffset.y, this
							.getShadowPaint(Align.CENTER));

				}

				if (this.mStrokeTextWidth != NO_STROKE) {
					canvas.drawText(lines[i], x, y, this
							.getStrokePaint(Align.CENTER));
				}

				canvas.drawText(lines[i], x, y, this
						.getTextPaint(Align.CENTER));
			}
			break;
		}
	}

	public void setShadowColor(final int shadowColor) {
		this.mShadowColor = shadowColor;
	}

	/**
	 * The Point is stored, not copied, so later changes to it move the shadow on the next draw.
	 */
	public void setShadowOffset(final Point offset) {
		this.mShadowOffset = offset;
	}

	public void setShadowRadius(final float shadowRadius) {
		this.mShadowRadius = shadowRadius;
	}

	public void setStrokeColor(final int color) {
		this.mStrokeColor = color;
	}

	protected void setStrokePaint(final Paint strokePaint) {
		this.mStrokePaint = strokePaint;
	}

	public void setStrokeTextWidth(final int strokeTextWidth) {
		this.mStrokeTextWidth = strokeTextWidth;
	}

	/**
	 * Skips super, so only the fill paint here uses this color and TextView's own text color is
	 * unchanged.
	 */
	@Override
	public void setTextColor(final int color) {
		this.mTextColor = color;
	}
}
