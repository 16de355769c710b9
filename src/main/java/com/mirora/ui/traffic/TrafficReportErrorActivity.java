/*
 * Lets the user report errors on a transit route by ticking boarding and alighting stops and road
 * labels and entering text. The route arrives through the static pendingObjects stack: pushPending
 * adds it, onCreate reads the top entry without removing it, and finish pops it. onCreate walks
 * the route's riding steps (type 2, subtype 1) to collect unique stop points and, through
 * collectRoadNames, road labels, and adds one checkbox for each. ReportSubmitListener handles the
 * submit button, and onNetworkResponse closes the screen after a thanks toast once the reply
 * passes the checks.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.android.event.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.model.LineStation;
import com.mirora.model.Leg;
import com.mirora.model.Request;
import com.mirora.model.RouteSection;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class TrafficReportErrorActivity extends BaseActivity{
	
	private LinearLayout routeContainer;
	private LinearLayout roadContainer;
	EditText nameInput;
	EditText descriptionInput;
	RouteSection lineInfo;
	private List startEndPoints;
	private List roadNames;
	List selectedStops = new ArrayList();
	List selectedRoads = new ArrayList();
	/**
	 * Shared by all instances and used as a stack; each access synchronizes on the list itself.
	 */
	private static List pendingObjects = new ArrayList();
	
	public static void pushPending(Object obj) {
	    synchronized (pendingObjects) {
	        pendingObjects.add(obj);
	    }
	}
	
	/**
	 * Adds point unless the list already holds an entry with the same non-empty name, compared
	 * exactly. Entries with empty names never match, so a point named "" is always added. Example:
	 * with "A" in the list, a second "A" is dropped and "B" is added.
	 */
	private static void addUniquePoint(List list, Leg point) {
	    boolean make = false;
	    for (Iterator iter = list.iterator(); iter.hasNext();) {
	        Leg item = (Leg) iter.next();
	        make |= (!TextUtils.isEmpty(item.getName()) && item.getName().equals(point.getName()));
	    }
	    if (!make) {
	        list.add(point);
	    }
	}
	
	/**
	 * Adds one checkbox per unique stop, in list order and labelled with the stop name. Each
	 * listener is given its own Leg.
	 */
	private void addRouteCheckboxes() {
        for (int i=0; i<startEndPoints.size(); i++) {
        	Leg item = (Leg)startEndPoints.get(i);
            RelativeLayout reportItem = (RelativeLayout)inflater.inflate(R.layout.report_error_item, null, false);
            CheckBox checkbox = (CheckBox)reportItem.findViewById(R.id.checkbox);
            checkbox.setText(item.getName());
            checkbox.setOnCheckedChangeListener(new ReportItemCheckListener(this, item));
            routeContainer.addView(reportItem);
        }
        routeContainer.invalidate();
	}
	
	/**
	 * Adds one checkbox per road label, in list order. Each listener is given its own label
	 * string.
	 */
	private void addRoadCheckboxes() {
        for (int i=0; i<roadNames.size(); i++) {
            String name = (String)roadNames.get(i);
            View reportItem = inflater.inflate(R.layout.report_error_item, null, false);
            CheckBox checkbox = (CheckBox)reportItem.findViewById(R.id.checkbox);
            checkbox.setText(name);
            checkbox.setOnCheckedChangeListener(new ReportLabelCheckListener(this, name));
            roadContainer.addView(reportItem);
        }
        roadContainer.invalidate();
	}
	
	/**
	 * Builds labels from route_label for each riding step. Each road is paired first with the
	 * start name and then with the end name, so a road name without the bracket prefix gives
	 * exactly two labels.
	 */
	private List collectRoadNames() {
	    List results = new ArrayList();
        // The prefix is an opening bracket followed by the text of R.string.detail. Its presence
        // marks a road name that lists further roads after it.
        String badRoadPrefix = '('+getString(R.string.detail);
        for (Iterator iter = lineInfo.getSteps().iterator(); iter.hasNext();) {
            LineStation item = (LineStation) iter.next();
            if (2 == item.getType()) {
            	if(1 == item.getSubType()) {
                    String roadName = item.getRoadName();
                    // 去除道路中带的(详细)类似这样的内容，把括号里的道路也加进入
                    String originalRoadName = roadName;
                    if (roadName.indexOf(badRoadPrefix) == -1) {
                        results.add(getString(R.string.route_label, item.getStartName(), roadName));
                        results.add(getString(R.string.route_label, item.getEndName(), roadName));
                    }
                    else {
                        // The text before the prefix is taken as the main road.
                        roadName = roadName.substring(0, roadName.indexOf(badRoadPrefix));
                        results.add(getString(R.string.route_label, item.getStartName(), roadName));
                        results.add(getString(R.string.route_label, item.getEndName(), roadName));
                        roadName = originalRoadName;
                        // Skips the bracket and the detail text, and length()-1 drops the
                        // final character. Example: with detail text "d", "X(dY,Z)" yields roads
                        // X, Y and Z, which gives six labels.
                        roadName = roadName.substring(roadName.indexOf(badRoadPrefix)+badRoadPrefix.length(), roadName.length()-1);
                        StringTokenizer token = new StringTokenizer(roadName, ",");// 逗号分割
                        while (token.hasMoreTokens()) {
                            roadName = token.nextToken();
                            results.add(getString(R.string.route_label, item.getStartName(), roadName));
                            results.add(getString(R.string.route_label, item.getEndName(), roadName));
                        }
                    }
            	}
            }
        }
        return results;
	}
	
	@Override
	protected final void findViews() {
	    super.findViews();
	    
	    routeContainer = (LinearLayout)findViewById(R.id.route_container);
	    roadContainer = (LinearLayout)findViewById(R.id.road_container);
        nameInput = (EditText)findViewById(R.id.name_input);
        descriptionInput = (EditText)findViewById(R.id.description_input);
	}
	
	@Override
	protected final void bindListeners() {
	    super.bindListeners();
	    
        rightButton.setOnClickListener(new ReportSubmitListener(this));

	}
	
	@Override
	public void finish() {
        synchronized (pendingObjects) {
            int size = pendingObjects.size();
            if (size > 0) {
                pendingObjects.remove(size-1);
            }
        }
	    super.finish();
	}
	
	@Override
	public final void onNetworkResponse(ShareTask task) {
        super.onNetworkResponse(task);
        
        Request request = task.getFirstItem();
        // Common response handling runs first. If it does not take the response and
        // checkResponseCode finds no error, the thanks toast is shown and the screen closes.
        if (BaseActivity.checkReLogin(request, activityContext, false, sourceViewId, sourceViewId, sourceViewId, null) == true) {
            // When a relogin is needed, only refreshRequested is set and the screen stays open.
            refreshRequested = true;
        } else if (BaseActivity.checkResponseCode(request, activityContext, 1, this, false) == false) {
            Toast.makeText(activityContext, R.string.report_error_success, Toast.LENGTH_LONG).show();
            finish();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageCode = "BL";
		sourceViewId = R.id.activity_traffic_report_error;
		setContentView(R.layout.report_error);
		findViews();
		bindListeners();
        titleView.setText(getString(R.string.report_error));
        rightButton.setText(R.string.submit);
        rightButton.setVisibility(View.VISIBLE);
        synchronized (pendingObjects) {
            int size = pendingObjects.size();
            if (size > 0) {
                Object item = pendingObjects.get(size-1);
                if (item instanceof RouteSection) {
                    lineInfo = (RouteSection)item;
                }
            }
        }
        if (lineInfo == null) {
            super.finish();
            return;
        }
        List locationList = new ArrayList();
        for (Iterator iter = lineInfo.getSteps().iterator(); iter.hasNext();) {
        	LineStation item = (LineStation)iter.next();
        	if (2 == item.getType()) {//只处理公交段
    	    	if(1 == item.getSubType()) {//只对乘车路段部分做处理
		            // Each riding step must have at least one position: the first one marks the
		            // boarding stop and the last one the alighting stop.
		            Leg point1 = new Leg(item.getStartName(), (Position) item.getPositions().get(0));
		            Position lastLocation = (Position)item.getPositions().get(item.getPositions().size()-1);
		            Leg point2 = new Leg(item.getEndName(), lastLocation);
		            addUniquePoint(locationList, point1);
		            addUniquePoint(locationList, point2);
    	    	}
        	}
        }
        startEndPoints = locationList;                                		// 上下车点
        roadNames = collectRoadNames();                                     // 所乘路线经过的道路
        // 添加可供选择的上下车点和路线字段到下层列表
        if (startEndPoints.size() == 0) {
            routeContainer.setVisibility(View.GONE);
        }
        else {
            routeContainer.setVisibility(View.VISIBLE);
            addRouteCheckboxes();
        }
        if (roadNames.size() == 0) {
            roadContainer.setVisibility(View.GONE);
        }
        else {
            roadContainer.setVisibility(View.VISIBLE);
            addRoadCheckboxes();
        }
        // Asks the description input's parent to lay out again after the checkbox rows have been
        // added.
        descriptionInput.getParent().requestLayout();
	}

}
