/*
 * Holds the settings for printing a call sheet: which sections appear, which category columns get
 * time tables, the heads of departments, a working-times list and four layout templates.
 * setToDefaults fills these from the document and must run before copy, returnAllContainedFuzDatas
 * or getLayoutsToWarnIfSelectedColumnNotPresent, because those dereference the layout fields
 * without null checks. copy moves the values onto the instance built by super.copy,
 * transferToNewDocument remaps column and film-object references into another document, and
 * datasWillBeDeleted prunes references to deleted data. getUnitBoardsToPrint picks the unit boards
 * of the document's normal board that pass the unit filter and have items scheduled on dayMUTC.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesListParent;
import com.telmelia.fuzdata.prefs.print.layout.CommentLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.CallSheetHeaderLayoutTemplate;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.print.templates.CallSheetTemplates;
import com.telmelia.print.PrintDestination;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.localization.DE;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.SerializationUtils;
import com.selrenix.tools.ui.icons.Icon2;
import com.selrenix.tools.CollectionUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallSheetPrintPrefs extends PrintPrefsWithCategories implements TimesListParent {
   /**
    * Day passed to BoardUtils.getScheduledItems when choosing unit boards; setToDefaults leaves it
    * untouched, so it must be set separately.
    */
   public long dayMUTC;

   public boolean mailingList;
   public boolean splitMailingListForUnits;
   public boolean productionAndOffice;

   public boolean locationsContact1;

   public boolean workingTimes;


   public boolean workingTimesHorizontally = false;

   /**
    * Registered in returnAllContainedFuzDatas; setToDefaults replaces its entries with eight
    * defaults.
    */
   public TimesList workingTimesList = new TimesList();



   public boolean sunTimes;

   public boolean printHeadsOfDeps;
   /**
    * Each entry must be a CategoryItem, since transferToNewDocument casts every element to that
    * type.
    */
   public Set<FilmObject> headsOfDeps = new HashSet<FilmObject>();

   public boolean scheduledScenes;
   public boolean moodColorsForFilmobjectStrips;
   public boolean comments;

   public boolean timesForCategories;
   /**
    * Category columns that get a times table; by default the common start-time column, the
    * optional one if present, and all category columns.
    */
   public Set<CategoryColumn> timesTables = new HashSet<CategoryColumn>();

   /**
    * By default holds only the common start-time column; setData restores an empty set if loading
    * left it null.
    */
   public Set<CategoryColumn> printSheetsInTimeTables = new HashSet<CategoryColumn>();


      public boolean nextDayCallSheet;

      public boolean nextDayCallSheetAsText = false;

      public boolean locationsContact2;

      // assigned in setToDefaults
      public CallSheetHeaderLayoutTemplate callSheetHeaderLayout;
      public SceneLayoutTemplate scenesLayout;
      public CommentLayoutTemplate commentsLayout;
      public UnitBreakLayoutTemplate unitBreaksLayout;

      @Override
      public void setData (HashMap<String, Object> prefs, int version) {
         // super.setData fills the fields from the saved map first, so the null guard below sees
         // the loaded value.
         super.setData (prefs, version);

         // may be missing in older saved data
         if (printSheetsInTimeTables == null) {
            printSheetsInTimeTables = new HashSet<CategoryColumn> ();
         }
      }

      @Override
      public PrintPrefs copy (FuzDocument copyArgs) {
         // The cast requires super.copy to return an instance of this class; otherwise it throws
         // ClassCastException.
         CallSheetPrintPrefs copy = (CallSheetPrintPrefs) super.copy (copyArgs);

         copy.dayMUTC = dayMUTC;

         copy.mailingList = mailingList;
         copy.splitMailingListForUnits = splitMailingListForUnits;
         copy.productionAndOffice = productionAndOffice;
         copy.locationsContact1 = locationsContact1;

         copy.workingTimes = workingTimes;
         copy.workingTimesHorizontally = workingTimesHorizontally;
         copy.sunTimes = sunTimes;

         copy.printHeadsOfDeps = printHeadsOfDeps;
         copy.scheduledScenes = scheduledScenes;
         copy.moodColorsForFilmobjectStrips = moodColorsForFilmobjectStrips;
         copy.comments = comments;

         copy.nextDayCallSheet = nextDayCallSheet;
         copy.nextDayCallSheetAsText = nextDayCallSheetAsText;

         copy.workingTimesList = workingTimesList.copy ();

         copy.timesForCategories = timesForCategories;
         // Entries are added into the sets the copy already holds; the column objects themselves
         // are shared, not duplicated.
         copy.timesTables.addAll (timesTables);
         copy.printSheetsInTimeTables.addAll (printSheetsInTimeTables);
         copy.locationsContact2 = locationsContact2;

         // Throws NullPointerException if a layout field was never assigned, for example when
         // setToDefaults has not run.
         copy.callSheetHeaderLayout = (CallSheetHeaderLayoutTemplate) callSheetHeaderLayout.copy ();
         copy.scenesLayout = (SceneLayoutTemplate) scenesLayout.copy ();
         copy.commentsLayout = (CommentLayoutTemplate) commentsLayout.copy ();
         copy.unitBreaksLayout = (UnitBreakLayoutTemplate) unitBreaksLayout.copy ();

         // Cleared first so entries already in the copy's set do not survive alongside the
         // original's.
         copy.headsOfDeps.clear ();
         copy.headsOfDeps.addAll (headsOfDeps);

         return copy;
      }


      @Override
      public void transferToNewDocument (FuzDocument from, FuzDocument to, SerializationContext cc, Set<FuzData> missing) {
         super.transferToNewDocument (from, to, cc, missing);

         // Each column set is replaced by the result of transferColumnsToNewDoc for the target
         // document, which also receives the missing set.
         timesTables = transferColumnsToNewDoc (to, timesTables, missing);
         printSheetsInTimeTables = transferColumnsToNewDoc (to, printSheetsInTimeTables, missing);

         // Snapshot needed because the set is emptied and refilled while the old entries are still
         // being read.
         List<FilmObject> originalHeadOfDeps = new ArrayList<FilmObject> (headsOfDeps);
         headsOfDeps.clear ();
         for (FilmObject filmobj : originalHeadOfDeps) {
            // Two lookups in the target document: the item's column, then a film object by that
            // column's name, the item name and prefix. If either returns null, the old object goes
            // into missing and is dropped from headsOfDeps.
            CategoryColumn colRef = CategoryActions2.findColumnForItem ((CategoryItem) filmobj, (DocumentData) to);
            if (colRef != null) {
               FilmObject find = CategoryActions2.findFilmObject (to, colRef.name, filmobj.name, filmobj.prefix);

               if (find != null) {
                  headsOfDeps.add (find);
               } else {
                  missing.add (filmobj);
               }

            } else {
               missing.add (filmobj);
            }


         }
      }


      @Override
      public void setToDefaults (FuzDocument document, PrintPrefs parent) {
         super.setToDefaults (document, parent);

         // name is cleared so the localized key identifies these prefs.
         i18nName = "DeutscheDispo";
         name = null;
         printType = PrintType.OTHER;
         preferredDestination = PrintDestination.EXPORT;

         showHeader = false;
         showFooter = false;

         mailingList = true;
         splitMailingListForUnits = true;
         productionAndOffice = true;
         locationsContact1 = true;
         workingTimes = true;
         workingTimesHorizontally = false;
         sunTimes = true;
         printHeadsOfDeps = true;
         highlightElements = false;
         scheduledScenes = true;
         moodColorsForFilmobjectStrips = true;
         comments = true;
         nextDayCallSheet = true;
         nextDayCallSheetAsText = false;

         workingTimesList.entries.clear ();
         // Each entry pairs a localization key with a signed offset; these eight replace whatever
         // the list held before.
         workingTimesList.entries.add (TimesEntry.createWithI18NName ("Regie", -45));
         workingTimesList.entries.add (TimesEntry.createWithI18NName ("Kamera", -45));
         workingTimesList.entries.add (TimesEntry.createWithI18NName ("AL", -90));
         workingTimesList.entries.add (TimesEntry.createWithI18NName ("Ton", -30));
         workingTimesList.entries.add (TimesEntry.createWithI18NName ("Licht", -90));
         workingTimesList.entries.add (TimesEntry.createWithI18NName ("Maske", -90));
         workingTimesList.entries.add (TimesEntry.createWithI18NName ("Kostuem", -90));
         workingTimesList.entries.add (TimesEntry.createWithI18NName ("Catering", -90));

         timesForCategories = true;

         CategoryColumn commonStartTimeCol = ColumnOperations.getDefaultTimesColumn (document);
         List<CategoryColumn> allCatCols = ColumnOperations.getCategoryColumns (document);

         CategoryColumn excludeCol = ColumnOperations.getExcludedColumn (document);
         CountableColumn breakDownCol = document.content.prefs.columnPrefs.durationCtbl;

         // The excluded column and the duration countable are taken out of the inherited printed
         // columns.
         printedColumns.remove (excludeCol);
         printedColumns.remove (breakDownCol);

         timesTables.clear ();
         // timesTables is a HashSet, so insertion order is not kept and a column also returned by
         // getCategoryColumns is stored once.
         timesTables.add (commonStartTimeCol);

         // the optional times column is added only when the document has one
         CategoryColumn optionalStartTimeCol = ColumnOperations.getOptionalTimesColumn (document);
         if (optionalStartTimeCol != null) {
            timesTables.add (optionalStartTimeCol);
         }

         timesTables.addAll (allCatCols);

         printSheetsInTimeTables.clear ();
         printSheetsInTimeTables.add (commonStartTimeCol);

         locationsContact2 = true;


         callSheetHeaderLayout = CallSheetTemplates.createDefaultHeaderLayout (document);
         scenesLayout = CallSheetTemplates.createDefaultSceneLayout (document);
         commentsLayout = CallSheetTemplates.createDefaultCommentLayout (document);
         unitBreaksLayout = CallSheetTemplates.createDefaultUnitBreakLayout (document);

         // Every CategoryColumn in the document's column prefs gets fresh prefs printing name and
         // category name, without item count or prefix; the blocks below override some of them.
         for (MainTableColumn col : document.content.prefs.columnPrefs.columns) {
            if (col instanceof CategoryColumn) {
               CatColumnPrintPrefs prefs = new CatColumnPrintPrefs ();
               prefs.printName = true;
               prefs.printItemCount = false;
               prefs.printCategoryName = true;

               prefs.printPrefix = false;
               categoryPrefs.put ((CategoryColumn) col, prefs);
            }
         }

         CategoryColumn approvedItem = ColumnOperations.getSpecialCategoryColumn (document);
         // Requires the special column to be among the document's columns, since a missing key
         // makes get return null and this line throw.
         categoryPrefs.get (approvedItem).printCategoryName = false;
         categoryPrefs.get (approvedItem).printItemCount = false;
         categoryPrefs.get (approvedItem).printPrefix = false;
         categoryPrefs.get (approvedItem).printName = true;

         categoryPrefs.get (commonStartTimeCol).printCategoryName = false;
         categoryPrefs.get (commonStartTimeCol).printItemCount = false;
         categoryPrefs.get (commonStartTimeCol).printPrefix = false;
         categoryPrefs.get (commonStartTimeCol).printName = true;

         // Guarded because the optional column may be absent and would have no prefs entry.
         if (optionalStartTimeCol != null) {
            categoryPrefs.get (optionalStartTimeCol).printCategoryName = false;
            categoryPrefs.get (optionalStartTimeCol).printItemCount = false;
            categoryPrefs.get (optionalStartTimeCol).printPrefix = false;
            categoryPrefs.get (optionalStartTimeCol).printName = true;
         }

         // Runs last, so a column returned here ends with category name and item count on, even if
         // it is also a start-time or special column set above.
         for (CategoryColumn col : ColumnOperations.getCategoryColumns (document)) {
            categoryPrefs.get (col).printCategoryName = true;
            categoryPrefs.get (col).printItemCount = true;
            categoryPrefs.get (col).printPrefix = false;
            categoryPrefs.get (col).printName = true;

         }

         coverType = CoverType.NONE;
      }


      @Override
      public Set<FuzData> returnAllContainedFuzDatas () {
         // Adds the working-times list, the four layouts and whatever each layout contains; the
         // sets of columns and heads of departments are not added here.
         Set<FuzData> fuzzies = super.returnAllContainedFuzDatas ();
         fuzzies.add (workingTimesList);

         fuzzies.addAll (callSheetHeaderLayout.returnAllContainedFuzDatas ());
         fuzzies.addAll (scenesLayout.returnAllContainedFuzDatas ());
         fuzzies.addAll (commentsLayout.returnAllContainedFuzDatas ());
         fuzzies.addAll (unitBreaksLayout.returnAllContainedFuzDatas ());

         fuzzies.add (callSheetHeaderLayout);
         fuzzies.add (scenesLayout);
         fuzzies.add (commentsLayout);
         fuzzies.add (unitBreaksLayout);

         return fuzzies;
      }


      @Override
      public boolean autoBoardsSelectable () {
         // These prefs choose boards themselves through BoardUtils rather than offering the
         // automatic board selection.
         return false;
      }


      public NormalBoard getNormalBoard (FuzDocument document) {
         return BoardUtils.getNormalBoard (document);
      }


      /**
       * Walks the normal board's unit boards in order. A null or empty optUnitBoardNrs lets every
       * unit through; a unit then counts only if getScheduledItems returns something for dayMUTC.
       * Example: unit boards 1, 2, 3 with filter {2, 3} and nothing scheduled for unit 3 yields
       * only the board of unit 2.
       */
      public List<UnitBoard> getUnitBoardsToPrint (FuzDocument document) {
         NormalBoard normalBoard = getNormalBoard (document);

         List<UnitBoard> unitBoards = new ArrayList<UnitBoard> ();

         // problem bei units ist ja, dass da manche seiten nicht gebraucht werden.
         for (int i = 0; i < normalBoard.unitBoards.size (); ++i) {
            UnitBoard unitBrd = normalBoard.unitBoards.get (i);

            // first check unitfilter
            if (optUnitBoardNrs == null || optUnitBoardNrs.isEmpty () || optUnitBoardNrs.contains (unitBrd.unit)) {
               // dann schauen ob dieses board drucebar ist
               if (!BoardUtils.getScheduledItems (unitBrd, dayMUTC, false).isEmpty ()) {
                  // ours!
                  unitBoards.add (unitBrd);

               } else {
                  continue;
               }
            } else {
               continue;
            }
         }

         return unitBoards;
      }


      @Override
      public boolean supportsPrintToPdf () {
         return true;
      }


      @Override
      public boolean supportsPrintToPrinter () {
         return true;
      }


      @Override
      public void datasWillBeDeleted (ManagedDoc psFile, SerializationContext cc, Collection<? extends Data> datas) throws ManagedDocException {
         super.datasWillBeDeleted (psFile, cc, datas);
         // Removal is applied to the prefs returned by cc.getPrefsFor(this), cast to this class,
         // and only when one of the deleted datas is actually referenced.
         if (CollectionUtils2.containsAny (timesTables, datas)) {
            SerializationUtils.removeDeletedItems (((CallSheetPrintPrefs) cc.getPrefsFor (this)).timesTables, datas);
         }
         if (CollectionUtils2.containsAny (printSheetsInTimeTables, datas)) {
            SerializationUtils.removeDeletedItems (((CallSheetPrintPrefs) cc.getPrefsFor (this)).printSheetsInTimeTables, datas);
         }
         if (CollectionUtils2.containsAny (headsOfDeps, datas)) {
            SerializationUtils.removeDeletedItems (((CallSheetPrintPrefs) cc.getPrefsFor (this)).headsOfDeps, datas);
         }
      }


      @Override
      public boolean canBePrintedWithCurrentBoardSelection (ManagedDoc<FuzDocument> doc) {
         // Printable whenever BoardUtils finds a board for the document, regardless of other
         // settings.
         return BoardUtils.findBoard (doc) != null;
      }


      @Override
      public Set<TemplateLayout> getLayoutsToWarnIfSelectedColumnNotPresent () {
         // Only the scene and comment layouts are added for the missing-column warning; the header
         // and unit-break layouts are not.
         Set<TemplateLayout> layouts = super.getLayoutsToWarnIfSelectedColumnNotPresent ();
         layouts.add (scenesLayout);

         layouts.add (commentsLayout);
         return layouts;
      }


      @Override
      public Icon2 getIcon () {
         return Resources.CALL_SHEET_ICON;
      }


      @Override
      public String getDescription () {
         // Description is looked up from the localization key.
         return DE.getLocalizedString ("InfoStringDisposition");
      }

   }
