/*
 * Names of three icons, kept in public static fields that are not final.
 */
package com.telmelia.gui.iconpicker;

/** Hält Icon-Namen. */
public class IconNames {
    
    public static String ICON_SHOT = "shot";
    public static String ICON_CANCELED = "canceled";
    public static String ICON_STAR = "star";

}
