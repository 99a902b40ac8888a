package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.layout.CallSheetPrefsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.callsheet.CallSheetTimesMarker;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.layout.CommentLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.CallSheetHeaderLayoutTemplate;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.print.PrintDestination;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Print settings for a call sheet covering one day, dayMUTC. This class also marks call sheet
 * times through CallSheetTimesMarker.
 */
public class CallSheetPrintPrefs extends PrintPrefsWithCategories implements CallSheetTimesMarker {
	
	/** The requested day for the callsheet. */
	public long dayMUTC;
	
	/** Print the mailing list 1 of production, office and agents */
	public boolean mailingList;
	
	/** Split mailing lists for units, so that UET etc are printed separately from the main unit */
	public boolean splitMailingListForUnits;
	
	/** Print the contacts of production- and office-selected folders */
	public boolean productionAndOffice;
	
	/** Print contact persons for locations of scheduled scenes on this day */
	public boolean locationsContact1;
	
	/** print the working times/CALLZEITEN TABLE, using the workingTimesList data entries. */
	public boolean workingTimes;
	
	/** print the working times/CALLZEITEN table horizontally (french style) */
	public boolean workingTimesHorizontally;

	/** Entries of the working times table */
	public TimesList workingTimesList = new TimesList();
	
	public boolean sunTimes;
	
	
	
	public boolean printHeadsOfDeps;
	public boolean scheduledScenes;
	public boolean moodColorsForFilmobjectStrips;
	public boolean comments;
	
	/** Whether the next day call sheet should also be printed */
	public boolean nextDayCallSheet;
	
	/** Whether the next day call sheet should be printed as extra callsheet (else as footer) */
	public boolean nextDayCallSheetAsText;
	
	
	
	/** Whether a TimesTable per category (selectedCategories) should be printed.
	 *  This flag must be <code>true</code> to have timesTables printed!
	 */
	public boolean timesForCategories;
	
	
	/** A set of categories to print as callzeiten-tables.
	 *  Only column groupings of categories that have a matching entry in the <code>categoryPrefs</code>
	 *  and for which <code>timesForCategories</code> is true!
	 */
	public Set<CategoryColumn> timesTables = new HashSet<>();
	
	/** A set of categories whose sheets should be printed in their time table.
	 * Only column groupings of categories that appear in timesTables (and for which
	 * <code>timesForCategories</code> is true) will be printed!
	 */
	public Set<CategoryColumn> printSheetsInTimeTables = new HashSet<>();
	
	/** Print the contact persons for locations of scheduled scenes on this day */
	public boolean locationsContact2;
	
	public CallSheetHeaderLayoutTemplate callSheetHeaderLayout;
	
	public SceneLayoutTemplate scenesLayout;
	
	public CommentLayoutTemplate commentsLayout;
	
	public UnitBreakLayoutTemplate unitBreaksLayout;
	
	/** People to print as heads of departments. */
	public Set<FilmObject> headsOfDeps = new HashSet<>();
	
	
	
	/**
	 * Working times print vertically and the next day's sheet prints as a footer, until
	 * applyDefaults or deserialized data sets otherwise.
	 */
	public CallSheetPrintPrefs() {
		
		workingTimesHorizontally = false;
		nextDayCallSheetAsText = false;
	}


	@Override
	public void setData(HashMap<String, Object> data, int version) {
		// The base class restores its own state first. The check below then covers fields that the
		// saved data left null.
		super.setData(data, version);
		
		// Later code calls addAll and containsAny on this set, so it must never stay null.
		if (printSheetsInTimeTables==null)  //Nur safety
			printSheetsInTimeTables = new HashSet<>();
	}
	
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		// The base class creates the copy, so it has the runtime type of this instance. The cast
		// also holds for subclasses such as FrenchCallSheetPrintPrefs.
		CallSheetPrintPrefs p = (CallSheetPrintPrefs)super.copyForDocument(fuzdoc);
		p.dayMUTC = dayMUTC;
		p.mailingList = mailingList;
		p.splitMailingListForUnits = splitMailingListForUnits;
		p.productionAndOffice = productionAndOffice;
		p.locationsContact1 = locationsContact1;
		p.workingTimes = workingTimes;
		p.workingTimesHorizontally = workingTimesHorizontally;
		p.sunTimes = sunTimes;
		p.printHeadsOfDeps = printHeadsOfDeps;
		p.scheduledScenes = scheduledScenes;
		p.moodColorsForFilmobjectStrips = moodColorsForFilmobjectStrips;
		p.comments = comments;
		p.nextDayCallSheet = nextDayCallSheet;
		p.nextDayCallSheetAsText = nextDayCallSheetAsText;
		
		// The times list is copied rather than shared, so edits to the copy do not reach this
		// instance.
		p.workingTimesList = workingTimesList.copy();
		
		p.timesForCategories = timesForCategories;
		// The column sets are filled into the copy's own set objects with addAll, not assigned.
		// The copy never shares a set instance with this object.
		p.timesTables.addAll(timesTables);
		p.printSheetsInTimeTables.addAll(printSheetsInTimeTables);
		
		p.locationsContact2 = locationsContact2;
		// All four layouts must be non-null here, because copy() is called on each one.
		p.callSheetHeaderLayout = (CallSheetHeaderLayoutTemplate) callSheetHeaderLayout.copy();
		p.scenesLayout = (SceneLayoutTemplate) scenesLayout.copy();
		p.commentsLayout = (CommentLayoutTemplate) commentsLayout.copy();
		p.unitBreaksLayout = (UnitBreakLayoutTemplate) unitBreaksLayout.copy();
	
		// Clearing first means the copy holds exactly this object's heads of departments, whatever
		// the base copy left in the set.
		p.headsOfDeps.clear();
        p.headsOfDeps.addAll(this.headsOfDeps);
		
		return p;
	}
	
	
	

	/**
	 * Rebinds column and film object references to the target document. Anything that cannot be
	 * matched goes into objectsNotFound and is dropped from these prefs.
	 */
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument doc, ObjectCopier dm, Set<FuzData> objectsNotFound) {
		super.adaptToDocument(fromDoc, doc, dm, objectsNotFound);
		
		timesTables = mapColumnsToDocument(doc, timesTables, objectsNotFound);
		printSheetsInTimeTables = mapColumnsToDocument(doc, printSheetsInTimeTables, objectsNotFound);

		// A snapshot is taken because the set is cleared and refilled while its old members are
		// being read.
		List<FilmObject> oldItems = new ArrayList<>(headsOfDeps);
		headsOfDeps.clear();
		
		//Resolve category-column and then check for such category-filmobject
		for (FilmObject fo: oldItems) {
			// Every head of department must be a CategoryItem, or this cast fails. An item is
			// matched in doc by its category column name, its name and its prefix. It counts as
			// not found when either the column or the item is missing.
			CategoryColumn catcol = FilmObjectActions.getCategoryColumn((CategoryItem)fo, doc);
			if (catcol!=null) {
				FilmObject foundFO = FilmObjectActions.findFilmObjectByNames(doc, catcol.name, fo.name,  fo.prefix);
				if (foundFO!=null) {
					headsOfDeps.add(foundFO);
				} else (objectsNotFound).add(fo);
			} else (objectsNotFound).add(fo);
		}
	}

	
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);

		// This is a translation key. The name is cleared so that the translated key is what gets
		// shown.
		this.i18nName = "DeutscheDispo";
		this.name = null;
		printType = PrintType.OTHER;
		preferredDestination = PrintDestination.EXPORT;
		
		this.showHeader = false;
		this.showFooter = false;
		
		//Use default settings
		this.mailingList = true;
		this.splitMailingListForUnits = true;
		this.productionAndOffice = true;
		this.locationsContact1 = true;
		this.workingTimes = true;
		this.workingTimesHorizontally = false;  //vertical working times
		this.sunTimes = true;
		this.printHeadsOfDeps = true;
		this.highlightElements = false;
		this.scheduledScenes = true;
		this.moodColorsForFilmobjectStrips = true;
		this.comments = true;
		this.nextDayCallSheet = true;
		this.nextDayCallSheetAsText = false;
		
		
		// The list is cleared so the defaults replace existing entries instead of being appended
		// to them.
		this.workingTimesList.entries.clear();
		this.workingTimesList.entries.add(TimesEntry.of("Regie", -45));
		this.workingTimesList.entries.add(TimesEntry.of("Kamera", -45));
		this.workingTimesList.entries.add(TimesEntry.of("AL", -90));
		this.workingTimesList.entries.add(TimesEntry.of("Ton", -30));
		this.workingTimesList.entries.add(TimesEntry.of("Licht", -90));
		this.workingTimesList.entries.add(TimesEntry.of("Maske", -90));
		this.workingTimesList.entries.add(TimesEntry.of("Kostuem", -90));
		this.workingTimesList.entries.add(TimesEntry.of("Catering", -90));
		
		// Without this flag no times tables print, even if timesTables is filled.
		this.timesForCategories = true;  //Standard Callzeitentabelle ein
		
		CategoryColumn rolesCol = ColumnActions.getRolesColumn(doc);
		List<CategoryColumn> catColsWithCount = ColumnActions.getCountCategoryColumns(doc);
		CategoryColumn teamCol = ColumnActions.getTeamColumn(doc);
		MainTableColumn durationCol = doc.content.prefs.columnPrefs.durationCtbl;
		
		// The team and duration columns are left out of the printed scene columns by default.
		printedColumns.remove(teamCol);
		printedColumns.remove(durationCol);
		
		//Add to timesTables: Rollen, Statisten und alle von Zaehlung
		timesTables.clear();
		// The default times tables are roles, the optional small roles column and every count
		// column. Being a set, it stores a column only once if it appears in more than one of
		// these.
		timesTables.add(rolesCol);
		CategoryColumn optColumnForSpeakingExtras = ColumnActions.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras!=null) timesTables.add(optColumnForSpeakingExtras);
		timesTables.addAll(catColsWithCount);
		
		// By default only the roles table also prints its sheets. The column has to be in
		// timesTables as well.
		printSheetsInTimeTables.clear();
		printSheetsInTimeTables.add(rolesCol);
		
		this.locationsContact2 = true;
		this.callSheetHeaderLayout = CallSheetPrefsCtrl.createCallSheetHeaderLayout(doc);
		this.scenesLayout = CallSheetPrefsCtrl.createSceneLayout(doc);
		this.commentsLayout = CallSheetPrefsCtrl.createCommentLayout(doc);
		this.unitBreaksLayout = CallSheetPrefsCtrl.createUnitBreakLayout(doc);
		
		//Default setting for prefixes: no printed categories template
		for (MainTableColumn cc: doc.content.prefs.columnPrefs.columns) {
			// Every category column gets a fresh entry here. The overrides below call
			// categoryPrefs.get() on set, roles and count columns, so they must run after this
			// loop and need those columns to be in columnPrefs.columns.
			if (cc instanceof CategoryColumn) {
				CatColumnPrintPrefs ccpp = new CatColumnPrintPrefs();
				ccpp.printName = true;
				ccpp.printItemCount = false;
				ccpp.printCategoryName = true;
				ccpp.printPrefix = false;
				categoryPrefs.put((CategoryColumn)cc, ccpp);
			}
		}
		
		//Sonderbehandlung Setcolumn
		CategoryColumn setCol = ColumnActions.getSetColumn(doc);
		//Default setting for prefixes: no printed categories template
		categoryPrefs.get(setCol).printCategoryName = false;
		categoryPrefs.get(setCol).printItemCount = false;
		categoryPrefs.get(setCol).printPrefix = false;
		categoryPrefs.get(setCol).printName = true;
		categoryPrefs.get(rolesCol).printCategoryName = false;
		categoryPrefs.get(rolesCol).printItemCount = false;
		categoryPrefs.get(rolesCol).printPrefix = false;
		categoryPrefs.get(rolesCol).printName = true;
		//Reitender Komparse oder groesserer Komparse
		if (optColumnForSpeakingExtras!=null) {
			categoryPrefs.get(optColumnForSpeakingExtras).printCategoryName = false;
			categoryPrefs.get(optColumnForSpeakingExtras).printItemCount = false;
			categoryPrefs.get(optColumnForSpeakingExtras).printPrefix = false;
			categoryPrefs.get(optColumnForSpeakingExtras).printName = true;
		}
		// Count columns are the only ones that print category name and item count by default.
		for (CategoryColumn catcol: ColumnActions.getCountCategoryColumns(doc)) {
			categoryPrefs.get(catcol).printCategoryName = true;
			categoryPrefs.get(catcol).printItemCount = true;
			categoryPrefs.get(catcol).printPrefix = false;
			categoryPrefs.get(catcol).printName = true;
		}
		
		// Call sheets never use a cover by default.
		coverType = CoverType.NONE;  //Immer kein Cover
	}

	
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		Set<FuzData> ds = super.getFuzDataSet();
		ds.add(workingTimesList);
		
		ds.addAll(callSheetHeaderLayout.getFuzDataSet());
		ds.addAll(scenesLayout.getFuzDataSet());
		ds.addAll(commentsLayout.getFuzDataSet());
		ds.addAll(unitBreaksLayout.getFuzDataSet());
		// Both the layout objects and the data they report are added, so the layouts and their
		// contents are all included.
		ds.add(callSheetHeaderLayout);
		ds.add(scenesLayout);
		ds.add(commentsLayout);
		ds.add(unitBreaksLayout);
		return ds;
	}
	
	
	/**
	 * This print type is never reported as available.
	 */
	@Override
	public boolean isAvailable() { return false; }


	public NormalBoard getNormalBoard(FuzDocument doc) {
		return BoardCtrl.getNormalBoard(doc);
	}
	
	
	/**
	 * Returns the units of the normal board that have at least one strip on dayMUTC, in board
	 * order. A null or empty optUnitBoardNrs means every unit is considered.
	 */
	public List<UnitBoard> getUnitsToPrint(FuzDocument doc) {
		NormalBoard nb = getNormalBoard(doc);
		List<UnitBoard> unitsToPrint = new ArrayList<>();
		
		for (int u=0; u<nb.unitBoards.size(); u++) {
			UnitBoard ub = nb.unitBoards.get(u);
			if (optUnitBoardNrs==null || optUnitBoardNrs.isEmpty() || optUnitBoardNrs.contains(ub.unit)) {
				//Check if unit is scheduled this day
				if (!BoardCtrl.getFilmStripsOfUnitDay(ub, dayMUTC, false).isEmpty())
					unitsToPrint.add(ub);
			}
		}
		return unitsToPrint;
	}

	

	
	
	@Override
	public boolean isEditable() { return true; }
	
	
	@Override
	public boolean isExportable() { return true; }
	
	
	/**
	 * Deletions are applied to a duplicate obtained from dm, not to this instance. A duplicate is
	 * only requested when the matching set holds one of the deleted items.
	 */
	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
		super.removeDeletedItems(mdoc, dm, datasToDel);
		
		if (CollectionUtils2.containsAny(timesTables, datasToDel)) {
			CallSheetPrintPrefs cspp_dup = (CallSheetPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(cspp_dup.timesTables, datasToDel);
		}
		if (CollectionUtils2.containsAny(printSheetsInTimeTables, datasToDel)) {
			CallSheetPrintPrefs cspp_dup = (CallSheetPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(cspp_dup.printSheetsInTimeTables, datasToDel);
		}
		if (CollectionUtils2.containsAny(headsOfDeps, datasToDel)) {
			CallSheetPrintPrefs cspp_dup = (CallSheetPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(cspp_dup.headsOfDeps, datasToDel);
		}
    }
	
	
	@Override
    public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		// The prefs are locked whenever the document has a normal board.
		return BoardCtrl.getNormalBoard(mdoc)!=null;
	}
	
	
	@Override
	public Set<TemplateLayout> getTemplateLayouts() {
		Set<TemplateLayout> layouts = super.getTemplateLayouts();
		// Only the scene and comment layouts are added here. The header and unit break layouts are
		// not.
		layouts.add(scenesLayout);
		layouts.add(commentsLayout);
		return layouts;
	}
	
	
	

	/*  FuzData */
	
	@Override
	public Icon2 getIcon() { return ResourceIcons.printoutCallsheet; }

	@Override
	public String getDescription() { return Translator.translate("InfoStringDisposition"); }

	
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}
	
}
