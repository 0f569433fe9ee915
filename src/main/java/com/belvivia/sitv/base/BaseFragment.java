/*
 * Base fragment that builds its view through createView, runs initViews and then initData, and
 * only then marks itself loaded. DetailLoadCallback checks isLoaded to choose between setArguments
 * and setting data on a fragment that is already built.
 */
package com.belvivia.sitv.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	/**
	 * 获得Title
	 */
	public String getTitle() {
		return title;
	}

	protected abstract void initViews();

	protected abstract void initData();

	/**
	 * fragment的title
	 */
	private String title = null;

	/**
	 * Set once the view is built; until then data goes in as arguments.
	 */
	private boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createView(inflater, container, savedInstanceState);
		initViews();
		initData();
		// Becomes true only after both init hooks return; if either throws, the fragment stays
		// unloaded and keeps taking its data as arguments.
		loaded = true;
		return view;
	}

	/**
	 * 创建View
	 */
	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
