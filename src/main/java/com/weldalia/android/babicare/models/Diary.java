package com.weldalia.android.babicare.models;

import java.io.Serializable;

/**
 * One diary entry of a user for one week (post-birth weeks are stored as week + 40).
 */
public class Diary implements Serializable {

	private int _id;
	private int _week;
	private String _content;
	private String _userId;

	public Diary() {

	}

	public Diary(String content, int week, String userId) {
		this._content = content;
		this._week = week;
		this._userId = userId;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int get_week() {
		return _week;
	}

	public void set_week(int _week) {
		this._week = _week;
	}

	public String get_content() {
		return _content;
	}

	public void set_content(String _content) {
		this._content = _content;
	}

	public String get_userId() {
		return _userId;
	}

	public void set_userId(String _userId) {
		this._userId = _userId;
	}

	@Override
	public String toString() {
		return "Diary [_id=" + _id + ", _week=" + _week + ", _content=" + _content + ", _userId=" + _userId + "]";
	}
}
