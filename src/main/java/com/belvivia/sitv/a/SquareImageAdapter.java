/*
 * Shows each audio item as one square rounded image. The square's side is computed once from the
 * parent's inner width and height and pushed to the parent, which must be a FixedChildLayout. Each
 * item view is a plain ImageView, reused when one is recycled. Every image carries its position
 * under a keyed tag, and a click forwards that position to the OnItemClickListener.
 */
package com.belvivia.sitv.a;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.e.utils.DimenUtil;
import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.net.ApiUrls;

import java.util.List;

public class SquareImageAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private int childSize = 0;
	private List<AudioItem> items;
	private OnItemClickListener clickListener;

	public SquareImageAdapter(Context context) {
		this.context = context;

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	public void setItems(List<AudioItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The side is computed on the first bind that sees a non-positive childSize. If the parent
		// has no size yet, the result can again be zero, and the size is recomputed on later
		// binds.
		if (childSize <= 0) {
			int childWidthRaw = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			int childHeightRaw = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// On API 11 and later, the side is half the inner width, capped by the inner
				// height divided by 1.2. For example, width 600 and height 400 give min(300, 333)
				// = 300.
				childSize = Math.round(childWidthRaw / 2F);
				int fix = Math.round(childHeightRaw / 1.2F);
				if (fix < childSize) {
					childSize = fix;
				}
			} else {
				// Below API 11, the side is half the width times 1.2, capped by the full inner
				// height. For example, width 600 and height 300 give min(360, 300) = 300.
				childSize = Math.round(childWidthRaw / 2F * 1.2F);
				if (childHeightRaw < childSize) {
					childSize = childHeightRaw;
				}
			}
			((com.widget.layout.FixedChildLayout) parent).setChildWidth(childSize);
			((com.widget.layout.FixedChildLayout) parent).setChildHeight(childSize);
		}

		ImageView image = null;
		if (convertView != null) {
			image = (ImageView) convertView;
		} else {
			image = new ImageView(context);
			// The click listener is attached only when the view is created. Recycled images keep
			// it and just get a new position tag.
			image.setOnClickListener(this);
		}
		// The position is stored under a resource-id key, and onClick reads it back with the same
		// key.
		image.setTag(R.id.pc_ac_audio_pager_container, position);
		ImageLoaderUtil.loadRounded(context, ApiUrls.buildUrl(items.get(position).getIcon()),
				image, DimenUtil.dipToPx(context,15.0F));
		return image;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onItemClick(v, ((Number) v.getTag(R.id.pc_ac_audio_pager_container)).intValue());
		}
	}

}
