/*
 * Swing menu actions for board windows. Each is a LabelAction bound to a window, a managed
 * document or a main table, and supplies a translated label and, for some, an icon and a
 * menu-shortcut key. The work itself is handed to BoardCtrl, TableActions or StripDeletionCtrl.
 * Strip-editing actions first ask FuzWindowController for the focused MainTable of the document
 * and do nothing when none is found. Insert actions derive their position from the focused strip
 * index. The arrangement-creation actions open a CreatePrivateItemDialog, and the board is created
 * only from its confirm button's listener.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.CreatePrivateItemDialog;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.SelectionFocus;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class BoardMenuActions
{

  /**
   * Opens the board management dialog for the window it was built with.
   */
  public static class ManageArrangementsAction extends LabelAction<FuzWindow>
  {

    public ManageArrangementsAction( FuzWindow fuzWindow )
    {
      super( fuzWindow );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "ArrangementsVerwalten" ) + "...";
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      BoardCtrl.showManageBoardsDialog( view );
    }
  }

  /**
   * Creates an automatic board. Standard-edition documents get one at once, under a fixed
   * translated name and not secret; other editions first ask for a name in a dialog.
   */
  public static class CreateArrangementAction extends LabelAction<ShownView<ManagedDoc<FuzDocument>>>
  {
    public CreateArrangementAction( ShownView<ManagedDoc<FuzDocument>> view )
    {
      super( view );
    }

    @Override
    protected String getLabel()
    {
      // The label follows the same edition test as actionPerformed; with a null view it falls back
      // to the non-standard label.
      if( view != null && LicenseState.getEditionOf( ((ShownView<ManagedDoc<FuzDocument>>)view).getManagedDoc() ).isStandard() )
      {
        return Translator.translate( "ChronologischesArrangementErstellen" );
      }
      return Translator.translate( "NeuesAutomatischesArrangement" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      // Held in a final local so the anonymous name checker can read the document.
      final ManagedDoc<FuzDocument> mDoc = view.getManagedDoc();
      if( LicenseState.getEditionOf( view.getManagedDoc() ).isStandard() )
      {
        BoardCtrl.createAutoBoard( view.getManagedDoc(), MainTablePrefs.getFuzWindowPrefs( view.getManagedDoc() ),
            Translator.translate( "ChronologischesArrangement" ), false );
      } else
      {
        // The checker reports a name as invalid when a board with that name already exists in the
        // document.
        final CreatePrivateItemDialog dlg = new CreatePrivateItemDialog( (Window)view, new CreatePrivateItemDialog.NameChecker()
        {
          @Override
          public boolean isValidName( String name )
          {
            return !NameUtils.hasBoardNamed( mDoc.getDocument(), name );
          }
        }, CreatePrivateItemDialog.Mode.BOARD );
        // The secret option is shown only for shared online documents, and pack runs after the
        // visibility change so the layout reflects it.
        dlg.secretCheckBox.setVisible( UserManager.isSharedOnlineDoc( mDoc ) );
        dlg.pack();
        dlg.confirmButton.addActionListener( new ActionListener()
        {
          @Override
          public void actionPerformed( ActionEvent e )
          {
            // Read when confirm is pressed: the name is trimmed, so "  Tour " becomes "Tour", and
            // the managed document is fetched from the view again.
            BoardCtrl.createAutoBoard( view.getManagedDoc(), MainTablePrefs.getFuzWindowPrefs( view.getManagedDoc() ),
                dlg.nameField.getText().trim(), dlg.secretCheckBox.isSelected() );
          }
        } );
        // A null reference component centres the dialog on the screen rather than on the owner
        // window.
        dlg.setLocationRelativeTo( null );
        dlg.setVisible( true );
      }
    }

  }

  /**
   * Uses the same dialog flow as the non-standard branch of CreateArrangementAction, but
   * confirming creates a normal board instead of an automatic one.
   */
  public static class NewArrangementAction extends LabelAction<ShownView<ManagedDoc<FuzDocument>>>
  {

    public NewArrangementAction( ShownView<ManagedDoc<FuzDocument>> currentWindow )
    {
      super( currentWindow );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "NeuesArrangenemt" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      final ManagedDoc<FuzDocument> mDoc = view.getManagedDoc();
      final CreatePrivateItemDialog dlg = new CreatePrivateItemDialog( (Window)view, new CreatePrivateItemDialog.NameChecker()
      {
        @Override
        public boolean isValidName( String name )
        {
          return !NameUtils.hasBoardNamed( mDoc.getDocument(), name );
        }
      }, CreatePrivateItemDialog.Mode.BOARD );
      dlg.secretCheckBox.setVisible( UserManager.isSharedOnlineDoc( mDoc ) );
      dlg.pack();
      dlg.confirmButton.addActionListener( new ActionListener()
      {
        @Override
        public void actionPerformed( ActionEvent e )
        {
          BoardCtrl.createNormalBoard( view.getManagedDoc(), MainTablePrefs.getFuzWindowPrefs( view.getManagedDoc() ),
              dlg.nameField.getText().trim(), dlg.secretCheckBox.isSelected() );
        }
      } );
      dlg.setLocationRelativeTo( null );
      dlg.setVisible( true );
    }
  }

  /**
   * Duplicates the board given at construction; the dialog gets the window's managed document,
   * that board and the window as parent.
   */
  public static class DuplicateBoardAction extends LabelAction<FuzWindow>
  {
    private ExportableBoard boardToDuplicate;

    public DuplicateBoardAction( FuzWindow fuzWindow, ExportableBoard boardToDuplicate )
    {
      super( fuzWindow );
      this.boardToDuplicate = boardToDuplicate;
    }
    @Override
    protected String getLabel()
    {
      return Translator.translate( "Duplizieren" );
    }
    @Override
    public void actionPerformed( ActionEvent e )
    {
      BoardCtrl.showDuplicateBoardDialog( view.managedDoc, boardToDuplicate, view );
    }
  }

  /**
   * Edits the focused cell by opening its context menu at that row and column; with no focus
   * nothing happens.
   */
  public static class EditCellAction extends LabelAction<MainTable>
  {

    public EditCellAction( MainTable mainTable )
    {
      super( mainTable );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      SelectionFocus ecFocus = view.getFocus();
      if (ecFocus != null)
        view.showContextMenu( ecFocus.row, ecFocus.column, null );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "Bearbeiten" );
    }

  }

  /**
   * Bound to menu-shortcut plus Shift plus Backspace. It differs from RemoveFromArrangementAction
   * only in passing true as the first flag to deleteSelectedStrips.
   */
  public static class DeleteArrangementFullyAction extends LabelAction<ManagedDoc<FuzDocument>>
  {
    public DeleteArrangementFullyAction( ManagedDoc<FuzDocument> view )
    {
      super( view, KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
          | InputEvent.SHIFT_DOWN_MASK ) );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "KomplettLoeschen" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      MainTable mt = FuzWindowController.getFocusedMainTable( view );
      if( mt != null )
      {
        // Write rights are checked over every item in the table's model, not just the selection,
        // and a failed check stops before anything is deleted.
        if( !RightsCtrl.checkItemsWritableWithOwner( view, mt.getModel().getItems(), mt ) )
          return;
        StripDeletionCtrl.deleteSelectedStrips( view, true, false );
      }
    }
  }
  
  /**
   * Bound to menu-shortcut plus Backspace without Shift, and passes false as the first deletion
   * flag.
   */
  public static class RemoveFromArrangementAction extends LabelAction<ManagedDoc<FuzDocument>>
  {
    public RemoveFromArrangementAction( ManagedDoc<FuzDocument> view )
    {
      super( view, KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "AusArrLoeschen" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      MainTable mt = FuzWindowController.getFocusedMainTable( view );
      if( mt != null )
      {
        if( !RightsCtrl.checkItemsWritableWithOwner( view, mt.getModel().getItems(), mt ) )
          return;
        StripDeletionCtrl.deleteSelectedStrips( view, false, false );
      }
    }
  }
  
  /**
   * Duplicates the selected strips within the focused table's board, bound to menu-shortcut plus
   * D.
   */
  public static class DuplicateStripsAction extends LabelAction<ManagedDoc<FuzDocument>>
  {
    public DuplicateStripsAction( ManagedDoc<FuzDocument> view )
    {
      super(view, KeyStroke.getKeyStroke( KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "Duplizieren" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      MainTable table = FuzWindowController.getFocusedMainTable( view );
      // Runs only while the table's own window has focus, so the shortcut does nothing when
      // another window is active.
      if( table != null && SwingUtilities.getWindowAncestor( table ).isFocused() )
      {
        List<Strip> selStrips = table.getSelectedStrips();
        // Beeps instead when nothing is selected or any selected strip is not a FilmObjectStrip,
        // so a mixed selection is refused as a whole.
        if( !selStrips.isEmpty() && CollectionUtils2.allOfType( selStrips, FilmObjectStrip.class ) )
        {
          BoardCtrl.duplicateStrips( view, table.getModel().getBoard(), selStrips );
        } else
        {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    }
  }
  
  /**
   * Inserts a unit break into the focused table's board, bound to menu-shortcut plus Alt plus U.
   */
  public static class NewUnitBoardAction extends LabelAction<ManagedDoc<FuzDocument>>
  {
    public NewUnitBoardAction( ManagedDoc<FuzDocument> view )
    {
      super( view, ResourceIcons.unit5Relief, KeyStroke.getKeyStroke( KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
          | InputEvent.ALT_DOWN_MASK ) );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "NeuerUnitteiler" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      MainTable mt = FuzWindowController.getFocusedMainTable( view );
      if( mt != null )
      {
        Board b = mt.getModel().getBoard();
        // Unlike the other insert actions here, the focused strip index is passed without adding
        // one.
        int insertPos = FuzWindowController.getFocusedStripIndex( view );
        TableActions.insertUnitBreak( view, b, insertPos );
      }
    }
  }
  
  /**
   * Inserts a scene after the focused strip and passes along the strips at the selected rows.
   */
  public static class NewPictureAction extends LabelAction<ManagedDoc<FuzDocument>>
  {
    public NewPictureAction( ManagedDoc<FuzDocument> view )
    {
      super( view, ResourceIcons.movieClapboard, KeyStroke.getKeyStroke( KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "NeuesBild" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      ManagedDoc<FuzDocument> mdoc = view;
      MainTable mt = FuzWindowController.getFocusedMainTable( mdoc );
      if( mt != null )
      {
        Board board = mt.getModel().getBoard();
        // One past the focus places the new scene after it: with strip 4 focused, pos is 5.
        int pos = 1 + FuzWindowController.getFocusedStripIndex( mdoc );
        List<Integer> selIndices = mt.rowSelection.getSelectedRows();
        // Selected row numbers become strip indices by subtracting one from each in place: rows 3
        // and 5 become strips 2 and 4.
        com.selrenix.tools.CollectionUtils2.addToAll( selIndices, -1 );
        List<Strip> selStrips = BoardCtrl.getStripsAtIndices( board, selIndices );
        TableActions.insertScene( mdoc, board, pos, selStrips );
      }
    }
  }
  
  /**
   * Inserts a day break after the focused strip.
   */
  public static class NewDayAction extends LabelAction<ManagedDoc<FuzDocument>>
  {
    public NewDayAction( ManagedDoc<FuzDocument> view )
    {
      super( view, ResourceIcons.calendar1, KeyStroke.getKeyStroke( KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
      // Starts disabled, so it runs only once something enables it.
      setEnabled( false );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "NeuerTag" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      ManagedDoc<FuzDocument> mdoc = view;
      MainTable mt = FuzWindowController.getFocusedMainTable( mdoc );
      if( mt != null )
      {
        Board board = mt.getModel().getBoard();
        int pos = 1 + FuzWindowController.getFocusedStripIndex( mdoc );
        TableActions.insertDayBreak( mdoc, board, pos );
      }
    }
  }
  
  public static class NewCommentLineAction extends LabelAction<ManagedDoc<FuzDocument>>
  {
    public NewCommentLineAction( ManagedDoc<FuzDocument> view )
    {
      super( view, ResourceIcons.bubbleChatText, KeyStroke.getKeyStroke( KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
    }

    @Override
    protected String getLabel()
    {
      return Translator.translate( "NeueKommentarzeile" );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      // The position is one past the focused strip, as in NewPictureAction.
      ManagedDoc<FuzDocument> ctrl = view;
      MainTable mt = FuzWindowController.getFocusedMainTable( ctrl );
      if( mt != null )
      {
        Board board = mt.getModel().getBoard();
        int pos = FuzWindowController.getFocusedStripIndex( ctrl ) + 1;
        // The cast types the null argument as a Comment, so an empty comment line is inserted.
        TableActions.insertComment( ctrl, board, pos, (Comment)null );
      }
    }
  }
}
