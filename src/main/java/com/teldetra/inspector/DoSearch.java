/*
 * Lets the user enter a search value, sends it to the web service chosen by
 * Globals.globalMenuTitle, parses the XML reply and opens either the details or the fines screen.
 * onCreate wires the buttons and a two-item search-type spinner, then sets the menu title to
 * Insurance. OK checks the network, and RunService starts a worker thread that builds the request
 * pairs and fetches. A usable reply is passed through CleanXMLNode and SAX-parsed with
 * XMLHandlerDetails, and the parsed values are copied into Globals for the next screen. The worker
 * assigns strOutputMessage before posting each runOnUiThread block that reads it.
 */
package com.teldetra.inspector;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldetra.inspector.util.SessionManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DoSearch extends AssetMainScreen {
	TextView lblPageTitle, lblPageDescription, lblError, lblCaption, txtNewMessage;
	Button btnOK, btnCancel; 
	EditText txtSearch;
	LinearLayout linLoading;
	String ReturnString = "", strOutputMessage = "";
	
	String selectedValue;
	
	// Allow all operations on the calling thread
	static {
		// The static block runs once, when the class is first initialized, and sets the policy
		// only for the thread that triggers that initialization.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
	
	/**
	 * Inserts missing wrapper tags into the reply, depending on the current menu title. Titles not
	 * listed here, and those marked "Do nothing", get the text back unchanged.
	 */
	public static String CleanXMLNode(String theXML) {
		String CleanXML = theXML;
		
		if (Globals.globalMenuTitle.equalsIgnoreCase("License Information")) {
			// Do nothing.
		} else if (Globals.globalMenuTitle.equalsIgnoreCase("Lasaa Permit")) {
			// Do nothing.
		} else if (Globals.globalMenuTitle.equalsIgnoreCase("Chasis Info")) {
			if (CleanXML.indexOf("</LicenceInfo>") == -1) {
				// String.replace changes every "</message>", so a reply with several message
				// elements gets a closing tag before each one.
				CleanXML = CleanXML.replace("</message>", "</LicenceInfo></message>"); 
			}
		} else if (Globals.globalMenuTitle.equalsIgnoreCase("Hackney")) {
			if (CleanXML.indexOf("<LicenceInfo>") == -1) {
				// The test looks for the opening tag, and only an opening tag is inserted after
				// each "<message>".
				CleanXML = CleanXML.replace("<message>", "<message><LicenceInfo>"); 
			}
		} else if (Globals.globalMenuTitle.equalsIgnoreCase("Insurance")) {	
			// Only the closing tag is tested; when it is missing, both tags are added.
			if (CleanXML.indexOf("</InsuranceInfo>") == -1) {
				// Example: "<message>x</message>" becomes
				// "<message><InsuranceInfo>x</InsuranceInfo></message>".
				CleanXML = CleanXML.replace("<message>", "<message><InsuranceInfo>"); 
				CleanXML = CleanXML.replace("</message>", "</InsuranceInfo></message>"); 
			}
		} else if (Globals.globalMenuTitle.equalsIgnoreCase("MOT")) {
			// Do nothing.
		} else if (Globals.globalMenuTitle.equalsIgnoreCase("Drivers License")) {				
			// Do nothing.
		}
	    
		return CleanXML;
	}
	
    ArrayAdapter<String> adapter;
    /**
     * Holds the spinner's choices; the chosen text is sent as SearchType in the Insurance request.
     */
    ArrayList<String> list = new ArrayList<String>();
    Spinner spinner;
    SessionManager session;
	HashMap<String, String> user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
        // Session class instance
        session = new SessionManager(getApplicationContext()); 
        
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(btnListener);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(btnListener);
		
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		
		lblPageTitle = (TextView) findViewById(R.id.lblPageTitle);
		lblPageDescription = (TextView) findViewById(R.id.lblPageDescription);
		lblCaption= (TextView) findViewById(R.id.lblCaption);
		lblError = (TextView) findViewById(R.id.lblError);
		
        list.add("Registration Number");
        list.add("Policy Number"); 
        
        spinner = (Spinner) findViewById(R.id.spinner1); 

	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
	        android.R.layout.simple_spinner_item, list);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
		
		lblError.setText("");
		// The page title shows the menu title as it was on entry, before it is replaced below.
		lblPageTitle.setText(Globals.globalMenuTitle);
		lblPageDescription.setText(Globals.globalPageDescription);
		
		linLoading = (LinearLayout) findViewById(R.id.linLoading);
		linLoading.setVisibility(View.GONE);
		
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

          @Override
          public void onItemSelected(AdapterView<?> parentView, View selectedView,
            int position, long id) {
              // selectedValue stays null until the spinner reports a selection, after which it
              // holds "Registration Number" or "Policy Number".
              selectedValue = DoSearch.this.list.get(position).toString();
          }

          @Override
          public void onNothingSelected(AdapterView<?> parentView) {

          }
        });
        
        // From here on the shared menu title reads "Insurance", so RunService and CleanXMLNode
        // take their Insurance branches.
        Globals.globalMenuTitle = "Insurance";
    }
	
    private View.OnClickListener btnListener = new View.OnClickListener() {
        public void onClick(View v) {
        // OK runs the search only when an active network is connected; Cancel closes the screen.
        if (v == btnOK) {
            ConnectivityManager connMgr = (ConnectivityManager) 
                    getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        RunService();
                    } else {
                    	Globals.AssetDialog("The device is not connected. Please check your internet connection.", DoSearch.this).create().show();
                    }
        } else if (v == btnCancel) {
        	DoSearch.this.finish();
        }
        }
    };
    
    
    protected void RunService() {
    	// Unlike the login form, the text is not trimmed here, so a value made only of spaces
    	// passes this check and is sent.
    	if (txtSearch.getText().toString().equals("")) {
    		Globals.AssetDialog("Enter " + Globals.globalSearchCaption, this).create().show();
            txtSearch.requestFocus();
        } else {
	    	// Kept in Globals so the details screen can show the searched number in its title, as
	    	// Details_copy does.
	    	Globals.globalThisSearchNo = txtSearch.getText().toString();
	
	    	// Every path in the worker hides this panel again on the UI thread.
	    	linLoading.setVisibility(View.VISIBLE);
	  
	        // new background thread
	        Thread myThread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	    			try{
	    				// Capacity 1 is only a starting size; the branches add two to four pairs.
	    				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	    				String URL = "";
	    				// The branch sets the parameter names and the endpoint. For example,
	    				// Insurance with "ABC123" and "Policy Number" sends SearchString=ABC123,
	    				// SearchType=Policy Number and the stored Username and Password to
	    				// "Vehicle_PolicyVerification".
	    				if (Globals.globalMenuTitle.equalsIgnoreCase("License Information")) {
	    					nameValuePairs.add(new BasicNameValuePair("RegistrationNumber", txtSearch.getText().toString()));
	    					nameValuePairs.add(new BasicNameValuePair("KeyCode", Globals.globalKeycode));
	    					nameValuePairs.add(new BasicNameValuePair("UserID", Globals.globalUserID));
	    					URL = URL + "WS_LicenseInfoByRegNo";
	    				} else if (Globals.globalMenuTitle.equalsIgnoreCase("Lasaa Permit")) {
	    					// This branch and the MOT and Drivers License branches add no pairs
	    					// and leave URL empty, and the fetch below still runs after them.
	    					Globals.AssetDialog("Lasaa Permit clicked", DoSearch.this).create().show();
	    				} else if (Globals.globalMenuTitle.equalsIgnoreCase("Chasis Info")) {
	    					nameValuePairs.add(new BasicNameValuePair("ChassisNumber", txtSearch.getText().toString()));
	    					nameValuePairs.add(new BasicNameValuePair("UserID", Globals.globalUserID));
	    					URL = URL + "WS_LicenseInfoByChassis";
	    				} else if (Globals.globalMenuTitle.equalsIgnoreCase("Hackney")) {
	    					nameValuePairs.add(new BasicNameValuePair("RegistrationNumber", txtSearch.getText().toString()));
	    					nameValuePairs.add(new BasicNameValuePair("UserID", Globals.globalUserID));
	    					URL = URL + "WS_HackneyInfo";
	    				} else if (Globals.globalMenuTitle.equalsIgnoreCase("Insurance")) {
	    					nameValuePairs.add(new BasicNameValuePair("SearchString", txtSearch.getText().toString()));
	    					nameValuePairs.add(new BasicNameValuePair("SearchType", selectedValue));
	    					nameValuePairs.add(new BasicNameValuePair("Username", Globals.globalKey));
	    					nameValuePairs.add(new BasicNameValuePair("Password", Globals.globalPass));
	    					URL = URL + "Vehicle_PolicyVerification";
	    				} else if (Globals.globalMenuTitle.equalsIgnoreCase("MOT")) {
	    					Globals.AssetDialog("MOT clicked", DoSearch.this).create().show();
	    				} else if (Globals.globalMenuTitle.equalsIgnoreCase("Drivers License")) {				
	    					Globals.AssetDialog("Drivers License clicked", DoSearch.this).create().show();
	    				} else if (Globals.globalMenuTitle.equalsIgnoreCase("Fines")) {
	    					// Fines uses the same endpoint as License Information, with the same
	    					// three parameters in a different order.
	    					nameValuePairs.add(new BasicNameValuePair("RegistrationNumber", txtSearch.getText().toString()));
	    					nameValuePairs.add(new BasicNameValuePair("UserID", Globals.globalUserID));
	    					nameValuePairs.add(new BasicNameValuePair("KeyCode", Globals.globalKeycode));
	    					URL = URL + "WS_LicenseInfoByRegNo";
	    				}
	 
	    	        	ReturnString = Globals.FetchWebService_Append_NameValuePair(URL, nameValuePairs);
	    	        	strOutputMessage = ReturnString.trim();
	    	        	
						// Any reply that contains "ERROR" anywhere is treated as a failure and
						// shown as it is; the match is case-sensitive.
						if (strOutputMessage.indexOf("ERROR") != -1) {
							runOnUiThread(new Runnable() {
			    			  public void run() {
			    				  linLoading.setVisibility(View.GONE);
			   	            	  lblError.setText(strOutputMessage);
			   	            	  Globals.AssetDialog(strOutputMessage, DoSearch.this).create().show();
			    			  }
			    		    });
			            } else if (strOutputMessage.equalsIgnoreCase("")) {
			            	// A reply made only of whitespace trims to empty and lands here.
			            	runOnUiThread(new Runnable() {
				    			  public void run() {
				    					linLoading.setVisibility(View.GONE);
				   	            		lblError.setText("No response received.");
				   	            		Globals.AssetDialog("No response received.", DoSearch.this).create().show();
				    			  }
				    		    });
			            } else {
			            	// Only replies that are neither errors nor empty are cleaned and
			            	// parsed.
			            	strOutputMessage = CleanXMLNode(strOutputMessage);
			            	
			        		SAXParserFactory spf = SAXParserFactory.newInstance();
			        		// XMLHandlerDetails reads localName, which only a namespace-aware parser fills.
			        		spf.setNamespaceAware(true);
			        		SAXParser sp = spf.newSAXParser();
			        		// Do not resolve external entities from the response
			        		try {
			        			sp.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			        			sp.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			        		} catch (Exception ignored) {
			        		}
			        		XMLHandlerDetails xh = new XMLHandlerDetails();
			        		// getBytes encodes with the platform's default charset before the
			        		// bytes reach the parser.
			        		ByteArrayInputStream xmlInput = new ByteArrayInputStream(strOutputMessage.getBytes());
			        		
			        		try {
			        			sp.parse(xmlInput, xh);
			        			
			        			// All seven values are overwritten, so results from an earlier
			        			// search do not carry over. Details_copy shows only the non-empty
			        			// sections.
			        			Globals.ResponseCode = xh.ResponseCode;	
			        			Globals.ResponseMessage = xh.ResponseMessage;	
			        			Globals.ResponseDecodedXMLLicenceInfo = xh.DecodedLicenceInfo;	
			        			Globals.ResponseDecodedXMLHackneyInfo = xh.DecodedHackneyInfo;	
			        			Globals.ResponseDecodedXMLInsuranceInfo = xh.DecodedInsuranceInfo;
			        			Globals.ResponseDecodedXMLPolicyInfo = xh.DecodedPolicyInfo;
			        			Globals.ResponseDecodedXMLFinesInfo = xh.DecodedFinesInfo;
			        			
								runOnUiThread(new Runnable() {
					    			  public void run() {
					    				lblError.setText("");
							        	txtSearch.setText("");
							        	
							        	// The flag is cleared first, so the next search opens the
							        	// details screen unless the flag is set again. The fines
							        	// path also finishes this screen, while the details path
							        	// keeps it, so Back returns to the search form.
							        	if (Globals.isFinesClicked) {
							        		Globals.isFinesClicked = false;
							        		linLoading.setVisibility(View.GONE);
							        		
							    	    	Intent i3 = new Intent(DoSearch.this, Fines.class);
							        		DoSearch.this.startActivity(i3);
							        		DoSearch.this.finish();
							        	} else {
							        		linLoading.setVisibility(View.GONE);
							        		
							    	    	Intent i2 = new Intent(DoSearch.this, Details.class);
							        		DoSearch.this.startActivity(i2);
							        	}
					    			  }
					    		    });
			        		    
				        	} catch(final Exception e) {
				        		// A parse failure shows the raw reply in the label and the
				        		// parser's message in the dialog.
				        		runOnUiThread(new Runnable() {
					   			  public void run() {
					   				linLoading.setVisibility(View.GONE);
					   				lblError.setText("ERROR : " + strOutputMessage);
					   				Globals.AssetDialog("ERROR : " + e.getMessage(), DoSearch.this).create().show();
					 			  }
					 		    });
				        	}
	            }
	        	
	        } catch(final Exception ex){
	        	// Catches failures while building the request, fetching, trimming the reply or
	        	// creating the parser.
	        	runOnUiThread(new Runnable() {
	   			  public void run() {
	   			  	linLoading.setVisibility(View.GONE);
	   				lblError.setText("EXC : " + ex.getMessage());
	   				Globals.AssetDialog("EXC : " + ex.getMessage(), DoSearch.this).create().show();
	 			  }
	 		    });	
				}
	     }
	     
	 });

	myThread.start(); // start the new thread
	 
   }
    		
 }
}
