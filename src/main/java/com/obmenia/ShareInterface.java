/*
 * Defines a share plugin: a support check by method name, and a share of ShareParams.
 */
package com.obmenia;

public interface ShareInterface {
    boolean isSupportMethod(String methodName);

    void share(ShareParams params);
}
