/*
 * Label and shooting-day counting settings for a day break. A static block registers a JSON
 * serializer with Cloner when the class is first loaded; it writes and reads all six fields under
 * their field names. copy produces a field-by-field duplicate.
 */
package com.telmelia.fuzdata.strips;

import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.json.JsonSerializer;
import com.selrenix.tools.Copyable;

import org.json.JSONException;
import org.json.JSONObject;

public class DayBreakPrefs implements Copyable {

    public boolean showShootingDayLabel = true;
    public String customLabel = "";

    public boolean neverCountAsShootingDay = false;
    public boolean alwaysCountAsShootingDay = false;
    public boolean setShootingDayNrExplicitely = false;
    public int setShootingDayNr = 1;

    static {
        // Registration runs in the static initializer, so it is in place before any instance is
        // created.
        Cloner.register(DayBreakPrefs.class, new JsonSerializer<DayBreakPrefs>() {
            @Override
            public DayBreakPrefs deserialize(JSONObject data) throws JSONException {
                DayBreakPrefs dbs = new DayBreakPrefs();
                // The org.json getters throw JSONException when a key is missing or has the wrong
                // type, so JSON lacking any of the six fields fails instead of falling back to the
                // defaults.
                dbs.showShootingDayLabel = data.getBoolean("showShootingDayLabel");
                dbs.customLabel = data.getString("customLabel");
                dbs.neverCountAsShootingDay = data.getBoolean("neverCountAsShootingDay");
                dbs.alwaysCountAsShootingDay = data.getBoolean("alwaysCountAsShootingDay");
                dbs.setShootingDayNrExplicitely = data.getBoolean("setShootingDayNrExplicitely");
                dbs.setShootingDayNr = data.getInt("setShootingDayNr");
                return dbs;
            }

            @Override
            public JSONObject serialize(DayBreakPrefs data) throws JSONException {
                // These keys must match those read in deserialize exactly; renaming one side
                // breaks the round trip.
                JSONObject json = new JSONObject();
                json.put("showShootingDayLabel", data.showShootingDayLabel);
                json.put("customLabel", data.customLabel);
                json.put("neverCountAsShootingDay", data.neverCountAsShootingDay);
                json.put("alwaysCountAsShootingDay", data.alwaysCountAsShootingDay);
                json.put("setShootingDayNrExplicitely", data.setShootingDayNrExplicitely);
                json.put("setShootingDayNr", data.setShootingDayNr);
                return json;
            }
        });
    }

    /**
     * Strings are immutable, so sharing customLabel cannot carry later edits between the two
     * objects.
     */
    public DayBreakPrefs copy() {
        DayBreakPrefs dbp = new DayBreakPrefs();
        dbp.showShootingDayLabel = showShootingDayLabel;
        dbp.customLabel = customLabel;
        dbp.neverCountAsShootingDay = neverCountAsShootingDay;
        dbp.alwaysCountAsShootingDay = alwaysCountAsShootingDay;
        dbp.setShootingDayNrExplicitely = setShootingDayNrExplicitely;
        dbp.setShootingDayNr = setShootingDayNr;
        return dbp;
    }
}
