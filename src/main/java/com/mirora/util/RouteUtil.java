/*
 * Turns each LineStation of a route section into one line of text, keeping the step order; a
 * section without steps gives an empty list.
 */
package com.mirora.util;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.model.LineStation;
import com.mirora.model.RouteSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of each step of a route, in step order: the line or road taken, then where the step
 * starts and ends ("Line 4 Xidan \u2192 Zoo").
 */
public final class RouteUtil {

    private RouteUtil() {
    }

    public static List getStepTexts(Context context, RouteSection route) {
        List texts = new ArrayList();
        List steps = route.getSteps();
        if (steps == null) {
            return texts;
        }
        for (Object object : steps) {
            // Every step must be a LineStation, or the cast throws.
            texts.add(getStepText((LineStation) object));
        }
        return texts;
    }

    static String getStepText(LineStation step) {
        StringBuilder sb = new StringBuilder();
        // The step's name wins; the road name is used only when the name is null or empty.
        String name = !TextUtils.isEmpty(step.getName()) ? step.getName() : step.getRoadName();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        String start = step.getStartName();
        String end = step.getEndName();
        if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (!TextUtils.isEmpty(start)) {
                sb.append(start).append(' ');
            }
            sb.append('\u2192');
            if (!TextUtils.isEmpty(end)) {
                sb.append(' ').append(end);
            }
        }
        return sb.toString();
    }
}
