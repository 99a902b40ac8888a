package com.telmelia.prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.prefs.Preferences;

/**
 * Singleton holding a fixed range of boolean check flags.
 * The flag states can be loaded from and saved to a Preferences node,
 * one entry per flag under the key "CF" followed by the flag number.
 */

public class CheckFlags {

	/**
	 * Our single instance
	 */
	private static CheckFlags instance = new CheckFlags();

	/**
	 * Query the singleton instance
	 *
	 * @return the single CheckFlags instance
	 */
	public static CheckFlags getInstance() {
		return instance;
	}

	public static final int FLAG_0 = 10000;
	public static final int FLAG_1 = 10001;
	public static final int FLAG_2 = 10002;
	public static final int FLAG_3 = 10003;
	
	public static final int FIRST_FLAG = FLAG_0;
	public static final int LAST_FLAG = FLAG_3;
	
	private TreeMap<Integer,Boolean> flagStates = new TreeMap <Integer,Boolean> ();
	private TreeSet<Integer> knownFlags = new TreeSet<Integer> ();
	
	/**
	 * Construct a CheckFlags instance with all flags cleared.
	 * Used internally to create the singleton instance
	 */
	public CheckFlags () {
		for (int f = FIRST_FLAG; f <= LAST_FLAG; ++f) {
			flagStates.put(f,false);
		}
		// flags that clearUnrecognized() resets
		knownFlags.add(FLAG_1);
		knownFlags.add(FLAG_2);
	}

	public void setFlag (Integer ifl, boolean value) {
		// Any key is accepted, but load, save and enabledFlags only walk FIRST_FLAG to LAST_FLAG,
		// so other keys are never saved.
		flagStates.put(ifl,value);
	}
	
	public boolean isFlagSet (Integer ifl) {
		// Throws NullPointerException when ifl has no entry, since the null from get cannot unbox.
		return flagStates.get(ifl).booleanValue();
	}
	
	public void clearUnrecognized () {
		for (int f = FIRST_FLAG; f <= LAST_FLAG; ++f) {
			// Only flags in knownFlags are reset; the rest keep their state.
			if (knownFlags.contains(f))
				flagStates.put(f,false);
		}
	}
	
	public List enabledFlags () {
		ArrayList list = new ArrayList ();
		for (int f = FIRST_FLAG; f <= LAST_FLAG; ++f) {
			if (flagStates.get(f).booleanValue()) list.add(Integer.valueOf(f));
		}
		return list;
	}
	
	public void load (Preferences prefs) {
		for (int f = FIRST_FLAG; f <= LAST_FLAG; ++f) {
			// the current state serves as default when no entry is stored
			boolean value = Boolean.valueOf(prefs.get("CF"+f, flagStates.get(Integer.valueOf(f)).toString()));
			flagStates.put(f, Boolean.valueOf(value));
		}

	}
	
	public void save (Preferences prefs) {
		for (int f = FIRST_FLAG; f <= LAST_FLAG; ++f) {
			// Stores "true" or "false" under keys like "CF10002", which load reads back.
			prefs.put("CF"+f, ""+flagStates.get(f));
		}

	}


}
