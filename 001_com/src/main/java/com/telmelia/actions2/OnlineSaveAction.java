/*
 * Action that hands the wrapped item's window, document and file to the application's saveOnline
 * call, with null as the last argument.
 */
package com.telmelia.actions2;

import com.telmelia.Telmelia;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.action.ItemAction;
import com.selrenix.rest.i18n.Messages;

import java.awt.event.ActionEvent;

public class OnlineSaveAction extends ItemAction<FuzManagedFileDoc> {

	public OnlineSaveAction(FuzManagedFileDoc item) {
		super(item);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The item is dereferenced without a check, so it must be non-null when the action fires.
		Telmelia.instance.saveOnline(item.getWindow(), item.getDoc(), item.getFile(), null);
		
	}

	protected String getTitle() {
		// The title's placeholder argument is filled with an empty string.
		return Messages.translate("_XOnlineSichern",new Object[] { "" });
	}
	
	
	
}
