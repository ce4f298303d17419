/*
 * Callback interface whose one method, Member_list, receives a result of type T.
 */
package com.wellatec.callback;

public interface AsyncTaskMemResult<T> {
    public void Member_list(T result);
}
