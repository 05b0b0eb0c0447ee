/*
 * Shows the decoded licence, hackney, insurance and policy results held in Globals as up to four
 * labelled two-column tables. onCreate sets the title from the shared menu title and search
 * number, hides every heading and table, then calls RunService. RunService fills and reveals only
 * the sections whose Globals string is not empty. Each section's string is split on "#" into
 * alternating label and value pieces, and appendRow adds one striped row plus a separator per
 * pair. The cancel button finishes the activity.
 */
package com.teldetra.inspector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Details_copy extends Activity {
    TextView lblPageTitle, lblPageDescription, lblCaption;
    Button btnCancel;
    ProgressDialog pDialog;
    String ReturnString = "";
    TextView lblHead1, lblHead2, lblHead3, lblHead4;
    TableLayout tbTable1, tbTable2, tbTable3, tbTable4;
    TableLayout tbDetails;
    ViewGroup vwGroup;
    String[] _strItemLists, _strItemLists1;
    /**
     * RunService reuses _strItem and _strItemLists for each of the four sections in turn, so after
     * it returns they hold the data of the last non-empty section it processed.
     */
    String _strItem = "", _strItem1 = "";
    LinearLayout linearLayoutItemDetails;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);

        lblPageTitle = (TextView) findViewById(R.id.lblPageTitle);
        lblPageDescription = (TextView) findViewById(R.id.lblPageDescription);
        lblCaption= (TextView) findViewById(R.id.lblCaption);

        // The search number is shown upper-cased, e.g. "abc123" becomes "ABC123"; DoSearch stores
        // it from its search box before opening the details screen.
        lblPageTitle.setText( Globals.globalMenuTitle + " Details (" + Globals.globalThisSearchNo.toUpperCase() + ")");

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(btnListener);

        lblHead1= (TextView) findViewById(R.id.lblHead1);
        tbTable1= (TableLayout) findViewById(R.id.tbTable1); 
        // Every section starts hidden, and RunService makes a heading and its table visible only
        // when that section has data, so an empty section leaves no bare header on screen.
        lblHead1.setVisibility(View.GONE); 
        tbTable1.setVisibility(View.GONE);

        lblHead2= (TextView) findViewById(R.id.lblHead2);
        tbTable2= (TableLayout) findViewById(R.id.tbTable2); 
        lblHead2.setVisibility(View.GONE); 
        tbTable2.setVisibility(View.GONE);

        lblHead3= (TextView) findViewById(R.id.lblHead3);
        tbTable3= (TableLayout) findViewById(R.id.tbTable3); 
        lblHead3.setVisibility(View.GONE); 
        tbTable3.setVisibility(View.GONE);

        lblHead4= (TextView) findViewById(R.id.lblHead4);
        tbTable4= (TableLayout) findViewById(R.id.tbTable4); 
        lblHead4.setVisibility(View.GONE); 
        tbTable4.setVisibility(View.GONE);

        linearLayoutItemDetails = (LinearLayout) findViewById(R.id.linearLayoutItemDetails);

        RunService();
    }

    //Click Events ---------------------------------------------------
    private View.OnClickListener btnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only btnCancel is given this listener; it closes the screen.
            if (v == btnCancel) {
                Details_copy.this.finish();
            } 
        }
    };


    /**
     * Adds one label/value row to t, followed by a 2-pixel-high separator view, so each pair adds
     * two child views to the table. graybg paints both cells with Color.LTGRAY, and RunService
     * alternates it to stripe the rows.
     */
    private void appendRow(TableLayout t, String LeftText, String RightText, boolean graybg) {
        TableRow tr = new TableRow(this);

        TextView Field2 = new TextView(this);
        Field2.setText(LeftText);
        Field2.setPadding(3, 3, 3, 3);
        Field2.setTextColor(Color.BLACK);
        if (graybg) Field2.setBackgroundColor(Color.LTGRAY);

        TextView Field3 = new TextView(this);
        Field3.setText(RightText);
        Field3.setPadding(3, 3, 3, 3);
        Field3.setTextColor(Color.BLACK);
        if (graybg) Field3.setBackgroundColor(Color.LTGRAY);

        // Left text goes into the first column
        TableRow.LayoutParams tParam = new TableRow.LayoutParams(0);
        tr.addView(Field2, tParam);
        tr.addView(Field3, new TableRow.LayoutParams());
        t.addView(tr, new TableLayout.LayoutParams());
        // Marking both columns stretchable lets them share the table's spare width; repeating it
        // on every row changes nothing after the first call.
        t.setColumnStretchable(0, true);
        t.setColumnStretchable(1, true);

        View sep1 = new View(this);
        TableLayout.LayoutParams p1 = new TableLayout.LayoutParams();
        p1.height = 2;
        sep1.setBackgroundColor(0xff909090);
        sep1.setLayoutParams(p1);
        t.addView(sep1);

    }

    /**
     * Each of the four blocks below repeats the same steps for its own Globals string, table and
     * heading. An empty string skips its block and leaves that section hidden.
     */
    protected void RunService() {
        if(!Globals.ResponseDecodedXMLLicenceInfo.equalsIgnoreCase(""))
        {
            _strItem = Globals.ResponseDecodedXMLLicenceInfo;
            _strItemLists = Globals.split(_strItem, "#");
            // Pieces are read two at a time: pair i uses indices 2i and 2i+1. Example: pieces
            // ["Body_Colour", " Blue ", "Make", "Ford"] give two rows, "Body Colour"/"Blue" on
            // grey and "Make"/"Ford" plain. With an odd count such as 5, length / 2 is 2, so the
            // last piece is not shown.
            for (int i=0; i<(_strItemLists.length / 2); i++) 
            {   
                // Even pair indexes get a grey row and odd ones a plain row, which stripes the
                // table.
                if(i % 2 == 0)
                {
                    appendRow(tbTable1,
                            _strItemLists[i*2].replace("_", " ").trim(),
                            _strItemLists[i*2 + 1].trim(), true);
                }
                else if(i % 2 == 1) 
                {
                    appendRow(tbTable1, 
                            _strItemLists[i*2].replace("_", " ").trim(), 
                            _strItemLists[i*2 + 1].trim(), false);
                }               
            }
            // The heading text is set only here, so it exists only for sections that have data.
            lblHead1.setText("License Info.");
            lblHead1.setVisibility(View.VISIBLE); 
            tbTable1.setVisibility(View.VISIBLE); 
        }
        if(!Globals.ResponseDecodedXMLHackneyInfo.equalsIgnoreCase(""))
        {
            _strItem = Globals.ResponseDecodedXMLHackneyInfo;
            _strItemLists = Globals.split(_strItem, "#");
            // Same pairing and striping as the licence block, written into tbTable2.
            for (int i=0; i<(_strItemLists.length / 2); i++) 
            {
                if(i % 2 == 0)
                {
                    appendRow(tbTable2,
                            _strItemLists[i*2].replace("_", " ").trim(),
                            _strItemLists[i*2 + 1].trim(), true);
                }
                else if(i % 2 == 1) 
                {
                    appendRow(tbTable2, 
                            _strItemLists[i*2].replace("_", " ").trim(), 
                            _strItemLists[i*2 + 1].trim(), false);
                }

            }
            lblHead2.setText("Hackney Info.");
            lblHead2.setVisibility(View.VISIBLE); 
            tbTable2.setVisibility(View.VISIBLE); 
        }
        if(!Globals.ResponseDecodedXMLInsuranceInfo.equalsIgnoreCase(""))
        {
            _strItem = Globals.ResponseDecodedXMLInsuranceInfo;
            _strItemLists = Globals.split(_strItem, "#");
            // Same pairing and striping as the licence block, written into tbTable3.
            for (int i=0; i<(_strItemLists.length / 2); i++) 
            {
                if(i % 2 == 0)
                {
                    appendRow(tbTable3,
                            _strItemLists[i*2].replace("_", " ").trim(),
                            _strItemLists[i*2 + 1].trim(), true);
                }
                else if(i % 2 == 1) 
                {
                    appendRow(tbTable3, 
                            _strItemLists[i*2].replace("_", " ").trim(), 
                            _strItemLists[i*2 + 1].trim(), false);
                }            
            }
            lblHead3.setText("Insurance Info.");
            lblHead3.setVisibility(View.VISIBLE); 
            tbTable3.setVisibility(View.VISIBLE); 
        }
        if(!Globals.ResponseDecodedXMLPolicyInfo.equalsIgnoreCase(""))
        {
            _strItem = Globals.ResponseDecodedXMLPolicyInfo;
            _strItemLists = Globals.split(_strItem, "#");
            // Same pairing and striping as the licence block, written into tbTable4.
            for (int i=0; i<(_strItemLists.length / 2); i++) 
            {
                if(i % 2 == 0)
                {
                    appendRow(tbTable4,
                            _strItemLists[i*2].replace("_", " ").trim(),
                            _strItemLists[i*2 + 1].trim(), true);
                }
                else if(i % 2 == 1) 
                {
                    appendRow(tbTable4, 
                            _strItemLists[i*2].replace("_", " ").trim(), 
                            _strItemLists[i*2 + 1].trim(), false);
                }    
            }
            lblHead4.setText("Policy Info.");
            lblHead4.setVisibility(View.VISIBLE); 
            tbTable4.setVisibility(View.VISIBLE); 
        }
    }
}
