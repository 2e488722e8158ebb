/*
 * Fetches one page of questions for an event id, bounded by a start and end question id and a pull
 * count. It merges them by question id with an optional caller list and delivers the result
 * through a weakly held callback. run creates a QuestionWorker and keeps it in mQuestionWorker so
 * interrupt can stop it, then takes the question list from the third payload of the response.
 * setData has to be called before start, and the callback is fetched again after the network call
 * and after merging.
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
 * 拉取事件问题列表工作线程
 *
 */
public class EventQuestionListThread extends Thread {

    /**
     * 开始拉取问题Id
     */
    private Long mStartQuestionId;
    /**
     * 结束拉取问题Id
     */
    private Long mEndQuestionId;
    private BaseApplication mApp;
    /**
     * Set by run just before the network call and cleared by interrupt after calling stop on it.
     */
    private QuestionWorker mQuestionWorker;
    private WeakReference<One<List<Question>>> mActionRef;
    private List<Question> mQuestions;
    /**
     * 拉去数量
     */
    private int mPullCount;
    /**
     * 事件Id
     */
    private String mEventId;

    public EventQuestionListThread(Context context, Boolean isUpToDownRefresh, String eventId, int pullCount, Long startQuestionId, Long endQuestionId, One<List<Question>> action) {
        super("Events_Review_List_Thread");
        mApp = (BaseApplication) context.getApplicationContext();
        mActionRef = new WeakReference<One<List<Question>>>(action);
        mEventId = eventId;
        mPullCount = pullCount;
        mStartQuestionId = startQuestionId;
        mEndQuestionId = endQuestionId;
    }

    /**
     * Local questions that the downloaded ones are merged over; null or empty means only the
     * downloaded questions are kept.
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
            Command command = new Command((byte) 5, (short) 3);
            // The cast is unchecked: the response carries three payloads and only the third, the
            // question list, is used here. A null response is delivered as null.
            RespondData.Three<String, Long[], List<Question>> respondData = (RespondData.Three<String, Long[], List<Question>>) worker.invoke(command, mEventId, mPullCount, mStartQuestionId, mEndQuestionId);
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
    private List<Question> processRespondData(RespondData.Three<String, Long[], List<Question>> respondData) {
        // This list is cleared and refilled with the merged values. The returned object is
        // therefore the downloaded list when one came back, otherwise a new ArrayList.
        List<Question> questions = respondData.getData3();

        // Keyed by question id: a downloaded question with the same id as a local one replaces it
        // but keeps the local entry's place in iteration order.
        Map<Long, Question> map = new LinkedHashMap<Long, Question>();
        if (mQuestions != null && !mQuestions.isEmpty()) {
            for (Question question : mQuestions) {
                map.put(question.getQuestionId(), question);
            }
        }

        if (questions != null && !questions.isEmpty()) {
            for (Question question : questions) {
                map.put(question.getQuestionId(), question);
            }
        }

        if (questions == null) {
            questions = new ArrayList<Question>();
        }
        questions.clear();
        questions.addAll(map.values());
        Collections.sort(questions, new Comparator<Question>() {
            @Override
            public int compare(Question lhs, Question rhs) {
                // The larger response time sorts first.
                // Questions without a response time sort last.
                if (lhs.getResponseTime() == null) {
                    return rhs.getResponseTime() == null ? 0 : 1;
                }
                if (rhs.getResponseTime() == null) {
                    return -1;
                }
                // The response times are unboxed and compared numerically. For example, 500
                // against 200 gives -1, so 500 comes first. Equal times give 0 and keep map order,
                // because the sort is stable.
                return lhs.getResponseTime() > rhs.getResponseTime() ? -1 : (lhs.getResponseTime() < rhs.getResponseTime() ? 1 : 0);
            }
        });
        return questions;
    }

}
