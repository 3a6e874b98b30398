/*
 * Defines a push plugin: a support check, local notification scheduling, start and stop, and tag
 * and alias management, with tags passed as varargs.
 */
package com.obmenia;

public interface PushInterface {
    boolean isSupportMethod(String methodName);

    void scheduleNotification(String notification);

    void startPush();

    void stopPush();

    void addTags(String... tags);

    void removeTags(String... tags);

    void addAlias(String alias);

    void removeAlias(String alias);
}
