/*
 * One-method callback that ReqTask calls with the reply once its request ends.
 */
package com._65.sdk.utils;

/**
 * Handed the reply text of a ReqTask on the main thread ("" when the request failed).
 */
public interface AsynTaskDelegate {
    void execute(String result);
}
