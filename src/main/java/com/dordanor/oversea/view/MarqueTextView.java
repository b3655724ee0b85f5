/*
 * Single-line text view that scrolls its text as a marquee, repeating without limit unless
 * setMarqueeNum sets a count.
 */
package com.dordanor.oversea.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueTextView extends AppCompatTextView {

    /**
     * A repeat limit of -1 makes the marquee repeat forever.
     */
    private int repeatLimit = -1;

	public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initMarquee();
	}

	private void initMarquee() {
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(repeatLimit);
		setSingleLine(true);
	}

	public MarqueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initMarquee();
	}

	public MarqueTextView(Context context) {
		super(context);
		
		initMarquee();
	}

	/**
	 * TextView runs the marquee only while the view counts as focused or selected, so always
	 * reporting focus keeps the text scrolling without holding input focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Stores the value and applies it as the marquee repeat limit.
	 */
	public void setMarqueeNum(int num) {
		this.repeatLimit = num;
		setMarqueeRepeatLimit(num);
	}
}
