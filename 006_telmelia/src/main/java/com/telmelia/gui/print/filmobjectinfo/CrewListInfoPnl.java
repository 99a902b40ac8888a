/*
 * Shows and edits the print options for a crew list, with one block of checkboxes for the team
 * category column and one for the role category column. createComponents lays the widgets out on
 * the inherited grid-bag layout, addListeners writes each user click back into the print
 * preferences, and updateLabels and updateControls read the document's team and role columns to
 * set texts, selection and enablement. Most handlers copy the current prefs, change one collection
 * and hand the copy to savePrefs. The handlers return early while the inherited updating flag is
 * set, which updateControls does while it rebuilds the controls.
 */
package com.telmelia.gui.print.filmobjectinfo;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.CrewListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.serialization.CollectionUtil;
import com.selrenix.serialization.PrefsCloner;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.components.GridPanel;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Works on the inherited printPrefs, which getCrewPrefs casts to CrewListPrintPrefs.
 */
public class CrewListInfoPnl extends PrintPrefPnl<FilmObjectInfoPrintPrefs>
{
	/**
	 * Created in createComponents rather than here; it takes a supplier that returns this panel.
	 */
	public CategoryPrintPanel selectionPrintPnl;
	/**
	 * Its text is the team column's name, set in updateLabels; its state tells whether the team
	 * column is in printedColumns.
	 */
	public SmallCheckBox printTeamCbx = new SmallCheckBox();
	@LabelKey("Ordner")
	public SmallCheckBox printTeamFolder = new SmallCheckBox();
	@LabelKey("Kuerzel")
	public SmallCheckBox printTeamPrefixes = new SmallCheckBox();
	/**
	 * Contact checkboxes get no LabelKey; updateLabels sets their text from the column's
	 * translated contact strings.
	 */
	public SmallCheckBox printTeamContact1 = new SmallCheckBox();
	public SmallCheckBox printTeamContact2 = new SmallCheckBox();
	@LabelKey2("Notizen")
	public SmallLabel notesTeamLbl = new SmallLabel();
	/**
	 * One column with any number of rows, so the note checkboxes that updateControls adds stack
	 * vertically.
	 */
	public JPanel printTeamNotesPnl = new GridPanel(new GridLayout(0, 1, 0, 0));

	/**
	 * Mirrors the team block for the role column; it uses the same prefs collections, keyed by the
	 * role column instead.
	 */
	public SmallCheckBox printRolesCbx = new SmallCheckBox();
	@LabelKey("Ordner")
	public SmallCheckBox printRolesFolder = new SmallCheckBox();
	@LabelKey("Kuerzel")
	public SmallCheckBox printRolesPrefixes = new SmallCheckBox();
	public SmallCheckBox printRolesContact1 = new SmallCheckBox();
	public SmallCheckBox printRolesContact2 = new SmallCheckBox();
	@LabelKey2("Notizen")
	public SmallLabel notesRolesLbl = new SmallLabel();
	public JPanel printRolesNotesPnl = new GridPanel(new GridLayout(0, 1, 0, 0));

	/**
	 * No listener is added to this checkbox in this class.
	 */
	@LabelKey("SensibleKontaktdatenAnzeigen")	
	@GuiLink("printSensitiveContacts")
	public SmallCheckBox printSensitiveContacts = new SmallCheckBox();

	public CrewListInfoPnl(PrintOptionsPanel optionsPanel)
	{
		super(optionsPanel);
		// init is inherited; createComponents, addListeners, updateLabels and updateControls are
		// the overrides this panel supplies.
		init();
	}

	@Override
	protected void createComponents()
	{
		super.createComponents();
		// Non-opaque, so the notes panels show the parent's background behind their checkboxes.
		printRolesNotesPnl.setOpaque(false);
		printTeamNotesPnl.setOpaque(false);
		selectionPrintPnl = new CategoryPrintPanel(() -> this);
		// Row 0 spans both columns and takes all extra width (weightx 1) but no extra height.
		LayoutUtil.add(this, layout, selectionPrintPnl, 0, 0, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);
		// Rows are grouped as 10 to 16 for team, 20 to 26 for roles, 28 and 30; grid-bag rows with
		// no component get no height, so the gaps only leave room to insert rows later.
		LayoutUtil.add(this, layout, printTeamCbx, 0, 10, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
			// The 15-pixel left inset indents the options beneath their column checkbox.
			LayoutUtil.add(this, layout, printTeamFolder, 0, 11, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printTeamPrefixes, 0, 12, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printTeamContact1, 0, 13, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printTeamContact2, 0, 14, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, notesTeamLbl, 0, 15, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(15, 15, 5, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printTeamNotesPnl, 0, 16, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 10, 5, 0), GridBagConstraints.NORTHWEST);
			
		LayoutUtil.add(this, layout, printRolesCbx, 0, 20, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(20, 0, 5, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printRolesFolder, 0, 21, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printRolesPrefixes, 0, 22, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printRolesContact1, 0, 23, 1, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printRolesContact2, 0, 24, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, notesRolesLbl, 0, 25, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(15, 15, 5, 0), GridBagConstraints.NORTHWEST);
			LayoutUtil.add(this, layout, printRolesNotesPnl, 0, 26, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(0, 15, 5, 0), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, printSensitiveContacts, 0, 28, 2, 1, 0d, 0d, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);
			
		// The page panel is the only component with weighty 1, so it takes the spare height and,
		// anchored SOUTHWEST with no fill, sits at the bottom left.
		LayoutUtil.add(this, layout, pagePnl, 0, 30, 2, 1, 1d, 1d, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
	}
	
	@Override
	protected void addListeners()
	{
		super.addListeners();
		// Toggles whether the team column is printed at all; unlike the option handlers, it passes
		// the inherited printPrefs to PrintPrefsActions.applyColumnSelection instead of copying
		// and saving them here.
		printTeamCbx.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Both guards run first: nothing changes during a control sync or when the current
				// user may not edit these prefs.
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				PrintPrefsActions.applyColumnSelection(CrewListInfoPnl.this, printPrefs, ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()), printTeamCbx.isSelected());
			}
		});
		// Contact handlers add the column object when checked and remove it by id when unchecked,
		// so removal matches on getId rather than on object equality.
		printTeamContact1.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				// The local printPrefs shadows the field; the copy is changed and saved, and the
				// field is left untouched.
				FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(getCrewPrefs());
				if (printTeamContact1.isSelected()) printPrefs.printContact1.add(ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()));
				else CollectionUtil.remove(printPrefs.printContact1, ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()).getId());
				savePrefs(docHolder, printPrefs);
			}
		});
		printTeamContact2.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(getCrewPrefs());
				if (printTeamContact2.isSelected()) printPrefs.printContact2.add(ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()));
				else CollectionUtil.remove(printPrefs.printContact2, ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()).getId());
				savePrefs(docHolder, printPrefs);
			}
		});
		// Same copy, edit and save steps as the contact handlers, applied to printFolders.
		printTeamFolder.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(getCrewPrefs());
				if (printTeamFolder.isSelected()) printPrefs.printFolders.add(ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()));
				else CollectionUtil.remove(printPrefs.printFolders, ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()).getId());
				savePrefs(docHolder, printPrefs);
			}
		});
		// Same steps applied to printPrefixes.
		printTeamPrefixes.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(getCrewPrefs());
				if (printTeamPrefixes.isSelected()) printPrefs.printPrefixes.add(ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()));
				else CollectionUtil.remove(printPrefs.printPrefixes, ColumnOperations.getTeamColumn((FuzDocument) docHolder.getDoc()).getId());
				savePrefs(docHolder, printPrefs);
			}
		});
		
		// Role counterpart of the team column toggle.
		printRolesCbx.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				PrintPrefsActions.applyColumnSelection(CrewListInfoPnl.this, printPrefs, ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()), printRolesCbx.isSelected());
			}
		});
		// The role handlers use the same printContact1, printContact2, printFolders and
		// printPrefixes collections as the team handlers; only the column added or removed
		// differs.
		printRolesContact1.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(getCrewPrefs());
				if (printRolesContact1.isSelected()) printPrefs.printContact1.add(ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()));
				else CollectionUtil.remove(printPrefs.printContact1, ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()).getId());
				savePrefs(docHolder, printPrefs);
			}
		});
		printRolesContact2.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(getCrewPrefs());
				if (printRolesContact2.isSelected()) printPrefs.printContact2.add(ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()));
				else CollectionUtil.remove(printPrefs.printContact2, ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()).getId());
				savePrefs(docHolder, printPrefs);
			}
		});
		printRolesFolder.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(getCrewPrefs());
				if (printRolesFolder.isSelected()) printPrefs.printFolders.add(ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()));
				else CollectionUtil.remove(printPrefs.printFolders, ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()).getId());
				savePrefs(docHolder, printPrefs);
			}
		});
		printRolesPrefixes.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (updating) return;
				if (!getCrewPrefs().itemEditableForCurrentUser(docHolder)) return;
				FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(getCrewPrefs());
				if (printRolesPrefixes.isSelected()) printPrefs.printPrefixes.add(ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()));
				else CollectionUtil.remove(printPrefs.printPrefixes, ColumnOperations.getRoleColumn((FuzDocument) docHolder.getDoc()).getId());
				savePrefs(docHolder, printPrefs);
			}
		});
	}

	/**
	 * Throws ClassCastException if the inherited prefs are not a CrewListPrintPrefs.
	 */
	@Override
	public CrewListPrintPrefs getCrewPrefs()
	{
		// Returns the same object as printPrefs, so callers see any later reassignment of that
		// field.
		return (CrewListPrintPrefs)printPrefs;
	}

	/**
	 * Labels follow the document's own column configuration, so they change when the columns are
	 * renamed.
	 */
	@Override
	public void updateLabels()
	{
		super.updateLabels();
		// Looks the columns up again on each call instead of caching them.
		CategoryColumn teamColumn = ColumnOperations.getTeamColumn((FuzDocument) getDocHolder().getDoc());
		CategoryColumn roleColumn = ColumnOperations.getRoleColumn((FuzDocument) getDocHolder().getDoc());
		printRolesCbx.setText(roleColumn.getName());
		printRolesContact1.setText(Localizer.translate(roleColumn.i18nStringContact1));
		printRolesContact2.setText(Localizer.translate(roleColumn.i18nStringContact2));
		printTeamCbx.setText(teamColumn.getName());
		printTeamContact1.setText(Localizer.translate(teamColumn.i18nStringContact1));
		printTeamContact2.setText(Localizer.translate(teamColumn.i18nStringContact2));
	}

	/**
	 * Rebuilds both blocks from the current prefs: selection from the prefs collections,
	 * enablement from edit rights combined with the parent checkbox.
	 */
	@Override
	public void updateControls()
	{
		super.updateControls();
		// Captured once; the note checkbox handlers below keep this reference and copy it when
		// clicked, not whatever getCrewPrefs returns at click time.
		final FilmObjectInfoPrintPrefs currentPrefs = getCrewPrefs();
		CategoryColumn teamColumn = ColumnOperations.getTeamColumn((FuzDocument) getDocHolder().getDoc());
		CategoryColumn roleColumn = ColumnOperations.getRoleColumn((FuzDocument) getDocHolder().getDoc());
		// Example: if the user may edit and the team column is printed, the team options are
		// enabled; if either is false, all of them are disabled.
		boolean enabled = currentPrefs.itemEditableForCurrentUser(docHolder);
		try
		{
			// listeners ignore the selection changes made while syncing the controls
			updating = true;			
			// The parent checkbox is selected before the enable lines below read its state through
			// isSelected.
			printTeamCbx.setSelected(currentPrefs.printedColumns.contains(teamColumn));
			notesTeamLbl.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamContact1.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamContact2.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamFolder.setEnabled(enabled && printTeamCbx.isSelected());
			printTeamPrefixes.setEnabled(enabled && printTeamCbx.isSelected());
			// The panel's enabled state is set before the loop because each new note checkbox
			// copies it via isEnabled.
			printTeamNotesPnl.setEnabled(enabled && printTeamCbx.isSelected());

			// Selection is restored even when a box is disabled, so the saved choice stays
			// visible.
			printTeamContact1.setSelected(currentPrefs.printContact1.contains(teamColumn));
			printTeamContact2.setSelected(currentPrefs.printContact2.contains(teamColumn));
			printTeamFolder.setSelected(currentPrefs.printFolders.contains(teamColumn));
			printTeamPrefixes.setSelected(currentPrefs.printPrefixes.contains(teamColumn));
			// The note checkboxes are recreated on each sync; the old boxes and their listeners
			// leave with removeAll.
			printTeamNotesPnl.removeAll();
			// Offers only the notes columns that DocumentRights reports as accessible for this
			// document; with none, the panel stays empty under its label.
			for (final CategoryTextColumn teamNote : DocumentRights.getAccessibleColumns(teamColumn.notesColumns, (DocumentData) docHolder))
			{
				final SmallCheckBox teamNoteBox = new SmallCheckBox(teamNote.getName());
				teamNoteBox.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Checks only the updating flag, not edit rights; the box is enabled only
						// when the user may edit and the team column is printed.
						if (updating) return;
						FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(currentPrefs);
						// Shares one printedNotesColumns collection with the role notes, added by
						// object and removed by id.
						if (teamNoteBox.isSelected()) printPrefs.printedNotesColumns.add(teamNote);
						else CollectionUtil.remove(printPrefs.printedNotesColumns, teamNote.getId());
						savePrefs(docHolder, printPrefs);
					}
				});
				teamNoteBox.setSelected(currentPrefs.printedNotesColumns.contains(teamNote));
				printTeamNotesPnl.add(teamNoteBox);
				// Enabled after being added, using the panel state set earlier in this method.
				teamNoteBox.setEnabled(enabled && printTeamNotesPnl.isEnabled());
			}

			// Role block, same order: parent selection first, then enablement, selections and
			// rebuilt notes.
			printRolesCbx.setSelected(currentPrefs.printedColumns.contains(roleColumn));
			notesRolesLbl.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesContact1.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesContact2.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesFolder.setEnabled(enabled && printRolesCbx.isSelected());
			printRolesPrefixes.setEnabled(enabled && printRolesCbx.isSelected());
			// Set before the loop because each role note checkbox reads it through isEnabled.
			printRolesNotesPnl.setEnabled(enabled && printRolesCbx.isSelected());

			printRolesContact1.setSelected(currentPrefs.printContact1.contains(roleColumn));
			printRolesContact2.setSelected(currentPrefs.printContact2.contains(roleColumn));
			printRolesFolder.setSelected(currentPrefs.printFolders.contains(roleColumn));
			printRolesPrefixes.setSelected(currentPrefs.printPrefixes.contains(roleColumn));
			printRolesNotesPnl.removeAll();
			for (final CategoryTextColumn roleNote : DocumentRights.getAccessibleColumns(roleColumn.notesColumns, (DocumentData) docHolder))
			{
				final SmallCheckBox roleNoteBox = new SmallCheckBox(roleNote.getName());
				roleNoteBox.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Like the team note handler, it copies the prefs captured at sync time
						// and skips the edit-rights check.
						if (updating) return;
						FilmObjectInfoPrintPrefs printPrefs = PrefsCloner.copy(currentPrefs);
						if (roleNoteBox.isSelected()) printPrefs.printedNotesColumns.add(roleNote);
						else CollectionUtil.remove(printPrefs.printedNotesColumns, roleNote.getId());
						savePrefs(docHolder, printPrefs);
					}
				});
				roleNoteBox.setSelected(currentPrefs.printedNotesColumns.contains(roleNote));				
				printRolesNotesPnl.add(roleNoteBox);
				roleNoteBox.setEnabled(enabled && printRolesNotesPnl.isEnabled());
			}
			// Refreshed while updating is still true, so handlers in this class skip any events it
			// causes.
			selectionPrintPnl.refresh();
		}
		finally
		{
			// Runs in finally so an exception in the sync cannot leave every handler ignoring
			// clicks.
			updating = false;
		}
	}
}
