/*
 * Presents a flat list of audio items as rows of two, so row r shows items 2r and 2r+1 in a left
 * and a right card. Each card's shadow layout is tagged with its flat item index. This adapter is
 * registered as the click listener on both cards and forwards that index to the
 * OnPairClickListener. setItems replaces the list and refreshes the view. When the item count is
 * odd, the last row hides and clears its right card.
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
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.view.ShadowLayout;

import java.util.List;

public class PairItemAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<AudioItem> items;
	private OnPairClickListener clickListener;

	public PairItemAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemClickListener(OnPairClickListener listener) {
		clickListener = listener;
	}

	public void setItems(List<AudioItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up, so 5 items give (5+1)/2 = 3 rows, and the last row holds only item 4.
		return items == null ? 0 : (items.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the row's left item, at flat index position * 2.
		return items.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PairHolder holder;
		if (convertView == null) {
			holder = new PairHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ac_home_target, parent, false);
			holder.imageOne = ((ImageView) convertView.findViewById(R.id.iv_item_ac_home_target_image));
			holder.nameOne = ((TextView) convertView.findViewById(R.id.tv_item_ac_home_target_name));
			holder.soundOne = ((TextView) convertView.findViewById(R.id.tv_item_ac_home_target_sound));
			holder.peopleOne = ((TextView) convertView.findViewById(R.id.tv_item_ac_home_target_people_number));
			holder.shadowOne = ((ShadowLayout) convertView.findViewById(R.id.sl_item_ac_home_target_shadow));
			// The listener is attached once at inflation. Each bind sets the current index through
			// the tag instead.
			holder.shadowOne.setOnClickListener(this);

			holder.imageTwo = ((ImageView) convertView.findViewById(R.id.iv_item_ac_home_target_image_two));
			holder.nameTwo = ((TextView) convertView.findViewById(R.id.tv_item_ac_home_target_name_two));
			holder.soundTwo = ((TextView) convertView.findViewById(R.id.tv_item_ac_home_target_sound_two));
			holder.peopleTwo = ((TextView) convertView.findViewById(R.id.tv_item_ac_home_target_people_number_two));
			holder.shadowTwo = ((ShadowLayout) convertView.findViewById(R.id.sl_item_ac_home_target_shadow_two));
			holder.shadowTwo.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (PairHolder) convertView.getTag();
		}

		AudioItem itemOne = items.get(position * 2);
		holder.nameOne.setText(itemOne.getName());
		holder.soundOne.setText(itemOne.getAudio());
		holder.peopleOne.setText(String.valueOf(itemOne.getViews()));
		ImageLoaderUtil.loadRoundedCorners(context, ApiUrls.buildUrl(itemOne.getIcon()),
				holder.imageOne, DimenUtil.dipToPx(context,15.0F));
		// onClick reads this flat index back. For example, the left card of row 2 is item 4.
		holder.shadowOne.setTag(position*2);

		// With 5 items, row 2 checks 5 >= 5, so the right card is hidden.
		if (position * 2 + 1 >= items.size()) {
			holder.shadowTwo.setVisibility(View.INVISIBLE);

			// Clearing the text, image and tag keeps a recycled row from showing or reporting the
			// previous item. The null tag makes onClick ignore the hidden card.
			holder.nameTwo.setText("");
			holder.soundTwo.setText("");
			holder.peopleTwo.setText("");
			holder.imageTwo.setImageDrawable(null);
			holder.shadowTwo.setTag(null);
		} else {
			AudioItem itemTwo = items.get(position * 2 + 1);
			// A recycled row may have been hidden earlier, so its visibility is restored
			// explicitly.
			holder.shadowTwo.setVisibility(View.VISIBLE);

			holder.nameTwo.setText(itemTwo.getName());
			holder.soundTwo.setText(itemTwo.getAudio());
			holder.peopleTwo.setText(String.valueOf(itemTwo.getViews()));
			ImageLoaderUtil.loadRoundedCorners(context, ApiUrls.buildUrl(itemTwo.getIcon()),
					holder.imageTwo, DimenUtil.dipToPx(context,15.0F));
			holder.shadowTwo.setTag(position*2 + 1);
		}

		return convertView;
	}


    @Override
    public void onClick(View v) {
        // Ignores the click when no listener is set or the card's tag was cleared.
        if (clickListener != null && v.getTag()!=null) {
            clickListener.onItemClick(v, ((Number) v.getTag()).intValue());
        }
    }
}
