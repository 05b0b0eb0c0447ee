/*
 * Collects a username and password, checks them against a web service and, on success, stores the
 * returned details in the session and opens the Launch screen. Opening this screen ends any
 * earlier session. Pressing OK checks for an active network, then RunService validates the fields
 * on the UI thread and runs loginUser on a worker thread. loginUser makes every network call there
 * and posts each view change and dialog back through runOnUiThread. The loading panel is shown
 * before the thread starts and is hidden again on each outcome of loginUser.
 */
package com.teldetra.inspector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.teldetra.inspector.actions.LoginAction;
import com.teldetra.inspector.util.DoWebserviceProcess;
import com.teldetra.inspector.util.SessionManager;
import com.teldetra.inspector.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DoLogin extends Activity {
	Button btnOK;
	String ReturnString, strOutputMessage;
	EditText txtUsername, txtPassword;
	ProgressBar progressBarLogin;
	LinearLayout linLoadingLogin;
	private UIHelper helper = new UIHelper(this);
	LoginAction login_action = new LoginAction(this);
	String response;
	SessionManager session;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dologin);
		
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(btnListener);
        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        
        linLoadingLogin = (LinearLayout) findViewById(R.id.linLoadingLogin);
        // The loading panel stays hidden until a request is under way.
        linLoadingLogin.setVisibility(View.GONE);
        
        Globals.Prepare_DataBills();
        
        // Session class instance
        session = new SessionManager(getApplicationContext());
        
     	 // Clear any session information. Close any open session
        session.logoutUser();
	}
	
    private View.OnClickListener btnListener = new View.OnClickListener() {
        public void onClick(View v) {
        if (v == btnOK) {
            ConnectivityManager connMgr = (ConnectivityManager) 
                    getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // Without a connected active network no request is attempted; only the dialog
                    // is shown.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        RunService();
                        
                    } else {
                    Globals.AssetDialog("The device is not connected. Please check your internet connection.", DoLogin.this).create().show();
                    }
        }
        
        }
    };
    
    
    protected void RunService() {
    	try
    	{
		   // Blank or whitespace-only fields stop here with a dialog and move focus to the field
		   // to fill. The username is checked first, so with both fields blank only the username
		   // message appears.
		   if (txtUsername.getText().toString().trim().equals("")) {
			   Globals.AssetDialog("Enter your username.", this).create().show();
			   txtUsername.requestFocus();			
		   } else if (txtPassword.getText().toString().trim().equals("")) {
			   Globals.AssetDialog("Enter your password.", this).create().show();
			   txtPassword.requestFocus();
		   } else {
			   
			   // The panel is shown on the UI thread before the worker starts, and each outcome of
			   // loginUser hides it through runOnUiThread.
			   linLoadingLogin.setVisibility(View.VISIBLE);
			  
			   // new background thread
		        Thread myThread = new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	// The worker thread gets its own Looper. loginUser shows its dialogs on
		            	// the UI thread, so once it returns the loop runs what is already queued and
		            	// ends, and the thread with it.
		            	Looper.prepare();
		            			            	
		            	loginUser();
		            	
		            	Looper.myLooper().quitSafely();
		            	Looper.loop(); //Loop in the message queue
		            }
		        });
		        
		        myThread.start(); // start the new thread

		   }
    	} catch(Exception e){
    		// An exception while validating or starting the thread is only logged, and no dialog
    		// appears.
    		Log.d("TEST", "HELLO");
    	}
    }
 
      
    /**
     * Sends the login request with the entered username and password.
     * */
    public void loginUser(){
		 
	    try{
	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    	String URL = "";
	    	// The fields are sent as typed, without the trim applied during validation.
	    	nameValuePairs.add(new BasicNameValuePair("Username", txtUsername.getText().toString()));
	    	nameValuePairs.add(new BasicNameValuePair("Password", txtPassword.getText().toString()));
	    	// URL begins empty, so it ends up as just "WS_UsersLogin". The validation call does
	    	// not use it; the second fetch below does.
	    	URL = URL + "WS_UsersLogin";
	    	ReturnString = new DoWebserviceProcess().MakeRequest("User_Validate", nameValuePairs);
	    	strOutputMessage = ReturnString.trim();

        	// Stripping every tag leaves only the text content, e.g. "<boolean>true</boolean>"
        	// becomes "true". Only that text, in any letter case, counts as a valid login.
        	String OK = strOutputMessage.replaceAll("<[^>]+>", "");
        	Log.d("TEST", strOutputMessage);
            if(OK.toString().equalsIgnoreCase("true")) {
            	// The officer's details come from URL with the same pairs and are kept in the session.
            	session.createLoginSession(login_action.ProcessLogin(Globals.FetchWebService_Append_NameValuePair(URL, nameValuePairs)));
            	// Views may only be touched on the UI thread, so navigation is posted there.
            	// Finishing DoLogin keeps it off the back stack behind Launch.
            	runOnUiThread(new Runnable() {
    			     public void run() {
		            	linLoadingLogin.setVisibility(View.GONE);
		            	Intent i = new Intent(DoLogin.this, Launch.class);
		            	DoLogin.this.startActivity(i);
		            	DoLogin.this.finish();
            		}
            	});
                
            } else {
            	runOnUiThread(new Runnable() {
    			     public void run() {
		            	linLoadingLogin.setVisibility(View.GONE);
		            	Globals.AssetDialog("Invalid Login Credentials.", DoLogin.this).create().show();
            		}
            	});
            }
        } catch (final Exception e) {
        	Log.d("Error", "BB");
        	// Any failure in either request or in ProcessLogin ends here. getMessage may return
        	// null, which gives the text "EXC : null".
        	runOnUiThread(new Runnable() {
			     public void run() {
	            	linLoadingLogin.setVisibility(View.GONE);
	            	Globals.AssetDialog("EXC : " + e.getMessage(), DoLogin.this).create().show();
        		}
        	});
        }
        
      }
    
    /**
     * Returns true only when there is an active network that reports itself connected, the same
     * test the OK button makes inline.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) 
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
