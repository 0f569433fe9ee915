/*
 * Shows introduction text, taken from the "introduction" argument or later from setDescription.
 * Whenever the text is blank, it falls back to the biography string resource.
 */
package com.belvivia.sitv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e.utils.StringUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.base.BaseFragment;

public class DescriptionFragment extends BaseFragment {

	private View	rootView;
	private TextView	descriptionView;

	@Override
	protected void initViews() {
		this.descriptionView = (TextView) this.rootView.findViewById(R.id.tv_fg_description);
	}

	@Override
	protected void initData() {
		String desc = this.getArguments().getString("introduction");
		if (!StringUtil.isBlank(desc)) {
			this.descriptionView.setText(desc);
		} else {
			this.descriptionView.setText(R.string.biography);
		}
	}

	@Override
	public String getTitle() {
		return "简介";
	}

	/**
	 * Needs initViews to have bound descriptionView first. Blank input resets the view to the
	 * fallback string rather than keeping the previous text.
	 */
	public void setDescription(String desc) {
		if (!StringUtil.isBlank(desc)) {
			this.descriptionView.setText(desc);
		} else {
			this.descriptionView.setText(R.string.biography);
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.fg_description, null);
		return this.rootView;
	}

}
