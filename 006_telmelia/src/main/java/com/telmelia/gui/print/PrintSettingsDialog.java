/*
 * Provides a modal dialog for editing the page settings of the print profile shown by a
 * PrintPrefPnl: paper size, orientation, four margins, font scale, ink options and header and
 * footer contents. Each Swing control writes its change by copying the panel's current PrintPrefs,
 * altering the one field, wrapping old and new prefs in a BlockAction and running it through the
 * ManagedDoc after a DocumentRights check. The @GuiLink checkboxes send their events to a shared
 * GuiLinkListener instead. When the document changes, refresh pushes the prefs back into the
 * widgets while the refreshing flag makes the listeners ignore the events this causes.
 */
package com.telmelia.gui.print;

import com.telmelia.actions.DocumentRights;
import com.telmelia.binding.DocHolder;
import com.telmelia.binding.GuiLink;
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
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.PrefsCopier;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.CheckBoxPlus;
import com.selrenix.tools.swing.NumberSpinner;
import com.selrenix.tools.swing.ObjectCombo;
import com.selrenix.tools.swing.RadioOption;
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

	/**
	 * Document that every edit action is executed on; this dialog also registers itself on it as a
	 * change listener.
	 */
	private final ManagedDoc<FuzDocument> managedDoc;
	/**
	 * Single GridBagLayout shared by every addToGrid call in buildLayout.
	 */
	private final GridBagLayout layout = new GridBagLayout();

	@GuiLink(key = "showHeader")
	public CheckBoxPlus showHeader = new CheckBoxPlus();
	/**
	 * Opens the layout dialog for the header of the current prefs; shown or hidden in refresh
	 * according to the edition state.
	 */
	private final JButton headerLayoutButton = new LayoutEditorButton();

	@GuiLink(key = "showFooter")
	public CheckBoxPlus showFooter = new CheckBoxPlus();
	/**
	 * Footer counterpart of headerLayoutButton, opening the same layout dialog on the footer.
	 */
	private final JButton footerLayoutButton = new LayoutEditorButton();

	private final StyledLabel headerFooterLabel = new StyledLabel();
	@GuiLink(key = "printLogo")
	public CheckBoxPlus printLogo = new CheckBoxPlus();
	@GuiLink(key = "printPageNumbers")
	public CheckBoxPlus printPageNumbers = new CheckBoxPlus();
	@GuiLink(key = "printDate")
	public CheckBoxPlus printDate = new CheckBoxPlus();
	@GuiLink(key = "printPrefsName")
	public CheckBoxPlus printPrefsName = new CheckBoxPlus();
	@GuiLink(key = "printProjectTitel")
	public CheckBoxPlus projectTitle = new CheckBoxPlus();
	@GuiLink(key = "printProjectVersion")
	public CheckBoxPlus projectVersion = new CheckBoxPlus();
	@GuiLink(key = "printProductionNr")
	public CheckBoxPlus productionNr = new CheckBoxPlus();
	@GuiLink(key = "saveInk")
	public CheckBoxPlus saveInk = new CheckBoxPlus();
	@GuiLink(key = "blackAndWhite")
	public CheckBoxPlus blackAndWhite = new CheckBoxPlus();
	@GuiLink(key = "printBoardName")
	public CheckBoxPlus boardName = new CheckBoxPlus();

	private final StyledLabel paperSizeLabel = new StyledLabel();
	private final JComboBox paperSizeCombo = new ObjectCombo();
	private final JRadioButton portraitRadio = new RadioOption();
	private final JRadioButton landscapeRadio = new RadioOption();

	private final StyledLabel topMarginLabel = new StyledLabel();
	private final StyledLabel rightMarginLabel = new StyledLabel();
	private final StyledLabel leftMarginLabel = new StyledLabel();
	private final StyledLabel bottomMarginLabel = new StyledLabel();

	/**
	 * Margins are whole values from 0 to 300 in steps of 1, so getValue yields an Integer, which
	 * the change listeners cast directly.
	 */
	private final JSpinner topMarginSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 300, 1));
	private final JSpinner rightMarginSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 300, 1));
	private final JSpinner leftMarginSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 300, 1));
	private final JSpinner bottomMarginSpinner = new NumberSpinner(new SpinnerNumberModel(0, 0, 300, 1));

	private final StyledLabel fontScaleLabel = new StyledLabel();
	/**
	 * Holds ScaleOption items; refresh selects the one matching the prefs' fontScaleFactor.
	 */
	private final JComboBox fontScaleCombo = new ObjectCombo();

	private final GuiLinkListener guiListener;

	/**
	 * Source of the prefs being edited; every listener calls getPrefs on it anew, so edits always
	 * start from the latest prefs.
	 */
	private final PrintPrefPnl prefPanel;
	/**
	 * True only while refresh writes into the widgets, so that the listeners do not turn those
	 * programmatic updates into new document actions.
	 */
	private boolean refreshing = false;

	/**
	 * The dialog is application-modal and owned by the window that contains pnl; the layout is
	 * built first, then listeners are attached, then texts are set.
	 */
	public PrintSettingsDialog(ManagedDoc<FuzDocument> managedDoc, PrintPrefPnl pnl) {
		super(SwingUtilities.getWindowAncestor(pnl), Dialog.ModalityType.APPLICATION_MODAL);

		guiListener = new GuiLinkListener(this);
		this.managedDoc = managedDoc;
		prefPanel = pnl;
		buildLayout();
		addListeners();
		setTexts();
	}

	/**
	 * Layout bauen
	 */
	private void buildLayout() {
		// Client property asking the look and feel for a small window style; look and feels that
		// do not use it ignore it.
		getRootPane().putClientProperty("Window.style", "small");
		setLayout(layout);

		// fill components
		ButtonGroup group = new ButtonGroup();
		group.add(portraitRadio);
		group.add(landscapeRadio);

		for (PaperSize paperSize : PaperSize.values())
			paperSizeCombo.addItem(paperSize);

		// Twelve fixed scale factors from 40% to 150%; a prefs value outside this list leaves the
		// combo selection unchanged in refresh.
		for (float factor : new float[] {
			0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f
		})
			fontScaleCombo.addItem(new ScaleOption(factor));

		// The combo's width comes from this prototype string rather than from measuring every
		// PaperSize entry.
		paperSizeCombo.setPrototypeDisplayValue("Landscape Format xxxW");

		// build layout
		LayoutUtil.addToGrid(this, layout, paperSizeLabel, 0, 0, 2, 1, 0, 0, 0, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, paperSizeCombo, 0, 1, 2, 1, 0, 0, 0, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, portraitRadio, 0, 2, 2, 1, 0, 0, 0, new Insets(0, 15, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, landscapeRadio, 0, 3, 2, 1, 0, 0, 0, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);

		// Row numbers jump from 3 to 10, 15 to 20 and 21 to 35; GridBagLayout gives empty rows no
		// height, so the gaps only leave space for inserting rows.
		LayoutUtil.addToGrid(this, layout, topMarginLabel, 0, 10, 1, 1, 0, 0, 0, new Insets(15, 15, 5, 5), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, bottomMarginLabel, 1, 10, 1, 1, 0, 0, 0, new Insets(15, 5, 5, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, topMarginSpinner, 0, 11, 1, 1, 0, 0, 0, new Insets(0, 15, 5, 5), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, bottomMarginSpinner, 1, 11, 1, 1, 0, 0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, leftMarginLabel, 0, 12, 1, 1, 0, 0, 0, new Insets(0, 15, 5, 5), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, rightMarginLabel, 1, 12, 1, 1, 0, 0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, leftMarginSpinner, 0, 13, 1, 1, 0, 0, 0, new Insets(0, 15, 5, 5), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, rightMarginSpinner, 1, 13, 1, 1, 0, 0, 0, new Insets(0, 5, 5, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addToGrid(this, layout, fontScaleLabel, 0, 14, 2, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, fontScaleCombo, 0, 15, 2, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addToGrid(this, layout, saveInk, 0, 20, 2, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, blackAndWhite, 0, 21, 2, 1, 0, 0, 0, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addToGrid(this, layout, showHeader, 0, 35, 1, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, headerLayoutButton, 1, 35, 1, 1, 0, 0, 0, new Insets(15, 15, 2, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addToGrid(this, layout, showFooter, 0, 36, 1, 1, 0, 0, 0, new Insets(2, 15, 5, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, footerLayoutButton, 1, 36, 1, 1, 0, 0, 0, new Insets(2, 15, 5, 15), GridBagConstraints.NORTHWEST);

		// Left inset for the header/footer element checkboxes, 10 pixels deeper than the 15 used
		// elsewhere, so they appear nested under headerFooterLabel.
		final int indent = 25;
		LayoutUtil.addToGrid(this, layout, headerFooterLabel, 0, 37, 2, 1, 0, 0, 0, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, printLogo, 0, 38, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, printPrefsName, 0, 39, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, projectTitle, 0, 40, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, productionNr, 0, 41, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, projectVersion, 0, 42, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, boardName, 0, 43, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, printDate, 0, 44, 2, 1, 0, 0, 0, new Insets(0, indent, 2, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, layout, printPageNumbers, 0, 45, 2, 1, 0, 0, 0, new Insets(0, indent, 15, 15), GridBagConstraints.NORTHWEST);

		// fill space
		LayoutUtil.addToGrid(this, layout, new JLabel(), 0, 50, 2, 1, 1, 1, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		// Sizes the dialog to the preferred sizes of the components as they are at this moment.
		pack();
	}

	/**
	 * Wires every control; the dialog listens to the document so that refresh can run after each
	 * executed action.
	 */
	private void addListeners() {
		// add listeners
		managedDoc.addDocChangeListener(this);

		// These checkboxes are bound by their @GuiLink keys; their events are left to guiListener,
		// unlike the unannotated controls handled below.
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
				// Reuses the layout dialog owned by the panel's print dialog, opened on the header
				// of the current prefs.
				prefPanel.printDlg.layoutDialog.open(false, prefPanel.getPrefs(), prefPanel.getPrefs().header);
				// A null reference centers the layout dialog on the screen rather than over this
				// dialog.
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

		// Portrait and landscape each build a one-field change of portraitMode; the guard drops
		// events raised while refresh is running.
		portraitRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (refreshing)
					return;

				// The change is made on a copy so the live prefs stay untouched until the action
				// runs; the untouched prefs are also passed to BlockAction.create together with
				// the copy.
				PrintPrefs prefs = (PrintPrefs) PrefsCopier.copy(prefPanel.getPrefs());
				prefs.portraitMode = portraitRadio.isSelected();

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				// The rights check is done before execute, so the action is checked before the
				// document changes.
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});

		landscapeRadio.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (refreshing)
					return;

				PrintPrefs prefs = (PrintPrefs) PrefsCopier.copy(prefPanel.getPrefs());
				// Reads the portrait radio even in the landscape handler: after landscape is
				// clicked the button group has already deselected portrait, so this stores false.
				prefs.portraitMode = portraitRadio.isSelected();

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});

		// Each margin spinner changes only its own side: the current insets are cloned, one side
		// is replaced, and the copy goes into copied prefs, e.g. top 10 to 12 keeps left, bottom
		// and right as they were.
		topMarginSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (refreshing)
					return;

				// prefs
				Insets insets = (Insets) prefPanel.getPrefs().insets.clone();
				insets.top = (Integer) topMarginSpinner.getValue();

				PrintPrefs prefs = (PrintPrefs) PrefsCopier.copy(prefPanel.getPrefs());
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

				PrintPrefs prefs = (PrintPrefs) PrefsCopier.copy(prefPanel.getPrefs());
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

				PrintPrefs prefs = (PrintPrefs) PrefsCopier.copy(prefPanel.getPrefs());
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

				PrintPrefs prefs = (PrintPrefs) PrefsCopier.copy(prefPanel.getPrefs());
				prefs.insets = insets;

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});
		// Stores the selected PaperSize; the combo holds only PaperSize values, so the cast is
		// safe for user selections.
		paperSizeCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (refreshing)
					return;
				PrintPrefs prefs = (PrintPrefs) PrefsCopier.copy(prefPanel.getPrefs());
				prefs.paperSize = (PaperSize) paperSizeCombo.getSelectedItem();

				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
				DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
				managedDoc.execute(action);
			}
		});
		// Turns a scale choice into an action unless it equals the stored factor.
		fontScaleCombo.addActionListener(e -> {

			if (refreshing)
				return;

			float selectedScale = ((ScaleOption) fontScaleCombo.getSelectedItem()).factor;
			// Float comparison with a tolerance avoids issuing an action when the selection
			// already matches the prefs, e.g. when refresh's setSelectedIndex is followed by a
			// later event for the same item.
			if (Math.abs(prefPanel.getPrefs().fontScaleFactor - selectedScale) < 0.00001f)
				return;

			PrintPrefs prefs = (PrintPrefs) PrefsCopier.copy(prefPanel.getPrefs());
			prefs.fontScaleFactor = selectedScale;

			BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", prefPanel.getPrefs().getName()), prefPanel.getPrefs());
			DocumentRights.check(action.description, managedDoc, prefPanel.getPrefs());
			managedDoc.execute(action);
		});
	}

	/**
	 * Widgets are updated only while the dialog is on screen; changes made while it is hidden are
	 * picked up by the next refresh, which rereads every value from the prefs.
	 */
	@Override
	public void docChanged(DocChangeEvent e) {
		if (isShowing())
			refresh();
	}

	/**
	 * Part of DocHolder: the prefs are always those of the owning panel, never a copy held here.
	 */
	@Override
	public PrintPrefs getPrefs() {
		return prefPanel.getPrefs();
	}

	@Override
	public ManagedDoc<FuzDocument> getDoc() {
		return managedDoc;
	}

	/**
	 * Public so labels can be reset after a language change; the keys are looked up through
	 * Messages, and two labels append "..." or ":" to the looked-up text.
	 */
	public void setTexts() {
		setTitle(Messages.get("Seiteneinstellungen"));
		paperSizeLabel.setText(Messages.get("Papierformat"));
		portraitRadio.setText(Messages.get("Hochformat"));
		landscapeRadio.setText(Messages.get("Querformat"));

		topMarginLabel.setText(Messages.get("ObererRand"));
		leftMarginLabel.setText(Messages.get("LinkerRand"));
		bottomMarginLabel.setText(Messages.get("UntererRand"));
		rightMarginLabel.setText(Messages.get("RechterRand"));
		blackAndWhite.setText(Messages.get("SchwarzWeissAusdruck"));
		saveInk.setText(Messages.get("Tintensparmodus"));

		fontScaleLabel.setText(Messages.get("SchriftSkalierung"));

		headerFooterLabel.setText(Messages.get("InKopfOderFusszeileAnzeigen") + ":");
		printLogo.setText(Messages.get("Produktionslogo"));
		printPrefsName.setText(Messages.get("AusdruckName"));
		projectTitle.setText(Messages.get("Produktionstitel"));
		productionNr.setText(Messages.get("Produktionsnummer"));
		projectVersion.setText(Messages.get("Version"));
		boardName.setText(Messages.get("ArrangementName"));
		printDate.setText(Messages.get("DatumDrucken"));
		printPageNumbers.setText(Messages.get("SeitenzahlenDrucken"));

		showHeader.setText(Messages.get("Kopfzeile"));
		headerLayoutButton.setText(Messages.get("LayoutBearbeiten") + "...");
		showFooter.setText(Messages.get("Fusszeile"));
		footerLayoutButton.setText(Messages.get("LayoutBearbeiten") + "...");
	}

	/**
	 * GUI anhand der Daten aktualisieren
	 */
	public void refresh() {
		// Sync runs before the guarded block, so the headerOrFooter test below reads the checkbox
		// states as they stand after the sync.
		guiListener.sync();
		// The finally block clears the flag even when a setter throws, otherwise every later user
		// edit would be ignored.
		try {
			refreshing = true;

			// Setting spinner values fires change events; the refreshing flag makes the margin
			// listeners return without building an action.
			topMarginSpinner.setValue(prefPanel.getPrefs().insets.top);
			leftMarginSpinner.setValue(prefPanel.getPrefs().insets.left);
			bottomMarginSpinner.setValue(prefPanel.getPrefs().insets.bottom);
			rightMarginSpinner.setValue(prefPanel.getPrefs().insets.right);

			// Both radios are set explicitly from one boolean, so exactly one is selected even if
			// the group had no selection before.
			portraitRadio.setSelected(prefPanel.getPrefs().portraitMode);
			landscapeRadio.setSelected(!prefPanel.getPrefs().portraitMode);
			// setSelectedItem fires an action event, which the paper size listener ignores while
			// refreshing is true.
			paperSizeCombo.setSelectedItem(prefPanel.getPrefs().paperSize);

			// Element checkboxes are enabled when at least one of header or footer is on, e.g.
			// header off and footer on still enables them.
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

			// Every item is checked and a match selects its index; with no match the previous
			// selection stays, and with two matches the later one would win.
			for (int i = 0; i < fontScaleCombo.getItemCount(); i++) {
				ScaleOption item = (ScaleOption) fontScaleCombo.getItemAt(i);

				// Uses the same tolerance as the combo listener, so 1.1f read back from prefs
				// matches the 1.1f option.
				if (Math.abs(item.factor - prefPanel.getPrefs().fontScaleFactor) < 0.00001f)
					fontScaleCombo.setSelectedIndex(i);
			}

			// The layout buttons are visible only when the edition state of the document reports
			// isAvailable as false; both buttons follow the same condition.
			headerLayoutButton.setVisible(!EditionState.of((DocumentData) getDoc()).isAvailable());
			footerLayoutButton.setVisible(!EditionState.of((DocumentData) getDoc()).isAvailable());

		} finally {
			refreshing = false;
		}
	}

	/**
	 * Inner class wrapping a scale factor so the combo shows a percentage while the listeners read
	 * the raw factor.
	 */
	class ScaleOption {

		final float factor;

		public ScaleOption(float factor) {
			this.factor = factor;
		}

		@Override
		public String toString() {
			// Rounds the percentage to a whole number, e.g. 0.7f times 100 is about 70.0, shown as
			// "70%", and 1.1f gives "110%".
			return Math.round(factor * 100) + "%";
		}
	}
}
