/*
 * Adapts an OkHttp Callback so that subclasses receive results on the Activity's UI thread.
 * onFailure and onResponse run on OkHttp's thread. They read what they need there, then post a
 * Runnable through runOnUiThread that ends in onSuccess with the body text or in onError with an
 * Exception wrapping a message. When the activity passed in is null, nothing reaches the subclass:
 * the event is only logged and the response is closed.
 */
package com.obmenia.sdk.okhttp;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.obmenia.sdk.log.Log;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public abstract class ActivityStringCallback implements Callback
{
    /**
     * Set once by the constructor; a null value turns off all delivery to the subclass.
     */
    Activity activity;

    public ActivityStringCallback(Activity context)
    {
        this.activity = context;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e)
    {
        // With no activity there is no UI thread to post to, so the failure is only logged and
        // onError is never called.
        if (activity == null)
        {
            Log.i(new Exception("activity is null in StringCallBackCrash").toString());
        }
        else
        {
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // The message is read inside the runnable; an IOException without a message
                    // gives handleError null, so onError gets an Exception whose message is null.
                    String error = e.getMessage();
                    handleError(error);
                }
            });
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull final Response response)
    {
        if (activity == null)
        {
            Log.i(new Exception("activity is null in StringCallBackCrash").toString());
            // The body is never read on this path, so closing the response here is what releases
            // it.
            response.close();
        }
        else
        {
            // The body is read here, on OkHttp's thread; the runnable only hands on the text.
            String text = null;
            IOException failure = null;
            // string() consumes and closes the body, so it can be read only once; a read error is
            // saved rather than thrown so the UI-thread code can report it.
            try
            {
                if (response.body() != null)
                {
                    text = response.body().string();
                }
            }
            catch (IOException e)
            {
                failure = e;
            }
            final String body = text;
            final IOException readFailure = failure;
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        if (readFailure != null)
                        {
                            // Rethrowing sends a saved read error to the catch below, which
                            // reports it with the same data-error text as other parse failures.
                            throw readFailure;
                        }
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, takes the error branch.
                        if (response.code() == 200)
                        {
                            if (body == null || !response.isSuccessful())
                            {
                                handleError("数据异常");
                            }
                            else
                            {
                                onSuccess(body);
                            }
                        }
                        else
                        {
                            String errorMsg;
                            // A non-200 body is passed on as the error message unchanged; only a
                            // missing body falls back to the fixed network-error text.
                            if (body == null)
                            {
                                errorMsg = "网络异常";
                            }
                            else
                            {
                                errorMsg = body;
                            }

                            handleError(errorMsg);
                        }
                    }
                    catch (Exception e)
                    {
                        // This also catches exceptions thrown by onSuccess itself, so a subclass
                        // that fails inside onSuccess then receives onError with the data-error
                        // text.
                        e.printStackTrace();
                        handleError("数据异常");
                    }
                }

            });
        }
    }

    /**
     * Wraps every message in a plain Exception, so subclasses see one error type for transport,
     * status and read failures.
     */
    private void handleError(String errorMsg)
    {
        onError(new Exception(errorMsg));
    }

    public abstract void onSuccess(String postBack);

    public abstract void onError(Exception exception);
}
