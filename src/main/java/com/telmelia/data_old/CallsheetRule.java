/*
 * Holds a named offset in minutes and moves a given time earlier by that offset. It round-trips
 * through a JDOM element with Name and Offset children.
 */
package com.telmelia.data_old;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jdom.Element;

public class CallsheetRule implements Serializable {

	private String name;
	private int offsetMinutes;

	public CallsheetRule() {
		this.name = "";
		this.offsetMinutes = 0;
	}

	public CallsheetRule(String argName, int argMinuten) {
		this.name = argName;
		this.offsetMinutes = argMinuten;
	}

	/**
	 * Returns null for null input. It works in a GMT calendar and subtracts offsetMinutes, so an
	 * 08:00 input with offset 90 gives 06:30, and a negative offset moves the time later.
	 */
	public Date applyOffset(Date argDrehbeginn) {
		if (argDrehbeginn == null)
			return null;
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.setTime(argDrehbeginn);
		cal.add(Calendar.MINUTE, -1 * offsetMinutes);
		return cal.getTime();
	}

	public Element toXml() {
		Element e = new Element("CallsheetRule");
		e.addContent(new Element("Name").addContent(this.name));
		e.addContent(new Element("Offset").addContent("" + this.offsetMinutes));
		return e;
	}

	public static CallsheetRule fromXml(Element e) {
		CallsheetRule z = new CallsheetRule();
		z.name = e.getChildText("Name");
		// getChildText yields null when Offset is absent, and parseInt then throws
		// NumberFormatException, as it does for non-numeric text.
		z.offsetMinutes = Integer.parseInt(e.getChildText("Offset"));
		return z;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOffset() {
		return offsetMinutes;
	}

	public void setOffset(int vorlaufInMinuten) {
		this.offsetMinutes = vorlaufInMinuten;
	}

}
