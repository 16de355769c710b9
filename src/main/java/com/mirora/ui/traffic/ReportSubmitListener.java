/*
 * Builds one "md" text from the error report form and sends it through the activity as a
 * ReportRequest. The text chains tagged sections: T, then _C with the city id of the line's start
 * position, _S with the selected stops, _L with the selected road labels, _D with the name field
 * and _P with the description. A report with no stops, no roads and no name is refused with a long
 * toast, and nothing is sent.
 */
package com.mirora.ui.traffic;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mirora.map.GeoUtil;
import com.mirora.model.Leg;
import com.mirora.model.ReportRequest;

final class ReportSubmitListener implements View.OnClickListener {
    final TrafficReportErrorActivity activity;

    ReportSubmitListener(TrafficReportErrorActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        StringBuilder mdSb = new StringBuilder();
        mdSb.append("T");
        mdSb.append("_C"+GeoUtil.getCityId(activity.lineInfo.getStartPoint().getPosition()));
        mdSb.append("_S");
        String stops = "";
        // Each stop adds its name, longitude and latitude joined by "-", and stops are joined by
        // "-" as well; stops A at 116.3, 39.9 and B at 116.4, 40.0 give
        // "A-116.3-39.9-B-116.4-40.0".
        if (activity.selectedStops.size() > 0) {
            for(int i = 0; i < activity.selectedStops.size(); i++) {
                Leg leg = (Leg)activity.selectedStops.get(i);
                if (i == 0) {
                    stops = stops + leg.getName() + "-" + leg.getLocation().getLongitude() + "-" + leg.getLocation().getLatitude();
                } else {
                    stops = stops + "-" + leg.getName() + "-" + leg.getLocation().getLongitude() + "-" + leg.getLocation().getLatitude();
                }
            }
        }
        mdSb.append(stops);
        mdSb.append("_L");
        String roads = "";
        if (activity.selectedRoads.size() > 0) {
            for(int i = 0; i < activity.selectedRoads.size(); i++) {
                String road = (String)activity.selectedRoads.get(i);
                if (i == 0) {
                    roads = roads + road;
                } else {
                    roads = roads + "-" + road;
                }
            }
        }
        mdSb.append(roads);

        mdSb.append("_D");
        String name = activity.nameInput.getText().toString().trim();
        // Line breaks become the two characters backslash and n, so the report text stays on one
        // line.
        name = name.replace("\n", "\\n");
        if (!TextUtils.isEmpty(name))
            mdSb.append(name);
        // An empty section still writes its tag; only road "5" in city 1 gives "T_C1_S_L5_D_P".
        mdSb.append("_P");
        String description = activity.descriptionInput.getText().toString().trim();
        description = description.replace("\n", "\\n");
        if (!TextUtils.isEmpty(description))
            mdSb.append(description);

        // The description alone is not enough to send.
        if (TextUtils.isEmpty(stops) && TextUtils.isEmpty(roads) && TextUtils.isEmpty(name)) {
            Toast.makeText(activity, 2131297278, 1).show();
            return;
        }

        // The page code plus "ZB" is logged only after validation passes, before the request is
        // built.
        activity.statistics.logFields(new StringBuilder(String.valueOf(activity.pageCode)).append("ZB").toString());
        ReportRequest reportrequest = new ReportRequest(activity.activityContext);
        reportrequest.addParameter("md", mdSb.toString());
        reportrequest.setup(-1, -1, activity.activityContext.getString(2131296359));

        activity.sendRequest(reportrequest);
    }
}
