/*
 * Shows one toggle button per tag column from the document preferences, marking which tags the
 * settings' current scene carries. rebuildButtons reuses the existing buttons, adds or drops
 * buttons at the end to match the column count, and then refreshes each one's column, selection
 * and enabled state. A click adds the button's tag to the scene or removes it through TagActions.
 * Document change events trigger a rebuild only while the panel is showing.
 */
package com.telmelia.gui.inspector;

import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.RightsHelper;
import com.telmelia.actions.TagActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.buttons.TagToggleButton;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.LookAndFeelTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class TagFilterPanel extends JPanel implements DocChangeListener, DataView {
	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument doc;

	private GridBagLayout layout;
	/**
	 * Buttons are kept in display order, and each one's index equals its grid column.
	 */
	private List<TagToggleButton> buttons = new ArrayList<TagToggleButton>();
	private com.telmelia.gui.inspector.ColumnSettings settings;

	public TagFilterPanel(ManagedDoc<FuzDocument> managedDoc, com.telmelia.gui.inspector.ColumnSettings settings) {
		this.managedDoc = managedDoc;
		this.doc = this.managedDoc.getDoc();
		this.settings = settings;
		this.initLayout();
		this.registerDocListener();
		this.reset();
	}
	public void reset() {
	}
	private void initLayout() {
		this.setOpaque(false);
		this.layout = new GridBagLayout();
		this.setLayout(layout);
	}
	private void registerDocListener() {
		this.managedDoc.addListener(this);
	}
	public void rebuildButtons() {
		final Scene scene = settings.getScene();
		DocumentPrefsHelper.prepare(this.managedDoc);
		final List list = DocumentPrefsHelper.getTagColumns(this.doc);
		while (this.buttons.size() < list.size()) {
			final TagToggleButton button = new TagToggleButton();
			if (LookAndFeelTools.isBasicLook()) {
				button.setUI(new BasicToggleButtonUI());
			}
			button.initialize();
			// The new button goes in grid column equal to the current count, in row 0, so columns
			// stay contiguous from 0.
			GridBagHelper.place(this, this.layout, button, this.buttons.size(), 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.EAST);
			this.buttons.add(button);
			// toggles the button's tag on the current scene
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// Clicks are ignored when the current user may not edit this tag column.
					if (!button.getColumn().itemEditableForCurrentUser(doc)) {
						return;
					}
					// The scene is read when the click happens, not when the button was created.
					final List<Scene> selected = Arrays.asList(new Scene[] { settings.getScene() });
					// The result flips membership: if the scene already has the tag, it is
					// removed; if not, it is added.
					if (settings.getScene().tags.contains(button.getColumn())) {
						TagActions.removeTag(managedDoc, selected, button.getColumn());
					} else {
						TagActions.addTag(managedDoc, selected, button.getColumn());
					}
				}
			});
		}
		// Buttons are removed from the end, so the grid columns of the remaining buttons stay 0 to
		// n-1.
		while (this.buttons.size() > list.size()) {
			final TagToggleButton svbutton = this.buttons.get(this.buttons.size() - 1);
			this.remove(svbutton);
			this.buttons.remove(this.buttons.size() - 1);
		}
		for (int i = 0; i < list.size(); i++) {
			// Columns are assigned by position, so a button's column can change from one rebuild
			// to the next.
			this.buttons.get(i).setColumn((TagColumn) list.get(i));
			this.buttons.get(i).setSelected(scene.tags.contains(list.get(i)));
			this.buttons.get(i).setEnabled(RightsHelper.canEdit(doc, (Protectable) list.get(i)));
			final GridBagConstraints constraints = this.layout.getConstraints(this.buttons.get(i));
			// Puts a one-pixel gap between neighbouring buttons and none before the first.
			constraints.insets.left = i == 0 ? 0 : 1;
			this.layout.setConstraints(this.buttons.get(i), constraints);
		}
	}
	@Override
	public void docChanged(final DocChangeEvent e) {
		// A hidden panel keeps its old buttons until a change arrives while it is showing or
		// rebuildButtons is called directly.
		if (this.isShowing()) {
			this.rebuildButtons();
		}
	}
	public ManagedDoc<FuzDocument> getManagedDoc() {
		return this.managedDoc;
	}
}
