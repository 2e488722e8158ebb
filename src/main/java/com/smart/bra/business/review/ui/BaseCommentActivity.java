/*
 * Shows the question-and-reply list for one event, taken from the launching Intent, and lets the
 * user post a question, reply to one, or praise one. List pages are fetched by an
 * EventQuestionListThread whose callback hops to the UI thread and updates the pull-refresh view
 * and the adapter. Posting, replying and praising each run a QuestionWorker on the ThreadPool,
 * then return to the UI thread, where a result counts only if a response came back and the
 * logged-in user has not changed. Reply and praise requests reach the activity as Bundle messages
 * on the handler given to the adapter. Subclasses decide whether reply and praise may proceed.
 */
package com.smart.bra.business.review.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.smart.bra.business.enums.EventType;
import com.smart.bra.business.home.EventBusiness;
import com.smart.bra.business.review.adapter.ActivityQuestionAdapter;
import com.smart.bra.business.review.async.EventQuestionListThread;
import com.smart.bra.business.review.worker.QuestionWorker;
import com.smart.bra.business.util.ImageCacheManager;
import com.smart.bra.business.view.RaiseQuestionDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the comment screen: subclasses only supply the two permission checks at the
 * end, and everything else (layout, loading, posting) is shared here.
 */
public abstract class BaseCommentActivity extends BaseActivity
        implements View.OnClickListener, PullRefreshView.OnPullDownListener,
        AdapterView.OnItemClickListener, CustomNavigationView.OnNavigationLeftImageViewListener,
        CustomNavigationView.OnNavigationRightImageViewListener,
        ListView.OnScrollListener {
    /**
     * Message codes for LoadDataHandler; they are matched in its switch, so each must stay
     * distinct.
     */
    private static final int DELAY_TIMEr_RESUME_IMAGE_CACHE = 0x0;
    private static final int CODE_PRAISE_QUESTION = 0x1;
    private static final int CODE_REPLY_QUESTION = 0x3;

    private CustomNavigationView mCustomNavigationView;
    private PullRefreshView mPullRefreshView;
    private ListView mListView;
    private ActivityQuestionAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private ImageCacheManager mImageCacheManager;
    private LoadDataHandler mLoadDataHandler;

    private RaiseQuestionDialog mRaiseQuestionDialog;

    private String mEventTitle;
    private String mEventId;
    private EventType mEventType;
    /**
     * The list load currently running and its callback; getData replaces both on every call and
     * interrupts the previous thread first.
     */
    private EventQuestionListThread mEventQuestionListThread;
    private Action.One<List<Question>> mAction;
    private QuestionWorker mRaiseQuestionWorker;

    /**
     * Question id of the newest reply in flight, or null after a new question is raised; reply
     * callbacks compare against it to decide who may close the shared progress dialog.
     */
    private Long mOperationQuestionId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntents();
        setContentView(R.layout.smart_bra_biz_comment_layout);
        initParams();
        findViewById();
        showViews();
        addListeners();
    }

    /**
     * A missing EVENT_TYPE extra falls back to Unknow, which is rejected below, so the screen
     * cannot start without a valid type.
     */
    private void getIntents() {
        Intent intent = getIntent();
        mEventId = intent.getStringExtra("EVENT_ID");
        int for_event_type = intent.getIntExtra("EVENT_TYPE", EventType.Unknow.value());
        mEventType = EventType.valueOf(for_event_type);
        mEventTitle = intent.getStringExtra("EVENT_TITLE");

        if (mEventType == EventType.Unknow) {
            throw new IllegalArgumentException("EventType is wrong, EventType: " + mEventType);
        }
    }

    private void initParams() {
    }

    private void findViewById() {
        mCustomNavigationView = (CustomNavigationView) findViewById(R.id.custom_navigation_layout);
        mPullRefreshView = (PullRefreshView) findViewById(R.id.comment_listview);
    }

    /**
     * The handler is created before the adapter because the adapter is built with it, and
     * getImageCacheManager runs after mAdapter is set so the cache is initialised with a non-null
     * adapter. getData(null) starts the first load with no refresh indicator to close.
     */
    private void showViews() {
        if (!Util.isNullOrEmpty(mEventTitle)) {
            mCustomNavigationView.setCenterTextViewContent(mEventTitle);
        }
        initProgressDialog();
        mLoadDataHandler = new LoadDataHandler(this);
        mAdapter = new ActivityQuestionAdapter(this, mLoadDataHandler);
        mAdapter.setImageCacheManager(this.getImageCacheManager());
        mListView = mPullRefreshView.getListView();
        mListView.setAdapter(mAdapter);
        initPullRefreshView();
        getData(null);
    }

    private void initProgressDialog() {
        mProgressDialog = ProgressDialog.createProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Created lazily on the first call, which comes from showViews; the scroll, pause and resume
     * paths use the field directly and rely on this having run.
     */
    private ImageCacheManager getImageCacheManager() {
        if (mImageCacheManager == null) {
            mImageCacheManager = new ImageCacheManager(getApplicationContext());
            mImageCacheManager.init(mAdapter);
            mImageCacheManager.setLoadingImage(R.drawable.smart_bra_biz_event_every_item_default_bg);
            mImageCacheManager.setOnCacheImageListener(new EventImageCacheImpl(this));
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
        mPullRefreshView.enableAutoFetchMore(true, 1);
        mPullRefreshView.setShowFooter();
        mPullRefreshView.setShowHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image work pauses only while the list is flinging; any other state (idle or finger
        // scroll) lets it continue.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mImageCacheManager.setPauseWork(true);
        } else {
            mImageCacheManager.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming the image cache is delayed by 500 ms and goes through the handler, so it is
        // skipped if the activity is already finishing by then.
        mLoadDataHandler.sendEmptyMessageDelayed(DELAY_TIMEr_RESUME_IMAGE_CACHE, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImageCacheManager.pause();
    }

    /**
     * isUpToDownRefresh selects the load: null is the first load with no bounds, true fetches
     * newer items from the latest id in the list, and false fetches older items from the oldest
     * id. The page size is 10.
     */
    private void getData(final Boolean isUpToDownRefresh) {

        // Any earlier load is interrupted so that only one thread feeds results to the adapter at
        // a time.
        if (mEventQuestionListThread != null) {
            mEventQuestionListThread.interrupt();
            mEventQuestionListThread = null;
        }
        mAction = new Action().new One<List<Question>>() {

            @Override
            public void invoke(final List<Question> questions) {
                // The callback is delivered by the load thread, so view and adapter updates are
                // posted to the UI thread and dropped once the activity is finishing.
                Activity activity = BaseCommentActivity.this;
                if (activity != null && (!activity.isFinishing())) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only closes the indicator that started this load; the initial load
                            // (null) has none.
                            if (isUpToDownRefresh != null) {
                                if (isUpToDownRefresh) {
                                    mPullRefreshView.refreshComplete();
                                } else {
                                    mPullRefreshView.loadMoreComplete();
                                }
                            }
                            // An empty or null page leaves the current list untouched rather than
                            // clearing it.
                            if (questions != null && !questions.isEmpty()) {
                                mAdapter.setData(questions);
                            }
                        }
                    });
                }
            }
        };

        List<Question> tempEvents = mAdapter.getData();
        Long startQuestionId = null;
        Long endQuestionId = null;
        // Example: a pull-down with items present sets startQuestionId to the latest id and leaves
        // endQuestionId null; a load-more does the reverse.
        if (isUpToDownRefresh != null) {
            if (isUpToDownRefresh) {
                startQuestionId = EventBusiness.getLatesQuestiontId(tempEvents);
            } else {
                endQuestionId = EventBusiness.getOldestQuestionId(tempEvents);
            }
        }
        mEventQuestionListThread = new EventQuestionListThread(this, isUpToDownRefresh, mEventId, 10, startQuestionId, endQuestionId, mAction);
        // The thread also receives the current list, which it can combine with the new page before
        // calling back.
        mEventQuestionListThread.setData(tempEvents);
        mEventQuestionListThread.start();
    }

    @Override
    protected void onDestroy() {
        // Releases everything this screen owns; reply and praise workers are local to their tasks
        // and are not stopped here, but their callbacks check isFinishing before touching the UI.
        super.onDestroy();
        ProgressDialog.dismissProgressDialog(mProgressDialog);
        if (mRaiseQuestionDialog != null) {
            mRaiseQuestionDialog.dismiss();
            mRaiseQuestionDialog = null;
        }

        if (mImageCacheManager != null) {
            mImageCacheManager.destroy();
        }

        if (mEventQuestionListThread != null) {
            mEventQuestionListThread.interrupt();
            mEventQuestionListThread = null;
        }

        if (mRaiseQuestionWorker != null) {
            mRaiseQuestionWorker.stop();
            mRaiseQuestionWorker = null;
        }

    }

    @Override
    public void onRightImageView(View v) {
        showRaiseQuestionDialog();
    }

    /**
     * Only one question dialog exists at a time. The dialog's second argument is this activity,
     * whose onClick handles question_send_tv and calls raiseQuestion.
     */
    private void showRaiseQuestionDialog() {
        if (mRaiseQuestionDialog != null) {
            mRaiseQuestionDialog.dismiss();
            mRaiseQuestionDialog = null;
        }
        mRaiseQuestionDialog = new RaiseQuestionDialog(this, this);
        mRaiseQuestionDialog.show();
    }

    @Override
    public void onLeftImageView(View v) {
        finish();
    }

    /**
     * Sends command (5, 1) with the event id, user id and text. On success the dialog closes and a
     * question built from the response's second and third values is inserted at the top; on
     * failure a toast appears and the dialog stays open with its text. Reads the dialog, so it
     * must only run while mRaiseQuestionDialog is set.
     */
    private void raiseQuestion() {

        final String commentContent = mRaiseQuestionDialog.getCommentContent();
        final String selfUserId = getUserId_2();
        // No logged-in user is treated as a programming error and crashes instead of showing a
        // message.
        if (Util.isNullOrEmpty(selfUserId)) {
            throw new IllegalArgumentException("selfUserId is null or empty.");
        }

        // Stops the previous raise before a new one; the new worker is created here and run on the
        // pool thread.
        if (mRaiseQuestionWorker != null) {
            mRaiseQuestionWorker.stop();
            mRaiseQuestionWorker = null;
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // Clears the reply marker, so a reply callback that finishes while this post is running
        // will still close the progress dialog.
        mOperationQuestionId = null;
        final QuestionWorker raiseQuestionWorker = new QuestionWorker(BaseCommentActivity.this);
        // Stored so a later post or onDestroy can stop this worker.
        mRaiseQuestionWorker = raiseQuestionWorker;
        ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {
                final RespondData.Three<String, Long, Long> respondData = (RespondData.Three) raiseQuestionWorker.invoke(
                        new Command((byte) 5, (short) 1),
                        mEventId,
                        selfUserId,
                        commentContent);

                Activity activity = BaseCommentActivity.this;
                if (activity != null && (!activity.isFinishing())) {
                    final String requestUserId = selfUserId;
                    final Activity currentActivity = BaseCommentActivity.this;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialog.dismissProgressDialog(mProgressDialog);
                            // The user id is compared again after the network call; if the account
                            // changed meanwhile, the result is discarded as a failure.
                            if (respondData == null || (!requestUserId.equalsIgnoreCase(getUserId_2()))) {
                                CustomToast.showShortText(currentActivity,
                                        getString(R.string.smart_bra_biz_event_detail_raise_question_failed_to_comment));
                                return;
                            }
                            if (mRaiseQuestionDialog != null) {
                                mRaiseQuestionDialog.dismiss();
                                mRaiseQuestionDialog = null;
                            }
                            mAdapter.addData(0, EventBusiness.getRaiseQuestion(currentActivity,
                                    respondData.getData2(),
                                    mEventId,
                                    mEventType,
                                    commentContent,
                                    respondData.getData3()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs only when the subclass allows it. Sends command (5, 2) with the question's event, id
     * and responder, the current user, the text and the latest question time in the list. The
     * reply is inserted at the top, and any questions returned in the fourth value are merged into
     * the list.
     */
    private void replyQuestion(final Question targetQuestion, final String commentContent) {

        if (hasAuthBeforeReplyQuestion()) {
            final String selfUserId = getUserId_2();
            if (Util.isNullOrEmpty(selfUserId)) {
                throw new IllegalArgumentException("selfUserId is null or empty.");
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

            final String eventId = targetQuestion.getEventId();
            // Recorded before queueing so that, of several overlapping replies, only the newest
            // one closes the progress dialog.
            mOperationQuestionId = targetQuestion.getQuestionId();
            ThreadPool.queueWork(new Runnable() {
                @Override
                public void run() {
                    QuestionWorker raiseQuestionWorker = new QuestionWorker(BaseCommentActivity.this);
                    final RespondData.Four<String, Long, Long, List<Question>> respondData = (RespondData.Four) raiseQuestionWorker.invoke(
                            new Command((byte) 5, (short) 2),
                            eventId,
                            targetQuestion.getQuestionId(),
                            targetQuestion.getResponseUserId(),
                            selfUserId,
                            commentContent,
                            EventBusiness.getLatesQuestiontTime(mAdapter.getData()));

                    Activity activity = BaseCommentActivity.this;
                    if (activity != null && (!activity.isFinishing())) {
                        final Question replyTarget = targetQuestion;
                        final String requestUserId = selfUserId;
                        final Activity currentActivity = BaseCommentActivity.this;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: reply to question 4, then to question 9 before 4
                                // returns; the marker is 9, so 4's callback leaves the dialog
                                // showing and 9's closes it.
                                if (mOperationQuestionId == null || replyTarget.getQuestionId().equals(mOperationQuestionId)) {
                                    ProgressDialog.dismissProgressDialog(mProgressDialog);
                                }

                                if (respondData == null || (!requestUserId.equalsIgnoreCase(getUserId_2()))) {
                                    CustomToast.showShortText(currentActivity,
                                            getString(R.string.smart_bra_biz_event_detail_raise_question_failed_to_reply));
                                    return;
                                }

                                mAdapter.addData(0, EventBusiness.getReplyQuestion(currentActivity,
                                        replyTarget,
                                        respondData.getData2(),
                                        mEventId,
                                        mEventType,
                                        commentContent,
                                        respondData.getData3()));
                                List<Question> questions = respondData.getData4();
                                if (questions == null || questions.isEmpty()) {
                                    return;
                                }
                                // Returned questions are put in first and current adapter items
                                // second, keyed by id. A shared id keeps its first position but
                                // the adapter's object. Example: returned [5, 4] and adapter [7,
                                // 5, 3] give order 5, 4, 7, 3, with 5 being the adapter's
                                // instance.
                                Map<Long, Question> map = new LinkedHashMap<Long, Question>();
                                for (Question question : questions) {
                                    map.put(question.getQuestionId(), question);
                                }

                                for (Question question : mAdapter.getData()) {
                                    map.put(question.getQuestionId(), question);
                                }
                                mAdapter.setData(new ArrayList<Question>(map.values()));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs only when the subclass allows it, with no progress dialog. Sends command (5, 5) with
     * the question id and its previous praise state. The response's second value is the new
     * praised flag and its third is the count; both are written to the adapter's Question and to
     * the visible row, if any.
     */
    private void praiseQuestion(final Question targetQuestion, final boolean prevStatus) {

        if (hasAuthBeforePraiseQuestion()) {
            final String selfUserId = getUserId_2();
            final Long questionId = targetQuestion.getQuestionId();
            if (Util.isNullOrEmpty(selfUserId)) {
                throw new IllegalArgumentException("selfUserId is null or empty.");
            }
            ThreadPool.queueWork(new Runnable() {
                @Override
                public void run() {
                    QuestionWorker raiseQuestionWorker = new QuestionWorker(BaseCommentActivity.this);
                    final RespondData.Three<Long, Boolean, Long> respondData = (RespondData.Three) raiseQuestionWorker.invoke(
                            new Command((byte) 5, (short) 5),
                            questionId,
                            prevStatus);

                    Activity activity = BaseCommentActivity.this;
                    if (activity != null && (!activity.isFinishing())) {
                        final String requestUserId = selfUserId;
                        final Activity currentActivity = BaseCommentActivity.this;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (respondData == null || (!requestUserId.equalsIgnoreCase(getUserId_2()))) {
                                    CustomToast.showShortText(currentActivity,
                                            getString(R.string.smart_bra_biz_event_detail_raise_question_failed_to_reply));
                                    return;
                                }
                                Question q = mAdapter.getQuestion(questionId);
                                if (q != null) {
                                    q.setPraiseCount(respondData.getData3());
                                    q.setPraised(respondData.getData2());
                                }
                                // Rows are located by a tag equal to the question id, and a row is
                                // changed only when it is on screen.
                                View view = mListView.findViewWithTag(questionId);
                                if (view != null && view.isShown()) {
                                    ((CheckBox) view.findViewById(R.id.praise_status_checkbox))
                                            .setChecked(respondData.getData2() == null ? false : respondData.getData2());
                                    if (q != null) ((TextView) view.findViewById(R.id.praise_count_tv))
                                            .setText(String.valueOf(q.getPraiseCount()));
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
        int viewId = v.getId();
        switch (viewId) {
            case R.id.question_send_tv:
                raiseQuestion();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // While a load is still running, a new pull just closes its indicator instead of starting
        // another load, since getData would interrupt the one in flight.
        if (mEventQuestionListThread != null && mEventQuestionListThread.isAlive()) {
            mPullRefreshView.refreshComplete();
        } else {
            getData(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Same guard for load-more, so scrolling to the end repeatedly does not restart an
        // unfinished fetch.
        if (mEventQuestionListThread != null && mEventQuestionListThread.isAlive()) {
            mPullRefreshView.loadMoreComplete();
        } else {
            getData(false);
        }
    }

    @Override
    public int getFootViewBackgroundColor() {
        return 0;
    }

    /**
     * Holds the activity weakly, so delayed messages such as the 500 ms resume do not keep a
     * destroyed screen alive; messages that arrive after it has finished are ignored. Created in
     * onCreate, so it runs on the main thread.
     */
    private static class LoadDataHandler extends Handler {
        private final WeakReference<BaseCommentActivity> mTarget;

        public LoadDataHandler(BaseCommentActivity activity) {
            mTarget = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseCommentActivity activity = mTarget.get();

            if (activity != null && (!activity.isFinishing())) {
                switch (msg.what) {
                    case DELAY_TIMEr_RESUME_IMAGE_CACHE:
                        activity.mImageCacheManager.resume();
                        break;

                    case CODE_PRAISE_QUESTION:
                        // Praise messages must carry a Bundle with a serializable "QUESTION" and
                        // an "IS_PRAISED" flag; a missing flag reads as false.
                        Bundle bundle = (Bundle) msg.obj;
                        activity.praiseQuestion((Question) bundle.getSerializable("QUESTION"),
                                bundle.getBoolean("IS_PRAISED"));
                        break;

                    case CODE_REPLY_QUESTION:
                        // Reply messages carry the target "QUESTION" and the reply text under
                        // "CONTENT".
                        Bundle bundle1 = (Bundle) msg.obj;
                        activity.replyQuestion((Question) bundle1.getSerializable("QUESTION"),
                                bundle1.getString("CONTENT"));
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Gate checked before any reply request is sent; returning false makes replyQuestion do
     * nothing.
     */
    protected abstract boolean hasAuthBeforeReplyQuestion();

    /**
     * Gate for praise, checked the same way at the start of praiseQuestion.
     */
    protected abstract boolean hasAuthBeforePraiseQuestion();
}
