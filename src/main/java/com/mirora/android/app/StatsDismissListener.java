/*
 * Logs the fixed field "ZBZE" to the activity's ActionLog whenever the progress dialog created in
 * TKActivity.onCreateDialog is dismissed.
 */
package com.mirora.android.app;

import android.content.DialogInterface;

final class StatsDismissListener implements DialogInterface.OnDismissListener
{
	final TKActivity activity;

	StatsDismissListener(TKActivity tkactivity)
	{
		activity = tkactivity;
	}

	public final void onDismiss(DialogInterface dialoginterface)
	{
		activity.statistics.logFields("ZBZE");
	}
}
