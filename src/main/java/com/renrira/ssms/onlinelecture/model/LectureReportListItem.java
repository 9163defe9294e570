/*
 * Carries one row of a lecture report as a mutable bean: a student's name, father's name and
 * class, when the lecture was viewed and joined and for how long, plus a contacts object. Values
 * are stored as given, with no parsing.
 */
package com.renrira.ssms.onlinelecture.model;

import com.google.gson.JsonObject;

public class LectureReportListItem {

	/**
	 * Times and durations are plain strings, so nothing here compares, sorts or adds them.
	 */
	private String name, father_name, class_name, viewed_on, joined_on, viewDuration, joinDuration;
	/**
	 * contacts stays a raw Gson JsonObject, so its keys are fixed by whoever reads it, not by this
	 * class.
	 */
	private JsonObject contacts;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFather_name() {
		return father_name;
	}

	public void setFather_name(String father_name) {
		this.father_name = father_name;
	}

	public String getViewed_on() {
		return viewed_on;
	}

	public void setViewed_on(String viewed_on) {
		this.viewed_on = viewed_on;
	}

	public String getJoined_on() {
		return joined_on;
	}

	public void setJoined_on(String joined_on) {
		this.joined_on = joined_on;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public JsonObject getContacts() {
		return contacts;
	}

	public void setContacts(JsonObject contacts) {
		this.contacts = contacts;
	}

	public String getViewDuration() {
		return viewDuration;
	}

	public void setViewDuration(String viewDuration) {
		this.viewDuration = viewDuration;
	}

	public String getJoinDuration() {
		return joinDuration;
	}

	public void setJoinDuration(String joinDuration) {
		this.joinDuration = joinDuration;
	}
}
