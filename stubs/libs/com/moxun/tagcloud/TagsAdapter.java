package com.moxun.tagcloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside tag cloud library com.moxun.tagcloud, which no registry serves: the
 * texts of a TagCloud's tags; each one added shows at once.
 */
public class TagsAdapter {

	private final TagCloud		cloud;
	private final List<String>	tags	= new ArrayList<String>();

	TagsAdapter(TagCloud cloud) {
		this.cloud = cloud;
	}

	public void addTag(String text) {
		tags.add(text);
		cloud.addTagView(text);
	}
}
