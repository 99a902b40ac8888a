package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.serialization.ChangeSet;

/**
 * This is for content that may not be usable in another document; the result tells the caller
 * whether it was kept.
 */
public interface ContentToTransferToNewDocument {

	// Transfer to new document if possible, if not, remove that content.
	// Returns true if it was transfered, false if it was removed
	public boolean transferToNewDocumentOrRemove(FuzDocument firstDocument, FuzDocument newDocument, ChangeSet remover);
	
}
