/*
 * Shows the current account name and uid, read from ControlCenter, in a one-button CommonDialog
 * whose button only closes it.
 */
package com.obmenia.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmenia.sdk.ControlCenter;

/**
 * The logged-in user's account name and uid.
 */
public class UserCenterDialog extends CommonDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ControlCenter center = ControlCenter.getInstance();
        // Set here rather than at creation, so the text is read again each time the view is built.
        setTitle("用户中心")
                .setContent("账号：" + center.getAccount(getActivity()) + "\nUID：" + center.getUid())
                .setShowOneBtn(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
