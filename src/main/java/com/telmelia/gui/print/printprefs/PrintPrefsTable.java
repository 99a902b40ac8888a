/*
 * An XTable that lists a managed document's print templates grouped by PrintType, built on
 * PrintPrefsTableModel, PrintPrefsCellRenderer and PrintPrefsDropHandler. Those helpers read back
 * its managedDoc, printDialog and hoverCell fields. The constructor sets managedDoc before
 * initTable, because the model and the row mapper are created with it, and it adds the mouse
 * listeners last. Mouse handling tracks the hovered cell for the access icon, shows a tooltip on
 * unreadable templates, opens the access rights dialog from column 2, and shows a popup with four
 * template actions. getSelectedPrefs resolves the selection to an enabled template row.
 */
package com.telmelia.gui.print.printprefs;

import com.telmelia.controller.PrintDialogActions.DeleteTemplateAction;
import com.telmelia.controller.PrintDialogActions.DuplicateTemplateAction;
import com.telmelia.controller.PrintDialogActions.RenameTemplateAction;
import com.telmelia.controller.PrintDialogActions.ResetTemplateAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.status.AccessRightsDialog;
import com.selrenix.rest.gui.selection.SelectionWishHandler;
import com.selrenix.rest.gui.selection.RowDataMapper;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.menu.StyledPopupMenu;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.convert.ModelColumnConverter;
import com.selrenix.xtable.xtable.convert.ModelRowConverter;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PrintPrefsTable extends XTable {
    /**
     * Package-private so the renderer and drop handler can reach the same managed document through
     * the table.
     */
    ManagedDoc<FuzDocument> managedDoc;
    private JPopupMenu popupMenu = new StyledPopupMenu();
    public final PrintPrefsPanel printDialog;
    private JMenuItem printPrefsItemOne;
    private JMenuItem printPrefsItemTwo;
    private JMenuItem printPrefsItemThree;
    private JMenuItem printPrefsItemFour;
    public SelectionWishHandler dataRowMapper;
    /**
     * The cell under the mouse, or null after the mouse leaves. The model reads it to choose the
     * highlighted access icon in column 2.
     */
    public SelectionFocus hoverCell = null;
    private PrintPrefsTableModel model;

    public PrintPrefsTable(PrintPrefsPanel printDlg) {
        printDialog = printDlg;
        managedDoc = printDlg.getManagedDoc();
        initTable();
        addListeners();
    }

    private void initTable() {
        // Row dragging must be on for the drop handler's canDrag and drop to be used.
        setRowDragEnabled(true);
        model = new PrintPrefsTableModel(this, managedDoc);
        setup(model, new PrintPrefsCellRenderer(), new PrintPrefsDropHandler(this, model), new ModelRowConverter(model), new ModelColumnConverter(model));
        setKeyboardNavigationEnabled(true);
        // Single row selection matches the drop handler, which moves just one dragged row.
        selectionModel.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.SINGLE_SELECTION);
        printPrefsItemOne = new JMenuItem(new DuplicateTemplateAction(printDialog));
        printPrefsItemTwo = new JMenuItem(new DeleteTemplateAction(printDialog));
        printPrefsItemThree = new JMenuItem(new RenameTemplateAction(printDialog));
        printPrefsItemFour = new JMenuItem(new ResetTemplateAction(printDialog));
        popupMenu.add(printPrefsItemOne);
        popupMenu.add(printPrefsItemTwo);
        popupMenu.add(printPrefsItemThree);
        popupMenu.add(printPrefsItemFour);
        // Maps document data to rows through the model's rows list. getRowOf gives -1 for data
        // that is not listed, and getDataAt gives null for rows whose object is not Data.
        dataRowMapper = new SelectionWishHandler(managedDoc, this, new RowDataMapper() {
            @Override
            public int getRowOf(Data data) {
                return PrintPrefsTable.this.getModel().rows.indexOf(data);
            }

            @Override
            public Data getDataAt(int row) {
                if (PrintPrefsTable.this.getModel().rows.get(row) instanceof Data) {
                    return (Data) PrintPrefsTable.this.getModel().rows.get(row);
                } else {
                    return null;
                }
            }
        });
    }

    private void addListeners() {
        MouseAdapter hoverListener = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent event) {
                SelectionFocus newMouseOverCell = cellAt(event.getPoint());

                // Work is done only when the hovered cell changes. The repaint updates the column
                // 2 icon, which the model picks from hoverCell.
                if (!newMouseOverCell.equals(hoverCell)) {
                    PrintPrefsTable.this.repaint();
                    hoverCell = newMouseOverCell;
                    int row = getRowAt(event.getPoint());
                    // Column 1 holds the PrintPrefs itself for template rows. It is null for title
                    // rows and for positions outside the rows, so those clear the tooltip.
                    Object valueAt = model.getValueAt(row, 1);

                    if (valueAt instanceof PrintPrefs) {
                        PrintPrefs printPrefs = (PrintPrefs) valueAt;

                        if (!printPrefs.canReadDoc(managedDoc)) {
                            setToolTipText("<html><div width=400px>" + Translator.translate("AusdruckNichtDruckbarMitAutomatischemArrangement") + "</div></html>");
                        } else {
                            setToolTipText(null);
                        }
                    } else {
                        setToolTipText(null);
                    }
                }
            }

            @Override
            public void mouseExited(MouseEvent event) {
                // Clearing hoverCell makes the model return the plain access icon again.
                hoverCell = null;
                PrintPrefsTable.this.repaint();
            }
        };
        addMouseMotionListener(hoverListener);
        addMouseListener(hoverListener);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // The popup trigger is checked on both press and release, because platforms differ
                // in which mouse event is the trigger.
                if (event.isPopupTrigger()) {
                    showPopup(event);
                }

                SelectionFocus cell = cellAt(event.getPoint());

                if ((SwingUtilities.isLeftMouseButton(event))) {
                    // Column 2 is the access column, which the model only provides for shared
                    // online documents.
                    if ((cell.column == 2)) {
                        PrintPrefsTableModel model = getModel();

                        if (model.rows.get(cell.row) instanceof PrintPrefs) {
                            PrintPrefs pp = (PrintPrefs) model.rows.get(cell.row);

                            // Only templates that can read the document open the access rights
                            // dialog, placed at the clicked cell's bounds.
                            if (pp.canReadDoc(managedDoc)) {
                                Rectangle bounds = getCellBounds(cell.row, cell.column);
                                AccessRightsDialog editWindow = new AccessRightsDialog(PrintPrefsTable.this, managedDoc, bounds, getParent(), pp);
                                editWindow.setVisible(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                if (event.isPopupTrigger()) {
                    showPopup(event);
                }
            }
        });
    }

    @Override
    public Dimension getMinimumSize() {
        // The width is fixed to the total column width, so the table does not stretch. Only the
        // height comes from the superclass.
        return new Dimension(getTotalColumnWidth(), super.getMinimumSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(getTotalColumnWidth(), super.getPreferredSize().height);
    }

    private void showPopup(MouseEvent event) {
        // getSelectedPrefs falls back to the first enabled row, so the popup also appears with
        // nothing selected as long as some enabled template exists.
        if (getSelectedPrefs() != null) {
            popupMenu.show(this, event.getPoint().x, event.getPoint().y);
        }
    }

    public PrintPrefsTableModel getModel() {
        return model;
    }

    /**
     * Returns null if no valid selection
     */
    public PrintPrefs getSelectedPrefs() {
        // A negative index is clamped to 0 and one past the end to the last row. The index then
        // walks down past disabled rows (title rows and unreadable templates). With rows [A, a1,
        // a2] and no selection: -1 becomes 0, title A is skipped, and a1 is returned. An empty
        // list leaves selindex at -1 and returns null.
        int selindex = selectionModel.getSelectedIndex();

        if (selindex < 0) {
            selindex = 0;
        }

        if (selindex >= ((PrintPrefsTableModel) dataModel).rows.size()) {
            selindex = ((PrintPrefsTableModel) dataModel).rows.size() - 1;
        }

        if (selindex >= 0 && selindex < ((PrintPrefsTableModel) dataModel).rows.size()) {
            while (selindex < ((PrintPrefsTableModel) dataModel).rows.size() && !((PrintPrefsTableModel) dataModel).isRowEnabled(selindex)) {
                selindex++;
            }

            if (selindex >= ((PrintPrefsTableModel) dataModel).rows.size()) {
                return null;
            }

            Object o = ((PrintPrefsTableModel) dataModel).rows.get(selindex);

            if (o instanceof PrintPrefs) {
                PrintPrefs printPrefs = (PrintPrefs) o;
                return printPrefs;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void selectPrefs(PrintPrefs prefs) {
        // A template that is not listed is passed on as index -1.
        selectionModel.setSelectedIndex(((PrintPrefsTableModel) dataModel).rows.indexOf(prefs));
    }

    public void reload() {
        // Unlike the document change listener, this rebuilds even when the table is not showing.
        model.rebuildRows();
    }

    /** Repaints the rows after the selection changed, so the selected template is drawn marked. */
    public void onSelectionChanged() {
        repaint();
    }

    /** Scrolls the row of the shown template into view (nothing for null or a template not listed). */
    public void showPrefs(PrintPrefs prefs) {
        int row = model.rows.indexOf(prefs);
        if (row >= 0) scrollToRow(row);
    }

    @Override
    public XTableModel getTableModel() {
        return getModel();
    }
}
