/*
 * Builds the dialog that copies chosen scenes from one document to another, together with a chosen
 * subset of their columns. A SceneTransferModel fills the source list and can be narrowed to one
 * board through the combo box. The column checkboxes, the all and none buttons and the board combo
 * each recompute whether the transfer button is enabled, which needs at least one scene and one
 * ticked column. On transfer, SceneImport builds a copier that runs as one block action on the
 * target document, with the ids of new and replaced scenes queued for selection. A text naming
 * both groups of scenes is then passed to finishWithReport.
 */
package com.telmelia.gui.transfer.scenes;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.transfer.TransferException;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.controller.transfer.strip.SceneImport;
import com.telmelia.controller.transfer.strip.SceneImportReport;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.telmelia.gui.transfer.TransferListModel;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.DefaultItemCheckBox;
import com.selrenix.tools.gui.ItemCheckBox;
import com.selrenix.tools.gui.Label;
import com.selrenix.tools.gui.ToolButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SceneTransferDialog extends AbstractTransferDialog<Scene> {
	private JComboBox boardCombo = new JComboBox();
	private JButton allButton = new ToolButton();
	private JButton noneButton = new ToolButton();
	private List<ItemCheckBox<MainTableColumn>> columnItems = new ArrayList<ItemCheckBox<MainTableColumn>>();
	/**
	 * The fixed preferred width makes the FlowLayout wrap the checkboxes at 500 pixels instead of
	 * laying them out in one long row; the height grows with the wrapped rows, so the scroll pane
	 * reaches every checkbox.
	 */
	private JPanel columnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2)) {
		// Mirrors the FlowLayout wrapping to find the height: with three 200-wide, 20-high boxes,
		// the third exceeds 496 (402 + 200 = 602), so it wraps to y = 22. The content height is 22
		// + 20 + 4 = 46, and the 300 minimum applies.
		public Dimension getPreferredSize() {
			int x = 0, y = 0, rowHeight = 0;
			for (Component c : getComponents()) {
				Dimension d = c.getPreferredSize();
				if (x > 0 && x + d.width > 500 - 2 * 2) {
					y += rowHeight + 2;
					x = 0;
					rowHeight = 0;
				}
				x += (x > 0 ? 2 : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			return new Dimension(500, Math.max(300, y + rowHeight + 2 * 2));
		}
	};
	private JScrollPane columnScroll;
	/**
	 * Plain object placed first in the board combo; because it is not a NormalBoard, choosing it
	 * clears the model's board filter.
	 */
	private Object allBoardsItem = new Object() {
		public String toString() { return Translator.translate("AlleArrangements"); };
	};

	public SceneTransferDialog(FuzWindow fuzWindow,
			AbstractTransferDialog.TransferDirection direction,
			ManagedDoc<FuzDocument> fromDoc,
			ManagedDoc<FuzDocument> toDoc,
			Collection<String> optIdsToSelectAfterOpening) {
		// The steps run in this order: initDialog, then addListeners, which places the label,
		// buttons and scroll pane on bottomWrapper, then performTransfer, which only attaches the
		// button and combo listeners. The copy itself happens in doTransfer.
		super(fuzWindow, direction, fromDoc, toDoc, optIdsToSelectAfterOpening);
		initDialog();
		addListeners();
		performTransfer();
	}

	private void addListeners() {
		// Make allButton and noneButton into a segmented pair of buttons.
		noneButton.putClientProperty("JButton.buttonType", "segmented");
		allButton.putClientProperty("JButton.buttonType", "segmented");
		allButton.putClientProperty("JButton.segmentPosition", "first");
		noneButton.putClientProperty("JButton.segmentPosition", "last");
		
		// Row 4 of bottomWrapper holds the label and the segmented button pair; row 5 holds the
		// column scroll pane, which spans all three cells and takes the extra space through
		// weights 1 and 1.
		GridBagHelper
				.addComponent(bottomWrapper, new Label(Translator
						.translate("ZuImportierendeSpalten")
						+ ":"), 0, 4, 1, 1, 0, 0, GridBagConstraints.NONE,
						new Insets(0, 15, 0, 15), GridBagConstraints.WEST);
		GridBagHelper.addComponent(bottomWrapper, allButton, 1, 4, 1, 1, 0, 0,
				GridBagConstraints.NONE, new Insets(0, 15, 0, 0),
				GridBagConstraints.WEST);
		GridBagHelper.addComponent(bottomWrapper, noneButton, 2, 4, 1, 1, 0, 0,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 15),
				GridBagConstraints.WEST);

		// Horizontal scrolling is off because columnPanel reports a fixed width of 500 and puts
		// the wrapped rows into its height.
		columnScroll = new JScrollPane(columnPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		columnScroll.setMinimumSize(new Dimension(200, 100));
		
		GridBagHelper.addComponent(bottomWrapper, columnScroll, 0, 5, 3, 1, 1, 1,
				GridBagConstraints.BOTH, new Insets(0, 15, 0, 15),
				GridBagConstraints.WEST);
	}

	private void performTransfer() {
		allButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				layoutComponents();
			}
		});
		noneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Clearing every column always disables transfer, because hasSelection needs at
				// least one ticked column.
				for (ItemCheckBox cb : columnItems)
					cb.setSelected(false);
				transferButton.setEnabled(hasSelection());
			}
		});
		boardCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Any item that is not a NormalBoard, which means the all-boards entry, sets the
				// board to null so that reload lists every scene. setBoard only stores the board,
				// so reload must follow it.
				if (boardCombo.getSelectedItem() instanceof NormalBoard)
					((SceneTransferModel) fromList.getModel())
							.setBoard((NormalBoard) boardCombo
									.getSelectedItem());
				else
					((SceneTransferModel) fromList.getModel())
							.setBoard((NormalBoard) null);
				((SceneTransferModel) fromList.getModel()).reload();
				// The listed scenes have just changed, so the button state is worked out again.
				transferButton.setEnabled(hasSelection());
			}
		});
	}
	
	public void layoutComponents() {
		for (ItemCheckBox cb : columnItems)
			cb.setSelected(true);
		transferButton.setEnabled(hasSelection());
	}
		
	/***** OVERRIDE *****/
	
	@Override
	protected boolean hasSelection() {
		// The base class checks the scene selection; at least one ticked column is also needed, so
		// with no column checkboxes at all this is false.
		return super.hasSelection() && columnItems.stream().anyMatch(AbstractButton::isSelected);
	}
	
	@Override
	protected TransferListModel createListPanel(ManagedDoc<FuzDocument> mdoc) {
		// Each list panel gets its own scene model for its document; with no board set, it lists
		// every scene.
		return new SceneTransferModel(mdoc);
	}

	@Override
	protected void buildFromPanel() {
		super.buildFromPanel();
		
		// Cleared first so that rebuilding the panel neither duplicates checkboxes nor leaves
		// stale items in columnItems.
		columnPanel.removeAll();
		columnItems.clear();
		// Only columns passing RightsCtrl's writable filter for the source document are offered,
		// and the episode and id columns are skipped.
		for (MainTableColumn col : RightsCtrl.filterWritableItemsOf(fromDoc.getDocument().content.prefs.columnPrefs.columns, fromDoc)) {
			if (col == fromDoc.getDocument().content.prefs.columnPrefs.episodeColumn
					|| col == fromDoc.getDocument().content.prefs.columnPrefs.idColumn)
				continue;
			
			// Each box starts unticked, so transfer stays disabled until a column is chosen; its
			// listener keeps the button state in step.
			ItemCheckBox<MainTableColumn> icb = (ItemCheckBox<MainTableColumn>) new DefaultItemCheckBox(col);
			icb.addActionListener(e -> {
				transferButton.setEnabled(hasSelection());
			});
			columnItems.add(icb);

			icb.setText(col.getName());
			icb.setSelected(false);
			
			columnPanel.add(icb);
		}
		// Source rows become checkboxes that show the model's own selection.
		fromList.setCellRenderer(new SceneCellRenderer());

		boardCombo.removeAllItems();
		// The all-boards entry is added first and selected, matching a model with no board set;
		// only writable NormalBoards follow it.
		boardCombo.addItem(allBoardsItem);
		for (NormalBoard nb : Iterables.filter(RightsCtrl.filterWritableItemsOf(fromDoc.getDocument().content.boards, fromDoc), NormalBoard.class))
			boardCombo.addItem(nb);
		boardCombo.setSelectedItem(allBoardsItem);
		GridBagHelper.addComponent(fromPanel, boardCombo, 0, 1, 2, 1, 1, 0,
				GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 15),
				GridBagConstraints.WEST);
	}

	@Override
	protected void buildToPanel() {
		super.buildToPanel();
		// Target rows stay plain labels but show the same scene description as the source rows,
		// worked out against the target document.
		toList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				
				if (c instanceof JLabel && value instanceof Scene) {
					((JLabel) c).setText(SceneListUtils.describeScene((Scene) value, true, true, false, true, true, toDoc.getDocument()));
				}
				
				return c;
			}
		});
	}
	
	@Override
	protected void doTransfer() {
		// Ticked columns are collected in the order of their checkboxes.
		List<MainTableColumn> columnsToCopy = new ArrayList<>();
		for (ItemCheckBox<MainTableColumn> cbx : columnItems) {
			if (cbx.isSelected())
				columnsToCopy.add(cbx.getItem());
		}
		
		List<Scene> selectedScenes = getSelectedDatas();
		// If either list is empty, the method returns at once and nothing is imported.
		if (
				selectedScenes.isEmpty() ||
				columnsToCopy.isEmpty()
		)
			return;
		
		SceneImportReport report = new SceneImportReport();
		// The catch has no handler, so a TransferException simply ends the method without a
		// report.
		try {
			// A null copier returns without executing an action or producing a report.
			ObjectCopier dm = SceneImport.importScenes(this, fromDoc, toDoc, getSelectedDatas(), columnsToCopy, report);
			
			if (dm == null)
				return;
			
			SceneImport.ignoreReport(dm, report);
			
			// Ids of both new and replaced scenes go into idsToSelect on the wish handed to the
			// block action.
			TransferDialogBase wish = new TransferDialogBase();
			report.newScenes.stream().map(Data::getId).forEach(wish.idsToSelect::add);
			report.existingScenes.stream().map(Data::getId).forEach(wish.idsToSelect::add);
			
			// The action label depends on the direction: export or import.
			ActionDescr actionDescr = new ActionDescr(getDirection() == AbstractTransferDialog.TransferDirection.EXPORT ? "_XExportieren" : "_XImportieren", new Object[] { Translator.translate("_BilderTransferieren") });
			BlockAction ba = new BlockAction(actionDescr, dm, wish);
			// All changes from the copier run as a single block action on the target document.
			toDoc.execute(ba);
			
			// Both groups are described in full, with Integer.MAX_VALUE as the limit, and joined
			// with commas.
			finishWithReport(Translator.format(
					"_XBilderHinzugefuegtXElementeErsetzt",
					new Object[] {SceneListUtils.describeScenes(report.newScenes, true, true, false, false, Integer.MAX_VALUE, ", ", toDoc.getDocument()), SceneListUtils.describeScenes(report.existingScenes, true, true, false, false, Integer.MAX_VALUE, ", ", toDoc.getDocument()) }));
		} catch (TransferException ex) { }
	}

	/***** Language *****/
	
	@Override
	public void updateTexts() {
		super.updateTexts();
		allButton.setText(Translator.translate("Alle"));
		noneButton.setText(Translator.translate("Nichts"));
	}

	@Override
	public TransferType getTransferType() {
		return TransferType.SCENES;
	}
}
