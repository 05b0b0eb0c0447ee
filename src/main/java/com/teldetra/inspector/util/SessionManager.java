package com.teldetra.inspector.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.teldetra.inspector.DoLogin;
import com.teldetra.inspector.Globals;
import com.teldetra.inspector.objects.UserDetails;

import java.util.HashMap;

/**
 * Wraps the "AutoRegInspector" preferences file that holds the logged-in user's session. Every
 * write goes through one shared editor.
 */
public class SessionManager {
	SharedPreferences pref;

	Editor editor;
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Shared preferences file name
	private static final String PREF_NAME = "AutoRegInspector";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";

	// User name (make variable public to access from outside)
	public static final String KEY_NAME = "fullname";

	// Email address (make variable public to access from outside)
	public static final String KEY_EMAIL = "email";

	/**
	 * These strings are the names values are saved under. Renaming one leaves values already
	 * stored under the old name unread.
	 */
	public static final String KEY_USERNAME = "username";

	public static final String KEY_ROLE_ID = "roleID";

	public static final String KEY_USER_ID = "userID";

	public static final String KEY_AGENCY_ID = "agencyID";

	public static final String KEY_AGENCY_NAME = "agencyName";

	public static final String KEY_AGENCY_ACTIVE = "agencyActive";

	public static final String KEY_STATE_ID = "stateActive";

	public static final String KEY_STATE_NAME = "StateName";

	public static final String KEY_ACTIVE = "active";

	public static final String KEY_LOGIN_ID = "loginID";

	// Constructor
	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context) {
		this._context = context;
		// PRIVATE_MODE lets only this app open the file.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// The editor is created once and reused. Edits made on it stay pending until a commit.
		editor = pref.edit();

	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(UserDetails user_details) {
		// If anything throws, such as a null user_details, commit is skipped. The puts already
		// made stay pending on the shared editor until the next commit.
		try {
			// Storing login value as TRUE
			editor.putBoolean(IS_LOGIN, true);

			// A null value removes the key, so later reads fall back to their null default.
			editor.putString(KEY_LOGIN_ID, user_details.getLoginID());
			editor.putString(KEY_NAME, user_details.getFullname());

			editor.putString(KEY_USER_ID, user_details.getUserId());

			editor.putString(KEY_ROLE_ID, user_details.getRoleID());

			editor.putString(KEY_USERNAME, user_details.getUsername());
			editor.putString(KEY_AGENCY_ID, user_details.getAgencyID());
			editor.putString(KEY_AGENCY_NAME, user_details.getAgencyName());
			editor.putString(KEY_AGENCY_ACTIVE, user_details.getAgencyActive());
			editor.putString(KEY_STATE_ID, user_details.getStateID());
			editor.putString(KEY_STATE_NAME, user_details.getStateName());
			editor.putString(KEY_ACTIVE, user_details.getActive());

		
			// commit changes
			editor.commit();
		} catch (Exception e) {
    	Log.d(Globals.LogCatTitle,e.getMessage());
		}
	}

	/**
	 * Check login method will check user login status. If false it will redirect
	 * user to login page, else it loads the stored session into Globals
	 * */
	public void checkLogin() {
		// Check login status
		if (!this.isLoggedIn()) {
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(_context, DoLogin.class);
			// NEW_TASK is needed to start an activity when _context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Replaces the flags with the one needed to start a new Activity
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Staring Login Activity
			_context.startActivity(i);
		} else {
			// Globals mirror the stored session; a missing key gives null. The version is always
			// set to "1", whatever is stored.
			Globals.globalUserID = pref.getString(KEY_USER_ID, null);
			Globals.globalUsername = pref.getString(KEY_USERNAME, null);
			Globals.globalFullname = pref.getString(KEY_NAME, null);
			Globals.globalUserActive = (pref.getString(KEY_ACTIVE, null));
			Globals.globalCurrentVersion = "1";
			Globals.globalUserState = (pref.getString(KEY_STATE_NAME, null));
		}

	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		// The map always holds these eleven keys, with null for any value not stored. KEY_EMAIL is
		// never included.
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, null));
		user.put(KEY_LOGIN_ID, pref.getString(KEY_LOGIN_ID, null));
		user.put(KEY_ROLE_ID, pref.getString(KEY_ROLE_ID, null));
		user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
		user.put(KEY_AGENCY_ID, pref.getString(KEY_AGENCY_ID, null));
		user.put(KEY_AGENCY_NAME, pref.getString(KEY_AGENCY_NAME, null));
		user.put(KEY_AGENCY_ACTIVE, pref.getString(KEY_AGENCY_ACTIVE, null));
		user.put(KEY_STATE_ID, pref.getString(KEY_STATE_ID, null));
		user.put(KEY_STATE_NAME, pref.getString(KEY_STATE_NAME, null));
		user.put(KEY_ACTIVE, pref.getString(KEY_ACTIVE, null));
		// return user
		return user;
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor.clear();
		// The clear applies on commit and removes every key, including IS_LOGIN, so isLoggedIn
		// returns false afterwards.
		editor.commit();

		// Intent for the Login Activity; it is not started here
		Intent i = new Intent(_context, DoLogin.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn() {
		// False both when the flag was never written and after logoutUser.
		return pref.getBoolean(IS_LOGIN, false);
	}

}
