/*
 * Callback that receives the clicked card and its index in the flat item list.
 */
package com.belvivia.sitv.a;

import android.view.View;

public interface OnPairClickListener {
	void onItemClick(View v, int position);
}
