/*
 * Keeps lock flags for 27 columns and for the schedule, print, export, link manager, comment text
 * and day-break features, plus a password. toElement writes a Security element: a LockedColumns
 * child with one entry per column, then the annotated fields through XmlBinder. fromElement reads
 * the columns and then those fields from the same element. A saved object read back this way gets
 * the same flags.
 */
package com.telmelia.data_old;

import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Lock flags for 27 columns and several features, plus a password, all stored in the Security
 * element.
 */
public class SecuritySettings implements Serializable
{
	static final long serialVersionUID = -7410901928876588218L;

	/**
	 * The array length must match the 27 used by the constructor, toElement, fromElement and the
	 * column accessors.
	 */
	public boolean[] lockedColumns				= new boolean[27];

	@XmlField(name = "Schedule")
	private boolean				lockedSchedule			= false;
	@XmlField(name = "Print")
	private boolean				lockedPrint				= false;
	@XmlField(name = "Export")
	private boolean				lockedExport			= false;
	@XmlField(name = "Linkmanager")
	private boolean				lockedLinkmanager		= false;
	@XmlField(name = "CommentText")
	private boolean				lockedCommentText		= false;
	@XmlField(name = "DayBreak")
	private boolean				lockedDayBreak			= false;
	@XmlField(name = "Password")
	private String				password				= "";

	public SecuritySettings()
	{
		for (int i = 0; i < 27; i++)
			lockedColumns[i] = false;
	}

	public Element toElement()
	{
		Element e = new Element("Security");

		Element lc = new Element("LockedColumns");
		for (int i = 0; i < 27; i++)
			lc.addContent(new Element("Column" + i).addContent(lockedColumns[i] + ""));
		e.addContent(lc);

		// XmlBinder adds the @XmlField fields, including the password, to the same Security
		// element after LockedColumns.
		XmlBinder.write(e, this);
		return e;
	}

	public static SecuritySettings fromElement(Element e)
	{
		SecuritySettings s = new SecuritySettings();

		// LockedColumns is required; if it is missing, lc is null and the loop throws.
		Element lc = e.getChild("LockedColumns");
		for (int i = 0; i < 27; i++)
			s.lockedColumns[i] = Boolean.parseBoolean(lc.getChildText("Column" + i));

		XmlBinder.read(e, s);
		return s;
	}

	// GETTERS UND SETTERS:

	public boolean isCommentTextLocked()
	{
		return lockedCommentText;
	}

	public void setCommentTextLocked(boolean commentTextLocked)
	{
		this.lockedCommentText = commentTextLocked;
	}

	public boolean isDayBreakLocked()
	{
		return lockedDayBreak;
	}

	public void setDayBreakLocked(boolean dayBreakLocked)
	{
		this.lockedDayBreak = dayBreakLocked;
	}

	public boolean isExportLocked()
	{
		return lockedExport;
	}

	public void setExportLocked(boolean exportLocked)
	{
		this.lockedExport = exportLocked;
	}

	public boolean isLinkmanagerLocked()
	{
		return lockedLinkmanager;
	}

	public void setLinkmanagerLocked(boolean linkmanagerLocked)
	{
		this.lockedLinkmanager = linkmanagerLocked;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public boolean isPrintLocked()
	{
		return lockedPrint;
	}

	public void setPrintLocked(boolean printLocked)
	{
		this.lockedPrint = printLocked;
	}

	public boolean isScheduleLocked()
	{
		return lockedSchedule;
	}

	public void setScheduleLocked(boolean scheduleLocked)
	{
		this.lockedSchedule = scheduleLocked;
	}
	/**
	 * column must be 0 to 26, or the array access throws.
	 */
	public boolean isColumnLocked(int column)
	{
		return lockedColumns[column];
	}

	/**
	 * Uses the same 0 to 26 range as isColumnLocked. The value goes straight into the public
	 * array, so the next toElement writes it.
	 */
	public void setColumnLocked(int column, boolean locked)
	{
		lockedColumns[column] = locked;
	}
}
