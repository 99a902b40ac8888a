/*
 * A toggle button for one document window that shows and switches the boneyard of that window's
 * document. A click passes the button's new selected state to the board actions, while setChecked
 * lets outside code sync the button without firing that action. The label is rebuilt on every
 * getText call by adding the number of scenes in the cached middle board's boneyard. The button is
 * also a drop target, and it keeps the latest drop feedback value. Its size is locked to its
 * preferred size.
 */
package com.telmelia.gui.board5;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.resources.Resources;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ToggleUI;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.dnd.feedback.DropFeedback;
import com.selrenix.tools.dnd.feedback.DropFeedbackListener;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

public class BoneyardButton extends JToggleButton implements DropFeedbackListener<DropFeedback>, DataView {

	public static final int MIN_WIDTH = 140;

	private ManagedDoc<FuzDocument> managedDoc;

	boolean pendingState = false;
	private double dropValue = 0;
	private boolean showCount = true;

	private DocumentWindow window;

	/**
	 * Construct the object.
	 *
	 * @param window the window whose document this toggle button controls.
	 */
	public BoneyardButton(DocumentWindow window) {
		managedDoc = window.getManagedDoc();
		this.window = window;
		initUI();
		initActionListener();
		initDropTarget();
	}

	private void initUI() {
		setUI(new ToggleUI());
		setCountVisible(true);
		setIcon(Resources.ICON);
		setBoneyardText();
	}

	private void initActionListener() {
		// this is called when someone clicks the boneyard button
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// By the time actionPerformed runs, the toggle has already flipped, so isSelected
				// gives the state the user just chose.
				BoardActions2.toggleBoneyard(managedDoc, isSelected());
			}
		});
	}

	private void initDropTarget() {
		BoardDropListener dropListener = new BoardDropListener(managedDoc, this);
		new DropTarget(this, dropListener);
	}

	@Override
	public boolean isChecked() {
		return isSelected();
	}

	@Override
	public void setChecked(boolean value) {
		// Calling setSelected from code fires no ActionEvent, so syncing here never calls
		// toggleBoneyard again.
		if (isSelected() != value) {
			setSelected(value);
		}
	}

	public DocumentWindow getWindow() {
		return window;
	}

	@Override
	public Dimension getPreferredSize() {
		// The width is at least MIN_WIDTH: a natural width of 100 becomes 140, and 180 stays 180.
		// The height is left as it is.
		return new Dimension(Integer.max(super.getPreferredSize().width, MIN_WIDTH),
				super.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize() {
		// The minimum and maximum both equal the preferred size, so layouts can't stretch or
		// shrink the button.
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	@Override
	public void onDropUpdate(DropFeedback drop) {
		dropValue = drop.value;
		repaint();
	}

	@Override
	public void onDropReset(DropFeedback drop) {
		dropValue = 0;
		repaint();
	}

	public void setCountVisible(boolean value) {
		showCount = value;
	}

	@Override
	public String getText() {
		// With 3 boneyard scenes the label reads "Boneyard (3)". With none, or when the middle
		// board is not a NormalBoard, it is just the plain label.
		if (showCount) {
			int count = 0;
			FuzWindowPrefs prefs = DocumentPrefsHelper.getPrefs(managedDoc);
			if (prefs.cachedMiddleBoard instanceof NormalBoard) {
				NormalBoard board = (NormalBoard) prefs.cachedMiddleBoard;
				count = board.boneyard.cachedScenesList.size();
				if (count > 0) {
					return super.getText() + " (" + count + ")";
				}
			}
		}
		return super.getText();
	}

	public void setBoneyardText() {
		setText(Localizer.text("Boneyard"));
	}

}
