/*
 * Builds the Swing panel for call-sheet print preferences. `createComponents` places checkboxes,
 * labels, buttons, a day chooser, a column table and a picker for heads of department in a grid.
 * `addListeners` connects the buttons to the layout editors and the times dialogs, connects the
 * picker to `PrintPrefsActions`, and makes the day chooser write `dayMUTC` and refresh the
 * preview. `refresh` rebuilds the day chooser from the board's non-empty days and picks a fallback
 * day when the stored one is empty. While it does this it holds the inherited `updating` flag, so
 * the combo listener ignores the events its own changes fire.
 */
package com.telmelia.gui.print.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.BoardIterable;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesListParent;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.prefs.PrintPrefsActions;
import com.telmelia.gui.DayBreakTextBuilder;
import com.telmelia.gui.filmobjects.picker.CategoryColumnModel;
import com.telmelia.gui.filmobjects.picker.CategoryItemModel;
import com.telmelia.gui.filmobjects.picker.ItemPicker;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.callsheet.worktime.TimesPanel;
import com.telmelia.gui.print.callsheet.times.WorkTimesDialog;
import com.telmelia.gui.print.callsheet.worktime.WorkTimesModel;
import com.telmelia.gui.print.widgets.SmallComboBox;
import com.telmelia.gui.print.widgets.SmallButton;
import com.telmelia.gui.print.widgets.LayoutEditorButton;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.gui.print.category2.ColumnTableListener;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.ButtonKey;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.widgets.picker.ItemSelectionListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.DocumentData;
import com.selrenix.tools.DateUtil;
import com.selrenix.tools.LayoutUtil;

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

/**
 * Preference widgets are public fields set up in their declarations. `columnTablePnl` and
 * `headsOfDepsPickerBtn` are the exceptions: they stay null until `createComponents` runs.
 */
public class CallSheetPnl extends PrintPrefPnl<CallSheetPrintPrefs> {
    @GuiLink(key = "comments") @LabelKey(key = "Kommentarzeilen")
    public SmallCheckBox commentsCbx = new SmallCheckBox();
    @GuiLink(key = "moodColorsForFilmobjectStrips") @LabelKey(key = "Stimmungsfarben")
    public SmallCheckBox moodColorsCbx = new SmallCheckBox();
    
    /**
     * Both layout buttons are `LayoutEditorButton` instances stored as `SmallButton`. Each opens
     * the shared layout editor with a different set of layouts.
     */
    public SmallButton editLayoutBtn = new LayoutEditorButton();
    public SmallButton editHeaderLayoutBtn = new LayoutEditorButton();
    
    /**
     * Filled by `createComponents` with a `ColumnTableListener` bound to this panel, and emptied
     * at the start of every `refresh`.
     */
    public ColumnPanel columnTablePnl;
    @LabelKey(key = "Verteiler") @GuiLink(key = "mailingList")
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
     * Holds `VirtualDayBreak` items, one per board day that has items. Its renderer turns each one
     * into day text.
     */
    public SmallComboBox dayCombo = new SmallComboBox();
        
    @LabelKey(key = "MotivAnschriften") @GuiLink(key = "locationsContact1")
    public SmallCheckBox locationsContact1Cbx = new SmallCheckBox();
    @LabelKey(key = "MotivAnsprechpartner") @GuiLink(key = "locationsContact2")
    public SmallCheckBox locationsContact2Cbx = new SmallCheckBox();
    @LabelKey(key = "ProduktionUndBuero") @GuiLink(key = "productionAndOffice")
    public SmallCheckBox productionAndOfficeCbx = new SmallCheckBox();
    @LabelKey(key = "Arbeitszeiten") @GuiLink(key = "workingTimes")
    public SmallCheckBox workingTimesCbx = new SmallCheckBox();
    @LabelKey(key = "Sonnenzeiten") @GuiLink(key = "sunTimes")
    public SmallCheckBox sunTimesCbx = new SmallCheckBox();
    @ButtonKey(key = "Veraendern")
    public JButton manageWorkingTimesBtn = new SmallButton();
    @LabelKey(key = "WichtigsterStab") @GuiLink(key = "printHeadsOfDeps")
    public SmallCheckBox headsOfDepsCbx = new SmallCheckBox();
    /**
     * Created in `createComponents` because its models need the document from `getDocHolder()`.
     */
    public ItemPicker headsOfDepsPickerBtn;
    @LabelKey(key = "DisponierteBilder") @GuiLink(key = "scheduledScenes")
    public SmallCheckBox scheduledScenesCbx = new SmallCheckBox();
    @LabelKey(key = "VordispositionFuerNaechstenTag") @GuiLink(key = "nextDayCallSheet")
    public SmallCheckBox nextDayCallSheetCbx = new SmallCheckBox();
    @LabelKey(key = "ZeitplaeneErstellen") @GuiLink(key = "timesForCategories")
    public SmallCheckBox timesForCategoriesCbx = new SmallCheckBox();
    @ButtonKey(key = "ZeitplaeneAendern")
    public JButton manageTimesForCategoriesBtn = new SmallButton();
    
    /**
     * `init` runs only after `super(parent)` has returned and the field initializers have run. As
     * a result, every widget created in a field declaration already exists by the time `init`
     * starts.
     */
    public CallSheetPnl(PrintOptionsPanel parent) {
        super(parent);
        init();
    }
    @Override
    protected void createComponents() {
        super.createComponents();
        // The listener gets this panel so that edits in the column table can reach these
        // call-sheet prefs.
        columnTablePnl = new ColumnPanel(new ColumnTableListener(this));
       
        // A fixed sample string sets the combo's preferred width. The width therefore stays the
        // same when `refresh` removes and re-adds days.
        dayCombo.setPrototypeDisplayValue("laskdfj lsdf, saldfk123");
        dayCombo.setRenderer(new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Only `VirtualDayBreak` values are converted, using the document's time zone and
                // unit prefs. Other values, including null for an empty combo, pass to the default
                // renderer unchanged.
                if (value instanceof VirtualDayBreak) {
                    value = DayBreakTextBuilder.of((VirtualDayBreak)value, docHolder.getDoc().content.prefs.timeZone, docHolder.getDoc().content.prefs.unitPrefs).getString().format().create().nullValue().build();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        }
        );
        // The column model offers only the team column and is not editable. The item model shows
        // the prefs' current `headsOfDeps`.
        headsOfDepsPickerBtn = new ItemPicker(
                new CategoryColumnModel(getDocHolder().getDoc()) { 
            {
                setEditable(false);
            }

            @Override
            public List<CategoryColumn> getColumns() {
                return Lists.newArrayList(getDocument().content.prefs.columnPrefs.teamCol);
            }
        },
                new CategoryItemModel<CategoryItem>(docHolder) {
            @Override
            @SuppressWarnings("unchecked")
            public List<? extends CategoryItem> getItems() {
                // Returns a fresh list each time. When no prefs are available it returns an empty
                // list, so the picker shows nothing instead of failing.
                return getPrefs() == null ? Lists.newArrayList() : Lists.newArrayList(getPrefs().headsOfDeps);
            }
        });
        // Look-and-feels that honour the `JComponent.sizeVariant` client property draw the picker
        // in its small form, to match the `Small*` widgets.
        headsOfDepsPickerBtn.putClientProperty("JComponent.sizeVariant", "small");
        
        // Positions are column, row, width, height, then weights. Rows jump between sections (0–1,
        // 9–15, 19–24, 29–32, 50). `GridBagLayout` gives empty rows no height, so the gaps only
        // fix the order. The visible space between sections comes from the larger top insets on
        // the section labels.
        LayoutUtil.add(this, layout, dayLbl, 0,0,2,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2,  5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, dayCombo, 0,1,1,1, 1,0,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2,  5), GridBagConstraints.WEST);
        // `unitsBtn` comes from the base class and sits beside the day chooser in column 1.
        LayoutUtil.add(this, layout, unitsBtn, 1,1,1,1, 1,0,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2,  5), GridBagConstraints.WEST);
        
        LayoutUtil.add(this, layout, headLbl, 0,9,2,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, mailingListCbx, 0,10,1,1, 1,0,
        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        // Spans rows 10 and 11 with zero weight and no fill, so the button keeps its own size in
        // the right corner beside the first header options.
        LayoutUtil.add(this, layout, editHeaderLayoutBtn, 1,10,1,2, 0,0,
        GridBagConstraints.NONE, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHEAST);
        LayoutUtil.add(this, layout, productionAndOfficeCbx, 0,11,2,1, 1,0,
        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        
        LayoutUtil.add(this, layout, locationsContact1Cbx, 0,12,2,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, headsOfDepsCbx, 0,13,1,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, headsOfDepsPickerBtn, 1,13,1,1, 1,0,
                GridBagConstraints.NONE, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHEAST);
        LayoutUtil.add(this, layout, sunTimesCbx, 0,14,2,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, workingTimesCbx, 0,15,1,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, manageWorkingTimesBtn, 1,15,1,1, 1,0,
        GridBagConstraints.NONE, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHEAST);
        
        LayoutUtil.add(this, layout, mainLbl, 0,19,1,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, scheduledScenesCbx, 0,20,1,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, editLayoutBtn, 1,20,1,2, 0,0,
                GridBagConstraints.NONE, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHEAST);
        
        LayoutUtil.add(this, layout, commentsCbx, 0,21,2,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, moodColorsCbx, 0,23,2,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        // Fills its cell in both directions but has zero vertical weight, so any extra height is
        // taken by the row with weight 1 further down.
        LayoutUtil.add(this, layout, columnTablePnl, 0,24,2,1, 1,0,
                GridBagConstraints.BOTH, new Insets(15, 0, 0,  15), GridBagConstraints.NORTHWEST);
        
        LayoutUtil.add(this, layout, footerLbl, 0,29,2,1, 1,0,
        GridBagConstraints.HORIZONTAL, new Insets(25, 0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, timesForCategoriesCbx, 0,30,1,1, 1,0,
        GridBagConstraints.HORIZONTAL, new Insets(2,0, 0,  0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, manageTimesForCategoriesBtn, 1,30,1,2, 1,0,
        GridBagConstraints.NONE, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHEAST);
        LayoutUtil.add(this, layout, locationsContact2Cbx, 0,31,2,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        // The only component with vertical weight 1. Its row absorbs spare height, which keeps the
        // sections above packed at the top.
        LayoutUtil.add(this, layout, nextDayCallSheetCbx, 0,32,2,1, 1,1,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0,  0), GridBagConstraints.NORTHWEST);
        
        
        // Row 50 places the inherited page panel after every section, whatever rows are added in
        // between.
        LayoutUtil.add(this, layout, pagePnl, 0,50,2,1, 1,0,
                GridBagConstraints.HORIZONTAL, new Insets(25, 0, 25, 0), GridBagConstraints.NORTHEAST);
        

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        editLayoutBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openLayoutEditor();
            }
        });
        editHeaderLayoutBtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                openHeaderLayoutEditor();
            }
        });
        manageWorkingTimesBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openWorkTimesDialog();
            }
        });
        manageTimesForCategoriesBtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                openTimesPanelDialog();
            }
        });
        
        // `refresh` removes, adds and selects items, and each of these can fire an action event.
        // The `updating` check stops those events from rewriting `dayMUTC` while the list is being
        // rebuilt.
        dayCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) 
                    return;
                
                Object obj = dayCombo.getSelectedItem();
                
                // The new day is stored in the prefs object returned by `DocumentData.getPrefs`,
                // and that same object is passed to `updatePreview`.
                CallSheetPrintPrefs prefs = DocumentData.getPrefs(getPrefs());
                // Any selection that is not a day break stores 0, the value `refresh` reads as "no
                // day chosen". Otherwise the day's cached UTC midnight is stored.
                if (obj != null && obj instanceof VirtualDayBreak) {
                    prefs.dayMUTC = ((VirtualDayBreak)obj).getCachedDateMidnightUTC();
                }
                else
                    prefs.dayMUTC = 0;
                updatePreview(docHolder, prefs);
            }
        });
        
        // Only `FilmObject` items are passed on; any other `CategoryItem` is ignored. The boolean
        // is true on add and false on remove, so the heads-of-department list follows the picker.
        headsOfDepsPickerBtn.addItemListener(new ItemSelectionListener<CategoryItem>() {
            @Override
            public void itemAdded(CategoryItem item) {
                if (item instanceof FilmObject) {
                    FilmObject fo = (FilmObject)item;
                    PrintPrefsActions.setHeadOfDep(docHolder, getPrefs(), fo, true, CallSheetPnl.this);
                }
            }
            @Override
            public void itemRemoved(CategoryItem item) {
                if (item instanceof FilmObject) {
                    FilmObject fo = (FilmObject)item;
                    PrintPrefsActions.setHeadOfDep(docHolder, getPrefs(), fo, false, CallSheetPnl.this);
                }
            }
        });
    }
    
    /**
     * Reuses the print dialog's shared layout editor and loads it with the scenes, comments and
     * unit-break layouts of the current prefs. Unlike the header editor, it is not re-centred
     * before it is shown.
     */
    protected void openLayoutEditor() {
        printDlg.layoutEditorDlg.setLayoutEditor(false, getPrefs(), getPrefs().scenesLayout, getPrefs().commentsLayout, getPrefs().unitBreaksLayout);
        printDlg.layoutEditorDlg.setVisible(true);
    }

    /**
     * The model calls `getPrefs()` on every request, so the dialog always works on the prefs
     * current at that moment. It runs in non-category mode, which is why there are no category
     * times.
     */
    protected void openWorkTimesDialog() {
        WorkTimesDialog dlg = new WorkTimesDialog(this, docHolder, new WorkTimesModel() {
            @Override
            public ManagedDoc<FuzDocument> getManagedDoc() {
                return docHolder;
            }

            @Override
            public TimesList getTimes() {
                return getPrefs().workingTimesList;
            }

            @Override
            public boolean isCategoryMode() {
                return false;
            }

            @Override
            public TimesList getCategoryTimes() {
                return null;
            }

            @Override
            public TimesListParent getParent() {
                return getPrefs();
            }
        });
        // `pack` comes first so that `setLocationRelativeTo(null)` centres the window on screen
        // using its final size.
        dlg.pack();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }
    
    /**
     * Opens the per-category times editor with the same pack, centre and show order as the
     * work-times dialog.
     */
    protected void openTimesPanelDialog() {
        TimesPanel dlg = new TimesPanel(this, docHolder);
        dlg.pack();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }
    
    /**
     * Loads only the call-sheet header layout into the shared editor, then centres it on screen.
     */
    protected void openHeaderLayoutEditor() {
        printDlg.layoutEditorDlg.setLayoutEditor(false, getPrefs(), getPrefs().callSheetHeaderLayout);
        printDlg.layoutEditorDlg.setLocationRelativeTo(null);
        printDlg.layoutEditorDlg.setVisible(true);
    }
    
    @Override
    public void refresh() {
        super.refresh();
        // `updating` stays true for the whole rebuild, and the `finally` block resets it even if
        // something throws. Without the reset, the day combo would ignore every later user choice.
        try {
            updating = true;
            // Both lists are cleared first so that each refresh rebuilds them from the current
            // board and never adds duplicates.
            dayCombo.removeAllItems();
            columnTablePnl.clear();
            
            final CallSheetPrintPrefs p = getPrefs();
            // With no board, the combo stays empty and `dayMUTC` is left unchanged.
            NormalBoard board = p.getNormalBoard(getDocHolder().getDoc());
            if (board != null) {
                // if the selected day is empty, try tomorrow, then the day after, else the first day
                if (BoardUtils.getBoardItems(board, p.dayMUTC, false).isEmpty()) {
                    Calendar now = DateUtil.getCalendar(System.currentTimeMillis());
                    now.add(Calendar.DAY_OF_MONTH, 1);
                    DateUtil.setCalendar(now);
                    if (!BoardUtils.getBoardItems(board, now.getTimeInMillis(), false).isEmpty()) {
                        // Only replaces the stored day when tomorrow actually has board items.
                        p.dayMUTC = now.getTimeInMillis();
                    }
                    else {
                        now.add(Calendar.DAY_OF_MONTH, 1);
                        if (!BoardUtils.getBoardItems(board, now.getTimeInMillis(), false).isEmpty()) {
                            p.dayMUTC = now.getTimeInMillis();
                        }
                        else {
                            // Used when neither of the next two calendar days has items.
                            p.dayMUTC = BoardUtils.getFirstDay(board);
                        }
                    }
                }
                
                // show only non-empty days
                for (VirtualDayBreak vdb : new BoardIterable<VirtualDayBreak>(board, VirtualDayBreak.class, true)) {
                    // Days with no board items are skipped, so the combo only offers days that
                    // would print something.
                    if (BoardUtils.getBoardItems(board, vdb.getCachedDateMidnightUTC(), false).isEmpty()) 
                        continue;
                    dayCombo.addItem(vdb);
                }
                
                // A value of 0 means no day is chosen, so the combo selection is left as the
                // rebuild produced it.
                if (p.dayMUTC != 0) {
                    VirtualDayBreak vdb = BoardUtils.getDayBreak(board, p.dayMUTC);
                    dayCombo.setSelectedItem(vdb);
                }
            }
            
            // Runs after `super.refresh()`, so the inherited printing-range chooser is hidden
            // again on every refresh.
            printingRangeComboBox.setVisible(false);
            // Reset at the end of the rebuild, after the prefs may have changed, while `updating`
            // still blocks the combo listener.
            headsOfDepsPickerBtn.reset();
        }
        finally {
            updating = false;
        }
        
    }

    /**
     * This panel answers false to both base-class loop hooks. What they control is decided in the
     * base class.
     */
    @Override
    protected boolean isWhileLoop() {
        return false;
    }

    @Override
    protected boolean isIntLoop() {
        return false;
    }
}
