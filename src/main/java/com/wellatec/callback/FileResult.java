/*
 * Callback interface whose one method, FileFinish, receives a result of type T.
 */
package com.wellatec.callback;

public interface FileResult<T> {
    public void FileFinish(T result);
}
