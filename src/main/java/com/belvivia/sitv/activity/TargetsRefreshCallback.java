/*
 * Handles results from a refresh. Unless the activity is released, it ends the refresh indicator
 * and, when a response arrived, passes its items on.
 */
package com.belvivia.sitv.activity;

import java.util.List;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.model.AudioDetailResponse;
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.net.ResultCallback;

/**
 * Like TargetsLoadCallback, but every response goes to handleLoadedResults with no first-response
 * setup.
 */
class TargetsRefreshCallback implements ResultCallback {

    final ResultActivity activity;

    TargetsRefreshCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RequestParams contents) {
        if (!activity.isReleased()) {
            // This runs before the null check, so a failed request still ends the refresh.
            activity.refreshCarousel.onRefreshComplete();
            if (contents != null) {
                AudioDetailResponse detail = JsonUtils.fromJson(contents.toString(), AudioDetailResponse.class);
                List<AudioItem> returnedList = detail.getTargets();
                activity.handleLoadedResults(returnedList);
                // A null list or fewer than ten items, such as 4, stops further paging; exactly
                // ten keeps it open.
                if (returnedList == null || returnedList.size() < 10) {
                    activity.noMorePages = true;
                    activity.setupLoadingLayout();
                }
            }
        }
    }
}
