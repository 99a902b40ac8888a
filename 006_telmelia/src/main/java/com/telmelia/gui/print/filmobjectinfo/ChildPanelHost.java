/*
 * Maps a two-level checkbox tree onto FilmObjectInfoPrintPrefs, where each parent row is a
 * category column and each child row is a print option for it. Children 0 to 3 are looked up in
 * one prefs list each, keyed by the parent column. Higher indexes are shifted down by four to pick
 * an entry from the parent's notes list, resolved against the current document. Reads query the
 * live prefs, while setSelected edits a copy and hands it back to app.
 */
package com.telmelia.gui.print.filmobjectinfo;

import static com.selrenix.rest.i18n.I18n.$;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.gui.print.category2.PrintColumnTableModel2;
import com.telmelia.util.FoolProofGetter;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.PrefsCloner;

public class ChildPanelHost extends PrintColumnTableModel2
{
	public ChildPanelHost(FilmObjectInfoPnl pnl)
	{
		super(pnl);
	}
	
	// The first four children are fixed options (folder, prefix, contact 1, contact 2); the notes columns follow.
	@Override
	public int getChildCount(int parent)
	{
		// The index arithmetic in the other methods assumes this count matches the size of the
		// list FoolProofGetter.getNotesList returns.
		return 4 + FoolProofGetter.countNotes(getCategoryColumn(parent).notesColumns, app.getDocument());
	}
	@Override
	public String getValueAt(int parent, int child)
	{
		if (child == 0) return $("Ordner");
		if (child == 1) return $("Kuerzel");
		CategoryColumn childCol = getCategoryColumn(parent);
		if (child == 2) return $(childCol.i18nStringContact1);
		if (child == 3) return $(childCol.i18nStringContact2);
		
		// Shifts past the fixed options, so child 6 becomes 2, the third notes column.
		child -= 4;
		CategoryTextColumn childCol2 = FoolProofGetter.getNotesList(childCol.notesColumns , app.getDocument()).get(child);
		return childCol2.getName();
	}

	@Override
	public boolean isSelected(int parent, int child)
	{
		CategoryColumn parentCol = getCategoryColumn(parent);
		FilmObjectInfoPrintPrefs prefs = (FilmObjectInfoPrintPrefs) app.getPrefs();
		// Each fixed option is one list per option, holding the category columns for which that
		// option is ticked.
		if (child == 0) return prefs.printFolders.contains(parentCol);
		if (child == 1) return prefs.printPrefixes.contains(parentCol);
		
		if (child == 2) return prefs.printContact1.contains(parentCol);
		if (child == 3) return prefs.printContact2.contains(parentCol);
		
		child -= 4;
		CategoryTextColumn childCol = FoolProofGetter.getNotesList(parentCol.notesColumns , app.getDocument()).get(child);
		return prefs.printedNotesColumns.contains(childCol);
	}
	
	@Override
	public void setSelected(int parent, int child, boolean val)
	{
		CategoryColumn parentCol = getCategoryColumn(parent);
		// Works on a copy, so the live prefs only change when the copy is stored through setPrefs
		// at the end.
		FilmObjectInfoPrintPrefs prefs = (FilmObjectInfoPrintPrefs) PrefsCloner.copy((FilmObjectInfoPrintPrefs) app.getPrefs());
		if (child == 0)
		{
			// Removal matches by id rather than by the column object itself.
			if (val) prefs.printFolders.add(parentCol);
			else ListUtils.removeById(prefs.printFolders, parentCol.getId());
		}
		else if (child == 1)
		{
			if (val) prefs.printPrefixes.add(parentCol);
			else ListUtils.removeById(prefs.printPrefixes, parentCol.getId());
		}
		else if (child == 2)
		{
			if (val) prefs.printContact1.add(parentCol);
			else ListUtils.removeById(prefs.printContact1, parentCol.getId());
		}
		else if (child == 3)
		{
			if (val) prefs.printContact2.add(parentCol);
			else ListUtils.removeById(prefs.printContact2, parentCol.getId());
		}
		else
		{
			child -= 4;
			CategoryTextColumn childCol = FoolProofGetter.getNotesList(parentCol.notesColumns , app.getDocument()).get(child);
			
			// Notes columns are removed by item, not by id as the fixed options are.
			if (val) prefs.printedNotesColumns.add(childCol);
			else ListUtils.removeItem(prefs.printedNotesColumns, childCol);
		}
		
		app.setPrefs(app.getDocument(), prefs);
	}
}
