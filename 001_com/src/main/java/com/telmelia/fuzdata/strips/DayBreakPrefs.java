/*
 * Holds the label and shooting-day numbering options of a day break, with a field-by-field copy
 * and a JSON converter registered with ObjectCloner.
 */
package com.telmelia.fuzdata.strips;

import com.selrenix.serialization.converters.JsonConverter;
import com.selrenix.serialization.ObjectCloner;
import com.selrenix.tools.DontObfuscate;

import org.json.JSONException;
import org.json.JSONObject;

public class DayBreakPrefs implements DontObfuscate
{
	static
	{
		// Registration runs once, when the class is first initialized, so the converter is in
		// place before any instance exists.
		ObjectCloner.register(DayBreakPrefs.class, new JsonConverter<DayBreakPrefs>()
		{
			@Override
			public DayBreakPrefs getObject(JSONObject jso) throws JSONException
			{
				// Each of the six keys is read with a typed getter, which throws JSONException
				// when its key is absent, so stored JSON must contain every key that getJSON
				// writes.
				DayBreakPrefs prefs = new DayBreakPrefs();
				prefs.showShootingDayLabel = jso.getBoolean("showShootingDayLabel");
				prefs.customLabel = jso.getString("customLabel");
				prefs.neverCountAsShootingDay = jso.getBoolean("neverCountAsShootingDay");
				prefs.alwaysCountAsShootingDay = jso.getBoolean("alwaysCountAsShootingDay");
				prefs.setShootingDayNrExplicitely = jso.getBoolean("setShootingDayNrExplicitely");
				prefs.setShootingDayNr = jso.getInt("setShootingDayNr");
				return prefs;
			}

			@Override
			public JSONObject getJSON(DayBreakPrefs prefs) throws JSONException
			{
				// The key names here must stay identical to those read in getObject, or saved
				// prefs can no longer be read back.
				JSONObject jso = new JSONObject();
				jso.put("showShootingDayLabel", prefs.showShootingDayLabel);
				jso.put("customLabel", prefs.customLabel);
				jso.put("neverCountAsShootingDay", prefs.neverCountAsShootingDay);
				jso.put("alwaysCountAsShootingDay", prefs.alwaysCountAsShootingDay);
				jso.put("setShootingDayNrExplicitely", prefs.setShootingDayNrExplicitely);
				jso.put("setShootingDayNr", prefs.setShootingDayNr);
				return jso;
			}
		});
	}

	/**
	 * The defaults are: label shown, empty custom label, no forced counting either way, and
	 * explicit numbering off with a stored value of 1.
	 */
	public boolean showShootingDayLabel = true;
	public String customLabel = "";
	public boolean neverCountAsShootingDay = false;
	public boolean alwaysCountAsShootingDay = false;
	public boolean setShootingDayNrExplicitely = false;
	public int setShootingDayNr = 1;

	public DayBreakPrefs copy()
	{
		// Strings are immutable, so sharing customLabel still leaves the two copies independent.
		DayBreakPrefs copy = new DayBreakPrefs();
		copy.showShootingDayLabel = this.showShootingDayLabel;
		copy.customLabel = this.customLabel;
		copy.neverCountAsShootingDay = this.neverCountAsShootingDay;
		copy.alwaysCountAsShootingDay = this.alwaysCountAsShootingDay;
		copy.setShootingDayNrExplicitely = this.setShootingDayNrExplicitely;
		copy.setShootingDayNr = this.setShootingDayNr;
		return copy;
	}
}
