/*
 * An Activity subclass with an empty constructor and no behaviour of its own.
 */
package com.teldetra.inspector;

import android.app.Activity;

class AssetMainScreen extends Activity{

	public AssetMainScreen() {
	}
}
