/*
 * Shows a list of comments, with a text view that appears when the list is empty. Comments arrive
 * either as a serializable "commentList" argument read in initData or later through setComments.
 * Whichever comes first creates the adapter, and later lists are handed to that adapter and the
 * list is refreshed.
 */
package com.belvivia.sitv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvivia.sitv.R;
import com.belvivia.sitv.a.CommentAdapter;
import com.belvivia.sitv.base.BaseFragment;
import com.belvivia.sitv.model.Comment;

import java.util.List;

public class CommentsFragment extends BaseFragment {

	private ListView	listView;
	private CommentAdapter	adapter;
	private List<Comment>	comments;
	private View			rootView;
	private TextView	emptyView;

	@Override
	protected void initViews() {
		this.listView = (ListView) this.rootView.findViewById(R.id.lv_fg_comments);
		this.emptyView = (TextView) this.rootView.findViewById(R.id.tv_fg_comments_empty_view);
	}

	@Override
	protected void initData() {
		// Set before any adapter is attached, so the empty text shows even when no comment list
		// was passed.
		this.listView.setEmptyView(this.emptyView);
		this.comments = (List<Comment>) this.getArguments().getSerializable("commentList");
		if (this.comments != null) {
			this.adapter = new CommentAdapter(this.getContext(), this.comments);
			this.listView.setAdapter(this.adapter);
		}
	}

	@Override
	public String getTitle() {
		return "评论";
	}

	/**
	 * Null lists are ignored. The list view must already be bound, since the first non-null call
	 * may attach a new adapter to it.
	 */
	public void setComments(List<Comment> comments) {
		if (comments != null) {
			if (this.adapter == null) {
				this.comments = comments;
				this.adapter = new CommentAdapter(this.getContext(), this.comments);
				this.listView.setAdapter(this.adapter);
			} else {
				this.adapter.setComments(comments);
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.fg_comments, null);
		return this.rootView;
	}

}
