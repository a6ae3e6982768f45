package com.weldalia.android.babicare.models;

/**
 * The user name and password of one login attempt.
 */
public class LoginRequest {

	private String username;
	private String password;

	public LoginRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
