/*
 * Keeps at most one floating label on the resumed activity. show() removes any earlier label and
 * adds a new one to that activity's content frame, and hide() and pause() take it off. resume()
 * simply calls show() again, so the label follows whichever activity is current at that point.
 */
package com.obmenia.sdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.lifecycle.AppLifecycleHelper;

/**
 * One small view over the current activity's content; a tap opens the account center.
 */
public class FloatViewManager {
    private static FloatViewManager instance;
    /**
     * The label now shown, or null; remove() always clears it.
     */
    private TextView floatView;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * Only while BaseInfo.isShowFloatView and an activity is resumed.
     */
    public void show() {
        final Activity activity = AppLifecycleHelper.getInstance().getCurrentActivity();
        if (!BaseInfo.isShowFloatView || activity == null) {
            return;
        }
        // Removing first keeps repeated show() or resume() calls from stacking labels.
        remove();
        floatView = new TextView(activity);
        floatView.setText(RUtils.addRInfo("string", "buer_float_account"));
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(0xAA333333);
        floatView.setPadding(20, 12, 20, 12);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity the label was created on.
                BeApi.getInstance().accountCenter(activity);
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added to android.R.id.content, a FrameLayout, so the gravity places the label over the
        // game's views at the start edge, centred vertically.
        content.addView(floatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void hide() {
        remove();
    }

    public void pause() {
        remove();
    }

    public void resume() {
        show();
    }

    private void remove() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
