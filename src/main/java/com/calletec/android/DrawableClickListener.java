package com.calletec.android;

/** Told which compound drawable of a ClearableEditText was tapped. */
public interface DrawableClickListener {

	enum DrawablePosition {
		TOP, BOTTOM, LEFT, RIGHT
	}

	void onClick(DrawablePosition target);
}
