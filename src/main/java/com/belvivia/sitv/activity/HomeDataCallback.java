/*
 * Applies the home feed response to HomeActivity: parses it into banners and feed items, hands
 * both to the activity, marks the end of the list when fewer than 20 items arrive, and shows or
 * hides the banner strip. For a load that was not a pull-to-refresh, the list is hidden while it
 * is filled, and ScrollToTopRunnable later jumps to the top and slides it back in.
 */
package com.belvivia.sitv.activity;

import android.view.View;
import android.widget.ListView;

import com.e.utils.DimenUtil;
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.model.SearchResponse;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.util.JsonUtils;

import java.util.List;

class HomeDataCallback implements ResultCallback {

    final HomeActivity activity;

    HomeDataCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RequestParams params) {
        if (!activity.isReleased()) {
            // This value is read before onRefreshComplete() is called.
            boolean refreshing = activity.listView.isRefreshing();
            // The refresh indicator stops even when params is null, so a failed request does not
            // leave it spinning.
            activity.listView.onRefreshComplete();
            if (params != null) {
                ListView listView = activity.listView.getRefreshableView();
                if (!refreshing) {
                    listView.setVisibility(View.INVISIBLE); // 暂不显示
                }
                SearchResponse searchResponse = JsonUtils.fromJson(params.toString(), SearchResponse.class);
                activity.bannerItems = searchResponse.getAudios();
                activity.setBanners(activity.bannerItems);
                List<AudioItem> searchResults = searchResponse.getTargets();
                activity.showFeedItems(searchResults);
                // Example: 20 items leave paging open; 19 items, an empty list or null set
                // endOfList.
                if (searchResults == null || searchResults.size() < 20) {
                    activity.endOfList = true;
                    activity.setupLoadingLayout();
                }
                // 隐藏或显示 Banner
                if (activity.bannerItems == null || activity.bannerItems.isEmpty()) {
                    // The visibility checks make the padding change only on a transition: a 4 dp
                    // bottom gap is added when banners appear and removed when they go.
                    if (activity.bannerLayout.getVisibility() != View.GONE) {
                        activity.bannerLayout.setVisibility(View.GONE);
                        activity.headerView.setPadding(0, 0, 0, 0);
                    }
                } else {
                    if (activity.bannerLayout.getVisibility() == View.GONE) {
                        activity.bannerLayout.setVisibility(View.VISIBLE);
                        activity.headerView.setPadding(0, 0, 0, DimenUtil.dpToPx(activity, 4f));
                    }
                }
                // 滚动至顶部并重新显示列表
                if (!refreshing) {
                    listView.post(new ScrollToTopRunnable(this, listView));
                }

            }
        }
    }
}
