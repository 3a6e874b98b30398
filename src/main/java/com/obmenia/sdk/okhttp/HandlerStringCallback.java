/*
 * Delivers OkHttp results to subclasses on the main thread by packing each outcome into a Message
 * for a Handler bound to the main Looper. onFailure and onResponse run on OkHttp's thread and read
 * the body there. They set arg1 to a failure or success code and put the text in obj.
 * handleMessage then calls onError or onSuccess. No Activity is needed, so a result is posted even
 * when no screen is showing.
 */
package com.obmenia.sdk.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Callback onFailure() and onResponse() callbacks occur on a background thread
 * Then deliver the thread where the processing result needs to be placed on the UI thread
 */

public abstract class HandlerStringCallback implements Callback
{
    /**
     * Codes carried in Message.arg1, not in what, and read by the switch in handleMessage.
     */
    private static final int MSG_FAILURE = 0;
    private static final int MSG_SUCCESS = 1;
    /**
     * Written only on the main thread inside handleMessage; it keeps the most recent failure.
     */
    private Exception error;
    private Handler handler;

    public HandlerStringCallback()
    {
        // Binding to the main Looper puts handleMessage on the UI thread, whichever thread creates
        // this object.
        this.handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                try
                {
                    switch (msg.arg1)
                    {
                        case MSG_FAILURE:
                            // A null obj, for example from an IOException without a message, falls
                            // back to the fixed network-error text.
                            if (msg.obj != null)
                            {
                                error = new Exception((String)msg.obj);
                            }
                            else
                            {
                                error = new Exception("网络异常");
                            }

                            onError(error);
                            break;
                        case MSG_SUCCESS:
                            onSuccess((String)msg.obj);
                            break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onError(e);
                }
            }
        };
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e)
    {
        // Message.obtain takes a pooled message, and sendMessage hands it to the Handler, which
        // recycles it after handling.
        Message msg = Message.obtain();
        msg.obj = e.getMessage();
        msg.arg1 = MSG_FAILURE;

        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response)
    {
        Message msg = Message.obtain();
        try
        {
            // Only 200 is treated as success; any other code sends the body text, or the
            // network-error text when there is no body, as a failure.
            if (response.code() == 200)
            {
                if (response.body() == null || !response.isSuccessful())
                {
                    msg.obj = "数据异常";
                    msg.arg1 = MSG_FAILURE;
                }
                else
                {
                    // string() reads and closes the body on this background thread, so the main
                    // thread only receives finished text.
                    msg.obj = response.body().string();
                    msg.arg1 = MSG_SUCCESS;
                }
            }
            else
            {
                if (response == null || response.body() == null)
                {
                    msg.obj = "网络异常";
                }
                else
                {
                    msg.obj = response.body().string();
                }

                msg.arg1 = MSG_FAILURE;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            msg.obj = "数据异常";
            msg.arg1 = MSG_FAILURE;
        }

        if (handler != null)
        {
            handler.sendMessage(msg);
        }
    }

    public abstract void onSuccess(String postBack);

    public abstract void onError(Exception exception);
}
