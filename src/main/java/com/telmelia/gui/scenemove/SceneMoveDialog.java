/*
 * Lets the user type an episode and a scene number, previews the best match, and moves that scene
 * into the focused main table's calendar board just after the focused strip. Typing in either
 * field reruns the lookup, which also enables or disables the move button. Enter in a field or the
 * move button performs the move, and then the scene field is emptied for the next entry. The
 * episode field and its label are shown only while the episode column is among the main table's
 * cached columns, and a hidden field makes the lookup ignore episodes.
 */
package com.telmelia.gui.scenemove;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.StripTransferController;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.boards.BoardStripList;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selrenix.rest.RestException;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.gui.InfoLabel;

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

/**
 * Modal dialog that moves a scene, found by its typed scene number, to the
 * current position in the board of the main table.
 * 
 */
public class SceneMoveDialog extends JDialog {

    private JLabel grupoNumeroLabel = new JLabel();
    private JLabel hintLabel = new JLabel();
    private JTextField grupoNumeroField = new JTextField(4);
    private JTextField sceneField = new JTextField(4);
    private JPanel resultatPanel = new JPanel();
    private JLabel gefundenesLabel = new InfoLabel();
    private JLabel sceneLabel = new InfoLabel();
    private JButton moveButton = new JButton();
    private JButton closeButton = new JButton();
    private GridBagLayout layout = new GridBagLayout();
    private FuzWindow fuzWindow;
    private ManagedDoc<FuzDocument> document;

    public SceneMoveDialog(FuzWindow fuzWindow) {
        // The dialog is modal, with the window as owner.
        super(fuzWindow, true);
        this.fuzWindow = fuzWindow;
        document = fuzWindow.getManagedDoc();
        layoutDialog();
        bindListeners();
        applyTexts();
        // pack() runs while the placeholder scene text and the result panel are still shown, so
        // the dialog keeps that size. refreshPreview then empties the label and hides the panel,
        // since both fields are empty.
        pack();
        refreshPreview();
        setResizable(false);
    }

    private void layoutDialog() {
        this.setLayout(layout);

        resultatPanel.setLayout(new GridLayout(2, 1, 0, 3));
        resultatPanel.add(gefundenesLabel);
        resultatPanel.add(sceneLabel);
        getRootPane().setDefaultButton(moveButton);

        // long placeholder so that pack() reserves room for scene descriptions
        sceneLabel.setText("Sz. 34 - asldfijwqeoi sdlk jfassdaf -kjwq eoi fjwdaslk qwer w sadffj qwiof jasd");
        moveButton.setDefaultCapable(true);

        // Grid: row 0 holds the labels, row 1 the fields, row 2 the result spanning both columns,
        // and row 3 the close button on the left and the move button on the right.
        GridBagHelper.addComponent(this, layout, grupoNumeroLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        // Column 1 takes all extra width through weightx 1, so column 0 stays as narrow as the
        // episode field and label.
        GridBagHelper.addComponent(this, layout, hintLabel, 1, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, grupoNumeroField, 0, 1, 1, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, sceneField, 1, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, resultatPanel, 0, 2, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, closeButton, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(5, 15, 15, 15), GridBagConstraints.NORTHWEST);
        // The NORTHEAST anchor in the wide column puts the move button at the right edge.
        GridBagHelper.addComponent(this, layout, moveButton, 1, 3, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 15, 15, 15), GridBagConstraints.NORTHEAST);
    }

    private void bindListeners() {
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The close button only hides the dialog, so the same instance can be shown again
                // after reset().
                SceneMoveDialog.this.setVisible(false);
            }
        });

        moveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                SceneMoveDialog.this.moveScene();
            }
        });

        // Enter in either field moves the scene, just like the move button.
        grupoNumeroField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                SceneMoveDialog.this.moveScene();
            }
        });

        sceneField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                SceneMoveDialog.this.moveScene();
            }
        });

        // Each text change in either field refreshes the preview and the move button state.
        grupoNumeroField.getDocument().addDocumentListener(new DocumentAdapter() {

            @Override
            public void documentChanged(DocumentEvent documentEvent) {
                SceneMoveDialog.this.refreshPreview();
            }
        });
        sceneField.getDocument().addDocumentListener(new DocumentAdapter() {

            @Override
            public void documentChanged(DocumentEvent documentEvent) {
                SceneMoveDialog.this.refreshPreview();
            }
        });
    }

    /**
     * The lookup tries three passes in turn, exact, then prefix, then substring, each over all
     * scenes in list order, so an exact match anywhere wins over an earlier prefix match. Example:
     * text 2 with scenes 12 and 21 returns 21 by prefix, although 12 comes first. A null episode
     * matches every scene.
     */
    private Scene findScene(SerializableData<FuzDocument> docker, String episode, String txt) {
        // Null or empty text finds nothing, which keeps the preview hidden and the move button
        // disabled.
        if (Strings.isNullOrEmpty(txt)) {
            return null;
        }

        for (Scene scene : docker.getData().content.scenesList.scenes) {
            if (episode != null && !episode.equals(scene.getEpisode())) {
                continue;
            }
            String sceneNumber = scene.getSceneNr();
            if (sceneNumber.equals(txt)) {
                return scene;
            }
        }
        for (Scene scene : docker.getData().content.scenesList.scenes) {
            if (episode != null && !episode.equals(scene.getEpisode())) {
                continue;
            }
            String sceneNumber = scene.getSceneNr();
            if (sceneNumber.startsWith(txt)) {
                return scene;
            }
        }
        for (Scene scene : docker.getData().content.scenesList.scenes) {
            if (episode != null && !episode.equals(scene.getEpisode())) {
                continue;
            }
            String sceneNumber = scene.getSceneNr();
            if (sceneNumber.contains(txt)) {
                return scene;
            }
        }

        return null;
    }

    private void moveScene() {
        MainTable mt = FuzWindowController.getFocusedMainTable(document);
        Board destBoard = mt.getModel().getBoard();
        // Returns without moving if the rights check on the table's editable board fails.
        if (!RightsCtrl.checkItemWritableWithOwner(document, mt.getModel().getEditableBoard(), mt)) {
            return;
        }
        // The insert position is one past the focused strip; a focused index of 4 gives position
        // 5.
        int insPos = FuzWindowController.getFocusedStripIndex(document) + 1;

        // prepare Position
        if (destBoard instanceof BoardStripList && insPos > 0 && insPos <= destBoard.stripCount()) {
            Strip s = destBoard.getStrip(insPos - 1);
            destBoard = destBoard.getBoardView();
            insPos = destBoard.indexOfStrip(s) + 1;
        }

        // Only calendar boards accept the move; any other board ends here without a message.
        if (!(destBoard instanceof CalendarBoard)) {
            return;
        }

        // insPos may equal stripCount, which appends at the end.
        if (insPos >= 0 && insPos <= destBoard.stripCount()) {
            // The lookup matches the preview, so the scene moved is the one just shown.
            Scene sceneFound = findScene(document, grupoNumeroField.isVisible() ? grupoNumeroField.getText().trim() : null, sceneField.getText().trim());
            if (sceneFound != null) {
                // Find the source board of the scene (the boneyard if no unit board holds it)
                Board srcBoard = null;
                UnitBoard ub = BoardCtrl.findUnitBoardContaining(destBoard, sceneFound);
                if (ub == null) {
                    srcBoard = ((CalendarBoard) destBoard).getNormalBoard().boneyard;
                } else {
                    srcBoard = ub.normalBoard;
                }

                try {
                    // The found scene is passed as a one-element list from its source board to the
                    // computed position.
                    StripTransferController.moveOrCopyStrips(document, srcBoard, Lists.newArrayList(new Strip[]{sceneFound}), destBoard, insPos, true, false, false);
                    // clear the input for the next scene
                    sceneField.setText("");
                    // setText fires the document listener, so the preview is cleared and the move
                    // button disabled. Focus returns to the scene field for the next number.
                    sceneField.selectAll();
                    sceneField.requestFocusInWindow();
                } catch (RestException ex) {
                    // A failed transfer is only logged, and the field keeps its text so the same
                    // scene can be tried again.
                    Logger.getLogger(SceneMoveDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }

    /**
     * Uses the same lookup as moveScene, so the move button is enabled exactly when a move would
     * find a scene.
     */
    private void refreshPreview() {
        String sceneNumber = sceneField.getText().trim();
        String episode = grupoNumeroField.isVisible() ? grupoNumeroField.getText().trim() : null;

        Scene sceneFound = findScene(document, episode, sceneNumber);
        if (sceneFound == null) {
            sceneLabel.setText("");
        } else {
            sceneLabel.setText(SceneListUtils.describeScene(sceneFound, true, true, false, true, true, document.getDocument()));
        }
        resultatPanel.setVisible(sceneFound != null);
        moveButton.setEnabled(sceneFound != null);
        // Episode visibility is re-evaluated after the lookup, so the episode filter above used
        // the visibility from before this call.
        refreshEpisodeVisibility();
    }

    public void reset() {
        // Each setText also fires the document listeners, which refresh the preview.
        grupoNumeroField.setText("");
        sceneField.setText("");
        // Visibility is refreshed before the final preview so that lookup uses the current column
        // setting.
        refreshEpisodeVisibility();
        refreshPreview();
    }

    public void refreshEpisodeVisibility() {
        // The field is shown only when the document's episode column is among the main table's
        // cached columns, and the label follows the field.
        grupoNumeroField.setVisible(MainTablePrefs.getMainColumnPrefs(document).cachedColumns.contains(document.getDocument().content.prefs.columnPrefs.episodeColumn));
        grupoNumeroLabel.setVisible(grupoNumeroField.isVisible());
    }

    private void applyTexts() {
        setTitle(Translator.translate("BilderManuellEingeben"));
        gefundenesLabel.setText(Translator.translate("GefundenesBild") + ":");
        moveButton.setText(Translator.translate("Verschieben"));
        closeButton.setText(Translator.translate("Schliessen"));
        // The episode label takes the column's own title, read once at construction, so a later
        // title change is not shown.
        grupoNumeroLabel.setText(document.getDocument().content.prefs.columnPrefs.episodeColumn.getTitle() + ":");
        hintLabel.setText(Translator.translate("BitteSzenenNummerEingebenZumVerschieben"));
    }
}
