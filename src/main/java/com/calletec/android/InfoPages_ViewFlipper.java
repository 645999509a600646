package com.calletec.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** The banner flipper of the info pages, inflated from layouts. */
public class InfoPages_ViewFlipper extends ViewFlipper {

	public InfoPages_ViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
