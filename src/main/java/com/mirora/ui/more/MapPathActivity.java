/*
 * Lists the map path entries from PathRepository that are not marked hidden and shows a count hint
 * chosen by how many remain. The adapter reads the `paths` list filled in onCreate. Back handling
 * depends on containerLayout: while it is visible, back pauses the copier held by pathManager and
 * asks for confirmation, with PathDialogClickListener handling the answer; otherwise back behaves
 * normally. pathManager must therefore be set whenever containerLayout is visible.
 */
package com.mirora.ui.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;
import com.mirora.util.PathInfo;
import com.mirora.util.PathRepository;

import java.util.ArrayList;
import java.util.List;

public class MapPathActivity extends BaseActivity {
    
    View emptyView;
    private ListView listView;
    PathAdapter adapter;
    private List paths = new ArrayList();
    PathCopier pathManager;
    RelativeLayout containerLayout;
    /**
     * Read once when the activity object is built, not on each onCreate.
     */
    String mapPath = Prefs.getMapPath();
    List entries = new ArrayList();
    
    @Override
    protected final void findViews() {
        super.findViews();
        listView = (ListView) findViewById(R.id.mappath_listview);
        containerLayout = (RelativeLayout) findViewById(R.id.container_layout);
        // The empty-state hint is looked up inside containerLayout, not the whole layout.
        emptyView = containerLayout.findViewById(R.id.no_mappath_file_hint_layout);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        listView.setOnItemClickListener(new PathItemClickListener(this));
        containerLayout.setOnTouchListener(new PathTouchListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mappath_filelist);
        
        pageCode = "CR";
        
        findViews();
        bindListeners();
        // Cleared first so a repeated onCreate on this instance does not duplicate entries.
        paths.clear();
        List paths2 = PathRepository.getPaths();
        for (int i = 0; i < paths2.size(); i++) {
            PathInfo pathInfo = (PathInfo)paths2.get(i);
            // Hidden entries are skipped, so the count below covers only visible paths.
            if (!pathInfo.hidden) {
                paths.add(pathInfo);
            }
        }
        adapter = new PathAdapter(this, activityContext, paths);
        listView.setAdapter(adapter);
        
        TextView hintTextView = (TextView) findViewById(R.id.mappath_count_textview);
        // 0 entries picks the "none" text, 1 the singular text, and 2 or more the plural text.
        hintTextView.setText(paths.size() == 0 ? getString(R.string.mappath_count_none):
                             paths.size() == 1 ? getString(R.string.mappath_count_between_singular):
                                                 getString(R.string.mappath_count_between_plural));
        
        titleView.setText(R.string.path_header_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With the container hidden, back falls through to the default behaviour.
                if(containerLayout.getVisibility() != View.VISIBLE) {
                    return super.onKeyDown(keyCode, event);
                }
                // Copying is paused before the dialog appears; the dialog is not cancelable, so
                // only its buttons can resume or cancel the copy.
                pathManager.copier.setPaused(true);
                String title = getString(R.string.confirm_title);
                String message = getString(R.string.copypath_cancel);
                String positiveText = getString(R.string.continue_copy);
                String negativeText = getString(R.string.confirm_cancel);
                DialogUtil.showDialog(this, title, message, null, positiveText, negativeText, new PathDialogClickListener(this), true, true).setCancelable(false);
                // Returning true consumes the key so the activity stays open while the dialog is
                // up.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
