/*
 * Runs a city search when the keyboard's done action or an Enter key arrives from the search
 * field.
 */
package com.mirora.ui.more;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CitySearchEditorActionListener implements TextView.OnEditorActionListener {

    final ChangeCityActivity activity;
    
    CitySearchEditorActionListener(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    // 当用户按下软键盘上的完成按钮或回车键时
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean processedEvent = false;
        // event is null for plain IME actions, so it is checked before the key code is read.
        // Returning true tells the text view that the action was handled; other actions return
        // false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // 执行搜索操作
            activity.performSearch();
            processedEvent = true;
        }
        return processedEvent;
    }

}
