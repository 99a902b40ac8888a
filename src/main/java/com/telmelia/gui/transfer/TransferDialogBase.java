package com.telmelia.gui.transfer;

import com.selrenix.rest.gui.SelectionWish;

import java.util.List;

/**
 * Selection wish of a transfer: the ids of the items that a transfer added or replaced, which the
 * target document's views select once the transfer's action has run. The transfers fill it under
 * the names uids, affectedIds and idsToSelect; all of them are the one list of ids.
 */
public class TransferDialogBase extends SelectionWish {

	public List<String> uids = ids;

	public List<String> affectedIds = ids;

}
