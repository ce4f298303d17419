/*
 * Callback interface whose one method, taskFinish, receives a result of type T.
 */
package com.wellatec.callback;

public interface AsyncTaskResult<T> {
    public void taskFinish(T result);
}
