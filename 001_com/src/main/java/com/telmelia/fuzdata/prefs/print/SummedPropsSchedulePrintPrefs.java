/*
 * Builds summed props-schedule defaults on top of SummedSchedulePrintPrefs: the default sum layout
 * plus up to three category columns looked up by name.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.print.templates.PrintLayoutTemplates;
import com.telmelia.actions.AppContext;
import com.selrenix.rest.data.FuzData;

import java.util.Set;

public class SummedPropsSchedulePrintPrefs extends SummedSchedulePrintPrefs {
	@Override
	public void setToDefaults(FuzDocument doc, PrintPrefs p) {
		super.setToDefaults(doc, p);
		sumLayout = PrintLayoutTemplates.defaultSumLayout(doc);
        printedColumns.clear();
        CategoryColumn c = AppContext.findColumn(doc, "Requisite");
        CategoryColumn c2 = AppContext.findColumn(doc, "Ausstattung");
        CategoryColumn c3 = AppContext.findColumn(doc, "Fahrzeuge");

        // A column that findColumn does not return is skipped. If none of the three exist,
        // printedColumns stays empty after the clear.
        if (c  != null) printedColumns.add(c);
        if (c2 != null) printedColumns.add(c2);
        if (c3 != null) printedColumns.add(c3);

		name = null;
		i18nName = "RequisitenProDrehtag";
	}
	
    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        return super.returnAllContainedFuzDatas();
    }

}
