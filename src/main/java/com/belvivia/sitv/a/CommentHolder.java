package com.belvivia.sitv.a;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a comment row's avatar and text views so they are not looked up again.
 */
class CommentHolder {
	ImageView avatar;
	TextView nickname;
	TextView content;
	TextView time;
}
