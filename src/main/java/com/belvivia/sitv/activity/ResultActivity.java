/*
 * Loads paged audio results into a carousel and shows the chosen item's details, a sliding comment
 * panel, and a flip between the carousel panel and a tag-cloud sphere with chat input. initData
 * reads the "audioAddress" extra, wires listeners and loads page 1. After that, pull-down reloads
 * from page 1 and pull-up fetches the next page while noMorePages is false. Several pieces of
 * state are shared across methods: the mode field state (chat, targets, flipping), the autoPlaying
 * flag with its handler message 1, and commentVisible, which back press and header taps both
 * check. Auto-play starts only when audioId is non-blank and only in chat mode.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e;
import com.astuetz.PagerSlidingTabStrip;
import com.e.utils.DimenUtil;
import com.e.utils.ScreenUtil;
import com.e.utils.StringUtil;
import com.e.utils.image.ImageLoaderUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.moxun.tagcloud.TagCloudView;
import com.moxun.tagcloud.h;
import com.belvivia.sitv.R;
import com.belvivia.sitv.a.SquareImageAdapter;
import com.belvivia.sitv.base.BaseSupportActivity;
import com.belvivia.sitv.dialog.ActiveTargetDialog;
import com.belvivia.sitv.fragment.CommentsFragment;
import com.belvivia.sitv.fragment.DescriptionFragment;
import com.belvivia.sitv.model.AudioBean;
import com.belvivia.sitv.model.AudioItem;
import com.belvivia.sitv.net.ApiClient;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.BooleanCallback;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.AnimationFactory;
import com.belvivia.sitv.util.SessionStore;
import com.belvivia.sitv.util.UrlParams;
import com.belvivia.sitv.view.PullToRefreshCoverFlowCarousel;
import com.belvivia.sitv.view.PullToZoomScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音频结果页
 */
public class ResultActivity extends BaseSupportActivity
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<e>, h {

    /**
     * Set by bindItems to a copy of the loaded list, or to an empty list for null input, so it is
     * null only before the first bind.
     */
    List<AudioItem> results;
    CheckBox likeCheckBox;
    TextView nameView;
    TextView commentCountView;
    View divider;
    private ImageView backButton, backgroundImage, commentBackground, audioImage, backgroundTwo;

    RelativeLayout bottomPanel;
    private RelativeLayout commentPanel;
    private TextView leaveCommentView;
    private ImageView hideCommentButton;
    private FrameLayout headLayout;
    private ViewPager commentPager;
    private PagerSlidingTabStrip tabStrip;

    private Animation slideInAnimation, slideOutAnimation;

    PullToZoomScrollView zoomScrollView;
    TagCloudView tagCloud;
    FrameLayout sphereContainer;
    PullToRefreshCoverFlowCarousel refreshCarousel;
    private e coverFlow;
    SquareImageAdapter resultAdapter;
    TextView targetNameView;
    TextView targetSubtitleView;
    TextView browseCountView;
    private TextView linkLabel, typeLabel, organizationLabel;
    /** 聊天计数 **/
    TextView chatCountView;
    /** 发送按钮 **/
    private Button chatSendButton;
    /** 弹幕输入框 **/
    EditText chatInput;

    private FrameLayout changeViewContainer;
    ImageView changeView;

    /**
     * Base request URL taken from the intent; loadPage appends the page and page.size parameters
     * to it on every request instead of storing a built URL.
     */
    private String audioAddress;
    /**
     * audioId gates both auto-play and chat sending: startAutoPlay, resumeAutoPlay and the send
     * button all do nothing while it is blank.
     */
    String chatTimestamp, audioId;
    /**
     * True from showComments until hideComments. While it is set, back press and a header tap
     * close the panel instead of leaving or fetching comments.
     */
    private boolean commentVisible;

    /**
     * Lets onResume tell a return from onPause apart from the first resume, so auto-play is
     * resumed only after a real pause.
     */
    private boolean wasPaused = false;

    /**
     * One client instance is shared by every request the page makes: pages, likes, comments, login
     * checks and chat posts.
     */
    final ApiClient audioApi = new ApiClient(this);
    AudioBean audioDetail;

    /**
     * Starts in chat mode. flipView switches it to flipping and refuses to start another flip
     * while it holds that value.
     */
    ResultMode state = ResultMode.chat;

    /**
     * loadPage uses pageCallback for first-page and pull-down loads, and refreshCallback when
     * appending a further page; likeCallback receives the like request.
     */
    private ResultCallback pageCallback = new TargetsLoadCallback(this),
            refreshCallback = new TargetsRefreshCallback(this),
            likeCallback = new LikeStateCallback(this);
    /**
     * Handed to requireLogin when the leave-comment text is tapped, so commenting proceeds through
     * the login check.
     */
    private BooleanCallback commentCallback = new CommentDialogCallback(this);
    /**
     * Receives the response of the header-tap request to the detail's comment address.
     */
    private ResultCallback commentsCallback = new DetailLoadCallback(this);
    /**
     * Receives the response of the chat message post made by the send button.
     */
    private ResultCallback sendCallback = new TagAddCallback(this);

    /**
     * One-based page number. Pull-down resets it to 1; pull-up increments it before loading, so
     * the first pull-up requests page 2.
     */
    private int page = 1;
    /**
     * When true, pull-up only ends the refresh indicator and setupLoadingLayout removes the
     * pull-up drawable; pull-down clears it.
     */
    boolean noMorePages = false;

    DescriptionFragment descriptionFragment;
    CommentsFragment commentsFragment;

    /**
     * flipInListener watches the bottom panel's animation when switching from targets to chat, and
     * flipOutListener when switching back.
     */
    private Animation.AnimationListener flipInListener = new ChatSwitchAnimListener(this),
            flipOutListener = new TargetsSwitchAnimListener(this);

    /**
     * Guards start, pause and resume so that message 1 is queued at most once and removed only
     * when it was queued.
     */
    boolean autoPlaying = false;
    /**
     * Queues message 1 after sleepDuration milliseconds; unlike resumeAutoPlay it does not touch
     * the tag cloud. It is a no-op when already playing or when audioId is blank.
     */
    void startAutoPlay(long sleepDuration) {
        if (!autoPlaying && !StringUtil.isBlank(audioId)) {
            autoPlaying = true;
            autoPlayHandler.sendEmptyMessageDelayed(1, sleepDuration);
        }
    }

    /**
     * Bound to the looper of the thread constructing the activity; message what 1 is the only code
     * this class sends or removes.
     */
    Handler autoPlayHandler = new ResultPollHandler(this, Looper.myLooper());
    int chatCount = 1;
    ResultCallback chatPollCallback = new ChatPollCallback(this);

    /**
     * Only sets the layout; initViews relies on it being set first, since findViewById searches
     * the content view.
     */
    @Override
    protected void initParams(Bundle savedInstanceState) {
        setContentView(R.layout.ac_result);
    }

    /**
     * Looks up every view field; all of them stay null until this runs, so initData must come
     * after it.
     */
    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_ac_audio_back);
        audioImage = (ImageView) findViewById(R.id.iv_ac_audio_audio_image);
        nameView = (TextView) findViewById(R.id.tv_ac_audio_name);
        commentCountView = (TextView) findViewById(R.id.tv_ac_audio_comment_number);
        divider = findViewById(R.id.v_ac_audio_line);
        likeCheckBox = (CheckBox) findViewById(R.id.cb_ac_audio_like);

        backgroundImage = (ImageView) findViewById(R.id.iv_ac_audio_background);
        refreshCarousel = (PullToRefreshCoverFlowCarousel) findViewById(R.id.pc_ac_audio_pager_container);
        targetNameView = (TextView) findViewById(R.id.tv_ac_audio_target_name);
        targetSubtitleView = (TextView) findViewById(R.id.tv_ac_audio_target_subtitle);
        browseCountView = (TextView) findViewById(R.id.tv_ac_audio_browse_number);
        commentBackground = (ImageView) findViewById(R.id.iv_ac_audio_comment_background);
        commentPanel = (RelativeLayout) findViewById(R.id.rl_ac_audio_tabview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_ac_result);
        commentPager = (ViewPager) findViewById(R.id.vp_ac_result_comment);
        hideCommentButton = (ImageView) findViewById(R.id.iv_ac_audio_hide_comment);
        leaveCommentView = (TextView) findViewById(R.id.tv_ac_audio_leave_comment);
        headLayout = (FrameLayout) findViewById(R.id.fl_ac_audio_head);
        tagCloud = (TagCloudView) findViewById(R.id.tcv_ac_result_tag);
        bottomPanel = (RelativeLayout) findViewById(R.id.rl_ac_audio_bottom);
        sphereContainer = (FrameLayout) findViewById(R.id.rl_ac_result_sphere_container);
        chatInput = (EditText) findViewById(R.id.et_ac_result_chat);
        chatSendButton = (Button) findViewById(R.id.b_ac_result_chat_send);
        chatCountView = (TextView) findViewById(R.id.tv_ac_result_chat_num);

        changeViewContainer = (FrameLayout) findViewById(R.id.fl_ac_audio_change_view);
        changeView = (ImageView) findViewById(R.id.iv_ac_audio_change_view);

        zoomScrollView = (PullToZoomScrollView) findViewById(R.id.pzsv_ac_result);

        backgroundTwo = (ImageView) findViewById(R.id.iv_ac_audio_background_two);
        linkLabel = (TextView) findViewById(R.id.tv_ac_result_label_link);
        typeLabel = (TextView) findViewById(R.id.tv_ac_result_label_type);
        organizationLabel = (TextView) findViewById(R.id.tv_ac_result_label_organization);
    }

    @Override
    protected void initData() {
        audioAddress = getIntent().getStringExtra("audioAddress");

        // One blurred placeholder fills all three background images until bindAudio replaces them
        // with the blurred cover.
        Bitmap placeholder = ImageLoaderUtil.getBlurredPlaceholder(this);
        backgroundImage.setImageBitmap(placeholder);
        commentBackground.setImageBitmap(placeholder);
        backgroundTwo.setImageBitmap(placeholder);

        backButton.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        likeCheckBox.setOnClickListener(this);
        hideCommentButton.setOnClickListener(this);
        leaveCommentView.setOnClickListener(this);
        chatSendButton.setOnClickListener(this);
        tagCloud.setOnSetTimerListener(this);
        chatInput.setOnClickListener(this);
        changeViewContainer.setOnClickListener(this);
        // The change-view container gets a touch listener in addition to its click listener, and
        // its inner image gets its own touch listener.
        changeViewContainer.setOnTouchListener(new ChangeViewTouchListener(this));
        changeView.setOnTouchListener(new ResultTouchListener(this));

        // Divider width is two fifths of the screen width, rounded; for a 1080 px screen that is
        // 432 px.
        divider.getLayoutParams().width = Math.round(ScreenUtil.getScreenWidth(this) * 2f / 5f);
        loadAnimations();

        // Adapter, selection listener and spacing go on the refreshable view inside the
        // pull-to-refresh wrapper, not on the wrapper itself.
        coverFlow = refreshCarousel.getRefreshableView();
        coverFlow.setOnItemSelectedListener(new ResultItemSelectListener(this));
        resultAdapter = new SquareImageAdapter(this);
        resultAdapter.setOnItemClickListener(new ResultTargetClickListener(this));
        coverFlow.setAdapter(resultAdapter);
        // Spacing is set only below Honeycomb, and the position multiplier only from Honeycomb on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            coverFlow.setSpacing(1.1f);
        } else {
            coverFlow.setAdjustPositionMultiplier(0.6f);
        }

        // Refresh mode and listener are registered before the first load is started.
        setupRefresh();
        // The first load is not appending, so its response goes to pageCallback.
        loadPage(false);

        chatInput.setOnFocusChangeListener(new ResultFocusListener(this));
    }

    private void setupRefresh() {
        // BOTH enables pull-down (restart at page 1) and pull-up (next page) on the same carousel.
        refreshCarousel.setMode(Mode.BOTH);
        refreshCarousel.setOnRefreshListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish so the closing animation replaces
        // the default one.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // An open comment panel consumes back press; only a second press leaves the activity.
        if (commentVisible) {
            hideComments();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ac_audio_leave_comment:
                // Commenting is ignored until the audio detail has been loaded.
                if (null != audioDetail) {
                    audioApi.requireLogin(commentCallback);
                }
                break;
            case R.id.fl_ac_audio_head:
                // A header tap closes an open panel; otherwise it only requests the comment
                // address and does not open the panel itself.
                if (commentVisible) {
                    hideComments();
                } else if (null != audioDetail
                        && !StringUtil.isBlank(audioDetail.getComment())) {
                    audioApi.get(ApiUrls.buildUrl(audioDetail.getComment()), commentsCallback);
                }
                break;
            case R.id.iv_ac_audio_hide_comment:
                hideComments();
                break;
            case R.id.iv_ac_audio_back:
                onBackPressed();
                break;
            case R.id.cb_ac_audio_like:
                // A CheckBox has already flipped its checked state before onClick runs; toggling
                // back keeps the box unchanged by the tap itself.
                likeCheckBox.toggle();
                String likeAddress = null == audioDetail ? null : audioDetail.getLike();
                // The like request is sent only when the detail exists and carries a non-empty
                // like address.
                if (null != likeAddress && likeAddress.length() > 0) {
                    audioApi.get(ApiUrls.buildUrl(likeAddress), likeCallback);
                }
                break;
            case R.id.fl_ac_audio_change_view:
                flipView();
                break;
            case R.id.et_ac_result_chat:
                // Tapping the chat input schedules the delayed runnable rather than acting at
                // once.
                scheduleShowComment(view);
                break;
            case R.id.b_ac_result_chat_send:
                String inputText = chatInput.getText().toString();
                // Nothing is sent for blank input or before audioId is known; the message goes in
                // the "message" parameter of a POST to the address built from audioId.
                if (!StringUtil.isBlank(inputText) && !StringUtil.isBlank(audioId)) {
                    String address = ApiUrls.buildUrl(audioId);
                    RequestParams params = new RequestParams();
                    params.put("message", inputText);
                    audioApi.post(address, params, sendCallback);
                }
                break;
        }
    }

    void scheduleShowComment(final View view) {
        // The view is only used to post the runnable; the runnable receives the activity, and runs
        // 300 ms later.
        view.postDelayed(new ScrollToBottomRunnable(this), 300);
    }

    /**
     * Slides the view horizontally from its place to rate times its own width over 300 ms; rate 1
     * moves it one full width right, -1 one width left. The listener receives the same view and
     * rate.
     */
    private static void slideHorizontally(View target, float rate) {
        TranslateAnimation slideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, rate,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        slideAnim.setDuration(300);
        slideAnim.setAnimationListener(new GravityAnimListener(target, rate));
        target.startAnimation(slideAnim);
    }

    final void pauseAutoPlay() {
        if (autoPlaying) {
            autoPlaying = false;
            // Removing the queued message 1 means no pending tick fires after a pause. The whole
            // method is a no-op when auto-play is not running.
            autoPlayHandler.removeMessages(1);
            tagCloud.b();
        }
    }

    final void resumeAutoPlay() {
        if (!autoPlaying && !StringUtil.isBlank(audioId)) {
            autoPlaying = true;
            // Resume always waits a fixed 5000 ms, while startAutoPlay lets the caller choose the
            // delay.
            autoPlayHandler.sendEmptyMessageDelayed(1, 5000);
            tagCloud.a();
        }
    }

    void showTarget(AudioItem item) {
        // A null item leaves all three labels as they were. Each label is shown only when its
        // value is non-null, so an empty string still shows an empty label.
        if (null != item) {
            if (null != item.getLinkTo()) {
                linkLabel.setText(item.getLinkTo());
                linkLabel.setVisibility(View.VISIBLE);
            } else {
                linkLabel.setVisibility(View.GONE);
            }
            if (null != item.getType()) {
                typeLabel.setText(item.getType());
                typeLabel.setVisibility(View.VISIBLE);
            } else {
                typeLabel.setVisibility(View.GONE);
            }
            if (null != item.getOrganization()) {
                organizationLabel.setText(item.getOrganization());
                organizationLabel.setVisibility(View.VISIBLE);
            } else {
                organizationLabel.setVisibility(View.GONE);
            }
        }
    }

    final void openWeb(String url, String title, boolean appendSid) {
        String webUrl = url;
        // The sid parameter is added only when asked for, when the URL's host matches the API
        // host, and when a non-empty sid is stored.
        if (appendSid && isApiHost(url)) {
            String sid = SessionStore.getSid(this);
            if (null != sid && sid.length() > 0) {
                webUrl = UrlParams.appendParam(webUrl, "sid", sid);
            }
        }
        // Opens TargetActivity with the URL in "web_url" and the title in "web_title", using the
        // turn animation that TargetActivity's default finish also uses.
        Intent intent = new Intent(this, TargetActivity.class);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("web_title", title);
        startActivity(intent);
        overridePendingTransition(R.anim.turn_in, R.anim.turn_out);
    }

    private static boolean isApiHost(String url) {
        // A null URL, or one whose built form has no host, never counts as the API host; hosts are
        // compared ignoring case.
        if (url == null) {
            return false;
        }
        String host = Uri.parse(ApiUrls.buildUrl(url)).getHost();
        String apiHost = Uri.parse(ApiUrls.INDEX).getHost();
        return host != null && host.equalsIgnoreCase(apiHost);
    }

    void handleLoaded(List<AudioItem> items) {
        // Items are bound before the active check. When an active-item dialog is shown, auto-play
        // is not started here; otherwise it starts after 300 ms, and only in chat mode.
        bindItems(items);
        if (!showActiveDialog(items)) {
            if (ResultMode.chat.equals(state)) {
                startAutoPlay(300);
            }
        }
    }

    @Override
    public void a_(boolean visible) {
        // true pauses auto-play and false resumes it, including the tag-cloud call made by each of
        // those methods.
        if (visible) {
            pauseAutoPlay();
        } else {
            resumeAutoPlay();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<e> headerLayout) {
        // With no more pages the indicator is closed at once, so page is not advanced past the
        // last page.
        if (noMorePages) {
            refreshCarousel.onRefreshComplete();
        } else {
            page++;
            loadPage(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<e> headerLayout) {
        // The page and flag are reset and the pull-up drawable restored before the reload, so a
        // list that had run out of pages can page again.
        page = 1;
        noMorePages = false;
        setupLoadingLayout();
        loadPage(false);
    }

    private void loadPage(boolean appending) {
        // Example: page 2 requests audioAddress with page=2 and then page.size=10 appended; the
        // page size is always 10.
        String pageUrl = UrlParams.appendParam(audioAddress, "page", String.valueOf(page));
        String withSize = UrlParams.appendParam(pageUrl, "page.size", String.valueOf(10));
        ResultCallback callback = appending ? refreshCallback : pageCallback;
        audioApi.get(withSize, callback);
    }

    final void setupLoadingLayout() {
        // The arguments select only the end (pull-up) loading layout; a null drawable hides its
        // spinner once no pages remain.
        ILoadingLayout layout = refreshCarousel.getLoadingLayoutProxy(false, true);
        if (noMorePages) {
            layout.setLoadingDrawable(null);
        } else {
            layout.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        }
    }

    private boolean showActiveDialog(List<AudioItem> results) {
        if (null != results) {
            // Only the first active item gets a dialog, and true is returned as soon as it is
            // shown. A null or all-inactive list returns false.
            for (AudioItem audioItem : results) {
                if (audioItem.isActive()) {
                    ActiveTargetDialog dialog = new ActiveTargetDialog(this,
                            ApiUrls.buildUrl(audioItem.getIcon()), audioItem.getName(), "" + audioItem.getViews());
                    dialog.setClickListener(new TargetClickListener(this, audioItem));
                    dialog.setOnDismissListener(new ChatDismissListener(this));
                    dialog.show();
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    void handleLoadedResults(List<AudioItem> results) {
        // Null or empty results are ignored; otherwise the runnable is posted on the carousel 250
        // ms later.
        if (null != results && !results.isEmpty()) {
            coverFlow.postDelayed(new ResultListRunnable(this, results), 250);
        }
    }

    final void setupPager() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) commentPanel.getLayoutParams();
        // 评论面板从 16:9 头部区域底部向上 43dp 处开始
        int margin = ScreenUtil.getScreenWidth(this) * 9 / 16 - DimenUtil.dpToPx(this, 43f);
        params.setMargins(0, margin, 0, 0);
        commentsFragment = new CommentsFragment();
        descriptionFragment = new DescriptionFragment();
        List<Fragment> fragments = new ArrayList<>();
        // Comments are tab 0 and description tab 1; showComments relies on index 0 being the
        // comments tab.
        fragments.add(commentsFragment);
        fragments.add(descriptionFragment);
        commentPager.setAdapter(new ResultPagerAdapter(this, getSupportFragmentManager(), fragments));
        tabStrip.setViewPager(commentPager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing before setting the flag means onResume sees wasPaused only after this pause has
        // run.
        pauseAutoPlay();
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-play comes back only after a pause and only in chat mode; the flag is cleared
        // either way.
        if (wasPaused && ResultMode.chat.equals(state)) {
            resumeAutoPlay();
        }
        wasPaused = false;
    }

    final void bindAudio() {
        // With no detail, the cover URL is built from null, the name and comment count are
        // cleared, the like box is unchecked and its count reads "0".
        String cover = audioDetail == null ? null : audioDetail.getPicture();
        String coverUrl = ApiUrls.buildUrl(cover);
        ImageLoaderUtil.loadUrl(this, coverUrl, audioImage);
        ImageLoaderUtil.loadBlurred(this, coverUrl, backgroundImage);
        ImageLoaderUtil.loadBlurred(this, coverUrl, commentBackground);
        ImageLoaderUtil.loadBlurred(this, coverUrl, backgroundTwo);
        nameView.setText(audioDetail == null ? null : audioDetail.getName());
        // Posted to the name view instead of run directly, so it runs after the new text has been
        // set.
        nameView.post(new WidthSyncRunnable(this));
        // The comment count appears only when the name is non-blank; for example 12 comments shows
        // "12条评论".
        commentCountView.setText((audioDetail == null || StringUtil.isBlank(audioDetail.getName()))
                ? null : (audioDetail.getComments() + "条评论"));
        likeCheckBox.setChecked(audioDetail != null && audioDetail.isLiked());
        likeCheckBox.setText(audioDetail == null
                ? "0" : String.valueOf(audioDetail.getLikes()));
    }

    private void loadAnimations() {
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        // Each animation is loaded once and keeps its own listener; showComments and hideComments
        // reuse these instances.
        slideInAnimation.setAnimationListener(new SlideInListener(this));
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        slideOutAnimation.setAnimationListener(new ResultSlideListener(this));
    }

    private void hideComments() {
        commentVisible = false;
        backButton.setVisibility(View.VISIBLE);
        leaveCommentView.setVisibility(View.GONE);
        hideCommentButton.setVisibility(View.GONE);
        commentCountView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        // The panel is hidden before the slide-out starts, so it no longer takes touches while the
        // animation plays.
        commentPanel.setVisibility(View.GONE);
        commentPanel.startAnimation(slideOutAnimation);
    }

    final void showComments() {
        commentVisible = true;
        backButton.setVisibility(View.GONE);
        leaveCommentView.setVisibility(View.VISIBLE);
        hideCommentButton.setVisibility(View.VISIBLE);
        commentCountView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        // Each opening returns to the first tab.
        commentPager.setCurrentItem(0);
        commentPanel.setVisibility(View.VISIBLE);
        commentPanel.startAnimation(slideInAnimation);
    }

    private void flipView() {
        if (ResultMode.flipping.equals(state)) {
            // A flip already in progress swallows further clicks.
            return;
        }
        if (ResultMode.targets.equals(state)) {
            // 切换到弹幕模式
            AnimationFactory flipIn = AnimationFactory.create(4, false, 800);
            AnimationFactory flipOut = AnimationFactory.create(4, true, 800);
            flipIn.setAnimationListener(flipInListener);
            bottomPanel.startAnimation(flipIn);
            // The sphere is made visible before its animation, and the change-view image slides
            // one width right.
            sphereContainer.setVisibility(View.VISIBLE);
            sphereContainer.startAnimation(flipOut);
            slideHorizontally(changeView, 1);
        } else {
            // 通常视图模式
            AnimationFactory flipIn = AnimationFactory.create(3, true, 800);
            AnimationFactory flipOut = AnimationFactory.create(3, false, 800);
            flipIn.setAnimationListener(flipOutListener);
            // The bottom panel is made visible before it animates back in, and the change-view
            // image slides one width left.
            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.startAnimation(flipIn);
            sphereContainer.startAnimation(flipOut);
            slideHorizontally(changeView, -1);
        }
        // Set after both animations start, in either direction.
        state = ResultMode.flipping;
    }

    final void bindItems(List<AudioItem> list) {
        // The list is copied, so later changes to the caller's list do not reach results or the
        // adapter. A null list becomes empty.
        List<AudioItem> items = list == null ? Collections.<AudioItem>emptyList() : new ArrayList<>(list);
        results = items;
        resultAdapter.setItems(items);
        // The header shows the first item; with no items the texts are cleared and the view count
        // reads "0".
        AudioItem audioItem = items.isEmpty() ? null : items.get(0);
        targetNameView.setText(audioItem == null ? "" : audioItem.getName());
        targetSubtitleView.setText(audioItem == null ? "" : audioItem.getSubtitle());
        browseCountView.setText(audioItem == null ? "0" : ("" + audioItem.getViews()));
        showTarget(audioItem);
        // Selection is reset to 0 only for a non-empty list.
        if (!items.isEmpty()) {
            coverFlow.setSelection(0);
        }
    }
}
