/*
 * Carries one fine type's identifiers, name, code, amount, active flag, agency name and state
 * name, all as plain strings. Each field has a getter and a setter that read or replace it with no
 * checks or conversion.
 */
package com.teldetra.inspector;

class FineTypeInfo {
	/**
	 * Every field starts as '', so a getter on a field that was never set returns '' rather than
	 * null. A setter can still store null.
	 */
	String FineTypeID = "", AgencyID = "", StateID = "", FineTypeName = "",
			FineTypeCode = "", FineTypeAmount = "", FineTypeActive = "", AgencyName = "", StateName = "";

	public String getFineTypeID() {
		return FineTypeID;
	}

	public String getAgencyID() {
		return AgencyID;
	}
	
	public String getStateID() {
		return StateID;
	}

	public String getFineTypeName() {
		return FineTypeName;
	}
	
	public String getFineTypeCode() {
		return FineTypeCode;
	}
	
	public String getFineTypeAmount() {
		return FineTypeAmount;
	}

	public String getFineTypeActive() {
		return FineTypeActive;
	}

	public String getAgencyName() {
		return AgencyName;
	}
	
	public String getStateName() {
		return StateName;
	}
	
	public void setFineTypeID(String value) {
		FineTypeID = value;
	}

	public void setAgencyID(String value) {
		AgencyID = value;
	}
	
	public void setStateID(String value) {
		StateID = value;
	}

	public void setFineTypeName(String value) {
		FineTypeName = value;
	}

	public void setFineTypeCode(String value) {
		FineTypeCode = value;
	}

	public void setFineTypeAmount(String value) {
		FineTypeAmount = value;
	}

	public void setFineTypeActive(String value) {
		FineTypeActive = value;
	}

	public void setAgencyName(String value) {
		AgencyName = value;
	}
	
	public void setStateName(String value) {
		StateName = value;
	}
}
