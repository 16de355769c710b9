/*
 * Flips one category's flag in the owning CustomCategoryFragment when its button is clicked: the
 * flag character in owner.selection is toggled, the change is logged with the button text and new
 * value, and the row's checkbox image is swapped to match.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mirora.R;

final class CategoryToggleListener implements android.view.View.OnClickListener {

    final CustomCategoryFragment owner;
    final int checkboxId;
    final Button button;

    CategoryToggleListener(CustomCategoryFragment customCategoryFragment, int checkboxId, Button button) {
        owner = customCategoryFragment;
        this.checkboxId = checkboxId;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        ImageView checkbox = (ImageView)owner.categoryViews[checkboxId].findViewById(R.id.checkbox);
        // Strings are immutable, so the flag is changed in a copy and stored back. selection must
        // already hold at least checkboxId+1 characters or charAt throws. Example: "0010" at index
        // 2 becomes "0000" and logs "false".
        StringBuilder stringBuilder = new StringBuilder(owner.selection);
        if (owner.selection.charAt(checkboxId) == '1') {
            stringBuilder.setCharAt(checkboxId, '0');
            owner.cache.logFields((new StringBuilder()).append(owner.tag).append("BA").toString(), button.getText(), "false");
            owner.selection = stringBuilder.toString();
            checkbox.setImageResource(R.drawable.checkbox_no);
        } else {
            stringBuilder.setCharAt(checkboxId, '1');
            owner.cache.logFields((new StringBuilder()).append(owner.tag).append("BA").toString(), button.getText(), "true");
            owner.selection = stringBuilder.toString();
            checkbox.setImageResource(R.drawable.checkbox);
        }
        
    }
    
}
