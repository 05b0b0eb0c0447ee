/*
 * Plain holder of twelve string fields, each with a getter and a setter. Nothing checks or
 * converts the values, so IDs and active flags stay as the strings they were given. No setter has
 * side effects and no getter supplies a default, so reading a field before it is set returns null,
 * and setting null is allowed. Each setter touches only its own field, so the order of the setter
 * calls does not matter. _active and _agencyActive are separate fields, set independently, and one
 * is never derived from the other.
 */
package com.teldetra.inspector.objects;

/**
 * The logged-in officer, as LoginAction reads it from the login reply. Fields stay null until
 * their setters run.
 */
public class UserDetails {

	private String _userId;
	private String _loginID;
	private String _responseStatus;
	private String _fullname;
	private String _username;
	private String _roleID;
	private String _agencyName;
	private String _agencyActive;
	private String _stateName;
	private String _stateID;
	private String _agencyID;
	private String _active;

	public void setUserId(String userId){
		this._userId = userId;
	}

	public String getUserId(){
		return this._userId;
	}

	public void setLoginID(String loginID){
		this._loginID = loginID;
	}

	public String getLoginID(){
		return this._loginID;
	}

	public void setResponseStatus(String responseStatus){
		this._responseStatus = responseStatus;
	}

	public String getResponseStatus(){
		return this._responseStatus;
	}

	public void setFullname(String fullname){
		this._fullname = fullname;
	}

	public String getFullname(){
		return this._fullname;
	}

	public void setUsername(String username){
		this._username = username;
	}

	public String getUsername(){
		return this._username;
	}

	public void setRoleID(String roleID){
		this._roleID = roleID;
	}

	public String getRoleID(){
		return this._roleID;
	}

	public void setAgencyName(String agencyName){
		this._agencyName = agencyName;
	}

	public String getAgencyName(){
		return this._agencyName;
	}

	public void setAgencyActive(String agencyActive){
		this._agencyActive = agencyActive;
	}

	public String getAgencyActive(){
		return this._agencyActive;
	}

	public void setStateName(String stateName){
		this._stateName = stateName;
	}

	public String getStateName(){
		return this._stateName;
	}

	public void setStateID(String stateID){
		this._stateID = stateID;
	}

	public String getStateID(){
		return this._stateID;
	}

	public void setAgencyID(String agencyID){
		this._agencyID = agencyID;
	}

	public String getAgencyID(){
		return this._agencyID;
	}

	public void setActive(String active){
		this._active = active;
	}

	public String getActive(){
		return this._active;
	}

}
