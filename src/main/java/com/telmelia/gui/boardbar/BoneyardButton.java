/*
 * Toggle button that shows or hides the boneyard, whose selected state also serves as the drop
 * highlight. A click passes the new selected state to FuzWindowController.setBoneyardVisible,
 * while a BoneyardDropListener selects the button during an acceptable drag. The text is the
 * translated label, followed by the scene count in brackets when the middle board is a NormalBoard
 * whose boneyard holds scenes. Animator callbacks store the progress and repaint.
 */
package com.telmelia.gui.boardbar;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.SafariBookmarkButtonUI;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.animation.AnimationListener;
import com.selrenix.tools.gui.animation.Animator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * A toggle button that shows or hides the boneyard.
 */
public class BoneyardButton extends JToggleButton 
		implements DataView, AnimationListener<Animator> {
	/**
	 * Floor for the preferred width; minimum and maximum both equal the preferred size, so layouts
	 * keep the button fixed.
	 */
	public static final int MIN_WIDTH = 120;
	

	/** The document this button belongs to. */
	private ManagedDoc<FuzDocument> doc;

	// state variables of the button
	boolean hovered = false;
	/**
	 * Latest animator progress, set back to 0 when the animation stops.
	 */
	private double progress = .0d;
	/**
	 * When false, getText returns only the label without the scene count.
	 */
	private boolean showNumber = true;
	private FuzWindow window;

	public BoneyardButton(FuzWindow fuzWindow) {
		this.doc = fuzWindow.getManagedDoc();
		this.window = fuzWindow;
		
		setupButton();
		addClickListener();
		installDropTarget();
	}

	private void setupButton() {
		setUI(new SafariBookmarkButtonUI());
		
		setShowNumber(true);
		setIcon(ResourceIcons.BONEYARD_ICON);

		updateLabel();
	}

	private void addClickListener() {
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Read after the toggle has flipped, so it passes the new state.
				FuzWindowController.setBoneyardVisible(doc, isSelected());
			}
		});
	}

	private void installDropTarget() {
		BoneyardDropListener dtlistener = new BoneyardDropListener(doc, this);
		new DropTarget(this, dtlistener);
	}

	public boolean isActive() {
		return isSelected();
	}

	/**
	 * The drop highlight uses the selected state; setSelected does not fire an action event, so
	 * highlighting does not itself call setBoneyardVisible.
	 */
	public void setHighlighted(boolean highlightForDrop) {
		if (isSelected() != highlightForDrop) {
			setSelected(highlightForDrop);
		}
	}

	public FuzWindow getWindow() {
		return window;
	}

	@Override
	public Dimension getPreferredSize() {
		// A natural width of 90 becomes 120; 150 stays 150.
		return new Dimension(Integer.max(super.getPreferredSize().width, MIN_WIDTH),
				super.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize() {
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
	public void onAnimationStep(Animator animator) {
		progress = animator.progress;
		repaint();
	}

	@Override
	public void onAnimationStop(Animator animator) {
		progress = .0d;
		repaint();
	}

	public void setShowNumber(boolean showNumber) {
		this.showNumber = showNumber;
	}

	@Override
	public String getText() {
		// Worked out on every call so the count follows the middle board without setText: three
		// scenes give the label followed by " (3)"; zero scenes or a board that is not a
		// NormalBoard give the plain label.
		if(showNumber) {
			FuzWindowPrefs prefs = MainTablePrefs.getFuzWindowPrefs(doc);
			if(prefs.cachedMiddleBoard instanceof NormalBoard) {
				int number = ((NormalBoard) prefs.cachedMiddleBoard)
								.boneyard.cachedScenesList.size();
				if(number > 0) {
					return super.getText() + " ("+number+")";
				}
			}
		}

		return super.getText();
	}

	@Override
	public void updateLabel() {
		// Stores only the translated label; getText adds the count.
		setText(Translator.translate("Boneyard"));
	}
}
