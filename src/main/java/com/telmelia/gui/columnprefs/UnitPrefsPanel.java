/*
 * Settings panel for a project's unit preferences: a feature/series mode choice, a shooting-day
 * count mode that applies only in series mode, the minutes between unit changes, and a rights
 * panel guarding these settings. The constructor builds the components, wires the listeners and
 * sets the texts in that order, since addListeners needs the spinner that buildLayout creates.
 * User input never writes the preferences directly: each radio clones the current UnitPrefs, edits
 * the clone and executes it as a BlockAction, and the spinner goes through BoardWindowCtrl. The
 * resulting document change reaches docChanged, whose refresh copies the stored values back into
 * the controls while the updating flag silences the spinner listener.
 */
package com.telmelia.gui.columnprefs;

import com.telmelia.controller.BoardWindowCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs.ShootingDayCountMode;
import com.telmelia.gui.status.RightsPanel;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.gui.DescriptionLabel;
import com.selrenix.tools.swing.StyledLabel;
import com.selrenix.tools.gui.RadioButton;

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

public class UnitPrefsPanel extends JPanel implements Refreshable, DocChangeListener {

	/**
	 * Document captured at construction; the listeners read the current unit prefs from it, while
	 * refresh reads through managedDoc instead.
	 */
	private FuzDocument doc;
	private ManagedDoc<FuzDocument> managedDoc;

	private GridBagLayout layout = new GridBagLayout();
	private JRadioButton featureModeRadio = new RadioButton();
	private JLabel featureModeLabel = new StyledLabel();
	private JRadioButton seriesModeRadio = new RadioButton();
	private JLabel seriesModeLabel = new StyledLabel();

	/**
	 * Label and three radios for the shooting-day count mode; refresh enables them only in series
	 * mode.
	 */
	private JLabel countLabel = new JLabel();
	private JRadioButton countTogetherRadio = new RadioButton();
	private JRadioButton countUnitwiseRadio = new RadioButton();
	private JRadioButton countBothRadio = new RadioButton();
	
	private JLabel minutesLabel = new JLabel();
	private JLabel minutesUnitLabel = new JLabel();
	private JLabel minutesDescLabel = new DescriptionLabel();

	/**
	 * Created in buildLayout rather than here, so it is null until the constructor has called
	 * buildLayout.
	 */
	private JSpinner minutesSpinner;
	
	/**
	 * Rights editor bound to the admin-protectable item, whose write permission also decides in
	 * refresh whether the other controls are enabled.
	 */
	protected RightsPanel protectablePanel;

	public UnitPrefsPanel(ManagedDoc<FuzDocument> ctrl) {
		this.doc = ctrl.getDocument();
		this.managedDoc = ctrl;
		buildLayout();
		addListeners();
		applyTexts();
	}

	protected void buildLayout() {
		this.setLayout(layout);

		// On platforms with transparent backgrounds, the radios and mode labels are made
		// non-opaque so the panel background shows through; the count label and the minutes row
		// are left unchanged.
		if (PlatformUtils.useTransparentBackgrounds()) {
			featureModeRadio.setOpaque(false);
			featureModeLabel.setOpaque(false);
			seriesModeRadio.setOpaque(false);
			seriesModeLabel.setOpaque(false);
			countTogetherRadio.setOpaque(false);
			countUnitwiseRadio.setOpaque(false);
			countBothRadio.setOpaque(false);
		}

		featureModeRadio.setFont(featureModeRadio.getFont().deriveFont(Font.BOLD));
		seriesModeRadio.setFont(featureModeRadio.getFont().deriveFont(Font.BOLD));

		// Two separate groups, so choosing a count mode does not clear the feature/series choice,
		// and the reverse.
		ButtonGroup seriesModeBG = new ButtonGroup();
		seriesModeBG.add(featureModeRadio);
		seriesModeBG.add(seriesModeRadio);

		ButtonGroup countBG = new ButtonGroup();
		countBG.add(countTogetherRadio);
		countBG.add(countUnitwiseRadio);
		countBG.add(countBothRadio);

		// Minutes start at 0 and range from 0 to 9 * 60 = 540 (nine hours) in steps of 5; the
		// start value is replaced by the stored one on the first refresh.
		minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 9 * 60, 5));

		protectablePanel = new RightsPanel(managedDoc);
		protectablePanel.setRights(managedDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem);

		// LAYOUT
		int left = 65;

		// Grid rows run from 1 to 30 with gaps, which GridBagLayout collapses; the mode radios sit
		// at inset 35, while their explanations and the count options use left = 65, so those
		// appear indented beneath them.
		GridBagHelper.addComponent(this, featureModeRadio, 0, 1, 3, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 35, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, featureModeLabel, 0, 3, 3, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(0, left, 0, 15), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, seriesModeRadio, 0, 4, 3, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 35, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, seriesModeLabel, 0, 5, 3, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(0, left, 0, 15), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, countLabel, 0, 10, 3, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(20, left, 10, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, countTogetherRadio, 0, 11, 3, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(0, left, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, countUnitwiseRadio, 0, 12, 3, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(0, left, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, countBothRadio, 0, 13, 3, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(0, left, 35, 15), GridBagConstraints.NORTHWEST);

		// The minutes row spreads over three grid columns, and only the unit label gets horizontal
		// weight, so the label and spinner keep their natural width on the left and align on their
		// baselines.
		GridBagHelper.addComponent(this, minutesLabel, 0, 20, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 35, 5, 10), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, minutesSpinner, 1, 20, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, minutesUnitLabel, 2, 20, 1, 1, 1d, 0, GridBagConstraints.NONE, new Insets(0, 5, 5, 15), GridBagConstraints.BASELINE_LEADING);
		// The description is the only component with vertical weight, so spare height collects
		// here and the rights panel sits directly below it at the bottom.
		GridBagHelper.addComponent(this, minutesDescLabel, 0, 21, 3, 1, 1d, 1d, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 15, 15), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, layout, protectablePanel, 0, 30, 10, 1, 1d, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
	}

	protected void addListeners() {
		// Registers for document changes, so refresh runs after each executed action, including
		// the ones these listeners issue.
		managedDoc.addDocChangeListener(this);

		// Selecting feature mode stores seriesMode from the series radio, which the button group
		// has just cleared, so the clone gets false.
		featureModeRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The deep copy leaves the live prefs untouched; the edited copy becomes the
				// action's data, and the change is applied only by executing it through
				// managedDoc.
				UnitPrefs up_dup = Cloner.deepCopy(doc.content.prefs.unitPrefs);
				up_dup.seriesMode = seriesModeRadio.isSelected();
				BlockAction ba = BlockAction.create(up_dup, new ActionDescr("SpielfilmModusFuerProjektAktivieren"), new FuzData[0]);
				ba.setData(new Data[]{up_dup});
				managedDoc.execute(ba);
			}
		});

		// Same path as the feature radio; here the series radio is selected, so the clone gets
		// true.
		seriesModeRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UnitPrefs up_dup = Cloner.deepCopy(doc.content.prefs.unitPrefs);
				up_dup.seriesMode = seriesModeRadio.isSelected();
				BlockAction ba = BlockAction.create(up_dup, new ActionDescr("SerienModusFuerProjektAktivieren"), new FuzData[0]);
				ba.setData(new Data[]{up_dup});
				managedDoc.execute(ba);
			}
		});

		countTogetherRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts only while this button is selected; each count radio stores its own
				// ShootingDayCountMode constant through the same clone-and-execute path.
				if (!countTogetherRadio.isSelected()) return;

				UnitPrefs up_dup = Cloner.deepCopy(doc.content.prefs.unitPrefs);
				up_dup.shootingDayCountMode = ShootingDayCountMode.TOGETHER;
				BlockAction ba = BlockAction.create(up_dup, new ActionDescr("GemeinsameDrehtagzaehlungAktivieren"), new FuzData[0]);
				ba.setData(new Data[]{up_dup});
				managedDoc.execute(ba);
			}
		});

		countUnitwiseRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!countUnitwiseRadio.isSelected()) return;

				UnitPrefs up_dup = Cloner.deepCopy(doc.content.prefs.unitPrefs);
				up_dup.shootingDayCountMode = ShootingDayCountMode.UNITWISE;
				BlockAction ba = BlockAction.create(up_dup, new ActionDescr("GetrennteDrehtagzaehlungAktivieren"), new FuzData[0]);
				ba.setData(new Data[]{up_dup});
				managedDoc.execute(ba);
			}
		});

		countBothRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!countBothRadio.isSelected()) return;

				UnitPrefs up_dup = Cloner.deepCopy(doc.content.prefs.unitPrefs);
				up_dup.shootingDayCountMode = ShootingDayCountMode.TOGETHER_AND_UNITWISE;
				BlockAction ba = BlockAction.create(up_dup, new ActionDescr("GemeinsameUndGetrennteDrehtagzaehlungAktivieren"), new FuzData[0]);
				ba.setData(new Data[]{up_dup});
				managedDoc.execute(ba);
			}
		});

		minutesSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Skips changes caused by refresh's setValue, so loading the stored value does not
				// write it back through BoardWindowCtrl.
				if (updating) return;

				// The number model was built from int arguments, so it yields Integer values and
				// the unboxing cast holds.
				int newVal = (int) minutesSpinner.getValue();
				BoardWindowCtrl.setUnitChangeMinutes(managedDoc, newVal);
			}
		});
	}

	/**
	 * True only while refresh pushes document values into the controls; the finally block resets
	 * it even if refresh throws.
	 */
	private boolean updating = false;

	@Override
	public void refresh() {
		try {
			updating = true;

			// Read fresh from the managed document, so it reflects the action that triggered this
			// refresh.
			UnitPrefs up = managedDoc.getDocument().content.prefs.unitPrefs;

			// setSelected fires no ActionEvent, so only the spinner needs the updating guard.
			featureModeRadio.setSelected(!up.seriesMode);
			seriesModeRadio.setSelected(up.seriesMode);

			// One permission check gates all editing: the managed document itself, cast to
			// SerializableData, is tested against the admin-protectable item.
			boolean canEditProjectPrefs = managedDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem.canWriteDoc((SerializableData) managedDoc);
			featureModeRadio.setEnabled(canEditProjectPrefs);
			seriesModeRadio.setEnabled(canEditProjectPrefs);
			minutesSpinner.setEnabled(canEditProjectPrefs);

			// The count options are usable only when series mode is both selected and editable; in
			// feature mode they stay visible but disabled and still show the stored count mode.
			countLabel.setEnabled(seriesModeRadio.isSelected() && seriesModeRadio.isEnabled());
			countTogetherRadio.setEnabled(seriesModeRadio.isSelected() && seriesModeRadio.isEnabled());
			countUnitwiseRadio.setEnabled(seriesModeRadio.isSelected() && seriesModeRadio.isEnabled());
			countBothRadio.setEnabled(seriesModeRadio.isSelected() && seriesModeRadio.isEnabled());

			countTogetherRadio.setSelected(up.shootingDayCountMode == ShootingDayCountMode.TOGETHER);
			countUnitwiseRadio.setSelected(up.shootingDayCountMode == ShootingDayCountMode.UNITWISE);
			countBothRadio.setSelected(up.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE);

			minutesSpinner.setValue(up.minutesBetweenUnitChange);

			if (!canEditProjectPrefs) {
				featureModeRadio.setEnabled(false);

				seriesModeRadio.setEnabled(false);

				countTogetherRadio.setEnabled(false);
				countUnitwiseRadio.setEnabled(false);
				countBothRadio.setEnabled(false);
			}

			protectablePanel.refresh();
		}
		finally {
			updating = false;
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// A hidden panel skips the update and keeps showing its last state until refresh is called
		// again.
		if (this.isShowing()) refresh();
	}

	private void applyTexts() {
		// All texts come from translation keys and are set once, at construction; the count label
		// gets a trailing colon.
		featureModeRadio.setText(Translator.translate("SpielfilmModus"));
		featureModeLabel.setText(Translator.translate("SpielfilmModusErklaerung"));
		seriesModeRadio.setText(Translator.translate("SerienModus"));
		seriesModeLabel.setText(Translator.translate("SerienModusErklaerung"));

		countLabel.setText(Translator.translate("Drehtagzaehlung") + ":");
		countTogetherRadio.setText(Translator.translate("DrehtagzaehlungGemeinsam"));
		countUnitwiseRadio.setText(Translator.translate("DrehtagzaehlungEinzeln"));
		countBothRadio.setText(Translator.translate("DrehtagzaehlungGemeinsamUndEinzeln"));
		
		minutesLabel.setText(Translator.translate("MinutenZwischenUnitWechsel"));
		minutesUnitLabel.setText(Translator.translate("MinutenZwischenUnitWechsel2"));
		minutesDescLabel.setText(Translator.translate("MinutenZwischenUnitWechselErkl"));
	}
}
