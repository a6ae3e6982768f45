/*
 * Holds a link as one "name|target" string; the getters split it on the pipe, so "Guide|page"
 * gives the name "Guide" and the link "page".
 */
package com.weldalia.android.babicare.models;

public class Link {
	private String fulllinkString;
	private String linkNameString;
	private String linkString;
	public Link (String fullLink) {
		fulllinkString = fullLink;
	}
	public Link () {
		
	}
	public String getFulllinkString() {
		return fulllinkString;
	}
	public void setFulllinkString(String fulllinkString) {
		this.fulllinkString = fulllinkString;
	}
	public String getLinkNameString() {	
		// The pipe is escaped because split takes a regular expression, where a bare | would split
		// between every character; each call recomputes the value and overwrites any set through
		// setLinkNameString.
		linkNameString =fulllinkString.split("\\|")[0];
		
		
		return linkNameString ;
	}
	public void setLinkNameString(String linkNameString) {
		this.linkNameString = linkNameString;
	}
	public String getLinkString() {
		linkString=fulllinkString.split("\\|")[1];
		return linkString;
	}
	public void setLinkString(String linkString) {
		this.linkString = linkString;
	}
	
	@Override
	public String toString() {
		// linkNameString and linkString stay null here until their getters have been called.
		return "Link [fulllinkString=" + fulllinkString + ", linkNameString="
				+ linkNameString + ", linkString=" + linkString + "]";
	}
	
	
	
	
}
