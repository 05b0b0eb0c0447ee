/*
 * Shows a vehicle's lookup results taken from Globals. onCreate hides all four heading and table
 * pairs. RunService then fills and reveals each pair whose decoded response string is non-empty.
 * License, hackney and policy rows come from ready-made ServiceInfo lists, while insurance rows
 * are parsed here from the raw response string. The cancel button closes the screen.
 */
package com.teldetra.inspector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.teldetra.inspector.objects.ServiceInfo;

import java.util.ArrayList;

public class Details extends Activity {
	String ReturnString = "";
	TextView lblResponse, lblPageTitle, lblCaption, lblReg, lblPageDescription, txtMessage;
	TextView lblHead1,lblHead2,lblHead3,lblHead4;
	
	Button btnCancel; 
	ViewGroup vwGroup;
	LinearLayout linearLayoutItemDetails;
	String[] _strItemLists, _strItemLists1;
	String _strItem = "";
	String _strItem1 = "";
	String regNo;
	
	TableLayout tbDetails, tbTable1, tbTable2, tbTable3, tbTable4;

	ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		lblPageTitle = (TextView) findViewById(R.id.lblPageTitle);
		lblPageDescription = (TextView) findViewById(R.id.lblPageDescription);
		lblCaption = (TextView) findViewById(R.id.lblCaption);
		// The title joins the menu title with the searched registration number in upper case.
		lblPageTitle.setText(Globals.globalMenuTitle + " Status ("
				+ Globals.globalThisSearchNo.toUpperCase() +")");
		
		regNo = Globals.globalThisSearchNo.toUpperCase();


		// set clicklistener to button
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(btnListener);

		lblHead1 = (TextView) findViewById(R.id.lblHead1);
		tbTable1 = (TableLayout) findViewById(R.id.tbTable1);

		lblHead1.setVisibility(View.GONE);
		tbTable1.setVisibility(View.GONE);
		
		lblHead2 = (TextView) findViewById(R.id.lblHead2);
		tbTable2 = (TableLayout) findViewById(R.id.tbTable2);
		lblHead2.setVisibility(View.GONE);
		tbTable2.setVisibility(View.GONE);

		lblHead3 = (TextView) findViewById(R.id.lblHead3);
		tbTable3 = (TableLayout) findViewById(R.id.tbTable3);
		lblHead3.setVisibility(View.GONE);
		tbTable3.setVisibility(View.GONE);

		lblHead4 = (TextView) findViewById(R.id.lblHead4);
		tbTable4 = (TableLayout) findViewById(R.id.tbTable4);
		lblHead4.setVisibility(View.GONE);
		tbTable4.setVisibility(View.GONE);
		
		
		linearLayoutItemDetails = (LinearLayout) findViewById(R.id.linearLayoutItemDetails);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		lblResponse = (TextView) findViewById(R.id.lblResponse);
		
		lblReg = (TextView) findViewById(R.id.lblReg);

		// Has to run after the views are found above, because it fills and shows those tables.
		RunService();
	}

	private void appendRow(TableLayout table, String LeftText, String RightText,
			boolean graybg) {
		// Adds a key/value row followed by a thin light separator. graybg shades both cells so
		// that rows alternate.
		TableRow row = new TableRow(this);
		TextView col2 = new TextView(this);

		col2.setText(LeftText);
		col2.setPadding(3, 3, 3, 3);
		col2.setTextColor(Color.BLACK);

		if (graybg)
			col2.setBackgroundColor(0xFFF7F7F7);

		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		childParams.setMargins(5, 5, 5, 5);

		TextView col3 = new TextView(this);

		col3.setText(RightText);
		col3.setPadding(3, 3, 3, 3);
		col3.setTextColor(Color.BLACK);
		col3.setLayoutParams(childParams);

		if (graybg)
			col3.setBackgroundColor(0xFFF7F7F7);

		row.addView(col2, new TableRow.LayoutParams(0));
		row.addView(col3, new TableRow.LayoutParams());
		table.addView(row, new TableLayout.LayoutParams());
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);

		View sep1 = new View(this);
		TableLayout.LayoutParams p1 = new TableLayout.LayoutParams();

		p1.height = 2;
		sep1.setBackgroundColor(0xFFE7E8FD);
		sep1.setLayoutParams(p1);
		table.addView(sep1);

	}

	// Create button listener
	private View.OnClickListener btnListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btnCancel) {
				Details.this.finish();
			}

		}
	};

	/*
	 * Fills the tables from the decoded service responses
	 */
	protected void RunService() {

		// Each of the four sections is checked and filled on its own, so any combination can be
		// shown.
		if (!Globals.ResponseDecodedXMLLicenceInfo.equalsIgnoreCase("")) 
		{
			Log.d("VEHICLE LICENSE", Globals.ResponseDecodedXMLLicenceInfo
					.toString());

			_strItem = Globals.ResponseDecodedXMLLicenceInfo;

			_strItemLists = Globals.split(_strItem, "#");
			int i=0;

			
			Log.d("SIZE OF VL", String.valueOf(Globals.FormattedVLInfo.size()));
			
			// i is incremented before the test, so the first row (i=1) is white, the second gray,
			// and so on.
			for (ServiceInfo serviceinfo : Globals.FormattedVLInfo) {
				i++;
				if(i % 2 == 0)
					appendRow(tbTable1,
						serviceinfo.getKey().replace("_", " ").trim(),
						serviceinfo.getValue().trim(), true);
				else 
					if((i % 2) ==1)
					appendRow(tbTable1,
						serviceinfo.getKey().replace("_", " ").trim(),
						serviceinfo.getValue().trim(), false);

			}
			
			lblHead1.setText("License Info.");
			lblHead1.setVisibility(View.VISIBLE);
			tbTable1.setVisibility(View.VISIBLE);


		}

		if (!Globals.ResponseDecodedXMLHackneyInfo.equalsIgnoreCase("")) {
			_strItem = Globals.ResponseDecodedXMLHackneyInfo;

			_strItemLists = Globals.split(_strItem, "#");
			int i=0;

			
			// Same alternation as the license table: odd rows white, even rows gray.
			for (ServiceInfo serviceinfo : Globals.FormattedHackneyInfo) {
				i++;

				if(i % 2 == 0)
					appendRow(tbTable2,
						serviceinfo.getKey().replace("_", " ").trim(),
						serviceinfo.getValue().trim(), true);
				else 
					if((i % 2) == 1)
						appendRow(tbTable2,
							serviceinfo.getKey().replace("_", " ").trim(),
							serviceinfo.getValue().trim(), false);

			}
			
			
			lblHead2.setText("Hackney Info.");
			lblHead2.setVisibility(View.VISIBLE);

			tbTable2.setVisibility(View.VISIBLE);
		}

		if (!Globals.ResponseDecodedXMLInsuranceInfo.equalsIgnoreCase("")) {
			Log.d("INSURANCE", Globals.ResponseDecodedXMLInsuranceInfo
					.toString());
			
			Log.d("SIZE OF INSURANCE", String.valueOf(Globals.FormattedInsuranceInfo.size()));
			_strItem = Globals.ResponseDecodedXMLInsuranceInfo;

			_strItemLists = Globals.split(_strItem, "#");

			int i = _strItem.length();
			int j = 0;
			int k = 0;
			int curr = 0;

			// A response under 100 characters counts as a status code. Containing "2" means
			// expired and containing "0" means not found. "2" is tested first, so a short response
			// holding both shows expired.
			if (_strItem.contains("2") &&
					_strItem.length() < 100){
				lblResponse.setText("Policy EXPIRED!");
				lblReg.setText("Reg. No.: "+regNo+"      |");
				lblResponse.setTextColor(Color.RED);
			}
			else if (_strItem.contains("0") &&
					_strItem.length() < 100){
				lblResponse.setText("Policy Not Found");
				lblReg.setText("Reg. No.: "+regNo+"      |");
				lblResponse.setTextColor(Color.RED);
			}
			else {

				// Group the response into pairs of '#'-terminated fields
				ArrayList<String> array = new ArrayList<String>();
				// Cuts the string after every second '#'. For "Name#Ann#Model#X#" this gives
				// "Name#Ann#" and "Model#X#". An odd last field or text after the final '#' is
				// dropped.
				for (k = 0; k < i; k++) {
					if (_strItem.charAt(k) == '#') {
						j++;
						if (j == 2) {
							String val = _strItem.substring(curr, k + 1);
							array.add(val);

							curr = k + 1;
							j = 0;
						}
					}
				}//end for
		
				String res;
				ArrayList<String> array2 = new ArrayList<String>();
				for (String values : array) {

					// '#' becomes a space, so "Name#Ann#" turns into "Name Ann ", and the trailing
					// space is trimmed later.
					res = values.replace("#", " ");
	
					array2.add(res);
				}
				j = 0;
				// j counts every entry, including skipped ones, so shading follows the position in
				// the full list rather than among the rows shown.
				for (String values : array2) {
					j++;
					if (!values.startsWith("Name")
							&& !values.startsWith("Model")
							&& !values.startsWith("Status")) {
						if (j % 2 == 0)
							appendRow(tbTable3, " ",
									values.replace("_", " ").trim(), true);
						else if (j % 2 == 1)
							appendRow(tbTable3, " ",
									values.replace("_", " ").trim(), false);
					}
	
				}
	
			}
		
			// The heading is emptied but still shown, since the status labels set above carry the
			// result.
			lblHead3.setText("");
			lblHead3.setVisibility(View.VISIBLE);
			tbTable3.setVisibility(View.VISIBLE);
		}

		if (!Globals.ResponseDecodedXMLPolicyInfo.equalsIgnoreCase("")) {
			_strItem = Globals.ResponseDecodedXMLPolicyInfo;
			_strItemLists = Globals.split(_strItem, "#");
			ServiceInfo serviceinfo;
			// i starts at 0 here, so the first policy row is gray, the opposite of the other
			// tables.
			for (int i = 0; i < Globals.FormattedPolicyInfo.size(); i++) {
				serviceinfo = Globals.FormattedPolicyInfo.get(i);
				if (i % 2 == 0)
					appendRow(tbTable4, serviceinfo.getKey()
							.replace("_", " ").trim(), serviceinfo
							.getValue().trim(), true);
				else if ((i % 2) == 1)
					appendRow(tbTable4, serviceinfo.getKey()
							.replace("_", " ").trim(), serviceinfo
							.getValue().trim(), false);

			}
			
			
			lblHead4.setText("Policy Info.");
			lblHead4.setVisibility(View.VISIBLE);

			tbTable4.setVisibility(View.VISIBLE);
		}
		
	}

}
