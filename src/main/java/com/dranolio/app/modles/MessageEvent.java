/*
 * Serializable wrapper around one untyped payload that can be replaced after construction;
 * serializing it only works if the payload is Serializable too.
 */
package com.dranolio.app.modles;

import java.io.Serializable;

public class MessageEvent implements Serializable {
    private Object mMsg;

    public MessageEvent(Object msg) {
        this.mMsg = msg;
    }

    public Object getMessage() {
        return mMsg;
    }

    public void setMessage(Object message) {
        this.mMsg = message;
    }

}
