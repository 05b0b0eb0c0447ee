/*
 * Holds the state that the screens pass to one another: settings, the session loaded at login, the
 * chosen menu entry, the last decoded search reply and the ticket being built. One screen writes
 * these fields and a later screen reads them, so they fill in the order login, menu, search, then
 * fines and the ticket. Prepare_DataBills empties the ticket fields so one login's bill does not
 * carry into the next. The helpers split delimited lists, build dialogs with only an OK button,
 * and hand web service calls to DoWebserviceProcess.
 */
package com.teldetra.inspector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.teldetra.inspector.objects.ServiceInfo;
import com.teldetra.inspector.util.DoWebserviceProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * State and helpers that the screens share. Every field is static, so it lives as long as the
 * process.
 */
public class Globals {
	public static String LogCatTitle = "Inspector";

	/**
	 * Settings. The service address is prefixed to each method name, and KeyCode, Username and
	 * Password are the service account that the searches send.
	 */
	public static String WebServiceURL = "http://127.0.0.1:8095/";
	public static String globalKeycode = "TELDETRA-INSPECTOR";
	public static String globalKey = "inspector-service";
	public static String globalPass = "service-pass";

	// The logged-in officer, loaded from the session by SessionManager.checkLogin.
	public static String globalUserID = "", globalUsername = "", globalFullname = "",
			globalUserActive = "", globalCurrentVersion = "", globalUserState = "";

	// The chosen menu entry and the number searched for.
	public static String globalMenuTitle = "", globalSearchCaption = "", globalPageDescription = "",
			globalThisSearchNo = "";
	/**
	 * True only when the Fines entry was picked; Launch sets it on every pick, so it always
	 * follows the latest choice.
	 */
	public static boolean isFinesClicked = false;

	// The last search reply, decoded.
	public static String ResponseCode = "", ResponseMessage = "";
	public static String ResponseDecodedXMLLicenceInfo = "", ResponseDecodedXMLHackneyInfo = "",
			ResponseDecodedXMLInsuranceInfo = "", ResponseDecodedXMLPolicyInfo = "",
			ResponseDecodedXMLFinesInfo = "";
	/**
	 * Shared lists that start empty; anything added stays for the life of the process unless a
	 * caller clears the list.
	 */
	public static List<ServiceInfo> FormattedVLInfo = new ArrayList<ServiceInfo>();
	public static List<ServiceInfo> FormattedHackneyInfo = new ArrayList<ServiceInfo>();
	public static List<ServiceInfo> FormattedInsuranceInfo = new ArrayList<ServiceInfo>();
	public static List<ServiceInfo> FormattedPolicyInfo = new ArrayList<ServiceInfo>();

	// The ticket that Fines fills and Notification prints.
	public static String globalFines = "", globalAmountList = "", globalFinesAmount = "",
			OfficerComment = "";

	/**
	 * The pieces between delimiters, with empty pieces dropped: "A#B#" gives [A, B] and "" gives
	 * an empty array.
	 */
	public static String[] split(String text, String delimiter) {
		List<String> pieces = new ArrayList<String>();
		// Pattern.quote makes the delimiter literal, so "|" or "." splits as itself and not as a
		// regex. String.split drops trailing empty pieces but keeps leading and doubled ones:
		// "#A##B" gives ["", "A", "", "B"], and the filter below leaves [A, B]. An empty text
		// gives [""], which the filter empties.
		for (String piece : text.split(Pattern.quote(delimiter))) {
			if (!piece.equals(""))
				pieces.add(piece);
		}
		return pieces.toArray(new String[0]);
	}

	/**
	 * A message box with an OK button that closes it. Callers call create().show().
	 */
	public static AlertDialog.Builder AssetDialog(String message, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		// The listener only dismisses, so OK has no other effect; a caller that needs an action
		// must set its own button.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder;
	}

	// A new login starts with no bill.
	public static void Prepare_DataBills() {
		globalFines = "";
		globalAmountList = "";
		globalFinesAmount = "";
		OfficerComment = "";
	}

	/**
	 * Blocks until the reply arrives or a timeout ends the call, so it must run off the UI thread.
	 * A fresh DoWebserviceProcess is made for each call and nothing is kept between calls.
	 */
	public static String FetchWebService_Append_NameValuePair(String method, List<NameValuePair> pairs)
			throws Exception {
		return new DoWebserviceProcess().MakeRequest(method, pairs);
	}
}
