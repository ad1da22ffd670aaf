/*
 * Dialog key listener that consumes the search key, so a dialog using it ignores that key, and
 * passes every other key through by returning false.
 */
package com.valmezo.rhtx.wpzs.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valmezo.rhtx.wpzs.util.LogUtil;

public class EscapeSearchKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean retVal = false;
        // Returning true tells the dialog the event is handled. The action is not checked, so both
        // key-down and key-up for the search key are consumed.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            LogUtil.d("WPZS_UI","EscapeSearchKeyListener \u5c4f\u853d\u641c\u7d22\u952e");
            retVal = true;
        }
        return retVal;
    }
}
