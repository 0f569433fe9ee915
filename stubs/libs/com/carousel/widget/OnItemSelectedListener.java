package com.carousel.widget;

import android.view.View;

/**
 * Stand-in for the outside cover-flow carousel library, which no registry serves: the listener the
 * carousel (com.a.a.e) tells of its selection.
 */
public interface OnItemSelectedListener {

	/** The view shown for the selected position (null while it is not laid out yet), and that position. */
	void onItemSelected(View view, int position);
}
