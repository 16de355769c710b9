/*
 * Builds a fresh list of storage folder choices on every call. The first choice lies under the
 * app's internal files folder and is always shown. After it comes one choice per external files
 * folder Android reports, hidden when that storage is not mounted.
 */
package com.mirora.util;

import android.content.Context;
import android.os.Environment;

import com.mirora.R;
import com.mirora.android.app.TKApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders the map data can be moved to: the app's folder on the phone's own storage and one
 * on each external storage. One that is not mounted is listed as hidden.
 */
public final class PathRepository {

    private PathRepository() {
    }

    /**
     * The raw list holds PathInfo entries, and the phone storage entry is always first.
     */
    public static List getPaths() {
        Context context = TKApplication.getInstance();
        List paths = new ArrayList();
        paths.add(new PathInfo(context.getString(R.string.phone_storage),
                context.getFilesDir().getAbsolutePath() + "/mirora/", false));
        File[] external = context.getExternalFilesDirs(null);
        if (external != null) {
            for (File dir : external) {
                // getExternalFilesDirs gives null entries for storage that is not available now.
                if (dir == null) {
                    continue;
                }
                boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir));
                paths.add(new PathInfo(context.getString(R.string.external_storage),
                        dir.getAbsolutePath() + "/mirora/", !mounted));
            }
        }
        return paths;
    }
}
