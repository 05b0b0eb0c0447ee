/*
 * Builds a fixed two-entry menu once the session is confirmed, and passes the chosen entry to
 * DoSearch through static Globals fields, not through the Intent, so DoSearch must read Globals.
 * The titles list mirrors menu in the same order, which lets a tapped position index straight back
 * into menu.
 */
package com.teldetra.inspector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teldetra.inspector.util.SessionManager;

import java.util.ArrayList;

/**
 * Menu that DoLogin opens. Picking an entry sets the search screen's title, caption and
 * description from its MenuInfo and opens DoSearch.
 */
public class Launch extends Activity {
	ListView lstMenu;
	ArrayList<MenuInfo> menu = new ArrayList<MenuInfo>();
	ArrayList<String> titles = new ArrayList<String>();
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);

		// Loads the officer's session into Globals, or sends a user who is not logged in back to
		// DoLogin.
		session = new SessionManager(getApplicationContext());
		session.checkLogin();

		// Order matters: position 0 is Insurance and position 1 is Fines, and the tests open
		// entries by these positions.
		menu.add(new MenuInfo("Insurance", "Registration or Policy Number", "",
				"Verify a vehicle's insurance policy."));
		menu.add(new MenuInfo("Fines", "Registration or Policy Number", "",
				"Find the vehicle, then tick its offences."));
		for (MenuInfo item : menu)
			titles.add(item.getMenuTitle());

		lstMenu = (ListView) findViewById(R.id.lstMenu);
		lstMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		lstMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuInfo item = menu.get(position);
				Globals.globalMenuTitle = item.getMenuTitle();
				Globals.globalSearchCaption = item.getSearchCaption();
				Globals.globalPageDescription = item.getPageDescription();
				// Set by comparing the title without regard to case, so renaming the Fines entry
				// would leave this flag false for it.
				Globals.isFinesClicked = item.getMenuTitle().equalsIgnoreCase("Fines");

				// No extras go on the Intent; everything the search screen needs is already in
				// Globals.
				Intent i = new Intent(Launch.this, DoSearch.class);
				startActivity(i);
			}
		});
	}
}
