package com.moxun.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belvivia.sitv.model.ChatMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the outside tag cloud library com.moxun.tagcloud, which no registry serves: the
 * chat sphere. It holds a TagCloud, adds the chat messages it has not shown yet (told apart by
 * timestamp and text) as tags, turns the sphere with a drag and tells its h when a touch starts
 * and ends.
 */
public class TagCloudView extends FrameLayout {

	private final TagCloud		cloud;
	private final Set<String>	shown	= new HashSet<String>();
	private h					listener;
	private float				lastX, lastY;

	public TagCloudView(Context context) {
		this(context, null);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cloud = new TagCloud(context);
		addView(cloud, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public TagCloud getTagCloud() {
		return cloud;
	}

	public void setOnSetTimerListener(h listener) {
		this.listener = listener;
	}

	/** Adds the messages not shown before as tags; returns how many it added. */
	public int appendChats(List<ChatMessage> chats) {
		int added = 0;
		for (ChatMessage chat : chats) {
			if (shown.add(chat.getTimestamp() + "\n" + chat.getMessage())) {
				cloud.getAdapter().addTag(chat.getMessage());
				added++;
			}
		}
		return added;
	}

	/** Spreads the tags over the sphere again. */
	public void refresh() {
		cloud.reset();
	}

	/** Starts or resumes turning. */
	public void a() {
		cloud.start();
	}

	/** Pauses turning. */
	public void b() {
		cloud.pause();
	}

	/** Stops turning and forgets the direction set by a drag. */
	public void stop() {
		cloud.stop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				lastX = ev.getX();
				lastY = ev.getY();
				if (listener != null) {
					listener.a_(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				cloud.drag(ev.getX() - lastX, ev.getY() - lastY);
				lastX = ev.getX();
				lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.a_(false);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
