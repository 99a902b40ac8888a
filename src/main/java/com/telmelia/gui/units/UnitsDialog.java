/*
 * Lists the unit boards of one NormalBoard in a modal dialog, lets the user add a unit after the
 * selected one or delete a selected unit, and keeps the list in step with document changes. The
 * list model reads the board's unitBoards list directly, so the view only needs re-querying
 * through refresh. Document changes arrive in docChanged, which refreshes and can move the
 * selection to a unit named by a UnitSelectionWish. setBoard must be called to give the dialog
 * content. Until then the list is empty and the count label is blank.
 */
package com.telmelia.gui.units;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.TableActions;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Ein Dialog zum Verwalten der Units.
 */
public class UnitsDialog extends JDialog implements DataView,
        DocChangeListener {

    private ManagedDoc<FuzDocument> managedDoc;
    private GridBagLayout layout = new GridBagLayout();
    /**
     * Raised only around the button visibility update in refresh, so selection events fired during
     * that block skip updateButtons.
     */
    private boolean ignoreSelection = false;
    private JLabel countLabel = new JLabel();
    private JList unitList;
    private AbstractListModel listModel;
    private JButton addButton = new JButton();
    private JButton deleteButton = new JButton();
    /**
     * Null until setBoard is called. The list model and the count label both treat null as an
     * empty board.
     */
    private NormalBoard board;

    /**
     * The dialog is modal. buildLayout must run before addListeners, because the listeners attach
     * to the list and the buttons that buildLayout creates.
     */
    public UnitsDialog(FuzWindow fuzWindow) {
        super(fuzWindow, true);
        this.managedDoc = fuzWindow.managedDoc;
        buildLayout();
        addListeners();
        updateTexts();
    }

    private void buildLayout() {
        this.setLayout(layout);

        // The model keeps no copy and reads board.unitBoards on every call, so changes to the
        // board show up after refresh calls updateUI.
        listModel = new AbstractListModel() {
            @Override
            public int getSize() {
                if (board == null) {
                    return 0;
                }
                return board.unitBoards.size();
            }

            @Override
            public Object getElementAt(int index) {
                if (board != null) {
                    return board.unitBoards.get(index);
                }
                return null;
            }
        };
        unitList = new JList<UnitBoard>(listModel);
        unitList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        unitList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // The superclass call supplies the selection colours and border. For a UnitBoard
                // value, the text is then replaced below.
                JLabel l = (JLabel) super.getListCellRendererComponent(list,
                        "asdf", index, isSelected, cellHasFocus);

                if (value instanceof UnitBoard) {
                    UnitBoard ub = (UnitBoard) value;

                    // Counts the unit's strips by type: scenes in one counter and comments in the
                    // other. Strips of any other type are not counted.
                    int sceneCount = 0;
                    int commentCount = 0;

                    for (SerializableStrip ss : ub.strips) {
                        if (ss instanceof Scene) {
                            sceneCount++;
                        }
                        if (ss instanceof Comment) {
                            commentCount++;
                        }
                    }
                    // The stored unit number is shown plus one, so a unit with unit 0 is labelled
                    // with 1.
                    l.setText("<html><b>"
                            + Translator.format("_UnitX",
                                    (ub.unit + 1))
                            + "</b><br/><br/>"
                            + Translator.format("_XSzenenUndXKommentarzeilen",
                                    sceneCount, commentCount) + "</html>");
                }

                return l;
            }
        });

        // Row 0 holds the count label across both columns. Row 1 holds the list, which takes all
        // spare space. Row 2 holds the add and delete buttons side by side.
        GridBagHelper.addComponent(this, layout, countLabel, 0, 0, 2, 1, 1, 0,
                GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, new JScrollPane(unitList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), 0, 1, 2, 1, 1, 1,
                GridBagConstraints.BOTH, new Insets(5, 15, 5, 15),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, addButton, 0, 2, 1, 1, 0, 0,
                GridBagConstraints.NONE, new Insets(5, 15, 15, 2),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, deleteButton, 1, 2, 1, 1, 0, 0,
                GridBagConstraints.NONE, new Insets(5, 5, 15, 15),
                GridBagConstraints.NORTHWEST);
        this.setSize(450, 350);
    }

    private void addListeners() {
        managedDoc.addDocChangeListener(this);

        unitList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (ignoreSelection) {
                    return;
                }
                updateButtons();
            }
        });
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The new unit goes right after the selection. With nothing selected the position
                // is 1; with index 2 selected it is 3.
                int insertPos = (unitList.getSelectedIndex() == -1 ? 0
                        : unitList.getSelectedIndex()) + 1;

                // The position may equal the size, which appends. With 3 units and index 2
                // selected, position 3 is accepted.
                if (insertPos > 0
                        && insertPos <= board.unitBoards.size()) {
                    TableActions.insertUnitWithStrips(managedDoc, board,
                            0L, insertPos, new ArrayList<Scene>(), 0L);
                }
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int delPos = unitList.getSelectedIndex();

                // Index 0 is never deleted, matching updateButtons, which disables delete for the
                // first unit.
                if ((delPos > 0) && (delPos < board.unitBoards.size())) {
                    BoardCtrl.deleteUnitBoard(UnitsDialog.this, managedDoc,
                            board, board.unitBoards
                                    .get(delPos));
                }
            }
        });

    }

    public void setBoard(NormalBoard board) {
        // refresh runs even when the same board is passed again.
        if (board != this.board) {
            this.board = board;
        }
        refresh();
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // A hidden dialog skips the update. setBoard refreshes explicitly when content is set.
        if (isShowing()) {
            refresh();
            if (event.doc.selectionWish instanceof UnitSelectionWish) {
                SelectionWish wish = event.doc.selectionWish;

                if (wish.ids.size() > 0) {
                    String id = wish.ids.get(0);
                    // The loop does not stop at a match, so when several names equal the id
                    // (ignoring case), the last one ends up selected.
                    for (UnitBoard ub : board.unitBoards) {
                        if (ub.getName2().equalsIgnoreCase(id)) {
                            unitList.setSelectedIndex(board.unitBoards
                                    .indexOf(ub));
                        }
                    }
                }
            }
        }

    }

    public void updateTexts() {
        setTitle(Translator.translate("UnitsVerwalten"));
        addButton.setText(Translator.translate("NeueUnitAnlegen"));
        deleteButton.setText(Translator.translate("Loeschen") + "...");
    }

    /**
     * Add needs any selection. Delete needs a selection past the first unit, so selecting index 0
     * enables add only.
     */
    private void updateButtons() {
        int selIndex = unitList.getSelectedIndex();
        addButton
                .setEnabled(selIndex >= 0);
        deleteButton
                .setEnabled(selIndex > 0);
    }

    public void refresh() {
        // The index is saved before updateUI so the selection can be restored once the list has
        // been re-read.
        int oldSelIndex = unitList.getSelectedIndex();
        unitList.updateUI();

        if (board == null) {
            countLabel.setText("");
        } else {
            countLabel
                    .setText(Translator.format(
                            "_ArrangementXEnthaeltXUnits",
                            board.getDisplayName(), board.unitBoards.size()));
        }

        // Clamps the old index to the new size. Index 4 with 3 units becomes 2; an empty list
        // gives -1, which clears the selection.
        while (oldSelIndex >= listModel.getSize()) {
            oldSelIndex--;
        }
        unitList.setSelectedIndex(oldSelIndex);
        
        try {
            ignoreSelection = true;

            // Both buttons are shown only when the board is writable in this document, and are
            // hidden otherwise.
            boolean editable = RightsCtrl.isItemWritableIn(managedDoc,
                    board);
            addButton.setVisible(editable);
            deleteButton.setVisible(editable);
        } finally {
            ignoreSelection = false;
        }

    }

}
