/*
 * Shows a modal dialog with four editable combo boxes, each choosing a one-character abbreviation
 * for one of four string fields of the panel's print prefs: start, work, finish and hold. When a
 * box fires, its listener takes the first character of the trimmed entry and writes it into the
 * object returned by ObjectCloner.copy. The listener then wraps that object in a BlockAction,
 * records it in ActionHistory and applies it to the managed document. Document changes call
 * refresh while the dialog is showing, and refresh loads the four fields back into the boxes.
 */
package com.telmelia.gui.print.frenchschedule;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.print.components.AbbreviationComboBox;
import com.telmelia.history.ActionHistory;
import com.telmelia.ui.DialogHelper;
import com.telmelia.ui.DocChangeListener;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.ManagedDocHolder;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCloner;
import com.selrenix.tools.ColorHex;
import com.selrenix.tools.swing.TextLabel;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.stream.Stream;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * getDoc and getPrintPrefs serve the holder interface; docChanged is the callback registered with
 * the document in addListeners.
 */
public class FrenchSchedulePrintDialog extends JDialog implements ManagedDocHolder, DocListener, DocChangeListener {

	private ManagedDoc<FuzDocument> doc;

	private GridBagLayout layout = new GridBagLayout();

	private TextLabel startLabel = new TextLabel();
	private TextLabel workLabel = new TextLabel();
	private TextLabel finishLabel = new TextLabel();
	private TextLabel holdLabel = new TextLabel();

	private AbbreviationComboBox startBox = new AbbreviationComboBox();
	private AbbreviationComboBox workBox = new AbbreviationComboBox();
	private AbbreviationComboBox finishBox = new AbbreviationComboBox();
	private AbbreviationComboBox holdBox = new AbbreviationComboBox();

	private DialogHelper helper = new DialogHelper(this);

	private FrenchSchedulePnl panel;

	private final String charPattern = "[\\d\\w]{1}";

	// set while the boxes are filled from the prefs, so their listeners do nothing
	private boolean updating = false;

	/**
	 * The owner is the window containing the panel; the panel also supplies the prefs that every
	 * listener and refresh read.
	 */
	public FrenchSchedulePrintDialog(ManagedDoc<FuzDocument> doc, FrenchSchedulePnl pnl) {
		super(SwingUtilities.getWindowAncestor(pnl), Dialog.ModalityType.APPLICATION_MODAL);
		this.doc = doc;
		this.panel = pnl;
		buildLayout();
		addListeners();
		setLabelTexts();
	}

	private void buildLayout() {
		getRootPane().putClientProperty("Window.style", "small");
		setLayout(layout);

		// Accepts only a String selection of exactly one character, so typed text such as "AB", an
		// empty entry or a non-String item fails and Swing keeps focus in the box.
		InputVerifier verifier = new InputVerifier() {
			@Override
			public boolean verify(JComponent component) {
				if (component instanceof JComboBox) {
					JComboBox box = (JComboBox) component;
					if (box.getSelectedItem() instanceof String) {
						return ((String) box.getSelectedItem()).length() == 1;
					}
				}
				return false;
			}
		};

		// All four boxes receive the same list, each through its own addItem calls.
		String[] items = new String[] { "X", "W", "S", "F", "★", "✶", "H", "✦", "–", "/", "|", "☀", "★", "✚" };
		Stream.of(items).forEach(startBox::addItem);
		Stream.of(items).forEach(finishBox::addItem);
		Stream.of(items).forEach(workBox::addItem);
		Stream.of(items).forEach(holdBox::addItem);
		// The prototype value sizes every box for a single wide character, independent of the
		// items it holds.
		startBox.setPrototypeDisplayValue("W");
		workBox.setPrototypeDisplayValue("W");
		finishBox.setPrototypeDisplayValue("W");
		holdBox.setPrototypeDisplayValue("W");
		startBox.setInputVerifier(verifier);
		finishBox.setInputVerifier(verifier);
		workBox.setInputVerifier(verifier);
		holdBox.setInputVerifier(verifier);
		// Editable boxes let the user type characters outside the list; the verifier and the
		// listener then reduce the entry to one character.
		startBox.setEditable(true);
		finishBox.setEditable(true);
		workBox.setEditable(true);
		holdBox.setEditable(true);

		int gap = 5;

		ColorHex.addToLayout(this, layout, startLabel, 0, 10, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(25, 45, gap, gap), GridBagConstraints.NORTHWEST);
		ColorHex.addToLayout(this, layout, startBox, 1, 10, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(25, gap, gap, 45), GridBagConstraints.NORTHWEST);

		// gap - 5 is zero, so rows after the first get no top inset; only the first row gets the
		// 25 top inset and the last row the 25 bottom inset.
		ColorHex.addToLayout(this, layout, workLabel, 0, 11, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(gap - 5, 45, gap, gap), GridBagConstraints.NORTHWEST);
		ColorHex.addToLayout(this, layout, workBox, 1, 11, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(gap - 5, gap, gap, 45), GridBagConstraints.NORTHWEST);

		ColorHex.addToLayout(this, layout, finishLabel, 0, 12, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(gap - 5, 45, gap, gap), GridBagConstraints.NORTHWEST);
		ColorHex.addToLayout(this, layout, finishBox, 1, 12, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(gap - 5, gap, gap, 45), GridBagConstraints.NORTHWEST);

		ColorHex.addToLayout(this, layout, holdLabel, 0, 13, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(gap - 5, 45, 25, gap), GridBagConstraints.NORTHWEST);
		ColorHex.addToLayout(this, layout, holdBox, 1, 13, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(gap - 5, 5, 25, 45), GridBagConstraints.NORTHWEST);

		ColorHex.addToLayout(this, layout, new JLabel(), 0, 50, 2, 1, 1, 1, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

		// Sizing happens only after every component has been added.
		pack();
	}

	/**
	 * The document listener must be registered here; without it, docChanged never runs and the
	 * boxes never follow undo or external edits.
	 */
	private void addListeners() {
		doc.addDocListener(this);
		startBox.addActionListener(new StartAbbreviationAction(this, startBox));
		workBox.addActionListener(new WorkAbbreviationAction(this, workBox));
		finishBox.addActionListener(new FinishAbbreviationAction(this, finishBox));
		holdBox.addActionListener(new HoldAbbreviationAction(this, holdBox));
	}

	@Override
	public void docChanged(DocChangeEvent arg0) {
		// A hidden dialog is not refreshed, so its boxes can be stale until refresh is called
		// directly.
		if (isShowing()) {
			refresh();
		}
	}

	public FrenchSchedulePrintPrefs getPrefs() {
		return panel.getPrefs();
	}

	@Override
	public ManagedDoc<FuzDocument> getDoc() {
		return doc;
	}

	/**
	 * Non-static inner class: each subclass binds to its dialog through dialog.super(box), which
	 * gives it the updating flag, the panel and the document; subclasses only choose which field
	 * setValue writes.
	 */
	abstract class AbbreviationAction implements ActionListener {
		private JComboBox box;

		public AbbreviationAction(JComboBox box) {
			this.box = box;
		}

		abstract void setValue(FrenchSchedulePrintPrefs prefs, String value);

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// While refresh loads the boxes, programmatic selections would otherwise record and
			// apply one action per box.
			if (updating)
				return;
			Object selectedItem = box.getSelectedItem();
			if (selectedItem instanceof String) {
				String s = ((String) selectedItem).trim();
				if (s.isEmpty()) {
					return;
				}
				// Example: a typed entry " Wk " trims to "Wk", and only "W" is stored.
				String s1 = s.substring(0, 1);
				// setValue writes into the object ObjectCloner.copy returns, not into
				// panel.getPrefs(); that object is handed to BlockAction.create together with the
				// panel's prefs.
				FrenchSchedulePrintPrefs prefs = (FrenchSchedulePrintPrefs) ObjectCloner.copy(
						(FrenchSchedulePrintPrefs) panel.getPrefs());
				setValue(prefs, s1);
				BlockAction action = BlockAction.create(prefs,
						new ActionDescr("_DruckeinstellungenXVeraendert", new Object[] { panel.getPrefs().getName() }),
						new FuzData[] { panel.getPrefs() });
				// The history entry is made before apply, while panel.getPrefs() still holds the
				// old value.
				ActionHistory.record(action.description, doc, panel.getPrefs());
				doc.apply(action);
			}
		}
	}

	/**
	 * Public so it can be called again; each label is a translated key with a colon appended.
	 */
	public void setLabelTexts() {

		setTitle(Localizer.translate("SWFHAbkuerzungenKonfigurieren"));

		startLabel.setText(Localizer.translate("ErsterDrehtag") + ":");
		finishLabel.setText(Localizer.translate("LetzterDrehtag") + ":");
		holdLabel.setText(Localizer.translate("HoldTag") + ":");
		workLabel.setText(Localizer.translate("Drehtag") + ":");
	}

	public void refresh() {
		// The finally block clears updating even if a selection throws, otherwise every listener
		// would stay muted.
		helper.beginUpdate();
		try {
			updating = true;
			// An editable box accepts a value that is not among its items, so any stored string is
			// shown as it is.
			startBox.setSelectedItem(getPrefs().startString);
			workBox.setSelectedItem(getPrefs().workString);
			finishBox.setSelectedItem(getPrefs().finishString);
			holdBox.setSelectedItem(getPrefs().holdString);
		} finally {
			updating = false;
			helper.endUpdate();
		}
	}

	@Override
	public PrintPrefs getPrintPrefs() {
		return getPrefs();
	}
}
