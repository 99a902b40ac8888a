/*
 * Builds a window's View menu from check-box items bound to window- and document-level actions,
 * and keeps their checked, enabled and visible states in line with the current preferences. The
 * constructor creates the items once, then wires menu listeners. Each time the menu opens,
 * refreshState reads the window prefs and view settings and rebuilds the strip-size submenu, and
 * opening the pinned-board submenu rebuilds its board list. LicenseState edition checks decide
 * which items appear: the pinned-board submenu is added or left out once at build time, while the
 * time-columns, units and scroll-lock items are shown or hidden on every open.
 */
package com.telmelia.gui.menu;

import static com.selrenix.rest.settings.Translator.translate;

import com.telmelia.controller.EnlargeMarkedActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.InspectorMenuActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.controller.BoardMenuActions.ManageArrangementsAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.fuzwindow.FuzViewWindowSettings;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ViewMenu extends JMenu implements DataView {

	/**
	 * Taken from the window once in the constructor; every action bound to a document and every
	 * preference lookup in this menu uses this same instance.
	 */
	private final ManagedDoc<FuzDocument> doc;
	private final FuzWindow window;

	private JMenuItem firstItem;
	private JMenu rightBoardMenu;
	private JCheckBoxMenuItem visibleItem, detachedItem, middleBoardItem, scrollLockItem;

	private JCheckBoxMenuItem unfoldStripItem;
	private JMenu stripSizeMenu;

	private JCheckBoxMenuItem blockedElementsItem, conflictsItem;

	private JMenuItem expandBoardsItem;

	private JMenu timeColumnsMenu;
	private JCheckBoxMenuItem startTimeItem;
	private JCheckBoxMenuItem endTimeItem;

	private JMenuItem extraItem;

	/**
	 * The order matters: buildItems must create rightBoardMenu and stripSizeMenu before
	 * addListeners registers on them and refreshLabels sets their texts, or those calls would hit
	 * null fields.
	 */
	public ViewMenu(FuzWindow fuzWindow) {
		super();
		this.window = fuzWindow;
		this.doc = fuzWindow.getManagedDoc();

		buildItems();

		addListeners();
		refreshLabels();
	}


	/**
	 * Creates each item once; only the strip-size and pinned-board submenus are left empty here,
	 * to be filled when a menu opens.
	 */
	private void buildItems() {
		this.firstItem = new JMenuItem(new ManageArrangementsAction(window));

		rightBoardMenu = new JMenu();

		visibleItem = new JCheckBoxMenuItem(new InspectorMenuActions.ToggleInspectorAction(window));
		detachedItem = new JCheckBoxMenuItem(new InspectorMenuActions.DetachInspectorAction(window));
		middleBoardItem = new JCheckBoxMenuItem(new MenuActions.BoneyardAction(window));
		scrollLockItem = new JCheckBoxMenuItem(new MenuActions.ScrollLockAction(window));

		conflictsItem = new JCheckBoxMenuItem(new MenuActions.BlockConflictsAction(doc));
		blockedElementsItem = new JCheckBoxMenuItem(new MenuActions.BlockTimesAction(doc));

		unfoldStripItem = new JCheckBoxMenuItem(new EnlargeMarkedActions.EnlargeMarkedAction(doc));
		stripSizeMenu = new JMenu();

		expandBoardsItem = new JCheckBoxMenuItem(new MenuActions.ShowUnitsAction(window));

		// This submenu gets its text at build time, unlike rightBoardMenu and stripSizeMenu, so
		// calling refreshLabels again does not change it.
		timeColumnsMenu = new JMenu(Translator.translate("DrehdauerSpalteFuerMenu"));
		startTimeItem = new JCheckBoxMenuItem(new MenuActions.ShowStartTimeAction(window));
		endTimeItem = new JCheckBoxMenuItem(new MenuActions.ShowEndTimeAction(window));

		timeColumnsMenu.add(startTimeItem);
		timeColumnsMenu.add(endTimeItem);

		extraItem = new JMenuItem(new MenuActions.ResetWindowAction(window));

		add(firstItem);
		// The edition is read once here, so the pinned-board submenu stays present or absent for
		// the lifetime of this menu; the cast throws ClassCastException if the managed document is
		// not SerializableData.
		if(!LicenseState.getEditionOf((SerializableData) doc).isStandard()){
			add(this.rightBoardMenu);
		}

		add(new JSeparator());
		add(this.visibleItem);
		add(this.detachedItem);
		add(new JSeparator());
		add(this.middleBoardItem);
		add(new JSeparator());
		add(this.conflictsItem);
		add(this.blockedElementsItem);

		add(new JSeparator());
		add(this.expandBoardsItem);
		add(this.scrollLockItem);

		add(new JSeparator());
		add(this.timeColumnsMenu);

		add(new JSeparator());
		add(this.unfoldStripItem);
		add(this.stripSizeMenu);

		add(new JSeparator());
		add(this.extraItem);
	}

	private void addListeners() {
		// Refreshing on menuSelected makes the item states reflect the prefs at the moment the
		// menu is opened, not when it was built.
		this.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				refreshState();
			}

			@Override
			public void menuDeselected(MenuEvent e) {
			}

			@Override
			public void menuCanceled(MenuEvent e) {
			}
		});

		// Rebuilding on each open lets added, renamed or removed boards show up without recreating
		// the menu.
		rightBoardMenu.addMenuListener(new MenuListener() {

			@Override
			public void menuSelected(MenuEvent e) {
				buildRightBoardMenu();
			}

			@Override
			public void menuDeselected(MenuEvent e) {
			}

			@Override
			public void menuCanceled(MenuEvent e) {
			}
		});
	}

	/**
	 * Sets texts only on this menu and on the two submenus that have no action; items built from
	 * an Action take their text from it.
	 */
	public void refreshLabels() {
		this.setText(translate("Ansicht"));
		rightBoardMenu.setText(translate("RechtsAngepinntesArr"));

		stripSizeMenu.setText(translate("StripGroesse"));
	}

	private void refreshState() {
		FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(doc);
		FuzViewWindowSettings fvws = window.viewWindowSettings;

		visibleItem.setSelected(ViewWindowSettingsUtil.getInspectorPrefs(doc).isVisible);
		detachedItem.setSelected(ViewWindowSettingsUtil.getInspectorPrefs(doc).detached);

		// Checked only when the cached middle board is a NormalBoard and the view settings report
		// it visible; any other value, including null (instanceof is false for null), leaves the
		// item unchecked and disabled.
		middleBoardItem.setSelected(fvws.isBoneyardVisible(fwp.cachedMiddleBoard)
				&& (fwp.cachedMiddleBoard instanceof NormalBoard)
		);
		middleBoardItem.setEnabled((fwp.cachedMiddleBoard instanceof NormalBoard));

		scrollLockItem.setEnabled(FuzWindowController.hasExpandedOrNormalBoards(fwp));
		scrollLockItem.setSelected(fwp.scrollLock);

		ExportableBoard focussedBoard = FuzWindowController.getCurrentNormalBoard(doc);

		// Enabled only when the focused board is a NormalBoard with more than one unit board, e.g.
		// two units enables it and one leaves it disabled. It is checked when that board is in
		// cachedExpandedNBs.
		expandBoardsItem.setSelected(
				focussedBoard instanceof NormalBoard
						&& fwp.cachedExpandedNBs.contains((NormalBoard)focussedBoard)
		);
		expandBoardsItem.setEnabled(
				focussedBoard instanceof NormalBoard
						&& ((NormalBoard)focussedBoard).unitBoards.size() > 1
		);

		conflictsItem.setSelected(fwp.showConflicts);
		blockedElementsItem.setSelected(fwp.showBlockedElementsInDayBreaks);

		unfoldStripItem.setSelected(window.viewWindowSettings.unfoldSelectedStrip);

		startTimeItem.setSelected(fwp.showStartTimeInDurationCol);
		endTimeItem.setSelected(fwp.showEndTimeInDurationCol);
		// Visibility is recomputed on each open from the document's edition; the expand item is
		// shown only for the units edition.
		timeColumnsMenu.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());

		expandBoardsItem.setVisible(LicenseState.getEditionOf((SerializableData) doc).isUnits());
		scrollLockItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());


		// Drops the radio items made on the previous open; without it every open would append four
		// more.
		stripSizeMenu.removeAll();

		// Each radio item writes a fixed size to the document; in menu order the values written
		// are 0.75, 0.95, 1.0 and 1.30.
		JRadioButtonMenuItem size_0_75 = new JRadioButtonMenuItem(new AbstractAction(translate("SehrKleinStripGroesse")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				ViewWindowSettingsUtil.setStripSize(doc, 0.75f);
			}
		});

		JRadioButtonMenuItem size_0_85 = new JRadioButtonMenuItem(new AbstractAction(translate("KleinStripGroesse")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				ViewWindowSettingsUtil.setStripSize(doc, .95f);
			}
		});
		JRadioButtonMenuItem size_1_0 = new JRadioButtonMenuItem(new AbstractAction(translate("NormalStripGroesse")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				ViewWindowSettingsUtil.setStripSize(doc, 1.f);
			}
		});
		JRadioButtonMenuItem size_1_25 = new JRadioButtonMenuItem(new AbstractAction(translate("GrossStripGroesse")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				ViewWindowSettingsUtil.setStripSize(doc, 1.30f);
			}
		});

		ButtonGroup bg = new ButtonGroup();
		bg.add(size_0_75);
		bg.add(size_0_85);
		bg.add(size_1_0);
		bg.add(size_1_25);

		// Compares with a tolerance of 0.00001 rather than ==, since the sizes are floats; a
		// stored 0.95 selects size_0_85. A stored size matching none of the four leaves no item
		// selected.
		size_0_75.setSelected(Math.abs(fvws.stripSize - 0.75f) < 0.00001f);
		size_0_85.setSelected(Math.abs(fvws.stripSize - 0.95f) < 0.00001f);
		size_1_0.setSelected(Math.abs(fvws.stripSize - 1.f) < 0.00001f);
		size_1_25.setSelected(Math.abs(fvws.stripSize - 1.3f) < 0.00001f);

		stripSizeMenu.add(size_0_75);
		stripSizeMenu.add(size_0_85);
		stripSizeMenu.add(size_1_0);
		stripSizeMenu.add(size_1_25);
	}


	/**
	 * Fills the submenu with a "none" entry, whose PinBoardAction carries a null board, then a
	 * separator, then one entry per board.
	 */
	private void buildRightBoardMenu() {
		FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(doc);

		rightBoardMenu.removeAll();

		JRadioButtonMenuItem noneSelected = new JRadioButtonMenuItem(new MenuActions.PinBoardAction(doc, null) {
			@Override
			protected String getLabel() {
				return translate("Keins");
			}
		});

		// These radio items are not in a ButtonGroup, so their marks come only from comparisons
		// with cachedRightBoard made on each open.
		noneSelected.setSelected(fwp.cachedRightBoard == null);
		rightBoardMenu.add(noneSelected);
		rightBoardMenu.add(new JSeparator());

		// Boards failing canReadDoc are left out, and the rest are sorted case-insensitively by
		// getName2. forEachOrdered keeps that order as items are added.
		doc.getDocument().content.boards.stream()
				.filter(b -> b.canReadDoc(doc))
				.sorted((b1, b2) -> b1.getName2().compareToIgnoreCase(b2.getName2()))
				.forEachOrdered(nb -> {

					JRadioButtonMenuItem mi = new JRadioButtonMenuItem(new MenuActions.PinBoardAction(doc, nb) {
						@Override
						protected String getLabel() {
							return nb.getName2();
						}
					});

					// The comparison is by identity, so only the very object held in
					// cachedRightBoard is marked, not an equal copy.
					mi.setSelected(fwp.cachedRightBoard == nb);
					rightBoardMenu.add(mi);
				});
	}

}
