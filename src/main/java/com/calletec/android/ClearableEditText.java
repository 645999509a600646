/*
 * Turns a finger lift on one of the field's compound drawables into a listener callback that names
 * the side. It then marks the event cancelled, so EditText does not also treat the lift as an
 * ordinary tap.
 */
package com.calletec.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText that reports a tap (on release) on one of its compound drawables, e.g. a clear cross. */
public class ClearableEditText extends EditText {
	/**
	 * While null, onTouchEvent skips the drawable check and passes every event straight to
	 * EditText.
	 */
	private DrawableClickListener mDrawableClickListener;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		mDrawableClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mDrawableClickListener != null) {
			// Compound drawables are left, top, right, bottom.
			Drawable[] d = getCompoundDrawables();
			int x = (int) event.getX(), y = (int) event.getY();
			DrawableClickListener.DrawablePosition target = null;
			// The sides are tested right, left, top, then bottom, so a lift where two hit zones
			// overlap reports the first match. A hit zone is the drawable's size plus the padding
			// on that edge, measured from the view's edge. For example, a 300-px-wide field with
			// 10 px right padding and a 40-px cross accepts x >= 250.
			if (d[2] != null && x >= getWidth() - getPaddingRight() - d[2].getBounds().width()) {
				target = DrawableClickListener.DrawablePosition.RIGHT;
			} else if (d[0] != null && x <= getPaddingLeft() + d[0].getBounds().width()) {
				target = DrawableClickListener.DrawablePosition.LEFT;
			} else if (d[1] != null && y <= getPaddingTop() + d[1].getBounds().height()) {
				target = DrawableClickListener.DrawablePosition.TOP;
			} else if (d[3] != null && y >= getHeight() - getPaddingBottom() - d[3].getBounds().height()) {
				target = DrawableClickListener.DrawablePosition.BOTTOM;
			}
			if (target != null) {
				mDrawableClickListener.onClick(target);
				// Rewriting the action before calling super makes EditText see a cancelled gesture
				// rather than a completed tap.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}
}
