/*
 * Loads an older XML project format into a CProject and converts it into a FuzDocument for the
 * newer data model. The static readers first build contacts, sets, category film objects and
 * scenes, then boards that refer to those scenes. They finish with links and the project, editor,
 * print and security settings. convertToFuz4Project then walks that object graph once to build
 * columns, film objects, contacts, boards and preferences. It records old-to-new correspondences
 * in maps that later steps, such as link mapping, column widths and print conversion, need to be
 * complete. The helper lookups at the end search such a column map by the old column identifier.
 */
package com.telmelia.data_old;

import com.telmelia.XmlFileReader;
import com.telmelia.data_old.editor.CEditorSettings;
import com.telmelia.data_old.print.CPrintSettings;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentActions;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.ShootingRuleActions;
import com.telmelia.actions.CalendarUtils;
import com.telmelia.util.ErrorMessage;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.serialization.DataSerializer;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.DateUtils;
import com.selrenix.ui.dialogs.messages.MessageDialogs;

import java.awt.Window;
import java.io.File;
import java.io.Serializable;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * In-memory form of an old project: fourteen categories of effects objects, the sets, the links,
 * and several settings objects. The boards are transient, so Java serialization does not carry
 * them, while erstelleAusXml and convertToFuz4Project both use them.
 */
public class CProject implements Serializable {
    static final long serialVersionUID = 5948103196282672745L;

    // ################## Fields ###########################
    public CProjectSettings project = new CProjectSettings();
    /**
     * One list per category number 0 to 13, so the loaders and converters can address a category
     * by index. The raw array creation is needed because Java cannot create a generic array
     * directly.
     */
    public ArrayList<CFX>[] cats = //e.g. FX2 -> cats[2]
            new ArrayList[]{new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>(),
                    new ArrayList<CFX>(), new ArrayList<CFX>(), new ArrayList<CFX>()};
    /**
     * Sets are kept apart from cats; the converter treats them as category -1.
     */
    public ArrayList<CSet> sets = new ArrayList<CSet>();
    /**
     * Old link definitions; convertToFuz4Project maps each one to a new Link only when this list
     * is non-empty.
     */
    public ArrayList<CLink> links = new ArrayList<CLink>();
    public CSecuritySettings security = new CSecuritySettings();
    public CEditorSettings editor = new CEditorSettings();
    public CProjectPrintSettings print = new CProjectPrintSettings();

    /**
     * Every board of the project, in file order; each board is converted into its own NormalBoard.
     */
    public transient ArrayList<CBoard> boards = new ArrayList<CBoard>();
    /**
     * The selected board. After loading it is the scenario whose name equals SelectedScenario in
     * the file.
     */
    public transient CBoard actBoard = new CBoard();


    /**
     * Registers the default board so that a fresh project always has exactly one board, and that
     * board is the active one.
     */
    public CProject() {
        boards.add(actBoard);
    }


    //##################### Loading #########################

    public static CProject vonDateiEinlesen(File file) throws DocumentLoadException {
        //Variable Instantiation
        Element root = null;
        CProject erg = null;
        try {
            // Reads the file with format number 5, and the same number is passed to erstelleAusXml
            // below. Any failure is logged and turned into a DocumentLoadException without a cause
            // attached.
            root = XmlFileReader.readXmlFile(DialogOption.documentClass(), file, 5);


        } catch (Exception ex) {
            // The log record keeps the original exception, because the thrown
            // DocumentLoadException carries none.
            Logger.getLogger(CProject.class.getName()).log(Level.SEVERE, "", ex);
            throw new DocumentLoadException();
        }
        try {
            // Parsing is guarded separately, so a structural or conversion error in the XML also
            // becomes a DocumentLoadException. A null result for versions below 4 is returned as
            // is.
            erg = erstelleAusXml(root, 5);
        } catch (Exception ex) {
            Logger.getLogger(CProject.class.getName()).log(Level.SEVERE, "", ex);
            throw new DocumentLoadException();
        }

        return erg;
    }

    /**
     * Rebuilds a project from the root element in dependency order. Contacts come first because
     * sets and effects objects refer to them. Sets and categories come next because scenes, links
     * and project settings refer to them. Scenes come before the scenarios, which are built from
     * the scene list.
     */
    public static CProject erstelleAusXml(Element projekt, int fileFormat) throws DataConversionException {
        // ################### File data ####################
        int version = projekt.getAttribute("Version").getIntValue();
        // Files older than version 4 are not supported, and the caller receives null instead of an
        // exception.
        if (version < 4)
            return null;

        CProject pro = new CProject();

        // ################### Contacts ####################
        Element contacts = projekt.getChild("Contacts");

        // Contacts are kept only in this local list and are never stored on the project; they
        // reach the object graph only through the sets and film objects that refer to them.
        List lContacts = contacts.getChildren("Contact");
        Iterator iContacts = lContacts.iterator();

        ArrayList<CContact> cContacts = new ArrayList<CContact>();
        Element contact;
        while (iContacts.hasNext()) {
            contact = (Element) iContacts.next();
            cContacts.add(CContact.restoreFromXml(contact, fileFormat));
        }

        // ################### FilmObjects ####################
        Element dataFx = projekt.getChild("FilmObjects");

        // ### Sets ###
        Element dataSets = dataFx.getChild("Sets");

        List lSets = dataSets.getChildren("Set");
        Iterator iSets = lSets.iterator();

        CSet set;
        Element xmlset;
        while (iSets.hasNext()) {
            xmlset = (Element) iSets.next();
            // Each set is resolved against the contact list, so a contact reference in a set turns
            // into the shared CContact object.
            set = CSet.erstelleAusXml(xmlset, cContacts);
            pro.sets.add(set);
        }

        // ### Other FX ###
        List lFx;
        Iterator iFx;
        Element categoryK;
        Element xmlCategoryFx;
        // Categories 0 to 13 are stored as child elements Category0 to Category13. The index k is
        // handed to CFX so each object knows its category.
        for (int k = 0; k < 14; k++) {
            categoryK = dataFx.getChild("Category" + k);
            // A missing category element simply leaves that category's list empty.
            if (categoryK != null) {
                lFx = categoryK.getChildren("FilmObject");
                iFx = lFx.iterator();

                CFX fx;
                while (iFx.hasNext()) {
                    xmlCategoryFx = (Element) iFx.next();
                    fx = CFX.erstelleAusXml(xmlCategoryFx, cContacts, k);
                    pro.cats[k].add(fx);
                }
            }
        }



        // ################### Scenes ####################
        Element dataScenes = projekt.getChild("Scenes");

        List lScenes = dataScenes.getChildren("Scene");
        Iterator iScenes = lScenes.iterator();

        CScene scene;
        Element xmlScene;
        ArrayList<CScene> cScenes = new ArrayList<CScene>();
        while (iScenes.hasNext()) {
            xmlScene = (Element) iScenes.next();
            // Scenes are built against the already loaded sets and categories, so their set and
            // effects references point to the same objects as pro.sets and pro.cats.
            scene = CScene.erstelleAusXml(xmlScene, pro.sets, pro.cats);
            cScenes.add(scene);
        }


        // ################### Scenarios ####################
        Date xmlSatzDatum = null;
        // Only in version 4 does the shooting start live in ProjectInfos; it is later copied onto
        // every scenario.
        if (version==4){ //Version 4 stores the shooting start in the project infos
            Element prodInfos = projekt.getChild("ProjectInfos");

            String widerDatum = prodInfos.getChildText("ShootingStartDate");

            xmlSatzDatum = null;

            try {
                xmlSatzDatum = Fuz3Constants.speicherformat.parse(widerDatum);
            } catch (ParseException ex) {

                // On a parse failure an error message is shown and the date stays null, so the
                // scenarios keep whatever start they read themselves.
                new ErrorMessage("Error: Could not parse the ShootingStartDate. Error 95272");


            }
        }
        //######

        Element dataScens = projekt.getChild("Scenarios");
        String ausgewaehltesSzenario = projekt.getChildText("SelectedScenario");
        // Removes the default board added by the constructor, so boards holds only the scenarios
        // from the file.
        pro.boards.clear();
        List lScens = dataScens.getChildren("Scenario");
        Iterator iScens = lScens.iterator();

        CBoard scenario = null;
        Element xmlScenario;
        while (iScens.hasNext()) {
            xmlScenario = (Element) iScens.next();
            // Scenarios get the shared scene list, so one CScene can appear on several boards as
            // the same object.
            scenario = CBoard.restoreFromXML(xmlScenario, cScenes, pro.sets, pro.cats);

            // For a version 4 file with a parsed date, the project-wide date overrides every
            // scenario's start.
            if (version == 4 && xmlSatzDatum!=null) {
                scenario.setShootingStart(xmlSatzDatum);
            }

            pro.boards.add(scenario);

            // If no scenario name matches, actBoard keeps the board made by the constructor.
            if (scenario.getName().equals(ausgewaehltesSzenario)) {
                pro.actBoard = scenario;
            }
        }



        // ################### Links ####################
        Element dataLinks = projekt.getChild("LinkManager");
        // The LinkManager element is optional; without it the links list stays empty.
        if (dataLinks != null) {

            List elementLinks = dataLinks.getChildren("Link");
            Iterator iLinks = elementLinks.iterator();

            CLink link;
            Element xmlLink;
            while (iLinks.hasNext()) {
                xmlLink = (Element) iLinks.next();
                link = CLink.erstelleAusXml(xmlLink, pro.sets, pro.cats);
                pro.links.add(link);
            }
        }


        // ################### Editor ####################
        Element dataProjekt = projekt.getChild("ProjectInfos");
        // Project settings are restored after sets and categories because they receive both
        // collections.
        pro.project = CProjectSettings.restoreFromXML(dataProjekt, pro.sets, pro.cats);

        Element dataEdit = projekt.getChild("EditorSettings");
        pro.editor = CEditorSettings.restoreFromXml(dataEdit, fileFormat);

        Element dataPrint = projekt.getChild("PrintSettings");
        // Print settings receive the file version, unlike the editor settings, which receive the
        // file format number.
        pro.print = CProjectPrintSettings.restoreFromXml(dataPrint, version);

        Element dataSecurity = projekt.getChild("Security");
        pro.security = CSecuritySettings.erstelleAusXml(dataSecurity);


        return pro;
    }

    /**
     * All dates in the conversion are split and cut to midnight in GMT, so day starts and
     * day-break times do not depend on the machine's default zone.
     */
    private static TimeZone GMT = TimeZone.getTimeZone("GMT");

    /**
     * Builds a new FuzDocument from this project in one pass. The window is used only as the
     * parent of the conflict message shown near the end. The document is serialized twice near the
     * end, once before the cache refresh and once after the print preferences are added.
     */
    public FuzDocument convertToFuz4Project(Window window) {
        FuzDocument d = new FuzDocument();
        // The document is marked as file version 402 and uses the local default time zone, which
        // is also used to convert blocking times below.
        d.dontOpenProjectPrefsWindowAfterOpeningDoc=true;
        d.fileVersion = 402;
        d.content=new DocContent();
        d.content.prefs.timeZone = TimeZone.getDefault();
        d.content.prefs.shootingRulesPrefs = ShootingRuleActions.createShootingRulesPrefs();
        d.content.prefs.highlightPrefs = new HighlightPrefs();

        // The identity maps tie old objects to new ones. sceneMap makes a scene shared by several
        // boards convert to a single Scene. contactMap adds a contact to the address book only
        // once. filmObjectMap and columnMap are later used for links, strips, widths and print
        // preferences.
        Map<CScene, Scene> sceneMap = new HashMap<CScene, Scene>();
        Map<CContact, FuzContact> contactMap = new HashMap<CContact, FuzContact>();
        Map<CFilmObject, FilmObject> filmObjectMap = new HashMap<CFilmObject, FilmObject>();
        Map<CMainTableColumn, MainTableColumn> columnMap = new HashMap<CMainTableColumn, MainTableColumn>();
        // Film objects whose blocking times could not be attached because their first contact
        // already has blocking events; they are listed to the user at the end.
        List<FilmObject> conflictingObjects = new ArrayList<FilmObject>();

        //Create MainTableColumns
        ColumnPrefs c = new ColumnPrefs();
        d.content.prefs.columnPrefs = c;

        MainTableTextColumn episode = ColumnOperations.createEpisodeColumn();
        c.columns.add(episode);
        c.episodeColumn = episode;

        MainTableTextColumn id = ColumnOperations.createIdColumn();
        c.columns.add(id);
        c.idColumn = id;
        // The old editor columns are addressed by fixed index: 0 becomes the id column, 2 the
        // script day, 7 the synopsis, 1 the mood, 3 to 5 the countables, and 6 the set column in
        // the category loop.
        columnMap.put(editor.getColumn(0), c.idColumn);

        MainTableTextColumn spieltag = ColumnOperations.createScriptDayColumn();
        c.columns.add(spieltag);
        c.scriptDayColumn = spieltag;
        columnMap.put(editor.getColumn(2), c.scriptDayColumn);

        MainTableTextColumn synopsis = ColumnOperations.createSynopsisColumn();
        c.columns.add(synopsis);
        c.synopsisColumn = synopsis;
        columnMap.put(editor.getColumn(7), c.synopsisColumn);

        EnumColumn mood = ColumnOperations.createMoodColumn();
        c.columns.add(mood);
        c.moodColumn = mood;
        columnMap.put(editor.getColumn(1), c.moodColumn);

        // Shot, cancelled, info and remarks columns are new and get no entry in columnMap.
        c.shotColumn = ColumnOperations.createShotColumn();
        c.columns.add(c.shotColumn);

        c.cancelledColumn = ColumnOperations.createCancelledColumn();
        c.columns.add(c.cancelledColumn);

        /*Add Info Column*/
        c.columns.add(ColumnOperations.createInfoColumn());

        c.prestopCtbl = ColumnOperations.createPrestopColumn();
        c.columns.add(c.prestopCtbl);
        columnMap.put(editor.getColumn(3), c.prestopCtbl);

        c.pagesCtbl = ColumnOperations.createPagesColumn();
        c.columns.add(c.pagesCtbl);
        columnMap.put(editor.getColumn(4), c.pagesCtbl);

        c.durationCtbl = ColumnOperations.createDurationColumn();
        c.columns.add(c.durationCtbl);
        columnMap.put(editor.getColumn(5), c.durationCtbl);

        c.columns.add(ColumnOperations.createRemarksColumn());

        CategoryColumn cats;

        /*Category to Column*/
        for (int k = -1; k < 14; k++) {
            ArrayList<? extends CFilmObject> catsFilmObj;

            // Index -1 stands for the sets, and 0 to 13 for the categories in cats; each pass
            // creates one category column together with its film objects.
            if (k == -1)
                catsFilmObj = sets;
            else catsFilmObj = this.cats[k];

            // Sets, team, extras and roles columns are also stored on ColumnPrefs so later code
            // can reach them directly; the set and extras columns are read back for set prefixes
            // and extras counts.
            switch (k) {
                case -1:
                    c.setCol = ColumnOperations.createSetColumn();
                    cats = c.setCol;
                    break;
                case 12:
                    c.teamCol = ColumnOperations.createTeamColumn();
                    cats = c.teamCol;
                    break;

                // Category 13 becomes a generic effects column under the i18n name Units.
                case 13:
                    cats = ColumnOperations.createFxColumn();
                    cats.name = null;
                    cats.i18nName = "Units";
                    break;
                case 1:
                    c.extrasCol = ColumnOperations.createExtrasColumn("gentleman");
                    cats = c.extrasCol;
                    break;
                case 0:
                    c.rolesCol = ColumnOperations.createRolesColumn();
                    cats = c.rolesCol;
                    break;
                case 2:
                    cats = ColumnOperations.createCategoryColumn2();
                    break;
                case 3:
                    cats = ColumnOperations.createCategoryColumn3();
                    break;

                case 4:
                    cats = ColumnOperations.createCategoryColumn4();
                    break;
                case 5:
                    cats = ColumnOperations.createCategoryColumn5();
                    break;
                case 6:
                    cats = ColumnOperations.createCategoryColumn6();
                    break;
                case 7:
                    cats = ColumnOperations.createCategoryColumn7();
                    break;
                case 8:
                    cats = ColumnOperations.createCategoryColumn8();
                    break;
                case 9:
                    cats = ColumnOperations.createCategoryColumn9();
                    break;
                case 10:
                    cats = ColumnOperations.createCategoryColumn10();
                    break;
                case 11:
                    cats = ColumnOperations.createCategoryColumn11();
                    break;

                default:
                    cats = ColumnOperations.createFxColumn();
                    cats.name = "Column " + k;
                    cats.i18nName = null;
            }

            // Every category column gets a fresh Category, whose items list later receives the
            // converted film objects.
            cats.cat = new Category();

            cats.notesColumns.clear();
            d.content.prefs.columnPrefs.columns.add(cats);

            // Every category gets one notes column; each film object's old notes are stored under
            // that column.
            CategoryTextColumn notesCol = new CategoryTextColumn();
            notesCol.name = null;
            notesCol.i18nName = "Notizen";

            cats.notesColumns.add(notesCol);

            cats.timeEntries.entries.clear();

            // Sets have no call times, so only the real categories take them from the callsheet
            // settings.
            if (k >= 0) {
                /*translate obsolete call times*/
                for (CTimetableObject ct : print.getCallsheetSetting().getZeitplanALFuerFX(k)) {
                    // The old lead time in minutes is stored negated as an offset; a lead of 30
                    // minutes becomes -30.
                    cats.timeEntries.entries.add(new TimesEntry(ct.getName(), null, -1 * ct.getVorlaufInMinuten()));
                }
            }

            //Searches for corresponding old column
            CMainTableColumn oldColumn = null;

            // The set column is taken by fixed index 6, while the other categories are found by
            // the identifier 8 + k.
            if (k == -1) {
                //Exception for Set Column
                oldColumn = editor.getColumn(6);
            } else {
                // Scans all 27 old columns; if several have the same identifier, the last one
                // found wins. For example, category 2 looks for identifier 10.
                for (int columnIndex = 0; columnIndex < 27; columnIndex++) {
                    if (editor.getColumn(columnIndex).getIdentifier() == 8 + k) {
                        oldColumn = editor.getColumn(columnIndex);
                    }
                }

            }

            // Every category must have an old column, because the displayed columns and print
            // settings are later resolved through columnMap.
            if (oldColumn == null) {
                throw new IllegalStateException("Old Column not found!");
            }

            columnMap.put(oldColumn, cats);

            //add Film Objects to Category Column
            for (CFilmObject f : catsFilmObj) {
                // One FilmObject per old object. It is registered in filmObjectMap before any
                // strip is built, since addFilmObjectsToStrip and the link mapping read that map.
                FilmObject p2 = new FilmObject();
                filmObjectMap.put(f, p2);

                //Add Name
                p2.name = toFuz4String(f.getName());

                if (f instanceof CFX) {
                    // Only CFX objects carry an id, which becomes the prefix; sets are numbered
                    // separately further down.
                    p2.prefix = toFuz4String(((CFX) f).getId());
                }

                //Add Notizen
                if (f.getNotizen() != null) {
                    String notizen = toFuz4String(f.getNotizen());

                    // Notes that are empty after trimming are not stored.
                    if (!notizen.isEmpty()) {
                        p2.notes.put(notesCol, notizen);
                    }
                }

                //Add Contact 1
                if (f.getK1() != null) {
                    //convert contact
                    FuzContact fuzK1;

                    // A contact shared by several objects is converted and added to the address
                    // book once. Each object that uses it adds its category to the contact again.
                    if (contactMap.containsKey(f.getK1())) {
                        fuzK1 = contactMap.get(f.getK1());
                    } else {
                        fuzK1 = f.getK1().convertToFuz4Contact();
                        contactMap.put(f.getK1(), fuzK1);

                        d.content.addressBook.items.add(fuzK1);
                    }

                    p2.c1 = fuzK1;

                    // Only the first contact is marked sensitive; the second contact keeps its
                    // default.
                    p2.c1.sensitive = true;

                    fuzK1.categoriesOrAdminItem.add(cats);
                }

                //Add Contact 2
                if (f.getK2() != null) {
                    //convert contact
                    FuzContact fuzK2;

                    if (contactMap.containsKey(f.getK2())) {
                        fuzK2 = contactMap.get(f.getK2());
                    } else {
                        fuzK2 = f.getK2().convertToFuz4Contact();
                        contactMap.put(f.getK2(), fuzK2);

                        d.content.addressBook.items.add(fuzK2);
                    }

                    p2.c2 = fuzK2;

                    fuzK2.categoriesOrAdminItem.add(cats);
                }

                //convert blocking times

                List<MfEvent> blockingEvents = f.convertBlockingTimesToFuz4(d.content.prefs.timeZone);

                // Blocking times are attached only to the first contact. Without a first contact,
                // they are dropped.
                if (!blockingEvents.isEmpty()) {
                    if (p2.c1 != null) {
                        // If an earlier object sharing this contact already supplied blocking
                        // events, this object's events are not merged; the object is recorded as a
                        // conflict instead.
                        if (!p2.c1.blockingTimes.events.isEmpty()) {
                            conflictingObjects.add(p2);
                        } else {
                            // Each event is pointed at the contact's calendar before it is added,
                            // so events and calendar refer to each other.
                            for (MfEvent m : blockingEvents) {
                                m.calendar = p2.c1.blockingTimes;
                            }

                            p2.c1.blockingTimes.events.addAll(blockingEvents);
                        }
                    }

                }
                //set as element of category
                cats.cat.items.add(p2);
            }
        }

        //creating zSpalten
        for (int i2 = 0; i2 < 5; i2++) {
            // Old columns 22 to 26 become five free text columns. They get no names here; their
            // names are set in the column-name pass below.
            CMainTableColumn oc = editor.getColumn(22 + i2);
            MainTableTextColumn zSpalte = new MainTableTextColumn();

            columnMap.put(oc, zSpalte);
            c.columns.add(zSpalte);
        }

        //Conversion boards and scenes

        for (CBoard b : boards) {
            // Each old board becomes a NormalBoard with its own boneyard and a single UnitBoard
            // for unit 0, which receives all strips in order.
            NormalBoard nb = new NormalBoard();

            nb.boneyard = new Boneyard(nb);

            UnitBoard ub = new UnitBoard();

            d.content.boards.add(nb);

            ub.unit = 0;
            ub.normalBoard = nb;

            nb.unitBoards.add(ub);

            nb.name = toFuz4String(b.getName());
            nb.i18nName = null;

            //find first date
            Calendar cal = DateUtils.createCalendar(b.getShootingStart().getTime(), GMT);
            // The board begins at midnight of the shooting start date, computed in GMT.
            DateUtils.clearTimeOfDay(cal);

            nb.beginDateMidnightUTC = DateUtils.toMidnightUtc(cal.getTimeInMillis(), GMT, DateUtils.DAY_START_MODE);;

            // While walking the rows, shootingStarted waits for the next day break, lastDayBreak
            // takes the end flag, and day counts the day breaks seen so far.
            boolean shootingStarted = false;
            DayBreak lastDayBreak = null;
            int day = 0;

            //Iterate over scenes
            for (int i = 0; i < b.size(); i++) {
                CScene scene = b.get(i);

                // A shooting-start row moves the board's begin date by the number of day breaks
                // passed so far. For example, after two day breaks the shooting day is moved two
                // days later, and the next day break is marked as the shooting start.
                if (scene.isDrehbeginn()) {
                    nb.beginDateMidnightUTC = DateUtils.startShootingDay(nb.beginDateMidnightUTC, day);

                    shootingStarted = true;
                } else if (scene.isTagteiler()) {
                    //Anlage neuen Tagteilers
                    DayBreak db = new DayBreak();

                    // Only the first day break after a shooting-start row gets the flag, because
                    // the flag is reset right away.
                    if (shootingStarted) {
                        db.isShootingStart = true;
                        shootingStarted = false;
                    }

                    lastDayBreak = db;

                    //Konvertierung Text
                    if (!scene.isAutoText()) {
                        // An automatic label is left unset, so only rows with custom text keep a
                        // label.
                        db.prefs.customLabel = toFuz4String(scene.getTagteilerText());
                    }

                    // Counted before the time is read, so day always matches the number of day
                    // breaks added so far.
                    day++;
                    //Anfangszeitpunkt
                    if (scene.getZeitpunkt() != null) {
                        // Hour and minute are read in GMT, the same zone used for the board start.
                        Calendar cal2 = DateUtils.createCalendar(scene.getZeitpunkt().getTime(), GMT);

                        db.startTimeHours = cal2.get(Calendar.HOUR_OF_DAY);
                        db.startTimeMinutes = cal2.get(Calendar.MINUTE);
                        db.startTimeSet = true;
                    }

                    ub.strips.add(db);
                } else if (scene.isLeerzeile()) {
                    // A blank row becomes a comment strip that keeps its title, its printable
                    // flag, its duration and its film objects.
                    Comment comment = new Comment();

                    comment.title = toFuz4String(scene.getTagteilerText());
                    comment.printable = scene.isSichtbar();

                    if (scene.getDauer() > 0) {
                        comment.countables.put(c.durationCtbl, scene.getDauer());
                    }
                    //Gruppen und FO-Verbindungen
                    addFilmObjectsToStrip(scene, comment, filmObjectMap);

                    ub.strips.add(comment);
                } else if (scene.isDrehende()) {
                    // The end flag goes on the most recent day break of the current board, so a
                    // shooting-end row before any day-break row in that board is ignored.
                    if (lastDayBreak != null) {
                        lastDayBreak.isShootingEnd = true;
                    }
                } else if (scene.isBild()) {
                    Scene s;

                    // A scene already converted for an earlier board is reused as it is, so its
                    // columns are filled only the first time.
                    if (sceneMap.containsKey(scene)) {
                        s = sceneMap.get(scene);
                    } else {
                        s = new Scene();
                        sceneMap.put(scene, s);

                        s.textCols.put(c.idColumn, toFuz4String(scene.nr));
                        if (!scene.getSpieltag().isEmpty())
                            s.textCols.put(c.scriptDayColumn, toFuz4String(scene.getSpieltag()));
                        if (!scene.getSynopsis().isEmpty())
                            s.textCols.put(c.synopsisColumn, toFuz4String(scene.getSynopsis()));
                        if (scene.getVorstopp() > 0)
                            s.countables.put(c.prestopCtbl, scene.getVorstopp());
                        // Pages are stored as whole eighths. For example, 1.5 pages / 0.125 = 12
                        // and 0.3 pages rounds to 2.
                        if (scene.getSeiten() > 0)
                            s.countables.put(c.pagesCtbl, (int) Math.round(scene.getSeiten() / 0.125));
                        if (scene.getDauer() > 0)
                            s.countables.put(c.durationCtbl, scene.getDauer());

                        // The mood is copied as an index into the mood column's sixteen values set
                        // up below.
                        s.enumColumns.put(c.moodColumn, scene.getStimmung());

                        CSet cSet = scene.getMotiv();

                        // The set is added first, ahead of the category objects added by
                        // addFilmObjectsToStrip.
                        if (cSet != null) {
                            FilmObject setMotiv = filmObjectMap.get(cSet);
                            s.filmobjects.add(setMotiv);
                        }

                        addFilmObjectsToStrip(scene, s, filmObjectMap);

                        //z Spalten
                        for (int i2 = 0; i2 < 5; i2++) {
                            // Each non-empty free text is stored under the new column that
                            // columnMap holds for old column 22 + i2.
                            String zText = toFuz4String(scene.getZSpalte(i2));

                            if (!zText.isEmpty()) {
                                CMainTableColumn c2 = editor.getColumn(22 + i2);
                                MainTableTextColumn mainC = (MainTableTextColumn) columnMap.get(c2);
                                s.textCols.put(mainC, zText);
                            }
                        }
                    }

                    // The shared Scene is added to the unit board on every board where it appears.
                    ub.strips.add(s);
                }

            }
        }

        //Add to FuzDoc
        d.content.scenesList.scenes.addAll(sceneMap.values());

        //add chronological arrangenment
        AutoBoard autoBoard = BoardUtils.createAutoBoard(c);
        // The chronological arrangement has no literal name, only an i18n key.
        autoBoard.name = null;
        autoBoard.i18nName = "ChronologischesArrangement";

        d.content.boards.add(autoBoard);

        d.content.prefs.moodPrefs = new MoodPrefs();

        DocumentActions.initMoodPrefs(d.content.prefs.moodPrefs);

        List<String> i18nNames = new ArrayList<String>();
        i18nNames.add("InnenTag");
        i18nNames.add("InnenNacht");
        i18nNames.add("InnenMorgen");
        i18nNames.add("InnenDaemmerung");
        i18nNames.add("InnenAbend");
        i18nNames.add("AussenTag");
        i18nNames.add("AussenNacht");
        i18nNames.add("AussenMorgen");
        i18nNames.add("AussenDaemmerung");
        i18nNames.add("AussenAbend");
        i18nNames.add("InnenAussenTag");
        i18nNames.add("InnenAussenNacht");
        i18nNames.add("InnenAussenMorgen");
        i18nNames.add("InnenAussenDaemmerung");
        i18nNames.add("InnenAussenAbend");
        i18nNames.add("UnbelegteStimmung");

        // The sixteen moods take their colors from the old styles. The i18n list above gives the
        // default name for the same index.
        for (int moodNr = 0; moodNr < 16; moodNr++) {
            CStyle s = project.getStimmungStyle(moodNr);

            d.content.prefs.moodPrefs.bg[moodNr] = s.getHg();
            d.content.prefs.moodPrefs.fg[moodNr] = s.getVg();

            String n = i18nNames.get(moodNr);

            //If moodNr has overwritten name?!
            if (project.getUeberschriebeneStrings().containsKey("Mood" + moodNr)) {
                String ueberschrieben = project.getUeberschriebeneStrings().get("Mood" + moodNr);

                // An overridden mood name is stored as a literal value; otherwise the value is
                // null and only the i18n key names the mood.
                c.moodColumn.values.set(moodNr, ueberschrieben);
                c.moodColumn.i18nValues.set(moodNr, n);
            } else {
                c.moodColumn.values.set(moodNr, null);
                c.moodColumn.i18nValues.set(moodNr, n);
            }

        }

        d.content.prefs.moodPrefs.bgComment = project.getLeerzeileStyle().getHg();
        d.content.prefs.moodPrefs.fgComment = project.getLeerzeileStyle().getVg();

        d.content.prefs.moodPrefs.bgDayBreak = project.getTagteilerStyle().getHg();
        d.content.prefs.moodPrefs.fgDayBreak = project.getTagteilerStyle().getVg();

        //Set comment types to same as normal comments
        for (int i = 0; i < 10; i++) {
            // All ten comment types take the colors of ordinary comments.
            d.content.prefs.projectPrefs.commentTypeFgColors[i] = d.content.prefs.moodPrefs.fgComment;
            d.content.prefs.projectPrefs.commentTypeBgColors[i] = d.content.prefs.moodPrefs.bgComment;
        }

        //fill projectPrefs
        d.content.prefs.projectPrefs.version = toFuz4String(project.getVersion());
        // Text fields are trimmed, and toFuz4String requires them to be non-null.
        d.content.prefs.projectPrefs.title = toFuz4String(project.getProdTitel());
        d.content.prefs.projectPrefs.prodNr = toFuz4String(project.getProdNr());
        d.content.prefs.projectPrefs.longitude = project.getKoordinatenOrt().getLongitude();
        d.content.prefs.projectPrefs.latitude = project.getKoordinatenOrt().getLatitude();

        String prod = toFuz4String(project.getProd());

        // The production text is parsed into a contact. An empty text or a null parse result
        // leaves production unset.
        if (!prod.isEmpty()) {
            FuzContact prodKontakt = FuzContact.buildFromParagraph(prod, true);

            if (prodKontakt != null) {
                prodKontakt.categoriesOrAdminItem.add(d.content.prefs.rightPrefs.adminProtectableItem);

                d.content.prefs.projectPrefs.production = prodKontakt;
                d.content.addressBook.items.add(prodKontakt);
            }
        }

        String prodBa = toFuz4String(project.getProdBueroAdresse());

        // The production office is handled like the production: it is marked as an admin-protected
        // item and added to the address book.
        if (!prodBa.isEmpty()) {
            FuzContact prodBaKontakt = FuzContact.buildFromParagraph(prodBa, true);

            if (prodBaKontakt != null) {
                d.content.prefs.projectPrefs.productionOffice = prodBaKontakt;
                prodBaKontakt.categoriesOrAdminItem.add(d.content.prefs.rightPrefs.adminProtectableItem);

                d.content.addressBook.items.add(prodBaKontakt);
            }
        }

        //column names
        for (int w = 0; w < 27; w++) {
            // Only old columns that have a mapped new column are renamed; the others are skipped.
            CMainTableColumn oc = editor.getColumn(w);

            MainTableColumn ncol = columnMap.getOrDefault(oc, null);

            if (ncol != null) {
                // Free text columns are named from the Notizen message plus 1 to 5; old column 22
                // becomes number 1.
                if (w >= 22) {
                    ncol.name = Messages.getMessage("Notizen") + (w - 22 + 1);
                    ncol.i18nName = null;
                }

                // A user-overridden old column name takes precedence over the generated name.
                if (project.getUeberschriebeneStrings().containsKey("ColumnName" + w)) {
                    ncol.name = toFuz4String(project.getUeberschriebeneStrings().get("ColumnName" + w));
                    ncol.i18nName = null;
                }

            }
        }

        //assure names are unique
        Set<String> names = new HashSet<String>();

        // Runs in column order, so the first column keeps a name and later duplicates get
        // numbered. For example, two columns named Notes become Notes and Notes2, and a third
        // becomes Notes3. Blank names first become the NeuesElement message.
        for (MainTableColumn mtc : c.columns) {
            if (mtc.getName().trim().isEmpty()) {
                mtc.name = Messages.getMessage("NeuesElement");
            }

            int hintNr = 2;
            String newName = mtc.getName();

            while (names.contains(newName)) {
                newName = mtc.getName() + hintNr;
                hintNr++;
            }

            mtc.name = newName;
            // The i18n name is cleared on every column, so the literal unique name is the one
            // kept.
            mtc.i18nName = null;

            names.add(newName);
        }

        // Calendar preferences are created after the columns and boards are in place, since they
        // are built from the document.
        d.content.prefs.calPrefs = CalendarUtils.createCalPrefs(d);

        // A single default link is added here. It remains only if the old project has no links.
        d.content.linkManager.links.add(new Link());

        UserPrefs offlinePrefs = DocumentPrefsHelper.createOfflineUserPrefs(d);

        d.content.prefs.offlineFileUserPrefs = offlinePrefs;

        //series mode
        d.content.prefs.unitPrefs.seriesMode = false;

        //shooting day count
        d.content.prefs.unitPrefs.shootingDayCountMode = UnitPrefs.ShootingDayCountMode.TOGETHER;

        //main table columns
        offlinePrefs.volatileUserPrefs.mainColumnPrefs.columns.clear();
        offlinePrefs.volatileUserPrefs.mainColumnPrefs.columnWidths.clear();

        // Rebuilds the visible column order and the widths from the old editor. Every displayed
        // old column must be in columnMap, or the conversion stops.
        for (int i = 0; i < editor.getDisplayedColumnCount(); i++) {
            CMainTableColumn outOld = editor.getDisplayedColumn(i);

            MainTableColumn newC = columnMap.get(outOld);
            if (newC == null) {
                throw new IllegalStateException("Column not be found in new columns!");
            }

            offlinePrefs.volatileUserPrefs.mainColumnPrefs.columns.add(newC.getId());

            //set width
            offlinePrefs.volatileUserPrefs.mainColumnPrefs.columnWidths.put(newC.getId(), outOld.getWidth());

        }

        //map link manager if not default
        if (!links.isEmpty()) {
            // The default link is removed before the old links are converted.
            d.content.linkManager.links.clear();

            for (CLink clink : links) {
                Link newLink = new Link();

                CFilmObject anchor = clink.getWennFilmObjekt();

                if (anchor != null) {
                    // The anchor is mapped through filmObjectMap; an anchor that is not in the map
                    // becomes null.
                    newLink.anchor = filmObjectMap.get(anchor);
                }

                for (CFilmObject f : clink.getDannFilmObjekte()) {
                    if (f != null) {
                        FilmObject f2 = filmObjectMap.get(f);

                        // Null or unmapped target objects are left out of the link.
                        if (f2 != null) {
                            newLink.elements.add(f2);
                        }
                    }
                }

                d.content.linkManager.links.add(newLink);
            }
        }

        //assign prefixes to sets
        int nextPrefix = 1000;
        // Sets are numbered in category order from 1000, so the first set gets prefix 1000 and the
        // second 1001.
        for (FilmObject s : d.content.prefs.columnPrefs.setCol.cat.getFilmObjectsOnly()) {
            s.prefix = "" + nextPrefix;
            nextPrefix++;
        }

        //find 'XX Name' extras
        for (FilmObject e : d.content.prefs.columnPrefs.extrasCol.cat.getFilmObjectsOnly()) {
            // Errors for a single extra are swallowed, so one bad name does not stop the
            // conversion.
            try {
                if (!Strings.isNullOrEmpty(e.name)) {
                    // The name must be one to three digits, a space and at least one more
                    // character; "12 Soldiers" gives count 12 and name Soldiers.
                    Pattern p = Pattern.compile("(\\d{1,3}) (.{1,})");
                    Matcher m = p.matcher(e.name);

                    // The count is always in range for an int because it has at most three digits.
                    if (m.matches()) {
                        int count = Integer.parseInt(m.group(1));
                        String name = m.group(2).trim();

                        // A count of 0, as in "0 Soldiers", leaves the name and strip counts
                        // unchanged.
                        if (count > 0 && name.length() > 0) {
                            //replace name
                            for (NormalBoard nbr : Iterables.filter(d.content.boards, NormalBoard.class)) {
                                for (UnitBoard ub : nbr.unitBoards) {
                                    for (FilmObjectStrip strip : Iterables.filter(ub.strips, FilmObjectStrip.class)) {
                                        // Every strip on every unit board that contains the extra
                                        // gets its count, replacing any count set earlier.
                                        if (strip.filmobjects.contains(e)) {
                                            //add to count
                                            strip.filmObjectCount.put(e, count);
                                        }
                                    }
                                }
                            }

                            // The count prefix is removed from the name only after all strips hold
                            // the count.
                            e.name = name;
                        }
                    }
                }
            } catch (Exception e2) {

            }

        }

        // Conflicting objects are joined by the helper with HTML line breaks, inserted into the
        // localized message and shown to the user.
        if(!conflictingObjects.isEmpty()){
            String joinedNames=CategoryActions2.joinWrapped(conflictingObjects, 10, "<br/>");

            MessageDialogs.showMessage(window, MessageFormat.format(Messages.getMessage("_FilmobjekteXHabenGleichenKontaktAberUnterschiedlicheSperrzeiten"), joinedNames), "", 1);
        }

        // The first serialization runs before the caches below are refreshed from the document.
        d.clearAndAddAll(DataSerializer.serialize((Data) d));

        // The view settings are copied after the refresh, from the old editor flags.
        d.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.refreshCaches(d);

        d.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.showBlockedElementsInDayBreaks = editor.isShowBlockedDaysInDayBreak();
        d.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.showConflicts = editor.isShowBlockingTimeConflicts();
        d.content.prefs.offlineFileUserPrefs.volatileUserPrefs.mainColumnPrefs.refreshCache(d);
        d.content.prefs.offlineFileUserPrefs.volatileUserPrefs.boneyardColumnPrefs.refreshCache(d);
        d.content.prefs.offlineFileUserPrefs.volatileUserPrefs.calendarPrefs.refreshCache(d);

        d.content.prefs.printPrefs.clear();
        // The default print preferences are created first, and the converted old print settings
        // are appended after them.
        d.content.prefs.printPrefs.addAll(PrintPrefsActions.createPrintPrefs(d, true, false));

        //add print prefs
        for(CPrintSettings ps: this.print.getAllSettings()){
            // The conversion uses the finished columnMap and filmObjectMap to resolve columns and
            // film objects.
            List printPrefs=ps.convertToFuz4Print(d, columnMap, filmObjectMap);

            d.content.prefs.printPrefs.addAll(printPrefs);
        }

        // Serialized again so the final state includes the print preferences added after the first
        // serialization.
        d.clearAndAddAll(DataSerializer.serialize((Data) d));

        return d;
    }

    /**
     * Adds to a strip the converted objects of all fourteen categories of the old scene. Sets are
     * not added here; the caller adds the set itself for scenes. Every object must already be in
     * filmObjectMap.
     */
    private static void addFilmObjectsToStrip(CScene scene, FilmObjectStrip target,
                                              Map<CFilmObject, FilmObject> filmObjectMap) {
        // matches() requires the whole name to match, so this reads "25 Passers-by" as count 25
        // and name Passers-by.
        Pattern fsCountPattern = Pattern.compile("(\\d{1,3}) (.*?)");

        for (int k = 0; k < 14; k++) {
            for (CFX fx : scene.itsFXList[k]) {
                // The lookup relies on the category loop having registered every CFX that a scene
                // uses.
                FilmObject targetFo = filmObjectMap.get(fx);

                target.filmobjects.add(targetFo);

                // Only category 1, the extras, gets counts read from the name.
                if (k == 1) {
                    //parse leading count of extras
                    Matcher m = fsCountPattern.matcher(targetFo.name);

                    if (m.matches()) {
                        String countStr = m.group(1).trim();
                        String name = m.group(2).trim();

                        try {
                            int count = Integer.parseInt(countStr);

                            // A name with nothing after the number, such as "5 " once trimmed,
                            // gets no count.
                            if (!name.isEmpty()) {
                                target.filmObjectCount.put(targetFo, count);
                            }
                        } catch (NumberFormatException e) {
                            //do nothing
                        }

                    }
                }
            }
        }
    }

    /**
     * Trims leading and trailing whitespace; a null argument throws a NullPointerException.
     */
    public static String toFuz4String(String s) {
        //Removes whitespaces from beginning and end
        return s.trim();
    }

    /**
     * Returns the new column whose old column has the given identifier. If several match, which
     * one is returned depends on the map's iteration order.
     */
    public static MainTableColumn findColumnWithOldId(int identifier,
                                                      Map<CMainTableColumn, MainTableColumn> columnMap) {
        for (Map.Entry<CMainTableColumn, MainTableColumn> czs : columnMap.entrySet()) {
            if (czs.getKey().getIdentifier() == identifier) {
                return czs.getValue();
            }
        }

        return null;
    }

    /**
     * Same search as findColumnWithOldId, but returns the old column itself.
     */
    public static CMainTableColumn findOldColumnWithOldId(int identifier,
                                                          Map<CMainTableColumn, MainTableColumn> columnMap) {
        for (CMainTableColumn czs : columnMap.keySet()) {
            if (czs.getIdentifier() == identifier) {
                return czs;
            }
        }

        return null;
    }

    /**
     * Finds the category column that was made from old category k.
     */
    public static CategoryColumn findCategoryWithOldFX(int k, Map<CMainTableColumn, MainTableColumn> columnMap) {
        int identifier;

        // The same identifier scheme as the conversion: -1 for the sets gives 6, and category 2
        // gives 10.
        if (k == -1) {
            identifier = 6;
        } else {
            identifier = 8 + k;
        }

        // Entries whose new column is not a CategoryColumn are skipped.
        for (Map.Entry<CMainTableColumn, MainTableColumn> czs : columnMap.entrySet()) {
            if (czs.getValue() instanceof CategoryColumn) {
                if (czs.getKey().getIdentifier() == identifier) {
                    return (CategoryColumn) czs.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Finds the old column that has the identifier of category k, using the same scheme, but
     * without requiring a category column on the new side.
     */
    public static CMainTableColumn findOldCategoryWithOldFX(int k, Map<CMainTableColumn, MainTableColumn> columnMap) {
        int identifier;

        if (k == -1) {
            identifier = 6;
        } else {
            identifier = 8 + k;
        }

        for (CMainTableColumn czs : columnMap.keySet()) {
            if (czs.getIdentifier() == identifier) {
                return czs;
            }
        }

        return null;
    }

}
