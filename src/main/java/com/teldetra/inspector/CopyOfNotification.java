/*
 * Builds a fines ticket screen from values in Globals and prints it on a Bluetooth label printer
 * as one image. onCreate fills the tables and starts a background thread that connects to the
 * printer. That thread stores the printer object in mLabelPrint, which PageGraphicPrint and
 * DisconnectDevice use later. The print button runs doPrintAction off the UI thread. doPrintAction
 * captures the notification layout into an image file and stores its path in FileLocation. A
 * second thread then reads that path and sends the image as a page graphic. The capture has to
 * finish before printing starts, which is why each step joins its thread before the next one
 * begins.
 */
package com.teldetra.inspector;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.teldetra.inspector.sigcapture.SignatureArea;
import com.teldetra.inspector.util.Screenshot;
import com.teldetra.inspector.util.UIHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import print.LabelPrintSDK.labelPrinter;
import print.LabelPrintSDK.printLibException;

public class CopyOfNotification extends ConnectionScreen{
	TextView lblPaymentNotice, lblCompanyName, lblHeadNotification,
			lblStateHeader;
	Button btnBack, btnPrint, btnDisplay;
	TableLayout tbInfo1, tbTableNotification, tbTableOffences1, tbTableOffences2;

	String[] _strItemLists;
	String[] _strAmountList;
	Screenshot screenshots = new Screenshot();
	private UIHelper helper = new UIHelper(this);
	private SignatureArea signatureArea = null;
	
	String _strItem = "";
	/**
	 * Uses a 12-hour clock with an AM/PM marker. theDate is fixed when the instance is created,
	 * not when the ticket is printed.
	 */
	DateFormat df = new SimpleDateFormat("dd/MM/yy hh:mma");
	Calendar calobj = Calendar.getInstance();
	String theDate = df.format(calobj.getTime());
	

	/**
	 * Empty until the capture in doPrintAction sets it. The print thread treats an empty value as
	 * a failed capture.
	 */
	String FileLocation = "";

	/**
	 * Null until ConnectDevice runs on its background thread. onDestroy checks for null before
	 * disconnecting.
	 */
	private labelPrinter mLabelPrint;
	/**
	 * Passed to the connect call, and matched as a substring against bound device names in
	 * PageGraphicPrint.
	 */
	String mPrintName = "MPT-II";

	BufferedInputStream mInputStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);

		// The drawing cache is enabled on the same layout that doPrintAction later captures into
		// an image.
		View content = findViewById(R.id.linearLayoutNotification);
		content.setDrawingCacheEnabled(true);
		
		lblHeadNotification = (TextView) findViewById(R.id.lblHeadNotification);
		lblPaymentNotice = (TextView) findViewById(R.id.lblPaymentNotice);
		lblStateHeader = (TextView) findViewById(R.id.lblStateHeader);
		lblCompanyName = (TextView) findViewById(R.id.lblCompanyName);

		tbTableNotification = (TableLayout) findViewById(R.id.tbTableNotification);
		tbTableOffences1 = (TableLayout) findViewById(R.id.tbTableOffences1);
		tbTableOffences2 = (TableLayout) findViewById(R.id.tbTableOffences2);
		tbInfo1 = (TableLayout) findViewById(R.id.tbInfo1);

		lblHeadNotification.setText("Fines and Ticketing");

		// set clicklistener to button
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(btnListener);

		btnPrint = (Button) findViewById(R.id.btnPrint);
		btnDisplay = (Button) findViewById(R.id.btnDisplay);
		
		btnDisplay.setOnClickListener(btnListener);
		
		final Typeface courierFace = Typeface.createFromAsset(getAssets(),
				"font/courier.ttf");

		btnPrint.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				performTest();
			}
		});

		// The first argument is the left cell and the second the right cell. true gives a black
		// header row.
		appendRow(tbInfo1, "", "DATE: " + theDate.toUpperCase(), false);
		appendRow(tbInfo1, "OFFICER: ", Globals.globalFullname.toUpperCase(),
				false);
		appendRow(tbInfo1, "Reg. Number: ", Globals.globalThisSearchNo.toUpperCase(), false);
		// Both offence tables get the same header. The first lists fine names only, the second
		// adds amounts, and btnDisplay switches between them.
		appendRow(tbTableOffences1, "Fines", "", true);
		appendRow(tbTableOffences2, "Fines", "", true);

		_strItem = Globals.globalFines;
		// Both lists are split on '#' and read with the same index; a fine with no amount gets an
		// empty one.
		_strItemLists = Globals.split(_strItem, "#");
		_strAmountList = Globals.split(Globals.globalAmountList, "#");

		// Show list items from Fines list
		for (int i = 0; i < _strItemLists.length; i++) {
			appendRow(tbTableOffences1, _strItemLists[i].trim().toUpperCase(),
					"", false);
			// For three fines and two amounts, the third row's amount cell is left blank.
			appendRow(tbTableOffences2, _strItemLists[i].trim().toUpperCase(),
					i < _strAmountList.length ? _strAmountList[i] : "", false);
		}

		// The "N" is a literal prefix put before whatever text globalFinesAmount holds.
		appendRow(tbTableNotification, "TOTAL AMOUNT: N"
				+ Globals.globalFinesAmount.toUpperCase(), "", true);
		appendRow(tbTableNotification,
				"COMMENT: " + Globals.OfficerComment.toUpperCase(), "", false);
		appendRow(tbTableNotification, "LOCATION: ", "", false);

		tbInfo1.setColumnShrinkable(0, true);
		tbInfo1.setColumnShrinkable(1, true);

		tbTableNotification.setColumnShrinkable(0, true);
		tbTableNotification.setColumnShrinkable(1, true);

		tbTableOffences1.setColumnShrinkable(0, true);
		tbTableOffences2.setColumnShrinkable(0, true);

		lblPaymentNotice
				.setText("*Payment should be made before the next 14 days.");
		
		lblCompanyName.setTypeface(courierFace);
		lblStateHeader.setTypeface(courierFace);
		lblHeadNotification.setTypeface(courierFace);
		lblPaymentNotice.setTypeface(courierFace);


		tbTableNotification.setColumnStretchable(1, true);

		// appendRow marks columns 0 and 1 as stretchable on every call. These calls run after all
		// rows are added, so they have the final say for the offence tables.
		tbTableOffences1.setColumnStretchable(0, false);
		tbTableOffences1.setColumnStretchable(1, false);

		tbTableOffences2.setColumnStretchable(0, false);
		tbTableOffences2.setColumnStretchable(1, false);

		// The amounts table starts hidden. btnDisplay swaps it with the names-only table.
		tbTableOffences2.setVisibility(View.GONE);
		
		// ConnectDevice dismisses this dialog whether or not the connection succeeds, and shows an
		// error when it fails.
		helper.showLoadingDialog("Connecting to printer...");

		// Connect to the printer in a separate thread
		Thread t2 = new Thread(new Runnable() {
			@Override
			public void run() {
				// ConnectDevice reads the mPrintName field itself, which holds the same value as
				// this argument.
				ConnectDevice(mPrintName);
			}
		});
		t2.start();
		
	}
	
	@Override
	public void onBackPressed() {
		// The back key does nothing. Leaving the screen goes through btnBack's confirmation
		// dialog.
		return;
	}	

	@Override
	public void performTest() {
		// Runs the whole print sequence on a new thread so the click handler returns at once. The
		// catch only sees failures in creating or starting that thread, not errors raised inside
		// doPrintAction.
		try {
			Thread PrintThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives this thread a Looper for code that needs one. Once doPrintAction
					// returns, loop() runs what is already queued and ends.
					Looper.prepare();
				    doPrintAction();
				    Looper.myLooper().quitSafely();
				    Looper.loop();
				}
			});//PrintThread
				
			PrintThread.start(); 
		} catch (Exception E) {
			helper.showErrorDialog("Error: " + E.getMessage());
		}
	}

	private void DisconnectDevice() {
		// A library failure is shown as an error dialog and not passed on.
		try {
			mLabelPrint.CON_CloseConnect();
		}// try
		catch (printLibException e) {
			helper.showErrorDialog("Error is disconnecting");
			return;
		}// catch
	}// DisconnectDevice()

	private void ConnectDevice(String strName) {
		// A new labelPrinter is made and stored before the connect attempt. mLabelPrint is
		// therefore non-null even when the connection fails.
		try {
			mLabelPrint = new labelPrinter();

			if (mLabelPrint.CON_ConnectDevice(mPrintName) == true) {
				helper.dismissLoadingDialog();
				helper.showMessageBox("Connected to printer: " + mPrintName,
						"Connected");
			} else {
				helper.dismissLoadingDialog();
				helper.showErrorDialog("Could not connect to printer: " + mPrintName);
			}
		}// try
		catch (printLibException e) {
			helper.dismissLoadingDialog();
			helper.showErrorDialog(e.GetMessage());
			return;
		}// catch
	}// ConnectDevice()

	/**
	 * The connection made in onCreate is closed when the screen goes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if the connect thread has not yet created the printer object.
		if (mLabelPrint != null)
			DisconnectDevice();
	}

	@SuppressLint("SdCardPath")
	private void PageGraphicPrint() {
		// Checks, in order, that external storage is reachable, that the captured image exists and
		// that the printer is among the bound devices. It then reads the image height and prints
		// one page at a fixed width. Each failed check returns early.
		try {
			File image_path;

			int bRet;
			bRet = 0;

			// checking directory of sdcard
			image_path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

			if (image_path != null) {

				File print_image = new File(FileLocation);
				if (print_image.isFile()) {
					bRet = 0;

					// get bound peer list
					ArrayList<String> strList = mLabelPrint
							.CON_GetBoundDevice();
					// This is a substring match, so any bound device whose name contains
					// mPrintName counts.
					for (String strOne : strList) {
						if (strOne.contains(mPrintName)) {
							bRet = 1;
							break;
						}
					}

					// If no bound device matches, the method returns without any message.
					if (bRet == 0)
						return;

					// get image size
					BitmapFactory.Options option = new BitmapFactory.Options();
					// inJustDecodeBounds fills outWidth and outHeight without allocating pixel
					// memory.
					option.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(FileLocation, option);

					// fixed print width
					int nNewWidth = Integer.valueOf("384");
					int nNewHeight = option.outHeight;

					// Heights above 1359 are cut to 1350, so an image 1500 high prints a 1350-high
					// page while one 1355 high stays 1355. Both branches show the height in a
					// message box.
					if (nNewHeight > 1359) { //change this figure to print new image height
						 nNewHeight = 1350;
						helper.showMessageBox(Integer.toString(nNewHeight),"Image Height");
					}
					else
						helper.showMessageBox(Integer.toString(nNewHeight),"Image Height2");
					// Print contents
					if (bRet == 1) {
						mLabelPrint.ASCII_Reset();
						mLabelPrint.CON_PageStart(labelPrinter.PrintMode._PM_PAGEGRAPHIC,
								nNewWidth, nNewHeight); // for print width fixed
														// parameter "384"
						mLabelPrint.CON_SetDensity(15);
						// A drawing failure is reported, but CON_PageEnd still runs to close the
						// page.
						try {
							mLabelPrint.DRAW_Picture(print_image.toString(), 2,
									2);
						}// try
						catch (printLibException DRAW_ex) {
							helper.showErrorDialog("Error Value: " + DRAW_ex.GetMessage());
						}// catch
						
						mLabelPrint.CON_PageEnd();
					}
					return;
				} else {
					helper.showErrorDialog("Error: print image is not available");
					
					return;
				}
			} else {
				helper.showErrorDialog("Could not access device memory");
				return;
			}
		}// try
		catch (Exception Ex) {
			helper.showErrorDialog("Printing error" + Ex.getMessage());
			DisconnectDevice();
			return;
		}// catch
	}// PageGraphicPrint()
	
	@SuppressLint("SdCardPath")
	public void doPrintAction() {
		// Runs on performTest's thread, which blocks here while each helper thread is joined in
		// turn: first the capture, then the print.
		final ScrollView sv = (ScrollView) findViewById(R.id.parentView2);

		helper.showLoadingDialog("Please wait...");

		try {

			// Execute method on different thread
			Thread t = new Thread() {
				public void run() {
					// wait needs the monitor of this Thread object. Nothing calls notify on it, so
					// wait(5000) works as a pause of up to five seconds before the capture.
					synchronized (this) {
						try {
							wait(5000);

							// The null result means get() only signals that the capture finished,
							// or rethrows its failure wrapped in an ExecutionException.
							FutureTask<Void> capture = new FutureTask<Void>(new Runnable() {
								public void run() {
									View content = findViewById(R.id.linearLayoutNotification);

									FileLocation = screenshots.getScreenshot2(
											content, sv);

								}// run
							}, null);
							// The view has to be read on the UI thread, so the capture task is
							// posted there.
							runOnUiThread(capture);
							// Waits until the UI thread has made the capture.
							capture.get();

						} catch (InterruptedException | ExecutionException ex) {
							// A failed capture is only logged, and FileLocation keeps whatever
							// value it had before.
							ex.printStackTrace();
						}
					}// synchronise
					
				}//run
			};
			t.start();
			// join returns once the capture has been made on the UI thread.
			t.join();

			helper.dismissLoadingDialog();
			helper.showLoadingDialog("Started printer...");

			try {

				// This thread is started and joined at once, so PageGraphicPrint runs to the end
				// before the loading dialog is dismissed.
				Thread print_thread = new Thread(new Runnable() {

					@Override
					public void run() 
					{

						if (!FileLocation.equalsIgnoreCase(""))
							PageGraphicPrint();
						else 
						{
							Log.d("ERROR IN GRAPHICS", "COULD NOT CREATE IMAGE");
							helper.dismissLoadingDialog();
							helper.showErrorDialog("Cannot print at this time.\nPlease try again.");
						}
					}// run

				});

				print_thread.start();

				print_thread.join();
				// Dismisses the "Started printer..." dialog once the print thread has finished,
				// whatever its outcome.
				helper.dismissLoadingDialog();

				
			} catch (Exception ex) {

				// Reached when the join is interrupted or the thread cannot be started.
				helper.dismissLoadingDialog();
				helper.showErrorDialog("Cannot print receipt at this time.\nPlease try again. ");
			}

		} catch (Exception e) {
			helper.showErrorDialog(e.getMessage());

		}
	}// doPrintAction()

	// Create button listener
	private View.OnClickListener btnListener = new View.OnClickListener() {
		// Back asks for confirmation before closing the screen. Display toggles which offence
		// table is visible.
		public void onClick(View v) {

			if (v == btnBack) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CopyOfNotification.this);
				builder.setMessage("Are you sure?\nEnsure to print ticket before you go back");
				// The dialog cannot be cancelled, so the user has to choose YES or NO.
				builder.setCancelable(false);
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
			else if (v == btnDisplay) {
				if (tbTableOffences1.getVisibility() == View.VISIBLE) {
					tbTableOffences1.setVisibility(View.GONE);
					tbTableOffences2.setVisibility(View.VISIBLE);
				} else {
					tbTableOffences1.setVisibility(View.VISIBLE);
					tbTableOffences2.setVisibility(View.GONE);
				}
			}// endif
		}
	};// listener

	private void appendRow(TableLayout table, String LeftText, String RightText,
			boolean graybg) {

		// The typeface is loaded from assets again on every call.
		final Typeface courierFace = Typeface.createFromAsset(getAssets(),
				"font/courier.ttf");

		TableRow row = new TableRow(this);
		TextView col2 = new TextView(this);
		TextView col3 = new TextView(this);
		View sep1 = new View(this);

		TableLayout.LayoutParams p1 = new TableLayout.LayoutParams();

		col2.setText(LeftText);
		col2.setPadding(1, 2, 1, 2);
		col2.setTypeface(courierFace);

		col3.setText(RightText);
		col3.setPadding(1, 3, 1, 3);
		col3.setTypeface(courierFace);

		if (graybg) {
			// Black background
			col2.setTextColor(Color.WHITE);
			col2.setBackgroundColor(Color.BLACK);
			col3.setTextColor(Color.WHITE);
			col3.setBackgroundColor(Color.BLACK);
			row.setBackgroundColor(Color.BLACK);
		} else {
			// White background
			col2.setTextColor(Color.BLACK);
			col2.setBackgroundColor(Color.WHITE);
			col3.setTextColor(Color.BLACK);
			col3.setBackgroundColor(Color.WHITE);
			row.setBackgroundColor(Color.WHITE);
		}
		// LayoutParams(0) places the left cell in column 0, and the right cell follows in column
		// 1.
		row.addView(col2, new TableRow.LayoutParams(0));
		row.addView(col3, new TableRow.LayoutParams());
		table.addView(row, new TableLayout.LayoutParams());
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);

		// separator view
		p1.height = 2;
		sep1.setBackgroundColor(Color.BLACK);
		sep1.setLayoutParams(p1);
		table.addView(sep1);

	}// appendrow

	/*
	 * Opens a chooser for apps that handle a send intent
	 */
	protected void getApp() {
		// The send intent carries no type or extras. The chooser is started only if some activity
		// resolves that bare intent.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		String shareBody = "Print using";

		Intent chooser = Intent.createChooser(share, shareBody);
		if (share.resolveActivity(getPackageManager()) != null) {
			startActivity(chooser);
		}

	}

}// Notification class
