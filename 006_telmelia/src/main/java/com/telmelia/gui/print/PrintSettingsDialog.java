package com.telmelia.gui.print;

import com.telmelia.actions.DocumentRights;
import com.telmelia.binding.DocHolder;
import com.telmelia.annotations.DataField;
import com.telmelia.binding.GuiLinkListener;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.print.widgets.LayoutEditorButton;
import com.telmelia.license.EditionState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.CheckBox;
import com.selrenix.tools.gui.Spinner;
import com.selrenix.tools.gui.ComboBox;
import com.selrenix.tools.gui.RadioButton;
import com.selrenix.tools.swing.StyledLabel;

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
 * Dialog fuer die Seiteneinstellungen eines Druckprofils
 */
@SuppressWarnings("serial")
public class PrintSettingsDialog extends JDialog implements DataView, DocChangeListener, DocHolder {

	private final ManagedDoc<FuzDocument> managedDoc;
	private final GridBagLayout layout = new GridBagLayout();

	@DataField(dataField = "showHeader")
	public CheckBox showHeader = new CheckBox();
	private final JButton headerLayoutButton = new LayoutEditorButton();

	@DataField(dataField = "showFooter")
	public CheckBox showFooter = new CheckBox();
	private final JButton footerLayoutButton = new LayoutEditorButton();

	private final StyledLabel headerFooterLabel = new StyledLabel();
	@DataField(dataField = "printLogo")
	public CheckBox printLogo = new CheckBox();
	@DataField(dataField = "printPageNumbers")
	public CheckBox printPageNumbers = new CheckBox();
	@DataField(dataField = "printDate")
	public CheckBox printDate = new CheckBox();
	@DataField(dataField = "printPrefsName")
	public CheckBox printPrefsName = new CheckBox();
	@DataField(dataField = "printProjectTitel")
	public CheckBox projectTitle = new CheckBox();
	@DataField(dataField = "printProjectVersion")
	public CheckBox projectVersion = new CheckBox();
	@DataField(dataField = "printProductionNr")
	public CheckBox productionNr = new CheckBox();
	@DataField(dataField = "saveInk")
	public CheckBox saveInk = new CheckBox();
	@DataField(dataField = "blackAndWhite")
	public CheckBox blackAndWhite = new CheckBox();
	@DataField(dataField = "printBoardName")
	public CheckBox boardName = new CheckBox();

	private final StyledLabel paperSizeLabel = new StyledLabel();
	private final JComboBox paperSizeCombo = new ComboBox();
	private final JRadioButton portraitRadio = new RadioButton();
	private final JRadioButton landscapeRadio = new RadioButton();

	private final StyledLabel topMarginLabel = new StyledLabel();
	private final StyledLabel rightMarginLabel = new StyledLabel();
	private final StyledLabel leftMarginLabel = new StyledLabel();
	private final StyledLabel bottomMarginLabel = new StyledLabel();

	/**
	 * The margins range from 0 to 300 in steps of 1. The int model yields Integer values, which
	 * the change listeners depend on when they cast getValue().
	 */
	private final JSpinner topMarginSpinner = new Spinner(new SpinnerNumberModel(0, 0, 300, 1));
	private final JSpinner rightMarginSpinner = new Spinner(new SpinnerNumberModel(0, 0, 300, 1));
	private final JSpinner leftMarginSpinner = new Spinner(new SpinnerNumberModel(0, 0, 300, 1));
	private final JSpinner bottomMarginSpinner = new Spinner(new SpinnerNumberModel(0, 0, 300, 1));

	private final StyledLabel fontScaleLabel = new StyledLabel();
	private final JComboBox fontScaleCombo = new ComboBox();

	private final GuiLinkListener guiListener;

	private final PrintPrefPnl prefPanel;
	private boolean refreshing = false;

	public PrintSettingsDialog(ManagedDoc<FuzDocument> managedDoc, PrintPrefPnl pnl) {
		// Application modal and owned by the window that contains the panel, so it blocks input to
		// other windows while open.
		super(SwingUtilities.getWindowAncestor(pnl), Dialog.ModalityType.APPLICATION_MODAL);

		guiListener = new GuiLinkListener(this);
		this.managedDoc = managedDoc;
		prefPanel = pnl;
		buildLayout();
		// Listeners are attached only after buildLayout has filled the combos, because adding the
		// first item to an empty JComboBox selects it and fires an action event, which would
		// otherwise run a listener during construction.
		addListeners();
		setTexts();
	}

	/**
	 * Layout bauen
	 */
	private void buildLayout() {
		getRootPane().putClientProperty("Window.style", "small");
		setLayout(layout);

		// fill components
		ButtonGroup group = new ButtonGroup();
		group.add(portraitRadio);
		group.add(landscapeRadio);

		for (PaperSize paperSize : PaperSize.values())
			paperSizeCombo.addItem(paperSize);

		// Twelve scale steps from 40% to 150% in tenths; refresh can select only these values.
		for (float factor : new float[] {
			0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f
		})
			fontScaleCombo.addItem(new ScaleOption(factor));

		// Fixes the combo width from this sample text rather than from the widest PaperSize entry.
		paperSizeCombo.setPrototypeDisplayValue("Landscape Format xxxW");

		// build layout
		GridBagHelper.addToGrid(this, layout, paperSizeLabel, 0, 0, 2, 1, 0, 0, 0, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, paperSizeCombo, 0, 1, 2, 1, 0, 0, 0, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, portraitRadio, 0, 2, 2, 1, 0, 0, 0, new Insets(0, 15, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, landscapeRadio, 0, 3, 2, 1, 0, 0, 0, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);

		GridBagHelper.addToGrid(this, layout, topMarginLabel, 0, 10, 1, 1, 0, 0, 0, new Insets(15, 15, 5, 5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, bottomMarginLabel, 1, 10, 1, 1, 0, 0, 0, new Insets(15, 5, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, topMarginSpinner, 0, 11, 1, 1, 0, 0, 0, new Insets(0, 15, 5, 5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, bottomMarginSpinner, 1, 11, 1, 1, 0, 0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, leftMarginLabel, 0, 12, 1, 1, 0, 0, 0, new Insets(0, 15, 5, 5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, rightMarginLabel, 1, 12, 1, 1, 0, 0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, leftMarginSpinner, 0, 13, 1, 1, 0, 0, 0, new Insets(0, 15, 5, 5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, rightMarginSpinner, 1, 13, 1, 1, 0, 0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);

		GridBagHelper.addToGrid(this, layout, fontScaleLabel, 0, 14, 2, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, fontScaleCombo, 0, 15, 2, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);

		GridBagHelper.addToGrid(this, layout, saveInk, 0, 20, 2, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, blackAndWhite, 0, 21, 2, 1, 0, 0, 0, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);

		GridBagHelper.addToGrid(this, layout, showHeader, 0, 35, 1, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, headerLayoutButton, 1, 35, 1, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);

		GridBagHelper.addToGrid(this, layout, showFooter, 0, 36, 1, 1, 0, 0, 0, new Insets(2, 15, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, footerLayoutButton, 1, 36, 1, 1, 0, 0, 0, new Insets(2, 15, 5, 15), GridBagConstraints.NORTHWEST);

		final int indent = 25;
		// The detail checkboxes below are indented by 25 instead of 15 to show that they belong to
		// the header and footer.
		GridBagHelper.addToGrid(this, layout, headerFooterLabel, 0, 37, 2, 1, 0, 0, 0, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, printLogo, 0, 38, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, printPrefsName, 0, 39, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, projectTitle, 0, 40, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, productionNr, 0, 41, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, projectVersion, 0, 42, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, boardName, 0, 43, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, printDate, 0, 44, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addToGrid(this, layout, printPageNumbers, 0, 45, 2, 1, 0, 0, 0, new Insets(0, indent, 15, 15), GridBagConstraints.NORTHWEST);

		// fill space
		GridBagHelper.addToGrid(this, layout, new JLabel(), 0, 50, 2, 1, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		// Sizes the dialog to fit its contents; setTexts runs after this, so labels that turn out
		// longer are not accounted for in that size.
		pack();
	}

	private void addListeners() {
		// add listeners
		managedDoc.addDocChangeListener(this);

		// These checkboxes carry DataField keys and are written through the shared GuiLinkListener
		// instead of a listener of their own.
		printLogo.addActionListener(guiListener);
		printPrefsName.addActionListener(guiListener);
		projectTitle.addActionListener(guiListener);
		productionNr.addActionListener(guiListener);
		projectVersion.addActionListener(guiListener);
		boardName.addActionListener(guiListener);
		printDate.addActionListener(guiListener);
		printPageNumbers.addActionListener(guiListener);
		saveInk.addActionListener(guiListener);
		blackAndWhite.addActionListener(guiListener);
		showHeader.addActionListener(guiListener);
		showFooter.addActionListener(guiListener);

		headerLayoutButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The header and footer buttons open the same layout dialog and differ only in the
				// part of the prefs they pass in.
				prefPanel.printDlg.layoutDialog.open(false, prefPanel.getPrefs(), prefPanel.getPrefs().header);
				prefPanel.printDlg.layoutDialog.setLocationRelativeTo(null);
				prefPanel.printDlg.layoutDialog.setVisible(true);
			}
		});
		footerLayoutButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				prefPanel.printDlg.layoutDialog.open(false, prefPanel.getPrefs(), prefPanel.getPrefs().footer);
				prefPanel.printDlg.layoutDialog.setLocationRelativeTo(null);
				prefPanel.printDlg.layoutDialog.setVisible(true);
			}
		});

		portraitRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (refreshing)
					return;

				// Pattern shared by all edit listeners: copy the current prefs, change one field
				// on the copy, then build an action from the new copy and the current prefs, check
				// document rights, and only then execute it.
				PrintPrefs prefs = (PrintPrefs) Cloner.copy(prefPanel.getPrefs());
				prefs.portraitMode = portraitRadio.isSelected();

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				// The rights check runs before execute, so the document is never changed without
				// it.
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});

		landscapeRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (refreshing)
					return;

				PrintPrefs prefs = (PrintPrefs) Cloner.copy(prefPanel.getPrefs());
				// Reads the portrait radio, not this one; both are in one ButtonGroup, so
				// selecting landscape leaves portrait deselected and stores false.
				prefs.portraitMode = portraitRadio.isSelected();

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});

		topMarginSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (refreshing)
					return;

				// prefs
				Insets insets = (Insets) prefPanel.getPrefs().insets.clone();
				insets.top = (Integer) topMarginSpinner.getValue();

				PrintPrefs prefs = (PrintPrefs) Cloner.copy(prefPanel.getPrefs());
				prefs.insets = insets;

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});
		leftMarginSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (refreshing)
					return;

				// prefs
				Insets insets = (Insets) prefPanel.getPrefs().insets.clone();
				insets.left = (Integer) leftMarginSpinner.getValue();

				PrintPrefs prefs = (PrintPrefs) Cloner.copy(prefPanel.getPrefs());
				prefs.insets = insets;

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});
		bottomMarginSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (refreshing)
					return;

				// prefs
				Insets insets = (Insets) prefPanel.getPrefs().insets.clone();
				insets.bottom = (Integer) bottomMarginSpinner.getValue();

				PrintPrefs prefs = (PrintPrefs) Cloner.copy(prefPanel.getPrefs());
				prefs.insets = insets;

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});
		rightMarginSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (refreshing)
					return;

				// prefs
				Insets insets = (Insets) prefPanel.getPrefs().insets.clone();
				insets.right = (Integer) rightMarginSpinner.getValue();

				PrintPrefs prefs = (PrintPrefs) Cloner.copy(prefPanel.getPrefs());
				prefs.insets = insets;

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});
		paperSizeCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (refreshing)
					return;
				PrintPrefs prefs = (PrintPrefs) Cloner.copy(prefPanel.getPrefs());
				// Cast is valid because the combo is filled only with PaperSize values; the
				// prototype string affects only the width and is never selected.
				prefs.paperSize = (PaperSize) paperSizeCombo.getSelectedItem();

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});
		fontScaleCombo.addActionListener(e -> {

			if (refreshing)
				return;

			float selectedScale = ((ScaleOption) fontScaleCombo.getSelectedItem()).factor;
			// JComboBox fires an action event even when the already selected item is chosen again;
			// this check skips recording an action that would change nothing. Floats are compared
			// with a tolerance rather than with ==.
			if (Math.abs(prefPanel.getPrefs().fontScaleFactor - selectedScale) < 0.00001f)
				return;

			PrintPrefs prefs = (PrintPrefs) Cloner.copy(prefPanel.getPrefs());
			prefs.fontScaleFactor = selectedScale;

			BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
			DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
			managedDoc.execute(action);
		});
	}

	@Override
	public void docChanged(DocChangeEvent e) {
		// Changes that arrive while the dialog is hidden are not applied to the controls; the GUI
		// reflects only the document state of the last refresh.
		if (isShowing())
			refresh();
	}

	@Override
	public PrintPrefs getPrefs() {
		// Always returns the panel's current prefs object, so callers see the latest one even
		// after an executed action has replaced it.
		return prefPanel.getPrefs();
	}

	@Override
	public ManagedDoc<FuzDocument> getDoc() {
		return managedDoc;
	}

	public void setTexts() {
		setTitle(Translator.get("Seiteneinstellungen"));
		paperSizeLabel.setText(Translator.get("Papierformat"));
		portraitRadio.setText(Translator.get("Hochformat"));
		landscapeRadio.setText(Translator.get("Querformat"));

		topMarginLabel.setText(Translator.get("ObererRand"));
		leftMarginLabel.setText(Translator.get("LinkerRand"));
		bottomMarginLabel.setText(Translator.get("UntererRand"));
		rightMarginLabel.setText(Translator.get("RechterRand"));
		blackAndWhite.setText(Translator.get("SchwarzWeissAusdruck"));
		saveInk.setText(Translator.get("Tintensparmodus"));

		fontScaleLabel.setText(Translator.get("SchriftSkalierung"));

		headerFooterLabel.setText(Translator.get("InKopfOderFusszeileAnzeigen") + ":");
		printLogo.setText(Translator.get("Produktionslogo"));
		printPrefsName.setText(Translator.get("AusdruckName"));
		projectTitle.setText(Translator.get("Produktionstitel"));
		productionNr.setText(Translator.get("Produktionsnummer"));
		projectVersion.setText(Translator.get("Version"));
		boardName.setText(Translator.get("ArrangementName"));
		printDate.setText(Translator.get("DatumDrucken"));
		printPageNumbers.setText(Translator.get("SeitenzahlenDrucken"));

		showHeader.setText(Translator.get("Kopfzeile"));
		headerLayoutButton.setText(Translator.get("LayoutBearbeiten") + "...");
		showFooter.setText(Translator.get("Fusszeile"));
		footerLayoutButton.setText(Translator.get("LayoutBearbeiten") + "...");
	}

	/**
	 * GUI anhand der Daten aktualisieren
	 */
	public void refresh() {
		// Runs before the flag is raised; the DataField checkboxes are not guarded by refreshing.
		guiListener.sync();
		try {
			// The flag is raised because setting spinner, radio and combo values here fires their
			// listeners; without it every refresh would record a new undo action for values
			// already in the prefs. The finally block resets it even if a setter throws, otherwise
			// all later user edits would be silently ignored.
			refreshing = true;

			topMarginSpinner.setValue(prefPanel.getPrefs().insets.top);
			leftMarginSpinner.setValue(prefPanel.getPrefs().insets.left);
			bottomMarginSpinner.setValue(prefPanel.getPrefs().insets.bottom);
			rightMarginSpinner.setValue(prefPanel.getPrefs().insets.right);

			portraitRadio.setSelected(prefPanel.getPrefs().portraitMode);
			landscapeRadio.setSelected(!prefPanel.getPrefs().portraitMode);
			paperSizeCombo.setSelectedItem(prefPanel.getPrefs().paperSize);

			// Reads the checkbox state, not the prefs, so it relies on guiListener.sync() above
			// having already brought the DataField checkboxes up to date.
			boolean headerOrFooter = showHeader.isSelected() || showFooter.isSelected();

			/* Kopf-/Fusszeilen-Elemente nur aktivieren,
			 * wenn Kopf- oder Fusszeile gewaehlt ist. */
			printLogo.setEnabled(headerOrFooter);
			printPrefsName.setEnabled(headerOrFooter);
			projectTitle.setEnabled(headerOrFooter);
			productionNr.setEnabled(headerOrFooter);
			projectVersion.setEnabled(headerOrFooter);
			boardName.setEnabled(headerOrFooter);
			printDate.setEnabled(headerOrFooter);
			printPageNumbers.setEnabled(headerOrFooter);

			for (int i = 0; i < fontScaleCombo.getItemCount(); i++) {
				ScaleOption item = (ScaleOption) fontScaleCombo.getItemAt(i);

				// Tolerance match against the listed factors. If the stored factor is not one of
				// them, for example 0.75, no index is selected here and the combo keeps its
				// previous selection.
				if (Math.abs(item.factor - prefPanel.getPrefs().fontScaleFactor) < 0.00001f)
					fontScaleCombo.setSelectedIndex(i);
			}

			headerLayoutButton.setVisible(!EditionState.of((SerializableData) getDoc()).isAvailable());
			footerLayoutButton.setVisible(!EditionState.of((SerializableData) getDoc()).isAvailable());

		} finally {
			refreshing = false;
		}
	}

	class ScaleOption {

		final float factor;

		public ScaleOption(float factor) {
			this.factor = factor;
		}

		@Override
		public String toString() {
			// Shows the factor as a rounded percentage, for example 1.1f * 100 is slightly above
			// 110 and displays as "110%", and 0.4f displays as "40%".
			return Math.round(factor * 100) + "%";
		}
	}
}
