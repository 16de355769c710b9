/*
 * Drives the map-folder screen under Robolectric. It seeds one region's tile data in the current
 * folder through GeoUtil, then picks the first list row whose checkbox tag is a different folder
 * and waits for Prefs to report that folder. The old folder is then deleted and the screen is
 * built again, so the final count can only come from data the copy placed in the new folder.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.map.GeoUtil;
import com.mirora.util.FileCopier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Map data folder: picking another folder copies the map data there and makes it the map's
 * folder, where the map then keeps its data.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPathActivityTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void pickedFolderReceivesTheMapData() throws Exception {
        MapPathActivity activity = Robolectric.buildActivity(MapPathActivity.class, new Intent()).setup().get();
        String from = Prefs.getMapPath();
        // Beijing's map data, stored as the download service stores it: in the map folder.
        GeoUtil.setRegionInfo(1, 3, 1);
        GeoUtil.writeTileData(1, 0, new byte[] {1, 2, 3}, 1);
        assertTrue(new File(from, "map/region_1.dat").exists());

        ListView list = (ListView) activity.findViewById(R.id.mappath_listview);
        // populateItems makes the ListView lay out its rows; without it getChildAt below would
        // return null.
        shadowOf(list).populateItems();
        int row = 0;
        // Each row's checkbox tag holds a folder path. Skipping rows tagged with the current
        // folder picks the first other one: if row 0 is the current folder, row ends at 1.
        while (from.equals(((CheckBox) list.getChildAt(row).findViewById(R.id.check)).getTag())) {
            row++;
        }
        String to = (String) ((CheckBox) list.getChildAt(row).findViewById(R.id.check)).getTag();
        // Gives StatFs figures for the target path, so any space query the screen makes on it gets
        // an answer.
        ShadowStatFs.registerStats(to, 1000, 1000, 1000);
        list.performItemClick(list.getChildAt(row), row, row);
        // The move runs off the click, so the test polls until the stored path changes before
        // asserting.
        TestApp.waitFor(() -> !from.equals(Prefs.getMapPath()));
        assertEquals(to, Prefs.getMapPath());
        assertTrue(new File(to, "map/region_1.dat").exists());

        // With the old folder gone, the next screen's map still has the data.
        FileCopier.delete(from);
        Robolectric.buildActivity(MapPathActivity.class, new Intent()).setup();
        // The new screen must find the region's data even though the folder it started from is
        // gone.
        assertEquals(1, GeoUtil.getInstance().getDataCount(1));
    }
}
