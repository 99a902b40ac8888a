/*
 * Edits the print preferences of the grid schedule, building on the horizontal-schedule panel: it
 * adds a picker for the items shown in the grid, a choice between fitting the grid on one page or
 * spreading it over several, and a title-in-title-row option that takes the place of the title
 * paragraph and cover page controls. Every user edit deep-copies the current
 * GridSchedulePrintPrefs, changes the copy, wraps it in a BlockAction with the current prefs as
 * target and executes it on mDoc. updateControls pushes the prefs back into the controls while
 * ignoreChanges is set, and the radio-button handlers return early while that flag is set.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.EllipsisLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.filmobjects.picker.CategoryFilmObjectButtons;
import com.telmelia.gui.filmobjects.picker.CategorySearcher;
import com.telmelia.gui.filmobjects.picker.FilmObjectLabelProvider;
import com.telmelia.gui.print.controls.SmallButton;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.controls.SmallRadioButton;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;

/**
 * Panel to edit print preferences for grid.
 *
 */
public class GridSchedulePnl extends HorizSchedulePnl {
	@ColonLabelKey(key = "ImGitterAnzeigen")
	public SmallLabel gridItemsLbl;
	public CategoryFilmObjectButtons gridItemsPicker;

	@LabelKey(key = "GitterAufEineSeiteEinpassen")
	public SmallRadioButton fitGridOnOnePageCbx;
	@LabelKey(key = "GitterAufEineSeiteEinpassenInfo")
	public SmallLabel fitGridOnOnePageInfoLbl;
	@LabelKey(key = "GitterAufMehrereSeitenVerteilen")
	public SmallRadioButton doNotfitGridOnOnePageCbx;
	@LabelKey(key = "GitterAufMehrereSeitenVerteilenInfo")
	public SmallLabel doNotfitGridOnOnePageInfoLbl;

	@DataField(dataField = "titleInTitleRow")
	public SmallCheckBox titleInTitleRowCbx;
	@EllipsisLabelKey(key = "Titel")
	public SmallButton editTitleInTitleRowBtn;

	/**
	 * Takes the dialog that owns the layout editor and the managed document.
	 */
	public GridSchedulePnl(PrintPrefsPanel printDlg) {
		super(printDlg);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		editTitleInTitleRowBtn = new SmallButton();
		titleInTitleRowCbx = new SmallCheckBox();

		gridItemsLbl = new SmallLabel();
		// Supplies the picker's candidates: the category columns currently visible in the
		// document, and the document taken from the print dialog's managed doc.
		CategorySearcher feeder = new CategorySearcher((FuzDocument) mDoc.getDocument()) {
			@Override
			public List<CategoryColumn> getColumns() {
				return ColumnActions.getVisibleCategoryColumns(GridSchedulePnl.this.getDoc());
			}

			@Override
			public FuzDocument getDocument() {
				return (FuzDocument) GridSchedulePnl.this.printDlg.getManagedDoc().getDocument();
			}
		};
		gridItemsPicker = new CategoryFilmObjectButtons(feeder, new FilmObjectLabelProvider(getDoc()) {
			@Override
			public List<AccessibleItem> getItems() {
				// Falls back to an empty list when no prefs are loaded, so the picker can still
				// refresh before prefs exist.
				return GridSchedulePnl.this.getGridPrefs() == null ? Lists.newArrayList() : GridSchedulePnl.this.getGridPrefs().itemsToShowInGrid;
			}
		});
		gridItemsPicker.putClientProperty("JComponent.sizeVariant","small");
		fitGridOnOnePageCbx = new SmallRadioButton();
		fitGridOnOnePageInfoLbl = new SmallLabel();
		doNotfitGridOnOnePageCbx = new SmallRadioButton();
		doNotfitGridOnOnePageInfoLbl = new SmallLabel();

		// Grouping makes the two radio buttons mutually exclusive, so exactly one fit mode shows
		// as chosen.
		javax.swing.ButtonGroup bg = new javax.swing.ButtonGroup();
		bg.add(fitGridOnOnePageCbx);
		bg.add(doNotfitGridOnOnePageCbx);

		// Row 40 lies between the parent's highlightElementsCbx (row 32) and pagePnl (row 50), so
		// the picker appears just above the page panel.
		GridBagHelper.addComponent(this, gbl, gridItemsLbl, 0, 40, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(35, 0, 2, 5), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, gridItemsPicker, 1, 40, 1, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(35, 0, 2, 5), GridBagConstraints.WEST);

		// The grid print offers no title paragraph or cover page; the freed first row of pagePnl
		// takes the title-in-title-row check box and its edit button instead.
		pagePnl.remove(titleParagraphCbx);
		pagePnl.remove(editTitleParagraphBtn);
		pagePnl.remove(coverPageCbx);
		pagePnl.remove(editCoverBtn);

		GridBagHelper.addComponent(pagePnl, titleInTitleRowCbx, 0, 1, 1, 1, 0, 1.0, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(pagePnl, editTitleInTitleRowBtn, 1, 1, 1, 1, 0, 1.0, GridBagConstraints.NONE, new Insets(2, 0, 0, 10), GridBagConstraints.WEST);

		// Truncation and conflict options do not apply to the grid, so they are taken off the
		// panel the superclass built.
		remove(truncateCbx);
		remove(conflictsCbx);
	}

	@Override
	protected void bindControls() {
		super.bindControls();
		editTitleInTitleRowBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the layout editor on the prefs and their cover layout only, with false as
				// the first flag, unlike showPrintDialog, which passes true.
				printDlg.layoutEditor.setLayouts(false, getGridPrefs(), getGridPrefs().cover);
				printDlg.layoutEditor.setLocationRelativeTo(null);
				printDlg.layoutEditor.setVisible(true);
			}
		});
		gridItemsPicker.addSelectionListener(new ItemSelectionListener<AccessibleItem>() {
			@Override
			public void itemAdded(AccessibleItem item) {
				if (item instanceof AccessibleItem) {
					// An item already in the list is ignored, so the list holds no duplicates.
					if (getGridPrefs().itemsToShowInGrid.contains(item))
						return;

					// The live prefs are never changed in place; the change reaches the document
					// only through the executed BlockAction.
					GridSchedulePrintPrefs printprefs_dup = (GridSchedulePrintPrefs) Cloner.deepCopy(getGridPrefs());
					printprefs_dup.itemsToShowInGrid.add(item);

					BlockAction ba = BlockAction.create(printprefs_dup,
							new ActionDescr("_DruckeinstellungenXVeraendert", printPrefs.getName2()), printPrefs);
					RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
					mDoc.execute(ba);
				}
			}

			@Override
			public void itemRemoved(AccessibleItem item) {
				if (item instanceof AccessibleItem) {
					GridSchedulePrintPrefs printprefs_dup = (GridSchedulePrintPrefs) Cloner.deepCopy(printPrefs);

					// Removal matches by id rather than by object identity, so an equal item from
					// another instance is still removed.
					CollectionUtils2.removeById(printprefs_dup.itemsToShowInGrid, ((FuzData) item).getId());

					BlockAction ba = BlockAction.create(printprefs_dup,
							new ActionDescr("_DruckeinstellungenXVeraendert", printPrefs.getName2()), printPrefs);
					RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
					mDoc.execute(ba);
				}
			}
		});

		fitGridOnOnePageCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Skipped while updateControls is writing prefs values into the controls.
				if (ignoreChanges)
					return;
				GridSchedulePrintPrefs pp_dup = (GridSchedulePrintPrefs) Cloner.deepCopy(getGridPrefs());
				// Selecting this button sets fitOnOnePage to true; its partner below stores the
				// negation of its own state, so either button yields the same field.
				pp_dup.fitOnOnePage = fitGridOnOnePageCbx.isSelected();

				BlockAction ba = BlockAction.create(pp_dup,
						new ActionDescr("_DruckeinstellungenXVeraendert", getGridPrefs().getName2()),
						getGridPrefs());
				RightsCtrl.restrictActionVisibility(ba.description, mDoc, getGridPrefs());
				mDoc.execute(ba);
			}
		});

		doNotfitGridOnOnePageCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges)
					return;
				GridSchedulePrintPrefs pp_dup = (GridSchedulePrintPrefs) Cloner.deepCopy(getGridPrefs());
				pp_dup.fitOnOnePage = !doNotfitGridOnOnePageCbx.isSelected();

				BlockAction ba = BlockAction.create(pp_dup,
						new ActionDescr("_DruckeinstellungenXVeraendert", getGridPrefs().getName2()),
						getGridPrefs());
				RightsCtrl.restrictActionVisibility(ba.description, mDoc, getGridPrefs());
				mDoc.execute(ba);
			}
		});
	}

	/**
	 * Opens the layout editor with the title row template as well as the scene, comment and
	 * day-break layouts; the unit-break layout is added only in the units edition.
	 */
	@Override
	protected void showPrintDialog() {
		if (LicenseState.getEditionOf((SerializableData) mDoc).isUnits()) {
			printDlg.layoutEditor.setLayouts(true, getGridPrefs(), getGridPrefs().titleRowLayoutTemplate,
					getGridPrefs().scenesLayout, getGridPrefs().commentsLayout, getGridPrefs().dayBreaksLayout, getGridPrefs().unitBreaksLayout);
		} else {
			printDlg.layoutEditor.setLayouts(true, getGridPrefs(), getGridPrefs().titleRowLayoutTemplate,
					getGridPrefs().scenesLayout, getGridPrefs().commentsLayout, getGridPrefs().dayBreaksLayout);
		}
		printDlg.layoutEditor.setLocationRelativeTo(null);
		printDlg.layoutEditor.setVisible(true);
	}

	/**
	 * Casts the shared printPrefs; the handlers above assume the panel holds grid prefs.
	 */
	public GridSchedulePrintPrefs getGridPrefs() {
		return (GridSchedulePrintPrefs) printPrefs;
	}

	@Override
	public void updateControls() {
		// The superclass runs first because it shows the legend check boxes again; hiding them
		// below must come after it.
		super.updateControls();
		// The finally block clears ignoreChanges even if refreshing throws, so later user edits
		// are not silently dropped.
		try {
			ignoreChanges = true;
			getGridPrefs();
			gridItemsPicker.refresh();
			fitGridOnOnePageCbx.setSelected(getGridPrefs().fitOnOnePage);
			doNotfitGridOnOnePageCbx.setSelected(!getGridPrefs().fitOnOnePage);
			// The title edit button is enabled only when the document is writable, the panel is
			// enabled and the title-in-title-row box is checked.
			editTitleInTitleRowBtn.setEnabled(printPrefs.canWriteDoc((SerializableData) mDoc) && isEnabled() && titleInTitleRowCbx.isSelected());
			gridItemsPicker.refresh();
			printLegendCbx.setVisible(false);
			printCastInLegendCbx.setVisible(false);
			pageBreakAfterLegendCbx.setVisible(false);
		} finally {
			ignoreChanges = false;
		}
	}

	@Override
	public GridSchedulePrintPrefs getPrintPrefs2() {
		return getGridPrefs();
	}
}
