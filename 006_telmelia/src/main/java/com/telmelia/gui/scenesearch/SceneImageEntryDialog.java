/*
 * A modal dialog that finds a scene in the document's scene list from a typed scene number, and
 * optionally an episode, then moves that scene into the active timed board just after the selected
 * strip. Every edit in either field reruns the lookup, which updates the info label and enables or
 * disables the move button. Enter in a field, or the move button, pastes the found scene from its
 * boneyard. The constructor sizes the dialog with pack while the long placeholder text from
 * buildLayout is still showing, and only then runs the first lookup.
 */
package com.telmelia.gui.scenesearch;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.ScrollLockBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.actions.StripPasteActions;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.SceneUtils;
import com.telmelia.actions.BoardUtils;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.board3.BoardPanel;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.swing.InfoLabel;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

public class SceneImageEntryDialog extends JDialog {

	private JLabel  episodeLabel          = new JLabel();
	private JLabel  sceneNrLabel          = new JLabel();
	private JTextField episodeField = new JTextField(4);
	private JTextField sceneNrField = new JTextField(4);
	private JPanel imagePanel = new JPanel();
	private JLabel  imageLabel         = new InfoLabel();
	private JLabel sceneInfoLabel = new InfoLabel();
	private JButton moveButton      = new JButton();
	private JButton closeButton     = new JButton();
	private GridBagLayout layout = new GridBagLayout();

	private DocumentWindow owner;
	/**
	 * Taken once from the owner window; lookup, the rights check and pasting all use this same
	 * managed document.
	 */
	private ManagedDoc<FuzDocument> doc;

	public SceneImageEntryDialog(DocumentWindow owner) {
		super(owner, true);
		this.owner = owner;
		doc = owner.getManagedDoc();
		buildLayout();
		addListeners();
		initTexts();
		pack();
		// Runs after pack, so the size fixed by setResizable(false) already allows for the
		// placeholder label text; the lookup then clears or replaces that text.
		updateSceneInfo();
		setResizable(false);
	}

	private void buildLayout() {
		setLayout(layout);

		imagePanel.setLayout(new GridLayout(2, 1, 0, 3));
		imagePanel.add(imageLabel);
		imagePanel.add(sceneInfoLabel);

		// With moveButton as the root pane's default button, Enter elsewhere in the dialog
		// triggers a move.
		getRootPane().setDefaultButton(moveButton);
		sceneInfoLabel.setText("Sz. 34 - asldfijwqeoi sdlk jfassdaf -kjwq eoi fjwdaslk qwer w sadffj qwiof jasd");

		moveButton.setDefaultCapable(true);

//////  ---- PUT ALL IN LAYOUT ---- ////////////////////

		LayoutUtil.addToLayout(this, layout, episodeLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToLayout(this, layout, sceneNrLabel, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addToLayout(this, layout, episodeField, 0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToLayout(this, layout, sceneNrField, 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addToLayout(this, layout, imagePanel, 0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addToLayout(this, layout, closeButton, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(5, 15, 15, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToLayout(this, layout, moveButton, 1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(5, 15, 15, 15), GridBagConstraints.NORTHEAST);
	}

	private void addListeners() {
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});
		moveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				moveScene();
			}
		});
		// Enter in either text field calls moveScene directly, just as the move button does.
		episodeField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				moveScene();
			}
		});
		sceneNrField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				moveScene();
			}
		});

		// Each insert or removal in either field reruns the lookup, so the label and the move
		// button's enabled state follow the typed text.
		episodeField.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent event) {
				updateSceneInfo();
			}
		});
		sceneNrField.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent event) {
				updateSceneInfo();
			}
		});
	}

	/**
	 * first try an exact match
	 * next try a beginning match
	 * last try a containment match
	 * @param doc
	 * @param episode episode to match, or null to match any episode
	 * @param sceneNr
	 * @return the matching scene, or null if none is found
	 */
	private Scene findScene(DocumentData<FuzDocument> doc, String episode, String sceneNr) {
		// A blank scene number never matches, so moveScene and updateSceneInfo do nothing or
		// disable the button. Each of the three passes returns the first scene in list order; for
		// scenes "12", "3", "123", input "2" fails the exact and prefix passes and the containment
		// pass returns "12". A non-null episode must equal the scene's episode exactly, and an
		// empty episode string counts.
		if (Strings.isNullOrEmpty(sceneNr)) return null;
		for (Scene scene : doc.getDoc().content.scenesList.scenes) {
			if (episode != null && !episode.equals(scene.getEpisode())) continue;
			if (!scene.getSceneNr().equals(sceneNr)) continue;
			return scene;
		}

		for (Scene scene : doc.getDoc().content.scenesList.scenes) {
			if (episode != null && !episode.equals(scene.getEpisode())) continue;
			if (!scene.getSceneNr().startsWith(sceneNr)) continue;
			return scene;
		}
		for (Scene scene : doc.getDoc().content.scenesList.scenes) {
			if (episode != null && !episode.equals(scene.getEpisode())) continue;
			if (!scene.getSceneNr().contains(sceneNr)) continue;
			return scene;
		}

		return null;
	}


	private void moveScene() {
		BoardPanel boardPanel = BoardActions2.getBoardPanel(doc);
		Board board = boardPanel.getBoard().getActiveBoard();
		if (!DocumentRights.canMove(doc, boardPanel.getBoard().getRightsBoard(), boardPanel)) {
			return;
		}

		// move selected scene
		int i = BoardActions2.getSelectedIndex(doc) + 1;
		if (board instanceof ScrollLockBoard && i > 0 && i <= board.stripCount()) {
			// if scroll-locked board, translate to container-board
			Strip strip = board.getStrip(i - 1);
			board = board.getSynthBoardIfViewBoard();
			i = board.indexOf(strip) + 1;
		}
		// Any board that is not a timed board is ignored without notice.
		if (!(board instanceof TimedBoard)) return;

		// Valid positions run from 0 to stripCount inclusive; stripCount appends at the end.
		if (i < 0 || i > board.stripCount()) {
			return;
		}
		// When the episode field is hidden, null is passed so any episode matches.
		Scene scene = findScene(doc,
								episodeField.isVisible() ? episodeField.getText().trim() : null,
								sceneNrField.getText().trim());

		if (scene != null) {
			Board boneyard = null;
			// The scene is taken from the boneyard of its unit board if it has one, otherwise from
			// the boneyard of the timed board's normal board.
			UnitBoard unitBoard = BoardUtils.getUnitBoard(board, scene);
			if (unitBoard == null) {
				boneyard = ((TimedBoard) board).getNormalBoard().boneyard;
			} else {
				boneyard = unitBoard.normalBoard;
			}
			try {
				StripPasteActions.pasteStrips(doc,
											  boneyard,
											  Lists.newArrayList((Strip) scene),
											  board, i,
											  true, false, false);
				// Clearing the field fires the document listener, which disables the move button
				// until a new number is typed; the episode text is kept for the next entry.
				sceneNrField.setText("");
				sceneNrField.selectAll();
				sceneNrField.requestFocusInWindow();
			} catch (ManagedDocException e) {
				// A failed paste is only logged, and the typed scene number stays in the field.
				Logger.getLogger(SceneImageEntryDialog.class.getName()).log(Level.SEVERE, null, e);
			}
		}
	}

	private void updateSceneInfo() {
		String sceneNr = sceneNrField.getText().trim();
		// Visibility is read here, before updateVisibility below recomputes it, so a visibility
		// change affects the next lookup.
		String episode = episodeField.isVisible() ? episodeField.getText().trim() : null;
		Scene scene = findScene(doc, episode, sceneNr);
		if (scene == null) {
			sceneInfoLabel.setText("");
		} else {
			sceneInfoLabel.setText(SceneUtils.getSceneInfo(scene, true, true, false, true, true, doc.getDoc()));
		}
		// When there is no match the whole panel is hidden, not just emptied.
		imagePanel.setVisible(scene != null);
		moveButton.setEnabled(scene != null);
		updateVisibility();
	}
	
	/**
	 * Setting the texts fires the document listeners, and the last two calls run updateVisibility
	 * before the lookup so it uses the current episode visibility.
	 */
	public void clearFields(){
		episodeField.setText("");
		sceneNrField.setText("");
		updateVisibility();
		updateSceneInfo();
	}
	

	public void updateVisibility(){
		// show / hide episode field, if episode column is not in cached columns
		episodeField.setVisible(DocumentPrefsHelper.getHelper(doc).cachedColumns.contains(doc.getDoc().content.prefs.columnPrefs.episodeColumn));
		episodeLabel.setVisible(episodeField.isVisible());
	}

	private void initTexts() {
		setTitle(Messages.getString("BilderManuellEingeben"));
		imageLabel.setText(Messages.getString("GefundenesBild") + ":");
		moveButton.setText(Messages.getString("Verschieben"));
		closeButton.setText(Messages.getString("Schliessen"));
		// This label takes the episode column's own name instead of a message key, so it matches
		// the document's column.
		episodeLabel.setText(doc.getDoc().content.prefs.columnPrefs.episodeColumn.getName() + ":");

		sceneNrLabel.setText(Messages.getString("BitteSzenenNummerEingebenZumVerschieben"));
	}
}
