/*
 * Adapts the summed schedule print settings to props. applyDefaults swaps in a layout with special
 * columns and prints only up to three category columns looked up by fixed names, skipping any name
 * the document lacks.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.layout.SummedScheduleLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.data.FuzData;

import java.util.Set;

public class SummedPropsSchedulePrintPrefs extends SummedSchedulePrintPrefs {

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		
		// This replaces the layout the superclass just created.
		sumLayout = SummedScheduleLayouts.createSummedScheduleLayoutWithSpecialColumns(doc);


		// The superclass column selection is dropped entirely.
		printedColumns.clear();
		
		//Abfragen ob dokument eine Spezialspalte enthaelt
		CategoryColumn specialColumn1 = ColumnActions.findCategoryColumnByName(doc, "Requisite");
		CategoryColumn specialColumn2 = ColumnActions.findCategoryColumnByName(doc, "Ausstattung");
		CategoryColumn specialColumn3 = ColumnActions.findCategoryColumnByName(doc, "Fahrzeuge");
	
		// A name that is not found is skipped, so when none of the three names exists,
		// printedColumns stays empty.
		if (specialColumn1!=null)printedColumns.add(specialColumn1);
		if (specialColumn2!=null)printedColumns.add(specialColumn2);
		if (specialColumn3!=null)printedColumns.add(specialColumn3);
		
		// The name and key are set last, overriding those from the superclass.
		name = null;
		i18nName = "RequisitenProDrehtag";
	}

	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}
	
}
