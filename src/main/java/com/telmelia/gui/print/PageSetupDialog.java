/*
 * A modal page-setup dialog edits the print preferences held by the owning PrintPrefPnl: paper
 * size, orientation, margins, font scale, ink options, and what the header and footer show. The
 * checkboxes marked with DataField are kept in step by the AutoBinder. The radio buttons, spinners
 * and combo boxes each have their own listener. That listener deep-copies the current prefs,
 * changes one field on the copy and executes the copy as a BlockAction on the managed document, so
 * these controls never write to the live prefs object themselves. The dialog also listens to that
 * document, and each change while it is showing runs loadPrefs. loadPrefs writes the prefs back
 * into the controls with the updating flag set, so the listeners do not turn that refresh into new
 * actions.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.AutoBinder;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.PrintDocSource;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.print.controls.LayoutEditorButton;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.CheckBox;
import com.selrenix.tools.gui.ComboBox;
import com.selrenix.tools.gui.Label;
import com.selrenix.tools.gui.RadioButton;
import com.selrenix.tools.gui.Spinner;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as a PrintDocSource whose prefs are read from prefPanel on every call, and as a
 * DocChangeListener registered on managedDoc in addListeners.
 */
public class PageSetupDialog extends JDialog implements PrintDocSource, DataView, DocChangeListener {

  /**
   * Document whose changes trigger reloads, and on which every orientation, margin, paper-size and
   * font-scale edit is executed as a BlockAction.
   */
  private ManagedDoc<FuzDocument> managedDoc;
  private GridBagLayout layout = new GridBagLayout();

  /**
   * The DataField name ties each annotated checkbox to a field of the prefs; dialogSync fills
   * these from the data in loadPrefs and is also their action listener, so none of them needs a
   * hand-written listener.
   */
  @DataField(dataField = "showHeader")
  private CheckBox headerCheck = new CheckBox();
  /**
   * Opens the shared layout editor on the header layout; it is shown only for editions that are
   * not standard, as decided in loadPrefs.
   */
  private JButton headerLayoutButton = new LayoutEditorButton();

  @DataField(dataField = "showFooter")
  private CheckBox footerCheck = new CheckBox();
  private JButton footerLayoutButton = new LayoutEditorButton();

  /**
   * Caption above the indented sub-options; loadPrefs enables those options only while the header
   * or the footer checkbox is selected.
   */
  private Label headerLabel = new Label();

  @DataField(dataField = "printLogo")
  private CheckBox logoCheck = new CheckBox();

  @DataField(dataField = "printPageNumbers")
  private CheckBox pageNumbersCheck = new CheckBox();

  @DataField(dataField = "printDate")
  private CheckBox dateCheck = new CheckBox();

  @DataField(dataField = "printPrefsName")
  private CheckBox prefsNameCheck = new CheckBox();

  @DataField(dataField = "printProjectTitel")
  private CheckBox projectTitleCheck = new CheckBox();

  @DataField(dataField = "printProjectVersion")
  private CheckBox projectVersionCheck = new CheckBox();

  @DataField(dataField = "printProductionNr")
  private CheckBox productionNrCheck = new CheckBox();

  @DataField(dataField = "saveInk")
  private CheckBox saveInkCheck = new CheckBox();

  @DataField(dataField = "blackAndWhite")
  private CheckBox blackWhiteCheck = new CheckBox();

  @DataField(dataField = "printBoardName")
  private CheckBox boardNameCheck = new CheckBox();

  private Label paperFormatLabel = new Label();
  /**
   * Holds every PaperSize constant in declaration order, so its listener can store the selected
   * item directly as the paper size.
   */
  private JComboBox paperSizeCombo = new ComboBox();
  /**
   * Portrait and landscape share a ButtonGroup built in buildLayout, so selecting one clears the
   * other before its action listener runs.
   */
  private JRadioButton portraitButton = new RadioButton();
  private JRadioButton landscapeButton = new RadioButton();

  private Label topMarginLabel = new Label();
  private Label rightMarginLabel = new Label();
  private Label leftMarginLabel = new Label();
  private Label bottomMarginLabel = new Label();

  /**
   * Each margin runs from 0 to 300 in steps of 1 and starts at 0; the int-based model holds
   * Integer values, which the listeners cast directly, and each spinner edits only one side of the
   * prefs' Insets.
   */
  private JSpinner topMarginSpinner = new Spinner(new SpinnerNumberModel(0, 0, 300, 1));
  private JSpinner rightMarginSpinner = new Spinner(new SpinnerNumberModel(0, 0, 300, 1));
  private JSpinner leftMarginSpinner = new Spinner(new SpinnerNumberModel(0, 0, 300, 1));
  private JSpinner bottomMarginSpinner = new Spinner(new SpinnerNumberModel(0, 0, 300, 1));

  private Label fontScaleLabel = new Label();
  /**
   * Filled with FontScaleItem entries; its selection is matched to the prefs by a float tolerance,
   * never by exact equality.
   */
  private JComboBox fontScaleCombo = new ComboBox();

  /**
   * Binder created over this dialog; it drives the DataField checkboxes both ways, reading the
   * data in loadPrefs and acting as their ActionListener.
   */
  private AutoBinder dialogSync = new AutoBinder(this);

  /**
   * Owner of the prefs being edited; every read goes through its getPrintPrefs2, so the dialog
   * always works on the panel's current prefs object and keeps no copy of its own.
   */
  private PrintPrefPnl prefPanel;

  // set while the controls are filled from the prefs, so listeners don't create actions
  private boolean updating = false;

  /**
   * The owner is the window that contains prefPnl, and APPLICATION_MODAL blocks input to the
   * application's other windows while the dialog is shown; the constructor builds and labels the
   * controls but leaves their values to loadPrefs.
   */
  public PageSetupDialog(ManagedDoc<FuzDocument> ctrl, PrintPrefPnl prefPnl) {
    super(SwingUtilities.getWindowAncestor(prefPnl), Dialog.ModalityType.APPLICATION_MODAL);
    managedDoc = ctrl;
    prefPanel = prefPnl;
    // buildLayout fills both combos before addListeners runs; adding the first item to an empty
    // JComboBox selects it and fires an action, and with no listener attached yet, this creates no
    // BlockAction.
    buildLayout();
    addListeners();
    applyTexts();
  }

  private void buildLayout() {
    getRootPane().putClientProperty("Window.style", "small");
    setLayout(layout);
    // paperformat
    ButtonGroup paperformatBG = new ButtonGroup();
    paperformatBG.add(portraitButton);
    paperformatBG.add(landscapeButton);

    // Items appear in PaperSize declaration order, and the first one is preselected until
    // loadPrefs sets the real value.
    for(PaperSize ps : PaperSize.values()) {
      paperSizeCombo.addItem(ps);
    }

    // Scale choices run from 40% to 150% in 10% steps; a prefs value outside this list, such as
    // 0.75, matches no item, so loadPrefs leaves the combo's selection as it was.
    float[] scaleValues = {0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f};
    for (float scaleValue : scaleValues) {
      fontScaleCombo.addItem(new FontScaleItem(scaleValue));
    }

    // The prototype string fixes the combo's preferred width, so it no longer depends on the
    // longest PaperSize text.
    paperSizeCombo.setPrototypeDisplayValue("Landscape Format xxxW");
    // Row indices jump between sections (0 to 3, 10 to 15, 20 to 21, 35 to 45, 50); GridBagLayout
    // gives empty rows no height, so the gaps add no space and the spacing comes only from the
    // insets.
    GridBagHelper.addComponent(this, layout, paperFormatLabel, 0, 0, 2, 1, 0, 0, 0,
            new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, paperSizeCombo, 0, 1, 2, 1, 0, 0, 0,
            new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, portraitButton, 0, 2, 2, 1, 0, 0, 0,
            new Insets(0, 15, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, landscapeButton, 0, 3, 2, 1, 0, 0, 0,
            new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);

    // margins
    GridBagHelper.addComponent(this, layout, topMarginLabel, 0, 10, 1, 1, 0, 0,
            0, new Insets(15, 15, 5, 5), GridBagConstraints.NORTHWEST);
    // Top and bottom share one row and left and right the next, each label sitting in the row
    // directly above its spinner, in column 0 or column 1.
    GridBagHelper.addComponent(this, layout, bottomMarginLabel, 1, 10, 1, 1, 0,
            0, 0, new Insets(15, 5, 5, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, topMarginSpinner, 0, 11, 1, 1, 0,
            0, 0, new Insets(0, 15, 5, 5), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, bottomMarginSpinner, 1, 11, 1, 1,
            0, 0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);

    GridBagHelper.addComponent(this, layout, leftMarginLabel, 0, 12, 1, 1, 0,
            0, 0, new Insets(0,15, 5, 5), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, rightMarginLabel, 1, 12, 1, 1, 0,
            0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, leftMarginSpinner, 0, 13, 1, 1,
            0, 0, 0, new Insets(0, 15, 5, 5), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, rightMarginSpinner, 1, 13, 1, 1,
            0, 0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);

    GridBagHelper.addComponent(this, layout, fontScaleLabel, 0, 14, 2, 1, 0, 0, 0,
            new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
    // Label and combo both span the two columns, like the paper-format block above.
    GridBagHelper.addComponent(this, layout, fontScaleCombo, 0, 15, 2, 1, 0, 0, 0,
            new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);

    // misc
    GridBagHelper.addComponent(this, layout, saveInkCheck, 0, 20, 2, 1, 0, 0, 0,
            new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, blackWhiteCheck, 0, 21, 2, 1, 0,
            0, 0, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
    // print header/footer
    GridBagHelper.addComponent(this, layout, headerCheck, 0, 35, 1, 1, 0, 0,
            0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
    // Each layout button sits in column 1, on the same row as its header or footer checkbox in
    // column 0.
    GridBagHelper.addComponent(this, layout, headerLayoutButton, 1, 35, 1, 1,
            0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, footerCheck, 0, 36, 1, 1, 0, 0,
            0, new Insets(2, 15, 5, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, footerLayoutButton, 1, 36, 1, 1,
            0, 0, 0, new Insets(2, 15, 5, 15), GridBagConstraints.NORTHWEST);

    // sub-header/-footer
    final int l = 25;
    // l is a left inset of 25 against the 15 used elsewhere, so every sub-option below sits 10
    // pixels further right than this caption.
    GridBagHelper.addComponent(this, layout, headerLabel, 0, 37, 2, 1, 0, 0, 0,
            new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);

    GridBagHelper.addComponent(this, layout, logoCheck, 0, 38, 2, 1, 0, 0, 0,
            new Insets(0, l, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, prefsNameCheck, 0, 39, 2, 1, 0, 0,
            0, new Insets(0, l, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, projectTitleCheck, 0, 40, 2, 1, 0,
            0, 0, new Insets(0, l, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, productionNrCheck, 0, 41, 2, 1, 0,
            0, 0, new Insets(0, l, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, projectVersionCheck, 0, 42, 2, 1,
            0, 0, 0, new Insets(0, l, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, boardNameCheck, 0, 43, 2, 1, 0, 0,
            0, new Insets(0, l, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, dateCheck, 0, 44, 2, 1, 0, 0, 0,
            new Insets(0, l, 2, 15), GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, layout, pageNumbersCheck, 0, 45, 2, 1, 0,
            0, 0, new Insets(0, l, 15, 15), GridBagConstraints.NORTHWEST);

    // this is to make sure, that the panel is correctly filled even if it's
    // height is changed
    GridBagHelper.addComponent(this, layout, new JLabel(), 0, 50, 2, 1, 1, 1,
            0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    pack();
  }

  /**
   * Registers the dialog on managedDoc and wires the controls; every listener that builds an
   * action first returns early while updating is set.
   */
  private void addListeners() {
    managedDoc.addDocChangeListener(this);

    logoCheck.addActionListener(dialogSync);
    prefsNameCheck.addActionListener(dialogSync);
    projectTitleCheck.addActionListener(dialogSync);
    productionNrCheck.addActionListener(dialogSync);
    projectVersionCheck.addActionListener(dialogSync);
    boardNameCheck.addActionListener(dialogSync);
    dateCheck.addActionListener(dialogSync);
    pageNumbersCheck.addActionListener(dialogSync);

    saveInkCheck.addActionListener(dialogSync);
    blackWhiteCheck.addActionListener(dialogSync);
    headerCheck.addActionListener(dialogSync);
    footerCheck.addActionListener(dialogSync);

    // Both layout buttons open the single layoutEditor of the panel's print dialog, passing the
    // current prefs and either its header or its footer layout; the null argument to
    // setLocationRelativeTo centers the editor on the screen.
    headerLayoutButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        prefPanel.printDlg.layoutEditor.setLayouts(false, prefPanel.getPrintPrefs2(), prefPanel.getPrintPrefs2().header);
        prefPanel.printDlg.layoutEditor.setLocationRelativeTo(null);
        prefPanel.printDlg.layoutEditor.setVisible(true);
      }
    });
    footerLayoutButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        prefPanel.printDlg.layoutEditor.setLayouts(false, prefPanel.getPrintPrefs2(), prefPanel.getPrintPrefs2().footer);
        prefPanel.printDlg.layoutEditor.setLocationRelativeTo(null);
        prefPanel.printDlg.layoutEditor.setVisible(true);
      }
    });
    // Orientation, margins, paper size and font scale share one pattern: deep-copy the current
    // prefs, change a single field on the copy, build a BlockAction from the copy, restrict its
    // visibility through RightsCtrl, then execute it on managedDoc.
    portraitButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (updating) return;

        // The live prefs are left untouched; only the deep copy carries the new orientation into
        // the action.
        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefPanel.getPrintPrefs2());
        pp_dup.portraitMode = portraitButton.isSelected();

        // The description key takes the prefs' display name as its argument, and the FuzData array
        // passes the original prefs object alongside the modified copy.
        BlockAction ba = BlockAction.create(pp_dup, new ActionDescr(
                "_DruckeinstellungenXVeraendert", new Object[]{prefPanel.getPrintPrefs2()
                .getName2()}), new FuzData[]{prefPanel.getPrintPrefs2()});
        // Visibility is restricted on the action's description using the document and the prefs,
        // and this happens before execute runs the action.
        RightsCtrl.restrictActionVisibility(ba.description, managedDoc, prefPanel.getPrintPrefs2());
        managedDoc.execute(ba);
      }
    });
    landscapeButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (updating) return;

        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefPanel.getPrintPrefs2());
        // This reads portraitButton, not landscapeButton: by the time landscape fires, the
        // ButtonGroup has already deselected portrait, so the copy gets portraitMode false.
        pp_dup.portraitMode = portraitButton.isSelected();

        BlockAction ba = BlockAction.create(pp_dup, new ActionDescr(
                "_DruckeinstellungenXVeraendert", new Object[]{prefPanel.getPrintPrefs2()
                .getName2()}), new FuzData[]{prefPanel.getPrintPrefs2()});
        RightsCtrl.restrictActionVisibility(ba.description, managedDoc, prefPanel.getPrintPrefs2());
        managedDoc.execute(ba);
      }
    });

    topMarginSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        if (updating) return;

        // The Insets are cloned, so setting top changes only the new object and never the Insets
        // of the live prefs; for example, live (10, 15, 10, 15) with the spinner at 20 gives (20,
        // 15, 10, 15).
        Insets newInsets = (Insets) prefPanel.getPrintPrefs2().insets.clone();
        newInsets.top = (Integer) topMarginSpinner.getValue();

        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefPanel.getPrintPrefs2());
        // The deep copy already has insets of its own; replacing them with newInsets applies the
        // one changed side while keeping the other three.
        pp_dup.insets = newInsets;

        BlockAction ba = BlockAction.create(pp_dup, new ActionDescr(
                "_DruckeinstellungenXVeraendert", new Object[]{prefPanel.getPrintPrefs2()
                .getName2()}), new FuzData[]{prefPanel.getPrintPrefs2()});
        RightsCtrl.restrictActionVisibility(ba.description, managedDoc, prefPanel.getPrintPrefs2());
        managedDoc.execute(ba);
      }
    });
    leftMarginSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        if (updating) return;

        Insets newInsets = (Insets) prefPanel.getPrintPrefs2().insets.clone();
        // Same steps as the top margin, with left changed instead; the two-step insets pattern is
        // shared by all four spinners.
        newInsets.left = (Integer) leftMarginSpinner.getValue();

        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefPanel.getPrintPrefs2());
        pp_dup.insets = newInsets;

        BlockAction ba = BlockAction.create(pp_dup, new ActionDescr(
                "_DruckeinstellungenXVeraendert", new Object[]{prefPanel.getPrintPrefs2()
                .getName2()}), new FuzData[]{prefPanel.getPrintPrefs2()});
        RightsCtrl.restrictActionVisibility(ba.description, managedDoc, prefPanel.getPrintPrefs2());
        managedDoc.execute(ba);
      }
    });
    bottomMarginSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        if (updating) return;

        Insets newInsets = (Insets) prefPanel.getPrintPrefs2().insets.clone();
        newInsets.bottom = (Integer) bottomMarginSpinner.getValue();

        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefPanel.getPrintPrefs2());
        pp_dup.insets = newInsets;

        BlockAction ba = BlockAction.create(pp_dup, new ActionDescr(
                "_DruckeinstellungenXVeraendert", new Object[]{prefPanel.getPrintPrefs2()
                .getName2()}), new FuzData[]{prefPanel.getPrintPrefs2()});
        RightsCtrl.restrictActionVisibility(ba.description, managedDoc, prefPanel.getPrintPrefs2());
        managedDoc.execute(ba);
      }
    });
    rightMarginSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        if (updating) return;

        Insets newInsets = (Insets) prefPanel.getPrintPrefs2().insets.clone();
        newInsets.right = (Integer) rightMarginSpinner.getValue();

        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefPanel.getPrintPrefs2());
        pp_dup.insets = newInsets;

        BlockAction ba = BlockAction.create(pp_dup, new ActionDescr(
                "_DruckeinstellungenXVeraendert", new Object[]{prefPanel.getPrintPrefs2()
                .getName2()}), new FuzData[]{prefPanel.getPrintPrefs2()});
        RightsCtrl.restrictActionVisibility(ba.description, managedDoc, prefPanel.getPrintPrefs2());
        managedDoc.execute(ba);
      }
    });
    paperSizeCombo.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (updating) return;

        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefPanel.getPrintPrefs2());
        // The combo holds the PaperSize constants themselves, so the cast of getSelectedItem needs
        // no lookup.
        pp_dup.paperSize = (PaperSize) paperSizeCombo.getSelectedItem();

        BlockAction ba = BlockAction.create(pp_dup, new ActionDescr(
                "_DruckeinstellungenXVeraendert", new Object[]{prefPanel.getPrintPrefs2()
                .getName2()}), new FuzData[]{prefPanel.getPrintPrefs2()});
        RightsCtrl.restrictActionVisibility(ba.description, managedDoc, prefPanel.getPrintPrefs2());
        managedDoc.execute(ba);
      }
    });

    fontScaleCombo.addActionListener(e -> {
      if (updating) return;
      // Unlike the other edit listeners, this one also returns when the chosen factor already
      // equals the prefs within 0.00001, so reselecting the current scale creates no action even
      // when float values such as 1.1f differ slightly.
      float selectedValue = ((FontScaleItem) fontScaleCombo.getSelectedItem()).factor;
      if (Math.abs(prefPanel.getPrintPrefs2().fontScaleFactor - selectedValue) < 0.00001f) {
        return;
      }

      PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefPanel.getPrintPrefs2());
      pp_dup.fontScaleFactor = selectedValue;

      BlockAction ba = BlockAction.create(pp_dup, new ActionDescr(
              "_DruckeinstellungenXVeraendert", new Object[]{prefPanel.getPrintPrefs2()
              .getName2()}), new FuzData[]{prefPanel.getPrintPrefs2()});
      RightsCtrl.restrictActionVisibility(ba.description, managedDoc, prefPanel.getPrintPrefs2());
      managedDoc.execute(ba);
    });

  }

  /**
   * Reloads only while the dialog is showing; a hidden dialog keeps its old values, so loadPrefs
   * has to run again before its controls reflect later document changes.
   */
  @Override
  public void docChanged(DocChangeEvent event) {
    if (isShowing()) loadPrefs();
  }

  @Override
  public PrintPrefs getPrintPrefs() {
    return prefPanel.getPrintPrefs2();
  }

  @Override
  public ManagedDoc<FuzDocument> getDoc() {
    return managedDoc;
  }

  /**
   * Sets all visible text through Translator keys and can be run again to relabel the controls;
   * the caption gets a trailing colon and both layout buttons an ellipsis.
   */
  public void applyTexts() {

    setTitle(Translator.translate("Seiteneinstellungen"));

    paperFormatLabel.setText(Translator.translate("Papierformat"));
    portraitButton.setText(Translator.translate("Hochformat"));
    landscapeButton.setText(Translator.translate("Querformat"));

    topMarginLabel.setText(Translator.translate("ObererRand"));
    leftMarginLabel.setText(Translator.translate("LinkerRand"));
    bottomMarginLabel.setText(Translator.translate("UntererRand"));
    rightMarginLabel.setText(Translator.translate("RechterRand"));
    blackWhiteCheck.setText(Translator.translate("SchwarzWeissAusdruck"));
    saveInkCheck.setText(Translator.translate("Tintensparmodus"));
    fontScaleLabel.setText(Translator.translate("SchriftSkalierung"));
    headerLabel.setText(Translator.translate("InKopfOderFusszeileAnzeigen") + ":");
    logoCheck.setText(Translator.translate("Produktionslogo"));
    prefsNameCheck.setText(Translator.translate("AusdruckName"));
    projectTitleCheck.setText(Translator.translate("Produktionstitel"));
    productionNrCheck.setText(Translator.translate("Produktionsnummer"));
    projectVersionCheck.setText(Translator.translate("Version"));
    boardNameCheck.setText(Translator.translate("ArrangementName"));
    dateCheck.setText(Translator.translate("DatumDrucken"));
    pageNumbersCheck.setText(Translator.translate("SeitenzahlenDrucken"));

    headerCheck.setText(Translator.translate("Kopfzeile"));
    headerLayoutButton.setText(Translator.translate("LayoutBearbeiten") + "...");
    footerCheck.setText(Translator.translate("Fusszeile"));
    footerLayoutButton.setText(Translator.translate("LayoutBearbeiten") + "...");
  }

  /**
   * Order matters: the binder refreshes the checkboxes first, because the enabled state computed
   * below reads headerCheck and footerCheck.
   */
  public void loadPrefs() {
    dialogSync.refreshFromData();
    try {
      // The finally block clears updating even if a setter throws; while it is set, the setValue,
      // setSelected and setSelectedItem calls below may fire listeners, but each returns at once.
      updating = true;

      topMarginSpinner.setValue(prefPanel.getPrintPrefs2().insets.top);
      leftMarginSpinner.setValue(prefPanel.getPrintPrefs2().insets.left);
      bottomMarginSpinner.setValue(prefPanel.getPrintPrefs2().insets.bottom);
      rightMarginSpinner.setValue(prefPanel.getPrintPrefs2().insets.right);

      portraitButton.setSelected(prefPanel.getPrintPrefs2().portraitMode);
      // Both buttons are set from the same flag, so exactly one ends up selected whichever way the
      // prefs point.
      landscapeButton.setSelected(!prefPanel.getPrintPrefs2().portraitMode);

      paperSizeCombo.setSelectedItem(prefPanel.getPrintPrefs2().paperSize);

      // Sub-options are enabled when at least one of header or footer is on; for example, header
      // off and footer on still enables all eight.
      final boolean enable = headerCheck.isSelected() || footerCheck.isSelected();

      logoCheck.setEnabled(enable);
      prefsNameCheck.setEnabled(enable);
      projectTitleCheck.setEnabled(enable);
      productionNrCheck.setEnabled(enable);
      projectVersionCheck.setEnabled(enable);
      boardNameCheck.setEnabled(enable);
      dateCheck.setEnabled(enable);
      pageNumbersCheck.setEnabled(enable);
      // Scans every item and selects the one whose factor lies within 0.00001 of the prefs value;
      // with no match, the previous selection stays.
      for(int i = 0; i < fontScaleCombo.getItemCount(); i++) {
        FontScaleItem fsf = (FontScaleItem) fontScaleCombo.getItemAt(i);
        if (Math.abs(fsf.factor - prefPanel.getPrintPrefs2().fontScaleFactor) < 0.00001f) {
          fontScaleCombo.setSelectedIndex(i);
        }
      }

      // Each layout button is hidden for the standard edition; getDoc is cast to SerializableData
      // for the edition lookup.
      headerLayoutButton.setVisible(!LicenseState.getEditionOf((SerializableData) getDoc()).isStandard());
      footerLayoutButton.setVisible(!LicenseState.getEditionOf((SerializableData) getDoc()).isStandard());

    } finally {
      updating = false;
    }
  }

  /**
   * Combo entry wrapping one scale factor; the combo displays it through toString.
   */
  class FontScaleItem {

    /**
     * Fixed at construction; the listeners and loadPrefs compare it against the prefs'
     * fontScaleFactor.
     */
    final float factor;

    public FontScaleItem(float factor) {
      this.factor = factor;
    }

    @Override
    public String toString() {
      // Rounds to a whole percent, which absorbs float error in the product: 1.1f shows as 110%
      // and 0.4f as 40%.
      return Math.round(factor*100) + "%";
    }
  }
}
