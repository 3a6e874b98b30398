/*
 * A reusable DialogFragment whose title, text, button count and click handlers are set through
 * chained setters and read only in onCreateView. They must therefore be set before the dialog's
 * view is created; subclasses set them in their own onCreateView before calling super.
 */
package com.obmenia.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmenia.sdk.utils.RUtils;

/**
 * A title, a text and two buttons. A button without a listener just closes the dialog.
 */
public class CommonDialog extends DialogFragment {
    private CharSequence title;
    private CharSequence content;
    /**
     * Protected so subclasses such as ProtocolDialog can set it directly; GONE hides the left
     * button and frees its space.
     */
    protected int leftBtnVisibility = View.VISIBLE;
    private View.OnClickListener titleListener;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    /**
     * A new dialog on each call.
     */
    public static CommonDialog getInstance() {
        return new CommonDialog();
    }

    public CommonDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    /**
     * One button: only the right one shows.
     */
    public CommonDialog setShowOneBtn(boolean showOneBtn) {
        leftBtnVisibility = showOneBtn ? View.GONE : View.VISIBLE;
        return this;
    }

    /**
     * Wraps setCancelable so it can sit in a setter chain; false keeps back presses and outside
     * taps from closing the dialog.
     */
    public CommonDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonDialog setClickTitleListern(View.OnClickListener listener) {
        titleListener = listener;
        return this;
    }

    public CommonDialog setLiftClickListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public CommonDialog setRightClickListener(View.OnClickListener listener) {
        rightListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "buer_dialog_common"), container, false);
        TextView titleView = view.findViewById(RUtils.addRInfo("id", "buer_title"));
        titleView.setText(title);
        titleView.setOnClickListener(titleListener);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "buer_content"))).setText(content);
        // One shared close handler stands in for whichever button listener is null.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        View left = view.findViewById(RUtils.addRInfo("id", "buer_left"));
        left.setVisibility(leftBtnVisibility);
        // A listener given here replaces closing, so it must call dismiss() itself if the dialog
        // should close, as PayDialog's listeners do.
        left.setOnClickListener(leftListener != null ? leftListener : close);
        view.findViewById(RUtils.addRInfo("id", "buer_right")).setOnClickListener(rightListener != null ? rightListener : close);
        return view;
    }
}
