/*
 * Handles one page of targets for the home activity's list. It ends the pull-to-refresh, appends
 * the targets parsed from a SearchResponse, and marks the list as finished when the page is short.
 */
package com.belvivia.sitv.activity;

import java.util.List;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.model.SearchResponse;
import com.belvivia.sitv.net.ResultCallback;

class TargetListCallback
implements ResultCallback {
    final HomeActivity homeActivity;

    TargetListCallback(HomeActivity activity) {
        this.homeActivity = activity;
    }

    @Override
    public void onResult(RequestParams requestParams) {
        if (this.homeActivity.isReleased()) {
            return;
        }
        // The refresh indicator is stopped even when the reply is null, so a failed load still
        // ends the spinner.
        this.homeActivity.listView.onRefreshComplete();
        if (requestParams != null) {
            List<AudioItem> list = JsonUtils.fromJson(requestParams.toString(), SearchResponse.class).getTargets();
            this.homeActivity.appendFeedItems(list);
            // A missing list or fewer than 20 items counts as the last page. For example, 20 items
            // keep paging, while 7 set endOfList and rebuild the loading layout.
            if (list == null || list.size() < 20) {
                this.homeActivity.endOfList = true;
                this.homeActivity.setupLoadingLayout();
            }
        }
    }
}
