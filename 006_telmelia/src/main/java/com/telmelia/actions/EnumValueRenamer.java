/*
 * Renames one value of an enum table column by editing a deep copy and submitting that copy to the
 * document as a described BlockAction, so the live column is never changed in place.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.google.common.base.Strings;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.f.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;

import java.awt.Component;

public class EnumValueRenamer {
	public static void rename(ManagedDoc<FuzDocument> doc, EnumColumn column, int index, String newValue, Component component) {
		if(!AdminGuard.isBlocked(doc, column, component))
			return;
		
		// An out-of-range index throws, and renaming a value to its current text returns without
		// adding an action.
		if(index < 0 || index >= column.values.size())
			throw new IllegalArgumentException("EnumValue index is out of range!");
		
		else if (column.getValue(index).equals(newValue))
			return;
		
		EnumColumn copy = (EnumColumn) Cloner.deepCopy(column);
		copy.values.set(index, newValue);
		
		// If the new text equals the localized message for the column's i18n key at this index,
		// null is stored instead of the text.
		if(copy.i18nValues != null 
				&& index < column.i18nValues.size() 
				&& !Strings.isNullOrEmpty(column.i18nValues.get(index)) 
				&& Messages.get(column.i18nValues.get(index)).equals(newValue))
			copy.values.set(index, null);
		
		// The description reads the old value from the untouched original column, because only the
		// copy was changed.
		BlockAction renameAction = BlockAction.create(copy, new ActionDescr("EnumXInSpalteXUmbenennenInX", column.getValue(index), column.getName(), newValue));
		AdminGuard.log(renameAction.description, doc, column);
		doc.addAction(renameAction);
	}
}
