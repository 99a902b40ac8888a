/*
 * Holds on/off flags for the feature numbers 10000 to 10003 in one shared instance and persists
 * them through java.util.prefs. The constructor starts every number at false. The loops in
 * resetNonPersistent, getEnabledFeatures, load and save walk only firstFeatureNr..lastFeatureNr.
 */
package com.telmelia.customfeatures;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.prefs.Preferences;

public class CustomFeatures {

    private static CustomFeatures instance = new CustomFeatures();

    public static CustomFeatures getInstance() {
        return instance;
    }

    public static int featureOne = 10_000;
    public static final int featureTwo = 10_001;
    public static final int featureThree = 10_002;
    public static int featureFour = 10_003;
    public static final int firstFeatureNr = 10_000;
    public static final int lastFeatureNr = 10_003;


    private TreeMap<Integer, Boolean> featureStates = new TreeMap<>();
    private TreeSet<Integer> persistentFeatures = new TreeSet<>();

    public CustomFeatures()
    {
        // all features are disabled by default
        for (int featureNr = CustomFeatures.firstFeatureNr; featureNr <= CustomFeatures.lastFeatureNr; featureNr ++) {
            featureStates.put(featureNr, false);
        }

        // features that resetNonPersistent() sets back to false
        persistentFeatures.add(featureTwo);
        persistentFeatures.add(featureThree);
    }

    public void setFeature(Integer feature, boolean value) {
        featureStates.put(feature, value);
    }

    public boolean isFeatureEnabled(Integer feature) {
        // Unboxes the map value, so a number outside 10000..10003 that was never passed to
        // setFeature yields null and throws NullPointerException.
        return featureStates.get(feature);
    }

    public void resetNonPersistent() {
        for (int featureNr = CustomFeatures.firstFeatureNr; featureNr <= CustomFeatures.lastFeatureNr; featureNr ++) {
            // Clears exactly the numbers held in persistentFeatures, so after this call 10001 and
            // 10002 are false and 10000 and 10003 keep their state.
            if(persistentFeatures.contains(featureNr)) {
                featureStates.put(featureNr, false);
            }
        }
    }

    /**
     * Returns enabled numbers in ascending order, e.g. [10001, 10003] when only those two are set.
     */
    public List getEnabledFeatures() {
        List<Integer> list = new ArrayList<>();
        for (int featureNr = CustomFeatures.firstFeatureNr; featureNr <= CustomFeatures.lastFeatureNr; featureNr ++) {
            if(featureStates.get(featureNr)) {
                list.add(featureNr);
            }
        }
        return list;
    }

    public void load(Preferences prefs){
        for (int featureNr = CustomFeatures.firstFeatureNr; featureNr <= CustomFeatures.lastFeatureNr; featureNr ++) {
            // Falls back to the current value when key CFnnnn is absent; Boolean.valueOf yields
            // true only for "true" in any case, so a stored "yes" loads as false.
            featureStates.put(featureNr, Boolean.valueOf(prefs.get("CF" + featureNr, featureStates.get(featureNr).toString())));
        }
    }

    public void save(Preferences prefs){
        for (int featureNr = CustomFeatures.firstFeatureNr; featureNr <= CustomFeatures.lastFeatureNr; featureNr ++) {
            // Writes "true" or "false" under the same CFnnnn keys that load reads.
            prefs.put("CF" + featureNr, "" + featureStates.get(featureNr));
        }
    }

}
