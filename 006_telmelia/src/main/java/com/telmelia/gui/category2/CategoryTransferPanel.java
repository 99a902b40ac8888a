/*
 * Builds a dialog panel that copies category items from one document into another. Two combos pick
 * a source category column in doc and a target category column in otherDoc, and each choice sets
 * the column shown by the matching list model. Picking a source column rebuilds one checkbox per
 * notes column, relabels the option boxes and tries to preselect a target column of the same name.
 * Picking either column decides whether group transfer is offered. transfer() gathers the chosen
 * options and items, asks FilmObjectCopier for a serialization context and, if one comes back,
 * performs it on otherDoc as a single BlockAction.
 */
package com.telmelia.gui.category2;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.contactsync.ActionException;
import com.telmelia.contactsync.ContentKind;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.contactsync.copy.CopyResult;
import com.telmelia.actions.contactsync.copy.FilmObjectCopier;
import com.telmelia.gui.documents.ActionTarget;
import com.telmelia.gui.documents.DocListModel;
import com.telmelia.gui.documents.ImportExportDialog;
import com.telmelia.gui.documents.ImportExportDialog.TransferMode;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.components.CheckBoxPlus;
import com.selrenix.tools.components.TextCheckBox;
import com.selrenix.tools.LayoutUtil;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DropMode;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CategoryTransferPanel extends ImportExportDialog<CategoryItem> {

	/**
	 * Holds the source document's category columns that pass DocumentRights.filterSourceColumns;
	 * its selection drives the source list and the notes boxes.
	 */
	private JComboBox columnCombo = new JComboBox();

	/**
	 * Holds the target document's category columns that pass filterTargetColumns; it picks the
	 * target column, not a group.
	 */
	private JComboBox groupCombo = new JComboBox();

	private CheckBoxPlus notesCheck = new CheckBoxPlus();

	private CheckBoxPlus groupCheck = new CheckBoxPlus();

	private CheckBoxPlus colorsCheck = new CheckBoxPlus();

	private CheckBoxPlus contact1Check = new CheckBoxPlus();

	private CheckBoxPlus contact2Check = new CheckBoxPlus();

	/**
	 * A single-column grid with any number of rows, so each notes checkbox gets its own line.
	 */
	private JPanel notesPanel = new JPanel(new GridLayout(0, 1, 0, 0));

	/**
	 * One box per notes column of the current source column, cleared and refilled on each source
	 * selection; transfer() copies only the ticked ones.
	 */
	private List<TextCheckBox<CategoryTextColumn>> notesBoxes = new ArrayList();

	public CategoryTransferPanel(DocumentWindow window, TransferMode mode,
			ManagedDoc<FuzDocument> doc, ManagedDoc<FuzDocument> otherDoc,
			Collection<String> selectedColumns) {
		super(window, mode, doc, otherDoc, selectedColumns);

		initComponents();

		this.notesPanel.setOpaque(false);

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		LayoutUtil.addGridBag(this.headerPanel,
				labelPanel, 0, 0, 2, 1, 1.0D, 0.0D, 0,
				new Insets(0, 17, 0, 15), 18);

		// Rows 8 to 12 stack the five option boxes; the notes boxes sit further down at row 16.
		LayoutUtil.addGridBag(this.optionsPanel,
				this.notesCheck, 0,
				8, 2, 1, 1.0D, 0.0D, 0, new Insets(0, 15, 0, 15), 18);

		LayoutUtil.addGridBag(this.optionsPanel,
				this.groupCheck, 0,
				9, 2, 1, 1.0D, 0.0D, 0, new Insets(0, 15, 0, 15), 18);

		LayoutUtil.addGridBag(this.optionsPanel,
				this.colorsCheck, 0,
				10, 2, 1, 1.0D, 0.0D, 0, new Insets(0, 15, 0, 15), 18);

		LayoutUtil.addGridBag(this.optionsPanel,
				this.contact1Check, 0,
				11, 2, 1, 1.0D, 0.0D, 0, new Insets(0, 15, 0, 15), 18);

		LayoutUtil.addGridBag(this.optionsPanel,
				this.contact2Check, 0,
				12, 2, 1, 1.0D, 0.0D, 0, new Insets(0, 15, 0, 15), 18);


		LayoutUtil.addGridBag(this.optionsPanel,
				this.notesPanel, 0,
				16, 2, 1, 1.0D, 0.0D, 0, new Insets(0, 15, 0, 15), 18);


		// A prototype value fixes each combo's width, so Swing does not measure every item.
		this.columnCombo.setPrototypeDisplayValue("aslkdjfqwoe alskdfjweif");
		this.groupCombo.setPrototypeDisplayValue("aslkdjfqwoe alskdfjweif");

		// Every option starts ticked but hidden; the column listener shows them once a source
		// column is chosen.
		this.notesCheck.setSelected(true);
		this.groupCheck.setSelected(true);
		this.contact1Check.setSelected(true);
		this.contact2Check.setSelected(true);
		this.colorsCheck.setSelected(true);

		this.notesCheck.setVisible(false);
		this.groupCheck.setVisible(false);
		this.colorsCheck.setVisible(false);
		this.contact1Check.setVisible(false);
		this.contact2Check.setVisible(false);


		this.columnCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object obj = CategoryTransferPanel.this.columnCombo.getSelectedItem();
				// A null selection still clears the model's column and then returns early, before
				// touching the notes panel or labels.
				if ((obj == null) || ((obj instanceof CategoryColumn))) {
					CategoryColumn col = (CategoryColumn) obj;
					((CategoryTableModel) CategoryTransferPanel.this.sourceList.getModel())
							.setColumn(col);
					if (col == null)
						return;

					// Boxes from the previous column are dropped first, so notes columns never
					// pile up across selections.
					CategoryTransferPanel.this.notesPanel.removeAll();
					List<CategoryTextColumn> notesColumns = Lists
							.newArrayList(DocumentRights.filterSourceColumns(col.notesColumns,
									CategoryTransferPanel.this.doc));

					CategoryTransferPanel.this.notesBoxes.clear();
					for (CategoryTextColumn c : notesColumns) {
						TextCheckBox<CategoryTextColumn> textCheck = new TextCheckBox(
								c);
						// Asks look-and-feels that honour this client property to draw the box in
						// a smaller size.
						textCheck.putClientProperty("JComponent.sizeVariant", "small");
						CategoryTransferPanel.this.notesBoxes.add(textCheck);
						textCheck
								.setText(MessageFormat.format(Messages.get("_NotizspalteXUebertragen"),
										new Object[] { c.getName() }));
						CategoryTransferPanel.this.notesPanel.add(textCheck);
						textCheck.setSelected(true);
					}

					CategoryTransferPanel.this.notesCheck
							.setText(Messages.get("_NameUebertragen"));
					CategoryTransferPanel.this.groupCheck
							.setText(Messages.get("_GruppeUebertragen"));

					CategoryTransferPanel.this.contact1Check.setText(Messages.format(
							"_KontaktFeldXUebertragen",
							new Object[] { Messages.get(col.i18nStringContact1) }));
					CategoryTransferPanel.this.contact2Check.setText(Messages.format(
							"_KontaktFeldXUebertragen",
							new Object[] { Messages.get(col.i18nStringContact2) }));

					CategoryTransferPanel.this.colorsCheck
							.setText(Messages.get("_FarbmarkierungenUebertragen"));

					// Finds the first target column whose trimmed name equals the source name,
					// ignoring case; a source "Cast " matches a target "cast". With no match the
					// target selection is left alone. Selecting a match also fires the target
					// combo's listener.
					for (int i = 0; i < CategoryTransferPanel.this.groupCombo
							.getItemCount(); i++)
						if ((!(CategoryTransferPanel.this.groupCombo.getItemAt(i) instanceof CategoryColumn))
								|| (!((CategoryColumn) CategoryTransferPanel.this.groupCombo
										.getItemAt(i)).getName().trim()
										.equalsIgnoreCase(col.getName().trim())))
							continue;
						else {
							CategoryTransferPanel.this.groupCombo.setSelectedIndex(i);
							break;
						}


					boolean snapID = CategoryTransferPanel.this.columnCombo
							.getSelectedItem() != null
							&& ((CategoryColumn) CategoryTransferPanel.this.columnCombo
									.getSelectedItem()).useFilmObjectGroups;

					boolean severalGroups = CategoryTransferPanel.this.groupCombo
							.getSelectedItem() != null
							&& ((CategoryColumn) CategoryTransferPanel.this.groupCombo
									.getSelectedItem()).useFilmObjectGroups;

					CategoryTransferPanel.this.notesCheck.setVisible(true);
					CategoryTransferPanel.this.contact1Check.setVisible(true);
					CategoryTransferPanel.this.contact2Check.setVisible(true);
					// gruppen nur anbieten, wenn beide spalten filmobjekt-gruppen nutzen
					CategoryTransferPanel.this.groupCheck.setVisible((snapID)
							&& (severalGroups));
					CategoryTransferPanel.this.colorsCheck.setVisible(true);
				}
			}
		});


		// Points the target list at the chosen column and repeats the group-visibility test, since
		// either combo can change the outcome.
		this.groupCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object obj = CategoryTransferPanel.this.groupCombo.getSelectedItem();
				if ((obj == null) || ((obj instanceof CategoryColumn)))
					((CategoryTableModel) CategoryTransferPanel.this.targetList.getModel())
							.setColumn((CategoryColumn) obj);

				boolean snapID = (CategoryTransferPanel.this.columnCombo.getSelectedItem() != null)
						&& (((CategoryColumn) CategoryTransferPanel.this.columnCombo
								.getSelectedItem()).useFilmObjectGroups);

				boolean severalGroups = (CategoryTransferPanel.this.groupCombo.getSelectedItem() != null)
						&& (((CategoryColumn) CategoryTransferPanel.this.groupCombo
								.getSelectedItem()).useFilmObjectGroups);

				CategoryTransferPanel.this.groupCheck.setVisible((snapID)
						&& (severalGroups));
			}
		});

		// wählt die erste filmobjektspalte als default
		if (this.columnCombo.getItemCount() > 0) this.columnCombo.setSelectedIndex(0);

		// wählt die erste gruppemspalte als default
		if (this.groupCombo.getItemCount() > 0) this.groupCombo.setSelectedIndex(0);
	}

	@Override
	protected void loadColumnItems() {
		super.loadColumnItems();

		// Items in both lists are drawn by CategoryItemRenderer rather than the default renderer.
		this.sourceList.setCellRenderer(new CategoryItemRenderer());

		LayoutUtil.addGridBag(this.sourcePanel, this.columnCombo, 0, 1, 2, 1, 1.0D, 0.0D, 0,
				new Insets(0, 15, 5, 15), 18);

		// Cleared before refilling, so repeated loads do not duplicate columns.
		this.columnCombo.removeAllItems();
		for (CategoryColumn fdc : DocumentRights.filterSourceColumns(
				ColumnOperations.getCategoryColumns((FuzDocument) this.doc.getDoc()), this.doc))
			this.columnCombo.addItem(fdc);
		if (this.columnCombo.getItemCount() > 0)
			this.columnCombo.setSelectedIndex(0);
	}

	@Override
	protected void loadGroupItems() {
		super.loadGroupItems();

		this.targetList.setCellRenderer(new CategoryItemRenderer());

		// Drops land between rows of the target list rather than onto an existing row.
		this.targetList.setDropMode(DropMode.INSERT);

		LayoutUtil.addGridBag(this.targetPanel, this.groupCombo, 0, 1, 2, 1, 1.0D, 0.0D, 0,
				new Insets(0, 15, 5, 15), 18);

		this.groupCombo.removeAllItems();
		for (CategoryColumn fdc : DocumentRights.filterTargetColumns(
				ColumnOperations.getCategoryColumns((FuzDocument) this.otherDoc.getDoc()), this.otherDoc))
			this.groupCombo.addItem(fdc);
		if (this.groupCombo.getItemCount() > 0)
			this.groupCombo.setSelectedIndex(0);
	}

	@Override
	protected DocListModel createModel(ManagedDoc<FuzDocument> doc) {
		// Both list models are CategoryTableModel, which the combo listeners rely on when they
		// cast getModel().
		return new CategoryTableModel(doc);
	}

	@Override
	protected void transfer() {
		// Collects only the ticked notes columns, in the order their boxes were created.
		List<CategoryTextColumn> notesCols = new ArrayList();
		for (TextCheckBox<CategoryTextColumn> txtBox : this.notesBoxes) {
			if (txtBox.isSelected())
				notesCols.add((CategoryTextColumn) txtBox.getItem());
		}
		// Passed to the copier; its added, replaced and ignored counts are shown in the closing
		// message.
		CopyResult result = new CopyResult();

		// Holds exactly one pair, the chosen source column mapped to the chosen target column.
		Map<CategoryColumn, CategoryColumn> colSelection = new HashMap();
		colSelection.put((CategoryColumn) this.columnCombo.getSelectedItem(),
				(CategoryColumn) this.groupCombo.getSelectedItem());

		ActionTarget actionTarget = new ActionTarget();
		try {
			// Group data is sent only when the group box is both visible and ticked, so a box left
			// ticked while hidden has no effect.
			SerializationContext context = FilmObjectCopier.createCopy(this,
					this.doc,
					this.otherDoc, colSelection,
					getSelectedItems(), new HashMap(), this.notesCheck.isSelected(),
					(this.groupCheck.isVisible()) && (this.groupCheck.isSelected()),
					this.contact1Check.isSelected(), this.contact2Check.isSelected(),
					this.colorsCheck.isSelected(), notesCols, result,
					actionTarget, false);

			// With a null context nothing is performed on otherDoc and no message is shown.
			if (context != null) {
				ActionDescr descr = new ActionDescr(
						getMode() == TransferMode.EXPORT ? "_XExportieren"
								: "_XImportieren",
						new Object[] { Messages
								.get("_FilmobjekteTransferieren") });

				BlockAction action = new BlockAction(descr, context, actionTarget);

				// The whole copy is applied to the target document as one block action built from
				// the context.
				this.otherDoc.performAction(action);

				showMessage(Messages.format("_XElementeHinzugefuegtXElementeErsetztXElementeIgnoriertWeilGleich",
						new Object[] { result.added, result.replaced, result.ignored }));
			}
		} catch (ActionException e) {
			// fehler beim übertragen werden hier nicht gemeldet
		}
	}

	@Override
	public void refreshPanel() {
		// Delegates to the superclass; the panel adds nothing of its own on refresh.
		super.refreshPanel();
	}

	@Override
	public ContentKind getContentKind() {
		// Marks this panel's content as film objects for the code that picks panels by content
		// kind.
		return ContentKind.FILMOBJECTS;
	}
}
