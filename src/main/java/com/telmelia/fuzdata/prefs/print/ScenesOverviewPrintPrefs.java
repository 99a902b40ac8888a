/*
 * Holds the print settings for a scenes overview printout: legend flags, which scheduled dates and
 * times to print, and a scene page layout template, on top of the per-category-column settings it
 * inherits. applyDefaults fills every field from a given document, and copyForDocument copies each
 * field after the superclass copy. getFuzDataSet and getTemplateLayouts add the layout to the
 * superclass results, so it is handled together with the other prefs data. The printout counts as
 * locked for a document whenever BoardCtrl.getBoard returns a board for it.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Set;

/**
 * This class holds printing preferences for the Scenes overview list.
 */
public class ScenesOverviewPrintPrefs extends PrintPrefsWithCategories {
	
	/* Defaults: Here
		printLegend, pageBreakAfterLegend, printCastInLegend
	 */
	public boolean printLegend, pageBreakAfterLegend, printCastInLegend ;
	
	/**
	 * applyDefaults turns scheduled dates on and scheduled times off.
	 */
	public boolean scheduledDates, scheduledTimes;
	
	/** Page layout details */
	public SceneLayoutTemplate scenesLayout;

	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		// The cast works only if the superclass copy yields an instance of this same class.
		ScenesOverviewPrintPrefs p = (ScenesOverviewPrintPrefs) super.copyForDocument(fuzdoc);
		
		p.printLegend = printLegend;
		p.pageBreakAfterLegend = pageBreakAfterLegend;
		p.printCastInLegend = printCastInLegend;
		
		p.scheduledDates = scheduledDates;
		p.scheduledTimes = scheduledTimes;
		
		// The layout is copied rather than shared, so editing the copy's layout leaves this one
		// unchanged. scenesLayout must be set beforehand, for example by applyDefaults, or this
		// line throws a NullPointerException.
		p.scenesLayout = (SceneLayoutTemplate) scenesLayout.copy();
		
		return p;
	}

	@Override
	public void applyDefaults(FuzDocument doc) {
		// The superclass defaults run first so that every assignment below overrides them.
		super.applyDefaults(doc);
		
		name = null;
		i18nName = "Schnelluebersicht";
		printType = PrintType.SCHEDULES;
		
		truncateContent = false;
		
		// Every category column of the document gets a fresh entry, and put replaces any entry
		// already held for that column. The set, roles and count columns below rely on these
		// entries existing.
		for(MainTableColumn cc : doc.content.prefs.columnPrefs.columns) {
			if (cc instanceof CategoryColumn) {
				categoryPrefs.put((CategoryColumn)cc, new CatColumnPrintPrefs(true,false,false,false));
			}
		}
		
		// get returns null here unless the set column is among the document's category columns, so
		// that column must appear in columnPrefs.columns.
		CategoryColumn setCol = ColumnActions.getSetColumn(doc);
		categoryPrefs.get(setCol).printCategoryName = false;
		categoryPrefs.get(setCol).printItemCount = false;
		categoryPrefs.get(setCol).printPrefix = false;
		categoryPrefs.get(setCol).printName = true;
		
		CategoryColumn rolesCol = ColumnActions.getRolesColumn(doc);
		categoryPrefs.get(rolesCol).printCategoryName = false;
		categoryPrefs.get(rolesCol).printItemCount = false;
		categoryPrefs.get(rolesCol).printPrefix = true;
		categoryPrefs.get(rolesCol).printName = false;
		
		// This loop runs after the set and roles overrides, so a column that is also returned as a
		// count column ends with these values.
		for(CategoryColumn catcol : ColumnActions.getCountCategoryColumns(doc)) {
			categoryPrefs.get(catcol).printCategoryName = true;
			categoryPrefs.get(catcol).printItemCount = true;
			categoryPrefs.get(catcol).printPrefix = false;
			categoryPrefs.get(catcol).printName = false;
		}
		
		printLegend = false;
		printCastInLegend = false;
		pageBreakAfterLegend = false;
		
		scheduledTimes = false;
		scheduledDates = true;
		
		coverType = CoverType.NONE;
		
		scenesLayout = PrintLayoutCtrl.createSceneWideLayout(doc);
		
		ColumnPrefs cp = doc.content.prefs.columnPrefs;
		printedColumns.clear();
		// The episode column is printed only when the main table's cached columns contain it. The
		// remaining six columns are added unconditionally.
		if (MainTablePrefs.getMainColumnPrefs(doc).cachedColumns.contains(cp.episodeColumn))
			printedColumns.add(cp.episodeColumn);
		printedColumns.add(cp.idColumn);
		printedColumns.add(cp.moodColumn);
		printedColumns.add(cp.scriptDayColumn);
		printedColumns.add(cp.prestopCtbl);
		printedColumns.add(cp.setCol);
		printedColumns.add(cp.rolesCol);
	}
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		// The superclass set is extended with the layout's own data and then with the layout
		// object itself.
		Set<FuzData> ds = super.getFuzDataSet();
		ds.addAll(scenesLayout.getFuzDataSet());
		ds.add(scenesLayout);
		return ds;
	}

	@Override
	public Set<TemplateLayout> getTemplateLayouts() {
		Set<TemplateLayout> layouts = super.getTemplateLayouts();
		layouts.add(scenesLayout);
		return layouts;
	}
	
	@Override
	public String getDescription() {
		return Translator.translate("InfoStringSzenenUebersicht");
	}

    @Override
    public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
        // Any board at all, not only a normal board, locks this printout.
        return BoardCtrl.getBoard(mdoc) != null;
    }

    @Override
    public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
        // Protectable-item copies reuse copyForDocument, so both paths copy the same fields.
        return copyForDocument(document);
    }
}
