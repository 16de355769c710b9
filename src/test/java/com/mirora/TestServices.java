package com.mirora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.mirora.android.location.LocationProvider;
import com.mirora.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric binds services with no binder unless told which one a component gives: this hands
 * the activities the app's own LocationService, as a device would. Each test has an application
 * of its own, so the LocationProvider kept in a static from an earlier test's application (with
 * that application's LocationManager) is dropped first.
 */
public final class TestServices {

    private TestServices() {
    }

    public static void bindLocationService() {
        ReflectionHelpers.setStaticField(LocationProvider.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LocationService.class);
        LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.onBind(intent));
    }
}
