package com.telmelia.gui.boards;

import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.importer.DataSection;
import com.telmelia.importer.ImportException;
import com.telmelia.actions.importer.boards.BoardImporter;
import com.telmelia.importdata.ImportedBoardData;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.importdiff.ItemListPanel;
import com.telmelia.gui.importdiff.SelectableListModel;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;

import java.util.Collection;
import java.util.stream.Collectors;

public class BoardListPanel extends ItemListPanel<NamedBoard> {
    public BoardListPanel(FuzWindow fuzWindow, ItemListPanel.TransferMode transferMode, ManagedDoc<FuzDocument> doc, ManagedDoc<FuzDocument> doc1, Collection<String> collection) {
        super(fuzWindow, transferMode, doc, doc1, collection);
        this.initPanel();
        this.initComponents();
        this.initLayout();
    }

    private void initComponents() {
    }

    private void initLayout() {
    }

    @Override
    protected boolean canTransfer() {
        // Besides the base checks, transfer needs at least one highlighted row.
        return super.canTransfer() && !this.list.getSelectedValuesList().isEmpty();
    }

    @Override
    protected SelectableListModel createListModel(ManagedDoc<FuzDocument> doc) {
        return new BoardListModel(doc);
    }

    @Override
    protected void initList() {
        // Runs after the base list setup, then swaps in the checkbox renderer.
        super.initList();
        this.list.setCellRenderer(new BoardCellRenderer());
    }

    @Override
    protected void initActions() {
        super.initActions();
    }

    @Override
    protected void transfer() {
        // An ImportException ends the transfer quietly, because the catch is empty: nothing is
        // executed and no message is shown.
        try {
            ImportedBoardData importedBoardData = new ImportedBoardData();
            ObjectCopier changeSet = BoardImporter.run(this, this.owner, this.targetDoc, this.getDefaults(), importedBoardData);
            // A null change set means there is nothing to apply, so no action runs and no message
            // appears.
            if (changeSet != null) {
                ActionDescr actionDescr = new ActionDescr(this.getMode() == ItemListPanel.TransferMode.EXPORT ? "_XExportieren" : "_XImportieren", new Object[]{Translator.translate("_ArrangementsTransferieren")});
                // The whole change set goes to the target document as one block action.
                BlockAction blockAction = new BlockAction(actionDescr, changeSet);
                this.targetDoc.execute(blockAction);
                // Board names are joined with ", ", so boards "A" and "B" give "A, B". The message
                // also shows how many film objects were added and their per-category count.
                this.showMessage(Translator.translate("_XArrangementsUndXFilmobjekteXDabeiNeuHinzugefuegt", new Object[]{importedBoardData.boards.stream().map(NamedBoard::getName).collect(Collectors.joining(", ")), importedBoardData.addedBoards.size(), FilmObjectCategoryCounter.create(importedBoardData.addedBoards, 300)}));
            }
        }
        catch (ImportException importException) {
        }
    }

    @Override
    public void updateButtons() {
        super.updateButtons();
    }

    @Override
    public void updateMenus() {
        super.updateMenus();
    }

    @Override
    public DataSection getSection() {
        return DataSection.BOARDS;
    }
}
