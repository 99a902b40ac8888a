/*
 * Swing panel that edits a call sheet's print preferences: check boxes, a shooting-day picker, a
 * heads-of-department picker, and buttons that open layout and times dialogs. initLayout creates
 * the column table, the day renderer and the picker and places every control in one grid;
 * bindControls attaches the listeners. updateControls refills the controls from getPrintPrefs()
 * while the shared ignoreChanges flag is set, so the day combo's listener does not write back
 * while items are added or selected. A day picked by the user goes through a deep copy and
 * applyPrefsChange, and heads of department go through CallSheetPrefsCtrl, while the layout and
 * times dialogs are handed getPrintPrefs() or its layouts directly.
 */
package com.telmelia.gui.print.callsheet;

import com.telmelia.annotations.DataField;
import com.telmelia.annotations.EllipsisLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.layout.CallSheetPrefsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.FilteredStripIterable;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.callsheet.CallSheetTimesMarker;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.gui.filmobjects.picker.CategoryItemButtons;
import com.telmelia.gui.filmobjects.picker.CategoryItemSearcher;
import com.telmelia.gui.filmobjects.picker.FilmObjectLabelProvider;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.callsheet.times.CallSheetTimesDialog;
import com.telmelia.gui.print.callsheet.times.TimesListDialog;
import com.telmelia.gui.print.callsheet.times.TimesModel;
import com.telmelia.gui.print.controls.LayoutEditorButton;
import com.telmelia.gui.print.controls.SmallButton;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallComboBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.FilteredCategoryTableAdapter;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;

public class CallSheetPnl extends PrintPrefPnl<CallSheetPrintPrefs> {

    @DataField(dataField = "comments")
    @LabelKey(key = "Kommentarzeilen")
    public SmallCheckBox commentsCbx = new SmallCheckBox();
    @DataField(dataField = "moodColorsForFilmobjectStrips")
    @LabelKey(key = "Stimmungsfarben")
    public SmallCheckBox moodColorsCbx = new SmallCheckBox();

    /**
     * Opens the scenes, comments and unit-breaks layouts through editLayout; editHeaderLayoutBtn
     * below opens only the header layout.
     */
    public SmallButton editLayoutBtn = new LayoutEditorButton();
    public SmallButton editHeaderLayoutBtn = new LayoutEditorButton();
    /**
     * Created in initLayout with an adapter bound to this panel, and rebuilt on every
     * updateControls call.
     */
    public ColumnButtonPanel columnTablePnl;

    @LabelKey(key = "Verteiler")
    @DataField(dataField = "mailingList")
    public SmallCheckBox mailingListCbx = new SmallCheckBox();


    @LabelKey(key = "DispoFuer")
    public SmallLabel dayLbl = new SmallLabel();
    @LabelKey(key = "DispoKopf")
    public SmallLabel headLbl = new SmallLabel();
    @LabelKey(key = "Hauptteil")
    public SmallLabel mainLbl = new SmallLabel();
    @LabelKey(key = "DispoFuss")
    public SmallLabel footerLbl = new SmallLabel();


    /**
     * Holds only VirtualDayStrip items, one per shooting day that has film strips; the renderer in
     * initLayout turns each into formatted text.
     */
    public SmallComboBox dayCombo = new SmallComboBox();

    @LabelKey(key = "MotivAnschriften")
    @DataField(dataField = "locationsContact1")
    public SmallCheckBox locationsContact1Cbx = new SmallCheckBox();
    @LabelKey(key = "MotivAnsprechpartner")
    @DataField(dataField = "locationsContact2")
    public SmallCheckBox locationsContact2Cbx = new SmallCheckBox();
    @LabelKey(key = "ProduktionUndBuero")
    @DataField(dataField = "productionAndOffice")
    public SmallCheckBox productionAndOfficeCbx = new SmallCheckBox();


    @LabelKey(key = "Arbeitszeiten")
    @DataField(dataField = "workingTimes")
    public SmallCheckBox workingTimesCbx = new SmallCheckBox();
    @LabelKey(key = "Sonnenzeiten")
    @DataField(dataField = "sunTimes")
    public SmallCheckBox sunTimesCbx = new SmallCheckBox();

    @EllipsisLabelKey(key = "Veraendern")
    public JButton manageWorkingTimesBtn = new SmallButton();


    @LabelKey(key = "WichtigsterStab")
    @DataField(dataField = "printHeadsOfDeps")
    public SmallCheckBox headsOfDepsCbx = new SmallCheckBox();
    /**
     * Stays null until initLayout builds it, so bindControls and updateControls must run after
     * initLayout.
     */
    public CategoryItemButtons headsOfDepsPickerBtn;


    @LabelKey(key = "DisponierteBilder")
    @DataField(dataField = "scheduledScenes")
    public SmallCheckBox scheduledScenesCbx = new SmallCheckBox();
    @LabelKey(key = "VordispositionFuerNaechstenTag")
    @DataField(dataField = "nextDayCallSheet")
    public SmallCheckBox nextDayCallSheetCbx = new SmallCheckBox();

    @LabelKey(key = "ZeitplaeneErstellen")
    @DataField(dataField = "timesForCategories")
    public SmallCheckBox timesForCategoriesCbx = new SmallCheckBox();
    @EllipsisLabelKey(key = "ZeitplaeneAendern")
    public JButton manageTimesForCategoriesBtn = new SmallButton();


    /**
     * buildUi() runs here rather than in the superclass constructor because the control fields above
     * are only assigned after super(printDlg) returns.
     */
    public CallSheetPnl(PrintPrefsPanel printDlg) {
        super(printDlg);
        buildUi();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // The adapter receives this panel, so the column table's buttons follow this panel's
        // preferences and are rebuilt in updateControls.
        columnTablePnl = new ColumnButtonPanel(new FilteredCategoryTableAdapter(this));
        // A prototype value fixes the combo's preferred width from that text's rendered length
        // rather than from the longest formatted day, so refilling the items does not resize the
        // layout.
        dayCombo.setPrototypeDisplayValue("laskdfj lsdf, saldfk123");
        dayCombo.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Day strips are formatted with the document's time zone and unit preferences,
                // including breaks, date, flag and weekday; any other value, including null for an
                // empty combo, is passed to the default renderer unchanged.
                if (value instanceof VirtualDayStrip) {
                    VirtualDayStrip vdb = (VirtualDayStrip) value;
                    value = ShootingDayFormatBuilder.create(vdb, mDoc.getDocument().content.prefs.timeZone, mDoc.getDocument().content.prefs.unitPrefs).withBreaks().withDate().withFlag().withWeekday().format();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }

        });


        // The searcher leaves folders out of the results and offers only the team column, so the
        // picker lists plain category items by team.
        headsOfDepsPickerBtn = new CategoryItemButtons(new CategoryItemSearcher((FuzDocument) getDoc().getDocument()) {
            {
                setIncludeFolders(false);
            }

            @Override
            public List<CategoryColumn> getColumns() {
                return Lists.newArrayList(
                        getDocument().content.prefs.columnPrefs.teamCol
                );
            }
        }, new FilmObjectLabelProvider<CategoryItem>(mDoc) {

            // Returns a new list built from headsOfDeps, or an empty list while no prefs exist
            // yet, so the picker always shows the current selection and never holds the prefs' own
            // collection.
            @Override
            public List<? extends CategoryItem> getItems() {
                return getPrintPrefs() == null ? Lists.<CategoryItem>newArrayList() : Lists.newArrayList(getPrintPrefs().headsOfDeps);
            }
        });
        // A Swing look-and-feel client property that asks for the small control variant, matching
        // the other small controls on this panel.
        headsOfDepsPickerBtn.putClientProperty("JComponent.sizeVariant", "small");


        // Column 0 holds labels and check boxes and column 1 holds buttons. GridBagLayout
        // collapses empty rows, so the gaps in the row numbers add no space; visual gaps between
        // sections come from the top insets of 20 or 25. Only nextDayCallSheetCbx at row 32 has a
        // vertical weight (1.0), so extra height opens up below it and above pagePnl at row 50.
        GridBagHelper.addComponent(this, gbl, dayLbl,                          0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, dayCombo,                        0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, unitsBtn,                        1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);


        GridBagHelper.addComponent(this, gbl, headLbl,                         0, 9,  2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, mailingListCbx,                  0, 10, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2,  0, 0, 0), GridBagConstraints.NORTHWEST);
        // Spans rows 10 and 11 without fill and anchored top-right, so it sits beside both the
        // mailing-list and production check boxes.
        GridBagHelper.addComponent(this, gbl, editHeaderLayoutBtn,             1, 10, 1, 2, 0.0, 0.0, GridBagConstraints.NONE,       new Insets(2,  0, 0, 0), GridBagConstraints.NORTHEAST);


        GridBagHelper.addComponent(this, gbl, productionAndOfficeCbx,          0, 11, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, locationsContact1Cbx,            0, 12, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, headsOfDepsCbx,                  0, 13, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // Fill NONE keeps the picker at its preferred size on the right, next to headsOfDepsCbx in
        // column 0.
        GridBagHelper.addComponent(this, gbl, headsOfDepsPickerBtn,            1, 13, 1, 1, 1.0, 0.0, GridBagConstraints.NONE,       new Insets(2, 0, 0, 0), GridBagConstraints.NORTHEAST);


        GridBagHelper.addComponent(this, gbl, sunTimesCbx,                     0, 14, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, workingTimesCbx,                 0, 15, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, manageWorkingTimesBtn,           1, 15, 1, 1, 1.0, 0.0, GridBagConstraints.NONE,       new Insets(2, 0, 0, 0), GridBagConstraints.NORTHEAST);

        //row 19
        GridBagHelper.addComponent(this, gbl, mainLbl,                         0, 19, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, scheduledScenesCbx,              0, 20, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // Like the header button, it spans two rows (20 and 21), beside the scheduled-scenes and
        // comments check boxes.
        GridBagHelper.addComponent(this, gbl, editLayoutBtn,                   1, 20, 1, 2, 0.0, 0.0, GridBagConstraints.NONE,       new Insets(2, 0, 0, 0), GridBagConstraints.NORTHEAST);

        //row 21
        GridBagHelper.addComponent(this, gbl, commentsCbx,                     0, 21, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);

        //row 23
        GridBagHelper.addComponent(this, gbl, moodColorsCbx,                   0, 23, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);


        //row 24
        GridBagHelper.addComponent(this, gbl, columnTablePnl,                  0, 24, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH,       new Insets(15,0,0, 15),                                GridBagConstraints.NORTHWEST);


        //row 29

        GridBagHelper.addComponent(this, gbl, footerLbl,                       0, 29, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0, 0), GridBagConstraints.NORTHWEST);

        //row 30
        GridBagHelper.addComponent(this, gbl, timesForCategoriesCbx,           0, 30, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // Spans rows 30 and 31 without fill, so it sits beside both the times check box and the
        // location contacts check box.
        GridBagHelper.addComponent(this, gbl, manageTimesForCategoriesBtn,     1, 30, 1, 2, 1.0, 0.0, GridBagConstraints.NONE,       new Insets(2, 0, 0, 0), GridBagConstraints.NORTHEAST);

        //row 31
        GridBagHelper.addComponent(this, gbl, locationsContact2Cbx,            0, 31, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);

        //row 32
        GridBagHelper.addComponent(this, gbl, nextDayCallSheetCbx,             0, 32, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);


        //row 50

        GridBagHelper.addComponent(this, gbl, pagePnl,                         0, 50, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25,0,25,0), GridBagConstraints.NORTHEAST);

    }

    @Override
    protected void bindControls() {
        super.bindControls();


        // Each button listener only delegates to a protected method, so the dialog behavior can be
        // overridden without rewiring the buttons.
        editLayoutBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                editLayout();
            }
        });
        editHeaderLayoutBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                editHeaderLayout();
            }
        });
        manageWorkingTimesBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                manageWorkingTimes();
            }
        });
        manageTimesForCategoriesBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                manageTimesForCategories();
            }
        });

        // A day picked by the user is applied to a copy of the prefs and stored through
        // applyPrefsChange. Selecting nothing, or something other than a VirtualDayStrip, stores 0
        // for the day.
        dayCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Set during updateControls; without this guard, removeAllItems, addItem and
                // setSelectedItem would fire action events and store the day again while the panel
                // is still being filled.
                if(ignoreChanges) return;
                Object vdb = dayCombo.getSelectedItem();
                
                // getPrintPrefs() itself is left unchanged here; only the copy carries the new
                // dayMUTC into applyPrefsChange.
                CallSheetPrintPrefs prefs_dup = Cloner.deepCopy(getPrintPrefs());
                if(vdb != null && vdb instanceof VirtualDayStrip) {
                    prefs_dup.dayMUTC = ((VirtualDayStrip) vdb).getDateMidnightUTC();
                } else {
                    prefs_dup.dayMUTC = 0;
                }


                applyPrefsChange(mDoc, prefs_dup);
            }
        });

        // Select and deselect both call setHeadOfDep, with true to add and false to remove; items
        // that are not FilmObject instances are ignored in both directions.
        headsOfDepsPickerBtn.addSelectionListener(new ItemSelectionListener<CategoryItem>() {

            public void itemSelected(CategoryItem object) {
                
                if(object instanceof FilmObject) {
                    FilmObject fo = (FilmObject) object;
                    CallSheetPrefsCtrl.setHeadOfDep(mDoc, getPrintPrefs(), fo, true, CallSheetPnl.this);
                }
            }

            public void itemDeselected(CategoryItem object) {
                if(object instanceof FilmObject) {
                    FilmObject fo = (FilmObject) object;
                    CallSheetPrefsCtrl.setHeadOfDep(mDoc, getPrintPrefs(), fo, false, CallSheetPnl.this);
                }

            }
        });
    }


    //--------------------------------


    protected void editLayout() {
        // open layout editor dialog
        printDlg.layoutEditor.setLayouts(
                false,
                getPrintPrefs(),
                getPrintPrefs().scenesLayout,
                getPrintPrefs().commentsLayout,
                getPrintPrefs().unitBreaksLayout);
        // setLayouts is called before the editor is shown, so it opens on the scenes, comments and
        // unit-breaks layouts of the current prefs; the first argument false is the same one
        // editHeaderLayout passes.
        printDlg.layoutEditor.setVisible(true);
    }

    protected void manageWorkingTimes() {
        // The model is not in overwriting mode and has no overwriting list. It reads
        // workingTimesList and the prefs through getPrintPrefs() on each call, so the dialog sees
        // whatever prefs the panel holds at that moment, not a snapshot.
        TimesListDialog dlg = new TimesListDialog(this, mDoc,
                new TimesModel() {
                    @Override
                    public ManagedDoc<FuzDocument> getDoc() {
                        return mDoc;
                    }

                    @Override
                    public TimesList getTimes() {
                        return getPrintPrefs().workingTimesList;
                    }

                    @Override
                    public boolean isOverwriting() {
                        return false;
                    }

                    @Override
                    public TimesList getOverwritingTimes() {
                        return null;
                    }

                    @Override
                    public CallSheetTimesMarker getPrefs() {
                        return getPrintPrefs();
                    }
                });
        // pack runs before setLocationRelativeTo(null) so the dialog is centered on the screen at
        // its final size.
        dlg.pack();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    protected void manageTimesForCategories() {
        // Unlike the working-times dialog, this one gets only the panel and the document, with no
        // model.
        CallSheetTimesDialog dlg = new CallSheetTimesDialog(this, mDoc);
        dlg.pack();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    protected void editHeaderLayout() {
        // open layout editor dialog
        printDlg.layoutEditor.setLayouts(
                false,
                getPrintPrefs(),
                getPrintPrefs().callSheetHeaderLayout
        );

        // The editor is centered on the screen before it is shown, after setLayouts has loaded
        // only the header layout.
        printDlg.layoutEditor.setLocationRelativeTo(null);
        printDlg.layoutEditor.setVisible(true);
    }

    
    @Override
    public void updateControls() {
        // The superclass refresh runs before ignoreChanges is set, so only this panel's own refill
        // below is shielded from the day combo listener.
        super.updateControls();
        try {
            ignoreChanges = true;
            // Cleared first so repeated refreshes do not append the same days again.
            dayCombo.removeAllItems();

            columnTablePnl.rebuildButtons();


            CallSheetPrintPrefs prefs = getPrintPrefs();

            NormalBoard nb = prefs.getNormalBoard((FuzDocument) getDoc().getDocument());
            if(nb != null) {
                // If the stored day has no film strips on the board, a new day is chosen. Example:
                // if today is Monday, Tuesday is tried first, then Wednesday, and if neither has
                // strips the board's shooting start date is used.
                if(BoardCtrl.getFilmStripsOfDay(nb, prefs.dayMUTC, false).isEmpty()) {

                    Calendar cal = DateUtils.toCalendar(System.currentTimeMillis());
                    cal.add(Calendar.DATE, 1);
                    DateUtils.clearTime(cal);
                    if (!BoardCtrl.getFilmStripsOfDay(nb, cal.getTimeInMillis(), false).isEmpty()) {
                        // Unlike the combo listener, this fallback writes dayMUTC straight into
                        // getPrintPrefs() without a copy or applyPrefsChange.
                        prefs.dayMUTC = cal.getTimeInMillis();
                    } else {
                        cal.add(Calendar.DATE, 1);
                        if (!BoardCtrl.getFilmStripsOfDay(nb, cal.getTimeInMillis(), false).isEmpty()) {
                            prefs.dayMUTC = cal.getTimeInMillis();
                        } else {
                            prefs.dayMUTC = BoardCtrl.getShootingStartDate(nb);
                        }
                    }
                }
            }
            

            if(nb != null) {
                // Only days whose date has at least one film strip are offered, so days with no
                // scheduled strips never appear in the combo.
                for (VirtualDayStrip vdb : new FilteredStripIterable<>(nb, VirtualDayStrip.class, true)) {
                    if (!BoardCtrl.getFilmStripsOfDay(nb, vdb.getDateMidnightUTC(), false).isEmpty()) {
                        dayCombo.addItem(vdb);
                    }
                }
                // A dayMUTC of 0 means no day is stored, so no selection is forced; otherwise the
                // day break of that date is looked up on the board and selected.
                if(prefs.dayMUTC != 0) {
                    VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate(nb, prefs.dayMUTC);
                    dayCombo.setSelectedItem(vdb);
                }
            }


            // The superclass's printing-range combo is hidden again on every refresh of this
            // panel.
            printingRangeComboBox.setVisible(false);


            // Reloads the picker from getItems, so it reflects headsOfDeps as they are in the
            // current prefs.
            headsOfDepsPickerBtn.refresh();



        } finally {
            // Reset in finally so an exception during the refill cannot leave the day combo
            // listener disabled for good.
            ignoreChanges = false;
        }
    }

    /**
     * Call sheets on this panel offer no title paragraph, and the override below likewise rules
     * out a cover page.
     */
    @Override
    protected boolean isTitleParagraphAllowed() {
        return false;
    }

    @Override
    protected boolean isCoverPageAllowed() {
        return false;
    }
}
