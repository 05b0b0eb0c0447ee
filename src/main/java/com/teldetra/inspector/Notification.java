/*
 * Shows a fine ticket built from values in Globals and the logged-in session, and prints it as an
 * image on a label printer. onCreate fills the info, offences and notification tables through
 * appendRow, then connects to the printer on a background thread and keeps the connection in
 * mLabelPrint. The print button calls performTest. It captures the ticket layout to an image file,
 * stores the path in FileLocation, and hands off to doPrintAction and PageGraphicPrint on other
 * threads to send that file to the printer. The connection is closed in onDestroy, or after a
 * print failure.
 */
package com.teldetra.inspector;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.teldetra.inspector.util.Screenshot;
import com.teldetra.inspector.util.SessionManager;
import com.teldetra.inspector.util.UIHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import print.LabelPrintSDK.labelPrinter;
import print.LabelPrintSDK.printLibException;

public class Notification extends ConnectionScreen {

	Button btnBack,btnPrint,btnDisplay,btnDisplay2;
	TextView lblHeadNotification,lblPaymentNotice,lblStateHeader,lblCompanyName;
	TableLayout tbTableNotification, 
				tbTableOffences1,
					tbTableOffences2,
				tbInfo1;
	SessionManager session;
	HashMap<String, String> user;
	/**
	 * Used by createScreenShot to turn the ticket layout into an image file.
	 */
	Screenshot screenshots = new Screenshot();
	private UIHelper helper = new UIHelper(this);
	String _strItem="";
	String[] _strItemLists;
	String[] _strAmountList;
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mma");
	Calendar calobj = Calendar.getInstance();
	/**
	 * Formatted once, when the activity object is built, so the DATE row shows the time the screen
	 * was created; in an English locale "hh:mma" turns 14:05 into "02:05PM".
	 */
	String theDate = df.format(calobj.getTime());
	/**
	 * Stays empty until createScreenShot stores the captured image's path; doPrintAction prints
	 * only when it is not empty.
	 */
	String FileLocation = "";
	BufferedInputStream mInputStream;
    /**
     * Assigned on the connection thread started in onCreate, then used by the print and disconnect
     * methods.
     */
    private labelPrinter mLabelPrint;
    /**
     * The same name is used to connect and to find the printer in the bound-device list in
     * PageGraphicPrint.
     */
    String mPrintName = "MPT-II";


	/**
	 * One listener serves btnBack, btnDisplay and btnDisplay2 and tells them apart by reference;
	 * btnPrint has its own listener.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v == btnBack) {
				AlertDialog.Builder builder= new AlertDialog.Builder(Notification.this);
                builder.setMessage("Are you sure?"+"\n"+"Ensure to print ticket before you go back");
                // The dialog can't be cancelled with the back key or an outside touch, so the user
                // must answer. YES finishes the activity, and onDestroy then closes the printer
                // connection.
                builder.setCancelable(false);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						  finish();
					}
				});
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
                builder.show();
			}
			if (v == btnDisplay) {
				// Exactly one offences table shows at a time.
				tbTableOffences1.setVisibility(View.VISIBLE);	
				tbTableOffences2.setVisibility(View.GONE);	
			}
			if (v == btnDisplay2) {
				tbTableOffences1.setVisibility(View.GONE);	
				tbTableOffences2.setVisibility(View.VISIBLE);	
			}
		}

		
	};

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        try {
				super.onCreate(savedInstanceState);
				 setContentView(R.layout.notification);

			        session = new SessionManager(getApplicationContext());
					session.checkLogin();

					// get user data from session
					user = session.getUserDetails();
					// Globals.globalUserID takes the session's "StateName" value, the same value
					// that lblStateHeader shows.
					Globals.globalUserID = user.get("StateName");

					// Drawing cache is turned on for the same layout that createScreenShot passes
					// to the screenshot helper.
					findViewById(R.id.linearLayoutNotification).setDrawingCacheEnabled(true);
					
					lblHeadNotification = (TextView) findViewById(R.id.lblHeadNotification);
					lblPaymentNotice = (TextView) findViewById(R.id.lblPaymentNotice);
					lblStateHeader = (TextView) findViewById(R.id.lblStateHeader);
					lblCompanyName = (TextView) findViewById(R.id.lblCompanyName);
					
					
					tbTableNotification = (TableLayout) findViewById(R.id.tbTableNotification);
					tbTableOffences1 = (TableLayout) findViewById(R.id.tbTableOffences1);
					tbTableOffences2 = (TableLayout) findViewById(R.id.tbTableOffences2);
					tbInfo1 = (TableLayout) findViewById(R.id.tbInfo1);

					lblHeadNotification.setText("Fines and Ticketing"); 
					lblStateHeader.setText(user.get("StateName")); 
					
					btnBack = (Button) findViewById(R.id.btnBack);
					btnBack.setOnClickListener(btnListener);
					
					btnPrint = (Button) findViewById(R.id.btnPrint);
					
					btnDisplay = (Button) findViewById(R.id.btnDisplay);
					btnDisplay2 = (Button) findViewById(R.id.btnDisplay2);
					btnDisplay.setOnClickListener(btnListener);
					btnDisplay2.setOnClickListener(btnListener);
					
					// Loaded once here for the header labels; appendRow loads its own copy for
					// each row.
					final Typeface courierFace=Typeface.createFromAsset(getAssets(),"font/courier.ttf");
			          
					// Printing starts only from this button, never automatically after the
					// connection.
					btnPrint.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							performTest();
						}
					});
					appendRow(tbInfo1, "DATE:", theDate.toUpperCase(), false);
					// toUpperCase is called directly on Globals.globalFullname and
					// globalThisSearchNo, so both must be non-null when this screen opens.
					appendRow(tbInfo1, "OFFICER: ", Globals.globalFullname.toUpperCase(),false);
					appendRow(tbInfo1, "PLATE NUMBER: ", Globals.globalThisSearchNo.toUpperCase(),false);
					
					// Both offences tables get a white-on-black header row. The first table then
					// lists item names only, and the second lists names with their amounts.
					appendRow(tbTableOffences1, "Fines","", true);
					appendRow(tbTableOffences2, "FINES","", true);
					
					_strItem = Globals.globalFines;
					// Items and amounts are matched by position; an item with no amount gets an
					// empty one. For example, "A#B" with "100#200" gives the rows A/100 and
					// B/200.
					_strItemLists = Globals.split(_strItem, "#");
					_strAmountList = Globals.split(Globals.globalAmountList, "#");
			        
			        for (int i = 0; i < _strItemLists.length; i++) {
			        	// Each item name is trimmed and upper-cased; the amounts are shown exactly
			        	// as split.
			        	appendRow(tbTableOffences1, _strItemLists[i].trim().toUpperCase(), "", false);
			        	appendRow(tbTableOffences2, _strItemLists[i].trim().toUpperCase(),  i < _strAmountList.length ? _strAmountList[i] : "", false);
					}//End of for loop
			        // The total is prefixed with "N" and drawn as a header-style row; the location
			        // row has only its label.
			        appendRow(tbTableNotification, "TOTAL AMOUNT: N"+Globals.globalFinesAmount.toUpperCase(), "", true);
			        appendRow(tbTableNotification, "COMMENT: "+Globals.OfficerComment.toUpperCase(), "",false);
			        appendRow(tbTableNotification, "LOCATION: ", "",false);

			        tbInfo1.setColumnShrinkable(0, true);//This will ensure that the long text moves to a new row.
			        tbInfo1.setColumnShrinkable(1, true);
			        
			        tbTableNotification.setColumnShrinkable(0, true);//This will ensure that the long text moves to a new row.
			        tbTableNotification.setColumnShrinkable(1, true);
			        tbTableOffences1.setColumnShrinkable(0, true);
			        tbTableOffences2.setColumnShrinkable(0, true);
			        lblPaymentNotice.setText("*Payment should be made before the next 14 days.");
			        
			        lblCompanyName.setTypeface(courierFace);
			        lblStateHeader.setTypeface(courierFace);
			        lblHeadNotification.setTypeface(courierFace);
			        lblPaymentNotice.setTypeface(courierFace);
			        
			        // These stretch settings must come after every appendRow call, because
			        // appendRow sets both columns of its table stretchable each time and would
			        // undo them.
			        tbTableNotification.setColumnStretchable(1, true);//This stretches the columns available
			        tbTableOffences1.setColumnStretchable(0, false);// prevents long text from using following columns beyond their provided space
			        tbTableOffences1.setColumnStretchable(1, false);
			        tbTableOffences2.setColumnStretchable(0, false);
			        tbTableOffences2.setColumnStretchable(1, false);
			        
			        // With both switch buttons gone and the names-only table hidden, only the
			        // table with amounts is shown and captured.
			        btnDisplay.setVisibility(View.GONE);
			        btnDisplay2.setVisibility(View.GONE);
			        tbTableOffences1.setVisibility(View.GONE);
			        
			        // ConnectDevice dismisses this dialog whether or not the connection succeeds.
			        helper.showLoadingDialog("Connecting to printer...");

			        // The connection is made off the UI thread, and ConnectDevice reports the
			        // outcome through helper dialogs.
			        final Thread t2 = new Thread(new Runnable() {

					    public void run() {

							ConnectDevice(mPrintName);

					    }
					});

					 t2.start();
			} catch (Exception e) {
			}
	    }
	 
	 
	 
	 /**
	  * Without a call to super, the system back key does nothing on this screen; the user leaves
	  * through btnBack's confirmation.
	  */
	 @Override
	public void onBackPressed() {
		 
	}

    
    
    /**
     * The screenshot is taken on the calling thread first, so FileLocation is set before the print
     * thread reads it. The worker thread prepares a Looper, runs doPrintAction, which waits for
     * the print to finish, and then quits its Looper.
     */
    @Override
    public void performTest() 
    {
    	
	this.createScreenShot();

		try {
	        new Thread(new Runnable() {
					public void run() {
						// Once doPrintAction returns, loop() runs what is already queued and ends,
						// and the thread with it.
						Looper.prepare();
						
	                 doPrintAction();
						
	                 Looper.myLooper().quitSafely();
	                 Looper.loop();
	             }
				}).start();
		} 
		catch (Exception e) 
		{
			// Only errors from creating or starting the thread reach this catch; failures during
			// printing are reported inside PageGraphicPrint.
			helper.showErrorDialog("Error: " + e.getMessage());
		}
		
	}
    
    /**
     * Closes the connection held by mLabelPrint and shows a library error in a dialog instead of
     * throwing it.
     */
    private void DisconnectDevice() {
	        try 
			{
				mLabelPrint.CON_CloseConnect();
			} 
			catch (printLibException e) 
			{
				helper.showErrorDialog("Error is disconnecting");
			}
	    }

    /**
     * Creates a new printer object and connects it to the device named by mPrintName. Every
     * outcome dismisses the loading dialog opened in onCreate before showing a success or error
     * message.
     */
    private void ConnectDevice(String name) {
        try 
		{
			mLabelPrint = new labelPrinter();
			
			if (mLabelPrint.CON_ConnectDevice(mPrintName) == true)
			{
				helper.dismissLoadingDialog();
				helper.showMessageBox("Connected to printer successfully", "Connected");
			}		
			else
			{
				helper.dismissLoadingDialog();
				helper.showErrorDialog("Could not connect to printer");
			}
		} catch (printLibException e) {
			helper.dismissLoadingDialog();
			helper.showErrorDialog(e.GetMessage());
		}
    }

    /**
     * The connection made in onCreate is closed when the screen goes.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// mLabelPrint is still null if the connection thread has not yet created it.
    	if (mLabelPrint != null)
    		DisconnectDevice();
    }
    
    /**
     * Sends the image at FileLocation to the printer as one graphic page. It needs external
     * picture storage, the file, and a bound device whose name contains mPrintName; if no device
     * matches, it returns without a message.
     */
    @SuppressLint("SdCardPath")
	private void PageGraphicPrint() {
        try {
        	
        	
            if (getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null) 
            {
			
            	File imageFile = new File(FileLocation);
                boolean bRet = false;
                
                if(imageFile.isFile()) 
                {
                    bRet = false;
                    // Any bound-device entry that contains the printer name counts as a match,
                    // even a partial one.
                    ArrayList<String> strList = mLabelPrint.CON_GetBoundDevice();
                    for (String strOne : strList) 
                    {
                        if (strOne.contains(mPrintName)) 
                        {
                            bRet = true;
                            break;
                        }
                    }
                    if (!bRet) 
                    {
                    	return;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the image's dimensions are read here, without decoding pixels, to size
                    // the page.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(FileLocation, options);

                    // The page is always 384 wide whatever the image width, and its height is the
                    // image's plus 20, so a 600-high image gets a 620-high page.
                    int width = Integer.valueOf("384");//maximum width of image
                    int height = options.outHeight + 20;//image height plus margin

                    if (bRet) {
                        mLabelPrint.ASCII_Reset();
                        mLabelPrint.CON_PageStart(labelPrinter.PrintMode._PM_PAGEGRAPHIC,
                                width, height);
                        mLabelPrint.CON_SetDensity(15);
                        try 
                        {
                            // A drawing error is caught here, so CON_PageEnd still runs and the
                            // page is closed.
                            mLabelPrint.DRAW_Picture(imageFile.toString(),2,2);
                        } 
                        catch (printLibException ex) 
                        {
                        	helper.showErrorDialog("Error Value: " +ex.GetMessage());
                        }
                        mLabelPrint.CON_PageEnd();

                    }
                }
                else
                	helper.showErrorDialog("Error: print image is not available");
            }
            else
                	helper.showErrorDialog("Could not access device memory");

        }
        catch (Exception e) {
        	// Any other failure shows a message and closes the printer connection.
        	helper.showErrorDialog("Printing error" + e.getMessage());
        	DisconnectDevice();
            
        }
    }
	
	/**
	 * Captures linearLayoutNotification, inside the parentView2 scroll view, through
	 * Screenshot.getScreenshot2 and keeps the returned path in FileLocation. If the capture
	 * throws, FileLocation keeps its earlier value, which is empty before the first capture.
	 */
	public void createScreenShot()
	{
		try
		{
			ScrollView sv = (ScrollView) findViewById(R.id.parentView2);		
			View	content = findViewById(R.id.linearLayoutNotification);
			
			
			FileLocation = screenshots.getScreenshot2(content,sv);
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * Runs the print on its own thread and joins it, so the caller blocks until PageGraphicPrint
	 * returns. An empty FileLocation means no image was captured, and then only a debug log is
	 * written.
	 */
	@SuppressLint("SdCardPath")
	public void doPrintAction() {

		try {
			Thread print_thread = new Thread(new Runnable() {

				public void run() {
					
					if(!FileLocation.equalsIgnoreCase(""))
						PageGraphicPrint();
					else
						Log.d("ERROR IN GRAPHICS", "COULD NOT CREATE IMAGE");

				}
			});
			print_thread.start();
			print_thread.join();
		} catch (Exception ex) {

		}

	}

	
	/**
	 * Adds one two-column row to the table, followed by a 2-pixel black separator. When graybg is
	 * true, both cells and the row are white text on black; otherwise they are black on white.
	 * Each call also sets both of the table's columns stretchable.
	 */
	private void appendRow(TableLayout table, String LeftText, String  RightText, boolean graybg)
    {
    	// The courier font is read from assets again on every call.
    	Typeface courierFace = Typeface.createFromAsset(getAssets(), "font/courier.ttf");
    	
    	TableRow row = new TableRow(this);
        TextView col2   = new TextView(this);
        TextView col3   = new TextView(this);
        View sep1 = new View(this);
        TableLayout.LayoutParams p1 = new TableLayout.LayoutParams();

        
        col2.setText(LeftText);
        col2.setPadding(1, 2,1,2);
        col2.setTypeface(courierFace);
        
        col3.setText(RightText);
        col3.setPadding(1, 3,1,3);
        col3.setTypeface(courierFace);
        
        if(graybg)
        {
	        col2.setTextColor(Color.WHITE);
	        col2.setBackgroundColor(Color.BLACK);
	        
		    col3.setTextColor(Color.WHITE);
		    col3.setBackgroundColor(Color.BLACK);
		    row.setBackgroundColor(Color.BLACK);
        }
        else
        {
        	col2.setTextColor(Color.BLACK);
	        col2.setBackgroundColor(Color.WHITE);
	        
	        col3.setTextColor(Color.BLACK);
	        col3.setBackgroundColor(Color.WHITE);
	        row.setBackgroundColor(Color.WHITE);
        }
        
        // TableRow.LayoutParams(0) puts the left text in column 0; the right text takes the next
        // column.
        row.addView(col2, new TableRow.LayoutParams(0));
        row.addView(col3, new TableRow.LayoutParams());
        
        table.addView(row, new TableLayout.LayoutParams());
        
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(1, true);
        
        // The separator goes into the table itself, after the row, as a 2-pixel line at the
        // table's default full width.
        p1.height = 2;
        sep1.setBackgroundColor(Color.BLACK);
        sep1.setLayoutParams(p1);
        table.addView(sep1);
        
    }
	
}
