/*
 * Builds and keeps in step the set-list print options panel: a category selection panel, a column
 * of checkboxes tagged with GuiLink keys, one checkbox per visible notes column, a board filter
 * panel and the inherited page panel. initComponents places them in the grid-bag layout.
 * updateControls refreshes the child panels and applies the rules between checkboxes while the
 * syncing flag is raised, then rebuilds the notes checkboxes from the document's column prefs. A
 * notes checkbox change copies the current prefs, edits the copy's printedNotesColumns and saves
 * it through savePrefs.
 */
package com.telmelia.gui.print.setlist;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentTexts;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.TextKey;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.SetListPrintPrefs;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.category.PrefPnlProvider;
import com.telmelia.gui.print.filter.PrintFilterPnl;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.selrenix.rest.text.LabelFormatter;
import com.selrenix.serialization.IdCollections;
import com.selrenix.serialization.PrefsCloner;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.panels.GridPanel;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class SetListPnl extends PrintPrefPnl<SetListPrintPrefs> {

    /**
     * Created in initComponents and refreshed on every updateControls, so it is null until
     * initComponents has run.
     */
    public CategoryPrintPanel selectionPrintPnl;

    @GuiLink(value = "printContact1")
    public SmallCheckBox printContact1Cbx = new SmallCheckBox();
    @GuiLink(value = "printContact2")
    public SmallCheckBox printContact2Cbx = new SmallCheckBox();
    @GuiLink(value = "printPrefixes")
    @LabelKey(value = "Kuerzel")
    public SmallCheckBox printPrefixesCbx = new SmallCheckBox();
    @GuiLink(value = "printFolders")
    @LabelKey(value = "Ordner")
    public SmallCheckBox printFoldersCbx = new SmallCheckBox();
    @GuiLink(value = "printMoodsAndScenes")
    @LabelKey(value = "StimmungenUndBilder")
    public SmallCheckBox printMoodsAndScenesCbx = new SmallCheckBox();
    @GuiLink(value = "printShootingDays")
    @LabelKey(value = "Drehtage")
    public SmallCheckBox printShootingDaysCbx = new SmallCheckBox();
    @GuiLink(value = "printBlockingTimes")
    @LabelKey(value = "Sperrzeiten")
    public SmallCheckBox printConflictsCbx = new SmallCheckBox();
    @GuiLink(value = "alignBlockingTimes")
    @LabelKey(value = "TermineFormatiertAusrichten")
    public SmallCheckBox alignBlockingTimesCbx = new SmallCheckBox();
    @GuiLink(value = "printBlockingTimesTitles")
    @LabelKey(value = "TerminTitelDrucken")
    public SmallCheckBox printConflictsTitlesCbx = new SmallCheckBox();
    @GuiLink(value = "printBlockingTimesDescr")
    @LabelKey(value = "TerminBeschreibungDrucken")
    public SmallCheckBox printConflictsDescrCbx = new SmallCheckBox();
    @GuiLink(value = "groupByLocation")
    @LabelKey(value = "GruppierenNachLocation")
    public SmallCheckBox groupByLocationCbx = new SmallCheckBox();

    @TextKey(value = "Notizen")
    public SmallLabel notesLbl = new SmallLabel();
    /**
     * A single-column grid with zero rows, so it grows by one row per notes checkbox added; it is
     * emptied and refilled on every updateControls.
     */
    public JPanel notesPnl = new GridPanel(new GridLayout(0, 1, 0, 0));
    public PrintFilterPnl filterWithBoardPnl;

    @Override
    protected void initBindings() {
        super.initBindings();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        notesPnl.setOpaque(false);

        // The provider hands back this panel, so the category panel works against the same prefs
        // and document as the rest of these options.
        selectionPrintPnl = new CategoryPrintPanel(new PrefPnlProvider() {
            @Override
            public PrintPrefPnl getPrefPnl() {
                return SetListPnl.this;
            }
        });

        filterWithBoardPnl = new PrintFilterPnl(this);

        LayoutUtil.add(this, layout, selectionPrintPnl, 0, 0, 2, 1, 1, 0, 2, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);

        LayoutUtil.add(this, layout, groupByLocationCbx, 0, 8, 2, 1, 0, 0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        LayoutUtil.add(this, layout, printContact1Cbx, 0, 9, 2, 1, 0, 0, 1, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, printContact2Cbx, 0, 10, 2, 1, 0, 0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, printPrefixesCbx, 0, 11, 2, 1, 0, 0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, printFoldersCbx, 0, 12, 2, 1, 0, 0, 1, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, printMoodsAndScenesCbx, 0, 13, 2, 1, 0, 0, 1, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, printShootingDaysCbx, 0, 14, 2, 1, 0, 0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, printConflictsCbx, 0, 15, 2, 1, 0, 0, 1, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // The left inset of 20 indents the three blocking-time sub-options under
        // printConflictsCbx; their enabled state in updateControls depends on the blocking-times
        // pref.
        LayoutUtil.add(this, layout, alignBlockingTimesCbx, 0, 17, 2, 1, 0, 0, 1, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, printConflictsTitlesCbx, 0, 18, 2, 1, 0, 0, 1, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, printConflictsDescrCbx, 0, 19, 2, 1, 0, 0, 1, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST);

        LayoutUtil.add(this, layout, notesLbl, 0, 25, 2, 1, 0, 0, 1, new Insets(15, 15, 5, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, notesPnl, 0, 26, 2, 1, 0, 0, 1, new Insets(0, 15, 5, 0), GridBagConstraints.NORTHWEST);

        LayoutUtil.add(this, layout, filterWithBoardPnl, 0, 28, 2, 1, 0, 0, 1, new Insets(10, 15, 5, 0), GridBagConstraints.NORTHWEST);

        // Added last and anchored south-west, so the page panel sits below every other control.
        LayoutUtil.add(this, layout, pagePnl, 0, 30, 2, 1, 1, 1, 0, new Insets(15, 0, 0, 0),
                GridBagConstraints.SOUTHWEST);
    }

    @Override
    public void updateControls() {
        super.updateControls();

        selectionPrintPnl.refresh();
        filterWithBoardPnl.refreshBoards();
        // syncing marks controls as being set by code; the notes listeners below return early
        // while it is true. The finally block clears it even if a lookup throws.
        try {
            syncing = true;
            // Grouping by location fixes two options. For example, with groupByLocation checked,
            // contact 1 is checked and greyed out, and folders are unchecked and greyed out.
            // Unchecking it only re-enables them and leaves their current values.
            printContact1Cbx.setEnabled(!groupByLocationCbx.isSelected());
            if (groupByLocationCbx.isSelected()) {
                printContact1Cbx.setSelected(true);
            }
            printFoldersCbx.setEnabled(!groupByLocationCbx.isSelected());
            if (groupByLocationCbx.isSelected()) {
                printFoldersCbx.setSelected(false);
            }
            // Without a board from findBoard, the shooting-days box is shown unchecked and
            // disabled whatever printShootingDays holds. The stored pref itself is not changed
            // here.
            NormalBoard currentBoard = BoardUtils.findBoard(docHolder);
            printShootingDaysCbx.setSelected(printPrefs.printShootingDays && currentBoard != null);
            printShootingDaysCbx.setEnabled(isEnabled() && currentBoard != null);
        } finally {
            syncing = false;
        }

        // Dropping the old checkboxes also drops their listeners, so each rebuild attaches exactly
        // one listener per visible column.
        notesPnl.removeAll();
        // Only columns that ColumnOperations reports as visible for this document get a checkbox;
        // hidden columns already in printedNotesColumns keep their entry untouched.
        for (final CategoryTextColumn col : ColumnOperations.visibleColumns(((FuzDocument) docHolder.getDoc()).content.prefs.columnPrefs.setCol.notesColumns, (DocumentData) docHolder)) {
            final SmallCheckBox cb = new SmallCheckBox(col.getName());
            cb.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (syncing) {
                        return;
                    }
                    // Edits go to a copy, so getPrefs() is not altered before savePrefs stores the
                    // new object.
                    SetListPrintPrefs newPrefs = (SetListPrintPrefs) PrefsCloner.clone(getPrefs());
                    if (cb.isSelected()) {
                        newPrefs.printedNotesColumns.add(col);
                    } else {
                        // Removal goes by column id rather than by the object, so an entry whose
                        // stored instance differs from col is still removed.
                        IdCollections.remove(newPrefs.printedNotesColumns, col.getId());
                    }
                    savePrefs(docHolder, newPrefs);
                }
            });
            // The initial tick shows whether the current prefs already list this column.
            cb.setSelected(getPrefs().printedNotesColumns.contains(col));
            notesPnl.add(cb);
            // Each new checkbox takes the notes panel's current enabled state.
            cb.setEnabled(notesPnl.isEnabled());
        }

        // These read the stored printBlockingTimes pref, not the checkbox, so they follow whatever
        // the last saved prefs say.
        alignBlockingTimesCbx.setEnabled(isEnabled() && printPrefs.printBlockingTimes);
        printConflictsTitlesCbx.setEnabled(isEnabled() && printPrefs.printBlockingTimes);
        printConflictsDescrCbx.setEnabled(isEnabled() && printPrefs.printBlockingTimes);
    }

    @Override
    public void updateTexts() {
        super.updateTexts();

        // The two contact labels come from the document's translated strings instead of a
        // LabelKey, so they show the names this document defines.
        printContact1Cbx.setText(LabelFormatter.label(DocumentTexts.translate((FuzDocument) docHolder.getDoc()).i18nStringContact1));
        printContact2Cbx.setText(LabelFormatter.label(DocumentTexts.translate((FuzDocument) docHolder.getDoc()).i18nStringContact2));
    }

    public SetListPnl(PrintOptionsPanel top) {
        super(top);
        // initFields runs after the superclass constructor has finished, once the field
        // initialisers above have created the checkboxes.
        initFields();
    }
}
