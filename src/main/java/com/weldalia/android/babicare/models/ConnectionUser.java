package com.weldalia.android.babicare.models;

/**
 * One connection between a main account and a child account, as listed by the connect service.
 */
public class ConnectionUser {

	private String accoutType;
	private int connected;
	private String mainUserName;
	private String childUserName;
	private String status;

	public String getAccoutType() {
		return accoutType;
	}

	public void setAccoutType(String accoutType) {
		this.accoutType = accoutType;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public String getMainUserName() {
		return mainUserName;
	}

	public void setMainUserName(String mainUserName) {
		this.mainUserName = mainUserName;
	}

	public String getChildUserName() {
		return childUserName;
	}

	public void setChildUserName(String childUserName) {
		this.childUserName = childUserName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ConnectionUser [accoutType=" + accoutType + ", connected=" + connected + ", mainUserName="
				+ mainUserName + ", childUserName=" + childUserName + ", status=" + status + "]";
	}
}
