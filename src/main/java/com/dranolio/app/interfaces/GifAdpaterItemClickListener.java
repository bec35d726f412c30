/*
 * Single-method callback that receives an item's type ID as a string.
 */
package com.dranolio.app.interfaces;

public interface GifAdpaterItemClickListener {
    void getTypeID(String id);
}
