/*
 * Wraps one activity and keeps at most one loading-dialog reference, so each show must be paired
 * with a dismiss on the same UIHelper.
 */
package com.teldetra.inspector.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Dialogs for an activity. Each call may come from a worker thread, so the work is posted to the
 * activity's UI thread.
 */
public class UIHelper {
	Activity activity;
	ProgressDialog loadingDialog;

	// Created in field initialisers, before onCreate, so only the activity is kept.
	public UIHelper(Activity srcact) {
		this.activity = srcact;
	}

	public void showLoadingDialog(final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Indeterminate spinner (last argument true) with an empty title.
				loadingDialog = ProgressDialog.show(activity, "", message, true);
			}
		});
	}

	public void dismissLoadingDialog() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The null check covers a dismiss that runs before any show has run.
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
		});
	}

	public void showMessageBox(final String message, final String title) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton("OK", null).create().show();
			}
		});
	}

	public void showErrorDialog(String message) {
		showMessageBox(message, "Error");
	}
}
