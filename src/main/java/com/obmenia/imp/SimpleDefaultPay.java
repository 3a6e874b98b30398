/*
 * Serves as the pay plugin when none loads. It claims no methods and answers each pay with
 * BeSdk.onResult(11, "pay fail"), so the game's listener still hears a result.
 */
package com.obmenia.imp;

import com.obmenia.BeSdk;
import com.obmenia.PayInterface;
import com.obmenia.PayParams;
import com.obmenia.sdk.log.Log;

/**
 * Used when no channel pay plugin loads: every pay fails.
 */
public class SimpleDefaultPay implements PayInterface {
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void pay(PayParams params) {
        Log.e("no pay plugin");
        BeSdk.getInstance().onResult(11, "pay fail");
    }
}
