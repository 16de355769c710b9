/*
 * Shows a settings page of 17 category toggles whose on/off flags live in the selection string,
 * one character per category index. findViews and bindListeners map each layout slot to a category
 * through displayOrder. enterPage loads the saved flags and paints labels and checkboxes,
 * CategoryToggleListener flips flags on clicks, and leavePage writes the string to preferences.
 * createView must run before enterPage, since enterPage reads categoryNames and categoryViews.
 */
package com.mirora.ui.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BaseFragment;

public final class CustomCategoryFragment extends BaseFragment {
    
    private String[] categoryNames;
    
    /**
     * Layout slot ids in on-screen order; index i pairs with displayOrder[i], so both arrays and
     * the loop bound 17 must stay the same length.
     */
    private int[] checkboxIds = {
            R.id.category_toggle1,
            R.id.category_toggle2,
            R.id.category_toggle3,
            R.id.category_toggle4,
            R.id.category_toggle5,
            R.id.category_toggle6,
            R.id.category_toggle7,
            R.id.category_toggle8,
            R.id.category_toggle9,
            R.id.category_toggle10,
            R.id.category_toggle11,
            R.id.category_toggle12,
            R.id.category_toggle13,
            R.id.category_toggle14,
            R.id.category_toggle15,
            R.id.category_toggle16,
            R.id.category_toggle17
    };
    
    // category index shown at each position of checkboxIds
    public int[] displayOrder = {
            0,
            1,
            15,
            16,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14
    };
    
    /**
     * Row views indexed by category index, not by slot; displayOrder must be a permutation of
     * 0..16 or some entries stay null and later lookups throw.
     */
    View[] categoryViews;
    
    // one '1' (shown) or '0' (hidden) flag per category index
    String selection;
    
    public CustomCategoryFragment(Sphinx sphinx) {
        super(sphinx);
    }

    
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.category_setting, container, false);
        
        // findViews must run before bindListeners, which reads categoryViews.
        findViews();
        bindListeners();
        
        categoryNames = context.getResources().getStringArray(R.array.category_name_array);
    
        return contentView;
    }
    
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        tag = "AY";
    }
    
    @Override
    protected void findViews() {
        super.findViews();
        categoryViews = new View[17];
        for (int i = 0; i < 17; i++) {
            // Example: slot i = 2 (category_toggle3) holds category 15, so categoryViews[15] gets
            // that view.
            categoryViews[displayOrder[i]] = contentView.findViewById(checkboxIds[i]);
        }
    }
    
    @Override
    protected void bindListeners() {
        super.bindListeners();
        for (int i = 0; i < 17; i++) {
            int j = displayOrder[i];
            Button categoryButton = (Button)categoryViews[j].findViewById(R.id.category_button);
            // Categories 0 and 1 are fixed: their buttons are disabled and greyed and get no
            // listener, so their flags keep whatever value enterPage loaded.
            if (j < 2) {
                categoryButton.setEnabled(false);
                ImageView checkbox = (ImageView)categoryViews[j].findViewById(R.id.checkbox);
                checkbox.setVisibility(View.GONE);
                categoryButton.setTextColor(activity.getResources().getColor(R.color.unavailable));
            } else {
                categoryButton.setOnClickListener(new CategoryToggleListener(this, j, categoryButton));
            }
        }
    }
    
    @Override
    public void leavePage() {
        Prefs.putString(context, "prefs_custom_category", selection);
        cache.logFields((new StringBuilder()).append(tag).append("BB").toString(), selection);
        super.leavePage();
    }
    
    
    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(R.string.cancel);
        // The saved flags are passed with a default flag string to
        // PoiCategoryFragment.appendRemainder, and the result replaces any unsaved edits from an
        // earlier visit.
        selection = PoiCategoryFragment.appendRemainder(Prefs.getString(context, "prefs_custom_category", ""), "11110111000100011");
        
        for (int i = 0; i < 17; i++) {
            ImageView checkbox = (ImageView)categoryViews[displayOrder[i]].findViewById(R.id.checkbox);
            Button categoryButton = (Button)categoryViews[displayOrder[i]].findViewById(R.id.category_button);
            // Only the text before the first ';' of each category name is shown, e.g. "A;B" shows
            // "A".
            categoryButton.setText(categoryNames[displayOrder[i]].split(";")[0]);
            if (selection.charAt(displayOrder[i]) == '1') {
                checkbox.setImageResource(R.drawable.checkbox);
                
            } else {
                checkbox.setImageResource(R.drawable.checkbox_no);
            }
        }
    }

}
