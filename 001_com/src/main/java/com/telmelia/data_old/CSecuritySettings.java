/*
 * Holds one lock flag per column, 27 in all, plus permission flags and a password, and converts
 * them to and from a JDOM Security element. The column flags are written by hand as
 * LockedColumns/ColumnN children. The @SettingKey fields are handed to SettingsXmlHelper together
 * with the element and this object, both when saving and when loading.
 */
package com.telmelia.data_old;

import com.selrenix.tools.settings.xml.SettingKey;
import com.selrenix.tools.settings.xml.SettingsXmlHelper;

import java.io.Serializable;

import org.jdom.Element;

/* Speichert die security-relevanten Einstellungen sowie die gesperrten Spalten.
 */
public class CSecuritySettings implements Serializable {
	
	static final long serialVersionUID = -7410901928876588218L;
	
	/**
	 * Index i maps to the Column<i> child. isSpalte and setSpalte index the array directly, so
	 * only indexes 0 to 26 are valid.
	 */
	public boolean [] spalten = new boolean[27];
	
	@SettingKey(key="Schedule")
	private boolean drehplan = false;
	
	@SettingKey(key="Print")
	private boolean drucken = false;
	
	@SettingKey(key="Export")
	private boolean export = false;

	@SettingKey(key="Linkmanager")
	private boolean linkmanager = false;
	
	@SettingKey(key="CommentText")
	private boolean bannerText = false;
	
	@SettingKey(key="DayBreak")
	private boolean tagteiler = false;
	
	@SettingKey(key="Password")
	private String passwort = "";
	
	public CSecuritySettings() {
		for (int i = 0; i < 27; i++) {
			spalten[i] = false;
		}
	}
	
	/**
	 * Column values are written as "true" or "false" text, which erstelleAusXml reads back with
	 * parseBoolean.
	 */
	public Element speichernAlsXml() {
		Element ele = new Element("Security");
		
		Element ele2 = new Element("LockedColumns");
		for (int i = 0; i < 27; i++) {
			ele2.addContent(new Element("Column" + i).addContent(""+spalten[i]));
		}
		ele.addContent(ele2);
		
		SettingsXmlHelper.save(ele, this);
		
		return ele;
		
	}

	/**
	 * ele must contain LockedColumns; otherwise getChild returns null and the loop throws. A
	 * missing ColumnN child reads as false, since parseBoolean(null) is false.
	 */
	public static CSecuritySettings erstelleAusXml(Element ele) {

		CSecuritySettings cfg = new CSecuritySettings();

		Element ele2 = ele.getChild("LockedColumns");
		
		for (int i = 0; i < 27; i++) {
			cfg.spalten[i] = Boolean.parseBoolean(ele2.getChildText("Column" + i));
		}
		
		SettingsXmlHelper.load(ele, cfg);
		
		return cfg;
	}
	
	public boolean isBannerText() {
		return this.bannerText;
	}
	
	public void setBannerText(boolean d) {
		this.bannerText = d;
	}
	
	public boolean isTagteiler() {
		return tagteiler;
	}

	public void setTagteiler(boolean tagteiler) {
		this.tagteiler = tagteiler;
	}

	public boolean isExport() {
		return export;
	}
	
	public void setExport(boolean b) {
		this.export = b;
	}
	
	public boolean isLinkmanager() {
		return this.linkmanager;
	}
	
	public void setLinkmanager(boolean b) {
		this.linkmanager = b;
	}
	
	public String getPasswort() {
		return passwort;
	}
	
	public void setPasswort(String p) {
		this.passwort = p;
	}
	
	public boolean isDrucken() {
		return drucken;
	}
	
	public void setDrucken(boolean b) {
		this.drucken = b;
	}
	
	public boolean isDrehplan() {
		return drehplan;
	}
	
	public void setDrehplan(boolean d) {
		this.drehplan = d;
	}
	
	public boolean isSpalte(int index) {
		return spalten[index];
	}

	public void setSpalte(int index, boolean b) {
		spalten[index] = b;
	}
}
