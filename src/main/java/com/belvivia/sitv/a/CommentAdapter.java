/*
 * Binds a list of comments to list rows, showing each comment's rounded avatar, content, user name
 * and formatted time. A row layout is inflated only when no recycled view is offered, and its
 * child views are cached in a CommentHolder stored as the view's tag. The avatar URL is built from
 * the comment's icon value. setComments swaps the list without notifying observers, so the caller
 * must refresh the list view afterwards.
 */
package com.belvivia.sitv.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.utils.DimenUtil;
import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.model.Comment;
import com.belvivia.sitv.net.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Comment> comments;

	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds a new formatter on each call, using the device's default time zone and locale.
	 */
	private static String formatTime(long timeInMills) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date(timeInMills));
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must do that after replacing the list.
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		// The child lookups run once per inflated row, and recycled rows reuse the holder read
		// back from the tag.
		if (convertView == null) {
			holder = new CommentHolder();
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_item_comment_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_item_comment_nickname);
			holder.content = (TextView) convertView.findViewById(R.id.tv_item_comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_item_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		Comment comment = comments.get(position);
		ImageLoaderUtil.loadRounded(context, ApiUrls.buildUrl(comment.getIcon()),
				holder.avatar,DimenUtil.dipToPx(context,20.0F));
		holder.content.setText(comment.getContent());
		holder.nickname.setText(comment.getUser());
		// The timestamp is a decimal string of epoch milliseconds. An unparsable, zero or negative
		// value clears the time text, for example "abc" or "0".
		long timestamp = -1L;
		try {
			timestamp = Long.parseLong(comment.getTimestamp());
		} catch (Exception e) {
			// unparsable timestamp leaves the time empty
		}
		if (timestamp > 0) {
			holder.time.setText(formatTime(timestamp));
		} else {
			holder.time.setText("");
		}
		return convertView;
	}

}
