/*
 * Alarm list panel. On first entry, alarms load on a background AlarmLoadThread, which stores the
 * list in alarms and messages AlarmListHandler. The handler builds the adapter on the handler's
 * thread and hides the loading view. The adapter and its listeners share currentAlarm and alarms
 * with this panel, so the interval picker, ringtone save and delete act on the row last clicked.
 * The right header button opens view 19.
 */
package com.mirora.ui.alarm;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Alarm;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;
import com.mirora.widget.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AlarmListFragment extends BasePanel
    implements View.OnClickListener {

    ListView listView;

    AlarmListAdapter adapter;

    Alarm currentAlarm;

    /**
     * Null until AlarmLoadThread finishes; the adapter is created only after that, so code reached
     * through the adapter can rely on this list being set.
     */
    List alarms;

    /**
     * Head of the list when the page was last left; enterPage compares against it to decide
     * whether to scroll back to the top.
     */
    private Alarm firstAlarm;

    View loadingView;

    private TextView emptyText;

    /**
     * Picker labels, one per range step, filled in createView.
     */
    private List intervalTexts;

    Handler handler;

    public AlarmListFragment(Sphinx sphinx) {
        super(sphinx);
        listView = null;
        adapter = null;
        alarms = null;
        firstAlarm = null;
        loadingView = null;
        intervalTexts = new ArrayList();
        handler = new AlarmListHandler(this);
    }

    final void updateEmptyView()
    {
        // Visibility 0 (VISIBLE) shows the empty text and 8 (GONE) hides it.
        if (alarms.size() == 0)
            emptyText.setVisibility(0);
        else
            emptyText.setVisibility(8);
    }

    public final void showIntervalPicker()
    {
        ListView listview;
        StringListAdapter stringlistadapter;
        stringlistadapter = new StringListAdapter(activity, intervalTexts);
        View view = activity.getLayoutInflater().inflate(2130903048, null, false);
        listview = (ListView)view.findViewById(R.id.listview);
        listview.setAdapter(stringlistadapter);
        Dialog dialog = DialogUtil.createDialog(activity, view);
        ((TextView)view.findViewById(R.id.title_txv)).setText(2131297433);
        ((Button)view.findViewById(R.id.confirm_btn)).setVisibility(8);
        dialog.show();
        // The item listener receives this same adapter and dialog so that it can dismiss the
        // picker after saving the chosen range.
        listview.setOnItemClickListener(new AlarmIntervalClickListener(this, listview, stringlistadapter, dialog));
    }

    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Builds five labels for 500, 1000, 1500, 2000 and 2500; picker row i maps back to (i + 1)
        // * 500 in AlarmIntervalClickListener.
        int j = 1;
        do
        {
            if (j > 5)
                break;
            intervalTexts.add(getString(2131296572, new Object[] {
                Integer.valueOf(j * 500)
            }));
            j++;
        } while (true);
        contentView = inflater.inflate(2130903219, viewgroup, false);
        findViews();
        super.bindListeners();
        listView.setSelector(2131165223);
        listView.setDividerHeight(0);
        listView.setPadding(0, DialogUtil.dipToPx(activity, 4F), 0, 0);
        emptyText.setText(2131297426);
        return contentView;
    }

    @Override
    public final void enterPage()
    {
        super.enterPage();
        backButton.setText(getString(2131297413));
        rightButton.setBackgroundResource(2130837619);
        rightButton.setText(2131297414);
        rightButton.setTextColor(getResources().getColor(2131165218));
        rightButton.setVisibility(0);
        rightButton.setOnClickListener(this);
        // On first entry there is no adapter yet, so this starts the load and shows the loading
        // view, which AlarmListHandler hides when the load is done.
        if (adapter == null)
        {
            (new AlarmLoadThread(this)).start();
            loadingView.setVisibility(0);
        } else
        {
            adapter.notifyDataSetChanged();
            updateEmptyView();
            // Scrolls to the top when the base active flag is set, when no head was recorded, or
            // when a different alarm object now sits at index 0 than at leavePage; the comparison
            // is by reference.
            if (active || firstAlarm == null || alarms != null && alarms.size() > 0 && firstAlarm != alarms.get(0))
                listView.setSelectionFromTop(0, 0);
        }
    }

    @Override
    public final void init(Bundle bundle)
    {
        super.init(bundle);
        tag = "CO";
    }

    @Override
    public final void leavePage()
    {
        super.leavePage();
        // Remembers the head by reference for the check in enterPage.
        if (alarms != null && alarms.size() > 0)
            firstAlarm = (Alarm)alarms.get(0);
    }

    @Override
    public final void onClick(View view)
    {
        activity.showView(19);
    }

    @Override
    protected final void findViews()
    {
        super.findViews();
        listView = (ListView)contentView.findViewById(R.id.alarm_lv);
        loadingView = (LinearLayout)contentView.findViewById(R.id.loading_l);
        emptyText = (TextView)contentView.findViewById(R.id.empty_txt);
    }

    @Override
    protected final void bindListeners()
    {
        super.bindListeners();
    }

    public final void saveRingtone(Uri uri)
    {
        // Looks up the title before storing, so the saved name matches the new URI; currentAlarm
        // must already be set by an earlier row click.
        String s = Alarm.getRingtoneTitle((Context) activity, uri);
        currentAlarm.setRingtone(uri);
        currentAlarm.setRingtoneName(s);
        Alarm.saveAlarm(activity, currentAlarm);
        adapter.notifyDataSetChanged();
    }
}
