/*
 * Shows a screen with one button that goes back to DoLogin.
 */
package com.teldetra.inspector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class GetNewApp extends Activity {
	
	Button btnBackToLogIn;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_new_app);

		btnBackToLogIn = (Button) findViewById(R.id.btnBackToLogIn);

		btnBackToLogIn.setOnClickListener(btnListener);
		
	}
	
		private View.OnClickListener btnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The identity check ignores any other view. Finishing after starting DoLogin
				// keeps this screen off the back stack.
				if (v == btnBackToLogIn) {
					// Perform action on click
					Intent i = new Intent(GetNewApp.this, DoLogin.class);// Start the next activity
					startActivity(i);
					GetNewApp.this.finish();
				}
			}
		};
}
