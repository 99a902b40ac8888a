/*
 * Swing panel that shows and edits the project's unit preferences: film versus series mode, how
 * shooting days are counted in series mode, and the minutes between unit changes. Each control's
 * listener takes the object returned by copy of the document's UnitPrefs, changes one field, wraps
 * it in a BlockAction and passes it to the ManagedDoc's perform. The panel registers itself as a
 * DocChangeListener, and refresh writes the stored prefs back into the controls, enabling them
 * only for users allowed to edit the admin-protected item. The updating flag, set only while
 * refresh runs, stops the spinner's change listener from sending back the value refresh itself
 * writes.
 */
package com.telmelia.gui.columns2;

import static com.telmelia.actions.UnitPrefsActions.setMinutesBetweenUnitChange;
import static com.selrenix.rest.i18n.Translations.translate;
import static com.selrenix.serialization.DataCopier.copy;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.gui.access.DocRightsLabel;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.UiSettings;
import com.selrenix.tools.gui.InfoLabel;
import com.selrenix.tools.gui.styled.LabelFactory;
import com.selrenix.tools.gui.styled.RadioButtonFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ShootingDayPanel extends JPanel implements DocChangeListener, Refreshable {

  /**
   * Captured once in the constructor; the button listeners read unitPrefs through this field,
   * while refresh goes through managedDoc.getDoc() each time.
   */
  private FuzDocument document;
  private ManagedDoc<FuzDocument> managedDoc;
  
  /**
   * Kept as a field because it is also handed to the LayoutUtil.add overload used for rightsLabel.
   */
  private GridBagLayout  layout = new GridBagLayout();
  
  private JRadioButton   filmModeButton = new RadioButtonFactory();
  private JLabel         filmModeHint = new LabelFactory();
  private JRadioButton   seriesModeButton = new RadioButtonFactory();
  private JLabel         seriesModeHint = new LabelFactory();
  
  private JLabel         dayCountLabel = new JLabel();
  private JRadioButton   togetherButton = new RadioButtonFactory();
  private JRadioButton   separateButton = new RadioButtonFactory();
  private JRadioButton   bothButton = new RadioButtonFactory();
  
  private JLabel         minutesLabel = new JLabel();
  private JLabel         minutesNote = new JLabel();
  private InfoLabel      minutesInfo = new InfoLabel();
  /**
   * Created in layoutComponents, not here, so it stays null until then; addListeners attaches to
   * it and must run afterwards.
   */
  private JSpinner       minutesSpinner;
  
  /**
   * Built in layoutComponents because it needs managedDoc, which is still null while field
   * initializers run.
   */
  protected DocRightsLabel    rightsLabel;
  
  /**
   * True only inside refresh, so programmatic spinner updates are not mistaken for user edits.
   */
  private boolean        updating = false;
  
  // -------------------------------------------------------------------------------------------------
  // CONSTRUCTOR
  public ShootingDayPanel(ManagedDoc<FuzDocument> doc) {
    this.document = doc.getDoc();
    this.managedDoc = doc;
    // Order matters: layoutComponents creates minutesSpinner and rightsLabel, which addListeners
    // uses. No refresh happens here, so the controls show no document values until refresh runs.
    layoutComponents();
    addListeners();
    setLabelTexts();
  }
  
  // -------------------------------------------------------------------------------------------------
  // LAYOUT
  
  protected void layoutComponents() {
    setLayout(layout);
    
    // Komponenten konfigurieren
    if (UiSettings.useOpaquePanels()) {
      filmModeButton.setOpaque(false);
      filmModeHint.setOpaque(false);
      
      seriesModeButton.setOpaque(false);
      seriesModeHint.setOpaque(false);
      
      togetherButton.setOpaque(false);
      separateButton.setOpaque(false);
      bothButton.setOpaque(false);
    }
    
    // The series button takes the font already derived for the film button, so both end up with
    // the same bold font.
    filmModeButton.setFont(filmModeButton.getFont().deriveFont(Font.BOLD));
    seriesModeButton.setFont(filmModeButton.getFont().deriveFont(Font.BOLD));
    
    //
    // Buttongroups
    //
    ButtonGroup g = new ButtonGroup();
    g.add(filmModeButton);
    g.add(seriesModeButton);
    
    g = new ButtonGroup();
    g.add(togetherButton);
    g.add(separateButton);
    g.add(bothButton);
    
    // Spinner
    minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 9 * 60, 5));
    
    rightsLabel = new DocRightsLabel(managedDoc);
    // This is the same protectable item that refresh checks to decide whether the controls are
    // editable.
    rightsLabel.setProtectableItem(managedDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem);
    
    // Komponenten setzen
    int infoIndent = 65;
    // Rows run top to bottom: mode buttons with hints, the counting label and its three options,
    // the minutes row, then the rights label at the bottom.
    LayoutUtil.add(this, filmModeButton,     0, 1, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 35, 2, 15), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, filmModeHint,       0, 3, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets( 0, infoIndent, 0, 15), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, seriesModeButton,   0, 4, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 35, 2, 15), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, seriesModeHint,     0, 5, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets( 0, infoIndent, 0, 15), GridBagConstraints.NORTHWEST);
    
    LayoutUtil.add(this, dayCountLabel,      0,10, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(20, infoIndent, 10, 15), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, togetherButton,     0,11, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets( 0, infoIndent, 5, 15), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, separateButton,     0,12, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets( 0, infoIndent, 5, 15), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, bothButton,         0,13, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets( 0, infoIndent,35, 15), GridBagConstraints.NORTHWEST);
    
    LayoutUtil.add(this, minutesLabel,       0,20, 1, 1, 0, 0, GridBagConstraints.NONE      , new Insets( 0, 35, 5, 10), GridBagConstraints.BASELINE_LEADING);
    LayoutUtil.add(this, minutesSpinner,     1,20, 1, 1, 0, 0, GridBagConstraints.NONE      , new Insets( 0, 5, 5, 5), GridBagConstraints.BASELINE_LEADING);
    LayoutUtil.add(this, minutesNote,        2,20, 1, 1, 1, 0, GridBagConstraints.NONE      , new Insets( 0, 5, 5, 15), GridBagConstraints.BASELINE_LEADING);
    LayoutUtil.add(this, minutesInfo,        0,21, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets( 0, 35, 15, 15), GridBagConstraints.NORTHWEST);
    
    LayoutUtil.add(this,layout,rightsLabel,   0,30,10,1, 1,0,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST);
    
  }
  
  
  protected void addListeners() {
    // After this call, docChanged is called on document changes; it refreshes the panel only while
    // the panel is showing.
    managedDoc.addDocChangeListener(this);
    
    //
    // Modus: Filmmodus
    //
    filmModeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Action erzeugen
        final UnitPrefs unitPrefs = (UnitPrefs) copy(document.content.prefs.unitPrefs);
        // Read from the series button rather than set to false: by the time this listener runs,
        // the button group has already deselected the series button, so the result is false.
        unitPrefs.seriesMode = seriesModeButton.isSelected();
        
        BlockAction action = BlockAction.create(unitPrefs, new ActionDescr("SpielfilmModusFuerProjektAktivieren"), new FuzData[0]);
        // The description key is passed as a literal; the action is executed on the edited prefs
        // before it is given to perform.
        action.execute(new Data[]{unitPrefs});
        
        managedDoc.perform(action);
      }
    });
    
    //
    // Seriemodus
    //
    seriesModeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Action erzeugen
        final UnitPrefs unitPrefs = (UnitPrefs) copy(document.content.prefs.unitPrefs);
        // After a click on the series button its selected state is true, so seriesMode becomes
        // true.
        unitPrefs.seriesMode = seriesModeButton.isSelected();
        
        BlockAction action = BlockAction.create(unitPrefs, new ActionDescr("SerienModusFuerProjektAktivieren"), new FuzData[0]);
        action.execute(new Data[]{unitPrefs});
        
        managedDoc.perform(action);
      }
    });
    
    //
    // Modus: Gemeinsame Zählung
    //
    togetherButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Returns early unless this button ended up selected, so no action is created for a click
        // that leaves it unselected.
        if (!togetherButton.isSelected()) return;
        
        // Action erzeugen
        final UnitPrefs unitPrefs = (UnitPrefs) copy(document.content.prefs.unitPrefs);
        // Only the counting mode changes; seriesMode and the minutes are kept from the copied
        // prefs.
        unitPrefs.shootingDayCountMode = UnitPrefs.ShootingDayCountMode.TOGETHER;
        
        BlockAction action = BlockAction.create(unitPrefs, new ActionDescr("GemeinsameDrehtagzaehlungAktivieren"), new FuzData[0]);
        action.execute(new Data[]{unitPrefs});
        
        managedDoc.perform(action);
      }
    });
    
    //
    // Modus: Getrennte Zählung
    //
    separateButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!separateButton.isSelected()) return;
        
        // Action erzeugen
        final UnitPrefs unitPrefs = (UnitPrefs) copy(document.content.prefs.unitPrefs);
        // UNITWISE is the mode behind the separate-count button.
        unitPrefs.shootingDayCountMode = UnitPrefs.ShootingDayCountMode.UNITWISE;
        
        BlockAction action = BlockAction.create(unitPrefs, new ActionDescr("GetrennteDrehtagzaehlungAktivieren"), new FuzData[0]);
        action.execute(new Data[]{unitPrefs});
        
        managedDoc.perform(action);
      }
    });
    
    //
    // Modus: Gemeinsame und einzelne Zählung
    //
    bothButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!bothButton.isSelected()) return;
        
        // Action erzeugen
        final UnitPrefs unitPrefs = (UnitPrefs) copy(document.content.prefs.unitPrefs);
        // TOGETHER_AND_UNITWISE selects counting both jointly and per unit.
        unitPrefs.shootingDayCountMode = UnitPrefs.ShootingDayCountMode.TOGETHER_AND_UNITWISE;
        
        BlockAction action = BlockAction.create(unitPrefs, new ActionDescr("GemeinsameUndGetrennteDrehtagzaehlungAktivieren"), new FuzData[0]);
        action.execute(new Data[]{unitPrefs});
        
        managedDoc.perform(action);
      }
    });
    
    //
    // MinuteSpinner
    //
    minutesSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Skipped while refresh sets the value, otherwise each refresh would send the stored
        // minutes straight back as a new change.
        if (updating) return;
        
        // The model was built from int arguments, so its value is an Integer and this unboxing
        // cast holds.
        final int minutes = ((Integer) minutesSpinner.getValue());
        setMinutesBetweenUnitChange(managedDoc, minutes);
      }
    });
    
  }
  
  

  // -------------------------------------------------------------------------------------------------
  // METHODEN
  
  @Override
  public void refresh() {
    try {
      // Set before any control is touched; the finally block clears it even if reading the prefs
      // throws.
      updating = true;
      
      UnitPrefs prefs = managedDoc.getDoc().content.prefs.unitPrefs;
      
      // One rights check gates the mode buttons and the spinner.
      boolean editable = managedDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem.itemEditableForCurrentUser(managedDoc);
      filmModeButton.setEnabled(editable);
      seriesModeButton.setEnabled(editable);
      minutesSpinner.setEnabled(editable);
      
      filmModeButton.setSelected(!prefs.seriesMode);
      seriesModeButton.setSelected(prefs.seriesMode);
      
      // Enabled only in series mode and when editable; for example, with seriesMode false, or when
      // the user lacks rights, the label and all three count buttons are greyed out.
      dayCountLabel.setEnabled(seriesModeButton.isSelected() && seriesModeButton.isEnabled());
      
      togetherButton.setEnabled(seriesModeButton.isSelected() && seriesModeButton.isEnabled());
      separateButton.setEnabled(seriesModeButton.isSelected() && seriesModeButton.isEnabled());
      bothButton.setEnabled(seriesModeButton.isSelected() && seriesModeButton.isEnabled());
      
      // Each button is selected exactly when its enum value matches the stored mode.
      togetherButton.setSelected(prefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER);
      separateButton.setSelected(prefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.UNITWISE);
      bothButton.setSelected(prefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER_AND_UNITWISE);
      
      // This fires the spinner's change listener, which returns at once because updating is true.
      minutesSpinner.setValue(prefs.minutesBetweenUnitChange);
      

      // When the user may not edit, every control is forced off here, including the three count
      // buttons.
      if ( ! managedDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem.itemEditableForCurrentUser(managedDoc)) {
        // Komponenten disabled
        filmModeButton.setEnabled(false);
        seriesModeButton.setEnabled(false);
        
        togetherButton.setEnabled(false);
        separateButton.setEnabled(false);
        bothButton.setEnabled(false);
        
        minutesSpinner.setEnabled(false);
      }
      
      // Lets the rights label update to the current user's access as well.
      rightsLabel.refresh();
      
    } finally {
      updating = false;
    }
  }
  
  // -------------------------------------------------------------------------------------------------
  // DOC-LISTENER
  
  @Override
  public void docChanged(DocChangeEvent event) {
    // Hidden panels skip the update, so they keep their old values until refresh is called again.
    if (isShowing()) {
      refresh();
    }
  }
  
  // -------------------------------------------------------------------------------------------------
  // ÜBERSETZUNGEN
  
  private void setLabelTexts() {
    // Each text comes from translate with a fixed key, so these run once at construction and do
    // not change later.
    filmModeButton.setText(translate("SpielfilmModus"));
    filmModeHint.setText(translate("SpielfilmModusErklaerung"));
    
    seriesModeButton.setText(translate("SerienModus"));
    seriesModeHint.setText(translate("SerienModusErklaerung"));
        
    // The colon is added in code rather than taken from the translation.
    dayCountLabel.setText(translate("Drehtagzaehlung") + ":");
    togetherButton.setText(translate("DrehtagzaehlungGemeinsam"));
    separateButton.setText(translate("DrehtagzaehlungEinzeln"));
    bothButton.setText(translate("DrehtagzaehlungGemeinsamUndEinzeln"));
    
    minutesLabel.setText(translate("MinutenZwischenUnitWechsel"));
    minutesNote.setText(translate("MinutenZwischenUnitWechsel2"));
    minutesInfo.setText(translate("MinutenZwischenUnitWechselErkl"));
  }
  
}
