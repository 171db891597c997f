/*
 * Three answer options, each tied to a lowercase string; fromValue maps a string back to its
 * constant or null, and toString returns the string.
 */
package com.belvovex.app.data;

public enum SignOptions {

	YES("yes"),
	NO("no"),
	NOT_NOW("not_now");

	private String value;
	
	private SignOptions(String value){
		this.value = value;
	}
    
    public String getValue() {
        return this.value;
    }
	
	public static SignOptions fromValue(String value) {
	    for (SignOptions v : values()) {
	      if (v.value.equals(value)) {
	        return v;
	      }
	    }
	    return null;
	  }
	
	@Override
	public String toString(){
		return value;
	}
}
