/*
 * Project-wide preferences: title, production data, logos, location, temperature unit, default
 * start time and the comment type tables. On load, setData rebuilds all comment type arrays with
 * defaults if any of them is missing.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.actions.CommentTypeActions;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.media.DataImage;
import com.selrenix.rest.doccontroller.annotations.SerializedPrefs;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;

@SerializedPrefs
public class ProjectPrefs extends AutoSeriFuzData {
	
	static public String LOGO_SMALL_FN = "logoSmall";
	static public String LOGO_BIG_FN = "logoBig";

	public String title;

	public String prodNr;

	public String version;

	public DataImage logoSmall;

	public DataImage logoBig;

	public boolean customLocation;

	public float latitude;

	public float longitude;
	
	public TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;

	public FuzContact production;

	public FuzContact productionOffice;

	public boolean setDefaultStartTime = false;

	public int defaultStartTimeMinutes = 0;

	public int defaultStartTimeHours = 0;

	/**
	 * Each comment type array has ten slots; setData recreates all eight at that size when it
	 * rebuilds them.
	 */
	public String[] commentTypeNames = new String[10];
	
	public String[] commentTypeI18NNames = new String[10];

	public Color[] commentTypeFgColors = new Color[10];

	public Color[] commentTypeBgColors = new Color[10];

	public boolean[] commentTypeUsedInDOOD = new boolean[10];

	public String[] commentTypeAccountPrefixInDOOD = new String[10];

	public String[] commentTypeAccountNameInDOOD = new String[10];
	
	public String[] commentTypeAccountI18NNameInDOOD = new String[10];

	@Override
	public void setData(HashMap<String, Object> data, int version) {
		super.setData(data, version);
		if (commentTypeNames == null || commentTypeI18NNames == null
				|| commentTypeBgColors == null || commentTypeFgColors == null
				|| commentTypeUsedInDOOD == null
				|| commentTypeAccountPrefixInDOOD == null
				|| commentTypeAccountNameInDOOD == null
				|| commentTypeAccountI18NNameInDOOD == null) {
			commentTypeNames = new String[10];
			commentTypeI18NNames = new String[10];
			commentTypeFgColors = new Color[10];
			commentTypeBgColors = new Color[10];
			// Comment types are initialised once the name and color arrays exist, but before the
			// DOOD arrays are replaced. setDefaultNames runs last, after all eight arrays are
			// in place.
			CommentTypeActions.setDefaultColors(this);
			commentTypeUsedInDOOD = new boolean[10];
			Arrays.fill(commentTypeUsedInDOOD, false);
			commentTypeAccountPrefixInDOOD = new String[10];
			commentTypeAccountNameInDOOD = new String[10];
			commentTypeAccountI18NNameInDOOD = new String[10];
			CommentTypeActions.setDefaultNames(this);
		}
	}
}
