/*
 * Defines a pay plugin: a support check by method name, and one order's PayParams to pay.
 */
package com.obmenia;

public interface PayInterface {
    boolean isSupportMethod(String methodName);

    void pay(PayParams params);
}
