/*
 * Keeps the PayInterface that payment requests are forwarded to, held by a lazily created single
 * instance. After init the field is never null, because SimpleDefaultPay replaces a missing loaded
 * implementation. Before init, pay does nothing and isSupported returns false.
 */
package com.obmenia.plugin;

import com.obmenia.PayInterface;
import com.obmenia.PayParams;
import com.obmenia.SdkParamsLoader;
import com.obmenia.imp.SimpleDefaultPay;

public class PayPlugin {
    private static PayPlugin instance;
    private PayInterface payer;

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    private PayPlugin() {
    }

    public void init() {
        this.payer = (PayInterface) SdkParamsLoader.getInstance().load(2);
        if (this.payer == null) {
            this.payer = new SimpleDefaultPay();
        }
    }

    public boolean isSupported(String function) {
        if (this.payer == null) {
            return false;
        }
        return this.payer.isSupportMethod(function);
    }

    public void pay(PayParams payParams) {
        if (this.payer != null) {
            this.payer.pay(payParams);
        }
    }
}
