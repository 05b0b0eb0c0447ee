/*
 * Holds one string key and one string value, each written and read through its own accessor; both
 * start null.
 */
package com.teldetra.inspector.objects;

public class ServiceInfo {
	
	
	private String _key;
	private String _value;
	
	public void setKey(String key){
		this._key = key;
	}
	public void setValue(String value){
		this._value = value;
	}
	
	public String getKey(){
		return this._key;
	}
	
	public String getValue(){
		return this._value;
	}

}
