/*
 * Holder class for a nested callback that receives an int position.
 */
package com.dranolio.app.listener;

public class CollectCallBack {
    public interface CollectCallBackListener {
        void onclick(int position);
    }
}
