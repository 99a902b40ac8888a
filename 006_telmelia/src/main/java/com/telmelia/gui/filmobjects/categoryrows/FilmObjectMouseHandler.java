/*
 * Turns mouse activity on a film-object tree panel into hover updates, row clicks, moves, folder
 * opening, folder expansion and selection changes. Move, enter and exit events only forward the
 * Alt state and point to the panel's hover update. A double click maps the clicked level to a
 * column and calls clickRow. A press resolves the row through the model's cached list, then picks
 * an action by Alt, item type and the panel's descending mode, with edit rights from
 * DocumentRights gating the selection changes and the count popup. Releasing stops any timer the
 * panel is running.
 */
package com.telmelia.gui.filmobjects.categoryrows;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.gui.filmobjects.FilmObjectDialog;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DataContainer;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.swing.menus.SubMenu;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class FilmObjectMouseHandler extends MouseAdapter
{
   FilmObjectTreePanel panel;
   public FilmObjectMouseHandler(FilmObjectTreePanel panel)
   {
      this.panel = panel;
      // The document is read once here, so both fields keep the document the panel held when this
      // handler was built.
      managedDoc = panel.getManagedDoc();
      fuzDoc = (FuzDocument)managedDoc.getDoc();
   }
   
   ManagedDoc<FuzDocument> managedDoc;
   FuzDocument fuzDoc;
   
   @Override
   public void mouseMoved(MouseEvent e)
   {
      panel.updateHover(e.isAltDown(), e.getPoint());
   }

   @Override
   public void mouseEntered(MouseEvent e)
   {
      panel.updateHover(e.isAltDown(), e.getPoint());
   }

   @Override
   public void mouseExited(MouseEvent e)
   {
      // Leaving always passes Alt as false and no point, whatever the event's own modifier state.
      panel.updateHover(false, null);
   }
   
   @Override
   public void mouseClicked(MouseEvent e)
   {
      if(e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && panel.isDoubleClickEnabled())
      {
         // which cell was clicked
         CellInfo ci = panel.getCellInfo(e.getPoint());
         CategoryItem item = panel.getItemFor(ci.row);
         if(item != null)
         {
            // In descending mode levels are shifted down by one, so level 2 becomes column index 1
            // and level 0 becomes -1, which is ignored.
            int colIndex = ci.level;
            if(panel.isDescending())
               colIndex = ci.level - 1;
            if(colIndex < 0)
               return;
   
            // Folders react only from column index 1 upward and always click column 1. The
            // reversed flag adds one to every column given to clickRow, so column 1 becomes 2.
            if(item instanceof Folder && colIndex >= 1)
            {
               panel.clickRow(ci.row, 1 + (panel.reversed ? 1 : 0), e.getPoint());
            }
            else if(item instanceof FilmObject)
            {
               // Film objects held directly in the model's item list send indexes 0 and 1 to
               // column 0, and other film objects send them to column 1. Index 2 goes to column 2
               // in both cases, and higher indexes do nothing.
               if(panel.getModel().items.contains(item))
               {
                  if(colIndex <= 1)
                     panel.clickRow(ci.row, 0 + (panel.reversed ? 1 : 0), e.getPoint());
                  if(colIndex == 2)
                     panel.clickRow(ci.row, 2 + (panel.reversed ? 1 : 0), e.getPoint());
               }
               else
               {
                  if(colIndex <= 1)
                     panel.clickRow(ci.row, 1 + (panel.reversed ? 1 : 0), e.getPoint());
                  if(colIndex == 2)
                     panel.clickRow(ci.row, 2 + (panel.reversed ? 1 : 0), e.getPoint());
               }
            }
         }
      }
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      CellInfo ci = panel.getCellInfo(e.getPoint());
      // An inverted panel shifts rows by one, so a press on row 0 becomes -1 and is rejected
      // below.
      if(panel.isInverted())
         ci.row--;
      
      // When the panel has an extra row, its last row holds no item, so presses on it are ignored.
      if(ci.row < 0 || 
         ci.row >= panel.getRows().size() - (panel.extraRow ? 1 : 0))
         return;

      @SuppressWarnings("unchecked")
      CategoryItem item = panel.getModel().getFromCachedList(ci.row);
      
      // An Alt press on a draggable film object moves it as a one-item list. On a folder it opens
      // that folder if the enclosing window is a FilmObjectDialog. Both cases stop here, and any
      // other Alt press falls through to normal handling.
      if(e.isAltDown())
      {
         if(item instanceof FilmObject && panel.isDraggable())
         {
            // create a list of this
            BoardActions2.moveItems(BoardActions2.asDocument((DataContainer)managedDoc), panel.getModel(), Arrays.asList(item), true );
            return;
         }
         
         if(item instanceof Folder && panel.canOpenFolders())
         {
            Window w = SwingUtilities.getWindowAncestor(panel);
            if(w instanceof FilmObjectDialog)
               ((FilmObjectDialog)w).showFolder((Folder)item);
            return;
         }
      }

      CategoryColumn cc = ColumnOperations.findColumn((DataContainer)this.managedDoc.getDoc(), panel.getModel());
      boolean rights = DocumentRights.canEdit(this.managedDoc, cc);

      // The folder's own level is 0, or 1 in descending mode, matching the shift used for double
      // clicks. Expansion here is not gated by edit rights.
      if(item instanceof Folder && ci.level == 0 + (panel.isDescending() ? 1 : 0))	// a click on the folder's own level
      {
         CategoryActions2.expandFolder(managedDoc, (Folder)item);
      }
      else if(panel.isDescending())
      {
         CategoryColumn column = ColumnOperations.findColumn(managedDoc, panel.getModel()); 

         // a film object on the last level of a counting column: offer a popup to pick the count
         if(item instanceof FilmObject && column.count && ci.level == panel.getRows().count() - 1)
         {
            if(rights)
            {
               FilmObject item2 = (FilmObject)item;
               
               JPopupMenu pm = new JPopupMenu();
   
               // The popup offers 0 to 19 directly. It then adds submenus 20, 30 and 40 in steps
               // of one (20 to 29, and so on), submenu 50 in steps of five (50 to 95), and
               // submenus 100, 200 and 300 in steps of ten (300 to 390).
               for(int i=0;i<20;i++)
               {
                  // The loop counter is copied into a final local so each anonymous action
                  // captures its own value.
                  final int value = i;
                  pm.add(new JMenuItem(new AbstractAction(""+i)
                  {
                     public void actionPerformed(ActionEvent e)
                     {
                        panel.getSelectionManager().select(item2, value);
                     }
                  }));
               }
               
               for(int i=20;i<50;i+=10)
               {
                  SubMenu m = new SubMenu(""+i);
                  for(int j=0;j<10;j++)
                  {
                     final int value = i+j;
                     m.add(new JMenuItem(new AbstractAction(""+value)
                     {
                        public void actionPerformed(ActionEvent e)
                        {
                           panel.getSelectionManager().select(item2, value);
                        }
                     }));
                  }
                  pm.add(m);
               }
               
               {
                  int i = 50;
                  SubMenu m = new SubMenu(""+i);
                  for(int j=0;j<10;j++)
                  {
                     // Here j counts steps rather than values, so value runs 50, 55, and so on up
                     // to 95.
                     final int value = i+j*5;
                     m.add(new JMenuItem(new AbstractAction(""+value)
                     {
                        public void actionPerformed(ActionEvent e)
                        {
                           panel.getSelectionManager().select(item2, value);
                        }
                     }));
                  }
                  pm.add(m);
               }
   
               for(int i=100;i<=300;i+=100)
               {
                  SubMenu m = new SubMenu(""+i);
                  for(int j=0;j<100;j+=10)
                  {
                     final int value = i+j;
                     m.add(new JMenuItem(new AbstractAction(""+value)
                     {
                        public void actionPerformed(ActionEvent e)
                        {
                           panel.getSelectionManager().select(item2, value);
                        }
                     }));
                  }
                  pm.add(m);
               }

               
               // The flag is set before the menu shows and is cleared by the listener when the
               // menu hides or is cancelled.
               panel.popupShown = true;
               pm.addPopupMenuListener(new PopupMenuListener()
               {
                  @Override
                  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                  {
                  }
                  @Override
                  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                  {
                     panel.popupShown = false;
                  }
                  @Override
                  public void popupMenuCanceled(PopupMenuEvent e)
                  {
                     panel.popupShown = false;
                  }
               });
               pm.show(panel, e.getPoint().x, e.getPoint().y);
            }
         }
         else if(rights)
         {
            // The selection state is read before changing anything, because the call below depends
            // on whether the item is already fully selected.
            CategoryRowModel.SelectionState selectState = panel.getSelectionManager().getSelectionState(item);
            
            List<FilmObject> fos = new ArrayList<FilmObject>();
            if(item instanceof FilmObject)
               fos.add((FilmObject)item);
            else
               fos.addAll(((Folder)item).fos);
            
            // A fully selected item goes through the single-argument select. Otherwise the call
            // with false runs only for a single object or a column that is not single-select. A
            // folder holding several objects in a single-select column therefore changes nothing.
            if(selectState==CategoryRowModel.SelectionState.ALL)
               panel.getSelectionManager().select(fos);
            else if(fos.size() <= 1 || !column.singleSelect)
               panel.getSelectionManager().select(fos, false);
         }
      }
   }

   @Override
   public void mouseReleased(MouseEvent e)
   {
      // The timer is stopped and its reference cleared, so the next press starts with no timer.
      if(panel.timer != null)
      {
         panel.timer.stop();
         panel.timer = null;
      }
   }
}
