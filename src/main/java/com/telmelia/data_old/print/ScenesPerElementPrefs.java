/*
 * Holds the older-format print settings for the scenes-per-element printout and carries them into
 * the newer settings model. A new instance gets its defaults from the base constructor, the two
 * field initializers and the constructor body. load then has readXml fill that instance from an
 * XML element. toXml writes it back under the element name ScenesPerElement. applyToPrefs runs the
 * base transfer onto a ScenesPerElementPrintPrefs target.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

@SuppressWarnings("serial")
public class ScenesPerElementPrefs extends BasePrintPrefs implements Serializable {

    public ScenesPerElementPrefs() {
        super();
        // Runs after super(), so it overrides whatever the base constructor chose for column index
        // 6 and leaves that column unprinted by default.
        setColumnPrinted(6, false);
    }

    @XmlField(name="DruckeStimmungen")
    private boolean printMoods = false;

    @XmlField(name="OnlyInShootingPeriod")
    private boolean onlyInShootingPeriod = false;

    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() {
        // Names the single newer settings class these settings correspond to, and applyToPrefs
        // expects a target of exactly that class.
        return Lists.newArrayList((Class<? extends PrintPrefs>[])new Class[] {ScenesPerElementPrintPrefs.class});
    }

    @Override
    public Element toXml() {
        Element e = super.toXml();
        e.setName("ScenesPerElement");
        return e;
    }

    public static BasePrintPrefs load(Element e, int argFileVersion) {
        ScenesPerElementPrefs einst = new ScenesPerElementPrefs();
        einst.readXml(e,argFileVersion);
        return einst;
    }

    public boolean getPrintMoods() {
        return printMoods;
    }

    public void setPrintMoods(boolean printMoods) {
        this.printMoods = printMoods;
    }

    public boolean getOnlyInShootingPeriod() {
        return onlyInShootingPeriod;
    }

    public void setOnlyInShootingPeriod(boolean onlyInShootingPeriod) {
        this.onlyInShootingPeriod = onlyInShootingPeriod;
    }


    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs,
                             Map<TableColumn, MainTableColumn> oldAndNewColumns,
                             Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);
        // The cast throws ClassCastException if the caller passes prefs of any other class, and by
        // then the base transfer above has already run.
        ScenesPerElementPrintPrefs spepp = (ScenesPerElementPrintPrefs) prefs;
    }
}
