/*
 * Runs the search when the keyboard's search action or Enter is pressed in the edit, reusing the
 * chosen suggestion while the text still matches it.
 */
package com.mirora.ui.poi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mirora.model.SearchKey;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final PoiSearchFragment owner;

    SearchEditorActionListener(PoiSearchFragment owner) {
        this.owner = owner;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Stays false for a null event, a key release or any other action, so those calls are
        // reported as not handled.
        boolean response = false;
        
        // 判断actionId是否确认键 ||  判断event是否回车键 
        if (null != event && KeyEvent.ACTION_DOWN == event.getAction()
                && (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            owner.activity.hideSoftInput();
            // 提交普通搜索
            SearchKey searchKey = null;
            String word = owner.searchEdit.getText().toString().trim();
            // The stored entry keeps its own type and position; otherwise a fresh type 1 key is
            // built, and an empty word makes dispatchItem return without effect.
            if (owner.selectedItem != null && word.equals(owner.selectedItem.name)) {
                searchKey = owner.selectedItem;
                owner.dispatchItem(searchKey);
            } else {
                searchKey = new SearchKey(1, word);
                owner.dispatchItem(searchKey);
            }
            response = true;
        }
        
        return response;
    }

}
