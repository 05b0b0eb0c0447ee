/*
 * Holds one checklist entry in three mutable fields with plain getters and setters. The
 * no-argument constructor starts with empty text, a fine of "0" and unchecked. The other
 * constructor takes all three values in the order text, fine, checked.
 */
package com.teldetra.inspector;

// Checklist entry: text, fine amount and checked state
class ChecklistData{
	private String _stringVal;
	private boolean _checked;
	private String _theFine;

	ChecklistData(String str, String theFine, boolean checked) {

		this._stringVal = str;
		this._theFine = theFine;
		this._checked = checked;
	}

	ChecklistData() {
		_stringVal = "";
		_theFine = "0";
		_checked = false;
	}


	public String getStringVal() {
		return _stringVal;
	}

	public void setStringVal(String str) {
		_stringVal = str;
	}
	
	public String getTheFine() {
		return _theFine;
	}

	public void setTheFine(String str) {
		_theFine = str;
	}
	
	public boolean getChecked() {
		return _checked;
	}

	public void setChecked(boolean checked) {
		_checked = checked;
	}

}
