package com.telmelia.data_old.print;

import com.telmelia.fuzdata.prefs.print.BigSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import org.jdom.Element;

/**
 * Legacy shooting list settings. They are built on the category settings and applied to a
 * BigSchedulePrintPrefs.
 */
@SuppressWarnings("serial")
public class ShootingListPrefs extends CategoryPrintPrefs implements Serializable {

    public ShootingListPrefs() {
        super();

        setColumnPrinted(20, false);

        // Covers categories 0 to 13. Each one ends with id and name on and count off.
        for ( int cat = 0; cat < 14; cat++ ) {
            getCategorySetting(cat).setPrintId(true);
            getCategorySetting(cat).setPrintCategory(false);
            getCategorySetting(cat).setPrintCount(false);
            getCategorySetting(cat).setPrintName(true);
        }
        // Must stay after the loop, because the loop turns the category off for every category, including
        // 1.
        getCategorySetting(1).setPrintCategory(true);
    }

    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() {
        return Lists.newArrayList((Class<? extends PrintPrefs>[])new Class[] {BigSchedulePrintPrefs.class});
    }

    @Override
    public Element toXml() {
        Element e = super.toXml();
        e.setName("ShootingList");
        return e;
    }

    public static BasePrintPrefs load(Element e, int argFileVersion) {
        ShootingListPrefs einst = new ShootingListPrefs();
        einst.readXml(e,argFileVersion);
        return einst;
    }
}
