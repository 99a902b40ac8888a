/*
 * Dialog for copying film objects from a category column of one managed document into a category
 * column of another. Each side has a combo box of category columns filtered through RightsCtrl.
 * Choosing a source column loads its items into the left list, rebuilds one check box per note
 * column, relabels the option boxes and preselects a target column with the same name. Choosing a
 * target column loads the right list, and both listeners show the group option only when both
 * columns use film object groups. doTransfer gathers the options, has FilmObjectTransfer build the
 * changes, runs them on the target document as one BlockAction and reports the counts.
 */
package com.telmelia.gui.transfer.filmobjects;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.controller.transfer.TransferException;
import com.telmelia.controller.transfer.filmobjects.FilmObjectTransfer;
import com.telmelia.controller.transfer.filmobjects.TransferReport;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.telmelia.gui.transfer.TransferListModel;
import com.google.common.collect.Lists;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.CheckBox;
import com.selrenix.tools.gui.ItemCheckBox;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DropMode;
import javax.swing.JComboBox;
import javax.swing.JPanel;

	public class FilmObjectsTransferDialog extends AbstractTransferDialog<CategoryItem> {

		/**
		 * Both combo boxes hold CategoryColumn items, and their selection decides which column
		 * each FilmObjectListModel shows.
		 */
		private JComboBox fromColumnBox = new JComboBox();
		private JComboBox toColumnBox = new JComboBox();
		private CheckBox nameBox = new CheckBox();
		private CheckBox groupBox = new CheckBox();
		private CheckBox colorBox = new CheckBox();
		private CheckBox contact1Box = new CheckBox();
		private CheckBox contact2Box = new CheckBox();
		/**
		 * A one-column grid with one check box per note column of the selected source column;
		 * noteColumnBoxes keeps the same boxes so doTransfer can read their ticks.
		 */
		private JPanel notesPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		private List<ItemCheckBox<CategoryTextColumn>> noteColumnBoxes = new ArrayList<>();
		
		public FilmObjectsTransferDialog(FuzWindow mw, TransferDirection dir, ManagedDoc<FuzDocument> from, ManagedDoc<FuzDocument> to, Collection<String> optIdsToSelectAfterOpening) {
			super(mw, dir, from, to, optIdsToSelectAfterOpening);
			initDialog();
			notesPanel.setOpaque(false);
			
			JPanel replaceFOsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			GridBagHelper.addComponent(bottomPanel, replaceFOsPnl, 0, 0, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 17, 0, 15), GridBagConstraints.NORTHWEST);
			
			GridBagHelper.addComponent(bottomWrapper, nameBox, 0, 8, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
			GridBagHelper.addComponent(bottomWrapper, groupBox, 0, 9, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
			GridBagHelper.addComponent(bottomWrapper, colorBox, 0, 10, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
			GridBagHelper.addComponent(bottomWrapper, contact1Box, 0, 11, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
			GridBagHelper.addComponent(bottomWrapper, contact2Box, 0, 12, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
			GridBagHelper.addComponent(bottomWrapper, notesPanel, 0, 16, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
			
			// The prototype value sizes each combo box from a fixed sample string rather than from
			// the longest column name.
			fromColumnBox.setPrototypeDisplayValue("aslkdjfqwoe alskdfjweif");
			toColumnBox.setPrototypeDisplayValue("aslkdjfqwoe alskdfjweif");
			// All copy options start ticked but hidden; the source listener shows them once a
			// source column is chosen.
			nameBox.setSelected(true); groupBox.setSelected(true); contact2Box.setSelected(true); contact1Box.setSelected(true); colorBox.setSelected(true);
			
			nameBox.setVisible(false); groupBox.setVisible(false); colorBox.setVisible(false); contact1Box.setVisible(false); contact2Box.setVisible(false);
		
			fromColumnBox.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent ae) {
				Object selItem = fromColumnBox.getSelectedItem();
				// Only a CategoryColumn or an empty selection is handled; any other item leaves
				// the lists and options as they are.
				if (selItem == null || selItem instanceof CategoryColumn) {
					final CategoryColumn col = (CategoryColumn)selItem;
					((FilmObjectListModel)fromList.getModel()).setColumn(col);

					notesPanel.removeAll();
					// The old boxes are removed from both the panel and noteColumnBoxes first, so
					// switching columns does not stack them. Each note column that passes
					// filterWritableItemsOf for the source document then gets a ticked box
					// labelled with its name.
					List<CategoryTextColumn> readableNotesCols = Lists.newArrayList(RightsCtrl.filterWritableItemsOf(col.notesColumns, fromDoc));
					noteColumnBoxes.clear();
					for (CategoryTextColumn ctc : readableNotesCols) {
						ItemCheckBox<CategoryTextColumn> nc = new ItemCheckBox<>(ctc);
						nc.putClientProperty("JComponent.sizeVariant", "small");
						noteColumnBoxes.add(nc);
						nc.setText(Translator.format("_NotizspalteXUebertragen", ctc.getName2()));
						notesPanel.add(nc);
						nc.setSelected(true);
					}
		
					nameBox.setText(Translator.translate("_NameUebertragen"));
					groupBox.setText(Translator.translate("_GruppeUebertragen"));
					contact1Box.setText(Translator.format("_KontaktFeldXUebertragen", new Object[] {Translator.translate(col.i18nStringContact1)}));
					contact2Box.setText(Translator.format("_KontaktFeldXUebertragen", new Object[] {Translator.translate(col.i18nStringContact2)}));
					colorBox.setText(Translator.translate("_FarbmarkierungenUebertragen"));
					// Selects the first target column whose trimmed name equals the source's
					// ignoring case, for example " Props" matches "props". setSelectedIndex fires
					// toColumnBox's action listener, which loads the right list. If no name
					// matches, the target selection stays unchanged.
					for (int i = 0; i < toColumnBox.getItemCount(); ++i) {
						if (toColumnBox.getItemAt(i) instanceof CategoryColumn) {
							CategoryColumn catcol = (CategoryColumn) (toColumnBox.getItemAt(i));
							if (catcol.getName().trim().equalsIgnoreCase(col.getName().trim())) {
								toColumnBox.setSelectedIndex(i);
								break;
							}
						}
					}
					// A missing selection counts as not using groups, so the group box shows only
					// when both selected columns have useFilmObjectGroups set.
					boolean fromUsesGroups = fromColumnBox.getSelectedItem() == null ? false :
						((CategoryColumn)fromColumnBox.getSelectedItem()).useFilmObjectGroups;
					boolean toUsesGroups = toColumnBox.getSelectedItem() == null ? false :
						((CategoryColumn)toColumnBox.getSelectedItem()).useFilmObjectGroups;
					
					nameBox.setVisible(true);
					contact1Box.setVisible(true);
					contact2Box.setVisible(true);
					groupBox.setVisible(fromUsesGroups && toUsesGroups);
					colorBox.setVisible(true);
			}}});

			// Runs on every target selection, including those made by the source listener, so the
			// right list and the group box always follow the target column.
			toColumnBox.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent ae) {
				Object selItem = toColumnBox.getSelectedItem();
				if (selItem == null || selItem instanceof CategoryColumn) {
					CategoryColumn col = (CategoryColumn)selItem;
					((FilmObjectListModel)toList.getModel()).setColumn(col);
				}
				boolean fromUsesGroups = fromColumnBox.getSelectedItem() == null ? false :
					((CategoryColumn)fromColumnBox.getSelectedItem()).useFilmObjectGroups;
				boolean toUsesGroups = toColumnBox.getSelectedItem() == null ? false :
					((CategoryColumn)toColumnBox.getSelectedItem()).useFilmObjectGroups;
				groupBox.setVisible(fromUsesGroups && toUsesGroups);
			}});
			
			// Selecting index 0 now, with both listeners attached, runs them for the first
			// columns. Because the target box is set after the source box, the initial target is
			// its first column even when the source listener matched another column by name.
			if (fromColumnBox.getItemCount() > 0)
				fromColumnBox.setSelectedIndex(0);
			
			if (toColumnBox.getItemCount() > 0)
				toColumnBox.setSelectedIndex(0);
		}
		
		@Override protected void buildFromPanel() {
			super.buildFromPanel();
			// The source rows use the shared renderer, and the combo box lists the source
			// document's category columns that pass filterWritableItemsOf.
			fromList.setCellRenderer(new FilmObjectCellRenderer());
			GridBagHelper.addComponent(fromPanel, fromColumnBox, 0, 1, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
			// add a combo box for selecting the FilmObject category to copy from
			fromColumnBox.removeAllItems();
			for (CategoryColumn col : RightsCtrl.filterWritableItemsOf(ColumnActions.getCategoryColumns(fromDoc.getDocument()), fromDoc))
				fromColumnBox.addItem(col);
			if (fromColumnBox.getItemCount() > 0)
				fromColumnBox.setSelectedIndex(0);
		}
		@Override protected void buildToPanel() {
			super.buildToPanel();
			toList.setCellRenderer(new FilmObjectCellRenderer());
			
			// INSERT drop mode lets drops land between rows of the target list. Its combo box
			// takes the target document's category columns filtered with
			// RightsCtrl.filterWritableItems.
			toList.setDropMode(DropMode.INSERT);
			GridBagHelper.addComponent(toPanel, toColumnBox, 0, 1, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
			// add a combo box for selecting the FilmObject category to copy to
			toColumnBox.removeAllItems();
			for (CategoryColumn col : RightsCtrl.filterWritableItems(ColumnActions.getCategoryColumns(toDoc.getDocument()), toDoc))
				toColumnBox.addItem(col);
			if (toColumnBox.getItemCount() > 0)
				toColumnBox.setSelectedIndex(0);
		}
		
		/**
		 * Both sides need FilmObjectListModel, because the cell renderer and both column listeners
		 * cast the list model to it.
		 */
		@Override protected TransferListModel createListPanel(ManagedDoc<FuzDocument> doc) { return new FilmObjectListModel(doc); }
		
		@Override protected void doTransfer() {
			List<CategoryTextColumn> textColsToCopy = new ArrayList<>();
			// Only ticked note-column boxes reach the transfer.
			for(ItemCheckBox<CategoryTextColumn> icb : noteColumnBoxes) if (icb.isSelected()) textColsToCopy.add(icb.getItem());
			final TransferReport report = new TransferReport();
			
			// The map holds exactly one entry, from the selected source column to the selected
			// target column.
			final Map<CategoryColumn, CategoryColumn> columnsToImport = new HashMap<>();
			columnsToImport.put(
					(CategoryColumn) fromColumnBox.getSelectedItem(),
					(CategoryColumn) toColumnBox.getSelectedItem());
			TransferDialogBase selectionWish = new TransferDialogBase();
			// A TransferException ends doTransfer with no action executed and no report shown.
			try {
				// The group flag is true only while the group box is visible, so a tick left over
				// from an earlier pair of grouped columns is ignored.
				ObjectCopier dm = FilmObjectTransfer.transferFilmObjects(
						this,
						fromDoc, toDoc, 
						columnsToImport, getSelectedDatas(),
						new HashMap<>(),
						nameBox.isSelected(), (groupBox.isVisible() && groupBox.isSelected()),
						contact1Box.isSelected(), contact2Box.isSelected(),colorBox.isSelected(),
						textColsToCopy, report, selectionWish, false);
				// A null result means there is nothing to execute, so no action runs and no report
				// appears. Otherwise the changes run on the target document as one block, and the
				// report's added, replaced and skipped counts fill the message, for example 3, 1
				// and 2.
				if (dm != null) {
					ActionDescr actionDescr = new ActionDescr((getDirection() == TransferDirection.EXPORT) ? "_XExportieren" : "_XImportieren", new Object[] {Translator.translate("_FilmobjekteTransferieren")});
					BlockAction ba = new BlockAction(actionDescr, dm, selectionWish);
					toDoc.execute(ba);
					finishWithReport(Translator.format("_XElementeHinzugefuegtXElementeErsetztXElementeIgnoriertWeilGleich",
							new Object[] {report.addedCount, report.replacedCount, report.skippedCount}));
				}
			} catch(TransferException ex) {
				// ignored
			}
		}
		
		@Override public void updateTexts() {
			super.updateTexts();
		}

		@Override public TransferType getTransferType() { return TransferType.FILMOBJECTS; }

	}
