/*
 * Keeps a crew-list print-preferences panel in step with the document's team and roles category
 * columns. initLayout stacks a selection banner, a team block, a roles block, a sensitive-contacts
 * checkbox and the inherited page panel. bindControls wires each checkbox to a change of the print
 * preferences, and updateControls reads those preferences back into the checkboxes and rebuilds
 * the notes checkbox lists. Column on/off goes through PrintPrefsActions.setColumnPrinted. The
 * folder, prefix, contact and notes toggles instead deep-copy the preferences, edit the copy and
 * hand it to applyPrefsChange. The shared ignoreChanges flag, held true during updateControls,
 * makes every listener here return early.
 */
package com.telmelia.gui.print.filmobjectinfo;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.CrewListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.FlowPanel;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class CrewListInfoPnl extends PrintPrefPnl {

	/**
	 * Created in initLayout rather than at field initialization, so it is null until then;
	 * updateControls calls its refresh.
	 */
	public SelectionPrintPnl selectionPrintPnl;
	public SmallCheckBox printTeamCbx = new SmallCheckBox();
	@LabelKey(key = "Ordner")
	public SmallCheckBox printTeamFolder = new SmallCheckBox();
	@LabelKey(key = "Kuerzel")
	public SmallCheckBox printTeamPrefixes = new SmallCheckBox();
	public SmallCheckBox printTeamContact1 = new SmallCheckBox();
	public SmallCheckBox printTeamContact2 = new SmallCheckBox();
	@ColonLabelKey(key = "Notizen")
	public SmallLabel notesTeamLbl = new SmallLabel();
	/**
	 * One-column grid (GridLayout with 0 rows allows any row count) that updateControls empties
	 * and refills with one checkbox per readable team notes column.
	 */
	public JPanel printTeamNotesPnl = new FlowPanel(new GridLayout(0, 1, 0, 0));
	public SmallCheckBox printRolesCbx = new SmallCheckBox();
	@LabelKey(key = "Ordner")
	public SmallCheckBox printRolesFolder = new SmallCheckBox();
	@LabelKey(key = "Kuerzel")
	public SmallCheckBox printRolesPrefixes = new SmallCheckBox();
	public SmallCheckBox printRolesContact1 = new SmallCheckBox();
	public SmallCheckBox printRolesContact2 = new SmallCheckBox();
	@ColonLabelKey(key = "Notizen")
	public SmallLabel notesRolesLbl = new SmallLabel();
	/**
	 * Roles counterpart of printTeamNotesPnl, refilled the same way from the roles column's notes
	 * columns.
	 */
	public JPanel printRolesNotesPnl = new FlowPanel(new GridLayout(0, 1, 0, 0));
	/**
	 * Unlike the other checkboxes, this one gets no listener in this class.
	 */
	@LabelKey(key = "SensibleKontaktdatenAnzeigen")
	@DataField(dataField = "printSensitiveContacts")
	public SmallCheckBox printSensitiveContacts = new SmallCheckBox();

	/**
	 * Passes the print dialog to the base panel, then builds the UI through the inherited buildUi.
	 */
	public CrewListInfoPnl(PrintPrefsPanel printDlg) {
		super(printDlg);
		buildUi();
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// Non-opaque so these panels do not paint their own background and the notes checkboxes
		// sit on this panel's background.
		printRolesNotesPnl.setOpaque(false);
		printTeamNotesPnl.setOpaque(false);

		// The lambda implements SelectionPrintSource's only abstract method, getPrintPrefPnl, so
		// the banner's mode, item list and close action all read from this panel.
		selectionPrintPnl = new SelectionPrintPnl(() -> this);
		// Row 0 spans both columns and, with weightx 1.0 and horizontal fill, stretches across the
		// panel width.
		GridBagHelper.addComponent(this, gbl, selectionPrintPnl, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);

		// Rows are numbered in blocks (10–16 team, 20–26 roles, then 28 and 30); GridBagLayout
		// gives rows without components no height, so the gaps cost no space and rows can be
		// inserted between blocks without renumbering.
		GridBagHelper.addComponent(this, gbl, printTeamCbx, 0, 10, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
		// Sub-options are indented 15 pixels on the left under their column checkbox.
		GridBagHelper.addComponent(this, gbl, printTeamFolder, 0, 11, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printTeamPrefixes, 0, 12, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printTeamContact1, 0, 13, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printTeamContact2, 0, 14, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		// Top inset 15 separates the notes heading from the option checkboxes above it.
		GridBagHelper.addComponent(this, gbl, notesTeamLbl, 0, 15, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(15, 15, 5, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printTeamNotesPnl, 0, 16, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 10, 5, 0), GridBagConstraints.NORTHWEST);

		// Top inset 20 separates the roles block from the team notes above.
		GridBagHelper.addComponent(this, gbl, printRolesCbx, 0, 20, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(20, 0, 5, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printRolesFolder, 0, 21, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printRolesPrefixes, 0, 22, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printRolesContact1, 0, 23, 1, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printRolesContact2, 0, 24, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, notesRolesLbl, 0, 25, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(15, 15, 5, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, printRolesNotesPnl, 0, 26, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(0, 15, 5, 0), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, gbl, printSensitiveContacts, 0, 28, 2, 1, 0.0, 0.0, GridBagConstraints.BOTH,
				new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);

		// Weighty 1.0 gives the page panel all extra vertical space; with fill NONE and anchor
		// SOUTHWEST it sits at the bottom-left of that space.
		GridBagHelper.addComponent(this, gbl, pagePnl, 0, 30, 2, 1, 1.0, 1.0, GridBagConstraints.NONE,
				new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
	}

	@Override
	protected void bindControls() {
		super.bindControls();

		// Turning the team column on or off is delegated to PrintPrefsActions.setColumnPrinted
		// with this panel, instead of editing a copy here.
		printTeamCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// ignoreChanges is true for the whole of updateControls, and any action event
				// arriving in that window is dropped.
				if (ignoreChanges)
					return;
				// Without write access to these prefs for the document, the click is dropped and
				// the preferences keep their state.
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				PrintPrefsActions.setColumnPrinted(CrewListInfoPnl.this, printPrefs,
						ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()), printTeamCbx.isSelected());
			}
		});

		printTeamContact1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				// Edits a deep copy, so the current prefs object stays untouched until
				// applyPrefsChange receives the whole new version.
				FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(getCrewListPrefs());
				// Checked adds the team column object to printContact1. Unchecked removes it
				// through CollectionUtils2.removeById, using the column's getId().
				if (printTeamContact1.isSelected()) {
					prefs_dup.printContact1.add(ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()));
				} else {
					CollectionUtils2.removeById(prefs_dup.printContact1, ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()).getId());
				}
				// The edited copy reaches the document only through this call; leaving it out
				// would make the click change nothing.
				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		// Same copy-edit-apply pattern as printTeamContact1, applied to printContact2.
		printTeamContact2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(getCrewListPrefs());
				if (printTeamContact2.isSelected()) {
					prefs_dup.printContact2.add(ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()));
				} else {
					CollectionUtils2.removeById(prefs_dup.printContact2, ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()).getId());
				}
				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		// Same copy-edit-apply pattern, applied to printFolders.
		printTeamFolder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(getCrewListPrefs());
				if (printTeamFolder.isSelected()) {
					prefs_dup.printFolders.add(ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()));
				} else {
					CollectionUtils2.removeById(prefs_dup.printFolders, ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()).getId());
				}
				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		// Same copy-edit-apply pattern, applied to printPrefixes.
		printTeamPrefixes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(getCrewListPrefs());
				if (printTeamPrefixes.isSelected()) {
					prefs_dup.printPrefixes.add(ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()));
				} else {
					CollectionUtils2.removeById(prefs_dup.printPrefixes, ColumnActions.getTeamColumn((FuzDocument) mDoc.getDocument()).getId());
				}
				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		// Roles counterpart of printTeamCbx, using ColumnActions.getRolesColumn.
		printRolesCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				PrintPrefsActions.setColumnPrinted(CrewListInfoPnl.this, printPrefs,
						ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()), printRolesCbx.isSelected());
			}
		});

		// The roles listeners mirror the team ones, with the roles column in place of the team
		// column in each list.
		printRolesContact1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(getCrewListPrefs());
				if (printRolesContact1.isSelected()) {
					prefs_dup.printContact1.add(ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()));
				} else {
					CollectionUtils2.removeById(prefs_dup.printContact1, ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()).getId());
				}
				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		printRolesContact2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(getCrewListPrefs());
				if (printRolesContact2.isSelected()) {
					prefs_dup.printContact2.add(ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()));
				} else {
					CollectionUtils2.removeById(prefs_dup.printContact2, ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()).getId());
				}
				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		printRolesFolder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(getCrewListPrefs());
				if (printRolesFolder.isSelected()) {
					prefs_dup.printFolders.add(ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()));
				} else {
					CollectionUtils2.removeById(prefs_dup.printFolders, ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()).getId());
				}
				applyPrefsChange(mDoc, prefs_dup);
			}
		});

		printRolesPrefixes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreChanges)
					return;
				if (!getCrewListPrefs().canWriteDoc((SerializableData) mDoc))
					return;
				FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(getCrewListPrefs());
				if (printRolesPrefixes.isSelected()) {
					prefs_dup.printPrefixes.add(ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()));
				} else {
					CollectionUtils2.removeById(prefs_dup.printPrefixes, ColumnActions.getRolesColumn((FuzDocument) mDoc.getDocument()).getId());
				}
				applyPrefsChange(mDoc, prefs_dup);
			}
		});

	}

	/**
	 * Casts the inherited printPrefs, so it throws ClassCastException if this panel was given
	 * preferences of another type.
	 */
	public CrewListPrintPrefs getCrewListPrefs() {
		return (CrewListPrintPrefs) printPrefs;
	}

	@Override
	public void applyLabels() {
		super.applyLabels();
		// Both columns are looked up fresh from the current document each time labels are applied.
		CategoryColumn teamCol = ColumnActions.getTeamColumn((FuzDocument) getDoc().getDocument());
		CategoryColumn rolesCol = ColumnActions.getRolesColumn((FuzDocument) getDoc().getDocument());
		// Column checkboxes show the column's own name as is, while the contact checkboxes
		// translate the column's i18n keys.
		printRolesCbx.setText(rolesCol.getName());
		printRolesContact1.setText(Translator.translate(rolesCol.i18nStringContact1));
		printRolesContact2.setText(Translator.translate(rolesCol.i18nStringContact2));

		printTeamCbx.setText(teamCol.getName());
		printTeamContact1.setText(Translator.translate(teamCol.i18nStringContact1));
		printTeamContact2.setText(Translator.translate(teamCol.i18nStringContact2));
	}

	@Override
	public void updateControls() {
		super.updateControls();
		// Captured by the notes checkbox listeners built below, so each of them deep-copies the
		// prefs as they were at this refresh.
		final FilmObjectInfoPrintPrefs prefs = getCrewListPrefs();
		final CategoryColumn teamCol = ColumnActions.getTeamColumn((FuzDocument) getDoc().getDocument());
        final CategoryColumn rolesCol = ColumnActions.getRolesColumn((FuzDocument) getDoc().getDocument());
		// This single write check gates every enabled state set below.
		boolean enabled = prefs.canWriteDoc((SerializableData) mDoc);
		try {
			// Set inside the try so the finally block clears it even if a lookup or rebuild
			// throws.
			ignoreChanges = true;

			printTeamCbx.setSelected(prefs.printedColumns.contains(teamCol));
            // Each team sub-control is enabled only when the prefs are writable and the team
            // column is printed. Example: with writable prefs but the team column absent from
            // printedColumns, printTeamCbx is unchecked and the six controls set here are
            // disabled. Their checked states still mirror the prefs.
            notesTeamLbl.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamContact1.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamContact2.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamFolder.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamPrefixes.setEnabled(enabled && printTeamCbx.isSelected());
			// The notes panel's enabled state must be set before the loop below, which copies it
			// onto each new notes checkbox.
			printTeamNotesPnl.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamContact1.setSelected(prefs.printContact1.contains(teamCol));
			printTeamContact2.setSelected(prefs.printContact2.contains(teamCol));
			printTeamFolder.setSelected(prefs.printFolders.contains(teamCol));
			printTeamPrefixes.setSelected(prefs.printPrefixes.contains(teamCol));

			// Rebuilt from scratch on every refresh. The old checkboxes and their listeners are
			// dropped, and one checkbox is made for each notes column that
			// RightsCtrl.readableItemsList returns for this document.
			printTeamNotesPnl.removeAll();
			for (final CategoryTextColumn nc : RightsCtrl.readableItemsList(teamCol.notesColumns, (SerializableData<FuzDocument>) mDoc)) {
				final SmallCheckBox cbx = new SmallCheckBox(nc.getTitle());
				cbx.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (ignoreChanges)
							return;
						FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(prefs);
						// Checked adds the notes column to printedNotesColumns. Unchecked removes
						// it through removeById keyed on nc.getKey(), not getId(). There is no
						// write check here; the checkbox is enabled only under the write
						// condition.
						if (cbx.isSelected())
							prefs_dup.printedNotesColumns.add(nc);
						else
							CollectionUtils2.removeById(prefs_dup.printedNotesColumns, nc.getKey());
						applyPrefsChange(mDoc, prefs_dup);
					}
				});
				// Checked when the notes column is already in printedNotesColumns, the one list
				// shared by team and roles notes.
				cbx.setSelected(prefs.printedNotesColumns.contains(nc));
				printTeamNotesPnl.add(cbx);
				// Example: with writable prefs but the team column not printed, the panel is
				// disabled, so every new checkbox is disabled too.
				cbx.setEnabled(enabled && printTeamNotesPnl.isEnabled());
			}

			// The roles block repeats the team logic with rolesCol and the roles controls.
			printRolesCbx.setSelected(prefs.printedColumns.contains(rolesCol));
            notesRolesLbl.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesContact1.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesContact2.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesFolder.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesPrefixes.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesNotesPnl.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesContact1.setSelected(prefs.printContact1.contains(rolesCol));
			printRolesContact2.setSelected(prefs.printContact2.contains(rolesCol));
			printRolesFolder.setSelected(prefs.printFolders.contains(rolesCol));
			printRolesPrefixes.setSelected(prefs.printPrefixes.contains(rolesCol));

			// Roles notes checkboxes add to and remove from the same printedNotesColumns list as
			// the team notes checkboxes.
			printRolesNotesPnl.removeAll();
			for (final CategoryTextColumn nc : RightsCtrl.readableItemsList(rolesCol.notesColumns, (SerializableData<FuzDocument>) mDoc)) {
				final SmallCheckBox cbx = new SmallCheckBox(nc.getTitle());
				cbx.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (ignoreChanges)
							return;
						FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(prefs);
						if (cbx.isSelected())
							prefs_dup.printedNotesColumns.add(nc);
						else
							CollectionUtils2.removeById(prefs_dup.printedNotesColumns, nc.getKey());
						applyPrefsChange(mDoc, prefs_dup);
					}
				});
				cbx.setSelected(prefs.printedNotesColumns.contains(nc));
				printRolesNotesPnl.add(cbx);
				cbx.setEnabled(enabled && printRolesNotesPnl.isEnabled());
			}

			// The banner refreshes while ignoreChanges is still true.
			selectionPrintPnl.refresh();
		} finally {
			ignoreChanges = false;
		}
	}

	/**
	 * Returns the same object as getCrewListPrefs, typed as the base PrintPrefs.
	 */
	@Override
	public PrintPrefs getPrintPrefs2() {
		return getCrewListPrefs();
	}
}
