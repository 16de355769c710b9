/*
 * Loads the developer switches from the settings into static flags and offers a dialog that
 * changes them. apply must run before networkBlocked is read, and it runs again after every
 * change, so the flags follow the stored values.
 */
package com.mirora.model.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.mirora.Prefs;

/**
 * Developer switches, kept as settings: the debug mode itself ("debug"), a blocked network
 * ("debug_network_blocked", every request fails after 5 s) and, through Prefs.debug, writing
 * decoded responses under the data path. The menu key opens the switches in debug mode only.
 */
public final class DebugFlags {

    public static final String KEY_DEBUG = "debug";
    public static final String KEY_NETWORK_BLOCKED = "debug_network_blocked";

    /** Requests fail instead of reaching the network. */
    public static volatile boolean networkBlocked = false;

    private DebugFlags() {
    }

    /**
     * Reads the stored switches into the flags.
     */
    public static void apply(Context context) {
        Prefs.debug = Prefs.isSet(context, KEY_DEBUG);
        // The network block only holds while debug mode is on, so turning debug off clears it even
        // if its own setting remains.
        networkBlocked = Prefs.debug && Prefs.isSet(context, KEY_NETWORK_BLOCKED);
    }

    /**
     * In debug mode, shows the switches; each change is stored and applied at once.
     */
    public static void showMenu(LayoutInflater inflater, final Context context) {
        // Refreshes the flags first, so the mode check and the dialog's ticks reflect the stored
        // settings.
        apply(context);
        if (!Prefs.debug) {
            return;
        }
        // keys and the item labels are parallel arrays, and which indexes both.
        final String[] keys = new String[] {KEY_NETWORK_BLOCKED};
        boolean[] checked = new boolean[] {networkBlocked};
        new AlertDialog.Builder(context)
                .setTitle("Debug")
                .setMultiChoiceItems(new CharSequence[] {"Block network"}, checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // A tick stores "1" and an untick stores null, and apply then
                                // reloads both flags.
                                Prefs.putString(context, keys[which], isChecked ? "1" : null);
                                apply(context);
                            }
                        })
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
