/*
 * Fits a single line of text into the view by stepping its size down one pixel at a time during
 * layout, starting from the largest size last set on it.
 */
package buba.mobily.WalkYourHeart;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, from the size it was given, until the text fits its
 * width and height. The icon and label boxes of the screens are sized from the screen, so their
 * text has to follow the box.
 */
public class AutoResizeTextView extends TextView {
	/**
	 * The largest size, in pixels, the text may take; getTextSize returns pixels, so a call of
	 * setTextSize(14) stores the scaled pixel value, not 14.
	 */
	float maxTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// Layout's own shrinking goes through super.setTextSize with an explicit pixel unit, which
		// never reaches this override, so shrinking never lowers the ceiling.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// Before a real layout the box can be empty, and measuring against it would shrink the
		// text down to 1.
		if (width <= 0 || height <= 0)
			return;
		String text = getText().toString();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// Example: at 40 px the string measures 300 px in a 250 px box, so the loop tries 39, 38
		// and so on until both the whole string on one line and the line height fit, or stops at
		// 1.
		while (size > 1 && (paint.measureText(text) > width
				|| paint.getFontSpacing() > height)) {
			size -= 1;
			paint.setTextSize(size);
		}
		// Set only when it changed, since a new size requests another layout, which runs this
		// method again.
		if (size != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
