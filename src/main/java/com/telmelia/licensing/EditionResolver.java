package com.telmelia.licensing;

/**
 * Ermittelt die Edition aus dem Praefix eines Lizenzschluessels:
 * TS – Version Standard
 * TP – Version Pro
 * TU – Version Units
 *
 */
public class EditionResolver {

    /**
     * Null, empty or unknown prefixes give NONE_SELECTED. Matching is case-sensitive.
     */
    public static Edition parseEdition(String tick) {
        if (tick != null) {
            if (tick.startsWith("TS")) {
                return Edition.STANDARD;
            }
            if (tick.startsWith("TP")) {
                return Edition.PRO;
            }
            if (tick.startsWith("TU")) {
                return Edition.UNITS;
            }
        }
        return Edition.NONE_SELECTED;
    }
}
