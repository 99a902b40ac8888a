/*
 * Holds the legacy call sheet print options and moves them three ways: into a JDOM element, back
 * out of one, and into a new CallSheetPrintPrefs. The constructor fills defaults for category
 * indexes 0 to 13, covering the per-category rule lists and timetable flags, and also fills the
 * working-time rules. fromElement builds such a default instance and then overwrites it from XML.
 * Fields marked @XmlField carry XML names. The rule lists, timetable flags and working times are
 * not marked, so toXml and fromElement write and read them by hand, and the two must agree on
 * element names. applyToPrefs copies the options across after the base class has applied its own.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CallsheetRule;
import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.LegacyProject;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.google.common.collect.Lists;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CallSheetPrintSettings extends CategoryPrintPrefs implements Serializable {
    /**
     * Only DISTRIBUTION_TYPE_0 changes behaviour in the shown code: applyToPrefs turns the mailing
     * list off for it, and any other value, including the default 1, turns it on.
     */
    public static final int DISTRIBUTION_TYPE_0 = 0, DISTRIBUTION_TYPE_1 = 1, DISTRIBUTION_TYPE_2 = 2,
            DISTRIBUTION_TYPE_3 = 3;
    @XmlField(name = "VerteilerArt")
    private int distributionType = DISTRIBUTION_TYPE_1;
    @XmlField(name = "StandardVerteiler")
    private String standardDistribution = "";
    @XmlField(name = "ProductionOffice")
    private boolean productionOffice = true;
    @XmlField(name = "ProductionTitle")
    private boolean productionTitle = true;
    @XmlField(name = "HeadTeam")
    private boolean headTeam = true;
    @XmlField(name = "SetAddresses")
    private boolean setAddresses = true;
    @XmlField(name = "Sun")
    private boolean sun = true;
    @XmlField(name = "PrintWorkingTimes")
    private boolean printWorkingTimes = true;
    private List<CallsheetRule> workingTimes = new ArrayList<>();
    @XmlField(name = "PrintBlockingTimeConflicts")
    private boolean printBlockingTimeConflicts = true;
    @XmlField(name = "PrintMoodColors")
    private boolean printMoodColors = true;
    @XmlField(name = "PrintComments")
    private boolean printComments = true;
    @XmlField(name = "PrintScenes")
    private boolean printScenes = true;
    @XmlField(name = "PrintShootingTimeForScenes")
    private boolean printShootingTimeForScenes = false;
    @XmlField(name = "PrintSetContacts")
    private boolean printSetContacts = true;
    /**
     * One rule list per category index 0 to 13, written under CallsheetRules; the constructor and
     * fromElement each put a new list into every slot.
     */
    private ArrayList<CallsheetRule>[] categoryRules = (ArrayList<CallsheetRule>[]) new ArrayList[]{
            new ArrayList<>(), new ArrayList<>(0), new ArrayList<>(0),
            new ArrayList<>(0), new ArrayList<>(0), new ArrayList<>(0),
            new ArrayList<>(0), new ArrayList<>(0), new ArrayList<>(0),
            new ArrayList<>(0), new ArrayList<>(0), new ArrayList<>(0),
            new ArrayList<>(0), new ArrayList<>(0)};
    /**
     * Index i says whether category i gets a times table; applyToPrefs maps i to a category
     * column, and toXml stores each flag as text under PrintTimetables.
     */
    private boolean[] timetableFlags = new boolean[14];
    @XmlField(name = "CallsheetForNextDay")
    private boolean nextDayCallsheet = true;
    @XmlField(name = "TimeTables")
    private boolean timeTables = true;

    //Constructor
    public CallSheetPrintSettings() {
        // The bound 14 must match the lengths of categoryRules and timetableFlags. Within 0 to 13,
        // the category name ends up printed for every category except 0.
        for (int category = 0; category < 14; category++) {
            getCategorySetting(category).setPrintId(false);
            // Only category 1 prints a count, and it is also the only category whose name is not
            // printed.
            getCategorySetting(category).setPrintCount(category == 1);
            getCategorySetting(category).setPrintCategory(category > 0 && category != 21);
            getCategorySetting(category).setPrintName(category != 1);

            // Each slot gets a fresh list here, so the lists built in the field initializer are
            // replaced.
            categoryRules[category] = new ArrayList<>();
            // Category 0 gets five rules, category 1 the last four of those, and every other
            // category a single rule with offset 30.
            if (category == 0 || category == 1) {
                if (category == 0)
                    categoryRules[category].add(new CallsheetRule(Translator.translate("Abholung"), 120));
                categoryRules[category].add(new CallsheetRule(Translator.translate("Ankunft"), 60));
                categoryRules[category].add(new CallsheetRule(Translator.translate("Kostuem"), 60));
                categoryRules[category].add(new CallsheetRule(Translator.translate("Maske"), 30));
                categoryRules[category].add(new CallsheetRule(Translator.translate("Drehfertig"), 0));
            } else categoryRules[category].add(new CallsheetRule(Translator.translate("Ankunft"), 30));
            // Every category but 12 and 13 starts with a times table, so 12 of the 14 flags start
            // true.
            timetableFlags[category] = (category != 12 && category != 13);
        }

        // Default working-time rules in display order; applyToPrefs negates each offset, so 45
        // here becomes -45 in the new prefs.
        workingTimes.add(new CallsheetRule(Translator.translate("Regie"), 45));
        workingTimes.add(new CallsheetRule(Translator.translate("Kamera"), 45));
        workingTimes.add(new CallsheetRule(Translator.translate("AL"), 90));
        workingTimes.add(new CallsheetRule(Translator.translate("Licht"), 90));
        workingTimes.add(new CallsheetRule(Translator.translate("Maske"), 90));
        workingTimes.add(new CallsheetRule(Translator.translate("Kostuem"), 90));
        workingTimes.add(new CallsheetRule(Translator.translate("Ton"), 30));
        workingTimes.add(new CallsheetRule(Translator.translate("Catering"), 90));
        workingTimes.add(new CallsheetRule(Translator.translate("DrehbeginnFuerArbeitszeiten"), 0));
        // The only negative default; after the sign flip in applyToPrefs it becomes 300.
        workingTimes.add(new CallsheetRule(Translator.translate("Mittagspause"), -300));
        // Column index 20 starts unprinted; LegendPrintSettings turns off both 20 and 21.
        setColumnPrinted(20, false);
    }

    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() {
        // A new single-element list on each call; applyToPrefs casts its prefs argument to this
        // class, so any other PrintPrefs type fails with ClassCastException.
        return Lists.newArrayList(CallSheetPrintPrefs.class);
    }

    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs,
                             Map<TableColumn, MainTableColumn> oldAndNewColumns,
                             Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
        // Base-class settings are applied before the call-sheet fields below.
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);

        CallSheetPrintPrefs callSheetPrefs = (CallSheetPrintPrefs) prefs;
        callSheetPrefs.productionAndOffice = productionOffice;
        // Types 1, 2 and 3 give true, and only 0 gives false.
        callSheetPrefs.mailingList = distributionType != DISTRIBUTION_TYPE_0;
        callSheetPrefs.printHeadsOfDeps = headTeam;
        callSheetPrefs.locationsContact1 = setAddresses;
        callSheetPrefs.locationsContact2 = printSetContacts;
        callSheetPrefs.sunTimes = sun;
        callSheetPrefs.workingTimes = printWorkingTimes;
        // Clearing first keeps repeated calls from piling up duplicate entries; the list is
        // rebuilt from workingTimes in the same order.
        callSheetPrefs.workingTimesList.entries.clear();
        // old offsets count before shooting start, new entries use the opposite sign
        workingTimes.forEach(obj -> callSheetPrefs.workingTimesList.entries.add(
                new TimesEntry(obj.getName(), null, -1 * obj.getOffset())));
        callSheetPrefs.moodColorsForFilmobjectStrips = printMoodColors;
        callSheetPrefs.comments = printComments;
        callSheetPrefs.scheduledScenes = printScenes;
        callSheetPrefs.nextDayCallSheet = nextDayCallsheet;
        callSheetPrefs.timesForCategories = timeTables;
        // Cleared for the same reason, then refilled in category order.
        callSheetPrefs.timesTables.clear();
        for (int i = 0; i < timetableFlags.length; i++) {
            // A category whose column lookup returns null is skipped even when flagged, so with
            // the defaults at most 12 columns are added.
            CategoryColumn newColumn = LegacyProject.findCategoryColumn(i, oldAndNewColumns);
            if (timetableFlags[i] && newColumn != null)
                callSheetPrefs.timesTables.add(newColumn);
        }
    }

    /**
     * The base class element, named "Callsheet", with the rules, timetable flags and working times
     * that fromElement reads.
     */
    @Override
    public Element toXml() {
        Element self = super.toXml();
        // The element is renamed to Callsheet whatever name the base class gave it.
        self.setName("Callsheet");
        Element callsheetRuleRoot = new Element("CallsheetRules");
        // Every category writes a CategoryN child, empty if it has no rules, because fromElement
        // reads all 14 without checking.
        for (int category = 0; category < 14; category++) {
            Element categoryChild = new Element("Category" + category);
            for (CallsheetRule rule : categoryRules[category])
                categoryChild.addContent(rule.toXml());
            callsheetRuleRoot.addContent(categoryChild);
        }
        self.addContent(callsheetRuleRoot);

        Element timetableRoot = new Element("PrintTimetables");
        for (int category = 0; category < 14; category++)
            timetableRoot.addContent(new Element("Category" + category).addContent(timetableFlags[category] + ""));
        self.addContent(timetableRoot);

        Element workingTimesChild = new Element("WorkingTimes");
        for (CallsheetRule rule : workingTimes)
            workingTimesChild.addContent(rule.toXml());
        self.addContent(workingTimesChild);
        return self;
    }

    public static BasePrintPrefs fromElement(Element el, int version) {
        // Constructing first gives defaults for everything the XML does not overwrite.
        CallSheetPrintSettings printSet = new CallSheetPrintSettings();
        // version is used only by readXml here.
        printSet.readXml(el, version);

        // Drops the constructor's default rules, so a stored empty CategoryN stays empty instead
        // of falling back to defaults.
        for (int category = 0; category < 14; category++)
            printSet.categoryRules[category] = new ArrayList<>();
        // CallsheetRules and every Category0 to Category13 child must exist; getChild returns null
        // for a missing one, and the chained call then throws NullPointerException.
        Element callsheetRuleRoot = el.getChild("CallsheetRules");
        for (int category = 0; category < 14; category++) {
            List<Element> ruleChildren = callsheetRuleRoot.getChild("Category" + category)
                    .getChildren("CallsheetRule");
            for (Element child : ruleChildren) {
                printSet.categoryRules[category].add(CallsheetRule.fromXml(child));
            }
        }

        Element timetableRoot = el.getChild("PrintTimetables");
        for (int category = 0; category < 14; category++)
            printSet.setTimetableFlag(category, Boolean.parseBoolean(timetableRoot.getChildText("Category" + category)));

        // Replaces the ten default working times, so only the stored rules remain; the
        // WorkingTimes element must be present.
        printSet.workingTimes = new ArrayList<>();
        List<Element> workingTimesChild = el.getChild("WorkingTimes").getChildren("CallsheetRule");
        for (Element child : workingTimesChild)
            printSet.workingTimes.add(CallsheetRule.fromXml(child));

        return printSet;
    }

    public int getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(int distributionType) {
        this.distributionType = distributionType;
    }

    public String getStandardDistribution() {
        return standardDistribution;
    }

    public void setStandardDistribution(String standardDistribution) {
        this.standardDistribution = standardDistribution;
    }

    public boolean getProductionOffice() {
        return productionOffice;
    }

    public void setProductionOffice(boolean productionOffice) {
        this.productionOffice = productionOffice;
    }

    public boolean getProductionTitle() {
        return productionTitle;
    }

    public void setProductionTitle(boolean productionTitle) {
        this.productionTitle = productionTitle;
    }

    public boolean getHeadTeam() {
        return headTeam;
    }

    public void setHeadTeam(boolean headTeam) {
        this.headTeam = headTeam;
    }

    public boolean getSetAddresses() {
        return setAddresses;
    }

    public void setSetAddresses(boolean setAddresses) {
        this.setAddresses = setAddresses;
    }

    public boolean getSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean getPrintWorkingTimes() {
        return printWorkingTimes;
    }

    public void setPrintWorkingTimes(boolean printWorkingTimes) {
        this.printWorkingTimes = printWorkingTimes;
    }

    public boolean getPrintBlockingTimeConflicts() {
        return printBlockingTimeConflicts;
    }

    public void setPrintBlockingTimeConflicts(boolean printBlockingTimeConflicts) {
        this.printBlockingTimeConflicts = printBlockingTimeConflicts;
    }

    public boolean getPrintMoodColors() {
        return printMoodColors;
    }

    public void setPrintMoodColors(boolean printMoodColors) {
        this.printMoodColors = printMoodColors;
    }

    public boolean getPrintComments() {
        return printComments;
    }

    public void setPrintComments(boolean printComments) {
        this.printComments = printComments;
    }

    public boolean getPrintScenes() {
        return printScenes;
    }

    public void setPrintScenes(boolean printScenes) {
        this.printScenes = printScenes;
    }

    public boolean getPrintShootingTimeForScenes() {
        return printShootingTimeForScenes;
    }

    public void setPrintShootingTimeForScenes(boolean printShootingTimeForScenes) {
        this.printShootingTimeForScenes = printShootingTimeForScenes;
    }

    public boolean getPrintSetContacts() {
        return printSetContacts;
    }

    public void setPrintSetContacts(boolean printSetContacts) {
        this.printSetContacts = printSetContacts;
    }

    public boolean getNextDayCallsheet() {
        return nextDayCallsheet;
    }

    public void setNextDayCallsheet(boolean nextDayCallsheet) {
        this.nextDayCallsheet = nextDayCallsheet;
    }

    public boolean getTimeTables() {
        return timeTables;
    }

    public void setTimeTables(boolean timeTables) {
        this.timeTables = timeTables;
    }

    /**
     * category must be 0 to 13, otherwise ArrayIndexOutOfBoundsException.
     */
    public boolean getTimetableFlag(int category) {
        return timetableFlags[category];
    }

    public void setTimetableFlag(int category, boolean flag) {
        timetableFlags[category] = flag;
    }

    /**
     * Returns the live list, so changes made by the caller alter what toXml and applyToPrefs use.
     */
    public List<CallsheetRule> getWorkingTimes() {
        return workingTimes;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setWorkingTimes(List<CallsheetRule> workingTimes) {
        this.workingTimes = workingTimes;
    }

    /**
     * Returns the live list for category 0 to 13; an index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public ArrayList<CallsheetRule> getCategoryRules(int category) {
        return categoryRules[category];
    }

    /**
     * Puts the caller's list into the slot; toXml iterates it, so it must not be null.
     */
    public void setCategoryRules(int category, ArrayList<CallsheetRule> categoryRules) {
        this.categoryRules[category] = categoryRules;
    }


}
