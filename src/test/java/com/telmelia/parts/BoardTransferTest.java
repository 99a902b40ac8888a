package com.telmelia.parts;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.gui.boards.BoardListPanel;
import com.telmelia.gui.documents.DocumentList;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog.TransferDirection;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.settings.Translator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Exporting boards (arrangements) into another schedule (001 gui/boards), the dialog as the File
 * menu's export makes it (TransferDialogs), up to the export button.
 */
public class BoardTransferTest {

    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void exportListsTheBoardsAndWantsATickedHighlightedBoard() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            FuzManagedFileDoc from = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
            FuzWindow window = new FuzWindow(from);
            BoardListPanel dialog = new BoardListPanel(window, TransferDirection.EXPORT, from, null, new ArrayList<>());
            try {
                dialog.updateTexts();
                dialog.refreshView();
                dialog.onDocumentChosen(new FuzManagedFileDoc(DocumentFactory.createDefaultDocument()));
                List<Component> found = TestProgram.find(dialog.getContentPane(), Component.class);
                DocumentList boards = (DocumentList) found.stream().filter(c -> c instanceof DocumentList).findFirst().get();
                JButton export = (JButton) found.stream()
                        .filter(c -> c instanceof JButton && Translator.get("Exportieren").equals(((JButton) c).getText()))
                        .findFirst().get();
                assertEquals(from.getDocument().content.boards, List.of(boards.model.dataAt(0), boards.model.dataAt(1)));
                assertEquals(((ExportableBoard) boards.model.dataAt(0)).getName2(), ((javax.swing.JCheckBox) boards.getCellRenderer()
                        .getListCellRendererComponent(boards, boards.model.getElementAt(0), 0, false, false)).getText());

                boards.model.selectAll();
                assertFalse("ticked but no board highlighted", export.isEnabled());
                boards.setSelectedIndex(1);
                boards.model.unselect(boards.model.dataAt(0));
                assertTrue(export.isEnabled());
            } finally {
                dialog.dispose();
                window.dispose();
            }
        });
    }
}
