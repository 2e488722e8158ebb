/*
 * Shows a pull-to-refresh list of questions that mention the current user, where users can praise
 * or reply to them, with hooks left to subclasses for opening a question and for login checks.
 * Pages of ten questions are fetched on a background list thread and handed back through an action
 * that updates the adapter on the UI thread. The adapter receives a weak-reference handler whose
 * messages trigger praise, reply or image-cache resume. Praise and reply run a QuestionWorker on
 * the thread pool and apply the result on the UI thread only if the same user id is still current.
 */
package com.smart.bra.business.review.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolor.common.core.Action;
import com.selvolor.common.core.ThreadPool;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.util.Util;
import com.selvolor.widget.app.BaseActivity;
import com.selvolor.widget.view.dialog.CustomToast;
import com.selvolor.widget.view.dialog.ProgressDialog;
import com.selvolor.widget.view.navigation.CustomNavigationView;
import com.selvolor.widget.view.pullrefresh.PullRefreshView;
import com.smart.bra.business.R;
import com.smart.bra.business.cache.EventImageCacheImpl;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.review.adapter.AtMeQuestionAdapter;
import com.smart.bra.business.review.async.AtMeQuestionListThread;
import com.smart.bra.business.review.worker.QuestionWorker;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.RaiseQuestionDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 提问@我
 */
public abstract class BaseAtMeQuestionActivity extends BaseActivity implements
        View.OnClickListener, PullRefreshView.OnPullDownListener, AdapterView.OnItemClickListener,
        CustomNavigationView.OnNavigationLeftImageViewListener, CustomNavigationView.OnNavigationRightImageViewListener,
        AbsListView.OnScrollListener {

    private CustomNavigationView mCustomNavigationView;

    private PullRefreshView mPullRefreshView;

    private ListView mListView;

    /**
     * Holds the question list; getData reads it to pick paging times, and replies and praises
     * update it in place.
     */
    private AtMeQuestionAdapter mAdapter;

    /**
     * At most one list thread is kept here; getData interrupts the previous one before starting
     * another, and refresh or load-more is skipped while it is alive.
     */
    private AtMeQuestionListThread mAtMeQuestionListThread;

    /**
     * Callback passed to the list thread; it is rebuilt on each getData so it captures that call's
     * direction.
     */
    private Action.One<List<Question>> mAction;

    private ProgressDialog mProgressDialog;

    /**
     * Only read in onDestroy to be stopped; replies and praises build their own local workers.
     */
    private QuestionWorker mRaiseQuestionWorker;

    /**
     * Created in showViews before the adapter, because the adapter takes it in its constructor.
     */
    private LoadDataHandler mLoadDataHandler;

    private RaiseQuestionDialog mRaiseQuestionDialog;

    /**
     * Created lazily by getImageCacheManager; the scroll, pause and handler code all assume
     * showViews has run first.
     */
    private ImageCacheManager mImageCacheManager;

    // 记录被用户操作过的数据的id
    private Long mOperationQuestionId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_bra_biz_at_me_question_layout);
        // Order matters: views must be found before showViews uses mPullRefreshView, and listeners
        // need mListView, which showViews sets.
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    @SuppressWarnings("unchecked")
    private void initParams() {
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) findViewById(R.id.evaluation_listview);
    }

    private void showViews() {
        initProgressDialog();
        mLoadDataHandler = new LoadDataHandler(this);
        // The adapter is given the handler here so its rows can post praise (what 1) and reply
        // (what 3) requests back to this activity.
        mAdapter = new AtMeQuestionAdapter(this, mLoadDataHandler);
        mAdapter.setImageCacheManager(getImageCacheManager());
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);
        initPullRefreshView();
        // A null direction loads the first page with no time bounds.
        getData(null);
    }

    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private ImageCacheManager getImageCacheManager() {
        if (null == mImageCacheManager) {
            mImageCacheManager = new ImageCacheManager(getApplicationContext());
            // Binds the cache to mAdapter, so this must run after the adapter is created, as it
            // does in showViews.
            mImageCacheManager.init(mAdapter);
            mImageCacheManager
                    .setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_bg);
            mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(
                    this));
        }
        return mImageCacheManager;
    }

    private void addListeners() {
        mCustomNavigationView.setOnNavigationLeftImageViewListener(this);
        mCustomNavigationView.setOnNavigationRightImageViewListener(this);
        mPullRefreshView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    private void initPullRefreshView() {
        // Turns on automatic fetch-more; the second argument is passed to the view as given.
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setShowFooter();
        mPullRefreshView.setShowHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only during a fling and resumes for idle or touch scrolling, so a
        // fast flick does not start loads for rows that scroll by.
        if (scrollState == SCROLL_STATE_FLING) {
            // 当前正在快速滑动
            mImageCacheManager.setPauseWork(true);
        } else {
            mImageCacheManager.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the image cache half a second after the activity comes back; onPause cancels
        // this message if the user leaves first.
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoadDataHandler.removeMessages(0);
        // Dropping the pending message first keeps a late resume from undoing this pause.
        mImageCacheManager.pause();
    }

    /**
     * <b>description</b> :获取数据.若secondsDiff为null时，获取首页数据；若secondsDiff为true时，获取比list中最新事件的时间（数据库时间）还新,
     * 若secondsDiff为false时，获取比list中最旧事件的时间（数据库时间）老<br>
     *
     * @param secondsDiff
     */
    private void getData(final Boolean secondsDiff) {
        // Interrupting the running fetch keeps two list threads from racing to replace the adapter
        // data.
        if (null != mAtMeQuestionListThread) {
            mAtMeQuestionListThread.interrupt();
            mAtMeQuestionListThread = null;
        }
        mAction = new Action().new One<List<Question>>() {

            @Override
            public void invoke(final List<Question> events) {
                final Activity activity = BaseAtMeQuestionActivity.this;
                // Results that arrive after the activity starts finishing are dropped without
                // touching views.
                if (null != activity && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Only pull actions end an indicator: true ends the refresh header,
                            // false ends the load-more footer, and the first load (null) ends
                            // neither.
                            if (null != secondsDiff) {
                                if (secondsDiff) {
                                    mPullRefreshView.refreshComplete();
                                } else {
                                    mPullRefreshView.loadMoreComplete();
                                }
                            }
                            // An empty or null page leaves the current list as it is rather than
                            // clearing it.
                            if (null != events && !events.isEmpty()) {
                                mAdapter.setData(events);
                            }
                        }
                    });
                }
            }
        };
        // The current list feeds both the boundary time and the thread's setData, so the thread
        // works against what the user sees.
        List<Question> tempEvents = mAdapter.getData();
        if (null == secondsDiff) {
            mAtMeQuestionListThread = new AtMeQuestionListThread(this,
                    secondsDiff, null, null, 10,
                    mAction);
        } else {
            // A refresh passes the newest question time as the lower bound; a load-more passes the
            // oldest as the upper bound; both ask for ten items.
            if (secondsDiff) {
                // 较新的
                mAtMeQuestionListThread = new AtMeQuestionListThread(this,
                        secondsDiff,
                        EventBusiness.getLatesQuestiontTime(tempEvents), null,
                        10, mAction);
            } else {
                // 较旧的
                mAtMeQuestionListThread = new AtMeQuestionListThread(this,
                        secondsDiff, null,
                        EventBusiness.getOldestQuestionTime(tempEvents),
                        10, mAction);
            }
        }
        mAtMeQuestionListThread.setData(tempEvents);
        mAtMeQuestionListThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down dialogs, the image cache, the list thread and the worker so none outlive the
        // activity.
        ProgressDialog.dismissProgressDialog(mProgressDialog);
        if (mRaiseQuestionDialog != null) {
            mRaiseQuestionDialog.dismiss();
            mRaiseQuestionDialog = null;
        }
        if (mImageCacheManager != null) {
            mImageCacheManager.destroy();
        }
        if (null != mAtMeQuestionListThread) {
            mAtMeQuestionListThread.interrupt();
            mAtMeQuestionListThread = null;
        }
        if (null != mRaiseQuestionWorker) {
            mRaiseQuestionWorker.stop();
            mRaiseQuestionWorker = null;
        }
    }

    /**
     * <b>description</b> : 右侧提问图标点击.<br>
     *
     * @param v
     * @see com.selvolor.widget.view.navigation.CustomNavigationView.OnNavigationRightImageViewListener#onRightImageView(android.view.View)
     */
    @Override
    public void onRightImageView(View v) {
        showRaiseQuestionDialog();
    }

    private void showRaiseQuestionDialog() {
        // Any open dialog is dismissed first, so at most one question dialog is held.
        if (mRaiseQuestionDialog != null) {
            mRaiseQuestionDialog.dismiss();
            mRaiseQuestionDialog = null;
        }
        // The dialog takes this activity twice, as context and as a second argument.
        mRaiseQuestionDialog = new RaiseQuestionDialog(this, this);
        mRaiseQuestionDialog.show();
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    /**
     * <p>
     * 回复
     * </p>
     */
    private void replyQuestion(final Question targetQuestion, final String content) {
        // When the subclass check fails, the reply is skipped without any message.
        if (hasAuthBeforeReplyQuestion()) {
            final String selfUserId = getUserId_2();
            final Long questionId = targetQuestion.getQuestionId();
            final String eventId = targetQuestion.getEventId();
            // A missing user id throws on the UI thread instead of sending a request with no
            // sender.
            if (Util.isNullOrEmpty(selfUserId)) {
                throw new IllegalArgumentException(
                        "selfUserId is null or empty.");
            }
            if (!mProgressDialog.isShowing()){
                mProgressDialog.show();
            }
            // Records this reply as the latest, so an earlier reply finishing later will not close
            // the dialog that this one opened.
            mOperationQuestionId = targetQuestion.getQuestionId();
            ThreadPool.queueWork(new Runnable() {

                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    QuestionWorker worker = new QuestionWorker(
                            BaseAtMeQuestionActivity.this);
                    // Sends the event id, question id, responder id, own id, content and the
                    // newest listed question time, and casts the answer to four values whose
                    // second, third and fourth parts are used below.
                    final RespondData.Four<String, Long, Long, List<Question>> respondData = (RespondData.Four<String, Long, Long, List<Question>>) worker.invoke(new Command((byte) 5, (short) 2), eventId, questionId, targetQuestion.getResponseUserId(), selfUserId, content, EventBusiness.getLatesQuestiontTime(mAdapter.getData()));

                    final Activity activity = BaseAtMeQuestionActivity.this;
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Example: reply A on question 5, then reply B on question 8 sets
                                // the id to 8; when A returns, 5 differs from 8, so the dialog
                                // stays until B returns.
                                if (mOperationQuestionId == null
                                        || targetQuestion.getQuestionId()
                                        .equals(mOperationQuestionId)) {
                                    ProgressDialog
                                            .dismissProgressDialog(mProgressDialog);
                                }
                                // The result is applied only if the user id has not changed since
                                // the request started; otherwise the same failure toast as a null
                                // response is shown.
                                if (null != respondData
                                        && selfUserId
                                        .equalsIgnoreCase(getUserId_2())) {
                                    // 回复成功，插入到列表头部
                                    mAdapter.addData(0, EventBusiness.getReplyQuestion(activity, targetQuestion, respondData.getData2(), eventId, targetQuestion.getEventType(), content, respondData.getData3()));

                                    // 取得最新的提问列表
                                    List<Question> allQuestion = respondData.getData4();
                                    if (allQuestion != null && !allQuestion.isEmpty()) {
                                        // 构建返回数据
                                        Map<Long, Question> question = new LinkedHashMap<>();
                                        for (Question e : allQuestion) {
                                            question.put(e.getQuestionId(), e);
                                        }

                                        // 列表存在的数据
                                        for (Question e : mAdapter.getData()) {
                                            // Example: server ids [7, 5] and listed ids [9, 5, 3]
                                            // give order 7, 5, 9, 3, where 5 now holds the listed
                                            // object.
                                            question.put(e.getQuestionId(), e);
                                        }

                                        // 更新列表
                                        mAdapter.setData(new ArrayList<>(question.values()));
                                        // This early return follows the merge; when the server
                                        // list is empty the added reply is left as the only
                                        // change.
                                        return;
                                    }
                                } else {
                                    CustomToast
                                        .showShortText(
                                            activity ,
                                            activity
                                                .getString(R.string.smart_bra_biz_event_detail_raise_question_failed_to_reply));
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * <p>
     * 赞或取消赞
     * </p>
     */
    private void praiseQuestion(final Question targetQuestion, final boolean preStatus) {
        // Skipped without a message when the subclass check fails, like replies.
        if (hasAuthBeforePraiseQuestion()) {
            final String selfUserId = getUserId_2();
            final Long questionId = targetQuestion.getQuestionId();
            if (Util.isNullOrEmpty(selfUserId)) {
                throw new IllegalArgumentException("selfUserId is null or empty.");
            }
            ThreadPool.queueWork(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    QuestionWorker worker = new QuestionWorker(BaseAtMeQuestionActivity.this);
                    // Sends the question id and its state before the tap; the answer's second
                    // value is the new praise state and the third the new count.
                    final RespondData.Three<Long, Boolean, Long> respondData = (RespondData.Three<Long, Boolean, Long>) worker.invoke(new Command((byte) 5, (short) 5), questionId, preStatus);

                    final Activity activity = BaseAtMeQuestionActivity.this;
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (null != respondData
                                        && selfUserId
                                        .equalsIgnoreCase(getUserId_2())) {
                                    // The model is updated even when its row is off screen, so the
                                    // row shows the right state when it is next bound.
                                    Question question = mAdapter.getQuestion(questionId);
                                    if (question != null){
                                        question.setPraiseCount(respondData.getData3());
                                        question.setPraised(respondData.getData2());
                                    }
                                    // Rows are found by tag equal to the question id; a null
                                    // praise state shows as unchecked, and the count is only
                                    // written when the model was found.
                                    View view = mListView.findViewWithTag(questionId);
                                    if (view != null && view.isShown()){
                                        ((CheckBox)view.findViewById(R.id.praise_status_checkbox)).setChecked(respondData.getData2() == null ? false : respondData.getData2());
                                        if (question != null) ((TextView)view.findViewById(R.id.praise_count_tv)).setText(String.valueOf(question.getPraiseCount()));
                                    }
                                } else {
                                    CustomToast
                                        .showShortText(
                                            activity ,
                                            activity
                                                .getString(R.string.smart_bra_biz_event_detail_raise_question_failed_to_reply));
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The code treats position 1 as the adapter's first item, so position 0 is rejected with
        // an exception.
        if (position < 1) {
            throw new IllegalArgumentException("position < 1");
        }
        final Question question = mAdapter.getItem(position - 1);
        startCommentActivity(question);
    }

    protected abstract void startCommentActivity(Question question);

    @Override
    public void onRefresh() {
        // While a fetch is running, the pull is ended at once instead of interrupting the fetch to
        // start another.
        if (null != mAtMeQuestionListThread && mAtMeQuestionListThread.isAlive()) {
            mPullRefreshView.refreshComplete();
        } else {
            getData(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Same guard as onRefresh, for the load-more footer.
        if (null != mAtMeQuestionListThread && mAtMeQuestionListThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
        } else {
            getData(false);
        }
    }

    @Override
    public int getFootViewBackgroundColor() {
        return 0;
    }

    private static class LoadDataHandler extends Handler {

        /**
         * A weak reference so queued messages do not keep a finished activity alive.
         */
        private final WeakReference<BaseAtMeQuestionActivity> mTarget;

        public LoadDataHandler(BaseAtMeQuestionActivity targetActivity) {
            mTarget = new WeakReference<BaseAtMeQuestionActivity>(
                    targetActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseAtMeQuestionActivity activity = mTarget.get();
            // Messages reaching a collected or finishing activity are ignored.
            if (null == activity || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.mImageCacheManager.resume();
                    break;
                case 1:
                    // 赞
                    Bundle data = (Bundle) msg.obj;
                    // Message 1 carries a Bundle with the serialized question under QUESTION and
                    // its current praise state under IS_PRAISED.
                    activity.praiseQuestion((Question)data.getSerializable("QUESTION"), data.getBoolean("IS_PRAISED"));
                    break;
                case 3:
                    // 回复
                    data = (Bundle) msg.obj;
                    // Message 3 carries a Bundle with the question under QUESTION and the reply
                    // text under CONTENT; other message codes are ignored.
                    activity.replyQuestion((Question)data.getSerializable("QUESTION"), data.getString("CONTENT"));
                    break;
                default:
                    break;
            }
        }
    }

    // //////////////////////////////////////////////////////////////
    // 以下部分的逻辑有关于当前用户登录状态的判断
    // //////////////////////////////////////////////////////////////
    protected abstract boolean hasAuthBeforePraiseQuestion();

    /**
     * Subclasses decide whether a reply may be sent; false makes replyQuestion do nothing.
     */
    protected abstract boolean hasAuthBeforeReplyQuestion();

}
