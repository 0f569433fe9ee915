/*
 * Callback that receives the clicked view and the clicked item's position.
 */
package com.belvivia.sitv.a;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View v, int position);
}
