/*
 * Shows the document's boards in a list with a column of action buttons beside it: new
 * arrangement, create arrangement, duplicate, delete and pin. The panel listens for document
 * changes, and while it is showing it reloads the list and applies the change's selection wish
 * through a selection helper. updateButtons recomputes which buttons are enabled and the pin label
 * whenever the list selection changes or the units reload. The constructor's order matters:
 * initComponents must create unitNode before initPinButton attaches listeners to it.
 */
package com.telmelia.gui.kb.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.MenuActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.files.ReadOnlyFilesManager;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.gui.selection.DocSelectionHelper;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BoardActionPanel extends JPanel implements DocChangeListener  {

    private UnitNode unitNode;
    private BoardList boardList;
    private JButton newArrangementButton;
    private JButton createArrangementButton;
    private JButton duplicateButton;
    private JButton deleteButton = new JButton();
    /**
     * This instance is never replaced, so its click handler is attached in initPinButton instead
     * of through an Action.
     */
    private JButton pinButton = new JButton();
    private ManagedDoc<FuzDocument> document;
    private LabelFactory labelFactory;
    private DocSelectionHelper selectionHelper;


    /**
     * The list and buttons must exist before initPinButton registers listeners on them.
     */
    public BoardActionPanel(LabelFactory l) {
        this.document = l.document;
        this.labelFactory = l;
        initComponents();
        initPinButton();
        initDeleteButtonText();
    }

    private void initComponents() {
        this.setLayout(new GridBagLayout());
        newArrangementButton = new JButton(new MenuActions2.NewArrangementAction(labelFactory));
        createArrangementButton = new JButton(new MenuActions2.CreateArrangementAction(labelFactory));

        // The click does nothing unless exactly one board is selected, which matches the
        // enablement rule in updateButtons.
        duplicateButton = new JButton(new AbstractAction(Messages.get("Duplizieren")) {
            public void actionPerformed(ActionEvent actionEvent) {
                List<NamedBoard> nodes = unitNode.getSelectedBoards();
                if (nodes.size() == 1) {
                    BoardUtils.duplicate(document, nodes.get(0), labelFactory);
                }
            }
        });
        deleteButton = new JButton(new AbstractAction(Messages.get("Loeschen")) {
            public void actionPerformed(ActionEvent actionEvent) {
                BoardUtils.delete(BoardActionPanel.this, document, unitNode.getSelectedBoards(), false);
            }
        });
        // UnitNode and BoardList reference each other, so unitNode is wired through init only
        // after both objects exist.
        unitNode = new UnitNode(document);
        boardList = new BoardList(unitNode);
        unitNode.init(boardList, new BoardActionListener(unitNode));

        // The unit node sits in column 0 and its scroll pane in column 1, each spanning 20 rows
        // and stretching vertically.
        LayoutUtil.add(this, unitNode, 0, 10, 1, 20, 0.0, 1.0, GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, unitNode.getScrollPane(), 1, 10, 1, 20, 0.0, 1.0, GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 0, 15), GridBagConstraints.NORTHWEST);

        // The empty label in column 2 takes all extra width (weightx 1.0), which pushes the button
        // column to the right edge.
        LayoutUtil.add(this, new JLabel(), 2, 0, 1, 20, 1.0, 0.0, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, newArrangementButton, 3, 10, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new java.awt.Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, createArrangementButton, 3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, duplicateButton, 3, 12, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, deleteButton, 3, 13, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
        // A weighty of 1.0 gives the pin button the leftover height, and its larger top inset sets
        // it apart from the buttons above.
        LayoutUtil.add(this, pinButton, 3, 17, 1, 1, 0.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(30, 15, 15, 15), GridBagConstraints.NORTHWEST);

        selectionHelper = new DocSelectionHelper(document, unitNode, boardList);
    }

    private void initPinButton() {
        document.addListener(this);
        pinButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the first selected board is used, and nothing happens when the selection is
                // empty.
                NamedBoard selected = unitNode.getSelectedBoards().stream().findFirst().orElse(null);
                if (selected != null) {
                    FuzWindowPrefs windowPrefs = DocumentPrefsHelper.getPrefs(document);
                    // This compares references, so pinning toggles: if the selected board is the
                    // same object as the cached right board it is unpinned, otherwise it is
                    // pinned.
                    if (windowPrefs.cachedRightBoard == selected) {
                        BoardActions.unpin(document);
                    } else {
                        BoardActions.pin(document, selected);
                    }
                }
            }
        });
        unitNode.getList().addSelectionListener(e -> updateButtons());
    }

    public void initDeleteButtonText() {
        deleteButton.setText(Messages.get("Loeschen"));
    }

    @Override
    public void docChanged(final DocChangeEvent documentChangeEvent) {
        // While the panel is hidden the whole event is dropped, including its selection wish, so
        // the list stays stale until reloadUnits runs.
        if (isShowing()) {
            reloadUnits();
            selectionHelper.handle(documentChangeEvent.selection.selectionWish, SuggestionOwner.class);
        }
    }

    public void reloadUnits(){
        unitNode.reload();
        unitNode.reloadDocument();
        updateButtons();
    }

    public void updateButtons() {
        // Pin visibility depends only on the read-only file state and not on edit rights, and the
        // cast fails if the managed document is not a DocumentData.
        pinButton.setVisible(!ReadOnlyFilesManager.of((DocumentData) document).isReadOnly());
        boolean isReadWrite = DocumentRights.canEdit(document);
        List<NamedBoard> selectedBoards = unitNode.getSelectedBoards();
        newArrangementButton.setEnabled(isReadWrite);
        duplicateButton.setEnabled(selectedBoards.size() == 1 && isReadWrite);
        // Every selected board must be editable for the current user. With two boards selected and
        // one of them not editable, delete stays disabled, and an empty selection disables it too.
        deleteButton.setEnabled(isReadWrite && !selectedBoards.isEmpty() && selectedBoards.stream().allMatch(b -> b.itemEditableForCurrentUser(document)));
        // Pinning ignores edit rights and only needs exactly one selected board.
        pinButton.setEnabled(selectedBoards.size() == 1);
        FuzWindowPrefs windowPrefs = DocumentPrefsHelper.getPrefs(document);
        // The label uses the same reference comparison as the click handler, so it names the
        // action the next click will perform.
        if (selectedBoards.size() == 1 && windowPrefs.cachedRightBoard == selectedBoards.get(0)) {
            pinButton.setText(Messages.get("AnpinnenLoesen"));
        } else {
            pinButton.setText(Messages.get("RechtsAnpinnen"));
        }
    }
}
