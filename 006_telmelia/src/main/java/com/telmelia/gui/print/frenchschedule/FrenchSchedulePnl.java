/*
 * Shows and edits one set of print preferences of type FrenchSchedulePrintPrefs as a Swing options
 * panel. createComponents builds the sub-panels and places everything on the inherited grid-bag
 * layout. addListeners wires a button that opens a reusable dialog, plus four size spinners. Each
 * spinner writes its value into a copy of the preferences and runs that copy as a rights-checked
 * BlockAction on docHolder. updateFromPrefs pushes the current preference values back into the
 * widgets. The inherited updating flag, when set, makes the spinner listeners ignore changes.
 */
package com.telmelia.gui.print.frenchschedule;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.binding.ButtonKey;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.category2.PrintColumnModel;
import com.telmelia.gui.print.category2.PrintColumnTableModel;
import com.telmelia.gui.print.filter.PrintFilterPnl;
import com.telmelia.gui.print.widgets.SmallButton;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.text.Translator;
import com.selrenix.serialization.PrefsCloner;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for one FrenchSchedulePrintPrefs object; checkboxes carry GuiLink keys naming preference
 * fields, while the four numeric spinners are read and written by hand in addListeners and
 * updateFromPrefs.
 */
public class FrenchSchedulePnl extends PrintPrefPnl<FrenchSchedulePrintPrefs> {

    /**
     * Built in createComponents around a PrintColumnTableModel bound to this panel, and refreshed
     * as the last step of updateFromPrefs.
     */
    public CategoryPrintPanel selectionPrintPnl;


    @GuiLink("printUnitsSeparately")
    @LabelKey("UnitsEinzelnAnzeigen")
    public SmallCheckBox printUnitsSeparatelyCbx = new SmallCheckBox();

    /**
     * Built in createComponents and told to update on every updateFromPrefs call.
     */
    public PrintFilterPnl filterWithBoardPnl;

    /**
     * Besides its GuiLink key, updateFromPrefs sets its selection from showHoldDays and shows it
     * only while americanDOODwithSWF is true.
     */
    @GuiLink("showHoldDays")
    @LabelKey("HoldTageAnzeigen")
    public SmallCheckBox showHoldDaysCbx = new SmallCheckBox();

    /**
     * Stays null until the first button click creates it; after that the same dialog instance is
     * reused.
     */
    private FrenchScheduleDialog editLettersDlg;
    @ButtonKey("SWFHAbkuerzungenKonfigurieren")
    public SmallButton configureLettersBtn = new SmallButton();

    @GuiLink("printBlockingTimes")
    @LabelKey("SperrzeitenAlsNichtVerfuegbar")
    public SmallCheckBox blockingTimesCbx = new SmallCheckBox();

    @GuiLink("scheduledTimes")
    @LabelKey("DisponierteUhrzeiten")
    public SmallCheckBox scheduledTimesCbx = new SmallCheckBox();

    @GuiLink("scheduledEndTimes")
    @LabelKey("DisponierteEndUhrzeiten")
    public SmallCheckBox scheduledEndTimesCbx = new SmallCheckBox();

    @GuiLink("showDayNightSymbol")
    @LabelKey("TagNachtSymbolAnzeigen")
    public SmallCheckBox showDayNightSymbolCbx = new SmallCheckBox();

    @GuiLink("repeatDateRows")
    @LabelKey("DatumszeilenWiederholen")
    public SmallCheckBox repeatDateRowsCbx = new SmallCheckBox();

    @GuiLink("showCalendarWeek")
    @LabelKey("KalenderwocheAnzeigen")
    public SmallCheckBox showCalendarWeekCbx = new SmallCheckBox();

    @LabelKey("Spaltenbreite")
    public SmallLabel normalColWidthLbl = new SmallLabel();
    /**
     * Starts at 50 and is limited to 4 through 300 in steps of 1; updateFromPrefs overwrites the
     * start value with normalColumnWidth. With Integer arguments the model returns Integer values,
     * so the (int) casts in the listeners hold.
     */
    public JSpinner normalColWidthSpinner = new JSpinner(new SpinnerNumberModel(50, 4, 300, 1));

    @LabelKey("SpaltenbreiteDrehfreieTage")
    public SmallLabel dayOffColWidthLbl = new SmallLabel();
    /**
     * Starts at 30, range 4 through 300, mirrored to dayOffColumnWidth.
     */
    public JSpinner dayOffColWidthSpinner = new JSpinner(new SpinnerNumberModel(30, 4, 300, 1));

    @LabelKey("Zeilenhoehe")
    public SmallLabel normalRowHeightLbl = new SmallLabel();
    /**
     * Starts at 2, range 2 through 300, mirrored to normalRowHeight.
     */
    public JSpinner normalRowHeightSpinner = new JSpinner(new SpinnerNumberModel(2, 2, 300, 1));

    /**
     * Has no LabelKey; updateLabels gives it text that includes the name of the document's set
     * column.
     */
    public SmallLabel setRowHeightLbl = new SmallLabel();
    /**
     * Starts at 100, range 2 through 1500, which is a wider upper limit than the other spinners;
     * it is mirrored to setRowHeight.
     */
    public JSpinner setRowHeightSpinner = new JSpinner(new SpinnerNumberModel(100, 2, 1500, 1));


    @LabelKey2("SpaltenEinAusblenden")
    public SmallLabel columnTableLbl = new SmallLabel();
    /**
     * Lists the columns offered by the anonymous PrintColumnModel built in createComponents.
     */
    public ColumnPanel columnTablePnl;

    /**
     * Calls the base constructor first, so the inherited state (docHolder, printPrefs, layout)
     * exists before initComponents runs.
     */
    public FrenchSchedulePnl(PrintOptionsPanel printOptionsPanel) {
        super(printOptionsPanel);

        initComponents();
    }

    /**
     * Creates and lays out the components.
     */
    @Override
    protected void createComponents() {
        // Runs first; the layout and the inherited components placed below (printingRangePnl,
        // highlightElementsCbx, conditionalPrintBtn, pagePnl) are not declared in this class.
        super.createComponents();

        selectionPrintPnl = new CategoryPrintPanel(new PrintColumnTableModel(this));
        // getColumns is evaluated on every call against the current document, so column changes
        // show up on refresh. It drops any column flagged isSceneNr, isEpisode, isScriptDay or
        // isSynopsis. Example: scene number, synopsis and location yield only location.
        // Collectors.toSet gives no order guarantee.
        columnTablePnl = new ColumnPanel(new PrintColumnModel(this){

            public Set<Column> getColumns(){
                return ColumnOperations.columnsOf((FuzDocument) FrenchSchedulePnl.this.docHolder.getDoc()).stream()
                        .filter(column -> !column.isSceneNr && !column.isEpisode && !column.isScriptDay)
                        .filter((column) -> !column.isSynopsis)
                        .collect(Collectors.toSet());
            };


        });
        filterWithBoardPnl = new PrintFilterPnl(this);

        // Swing client property that size-aware look-and-feels read to draw the button in their
        // small variant.
        conditionalPrintBtn.putClientProperty("JComponent.sizeVariant", "small");


        // Arguments after the component read as gridx, gridy, gridwidth, gridheight, weightx,
        // weighty, fill, insets, anchor. Rows are numbered sparsely (0, 1, 13, 20 and so on);
        // GridBagLayout gives empty rows no height, so the gaps cost no space.
        LayoutUtil.add(this, layout, selectionPrintPnl,             0,  0,  2,  1,  1,      0,  GridBagConstraints.BOTH,        new Insets(0,0,15,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, printingRangePnl,              0,  1,  2,  1,  1,      0,  GridBagConstraints.BOTH,        new Insets(0,0,0,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, printUnitsSeparatelyCbx,       0,  13, 2,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(0,0,15,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, columnTableLbl,                0,  20, 2,  1,  0,      0,  GridBagConstraints.NONE,        new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, columnTablePnl,                0,  21, 2,  1,  1,      0,  GridBagConstraints.BOTH,        new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, layout, filterWithBoardPnl,            0,  22, 2,  1,  1,      0,  GridBagConstraints.BOTH,        new Insets(15,0,0,0), GridBagConstraints.NORTHWEST);
        // Spans one column where its neighbours span two. Its 15-pixel top inset starts a new
        // visual group.
        LayoutUtil.add(this, layout, showHoldDaysCbx,               0,  23, 1,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(15,0,2,5), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(this, layout, configureLettersBtn,           0,  24, 2,  1,  1,      0,  GridBagConstraints.NONE,        new Insets(0,0,2,15), GridBagConstraints.WEST);


        LayoutUtil.add(this, layout, blockingTimesCbx,              0,  25, 2,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(15,0,2,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, highlightElementsCbx,          0,  26, 2,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(0,0,2,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, showCalendarWeekCbx,           0,  27, 2,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(0,0,2,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, repeatDateRowsCbx,             0,  28, 2,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(0,0,2,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, scheduledTimesCbx,             0,  29, 2,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(0,0,2,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, scheduledEndTimesCbx,          0,  30, 2,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(0,0,2,5), GridBagConstraints.WEST);
        LayoutUtil.add(this, layout, showDayNightSymbolCbx,         0,  31, 2,  1,  1,      0,  GridBagConstraints.HORIZONTAL,  new Insets(0,0,2,5), GridBagConstraints.WEST);

        // Labels sit in column 0 with weightx 0 and spinners in column 1 with weightx 1, so extra
        // width goes to the spinner column. BASELINE_LEADING lines up label and spinner text.
        LayoutUtil.add(this, layout, normalColWidthLbl,             0,  32, 1,  1,  0,      0,  GridBagConstraints.NONE,        new Insets(15,0,0,10), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(this, layout, normalColWidthSpinner,         1,  32, 1,  1,  1,      0,  GridBagConstraints.NONE,        new Insets(15,0,0,0), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.add(this, layout, dayOffColWidthLbl,             0,  33, 1,  1,  0,      0,  GridBagConstraints.NONE,        new Insets(0,0,0,10), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(this, layout, dayOffColWidthSpinner,         1,  33, 1,  1,  1,      0,  GridBagConstraints.NONE,        new Insets(0,0,0,0), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.add(this, layout, normalRowHeightLbl,            0,  34, 1,  1,  0,      0,  GridBagConstraints.NONE,        new Insets(0,0,0,10), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(this, layout, normalRowHeightSpinner,        1,  34, 1,  1,  1,      0,  GridBagConstraints.NONE,        new Insets(0,0,0,0), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.add(this, layout, setRowHeightLbl,               0,  35, 1,  1,  0,      0,  GridBagConstraints.NONE,        new Insets(0,0,0,10), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(this, layout, setRowHeightSpinner,           1,  35, 1,  1,  1,      0,  GridBagConstraints.NONE,        new Insets(0,0,0,0), GridBagConstraints.BASELINE_LEADING);


        // Row 50 is far below the last used row 35. The only weighty of 1 takes all spare height,
        // and the SOUTHWEST anchor keeps the page panel at the bottom.
        LayoutUtil.add(this, layout, this.pagePnl,                  0,  50, 2,  1,  1,      1,  GridBagConstraints.HORIZONTAL,  new Insets(20,0,5,0), GridBagConstraints.SOUTHWEST);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        //opens the dialog to edit the letters
        configureLettersBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (editLettersDlg == null) {
                    editLettersDlg = new FrenchScheduleDialog(docHolder, FrenchSchedulePnl.this);
                }

                editLettersDlg.updateContent();
                editLettersDlg.pack();
                LayoutUtil.show(editLettersDlg, configureLettersBtn.getLocationOnScreen(), null, null);
                editLettersDlg.setVisible(true);
                editLettersDlg.toFront();
            }
        });


        // Each spinner listener follows the same steps: stop while updating. Stop if the value
        // already equals the preference. Copy the preferences, change one field, and wrap the copy
        // in a BlockAction whose description carries the preference name. Check document rights,
        // then execute through docHolder.
        normalColWidthSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                if (updating) return;

                // Skips a no-op action. Example: normalColumnWidth is 50 and updateFromPrefs sets
                // the spinner to 50, so the listener returns here without creating an action.
                if (getPrefs().normalColumnWidth == (int) normalColWidthSpinner.getValue()) return;

                // The change is made on a copy, so the current preference object is not changed
                // before the action runs. The action receives both the copy and the existing
                // printPrefs.
                FrenchSchedulePrintPrefs newPrefs = (FrenchSchedulePrintPrefs) PrefsCloner.copy((FrenchSchedulePrintPrefs) printPrefs);
                newPrefs.normalColumnWidth = (int) normalColWidthSpinner.getValue();

                BlockAction action = BlockAction.create(
                        newPrefs,
                        new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{((FrenchSchedulePrintPrefs)printPrefs).getName()}),
                        new FuzData[]{printPrefs});
                // The rights check comes before execute, so the change is checked before it
                // reaches the document.
                DocumentRights.check(action.description, docHolder, printPrefs);
                docHolder.execute(action);
            }
        });
        // Same steps as the column-width listener, applied to dayOffColumnWidth.
        dayOffColWidthSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                if (updating) return;

                if (getPrefs().dayOffColumnWidth == (int) dayOffColWidthSpinner.getValue()) return;

                FrenchSchedulePrintPrefs newPrefs = (FrenchSchedulePrintPrefs) PrefsCloner.copy((FrenchSchedulePrintPrefs) printPrefs);
                newPrefs.dayOffColumnWidth = (int) dayOffColWidthSpinner.getValue();

                BlockAction action = BlockAction.create(
                        newPrefs,
                        new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{((FrenchSchedulePrintPrefs)printPrefs).getName()}),
                        new FuzData[]{printPrefs});
                DocumentRights.check(action.description, docHolder, printPrefs);
                docHolder.execute(action);
            }
        });
        // Same steps, applied to normalRowHeight.
        normalRowHeightSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                if (updating) return;

                if (getPrefs().normalRowHeight == (int) normalRowHeightSpinner.getValue()) return;

                FrenchSchedulePrintPrefs newPrefs = (FrenchSchedulePrintPrefs) PrefsCloner.copy((FrenchSchedulePrintPrefs) printPrefs);
                newPrefs.normalRowHeight = (int) normalRowHeightSpinner.getValue();

                BlockAction action = BlockAction.create(
                        newPrefs,
                        new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{((FrenchSchedulePrintPrefs)printPrefs).getName()}),
                        new FuzData[]{printPrefs});
                DocumentRights.check(action.description, docHolder, printPrefs);
                docHolder.execute(action);
            }
        });
        // Same steps, applied to setRowHeight.
        setRowHeightSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                if (updating) return;

                if (getPrefs().setRowHeight == (int) setRowHeightSpinner.getValue()) return;

                FrenchSchedulePrintPrefs newPrefs = (FrenchSchedulePrintPrefs) PrefsCloner.copy((FrenchSchedulePrintPrefs) printPrefs);
                newPrefs.setRowHeight = (int) setRowHeightSpinner.getValue();

                BlockAction action = BlockAction.create(
                        newPrefs,
                        new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{((FrenchSchedulePrintPrefs)printPrefs).getName()}),
                        new FuzData[]{printPrefs});
                DocumentRights.check(action.description, docHolder, printPrefs);
                docHolder.execute(action);
            }
        });
    }

    /**
     * Updates all visual components with the current values of their respective printPrefs.
     */
    @Override
    public void updateFromPrefs() {
        // Runs first so setRowHeightLbl shows the current set column name.
        updateLabels();

        columnTablePnl.refresh();

        super.updateFromPrefs();

        filterWithBoardPnl.update();

        // These setValue calls can fire the spinner listeners. Unless updating is set, the
        // equality check in each listener is what keeps an unchanged value from producing an
        // action.
        normalColWidthSpinner.setValue(((FrenchSchedulePrintPrefs) printPrefs).normalColumnWidth);
        dayOffColWidthSpinner.setValue(((FrenchSchedulePrintPrefs) printPrefs).dayOffColumnWidth);
        normalRowHeightSpinner.setValue(((FrenchSchedulePrintPrefs) printPrefs).normalRowHeight);
        setRowHeightSpinner.setValue(((FrenchSchedulePrintPrefs) printPrefs).setRowHeight);

        // Reads the scheduled-times checkbox rather than the preferences, so the end-times box
        // follows whatever state that checkbox holds at this point.
        scheduledEndTimesCbx.setEnabled(scheduledTimesCbx.isSelected());

        showHoldDaysCbx.setSelected(((FrenchSchedulePrintPrefs) printPrefs).showHoldDays);
        // Hidden unless americanDOODwithSWF is true, whatever showHoldDays holds.
        showHoldDaysCbx.setVisible(((FrenchSchedulePrintPrefs) printPrefs).americanDOODwithSWF);

        selectionPrintPnl.refresh();
    }


    @Override
    protected boolean usesBoardFilter() {
        // Returns false, unlike usesCustomSettings below, which returns true.
        return false;
    }

    @Override
    protected boolean usesCustomSettings() {
        return true;
    }

    @Override
    public void updateLabels() {
        super.updateLabels();

        // Builds the label from the _ZeilenhoeheSpalteX key with the set column's name as the
        // argument. Example: a set column named Location produces that translated text with
        // Location inserted.
        setRowHeightLbl.setText(Translator.translate("_ZeilenhoeheSpalteX", new Object[]{((FuzDocument) docHolder.getDoc()).content.prefs.columnPrefs.setCol.getName()}));
    }
}
