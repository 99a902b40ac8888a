/*
 * Renames one value of an enum column through an undoable block action on a deep copy of the
 * column, after a write-rights check.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.google.common.base.Strings;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;

import java.awt.Component;

public class EnumColumnController{
	
	public static void renameEnumValue(ManagedDoc<FuzDocument> mdoc,
			EnumColumn enumColumn, int selectedIndex, String name, Component owner) {
		
		// Without write rights the method returns with no change.
		if(!RightsCtrl.checkItemWritableWithOwner(mdoc, enumColumn, owner))return;
		
		// Valid indices run from 0 to size minus one; for three values, an index of 3 or -1
		// throws.
		if(!(selectedIndex < 0) && !(selectedIndex >= enumColumn.values.size())){
			if(enumColumn.getValue(selectedIndex).equals(name))
				return; //no side effects when name is equal
			// The original column is left unchanged, so the action description below can still
			// read the old value name.
			EnumColumn enumcolumn_dup = Cloner.deepCopy(enumColumn);
			enumcolumn_dup.values.set(selectedIndex, name);
			// When the new name equals the translated default for that index, null is stored so
			// that the default text is used instead of a custom name.
			if(enumcolumn_dup.i18nValues != null
					&& selectedIndex < enumColumn.i18nValues.size()
					&& !Strings.isNullOrEmpty(enumColumn.i18nValues.get(selectedIndex))
					&& Translator.translate(enumColumn.i18nValues.get(selectedIndex)).equals(name))
				enumcolumn_dup.values.set(selectedIndex, null); //no custom name has to be set when it is the same default lng name
			
			BlockAction ba = BlockAction.create(enumcolumn_dup, 
					new ActionDescr("EnumXInSpalteXUmbenennenInX", enumColumn.getValue(selectedIndex), enumColumn.getName(), name));
			
			// Visibility of the action's description is restricted before execution, based on the
			// original column.
			RightsCtrl.restrictActionVisibility(ba.description, mdoc, enumColumn);
			mdoc.execute(ba);
		}else{
			throw new IllegalArgumentException("EnumValue index is out of range!");
		}
	}
	
}
