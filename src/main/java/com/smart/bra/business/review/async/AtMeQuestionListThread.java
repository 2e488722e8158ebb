/*
 * Runs one background fetch of questions for a time window and merges them by question id with a
 * list the caller may pass in. The merged list is sorted and passed to a callback. Callers build
 * the thread, may call setData, and then start it. run creates a QuestionWorker, invokes it with
 * the window and pull count, and hands the response to processRespondData. The callback is held
 * weakly and re-read after each slow step, so once it has been collected nothing is delivered.
 */
package com.smart.bra.business.review.async;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.core.Action.One;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.smart.bra.business.entity.Question;
import com.smart.bra.business.review.worker.QuestionWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 待回应的问题工作线程
 *
 */
public class AtMeQuestionListThread extends Thread {

    private BaseApplication mApp;
    /**
     * Declared volatile so that interrupt, called from another thread, sees the worker that run
     * stores here and can stop it.
     */
    private volatile QuestionWorker mQuestionWorker;
    /**
     * A weak reference, so this thread does not keep the callback's owner alive; a null get()
     * means the result is dropped.
     */
    private WeakReference<One<List<Question>>> mActionRef;
    private List<Question> mQuestions;
    /**
     * 开始时间
     */
    private Long mStartTime;
    /**
     * 结束时间
     */
    private Long mEndTime;
    /**
     * 拉去数量
     */
    private int mPullCount;

    public AtMeQuestionListThread(Context context, Boolean isUpToDownRefresh, Long startTime, Long endTime, int pullCount, One<List<Question>> action) {
        super("At_Me_Question_List_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<One<List<Question>>>(action);
        mStartTime = startTime;
        mEndTime = endTime;
        mPullCount = pullCount;
    }

    /**
     * Only takes part in the merge if it is called before start. With null or empty input, only
     * the downloaded questions are returned.
     */
    public void setData(List<Question> questions) {
        mQuestions = questions;
    }

    @Override
    public void interrupt() {
        if (mQuestionWorker != null) {
            mQuestionWorker.stop();
            mQuestionWorker = null;
        }
        super.interrupt();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        super.run();

        One<List<Question>> action = mActionRef.get();
        if (action != null) {
            if (mQuestionWorker != null) {
                mQuestionWorker.stop();
                mQuestionWorker = null;
            }
            QuestionWorker worker = new QuestionWorker(mApp);
            mQuestionWorker = worker;
            Command command = new Command((byte) 5, (short) 4);
            // The cast is unchecked: the response is read as a single-payload result whose data is
            // the question list. A null response is passed to the callback as null.
            RespondData.One<List<Question>> respondData = (RespondData.One<List<Question>>) worker.invoke(command, mStartTime, mEndTime, mPullCount);

            action = mActionRef.get();
            if (action != null) {
                if (respondData == null) {
                    action.invoke(null);
                } else {
                    List<Question> events = processRespondData(respondData);
                    action = mActionRef.get();
                    if (action != null) {
                        action.invoke(events);
                    }
                }
            }
        }
    }

    /**
     * 将下载数据与本地数据对比
     *
     * @param respondData 下载数据
     * @return 应当显示的数据
     */
    private List<Question> processRespondData(RespondData.One<List<Question>> respondData) {
        // The downloaded list object itself is reused as the result: it is cleared and refilled
        // from the map below.
        List<Question> questions = respondData.getData();

        // Keyed by question id, so a downloaded question replaces a local one with the same id but
        // keeps the local entry's position in iteration order. Collections.sort is stable, so that
        // order decides ties.
        Map<Long, Question> map = new LinkedHashMap<Long, Question>();
        if (mQuestions != null && !mQuestions.isEmpty()) {
            for (Question event : mQuestions) {
                map.put(event.getQuestionId(), event);
            }
        }

        if (questions != null && !questions.isEmpty()) {
            for (Question event : questions) {
                map.put(event.getQuestionId(), event);
            }
        }

        if (questions == null) {
            questions = new ArrayList<Question>();
        }
        questions.clear();
        questions.addAll(map.values());
        // Newest response time comes first and questions with no response time come last; for
        // example, times 300, null and 100 sort as 300, 100, null.
        Collections.sort(questions, new Comparator<Question>() {
            @Override
            public int compare(Question lhs, Question rhs) {
                if (lhs.getResponseTime() == null) {
                    return rhs.getResponseTime() == null ? 0 : 1;
                }
                if (rhs.getResponseTime() == null) {
                    return -1;
                }
                return rhs.getResponseTime().compareTo(lhs.getResponseTime());
            }
        });
        return questions;
    }

}
