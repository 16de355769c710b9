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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/**
 * Map data folder: picking another folder copies the map data there and makes it the map's
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPathActivityTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void pickedFolderReceivesTheMapData() throws Exception {
        MapPathActivity activity = Robolectric.buildActivity(MapPathActivity.class, new Intent()).setup().get();
        String from = Prefs.getMapPath();
        File data = new File(from, "data/1.dat");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), new byte[] {1, 2, 3});

        ListView list = (ListView) activity.findViewById(R.id.mappath_listview);
        shadowOf(list).populateItems();
        int row = 0;
        while (from.equals(((CheckBox) list.getChildAt(row).findViewById(R.id.check)).getTag())) {
            row++;
        }
        String to = (String) ((CheckBox) list.getChildAt(row).findViewById(R.id.check)).getTag();
        ShadowStatFs.registerStats(to, 1000, 1000, 1000);
        list.performItemClick(list.getChildAt(row), row, row);
        TestApp.waitFor(() -> !from.equals(Prefs.getMapPath()));
        assertEquals(to, Prefs.getMapPath());
        assertTrue(new File(to, "data/1.dat").exists());
    }
}
