/*
 * Re-queries a payment server, on its own looper thread, for orders whose pay result came back
 * failed. Callers pass scheduleQuery a message code derived from the order id's hash code,
 * together with the order's JSON. handleMessage counts attempts per code in attemptCounts and runs
 * queryPayResult. Each failed or errored response reschedules itself after RETRY_DELAY_MS until
 * the counter passes MAX_RETRIES or the server reports success, and either outcome posts a reset
 * message that drops the counter. start must run and the looper must be prepared before
 * scheduleQuery has a handler to post to.
 */
package com.obmenia.sdk.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obmenia.PayParams;
import com.obmenia.logreport.LogReport;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.WebPayPayquery;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.HttpUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background looper that re-queries the pay result of failed orders, keyed by the order id's hash code.
 */
public final class PayQueryRetryThread extends HandlerThread implements Handler.Callback {

    public static final long RETRY_DELAY_MS = 5000;
    /**
     * Message code for the reset message that removes a counter; arg1 carries the order's code.
     */
    private final int resetWhat = 1;
    /**
     * Since counts start at 1, a value of 2 allows two queries per sequence, and the third
     * scheduled message ends it.
     */
    private final int MAX_RETRIES = 2;
    private Handler handler;
    /**
     * Keyed by the message code as a string and only read or written inside handleMessage, so
     * every change happens on this looper thread.
     */
    private HashMap<String, AtomicInteger> attemptCounts;
    private volatile boolean started = false;

    public PayQueryRetryThread(String name) {
        super(name);
    }

    @Override
    public synchronized void start() {
        // started stays false when super.start throws, for example on a second start, because the
        // exception is swallowed before the assignment.
        try {
            super.start();
            this.started = true;
        } catch (Exception e) {

        }
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Handler and map are both created here on the looper thread, so scheduleQuery called
        // right after start may still see a null handler and drop the request.
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        if (attemptCounts == null) {
            attemptCounts = new HashMap<>();
        }
    }


    @Override
    public boolean quit() {
        // Returns false without stopping the looper, so the thread keeps running once started.
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case resetWhat:
                attemptCounts.remove(String.valueOf(msg.arg1));
                break;
            default:
                if (msg.obj == null) {
                    break;
                }
                String id = String.valueOf(msg.what);
                String payParams = msg.obj.toString();
                // Trace: the first message creates count 1 and queries; after a failure the
                // rescheduled message raises it to 2 and queries again; the next one raises it to
                // 3, above MAX_RETRIES, so clearAttempts ends the sequence without a query.
                AtomicInteger count = attemptCounts.get(id);
                if (count == null) {
                    attemptCounts.put(id, new AtomicInteger(1));
                    queryPayResult(payParams, 1);
                } else {
                    if (count.incrementAndGet() > MAX_RETRIES) {
                        this.clearAttempts(msg.what);
                    } else {
                        queryPayResult(payParams, count.get());
                    }
                }
                break;
        }
        return true;
    }

    public void scheduleQuery(int what, String payJson, long delayMillis) {
        if (handler == null) return;
        // Drops any pending message with the same code, so each order has at most one pending
        // query and the delay restarts.
        handler.removeMessages(what);
        Message message = Message.obtain(handler);
        message.what = what;
        message.obj = payJson;
        handler.sendMessageDelayed(message, delayMillis);
    }

    private void clearAttempts(int id) {
        // The counter is removed by a posted message rather than here, so attemptCounts is only
        // touched in handleMessage whatever thread the HTTP callbacks run on.
        if (handler == null) return;
        handler.removeMessages(id);
        Message message = Message.obtain(handler);
        message.what = resetWhat;
        message.arg1 = id;
        message.sendToTarget();
    }

    private void queryPayResult(String payJson, final int count) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(payJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparseable JSON ends the sequence without rescheduling and leaves the counter in place.
        if (jsonObject == null) {
            return;
        }
        final PayParams params = new PayParams().fromJson(jsonObject);
        final String paymentChannel = jsonObject.optString("paymentChannel");
        // Logs count + 1, so the first query reports as number 2.
        Log.e("第" + (count + 1) + " 次失败查询, 订单id: " + params.getOrderID());
        HttpUtils.getInstance().postPay_URL().addParams("op", "Payquery").addParams("oi", params.getOrderID())
                .addParams("gmi", BaseInfo.gAppId).build()
                .execute(new CallBackAdapter<WebPayPayquery>(WebPayPayquery.class) {

                    @Override
                    protected void onNext(WebPayPayquery result) {
                        // Success means a non-null info whose success field is the string "1"; any
                        // other body counts as a failure and is rescheduled.
                        if (result.getInfo() != null && result.getInfo().getSuccess().equals("1")) {
                            clearAttempts(params.getOrderID().hashCode());
                        } else {
                            reportFailureAndReschedule(count, params, paymentChannel, payJson);
                        }
                    }

                    @Override
                    protected void onError(int retCode, String message, String requestID) {
                        super.onError(retCode, message, requestID);
                        reportFailureAndReschedule(count, params, paymentChannel, payJson);
                    }
                });
    }

    private void reportFailureAndReschedule(int count, PayParams params, String paymentChannel, String payJson) {
        // Only the second query's failure reports a failed pay result, once per sequence; the
        // message it reschedules then hits the retry limit.
        if (count == 2) {
            LogReport.getInstance().reportPayResult(params, paymentChannel, false);
        }
        this.scheduleQuery(params.getOrderID().hashCode(), payJson, RETRY_DELAY_MS);
    }
}
