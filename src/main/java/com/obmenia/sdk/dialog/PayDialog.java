/*
 * Shows a confirm dialog for the order kept in BaseInfo.gPayParams with its discounted price, then
 * posts the payment to the pay URL and reports the outcome through BeSdk.onResult. A paid order is
 * also reported to LogReport; an unpaid or failed one is handed to ConnectCenter for a later pay
 * query.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.view.View;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.connect.ConnectCenter;
import com.obmenia.logreport.LogReport;
import com.obmenia.sdk.model.WebPayPayquery;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.HttpUtils;

import java.util.Locale;

/**
 * The platform's own pay for the order kept in BaseInfo.gPayParams.
 */
public class PayDialog extends CommonDialog {

    /**
     * Cancel reports 33. Pay posts op=pay: paid reports 10, unpaid reports 11 and schedules a pay query.
     */
    public static void show(final Activity activity, final String platform, double discount) {
        // gPayParams must be set before show() is called. The listeners below keep this same
        // object, so a later change to the static field does not affect this order.
        final PayParams params = BaseInfo.gPayParams;
        // Price times discount, rounded to two decimals with Locale.US so the decimal mark is
        // always a dot. For example, a price of 6 and a discount of 0.5 give "3.00", and this same
        // text is both shown and sent as amount.
        final String amount = String.format(Locale.US, "%.2f", params.getPrice() * discount);
        final PayDialog dialog = new PayDialog();
        // Not cancelable, so the dialog closes only through its two buttons, and each button
        // dismisses it before acting.
        dialog.setTitle("支付")
                .setContent("订单号：" + params.getOrderID() + "\n应付金额：" + amount + "元")
                .setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        BeSdk.getInstance().onResult(33, "pay cancel");
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        pay(activity, params, platform, amount);
                    }
                });
        dialog.show(activity.getFragmentManager(), "PayDialog");
    }

    private static void pay(Activity activity, final PayParams params, final String platform, String amount) {
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "pay")
                .addParams("oi", params.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("amount", amount)
                .isShowprogressDia(activity, true, "正在支付")
                .build().execute(new CallBackAdapter<WebPayPayquery>(WebPayPayquery.class) {
            @Override
            protected void onNext(WebPayPayquery result) {
                // A reply without info, or whose success is anything but "1", is treated as
                // unpaid.
                done(result.getInfo() != null && "1".equals(result.getInfo().getSuccess()));
            }

            @Override
            protected void onError(int code, String errorMsg, String requestId) {
                // The super call logs and toasts the error before the order is treated as unpaid.
                super.onError(code, errorMsg, requestId);
                done(false);
            }

            private void done(boolean paid) {
                if (paid) {
                    BeSdk.getInstance().onResult(10, "pay success");
                    LogReport.getInstance().reportPayResult(params, platform, true);
                } else {
                    BeSdk.getInstance().onResult(11, "pay fail");
                    ConnectCenter.getInstance().schedulePayQuery(params, platform);
                }
            }
        });
    }
}
