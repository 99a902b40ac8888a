/*
 * A Swing button that shows one category column of the strip held by a ColumnModel, used inside an
 * inspector or a document window. The constructor styles the cell, wires a click to open a film
 * object dialog for the model's strip, and swaps borders on focus. refresh recomputes the icon,
 * text, tooltip, enabled state and font from the marked flag and the column's settings. The
 * constructor calls refresh once, and later changes, including setMarked, show only after refresh
 * is called again.
 */
package com.telmelia.gui.inspector;

import com.telmelia.IconRegistry;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.gui.AppColors;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.filmobjects.FilmObjectDialog;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.util.EditPermissions;
import com.telmelia.util.StripText;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ColorUtil;
import com.selrenix.tools.UiSupport;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public class ColumnCell extends JButton {
   
   private DocumentWindow documentWindow;
   private ManagedDoc<FuzDocument> doc;
   private FuzDocument document;
   public final CategoryColumn column;
   private ColumnModel model;
   /**
    * Read only by refresh, which picks the marked or plain icon and, for multi-select columns, the
    * label.
    */
   private boolean marked = false;
   public static final int ICON_TEXT_GAP=4;
   private final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(8,8,8,8);
   /**
    * The 2-pixel matte plus a 6-pixel empty inset gives 8 pixels per side, the same as
    * EMPTY_BORDER, so the content does not shift when focus swaps the borders.
    */
   private final Border SELECTED_BORDER = BorderFactory.createCompoundBorder(
         BorderFactory.createMatteBorder(2, 2, 2, 2,
               UIManager.getColor("List.selectionBackground")),
               BorderFactory.createEmptyBorder(6,6,6,6));
   public ColumnCell(DocumentWindow documentWindow, CategoryColumn column,
         ColumnModel model) {
      // The UI delegate is replaced before any styling, so the borders, fonts and colours set
      // below are applied to the delegate that is in use.
      if (UiSupport.useBasicButtonUi())
         setUI(new BasicButtonUI());
   
      this.documentWindow = documentWindow;
      this.model = model;
      
      doc = documentWindow.getDocument();
      // The unwrapped document is kept for the whole life of the cell and is reused by refresh for
      // the per-user editability check.
      document = doc.getDoc();
      
      this.column = column;
      setHorizontalAlignment(LEFT);
      setVerticalAlignment(CENTER);
      setHorizontalTextPosition(RIGHT);
      setVerticalTextPosition(CENTER);
      setIconTextGap(4);
      setFont(AppFonts.getCellFont());
      setBorder(EMPTY_BORDER);
      setMargin(new Insets(0,0,0,0));
      setForeground(ColorUtil.colorOrDefault(
            Color.black, 
            AppColors.getCellForeground()));
      setOpaque(true);
      setBackground(InspectorColors.CELL_BACKGROUND);
      
      addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {    
            // A click does nothing without edit rights on the column, and a Comment strip also
            // needs rights on its own row, looked up by the model's key.
            if (!EditPermissions.canEditDocument(doc, column))
               return;
            if (model.getStrip() instanceof Comment) {
               if (!EditPermissions.canEditRow(doc, model.getKey()))
                  return;
            }
                  
            Window windowAncestor = SwingUtilities.getWindowAncestor(ColumnCell.this);
   
            FilmObjectDialog f = null;
   
            // The dialog comes from the hosting window: an InspectorWindow supplies its own
            // dialog, and any other host falls back to the document window's dialog.
            if (windowAncestor instanceof InspectorWindow) {
               InspectorWindow inspectorWindow = (InspectorWindow)windowAncestor;
               f = inspectorWindow.getFilmDialog();
            } else {
               f = ColumnCell.this.documentWindow.filmObjectDialog;
            }
   
            List list = new ArrayList<>();
            list.add(model.getStrip());
            f.setItems(column.cat, list, null);
            
            // The dialog is anchored 60% across the cell at its bottom edge, so a 200×30 cell
            // places it at (120, 30).
            Point point = new Point((int) (getWidth() * 0.6), getHeight());
   
            f.layoutItems();
            f.showRelativeTo(ColumnCell.this, point.x, point.y);
         }
      });
   
      addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent e) {
            setBorder(SELECTED_BORDER);
         }
         @Override
         public void focusLost(FocusEvent e) {
            setBorder(EMPTY_BORDER);
         }
      });
   
      // Lets the Enter key press and release the button
      getInputMap().put(KeyStroke.getKeyStroke("pressed ENTER"), "pressed");
      getInputMap().put(KeyStroke.getKeyStroke("released ENTER"), "released");
      refresh();
   }
   /**
    * Only stores the flag; the icon and text update when refresh is next called.
    */
   public void setMarked(boolean marked) {
      this.marked = marked;
   }
   public boolean isMarked() {
      return marked;
   }
   public void refresh() {
      setIcon(marked ? (Icon) IconRegistry.MARKED_ICONS.get(column.icon) :
         (Icon) IconRegistry.PLAIN_ICONS.get(column.icon));
      
      // A single-select column shows the strip's description, or nothing without a strip. Other
      // columns show their name as text only when marked, and as a tooltip otherwise.
      if (column.singleSelect) {
         if (model.getStrip() != null) {
            setText(StripText.describe(model.getStrip(), column.cat, column.count, true, true, false, null));
         } else
            setText("");
         setToolTipText(null);
      } else {
         setText( marked ? column.getName() : null);
         setToolTipText(marked ? null : column.getName());
      }
      
      setRolloverEnabled(true);
      
      // Refresh enables the cell only while the user has edit rights for the column.
      setEnabled(column.itemEditableForCurrentUser(document));
      setFont(AppFonts.getCellFont());
   }
   public CategoryColumn getColumn() {
      return column;
   }
}
