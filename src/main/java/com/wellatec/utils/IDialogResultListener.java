/*
 * Generic callback that delivers one result value of type T.
 */
package com.wellatec.utils;

public interface IDialogResultListener<T> {
    void onDataResult(T l);
}
