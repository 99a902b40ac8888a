/*
 * Breakdown print preferences with a page grid, a chronological-order switch and a
 * BreakdownLayoutTemplate. applyDefaults creates a CatColumnPrintPrefs entry for each
 * CategoryColumn in the document and then adjusts the set, roles, optional small-roles and count
 * columns. copyForDocument and copyItem duplicate the settings together with a copy of the layout.
 * getFuzDataSet and getTemplateLayouts add the layout to the parent's sets, so it travels with
 * these prefs. The prefs report as locked as soon as the document has any board.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.layout.BreakdownLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Set;

@SuppressWarnings("serial")
public class BreakdownPrintPrefs extends PrintPrefsWithCategories
{
	public boolean orderChronologically = true;
	/**
	 * Both default to 1 here, and applyDefaults resets them to 1.
	 */
	public int colsPerPage = 1, rowsPerPage = 1;
	
	public BreakdownLayoutTemplate layout;

	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc)
	{
		// The cast relies on super.copyForDocument creating an instance of this runtime class.
		BreakdownPrintPrefs prefs = (BreakdownPrintPrefs) 
				super.copyForDocument(fuzdoc);
		prefs.orderChronologically = orderChronologically;
		prefs.rowsPerPage = rowsPerPage;
		prefs.colsPerPage = colsPerPage;
		// The copy gets layout.copy() instead of the same reference, so changes to one prefs
		// object's layout do not reach the other.
		prefs.layout = (BreakdownLayoutTemplate) layout.copy();
		return prefs;
	}
	
	@Override
	public void applyDefaults(FuzDocument doc)
	{
		super.applyDefaults(doc);
		
		coverType = CoverType.NONE;
		orderChronologically = true;
		colsPerPage = 1;
		rowsPerPage = 1;
		
		i18nName = "AuszuegeNachFuz3";
		name = null;
		printType = PrintType.BREAKDOWNS;
		
		printPageNumbers = false;
		
		showHeader = false;
		
		//create print prefs for all category columns
		for (Column cc : doc.content.prefs.columnPrefs.columns)
		{
			if (cc instanceof CategoryColumn)
			{
				categoryPrefs.put((CategoryColumn) cc, 
						new CatColumnPrintPrefs(true, false, false, true));
			}
		}
		
		//sets
		CategoryColumn setCol = ColumnActions.getSetColumn(doc);
		categoryPrefs.get(setCol).printCategoryName = false;
		categoryPrefs.get(setCol).printItemCount = false;
		categoryPrefs.get(setCol).printPrefix = false;
		categoryPrefs.get(setCol).printName = true;
		
		//roles
		CategoryColumn rolesCol = ColumnActions.getRolesColumn(doc);
		categoryPrefs.get(rolesCol).printCategoryName = true;
		categoryPrefs.get(rolesCol).printItemCount = false;
		categoryPrefs.get(rolesCol).printPrefix = true;
		categoryPrefs.get(rolesCol).printName = true;
		
		CategoryColumn optColumnForSpeakingExtras = ColumnActions
				.findSmallRolesColumn(doc);
		if (optColumnForSpeakingExtras != null)
		{
			categoryPrefs.get(optColumnForSpeakingExtras).printCategoryName = true;
			categoryPrefs.get(optColumnForSpeakingExtras).printItemCount = false;
			categoryPrefs.get(optColumnForSpeakingExtras).printPrefix = true;
			categoryPrefs.get(optColumnForSpeakingExtras).printName = true;
		}
		
		//enable summary for all count columns
		for (CategoryColumn catcol : ColumnActions.getCountCategoryColumns(doc))
		{
			categoryPrefs.get(catcol).printCategoryName = true;
			categoryPrefs.get(catcol).printItemCount = true;
			categoryPrefs.get(catcol).printPrefix = true;
			categoryPrefs.get(catcol).printName = true;
		}
		
		layout = PrintLayoutCtrl.createBreakdownSimpleLayout(doc);
	}
	
	@Override
	public Set<FuzData> getFuzDataSet()
	{
		// The layout and everything it references are added to the set returned by super, so that
		// set must be modifiable.
		Set<FuzData> ds = super.getFuzDataSet();
		ds.add(layout);
		ds.addAll(layout.getFuzDataSet());
		return ds;
	}
	
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc)
	{
		// Any board found by BoardCtrl.getBoard locks these prefs, whereas the calendar prefs
		// check only for a normal board.
		return BoardCtrl.getBoard(mdoc) != null;
	}

	@Override
	public Set<TemplateLayout> getTemplateLayouts()
	{
		Set<TemplateLayout> layouts = super.getTemplateLayouts();
		layouts.add(layout);
		return layouts;
	}
	
	@Override
	public Icon2 getIcon()
	{
		return ResourceIcons.printoutBreakdown;
	}
	
	@Override
	public String getDescription()
	{
		return Translator.translate("InfoStringAuszuege");
	}
	
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document)
	{
		// copyItem is the same as copyForDocument, so an item copy carries its own layout copy.
		return copyForDocument(document);
	}
}
