package com.telmelia.actions;

import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.userprefs.VolatileUserPrefs;
import com.google.common.base.Joiner;
import com.selrenix.gui.dialogs.options.OptionDialog;
import com.selrenix.rest.i18n.M;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.DataActions;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DataContainer;
import com.selrenix.tools.DateActions;

import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentActions {
    static{
        Logger.getLogger(DocumentActions.class.getName())
                .setLevel(Level.ALL);
    }
    /**
     * Only static methods, so no instances are created.
     */
    private DocumentActions(){}

    /**
     * Creates all new elements for a plain .fuz document.
     * Sets up:
     * <ul>
     *     <li>fileVersion</li>
     *     <li>A default link</li>
     *     <li>Prefs, default columns and column prefs</li>
     *     <li>Calendar prefs</li>
     *     <li>Normal board with the column prefs, beginning today</li>
     *     <li>Auto board</li>
     *     <li>Offline file user prefs</li>
     *     <li>Mood prefs</li>
     *     <li>Default print configurations</li>
     *     <li>Caches, see refreshCaches</li>
     * </ul>
     *
     * @return a new FuzDocument
     */
    public static FuzDocument createDocument() {
        FuzDocument doc = new FuzDocument();
        doc.fileVersion = 402;
        doc.content = new DocContent();
        doc.content.linkManager.links.add(new Link());
        doc.content.prefs = PrefsActions.createPrefs(doc);

        CategoryColumn sceneColumn = ColumnActions.createSceneColumn();
        CategoryColumn episodeColumn = ColumnActions.createEpisodeColumn();
        CategoryColumn extrasColumn = ColumnActions.createExtrasColumn();
        boolean isFrance = (Locale.getDefault().getCountry() == Locale.FRANCE.getCountry());
        // Column prefs are set here because the normal board below is built from them.
        doc.content.prefs.columnPrefs = ColumnActions.createColumnPrefs(doc, sceneColumn, episodeColumn, extrasColumn, isFrance);
        doc.content.prefs.calPrefs = CalendarActions.initCalendarPrefs(doc);

        Calendar midnightCal = DateActions.midnightUtc(System.currentTimeMillis());
        DateActions.normalize(midnightCal);

        NormalBoard normBrd = BoardActions.createNormalBoard(doc, doc.content.prefs.columnPrefs);
        // The normal board starts at today's midnight in UTC, normalized, not at the current time.
        normBrd.beginDateMidnightUTC = midnightCal.getTimeInMillis();

        doc.content.boards.add(normBrd);

        DateActions.normalize(DateActions.midnightUtc(System.currentTimeMillis()));
        AutoBoard autoBrd = new AutoBoard();
        // This board's name stays null and only its i18n key is set.
        autoBrd.name = null;
        autoBrd.i18nName = "ChronologischesArrangement";

        doc.content.boards.add(autoBrd);

        // These must be assigned before the cache refresh below, which reads them through
        // offlineFileUserPrefs.
        UserPrefs prefs = UserPrefsActions.createOfflinePrefs(doc);
        doc.content.prefs.offlineFileUserPrefs = prefs;

        // The data list is built only now, after the boards and offline prefs exist, and the
        // caches refreshed next are refreshed only after it.
        doc.clearAndAddAll(DataActions.toDataList((Data) doc));
        doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.fuzWindowPrefs.refreshCaches(doc);
        doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.mainColumnPrefs.refreshCache(doc);
        doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.boneyardColumnPrefs.refreshCache(doc);
        doc.content.prefs.offlineFileUserPrefs.volatileUserPrefs.calendarPrefs.refreshCache(doc);

        doc.content.prefs.moodPrefs = new MoodPrefs();
        PrefsActions.setupMoodPrefs(doc.content.prefs.moodPrefs);
        MoodActions.initMoodPrefs(doc.content.prefs.moodPrefs);

        // Cleared first so that only the default print configurations remain.
        doc.content.prefs.printPrefs.clear();
        doc.content.prefs.printPrefs.addAll(PrintActions.createPrintPrefs(doc, false, false));
        // Rebuilt because mood and print prefs were added after the earlier list was taken.
        doc.clearAndAddAll(DataActions.toDataList((Data) doc));
        doc.refreshCaches();
        return doc;
    }

    /**
     * Binds the parts of the FuzDocument to the managed document and repairs duplicated scene or episode columns
     * in the main and boneyard column prefs. If there are countable columns other than the extras column, pops up a
     * dialog that offers to convert them or to cancel.
     *
     * @param oldContent FuzDocument
     * @param doc Document wrapper
     */
    public static void checkAndConvert(FuzDocument oldContent, ManagedDoc<FuzDocument> doc) {
        doc.bindPart(oldContent.content.linkManager);
        doc.bindPart(oldContent.content.prefs);
        doc.bindPart(oldContent.content);

        // normalize main and boneyard columns
        MainTableTextColumn mainNumberColumn = ColumnActions.createMainTextColumn(oldContent);
        MainTableTextColumn boneyardNumberColumn = ColumnActions.createBoneyardTextColumn(oldContent);

        VolatileUserPrefs volatilePrefs = UserPrefsActions.volatilePrefs(oldContent);
        // Both column prefs get the same two number columns.
        volatilePrefs.mainColumnPrefs.checkAndRepairDuplicateSceneOrEpisodeColumns(mainNumberColumn, boneyardNumberColumn);
        volatilePrefs.boneyardColumnPrefs.checkAndRepairDuplicateSceneOrEpisodeColumns(mainNumberColumn, boneyardNumberColumn);
        // Refreshed after the repair, so the caches reflect the repaired columns before the
        // countable check.
        oldContent.refreshCaches();

        boolean hasCountableNonExtrasColumn = ColumnActions.findCountableColumns(oldContent).stream()
                .anyMatch(col -> col.count && oldContent.content.prefs.columnPrefs.extrasCol != col);

        if( hasCountableNonExtrasColumn ){
            // The unused items are used only to build the dialog message.
            NotesColumnActions.UnusedItems unused = NotesColumnActions.findUnused(doc.getDoc());
            String[] options = new String[]{M.get("Konvertieren"), M.get("Abbrechen")};
            String message = M.get("_StripsEnthaltenZaehlbareElementeDieNichtKomparsenKategorieSindFehler",
                    new Object[]{MessageActions.formatCount(doc.getDoc(), unused.count), Joiner.on("<br>")
                            .join(unused.names)});
            // Cancel is the default option.
            int result = OptionDialog.showOptionDialog(DialogParents.parentFor((DataContainer) doc), message, "", 0,
                    3, null, options, options[1]);

            // Only the first option converts; any other result leaves the document unchanged.
            if( result == 0 ){
                NotesColumnActions.convert(doc);
            }
        }
    }
}
