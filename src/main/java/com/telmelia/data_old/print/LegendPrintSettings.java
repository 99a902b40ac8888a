/*
 * Holds the legacy legend print options: it turns off column indexes 20 and 21 by default, names
 * its element Legend on write, and on read builds a default instance that readXml then fills. It
 * maps only to LegendPrintPrefs.
 */
package com.telmelia.data_old.print;

import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.List;

import org.jdom.Element;

public class LegendPrintSettings extends BasePrintPrefs implements Serializable {

    @XmlField(name = "PrintCast")
    private boolean printCast = false;

    public LegendPrintSettings() {
        setColumnPrinted(20, false);
        setColumnPrinted(21, false);
    }

    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() {
        return Lists.newArrayList(LegendPrintPrefs.class);
    }

    @Override
    public Element toXml() {
        Element self = super.toXml();
        self.setName("Legend");
        return self;
    }

    /**
     * Constructor defaults stay in place for anything readXml does not set.
     */
    public static BasePrintPrefs fromElement(Element el, int version) {
        LegendPrintSettings printSet = new LegendPrintSettings();
        printSet.readXml(el, version);
        return printSet;
    }

    public boolean getPrintCast() {
        return printCast;
    }

    public void setPrintCast(boolean printCast) {
        this.printCast = printCast;
    }
}
