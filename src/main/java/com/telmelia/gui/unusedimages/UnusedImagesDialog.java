/*
 * Shows a non-modal dialog listing scenes that the document does not use, with a checkbox to hide
 * cancelled ones. The dialog builds an ImageTable with an ImageTableModel, fills it once, and
 * attaches an ImageTableMouseHandler for hovering and highlighting. After any document change, and
 * after each checkbox toggle, it copies the checkbox state into the model, reloads the rows and
 * refreshes the table, in that order. The close button hides the dialog and dispose ends the
 * document subscription; both remove the dialog as a document listener.
 */
package com.telmelia.gui.unusedimages;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ExtendedLabel;
import com.selrenix.tools.windows.WindowUtils;
import com.selrenix.xtable.model.AbstractXTableModel;
import com.selrenix.xtable.xtable.render.CellRenderer;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Ein Dialog, der die nicht verwendeten Bilder auflistet.
 */
public class UnusedImagesDialog extends JDialog implements DocChangeListener {

	private JButton closeButton = new JButton();
	private ManagedDoc<FuzDocument> managedDoc;
	private GridBagLayout layout = new GridBagLayout();
	public JLabel heading1 = new JLabel();
	public JLabel heading2 = new ExtendedLabel();
	ImageTable table;
	ImageTableModel tableModel;
	private JCheckBox hideCancelledCheckBox = new JCheckBox();

	private List<Scene> scenes = new ArrayList<>();

	/**
	 * buildLayout runs before addListeners and updateTexts because both use the components it
	 * creates. setSize after pack replaces the packed size with 700 by 500.
	 */
	public UnusedImagesDialog(FuzWindow fuzWindow) {
		super(fuzWindow, false);
		this.managedDoc = fuzWindow.getManagedDoc();
		buildLayout();
		addListeners();
		WindowUtils.install(this, true);
		updateTexts();
		pack();
		setSize(700, 500);
	}

	private void buildLayout() {
		this.setLayout(layout);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Checked by default, and copied into the model before the first reload, so cancelled
		// scenes are hidden from the start.
		hideCancelledCheckBox.setSelected(true);

		table = new ImageTable();
		tableModel = new ImageTableModel(table, managedDoc);
		tableModel.setHideCancelled(hideCancelledCheckBox.isSelected());

		// The model must be set on the table before the mouse handler is created, because the
		// handler reads the model from the table.
		table.setModelAndRenderer((AbstractXTableModel) tableModel,
				(CellRenderer) new DefaultCellRenderer());

		// First fill of the rows. Later fills come from the checkbox listener and docChanged.
		tableModel.reload();
		
		ImageTableMouseHandler ml = new ImageTableMouseHandler(table);
		
		table.addMouseListener(ml);
		table.addMouseMotionListener(ml);

		// At most one row can be selected at a time.
		table.selection
				.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.SINGLE_SELECTION);

		table.getViewSettings().setEnabled(true);

		GridBagHelper.addComponent(this, layout, heading1, 0, 0, 1, 1, 1, 0,
				GridBagConstraints.HORIZONTAL, new Insets(25, 25, 5, 25),
				GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, layout, heading2, 0, 1, 1, 1, 1, 0,
				GridBagConstraints.HORIZONTAL, new Insets(5, 25, 5, 25),
				GridBagConstraints.NORTHWEST);

		// The table and its own scrollbar are placed side by side, with the scrollbar on the east
		// edge.
		JPanel p3 = new JPanel(new BorderLayout(0, 0));
		p3.add(table, "Center");
		p3.add(table.getScrollBar(), "East");

		// The table panel is the only row with vertical weight, so it takes all the extra height.
		GridBagHelper.addComponent(this, layout, p3, 0, 2, 1, 1, 1, 1,
				GridBagConstraints.BOTH, new Insets(10, 25, 10, 25),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, hideCancelledCheckBox, 0, 3, 1, 1, 1, 0,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 10, 25),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, closeButton, 0, 4, 1, 1, 0, 0,
				GridBagConstraints.NONE, new Insets(10, 25, 25, 25),
				GridBagConstraints.SOUTHEAST);
	}

	private void addListeners() {
		managedDoc.addDocChangeListener(this);

		// Closing hides the dialog without disposing it, but stops document updates first.
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				managedDoc.removeDocChangeListener(UnusedImagesDialog.this);
				setVisible(false);

			}
		});

		// The flag must be set before reload, because reload reads it. refreshTable then redraws
		// the new rows.
		hideCancelledCheckBox.addActionListener((e) -> {
			tableModel.setHideCancelled(hideCancelledCheckBox.isSelected());
			tableModel.reload();
			table.refreshTable();
		});
	}

	public void updateTexts() {
		setTitle(Translator.translate("NichtVerwendeteBilder"));
		heading1.setText(Translator.translate("FolgendeBilderSindNichtVerwendet1")
				+  ":");
		heading2.setText(Translator.translate("FolgendeBilderSindNichtVerwendet2")
				+  ":");
		hideCancelledCheckBox.setText(Translator.translate("GestricheneBilderAusblenden"));
		closeButton.setText(Translator.translate("Schliessen"));

	}

	/**
	 * Removes the listener here as well, so a dialog closed through the window frame stops
	 * receiving changes.
	 */
	@Override
	public void dispose() {
		managedDoc.removeDocChangeListener(this);
		super.dispose();
	}

	/**
	 * Unlike a visibility-guarded refresh, this reloads on every change while the dialog is
	 * registered.
	 */
	@Override
	public void docChanged(DocChangeEvent event) {

		tableModel.setHideCancelled(hideCancelledCheckBox.isSelected());
		tableModel.reload();
		table.refreshTable();

		
	}

}
