/*
 * A non-cancelable CommonDialog with a fixed title, so only its buttons close it; the guideline
 * text becomes the content.
 */
package com.obmenia.sdk.permission;

import com.obmenia.sdk.dialog.CommonDialog;

/**
 * The user agreement and privacy guideline, shown by ProtocolGuideline.
 */
public class ProtocolDialog extends CommonDialog {

    public static ProtocolDialog getInstance() {
        ProtocolDialog dialog = new ProtocolDialog();
        dialog.setTitle("用户协议与隐私政策").setDiaCancelable(false);
        return dialog;
    }

    public ProtocolDialog setGuideline(String guideline) {
        setContent(guideline);
        return this;
    }

    public ProtocolDialog setLeftBtnVisibility(int visibility) {
        // Writes the protected field directly, so any View visibility value works, not only the
        // two states setShowOneBtn offers.
        leftBtnVisibility = visibility;
        return this;
    }
}
