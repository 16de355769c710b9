/*
 * A two-column picker for one filter tree, plus static helpers that read and change filter
 * selections. setData finds the filter of a given type and fills the left list with its groups.
 * The right list gets the options of the checked group, or of the first group. Clicking an option,
 * or a group when groups are selectable or have no children, calls pick. pick rewrites the checked
 * flags of the whole tree through mark and tells the listener the name. The static getters follow
 * the checked path down the tree, and setupFilters builds one button per filter labelled with its
 * current selection.
 */
package com.mirora.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.model.OptionNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one option of a filter: a filter is an OptionNode tree (the root's children are groups,
 * a group's children are options; a group without children is an option itself), and the
 * picked node and the groups above it are the checked ones. The view shows the groups on the
 * left (list sv_list) and the options of the group in hand on the right; picking tells the
 * FilterChangeListener, and so does leaving with the back key. The lists sit in a panel (id
 * background) above a container (id refine_container) that pages may add a footer to. The
 * static methods read and change a filter's selection and build the bar of filter buttons pages
 * show.
 */
public class FilterListView extends LinearLayout {

    private final ListView groupList;
    private final ListView optionList;
    /**
     * The filter being shown; it is null when setData found no filter of the type, and then picks
     * change no flags.
     */
    private OptionNode root = null;
    /**
     * The root's children and the shown group's children, indexed the same way as the two list
     * views.
     */
    private List groups = new ArrayList();
    private List options = new ArrayList();
    private FilterChangeListener listener = null;
    /**
     * When true, every group click is a pick, even for a group that has options.
     */
    private boolean groupSelectable = false;
    private String tag = null;

    public FilterListView(Context context) {
        this(context, null);
    }

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Focusable in touch mode so that requestFocus in setData works and the back key reaches
        // dispatchKeyEvent.
        setFocusableInTouchMode(true);
        LinearLayout background = new LinearLayout(context);
        background.setId(R.id.background);
        background.setOrientation(VERTICAL);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(HORIZONTAL);
        body.setBackgroundColor(Color.WHITE);
        // Weight 1 with a height of 0 lets the lists take whatever space the refine container
        // leaves.
        background.addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout refineContainer = new LinearLayout(context);
        refineContainer.setId(R.id.refine_container);
        refineContainer.setOrientation(VERTICAL);
        refineContainer.setBackgroundColor(Color.WHITE);
        background.addView(refineContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        groupList = new ListView(context);
        groupList.setId(R.id.sv_list);
        groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        optionList = new ListView(context);
        optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Equal weights with zero widths split the body in half.
        body.addView(groupList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        body.addView(optionList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionNode group = (OptionNode) groups.get(position);
                // A group without children has no options to open, so it is picked itself.
                if (groupSelectable || group.getChildren().isEmpty()) {
                    pick(group);
                } else {
                    // Opening a group only shows its options; the selection changes only on a
                    // pick.
                    showOptions(group);
                }
            }
        });
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick((OptionNode) options.get(position));
            }
        });
    }

    /**
     * Shows the filter of {@code type} in {@code filters}, with its current selection in hand.
     * With {@code groupSelectable} a group is picked as a whole instead of opening its options.
     */
    public void setData(List filters, byte type, FilterChangeListener listener, boolean groupSelectable, String tag) {
        this.listener = listener;
        this.groupSelectable = groupSelectable;
        this.tag = tag;
        root = findNode(filters, type);
        groups = root == null ? new ArrayList() : root.getChildren();
        groupList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice,
                names(groups)));
        OptionNode shown = null;
        // Finds the first checked group, so the option list opens on the current selection.
        for (int i = 0; i < groups.size(); i++) {
            OptionNode group = (OptionNode) groups.get(i);
            if (group.isChecked()) {
                groupList.setItemChecked(i, true);
                shown = group;
                break;
            }
        }
        // With nothing checked, the first group's options are shown; a filter with no groups shows
        // an empty option list.
        if (shown == null && !groups.isEmpty()) {
            shown = (OptionNode) groups.get(0);
        }
        showOptions(shown);
        // Takes focus so that the back key arrives here.
        requestFocus();
    }

    private void showOptions(OptionNode group) {
        options = group == null ? new ArrayList() : group.getChildren();
        optionList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice,
                names(options)));
        for (int i = 0; i < options.size(); i++) {
            // The check marks follow the tree's flags rather than clicks, so the lists show the
            // stored selection.
            if (((OptionNode) options.get(i)).isChecked()) {
                optionList.setItemChecked(i, true);
            }
        }
        // Also highlights the group whose options are shown, even when it is not the selected one.
        int position = groups.indexOf(group);
        if (position >= 0) {
            groupList.setItemChecked(position, true);
        }
    }

    private void pick(OptionNode node) {
        // Without a tree the listener is still told, but no flags change.
        if (root != null) {
            setSelectedNode(root, node);
        }
        if (listener != null) {
            // The same name nameOf gives: the option's name, or the title for a node without an
            // option.
            listener.onFilterChanged(node.getOption() != null ? node.getOption().getName() : node.getTitle());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only when the key is released; the press still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && listener != null) {
            listener.onFilterDismissed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static List<String> names(List nodes) {
        List<String> names = new ArrayList<String>();
        for (Object object : nodes) {
            names.add(nameOf((OptionNode) object));
        }
        return names;
    }

    private static String nameOf(OptionNode node) {
        return node.getOption() != null ? node.getOption().getName() : node.getTitle();
    }

    // ---- a filter's selection ----

    /** The first filter of {@code type} in the list, or null. */
    public static OptionNode findNode(List filters, byte type) {
        if (filters == null) {
            return null;
        }
        for (Object object : filters) {
            OptionNode node = (OptionNode) object;
            if (node.getType() == type) {
                return node;
            }
        }
        return null;
    }

    /**
     * Checks {@code node} and the nodes above it in {@code root}'s tree and unchecks the rest;
     * returns whether the node is in the tree.
     */
    public static boolean setSelectedNode(OptionNode root, OptionNode node) {
        return mark(root, node) ;
    }

    /**
     * Visits every child of parent and checks a child when it is the target or contains it,
     * unchecking it otherwise; the target is matched by ==. mark(child) runs for every child, so
     * subtrees off the path are cleared too. Example: a root with group A (options a1, a2) and
     * group B, with target a2, leaves A and a2 checked and a1 and B unchecked. The root itself
     * never changes, and a null target, or one outside the tree, unchecks everything.
     */
    private static boolean mark(OptionNode parent, OptionNode target) {
        boolean found = false;
        for (Object object : parent.getChildren()) {
            OptionNode child = (OptionNode) object;
            boolean inside = mark(child, target) | child == target;
            child.setChecked(inside);
            found |= inside;
        }
        return found;
    }

    /**
     * Selects the node whose option has {@code id} (see setSelectedNode); -1 clears the
     * selection. Returns whether such a node was found; false without a tree (a filter type whose
     * options have not come yet).
     */
    public static boolean selectOption(OptionNode root, int id) {
        if (root == null) {
            return false;
        }
        // An id of -1 gives a null target, which mark turns into clearing every flag.
        OptionNode target = id == -1 ? null : findById(root, id);
        // Runs even when the id is not found, so an unknown id also clears the selection.
        mark(root, target);
        return target != null;
    }

    private static OptionNode findById(OptionNode parent, int id) {
        for (Object object : parent.getChildren()) {
            OptionNode child = (OptionNode) object;
            // Searches depth first, a node before its children; if ids repeat, the first match in
            // that order wins.
            if (child.getOption() != null && child.getOption().getId() == id) {
                return child;
            }
            OptionNode found = findById(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The deepest checked node under {@code root}, or null. */
    private static OptionNode selected(OptionNode root) {
        for (Object object : root.getChildren()) {
            OptionNode child = (OptionNode) object;
            if (child.isChecked()) {
                // Follows the first checked child at each level; a checked group whose children
                // are all unchecked is itself the selection.
                OptionNode deeper = selected(child);
                return deeper != null ? deeper : child;
            }
        }
        return null;
    }

    /** The option id of the selection, -1 without one. */
    public static int getSelectedId(OptionNode root) {
        OptionNode node = root == null ? null : selected(root);
        // A selected node without an option also gives -1.
        return node == null || node.getOption() == null ? -1 : node.getOption().getId();
    }

    /** The name of the selection; without one, the filter's title. */
    public static String getSelectedName(Context context, OptionNode root) {
        OptionNode node = root == null ? null : selected(root);
        if (node != null) {
            return nameOf(node);
        }
        if (root != null && root.getTitle() != null) {
            return root.getTitle();
        }
        // With neither a selection nor a title, the label comes from the option_without_limit
        // string.
        return context.getString(R.string.option_without_limit);
    }

    /**
     * Fills {@code container} with one button per filter, showing its selection; a button's tag
     * is its filter's type (a Byte) and its click goes to the listener when it is a click
     * listener (the page opens the filter then).
     */
    public static void setupFilters(ViewGroup container, List filters, Activity activity, FilterChangeListener listener) {
        // The old buttons are removed first, so calling this again rebuilds the bar.
        container.removeAllViews();
        if (filters == null) {
            return;
        }
        for (Object object : filters) {
            OptionNode filter = (OptionNode) object;
            Button button = new Button(activity);
            button.setText(getSelectedName(activity, filter));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setSingleLine(true);
            // The Byte tag lets the click handler find the filter again with findNode.
            button.setTag(Byte.valueOf(filter.getType()));
            // A listener that is not also a View.OnClickListener leaves the buttons without click
            // handling.
            if (listener instanceof View.OnClickListener) {
                button.setOnClickListener((View.OnClickListener) listener);
            }
            // Zero width with weight 1 gives every button an equal share of the bar.
            container.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
