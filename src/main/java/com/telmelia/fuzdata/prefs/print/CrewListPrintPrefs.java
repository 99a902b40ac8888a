/*
 * Sets up the crew list as a contact-info printout whose defaults print only the team and roles
 * columns, with prefixes for roles.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.settings.Translator;

import java.util.Set;

/** These prefs describe the crewList */
public class CrewListPrintPrefs extends FilmObjectInfoPrintPrefs {
	

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		
		// Clearing first drops the columns chosen by the parent's defaults, so only team and then
		// roles remain.
		printedColumns.clear();
		printedColumns.add(ColumnActions.getTeamColumn(doc));
		printedColumns.add(ColumnActions.getRolesColumn(doc));
		
		// The parent's applyDefaults leaves printPrefixes untouched, so roles is the only prefix
		// column after defaults.
		printPrefixes.add(ColumnActions.getRolesColumn(doc));
		
		i18nName = "Stabliste";
		name = null;
	}

	
	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}
	

	/**
	 * Keeps the selection filter, returning true just as the parent does.
	 */
	@Override
	public boolean hasSelectionFilter() { return true; }
	
	
	/* FuzData */
	

	@Override
	public String getDescription() {  return Translator.translate("InfoStringStabliste"); }

	
	
}
