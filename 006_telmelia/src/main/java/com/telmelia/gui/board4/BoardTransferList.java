/*
 * Dialog for copying boards between two documents, listing them through BoardListModel and drawing
 * rows with BoardCellRenderer. A transfer is allowed only when the base dialog allows it and the
 * selection is not empty. performTransfer hands the selection state to BoardMerger, runs the
 * merged result through the dialog's actions as one block action, then reports what was added. The
 * content kind it declares is boards.
 */
package com.telmelia.gui.board4;

import static com.telmelia.actions.CategoryActions2.truncateList;
import static com.selrenix.rest.text.Localizer.localize;

import com.telmelia.contactsync.ActionException;
import com.telmelia.contactsync.ContentKind;
import com.telmelia.actions.contactsync.merge.BoardMerger;
import com.telmelia.actions.contactsync.merge.LabelFactory;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.gui.documents.DocListModel;
import com.telmelia.gui.documents.ImportExportDialog;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;

import java.util.Collection;
import java.util.stream.Collectors;

public class BoardTransferList extends ImportExportDialog<NamedBoard> {

	public BoardTransferList(DocumentWindow doc, TransferMode mode, ManagedDoc<FuzDocument> mainDoc, ManagedDoc<FuzDocument> otherDoc, Collection<String> otherDocFilenames) {
		super(doc, mode, mainDoc, otherDoc, otherDocFilenames);

		// Layout is built before listeners and actions are attached, so those steps can reach the
		// components it creates.
		initLayout();

		initListeners();

		initActions();
	}


	private void initListeners(){}

	private void initActions(){}

	@Override
	protected boolean isTransferable() {
		//at least one board must be selected
		return super.isTransferable() && !selectionList.getSelectedValuesList().isEmpty();
	}

	@Override
	protected DocListModel createListModel(ManagedDoc<FuzDocument> doc) {
		return new BoardListModel(doc);
	}

	@Override
	protected void configureList() {
		super.configureList();
		selectionList.setCellRenderer(new BoardCellRenderer());
	}

	@Override
	protected void updateButtons() {
		super.updateButtons();
	}

	@Override
	protected void performTransfer() {
		try {
			LabelFactory labeler = new LabelFactory();
			// The labeler collects the boards and scenes that the merge adds, which feeds the
			// summary message below.
			SerializationContext serializationContext = BoardMerger.merge(this, mergeSource, actions, getSourceDoc(), labeler);

			// A null context means nothing is executed and no message is shown.
			if(serializationContext != null) {
				// The action name depends on the mode: EXPORT gives the export key, and any other
				// mode gives the import key.
				ActionDescr actionDescr = new ActionDescr(
						(getMode() == TransferMode.EXPORT ? "_XExportieren" : "_XImportieren"),
						localize("_ArrangementsTransferieren"));

				BlockAction blockAction = new BlockAction(actionDescr, serializationContext);
				// All merged changes go through the action manager as a single block action rather
				// than one action per board.
				actions.execute(blockAction);



				// The message gets the added board names joined with ", ", the number of added
				// scenes, and the scene list passed to truncateList with 300.
				showMessage(localize("_XArrangementsUndXFilmobjekteXDabeiNeuHinzugefuegt",
						labeler.addedBoards.stream().map(NamedBoard::getName).collect(Collectors.joining(", ")),
						labeler.addedScenes.size(),
						truncateList(labeler.addedScenes, 300)));
			}
		} catch (ActionException exception) {
			// ignored
		}

	}

	@Override
	public void onOpen() {
		super.onOpen();

	}

	@Override
	public void onClose() {
		super.onClose();

	}

	@Override
	public ContentKind getContentKind() {
		return ContentKind.BOARDS;
	}
}
