/*
 * Single-method callback that receives the View passed to onclick.
 */
package com.dranolio.app.interfaces;

import android.view.View;

public interface MagnetImgClickListener {
    void onclick(View v);
}
