/*
 * Holds a time value with either a literal name or a localization key. The static block registers
 * a JSON converter with ObjectCloner once the class loads, and getName picks which of the two
 * names to show.
 */
package com.telmelia.fuzdata.prefs.print;

import com.google.common.base.Strings;
import com.selrenix.serialization.json.JsonConverter;
import com.selrenix.serialization.ObjectCloner;
import com.selrenix.tools.DontObfuscate;
import com.selrenix.rest.i18n.Localizer;

import org.json.JSONException;
import org.json.JSONObject;

public class TimesEntry implements DontObfuscate {
	public String name;
	public String i18nName = null;
	public int time;

	static {
		ObjectCloner.registerConverter(TimesEntry.class, new JsonConverter<TimesEntry>() {
			@Override
			public JSONObject getJSON(TimesEntry object) throws JSONException {
				JSONObject ret = new JSONObject();
				ret.put("name", object.name);
				ret.put("time", object.time);
				ret.put("i18nName", object.i18nName);
				return ret;
			}
	
			@Override
			public TimesEntry getObject(JSONObject jsonObject) throws JSONException {
				TimesEntry timesEntry = new TimesEntry();
				// A missing name or i18nName is read as null, but time is required: getInt throws
				// JSONException when it is absent.
				timesEntry.name = jsonObject.has("name") ? jsonObject.getString("name") : null;
				timesEntry.i18nName = jsonObject.has("i18nName") ? jsonObject.getString("i18nName") : null;
				timesEntry.time = jsonObject.getInt("time");
				return timesEntry;
			}
		});
	}

	public TimesEntry() {}

	public static TimesEntry createWithI18NName(String i18nName, int time){
		TimesEntry timesEntry = new TimesEntry();
		// Leaving name null makes getName fall back to localizing i18nName.
		timesEntry.name = null;
		timesEntry.i18nName = i18nName;
		timesEntry.time = time;
		return timesEntry;
	}

	public TimesEntry(String name, String i18nName, int time) {
		this.name = name;
		this.i18nName = i18nName;
		this.time = time;
	}

	public TimesEntry copy() {
		return (new TimesEntry(name, i18nName, time));
	}
	
	public String getName() {
		// A non-empty literal name wins; with both empty, name is returned unchanged, so the
		// result may be null or empty.
		if(Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(i18nName))
			return Localizer.localize(i18nName);
		else
			return name;
	}

}
