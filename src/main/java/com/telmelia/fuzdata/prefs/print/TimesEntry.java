/*
 * A time offset in minutes with either a literal name or a translation key, which getDisplayName
 * turns into display text. The class registers a JSON serializer with Cloner in its static
 * initializer, so that happens once when the class is initialized.
 */
package com.telmelia.fuzdata.prefs.print;

import com.google.common.base.Strings;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.json.JsonSerializer;
import com.selrenix.tools.Copyable;

import org.json.JSONException;
import org.json.JSONObject;

public class TimesEntry implements Copyable {

    public String name;
    public String i18nName = null;
    public int time;


    /**
     * Leaves name null so that getDisplayName always falls back to translating i18nName.
     */
    public static TimesEntry of(String i18nName, int timeOffsetInMinutes) {
        TimesEntry te = new TimesEntry();
        te.name = null;
        te.i18nName = i18nName;
        te.time = timeOffsetInMinutes;
        return te;
    }

    public TimesEntry(){}
    public TimesEntry(String name, String i18nName, int timeOffsetInMinutes) {
        this.name = name;
        this.i18nName = i18nName;
        this.time = timeOffsetInMinutes;
    }

    public TimesEntry copy() {
        return new TimesEntry(name, i18nName, time);
    }

    public String getDisplayName() {
        // A non-empty name always wins. The key is translated only when name is null or empty and
        // the key is non-empty; with name "" and i18nName null the result is "".
        return Strings.isNullOrEmpty(name) && ! Strings.isNullOrEmpty(i18nName) ? Translator.translate(i18nName) : name;
    }

    static {
        Cloner.register(TimesEntry.class, new JsonSerializer<TimesEntry>() {
            @Override
            public JSONObject toJson(TimesEntry data) throws JSONException {
                JSONObject obj = new JSONObject();
                // org.json drops a key whose value is null, so a null name or i18nName is simply
                // absent from the JSON.
                obj.put("name", data.name);
                obj.put("time", data.time);
                obj.put("i18nName", data.i18nName);
                return obj;
            }

            @Override
            public TimesEntry fromJson(JSONObject data) throws JSONException {
                TimesEntry entry = new TimesEntry();
                // Absent keys come back as null; time has no such fallback, so getInt throws
                // JSONException when it is missing.
                entry.name = data.has("name") ? data.getString("name") : null;
                entry.i18nName = data.has("i18nName") ? data.getString("i18nName") : null;
                entry.time = data.getInt("time");
                return entry;
            }
        });
    }
}
