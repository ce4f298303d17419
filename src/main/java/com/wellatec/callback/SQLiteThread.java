/*
 * Callback pair, sqlFinish and InsertFinish, each handed a result of type T.
 */
package com.wellatec.callback;

public interface SQLiteThread<T> {
    public void sqlFinish(T result);
    public void InsertFinish(T result);
}
