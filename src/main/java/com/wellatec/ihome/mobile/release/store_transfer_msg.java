/*
 * Declares one callback that receives a message string.
 */
package com.wellatec.ihome.mobile.release;

public interface store_transfer_msg {

    public void storetransfermsg(String msg);
}
