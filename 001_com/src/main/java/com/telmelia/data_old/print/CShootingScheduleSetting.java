/*
 * Shooting-schedule print settings built on the category settings, converted to
 * BigSchedulePrintPrefs and written as an element named "ShootingList". The constructor switches
 * off base column 20 and sets all 14 categories to print prefix and category name, without item
 * name or item count. Category 1 then also prints item names. The static factory restores a fresh
 * instance from a stored element.
 */
package com.telmelia.data_old.print;

import com.telmelia.CategoryPrintOptions;
import com.telmelia.fuzdata.prefs.print.BigSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import org.jdom.Element;

public class CShootingScheduleSetting extends CPrintSettingsWithCategories implements Serializable {

    // KONSTRUKTOREN //
    public CShootingScheduleSetting() {
        // Runs after the category array is filled by the superclass constructor, so the loop below
        // can change the existing objects.
        this.setDruckeSpalte(20, false);
        for (int i = 0; i < 14; i++) {
            getKategorieEinstellungen(i).setPrintPrefix(true);
            getKategorieEinstellungen(i).setPrintName(false);
            getKategorieEinstellungen(i).setPrintItemCount(false);
            getKategorieEinstellungen(i).setPrintCategoryName(true);
        }
        // The getter returns the stored object, so this call changes slot 1 directly; if a stored
        // CategorySettings block is restored later, it replaces all 14 slots, including this one.
        CategoryPrintOptions castCopy = getKategorieEinstellungen(1);
        castCopy.setPrintName(true);
    }

    @Override
    public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
        return Lists.newArrayList(BigSchedulePrintPrefs.class);
    }

    @Override
    public Element getXmlElement() {
        Element printSettings = super.getXmlElement();
        // Renames the element after the superclass has added the category block.
        printSettings.setName("ShootingList");
        return printSettings;
    }

    public static CPrintSettings getDruckEinstellungenFromXML(Element printSettingsElement, int version) {
        CShootingScheduleSetting printSettings = new CShootingScheduleSetting();
        printSettings.restoreSettingsFromXmlElement(printSettingsElement, version);
        return printSettings;
    }

}
