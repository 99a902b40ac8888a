/*
 * Dialog for moving chosen boards from one managed document to another. The from-list uses
 * BoardListModel and BoardListCellRenderer, and a transfer is allowed only while some row is
 * highlighted. doTransfer has BoardTransfer build one change set for the selected boards and runs
 * it on the target document as one BlockAction labelled by direction. It then reports the boards
 * and film objects that were added.
 */
package com.telmelia.gui.boards;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.controller.transfer.TransferException;
import com.telmelia.controller.transfer.boards.BoardTransfer;
import com.telmelia.controller.transfer.boards.TransferReport;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;

import java.util.Collection;
import java.util.stream.Collectors;

public class BoardListPanel extends AbstractTransferDialog<ExportableBoard> {
    public BoardListPanel(FuzWindow fuzWindow, AbstractTransferDialog.TransferDirection transferMode, ManagedDoc<FuzDocument> doc, ManagedDoc<FuzDocument> doc1, Collection<String> collection) {
        super(fuzWindow, transferMode, doc, doc1, collection);
        // initDialog runs first; the initComponents and initLayout calls that follow have empty
        // bodies.
        this.initDialog();
        this.initComponents();
        this.initLayout();
    }

    private void initComponents() {
    }

    private void initLayout() {
    }

    @Override
    protected boolean hasSelection() {
        // Both the base check and a non-empty highlight in fromList are needed, so with no
        // highlighted row the transfer stays disabled.
        return super.hasSelection() && !this.fromList.getSelectedValuesList().isEmpty();
    }

    @Override
    protected TransferListModel createListPanel(ManagedDoc<FuzDocument> doc) {
        return new BoardListModel(doc);
    }

    @Override
    protected void buildFromPanel() {
        super.buildFromPanel();
        // Set after the base class has built fromList, so it replaces that list's default
        // renderer.
        this.fromList.setCellRenderer(new BoardListCellRenderer());
    }

    protected void initActions() {
    }

    @Override
    protected void doTransfer() {
        // A TransferException ends the transfer quietly, because the catch is empty: nothing is
        // executed and no message is shown.
        try {
            // Passed to copyBoards, and its boards and filmObjects lists are read for the message
            // below.
            TransferReport importedBoardData = new TransferReport();
            ObjectCopier changeSet = BoardTransfer.copyBoards(this, this.fromDoc, this.toDoc, this.getSelectedDatas(), importedBoardData);
            // A null change set skips both executing and finishWithReport.
            if (changeSet != null) {
                ActionDescr actionDescr = new ActionDescr(this.getDirection() == AbstractTransferDialog.TransferDirection.EXPORT ? "_XExportieren" : "_XImportieren", new Object[]{Translator.translate("_ArrangementsTransferieren")});
                BlockAction blockAction = new BlockAction(actionDescr, changeSet);
                this.toDoc.execute(blockAction);
                // Board names are joined with ", ", so boards "A" and "B" give "A, B". The message
                // also shows how many film objects were added and their names, cut at 300 characters.
                this.finishWithReport(Translator.translate("_XArrangementsUndXFilmobjekteXDabeiNeuHinzugefuegt", new Object[]{importedBoardData.boards.stream().map(ExportableBoard::getName2).collect(Collectors.joining(", ")), importedBoardData.filmObjects.size(), FilmObjectActions.joinNames(importedBoardData.filmObjects, 300)}));
            }
        }
        catch (TransferException importException) {
        }
    }

    public void updateButtons() {
    }

    public void updateMenus() {
    }

    @Override
    public TransferType getTransferType() {
        return TransferType.BOARDS;
    }
}
