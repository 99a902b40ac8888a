/*
 * A Column subtype that works with NotesColumnActions and is also a ProtectableItemType. Its type
 * label and title come from Translator keys, with the title filled in from getName2(). When saved
 * online, it looks up the CategoryColumn that owns it and lets NotesColumnActions remove this
 * notes column from that category's items.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.controller.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("serial")
public class CategoryTextColumn extends Column implements ProtectableItemType
{
	public String getTypeLabel()
	{
		return Translator.translate("FreierTextSpaltentyp");
	}
	
	@Override
	public String getTitle()
	{
		return Translator.format("_DasNotizfeldX", getName2());
	}
	
	@Override
	public void saveOnline(ObjectCopier doccopier, 
			ManagedOnlineDoc<FuzDocument> mngOdoc)
	{
		CategoryColumn catcol = NotesColumnActions.findCategoryOfNotesColumn(
				mngOdoc, this);
		// A missing owning category is not treated as an error: the item cleanup is skipped and
		// only a warning is logged.
		if (catcol == null) 
			Logger.getLogger(CategoryTextColumn.class.getName()).log(
					Level.WARNING, "catcol not found!");
		else NotesColumnActions.removeNotesColumnFromItems(doccopier, mngOdoc, 
				catcol, this);
	}
}
