/*
 * Swing actions that work on a managed FuzDocument's comments and comment templates.
 * InsertTemplateAction inserts a stored template into the active board, SetTemplateAction puts a
 * given comment into a numbered template slot, and InsertCommentAction inserts a comment at a list
 * position among the board panel's comments. Each action keeps an index, shows it one-based in its
 * name, and hands the real work to BoardLookup, CommentChecks, TemplateEdits or CommentEdits.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.gui.board3.BoardPanel;
import com.selrenix.rest.action.ActionBase;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * diverse Actions mit {@link Comment}en.
 * 
 */
public class CommentActions {

  public static class InsertTemplateAction extends ActionBase<ManagedDoc<FuzDocument>> {
    /**
     * Zero-based slot in the document's comment template list, read both for the name and when
     * inserting.
     */
    int index;

    /**
     * erstellt ein neunes {@link InsertTemplateAction}.
     * 
     * @param _index
     *          die Position der Vorlage in den Kommentarvorlagen
     */
    public InsertTemplateAction(ManagedDoc<FuzDocument> _document, int _index) {
      super(_document);

      index = _index;

      // Only the first nine slots get a shortcut: menu key plus Shift plus the digit index + 1, so
      // index 2 maps to VK_3; other slots get no accelerator.
      if (index >= 0 && index < 9) {
        int key = 0;
        switch (index) {
        case 0:
          key = KeyEvent.VK_1;
          break;
        case 1:
          key = KeyEvent.VK_2;
          break;
        case 2:
          key = KeyEvent.VK_3;
          break;
        case 3:
          key = KeyEvent.VK_4;
          break;
        case 4:
          key = KeyEvent.VK_5;
          break;
        case 5:
          key = KeyEvent.VK_6;
          break;
        case 6:
          key = KeyEvent.VK_7;
          break;
        case 7:
          key = KeyEvent.VK_8;
          break;
        case 8:
          key = KeyEvent.VK_9;
          break;
        default:
          break;
        }
        // The modifier comes from the toolkit's menu shortcut mask, so it follows the platform's
        // menu key.
        KeyStroke ks = KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
            | InputEvent.SHIFT_DOWN_MASK);
        putValue("AcceleratorKey", ks);
      }
      // Called after index is set, because getName reads the template at that index.
      updateName();
    }

    @Override
    protected String getName() {
      Comment comment = doc.getDoc().content.commentTemplates.templates.get(index);
      // A missing template yields an empty name instead of failing on its title.
      if (comment == null)
        return "";

      // The shown number is one-based: slot 0 appears as 1 together with the template's title.
      return MessageFormat.format(Translator.translate("_VorlageXEinfuegen"), index + 1, comment.title);

    }

    @Override
    public void actionPerformed(ActionEvent _e) {
      BoardPanel boardPanel = BoardLookup.getBoardPanel(doc);
      // Without a board panel for this document the action does nothing.
      if (boardPanel == null)
        return;
      Board b2Active = boardPanel.getBoard().getActiveBoard();
      // The board count from BoardLookup, increased by one, is passed along with the active board
      // to the template insert.
      int boardCount = BoardLookup.getBoardCount(doc) + 1;

      TemplateEdits.insertTemplate(doc, b2Active, boardCount, doc.getDoc().content.commentTemplates.templates.get(index));
    }
  }

  /**
   * setzt {@link Comment} als Vorlage auf der entsprechenden Stelle in den
   * Kommentarvorlagen.
   * 
   */
  public static class SetTemplateAction extends ActionBase<ManagedDoc<FuzDocument>> {

    private final Comment r;
    private final int index;

    /**
     * erstellt ein neues {@link SetTemplateAction}.
     * 
     * @param _r
     *          der {@link Comment}, der gesetzt werden soll 
     * @param _index
     *          die Stelle des Kommentars
     */
    public SetTemplateAction(ManagedDoc<FuzDocument> _document, Comment _r, int _index) {
      super(_document);
      r = _r;
      index = _index;
      updateName();
    }

    @Override
    protected String getName() {
      return MessageFormat.format(Translator.translate("_AlsKommentarzeilenVorlageXFestlegen"), index + 1);

    }

    @Override
    public void actionPerformed(ActionEvent _e) {
      // Sets slot index to the comment fixed at construction, so each action instance always
      // stores the same comment.
      CommentEdits.setTemplate(doc, index, r);
    }

  }

  /**
   * einen {@link Comment} einfuegen.
   *
   */
  public static class InsertCommentAction extends ActionBase<ManagedDoc<FuzDocument>> {

    private final int index;

    /**
     * erstellt ein neues {@link InsertCommentAction}.
     * 
     * @param _index
     *          die Stelle in der Liste an der der Kommentar eingefuegt werden soll
     */
    public InsertCommentAction(ManagedDoc<FuzDocument> _document, int _index) {
      super(_document);
      index = _index;
      updateName();
    }

    @Override
    protected String getName() {
      return CommentEdits.describe((DocumentData) doc, index);
    }

    @Override
    public void actionPerformed(ActionEvent _e) {
      
      BoardPanel boardPanel = BoardLookup.getBoardPanel(doc);
      if(boardPanel!=null){
        // Inserting goes on only when CommentChecks accepts the current selection for this panel.
        if(!CommentChecks.canInsert(doc, boardPanel.getBoard().getSelection(),boardPanel ))return;
        List comments = boardPanel.getComments();
        CollectionUtils2.ofType(comments,Comment.class);
        // The comment is placed at index in the panel's comment list.
        CommentEdits.insertComment(doc, comments, index);
      }
    }

  }

}
