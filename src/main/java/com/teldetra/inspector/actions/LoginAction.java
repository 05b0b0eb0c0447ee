/*
 * Turns a login reply, given as an XML string, into a UserDetails object. The constructor stores
 * the activity and builds a UIHelper from it. ProcessLogin parses the string and first checks
 * Response elements for a failure code. It then copies user fields from UserInfo elements into one
 * UserDetails instance.
 */
package com.teldetra.inspector.actions;

import android.app.Activity;
import android.util.Log;

import com.teldetra.inspector.objects.UserDetails;
import com.teldetra.inspector.util.UIHelper;
import com.teldetra.inspector.util.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginAction {

	Activity activity;
	UIHelper helper;

	public LoginAction(Activity srcact) {
		this.activity = srcact;
		this.helper = new UIHelper(srcact);
	}

	/**
	 * Parses the login response XML. A Response whose ResponseCode is "0" returns at once with
	 * only the status set. Otherwise fields come from UserInfo elements. A reply that cannot be
	 * read throws a RuntimeException.
	 */
	public UserDetails ProcessLogin(String XMLData) {
		String response_status = "";
		Document doc;
		XMLParser xmlparser = new XMLParser();
		UserDetails user_details = new UserDetails();
		Log.d("TEST" , XMLData);
		try {
			doc = xmlparser.getDomElement(XMLData);

			NodeList resp_nodes = doc.getElementsByTagName("Response");
			// Only a ResponseCode of "0" ends the method early. Any other code stays in
			// response_status, so the last Response wins: codes "1" then "2" leave "2".
			for (int i = 0; i < resp_nodes.getLength(); i++) {
				Element e = (Element) resp_nodes.item(i);

				response_status = xmlparser.getValue(e, "ResponseCode");
				if (response_status.equalsIgnoreCase("0")) {
					user_details.setResponseStatus("0");
					return user_details;
				}
			}

			NodeList nl = doc.getElementsByTagName("UserInfo");
			// Each UserInfo element overwrites the same object, so the last one wins. With no
			// UserInfo and no "0" code, the result has no fields set, not even the status.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				user_details.setUserId(xmlparser.getValue(e, "UserID"));
				user_details.setLoginID(xmlparser.getValue(e, "LoginID"));
				user_details.setResponseStatus(response_status);
				user_details.setFullname(xmlparser.getValue(e, "Fullname"));
				user_details.setUsername(xmlparser.getValue(e, "Username"));
				user_details.setRoleID(xmlparser.getValue(e, "UserRoleID"));
				user_details.setAgencyName(xmlparser.getValue(e, "AgencyName"));
				user_details.setAgencyActive(xmlparser.getValue(e,
						"AgencyActive"));
				user_details.setStateName(xmlparser.getValue(e, "StateName"));
				user_details.setStateID(xmlparser.getValue(e, "StateID"));
				user_details.setAgencyID(xmlparser.getValue(e, "AgencyID"));
				user_details.setActive(xmlparser.getValue(e, "UserActive"));
			}

		} catch (Exception e) {
			// Parse failures from XMLParser are wrapped unchecked, so callers need not declare
			// them.
			throw new RuntimeException(e);
		}

		return user_details;
	}
}
