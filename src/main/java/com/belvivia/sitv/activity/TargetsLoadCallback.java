/*
 * Handles a page of result items by first ending the refresh indicator. On the first response with
 * an audio detail, it binds the audio, the items and the pager. On later responses it binds just
 * the items. A page with fewer than ten items marks the end of paging.
 */
package com.belvivia.sitv.activity;

import java.util.List;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.model.AudioDetailResponse;
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.net.ResultCallback;

class TargetsLoadCallback implements ResultCallback {

    final ResultActivity activity;

    TargetsLoadCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RequestParams contents) {
        // After release, the response is dropped entirely.
        if (!activity.isReleased()) {
            activity.refreshCarousel.onRefreshComplete();
            if (contents != null) {
                AudioDetailResponse detail = JsonUtils.fromJson(contents.toString(), AudioDetailResponse.class);
                List<AudioItem> returnedList = detail.getTargets();
                // If the response has no audio, audioDetail stays null and audioId becomes null.
                // The next response then runs this branch again, and chat polling stops on the
                // blank id.
                if (activity.audioDetail == null) {
                    activity.audioDetail = detail.getAudio();
                    activity.audioId = activity.audioDetail == null ? null : activity.audioDetail.getChat();
                    activity.bindAudio();
                    activity.handleLoaded(returnedList);
                    activity.setupPager();
                } else {
                    activity.bindItems(returnedList);
                }
                // Ten is the full page size: 7 items set noMorePages, while 10 leave paging open.
                if (returnedList == null || returnedList.size() < 10) {
                    activity.noMorePages = true;
                    activity.setupLoadingLayout();
                }
            }
        }
    }
}
