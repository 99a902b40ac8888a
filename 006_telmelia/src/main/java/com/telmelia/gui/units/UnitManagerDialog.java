/*
 * Shows the unit boards of one NormalBoard arrangement in a modal dialog and lets the user add or
 * delete units through CommentRules and BoardUtils. The list model, the cell renderer and both
 * button handlers all read the shared arrangement field directly, so setArrangement must run
 * before the buttons are used. After each document change the dialog redraws the list, the info
 * text and the button visibility from the arrangement. A UnitSelectionWish on the change selects
 * the named unit. The constructor builds the layout first, because addListeners needs the list
 * created there.
 */
package com.telmelia.gui.units;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CommentRules;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog für das Anlegen und Löschen von Units eines Arrangements.
 */
@SuppressWarnings("serial")
public class UnitManagerDialog extends JDialog implements DataView, DocChangeListener {

	/**
	 * Document whose change events this dialog listens to; it is also passed to the unit create
	 * and delete helpers and to the edit-rights check.
	 */
	private ManagedDoc<FuzDocument> managedDoc;
	private GridBagLayout layout;

	/**
	 * True while refresh sets the button visibility; the list selection listener ignores events
	 * while it is set.
	 */
	private boolean updating;

	private JLabel infoLabel;
	private JList unitList;
	/**
	 * Reads unitBoards of the current arrangement on every call rather than keeping its own copy,
	 * and fires no change events itself.
	 */
	private AbstractListModel listModel;
	private JButton addButton;
	private JButton deleteButton;

	/**
	 * Arrangement whose units are listed; null until setArrangement is called, and the model then
	 * reports an empty list.
	 */
	private NormalBoard arrangement;


	/**
	 * 
	 * @param window
	 *            Fenster des verwalteten Dokuments
	 */
	public UnitManagerDialog(DocumentWindow window) {
		// Modal, owned by the document window.
		super(window, true);
		this.managedDoc = window.managedDoc;

		this.layout = new GridBagLayout();

		this.updating = false;

		this.infoLabel = new JLabel();

		this.addButton = new JButton();
		this.deleteButton = new JButton();

		layoutComponents();
		addListeners();
		updateTexts();
	}


	/**
	 *  Erstellt die GUI der Form und fügt die Komponenten dem Layout hinzu.
	 */
	private void layoutComponents() {
		setLayout(layout);

		// Liste anlegen
		this.listModel = new AbstractListModel() {

			@Override
			public int getSize() {
				if (arrangement == null)
					return 0;
				else
					return arrangement.unitBoards.size();
			}

			@Override
			public Object getElementAt(int i) {
				if (arrangement != null)
					return arrangement.unitBoards.get(i);
				else
					return null;
			}
		};
		unitList = new JList(listModel);
		unitList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Layout der List Items
		unitList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// The super call supplies the label with selection colours and focus state; its
				// text is replaced below whenever the value is a UnitBoard.
				JLabel label = (JLabel) super.getListCellRendererComponent(list, "asdf", index, isSelected,
						cellHasFocus);
				if (value instanceof UnitBoard) {
					UnitBoard unit = (UnitBoard) value;

					// Counts strips by type, e.g. strips Scene, Scene, Comment give 2 scenes and 1
					// comment line.
					int sceneCount = 0;
					int commentCount = 0;

					for (SerializableStrip strip : unit.strips) {
						if (strip instanceof Scene)
							sceneCount++;
						if (strip instanceof Comment)
							commentCount++;
					}

					// The stored unit number is shown one-based, so unit 0 appears as unit 1.
					label.setText("<html><b>"
							+ MessageFormat.format(Messages.getString("_UnitX"), unit.unit + 1)
							+ "</b><br/><br/>"
							+ MessageFormat.format(Messages.getString("_XSzenenUndXKommentarzeilen"), sceneCount,
									commentCount) + "</html>");
				}
				return label;
			};
		});

		// Info-Label
		LayoutUtil.addComponent(this, layout, infoLabel, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);

		// Liste
		LayoutUtil.addComponent(this, layout, new JScrollPane(unitList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(5, 15,
				5, 15), GridBagConstraints.NORTHWEST);

		// Add-Button
		LayoutUtil.addComponent(this, layout, addButton, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(5,
				15, 15, 2), GridBagConstraints.NORTHWEST);

		// Remove-Button
		LayoutUtil.addComponent(this, layout, deleteButton, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(5,
				5, 15, 15), GridBagConstraints.NORTHWEST);

		setSize(450, 350);
	}


	/**
	 * Fügt der Form die Listener Hinzu.
	 */
	private void addListeners() {
		managedDoc.addDocChangeListener(this);


		unitList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent event) {
				if (updating)
					return;

				updateButtonStates();
			}
		});

		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With no selection the new unit goes after index 0; e.g. a selected index of 2
				// gives newUnit 3, which is created only if 3 does not exceed the current unit
				// count.
				int selIndex = unitList.getSelectedIndex() == -1 ? 0 : unitList.getSelectedIndex();

				int newUnit = selIndex + 1;

				if (newUnit > 0 && newUnit <= arrangement.unitBoards.size())
					CommentRules.createUnitBoard(managedDoc, arrangement, 0L, newUnit, new ArrayList<>(), 0L);

			}
		});

		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selIndex = unitList.getSelectedIndex();

				// Index 0 is never deleted, so only units 1 to size-1 can be removed;
				// updateButtonStates also disables the button at index 0.
				if (selIndex > 0 && selIndex < arrangement.unitBoards.size())
					BoardUtils.deleteUnit(UnitManagerDialog.this, managedDoc, arrangement,
							arrangement.unitBoards.get(selIndex));
			}
		});
	}


	/**
	 * Setzt das aktuelle Arrangement, für welches die Units gerade angezeigt werden.
	 * 
	 * @param arr
	 *            ein {@link NormalBoard}-Objekt, von dem die Units ge-/edited werden sollen.
	 */
	public void setArrangement(NormalBoard arr) {
		if (this.arrangement != arr) {
			this.arrangement = arr;
		}

		// Refresh runs even when the same arrangement is passed again, so calling this also
		// rereads its units.
		this.refresh();
	}


	@Override
	public void docChanged(DocChangeEvent event) {
		// Changes arriving while the dialog is hidden are skipped here.
		if (isShowing() == false)
			return;

		refresh();

		// Only a UnitSelectionWish moves the list selection; other wishes just refresh.
		if (event.change.selectionWish == null || !(event.change.selectionWish instanceof UnitSelectionWish))
			return;

		SelectionWish selections = event.change.selectionWish;
		if (selections.ids.size() > 0) {
			String id = (String) selections.ids.get(0);

			// Ids are compared without regard to case; if several units match, the last one stays
			// selected.
			for (UnitBoard unit : this.arrangement.unitBoards) {
				if (unit.getId().equalsIgnoreCase(id)) {
					this.unitList.setSelectedIndex(arrangement.unitBoards.indexOf(unit));
				}
			}
		}
	}


	public void updateTexts() {
		this.setTitle(Messages.getString("UnitsVerwalten"));

		this.addButton.setText(Messages.getString("NeueUnitAnlegen"));
		this.deleteButton.setText(Messages.getString("Loeschen") + "...");
	}


	private void updateButtonStates() {
		int selectedIndex = this.unitList.getSelectedIndex();
		// Adding needs any selection, deleting a selection past the first unit.
		addButton.setEnabled(selectedIndex >= 0);
		deleteButton.setEnabled(selectedIndex > 0);
	}


	/**
	 * Aktualisiert Liste, Info-Text und Sichtbarkeit der Buttons.
	 */
	public void refresh() {
		// The old selection is kept across the redraw and clamped below, e.g. index 4 with only 3
		// units left becomes 2, and an empty list drives it to -1, clearing the selection.
		int selectedIndex = this.unitList.getSelectedIndex();
		// The model fires no change events, so this forces the list to reread size and elements.
		this.unitList.updateUI();

		if (this.arrangement == null) {
			this.infoLabel.setText("");
		}
		else {
			this.infoLabel.setText(MessageFormat.format(Messages.getString("_ArrangementXEnthaeltXUnits"),
					this.arrangement.getName(), this.arrangement.unitBoards.size()));
		}

		while (selectedIndex >= this.listModel.getSize())
			selectedIndex--;
		this.unitList.setSelectedIndex(selectedIndex);

		try {
			// Set so that selection events fired while the buttons change do not trigger
			// updateButtonStates; finally clears it even if the rights check throws.
			updating = true;
			// Schreibrechte überprüft und entsprechende Aktionen gesperrt/erlaubt
			boolean edit = DocumentRights.isEditAllowed(managedDoc, arrangement);
			this.addButton.setVisible(edit);
			this.deleteButton.setVisible(edit);
		}
		finally {
			updating = false;
		}
	}

}
