/*
 * Data holder for one week's entry: its id, text content, two images, three links, a role, the
 * week number and a tip. It has only constructors, getters, setters and toString, and it
 * implements Serializable so instances can be passed around as serialized objects.
 */
package com.weldalia.android.babicare.models;

import java.io.Serializable;

public class Week implements Serializable {
	/**
	 * A fixed version number keeps the serialized form compatible for as long as the fields stay
	 * the same.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields have package access, so classes in this package can read them without the getters.
	 */
	int _id;
	String _content;
	String _image;
	String _image2;
	String _link1;
	String _link2;
	String _link3;
	String _role;
	int _week;
	String _tip;

	/**
	 * Leaves every string null and both numbers 0.
	 */
	public Week() {
	}

	// Constructor
	public Week(int id, String content, String image, String image2, String link1, String link2, String link3,
			String role, int week, String tip) {
		this._id = id;
		this._content = content;
		this._image = image;
		this._image2 = image2;
		this._link1 = link1;
		this._link2 = link2;
		this._link3 = link3;
		this._role = role;
		this._week = week;
		this._tip = tip;
	}

	// constructor
	public Week(String content, String image, String image2,String link1, String link2, String link3, String role, int week,
			String tip) {
		// This constructor takes no id, so _id stays 0 until set_id is called.
		this._content = content;
		this._image = image;
		this._image2 = image2;
		this._link1 = link1;
		this._link2 = link2;
		this._link3 = link3;
		this._role = role;
		this._week = week;
		this._tip = tip;
	}

	// get ID
	public int get_id() {
		return this._id;
	}

	// set ID
	public void set_id(int id) {
		this._id = id;
	}

	// get Content
	public String get_content() {
		return this._content;
	}

	// set Content
	public void set_content(String content) {
		this._content = content;
	}

	// get Image
	public String get_image() {
		return this._image;
	}

	// set Image
	public void set_image(String image) {
		this._image = image;
	}

	public String get_image2() {
		return _image2;
	}

	public void set_image2(String _image2) {
		this._image2 = _image2;
	}

	public String get_link1() {
		return _link1;
	}

	public void set_link1(String _link1) {
		this._link1 = _link1;
	}

	public String get_link2() {
		return _link2;
	}

	public void set_link2(String _link2) {
		this._link2 = _link2;
	}
	
	public String get_link3() {
		return _link3;
	}

	public void set_link3(String _link3) {
		this._link3 = _link3;
	}

	// get Role for the week
	public String get_role() {
		return this._role;
	}

	// set Role for the week
	public void set_role(String _role) {
		this._role = _role;
	}

	// get week
	public int get_week() {
		return this._week;
	}

	// set week
	public void set_week(int week) {
		this._week = week;
	}

	// get tip
	public String get_tip() {
		return this._tip;
	}

	// set tip
	public void set_tip(String tip) {
		this._tip = tip;
	}

	@Override
	public String toString() {
		return "Week [_id=" + _id + ", _content=" + _content + ", _image="
				+ _image + ", _image2=" + _image2 + ", _link1=" + _link1 + ", _link2=" + _link2 + 
				", _link3=" + _link3 + ", _role=" + _role + ", _week=" + _week + ", _tip=" + _tip +"]";
	}
}
