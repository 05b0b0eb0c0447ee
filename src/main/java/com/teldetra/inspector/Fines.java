/*
 * Lets the user tick offences for the vehicle in Globals.globalThisSearchNo, keeps a running
 * total, and posts the chosen fine IDs to the WS_PostFines web service. onCreate shows any licence
 * details from Globals.ResponseDecodedXMLLicenceInfo through RunService and appendRow. Each
 * checkbox toggle in onCheckboxClicked edits three static values: a '#'-joined list of offence
 * names, a '#'-joined list of amounts, and their sum. RunSubmitService copies these into Globals,
 * turns the names into IDs with GetFinesID and calls the service on a worker thread. When the
 * reply parses as XML, it opens Notification and closes this screen.
 */
package com.teldetra.inspector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.teldetra.inspector.util.UIHelper;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Fines extends Activity {
	/**
	 * One checkbox per offence, in the same order as indices 0 to 12 of theString and theFine,
	 * which onCheckboxClicked uses for each box.
	 */
	CheckBox chkNoCCaution, chkNoExtinguisher, chkExpiredVehicleLicense,
			chkExpiredDriversLicense, chkNoDriversLicense, chkExpiredHackney,
			chkExpiredInsurance, chkNoHackney, chkNoInsurance, chkExpiredMOT,
			chkNoMOT, chkBadRearlight, chkDrivingWithoutSeatbelt;
	Button btnSubmitFines;
	TextView lblPageTitle, lblPageDescription, lblCaption, lblInfo, lblFines,
			lblHead1;
	EditText txtComment;
	LinearLayout linearLayoutItemDetails, linLoadingfines;
	TableLayout tbTable1;
	/**
	 * ReturnString and strOutputMessage hold the raw and the trimmed service reply; as fields, the
	 * runnables posted to the UI thread can read them. _strItem and _strItemLists hold the licence
	 * text and its split pieces.
	 */
	String ReturnString = "", strOutputMessage = "", _strItem = "";
	/**
	 * Static, so the ticked names and amounts are shared by every Fines instance and outlive the
	 * activity; onCreate clears them on a fresh start. Each entry ends with '#', e.g. 'No MOT#Bad
	 * Rearlight#' and 'N500.0#N500.0#'.
	 */
	private static String theFines = "", theAmountList = "";
	/**
	 * theString and theFine are parallel arrays: index k gives an offence's name and its amount,
	 * and GetFinesID maps that name to ID k+1.
	 */
	String[] _strItemLists, theString = new String[13];
	double[] theFine = new double[13];
	/**
	 * Running sum of the ticked amounts, kept as a double; whole values like these add and
	 * subtract exactly.
	 */
	private static double theFinesAmount = 0;
	/**
	 * Groups thousands and always shows two decimals: in an English locale 1500 becomes '1,500.00'
	 * and 0 becomes '0.00'.
	 */
	NumberFormat myFormat = new DecimalFormat( "###,##0.00" );
	private UIHelper helper = new UIHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fines);
		
		// Changing an amount here changes both the displayed total and the 'N...#' text stored in
		// theAmountList, since both are built from these values.
		theFine[0]=1000;
		theFine[1]=500;
		theFine[2]=500;
		theFine[3]=500;
		theFine[4]=500;
		theFine[5]=500;
		theFine[6]=500;
		theFine[7]=500;
		theFine[8]=500;
		theFine[9]=500;
		theFine[10]=500;
		theFine[11]=500;
		theFine[12]=1500;

		// These names must match GetFinesID's strings, ignoring case, or the offence is sent with
		// an empty ID. They are also the pieces stored in theFines.
		theString[0] = "No C- Caution";
		theString[1] = "No Extinguisher";
		theString[2] = "Expired Vehicle License";
		theString[3] = "Expired Drivers License";
		theString[4] = "No Drivers License";
		theString[5] = "Expired Hackney";
		theString[6] = "Expired Insurance";
		theString[7] = "No Hackney";
		theString[8] = "No Insurance";
		theString[9] = "Expired MOT";
		theString[10] = "No MOT";
		theString[11] = "Bad Rearlight";
		theString[12] = "Driving Without Seatbelt";

		chkNoCCaution = (CheckBox) findViewById(R.id.chkNoCCaution);
		chkNoExtinguisher = (CheckBox) findViewById(R.id.chkNoExtinguisher);
		chkExpiredVehicleLicense = (CheckBox) findViewById(R.id.chkExpiredVehicleLicense);
		chkExpiredDriversLicense = (CheckBox) findViewById(R.id.chkExpiredDriversLicense);
		chkNoDriversLicense = (CheckBox) findViewById(R.id.chkNoDriversLicense);
		chkExpiredHackney = (CheckBox) findViewById(R.id.chkExpiredHackney);
		chkExpiredInsurance = (CheckBox) findViewById(R.id.chkExpiredInsurance);
		chkNoHackney = (CheckBox) findViewById(R.id.chkNoHackney);
		chkNoInsurance = (CheckBox) findViewById(R.id.chkNoInsurance);
		chkExpiredMOT = (CheckBox) findViewById(R.id.chkExpiredMOT);
		chkNoMOT = (CheckBox) findViewById(R.id.chkNoMOT);
		chkBadRearlight = (CheckBox) findViewById(R.id.chkBadRearlight);
		chkDrivingWithoutSeatbelt = (CheckBox) findViewById(R.id.chkDrivingWithoutSeatbelt);

		lblPageTitle = (TextView) findViewById(R.id.lblPageTitleFines);
		lblPageDescription = (TextView) findViewById(R.id.lblPageDescription);
		lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblInfo = (TextView) findViewById(R.id.lblInfo);
		lblFines = (TextView) findViewById(R.id.lblFines);
		lblHead1 = (TextView) findViewById(R.id.lblHead1);
		txtComment = (EditText) findViewById(R.id.txtComment);

		tbTable1 = (TableLayout) findViewById(R.id.tbTable1);
		// The licence table and its heading stay hidden unless RunService finds licence data.
		lblHead1.setVisibility(View.GONE);
		tbTable1.setVisibility(View.GONE);

		btnSubmitFines = (Button) findViewById(R.id.btnSubmitFines);
		btnSubmitFines.setOnClickListener(btnListener);

		linearLayoutItemDetails = (LinearLayout) findViewById(R.id.linearLayoutItemDetails);

		// For example, search number 'ab12cd' shows as the menu title followed by ' Details
		// (AB12CD)'.
		lblPageTitle.setText(Globals.globalMenuTitle + " Details ("
				+ Globals.globalThisSearchNo.toUpperCase() + ")");
		linLoadingfines = (LinearLayout) findViewById(R.id.linLoadingfines);
		// The loader is shown only while a submission is in flight.
		linLoadingfines.setVisibility(View.GONE);
		
		// The static selections would otherwise carry over from the last time this screen was
		// used. A screen recreated with its boxes still ticked, as on a turn, keeps them.
		if (savedInstanceState == null) {
			theFines = "";
			theAmountList = "";
			theFinesAmount = 0;
		}

		// Runs after the views are looked up, since it fills tbTable1 and sets lblHead1.
		RunService();
	}

	/**
	 * Adds a two-cell row for a label and its value, then a 2-pixel grey separator as a separate
	 * table child, so each call adds two children. graybg gives both cells a light grey
	 * background.
	 */
	private void appendRow(TableLayout table, String LeftText, String RightText,
			boolean graybg) {
		// Create a new row to be added.
		TableRow row = new TableRow(this);

		// Create the text views to be the row-content.
		TextView col2 = new TextView(this);
		TextView col3 = new TextView(this);
		View sep1 = new View(this);

		TableLayout.LayoutParams p1 = new TableLayout.LayoutParams();

		// Dynamically Create cells with content.
		col2.setText(LeftText);
		col2.setPadding(3, 3, 3, 3);
		col2.setTextColor(Color.BLACK);
		if (graybg == true) {
			col2.setBackgroundColor(Color.LTGRAY);
		}

		col3.setText(RightText);
		col3.setPadding(3, 3, 3, 3);
		col3.setTextColor(Color.BLACK);
		if (graybg == true) {
			col3.setBackgroundColor(Color.LTGRAY);
		}

		// Add cells (views) to row.
		row.addView(col2, new TableRow.LayoutParams(0));
		row.addView(col3, new TableRow.LayoutParams());

		// Add row to TableLayout.
		table.addView(row, new TableLayout.LayoutParams());

		// Both columns share spare width; setting this on every call is harmless because the flags
		// just stay true.
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);

		// Height is in pixels; the width comes from the TableLayout.LayoutParams default, which
		// fills the table's width.
		p1.height = 2;
		sep1.setBackgroundColor(0xff909090);
		sep1.setLayoutParams(p1);
		table.addView(sep1);

	}

	/**
	 * Turns the licence text into table rows. An empty string adds nothing and leaves the table
	 * and its heading hidden.
	 */
	protected void RunService() {
		if (Globals.ResponseDecodedXMLLicenceInfo.equalsIgnoreCase("")) {

		} else {
			_strItem = Globals.ResponseDecodedXMLLicenceInfo;
			// The pieces alternate label and value: 'Licence_Class#B#Expiry#X' gives the rows
			// 'Licence Class'/'B' and 'Expiry'/'X'. Underscores become spaces only in labels.
			_strItemLists = Globals.split(_strItem, "#");
			// The pair count is length/2, so a trailing label with no value is dropped; five
			// pieces give two rows.
			for (int i = 0; i < _strItemLists.length / 2; i++) {
				// Even rows are grey and odd rows plain, so the rows alternate in stripes.
				if (i % 2 == 0) {
					appendRow(tbTable1,
							_strItemLists[i * 2].replace("_", " ").trim(),
							_strItemLists[i * 2 + 1].trim(), true);
				} else if (i % 2 == 1) {
					appendRow(tbTable1,
							_strItemLists[i * 2].replace("_", " ").trim(),
							_strItemLists[i * 2 + 1].trim(), false);
				}
			}

			lblHead1.setText("License Info.");
			lblHead1.setVisibility(View.VISIBLE);
			tbTable1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the shared lists and total for the box just toggled, chosen by its view id. Every
	 * case follows the same pattern with its own index into theString and theFine. An id not in
	 * the switch changes nothing.
	 */
	public void onCheckboxClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		switch (view.getId()) {
		case R.id.chkNoCCaution:

			if (checked) {
				this.theFines = this.theFines + theString[0].toString() + "#";
				// Appending the double gives text such as 'N1000.0#', which the unticked branch
				// must rebuild exactly to remove it.
				this.theAmountList = this.theAmountList + "N" + this.theFine[0] + "#";
				theFinesAmount = theFinesAmount + this.theFine[0];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				// replace removes every copy of the name followed by '#'.
				this.theFines = this.theFines.replace(theString[0].toString() + "#", "");
				// Pattern.quote makes the '.' in '1000.0' literal. replaceFirst drops only one
				// entry, so other ticked offences with the same amount keep theirs.
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[0] + "#"), "");
				// Unticking subtracts the same amount, so ticking and then unticking returns the
				// total to its earlier value.
				theFinesAmount = theFinesAmount - this.theFine[0];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkNoExtinguisher:

			if (checked) {
				this.theFines = this.theFines + theString[1].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[1] + "#";
				theFinesAmount = theFinesAmount + this.theFine[1];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[1].toString() + "#", "");
				// The text removed here is 'N500.0#', the same for indices 1 to 11. Which matching
				// entry goes first doesn't change the list's contents or the total.
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[1] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[1];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkExpiredVehicleLicense:

			if (checked) {
				this.theFines = this.theFines + theString[2].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[2] + "#";
				theFinesAmount = theFinesAmount + this.theFine[2];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[2].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[2] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[2];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkExpiredDriversLicense:

			if (checked) {
				this.theFines = this.theFines + theString[3].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[3] + "#";
				theFinesAmount = theFinesAmount + this.theFine[3];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[3].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[3] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[3];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkNoDriversLicense:

			if (checked) {
				this.theFines = this.theFines + theString[4].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[4] + "#";
				theFinesAmount = theFinesAmount + this.theFine[4];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[4].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[4] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[4];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkExpiredHackney:

			if (checked) {
				this.theFines = this.theFines + theString[5].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[5] + "#";
				theFinesAmount = theFinesAmount + this.theFine[5];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[5].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[5] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[5];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkExpiredInsurance:

			if (checked) {
				this.theFines = this.theFines + theString[6].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[6] + "#";
				theFinesAmount = theFinesAmount + this.theFine[6];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[6].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[6] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[6];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkNoHackney:

			if (checked) {
				this.theFines = this.theFines + theString[7].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[7] + "#";
				theFinesAmount = theFinesAmount + this.theFine[7];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[7].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[7] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[7];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkNoInsurance:

			if (checked) {
				this.theFines = this.theFines + theString[8].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[8] + "#";
				theFinesAmount = theFinesAmount + this.theFine[8];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[8].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[8] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[8];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkExpiredMOT:

			if (checked) {
				this.theFines = this.theFines + theString[9].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[9] + "#";
				theFinesAmount = theFinesAmount + this.theFine[9];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[9].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[9] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[9];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkNoMOT:

			if (checked) {
				this.theFines = this.theFines + theString[10].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[10] + "#";
				theFinesAmount = theFinesAmount + this.theFine[10];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[10].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[10] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[10];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		case R.id.chkBadRearlight:

			if (checked) {
				this.theFines = this.theFines + theString[11].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[11] + "#";
				theFinesAmount = theFinesAmount + this.theFine[11];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[11].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[11] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[11];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;

		// Index 12 has the largest amount; ticking it alone shows 'N1,500.00'.
		case R.id.chkDrivingWithoutSeatbelt:

			if (checked) {
				this.theFines = this.theFines + theString[12].toString() + "#";
				this.theAmountList = this.theAmountList + "N" + this.theFine[12] + "#";
				theFinesAmount = theFinesAmount + this.theFine[12];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			} else {
				this.theFines = this.theFines.replace(theString[12].toString() + "#", "");
				this.theAmountList = this.theAmountList.replaceFirst(Pattern.quote("N" + this.theFine[12] + "#"), "");
				theFinesAmount = theFinesAmount - this.theFine[12];
				this.lblFines.setText("N" + myFormat.format(theFinesAmount));
			}
			break;
		}
	}

	/**
	 * Only btnSubmitFines uses this listener; the identity check ignores any other view.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnSubmitFines) {
				RunSubmitService();
			}
		}
	};

	/**
	 * Static ';'-joined list of fine IDs, rebuilt on each submit and read by the worker thread
	 * when it builds the request.
	 */
	private static String FineIDs = "";
	
	protected void RunSubmitService() {
		
		String[] strArray = Globals.split(theFines, "#");
		int elementLength = strArray.length;
		
		// The lists and the total, e.g. '1500.0', go to Globals before the empty check, so they
		// are overwritten even when nothing is ticked.
		Globals.globalFines = theFines;
		Globals.globalAmountList = theAmountList;
		Globals.globalFinesAmount = Double.toString(theFinesAmount);
		
		FineIDs = "";
		// Each name becomes its ID plus ';': if the split gives 'No Extinguisher' and 'Expired
		// MOT', FineIDs becomes '2;10;'.
		for (int count = 0; count < elementLength; count++) {
			FineIDs = FineIDs + GetFinesID(strArray[count].toString()) + ";";
		}
		
		// FineIDs is empty only when the split yields no pieces, since each piece adds at least a
		// ';'.
		if (FineIDs.equalsIgnoreCase("")) {
			Globals.AssetDialog("No fines have been selected.", Fines.this).create().show();

		} else {
			// start the loader
			linLoadingfines.setVisibility(View.VISIBLE);

			// The network call runs off the UI thread, and every view change it makes goes through
			// runOnUiThread.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								2);
						String URL = "";
						// The comment is kept in Globals as well as sent.
						Globals.OfficerComment = txtComment.getText().toString();

						// pass in the RegistrationNumber, FineIDs, UserID and Comment
						nameValuePairs.add(new BasicNameValuePair(
								"RegistrationNumber",
								Globals.globalThisSearchNo));
						
						nameValuePairs.add(new BasicNameValuePair(
								"FineIDs",
								FineIDs));
						
						nameValuePairs.add(new BasicNameValuePair("UserID",
								Globals.globalUserID));

						nameValuePairs.add(new BasicNameValuePair("Comment",
								Globals.OfficerComment));

						// URL holds only the service name.
						URL = URL + "WS_PostFines";
						ReturnString = Globals
								.FetchWebService_Append_NameValuePair(URL,
										nameValuePairs);
						// A null reply throws here and is reported by the outer catch.
						strOutputMessage = ReturnString.trim();

						// 'ERROR' anywhere in the reply, matched case-sensitively, counts as
						// failure and is shown as it is. This check runs before the empty check
						// and before the XML parse.
						if (strOutputMessage.indexOf("ERROR") != -1) {

							runOnUiThread(new Runnable() {
								public void run() {
									linLoadingfines.setVisibility(View.GONE);
									lblInfo.setText(strOutputMessage);
									Globals.AssetDialog(strOutputMessage,
											Fines.this).create().show();
								}
							});

						} else if (strOutputMessage.equalsIgnoreCase("")) {

							runOnUiThread(new Runnable() {
								public void run() {
									linLoadingfines.setVisibility(View.GONE);
									lblInfo.setText("No response received.");
									Globals.AssetDialog(
											"No response received.",
											Fines.this).create().show();
								}
							});

						} else {

							// Any other reply is parsed as XML by XMLHandlerDetails, which
							// supplies ResponseCode and ResponseMessage.
							SAXParserFactory spf = SAXParserFactory
									.newInstance();
							SAXParser sp = spf.newSAXParser();
							XMLHandlerDetails xmlreader = new XMLHandlerDetails();

							// getBytes uses the platform's default charset.
							ByteArrayInputStream inputStream = new ByteArrayInputStream(
									strOutputMessage.getBytes());

							try {

								// Parse the XML response (strOutputMessage)
								sp.parse(inputStream, xmlreader);
								// Success depends only on the parse; the response code is stored
								// in Globals and not checked here.
								Globals.ResponseCode = xmlreader.ResponseCode;
								Globals.ResponseMessage = xmlreader.ResponseMessage;

								runOnUiThread(new Runnable() {
									public void run() {
										lblInfo.setText("");
										linLoadingfines
												.setVisibility(View.GONE);

										// Start the next activity
										Intent i = new Intent(Fines.this,
												Notification.class);
										startActivity(i);
										// Finishing removes this screen from the back stack, so
										// Back from Notification does not return to it.
										Fines.this.finish();
									}
								});

							} catch (final Exception te) {

								// A parse failure is shown in the label and in a dialog, and the
								// loader is hidden.
								runOnUiThread(new Runnable() {
									public void run() {
										linLoadingfines.setVisibility(View.GONE);
										lblInfo.setText("ERROR : "
												+ te.getMessage());
										Globals.AssetDialog(
												"ERROR : " + te.getMessage(),
												Fines.this).create().show();
									}
								});

							}
						}

					} catch (final Exception e) {
						// Catches failures in building the request, in the web call or in creating
						// the parser. The loader is hidden and the message shown.
						runOnUiThread(new Runnable() {
							public void run() {

								linLoadingfines.setVisibility(View.GONE);
								lblInfo.setText("ERROR : " + e.getMessage());
								Globals.AssetDialog("ERROR : " + e.getMessage(),
										Fines.this).create().show();

							}
						});

					}

				}

			});
			thread.start();

		}
	}

	/**
	 * Maps an offence name to its service ID, '1' to '13' in theString's order (index plus one),
	 * ignoring case. Any other text, including an empty piece, returns ''. The parameter hides the
	 * static theFines field inside this method.
	 */
	protected String GetFinesID(String theFines) {
		
		String fineID = "";
    	
		if (theFines.equalsIgnoreCase("No C- Caution")) {
    		fineID = "1";
    	} else if (theFines.equalsIgnoreCase("No Extinguisher")) {
    		fineID = "2";
    	} else if (theFines.equalsIgnoreCase("Expired Vehicle License")) {
    		fineID = "3";
    	} else if (theFines.equalsIgnoreCase("Expired Drivers License")) {
    		fineID = "4";
    	} else if (theFines.equalsIgnoreCase("No Drivers License")) {
    		fineID = "5";
    	} else if (theFines.equalsIgnoreCase("Expired Hackney")) {
    		fineID = "6";
    	} else if (theFines.equalsIgnoreCase("Expired Insurance")) {
    		fineID = "7";
    	} else if (theFines.equalsIgnoreCase("No Hackney")) {
    		fineID = "8";
    	} else if (theFines.equalsIgnoreCase("No Insurance")) {
    		fineID = "9";
    	} else if (theFines.equalsIgnoreCase("Expired MOT")) {
    		fineID = "10";
    	} else if (theFines.equalsIgnoreCase("No MOT")) {
    		fineID = "11";
    	} else if (theFines.equalsIgnoreCase("Bad Rearlight")) {
    		fineID = "12";
    	} else if (theFines.equalsIgnoreCase("Driving Without Seatbelt")) {
    		fineID = "13";
    	}

    	return fineID;
		
	}
	
}
