/*
 * Home screen that shows a paged, searchable feed list under a banner header, plus a slide-up
 * voice panel hosting an AudioView. pageIndex, keyword and endOfList form the shared query state.
 * Search, pull-down and pull-up change that state, and loadList then sends it to the server.
 * Replies are routed to different callbacks depending on whether the page replaces the list or
 * extends it, and showFeedItems and appendFeedItems take the resulting items. The panel can only
 * be moved through togglePanel, which blurs a screenshot behind it. Opening it can first require
 * the record-audio permission, after which the permission result drives the panel.
 */
package com.belvivia.sitv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvimex.audio.ui.AudioView;
import com.belvivia.sitv.R;
import com.belvivia.sitv.a.PairItemAdapter;
import com.belvivia.sitv.base.BaseActivity;
import com.belvivia.sitv.model.AudioBean;
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.net.ApiClient;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.AppContext;
import com.belvivia.sitv.util.SessionStore;
import com.belvivia.sitv.util.UrlParams;
import com.belvivia.sitv.view.PullToRefreshListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, View.OnKeyListener,
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {

    PullToRefreshListView listView;
    List<AudioItem> feedItems;
    /**
     * 1-based page number sent with each list request; reset to 1 on every new search or
     * pull-down.
     */
    private int pageIndex = 1;
    /**
     * Set once the last page is known; while true, pull-up only stops its spinner and the footer
     * shows no loading drawable.
     */
    boolean endOfList = false;
    private PairItemAdapter listAdapter;
    private EditText searchEdit;
    private ImageView searchButton;
    private ImageView userButton;
    ImageView rearrangeButton;
    private String keyword;
    View headerView;
    BannerLayout bannerLayout;
    List<AudioBean> bannerItems;
    /**
     * Static, so it is shared by every instance in the process; at its initial 0, the first
     * checkUpdate always posts.
     */
    static long lastUpdateCheck;
    public SlidingUpPanelLayout slidingPanel;
    AudioView audioView;
    private ImageView maskView;
    private RelativeLayout leadLayout;
    private ImageView leadCircleView;
    private ImageButton leadDismissButton;
    private static long lastStopTime;
    /**
     * While true, togglePanel ignores calls; both of its branches set it.
     */
    boolean panelBusy;

    final ApiClient requestHelper = new ApiClient(this);
    private final ResultCallback listCallback = new HomeDataCallback(this);
    private ResultCallback updateCheckCallback = new HomeUpdateCheckCallback(this);
    private final ResultCallback moreFeedCallback = new TargetListCallback(this);
    private final ResultCallback userCallback = new UserCenterCallback(this);

    final void openWebPage(String url, String title, boolean carrySId) {
        openWebPage(url, title, carrySId, false);
    }

    /**
     * The session id is appended only when carrySId is true and a non-empty sid is stored. With no
     * sid, the URL is passed on unchanged. sliding both marks the intent and picks the slide-in
     * animation instead of the turn animation.
     */
    final void openWebPage(String url, String title, boolean carrySId, boolean sliding) {
        if (carrySId) {
            String sid = SessionStore.getSid(this);
            if (sid != null && sid.length() > 0) {
                url = UrlParams.appendParam(url, "sid", sid);
            }
        }
        Intent intent = new Intent(this, TargetActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        if (sliding) {
            intent.putExtra("web_slide", Boolean.TRUE);
        }
        startActivity(intent);
        if (sliding) {
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
        } else {
            this.overridePendingTransition(R.anim.turn_in, R.anim.turn_out);
        }
    }

    private void loadList(boolean appending) {
        // Page size is fixed at 20. For page 3, for example, the URL carries page=3 and
        // page.size=20.
        String url = UrlParams.appendParam(ApiUrls.INDEX, "page", String.valueOf(pageIndex));
        url = UrlParams.appendParam(url, "page.size", String.valueOf(20));
        ResultCallback callback;
        // Appending pages and replacing pages use separate callbacks, so a reply to a pull-up
        // extends the list rather than replacing it.
        if (appending) {
            callback = moreFeedCallback;
        } else {
            callback = listCallback;
        }
        // A null keyword means no search. A search started with an empty box still sets keyword to
        // an empty string, which is sent as name.
        if (keyword == null) {
            requestHelper.get(url, callback);
        } else {
            RequestParams params = new RequestParams();
            params.put("name", keyword);
            requestHelper.get(url, params, callback);
        }
    }

    final void setBanners(List<AudioBean> adItems) {
        List<String> bannerUrls = new ArrayList<String>();
        // With null or no items, an empty URL list is still passed on, so the banner is given no
        // images.
        if (adItems != null && !adItems.isEmpty()) {
            for (AudioBean item : adItems) {
                bannerUrls.add(ApiUrls.buildUrl(item.getPicture()));
            }
        }
        bannerLayout.setViewUrls(bannerUrls);
    }

    private void updateLeadVisibility() {
        if (getIntent().getBooleanExtra("fromGuide", false)) {
            leadLayout.setVisibility(View.VISIBLE);
        } else {
            leadLayout.setVisibility(View.GONE);
        }
    }

    private void setupRefresh() {
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        setupLoadingLayout();
    }

    final void setupLoadingLayout() {
        // The arguments select only the end (footer) loading layout, so only the pull-up indicator
        // changes; the pull-down indicator keeps its drawable.
        com.handmark.pulltorefresh.library.ILoadingLayout layout = listView.getLoadingLayoutProxy(false, true);
        if (endOfList) {
            layout.setLoadingDrawable(null);
        } else {
            layout.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        }
    }

    private void checkUpdate() {
        // 86400000 ms is 24 hours, so a resume triggers the version check only if at least a day
        // has passed since lastUpdateCheck.
        if (System.currentTimeMillis() - lastUpdateCheck > 86400000)
            requestHelper.post(ApiUrls.VERSION, updateCheckCallback);
    }

    private void togglePanel() {
        if (!panelBusy) {
            // Only the fully COLLAPSED and EXPANDED states act; in any other panel state the call
            // does nothing.
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                // The blurred screenshot is set on the mask before the panel expands, so the feed
                // appears blurred behind the panel.
                com.e.utils.image.StackBlur.setBlurredImage(AppContext.getScreenshot(), maskView);
                maskView.setVisibility(View.VISIBLE);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                audioView.loadRecognizer();
                panelBusy = true;
            } else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                // Clearing the bitmap drops the blurred screenshot rather than just hiding it.
                maskView.setImageBitmap(null);
                maskView.setVisibility(View.GONE);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                audioView.clearPage();
                panelBusy = true;
            }
        }
    }

    /**
     * Used by onPause so the panel is not left open; togglePanel still honours panelBusy, so this
     * call can have no effect.
     */
    final void collapsePanelIfExpanded() {
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            togglePanel();
        }
    }

    @Override
    protected void initView() {
        searchEdit = (EditText) findViewById(R.id.et_ac_home_search);
        searchButton = (ImageView) findViewById(R.id.iv_ac_home_search);
        userButton = (ImageView) findViewById(R.id.iv_ac_home_user);
        rearrangeButton = (ImageView) findViewById(R.id.iv_ac_home_rearrange);
        listView = (PullToRefreshListView) findViewById(R.id.lv_ac_home);
        headerView = LayoutInflater.from(this).inflate(R.layout.head_ac_home, null);
        bannerLayout = (BannerLayout) headerView.findViewById(R.id.bl_ac_home_banner);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.ac_home_sliding_layout);
        audioView = (AudioView) findViewById(R.id.tv_ac_home_scrollable_view);
        maskView = (ImageView) findViewById(R.id.iv_ac_home_mask);

        leadLayout = (RelativeLayout) findViewById(R.id.rl_ac_home_lead_view);
        leadCircleView = (ImageView) findViewById(R.id.iv_ac_home_lead_circle);
        leadDismissButton = (ImageButton) findViewById(R.id.ib_ac_home_lead_dismiss);
    }

    @Override
    protected void initParams(Bundle params) {
        setContentView(R.layout.ac_home);
    }

    // Pull down: clear the search and reload the first page
    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        searchEdit.setText(null);
        keyword = null;
        pageIndex = 1;
        // endOfList is reset before setupLoadingLayout so that the footer's loading drawable comes
        // back.
        endOfList = false;
        setupLoadingLayout();
        loadList(false);
    }

    public void showFeedItems(List<AudioItem> items) {
        // A null result becomes an empty LinkedList, so appendFeedItems can later add to it
        // without a null check.
        this.feedItems = items == null ? new LinkedList<AudioItem>() : items;
        listAdapter.setItems(feedItems);
    }

    @Override
    protected void initListener() {
        updateLeadVisibility();
        leadCircleView.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        userButton.setOnClickListener(this);
        rearrangeButton.setOnClickListener(this);
        searchEdit.setOnKeyListener(this);
        leadLayout.setOnClickListener(this);
        leadDismissButton.setOnClickListener(this);

        // The header is added before setAdapter, as ListView requires on older Android versions.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setCacheColorHint(0);
        listAdapter = new PairItemAdapter(this);
        listAdapter.setOnItemClickListener(new HomeItemClickListener(this));
        listView.setAdapter(listAdapter);

        // Touch dragging is turned off, so the panel moves only through togglePanel and its blur,
        // recognizer and panelBusy handling.
        slidingPanel.setTouchEnabled(false);
        slidingPanel.addPanelSlideListener(new HomePanelSlideListener(this));
        audioView.setNavigationBar(null);
        audioView.setListener(new AudioViewListener(this));

        bannerLayout.setOnBannerItemClickListener(new BannerClickListener(this));

        setupRefresh();
        loadList(false);
    }

    // Pull up: load the next page unless the end of the list was reached
    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
        if (endOfList) {
            // Only ends the refresh animation; pageIndex stays the same, so no request is made.
            listView.onRefreshComplete();
        } else {
            // Incremented before loadList, so the request asks for the next page, e.g. 2 after the
            // first load.
            pageIndex++;
            loadList(true);
        }
    }

    public void appendFeedItems(List<AudioItem> items) {
        // Null or empty pages change nothing. If no list exists yet, one is created sized to the
        // incoming page.
        if (items != null && !items.isEmpty()) {
            if (feedItems == null) {
                feedItems = new ArrayList<AudioItem>(items.size());
            }
            feedItems.addAll(items);
            listAdapter.setItems(feedItems);
        }
    }

    @Override
    protected void onFirstStart() {
        super.onFirstStart();
        // 1800000 ms is 30 minutes. lastStopTime is static, so the gap is measured across
        // instances in the process, and at its initial 0 the first page reloads.
        if (System.currentTimeMillis() - lastStopTime > 1800000) {
            loadList(false);
        }
    }

    @Override
    protected void onLastStop() {
        super.onLastStop();
        lastStopTime = System.currentTimeMillis();
    }

    public void hideKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            togglePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ac_home_search:
                // Starts a fresh search from page 1 and re-enables the footer drawable, just like
                // onKey with Enter.
                keyword = searchEdit.getText().toString();
                pageIndex = 1;
                endOfList = false;
                setupLoadingLayout();
                hideKeyBoard(v);
                loadList(false);
                break;
            case R.id.iv_ac_home_lead_circle:
                if (leadLayout.getVisibility() == View.VISIBLE) {
                    leadLayout.setVisibility(View.GONE);
                }
                // falls through: the lead circle also opens the panel
            case R.id.iv_ac_home_rearrange:
                // Permission is checked only when opening the panel. Closing an expanded panel
                // never requires it. Request code 1 must match the check in
                // onRequestPermissionsResult.
                if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
                        && ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            HomeActivity.this, new String [] {android.Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    togglePanel();
                }
                break;
            case R.id.iv_ac_home_user:
                // Opening the user area first asks the server; what happens next is decided by
                // userCallback.
                requestHelper.get(ApiUrls.USER, userCallback);
                break;
            case R.id.ib_ac_home_lead_dismiss:
                leadLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AudioView after the base class has finished tearing down the activity.
        audioView.destroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            keyword = searchEdit.getText().toString();
            pageIndex = 1;
            endOfList = false;
            setupLoadingLayout();
            hideKeyBoard(v);
            loadList(false);
        }
        // Returning false leaves the key event to the default handling of the EditText.
        return false;
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause() so the panel starts to close and its mask is cleared while
        // the activity is still in the foreground.
        collapsePanelIfExpanded();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUpdate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for request code 1 opens the panel. A denial or an empty result array
        // leaves it collapsed.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            togglePanel();
        }
    }

}
