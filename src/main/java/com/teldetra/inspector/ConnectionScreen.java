/*
 * Abstract Activity that leaves performTest for each printer screen to implement.
 */
package com.teldetra.inspector;

import android.app.Activity;

/**
 * A screen that talks to the printer; performTest runs its print job.
 */
public abstract class ConnectionScreen extends Activity {

	public abstract void performTest();
}
