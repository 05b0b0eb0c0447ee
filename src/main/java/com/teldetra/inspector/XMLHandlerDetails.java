/*
 * Collects SAX parse events into strings and a key/value list. startElement notes the current
 * element; on a section element such as LicenseInfo or FinesInfo, it also clears the running text
 * and the list. characters appends each text piece to the running text, and then to the response
 * code, the response message or, for other elements, the list. endElement copies the running text
 * into the field for the section that closes. The list object is also stored in
 * Globals.FormattedVLInfo, so Globals sees it filled and cleared.
 */
package com.teldetra.inspector;

import android.util.Log;

import com.teldetra.inspector.objects.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerDetails extends DefaultHandler {
    /**
     * Name of the element whose text is being read; it is empty between a closing tag and the next
     * opening tag.
     */
    private String currentElement = null;
    public String DecodedLicenceInfo = "";
    public String DecodedHackneyInfo = "";
    public String DecodedInsuranceInfo = "";
    public String DecodedPolicyInfo = "";
    public String DecodedFinesInfo = "";
    /**
     * Running text of the current section, reset at each section start.
     */
    public String DecodedXML = "";
    public String ResponseCode = "";
    public String ResponseMessage = "";
    public String DecodedUserInfo = "";
    /**
     * Holds one entry per text piece outside ResponseCode and ResponseMessage; it is emptied at
     * each section start.
     */
    public List<ServiceInfo> FormattedServiceInfo = new ArrayList<ServiceInfo>();
    


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        // Element names come from localName and are compared ignoring case.
        currentElement = localName;
        if (localName.equalsIgnoreCase("LicenseInfo")) {
            DecodedXML = "";
            FormattedServiceInfo.clear();
            
        }else if(localName.equalsIgnoreCase("HackneyInfo")){
        	DecodedXML = "";
        	FormattedServiceInfo.clear();
        }else if(localName.equalsIgnoreCase("InsuranceInfo")){
        	DecodedXML = "";
        	FormattedServiceInfo.clear();
        }else if(localName.equalsIgnoreCase("PolicyInfo")){
        	DecodedXML = "";
        	FormattedServiceInfo.clear();
        }else if(localName.equalsIgnoreCase("FinesInfo")){
        	DecodedXML = "";
        	FormattedServiceInfo.clear();
        }else if(localName.equalsIgnoreCase("ResponseCode")){
        	currentElement = "ResponseCode";
        	ResponseCode = "";
        }else if(localName.equalsIgnoreCase("ResponseMessage")){
        	currentElement = "ResponseMessage";
        	ResponseMessage = "";
        }else if(localName.equalsIgnoreCase("UserInfo")){
        	DecodedXML = "";
        	FormattedServiceInfo.clear();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String value = new String(ch, start, length);
        
        // Each piece is recorded with its element name, so the text "AB" inside Name adds "Name :
        // #AB#".
        DecodedXML += currentElement + " : " + "#" + value+ "#";
        
		// endElement resets currentElement, so text after a closing tag is not taken as that tag's.
		// The code and message gather every piece of their text.
		if (currentElement.equalsIgnoreCase("ResponseCode")) {
			ResponseCode += value;
        }else if(currentElement.equalsIgnoreCase("ResponseMessage")){
        	ResponseMessage += value;
		}else{
        	// A text split across several calls gives several entries with the same key, and
        	// whitespace between tags gives entries with an empty key.
        	ServiceInfo vehicleInfo = new ServiceInfo();
			vehicleInfo.setKey(currentElement);
			vehicleInfo.setValue(value);
			FormattedServiceInfo.add(vehicleInfo);
	    }

        // Globals gets the same list object, not a copy, so a later clear in startElement empties
        // it there too.
        Globals.FormattedVLInfo = FormattedServiceInfo;
    
        
        Log.d("TEST", value);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        currentElement = "";
        if (localName.equalsIgnoreCase("LicenseInfo")) {
           DecodedLicenceInfo = DecodedXML;
        }
        
        if (localName.equalsIgnoreCase("HackneyInfo")) {
        	DecodedHackneyInfo = DecodedXML;
         }
        
        if (localName.equalsIgnoreCase("InsuranceInfo")) {
        	DecodedInsuranceInfo = DecodedXML;
         }
        
        if (localName.equalsIgnoreCase("PolicyInfo")) {
        	DecodedPolicyInfo = DecodedXML;
         }
        
        if (localName.equalsIgnoreCase("FinesInfo")) {
        	DecodedFinesInfo = DecodedXML;
         }else if (localName.equalsIgnoreCase("UserInfo")) {
        	DecodedUserInfo = DecodedXML;
         }
    }
}
