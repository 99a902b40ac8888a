/*
 * A Swing menu for inserting images, days, comment lines and dividers, with a submenu of comment
 * line templates, all tied to one document window. Every time the menu opens, updateMenu rebuilds
 * it. It looks up the board for the document, sets which items are enabled from CommentRules, sets
 * which items are visible from DocumentOptions, and refills the template submenu. The submenu is
 * refilled from the document's stored templates and from the current strip selection.
 */
package com.telmelia.gui.menu;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.CommentActions;
import com.telmelia.actions.CommentRules;
import com.telmelia.actions.MenuActions2;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.settings.DocumentOptions;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.DocHolder;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.SystemTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class CommentTemplateMenu extends JMenu implements DocHolder<ManagedDoc<FuzDocument>>, DataView {

   /**
    * Taken from the window in the constructor and passed to every action built here.
    */
   private final ManagedDoc<FuzDocument> managedDoc;

   JMenuItem newImageItem;
   JMenuItem newDayItem;
   JMenuItem newCommentLineItem;
   JMenuItem newDividerItem;

   JMenu templateMenu;

   private final DocumentWindow window;

   /**
    * initItems must run before initListener, because the listener's updateMenu needs the items and
    * templateMenu to already exist.
    */
   public CommentTemplateMenu(DocumentWindow window) {
      this.window = window;
      this.managedDoc = window.getDoc();
      initItems();
      initListener();
      setInsertLabel();
   }

   private void initItems() {
      newImageItem = new JMenuItem(new MenuActions2.NewImageAction(managedDoc));
      // The icon comes from the action, so it is cleared after each item is built whenever the
      // system setting asks for menus without icons.
      if (SystemTools.hideMenuIcons()) {
         newImageItem.setIcon(null);
      }
      newDayItem = new JMenuItem(new MenuActions2.NewDayAction(managedDoc));
      if (SystemTools.hideMenuIcons()) {
         newDayItem.setIcon(null);
      }
      newCommentLineItem = new JMenuItem(new MenuActions2.NewCommentLineAction(managedDoc));
      if (SystemTools.hideMenuIcons()) {
         newCommentLineItem.setIcon(null);
      }
      newDividerItem = new JMenuItem(new MenuActions2.NewDividerAction(managedDoc));
      if (SystemTools.hideMenuIcons()) {
         newDividerItem.setIcon(null);
      }

      templateMenu = new JMenu(Translator.translate("Kommentarzeilenvorlagen"));

      add(newImageItem);
      add(newDayItem);
      add(newCommentLineItem);
      add(newDividerItem);
      add(new JSeparator());
      add(templateMenu);

      // Sets enabled and visible states once at construction, so they are right even before the
      // menu is first opened.
      updateMenu();
   }

   private void initListener() {
      addMenuListener(new MenuListener() {

         @Override
         public void menuSelected(MenuEvent e) {
            // Rebuilding on each open keeps the items matched to the current board selection and
            // the document's templates.
            updateMenu();
         }

         @Override
         public void menuDeselected(MenuEvent e) {
            /** nothing for me to do */
         }

         @Override
         public void menuCanceled(MenuEvent e) {
            /** nothing for me to do */
         }
      });

   }

   @Override
   public ManagedDoc getDoc() {
      return managedDoc;
   }

   public void setInsertLabel() {
      setText(Translator.translate("Einfuegen"));
   }

   /**
    * Runs on every open and on refresh, so it must be able to run repeatedly, which is why the
    * submenu is cleared before it is refilled.
    */
   private void updateMenu() {
      BoardPanel board = BoardActions2.findBoard(managedDoc);
      boolean canPaste = CommentRules.canInsertComment(board);
      newImageItem.setEnabled(CommentRules.canInsertImage(board));
      newCommentLineItem.setEnabled(canPaste);
      newDayItem.setEnabled(CommentRules.canInsertDay(board));
      newDividerItem.setEnabled(CommentRules.canInsertDivider(board));
      newDividerItem.setVisible(DocumentOptions.of((DocumentData) managedDoc).isDividerEnabled());
      templateMenu.setVisible(!DocumentOptions.of((DocumentData) managedDoc).isTemplateMenuHidden());

      // 0. Make sure the menu is empty
      templateMenu.removeAll();
      // 1. Add configured comment templates from the document
      ArrayList<Integer> list = new ArrayList<Integer>(((FuzDocument) managedDoc.getDoc()).content.commentTemplates.templates.keySet());
      // Template ids are keys of a map, so they are sorted to give a stable ascending order; ids
      // 7, 2, 5 become menu entries 2, 5, 7.
      Collections.sort(list);
      for (Integer templateId : list) {
         JMenuItem menu = new JMenuItem(new CommentActions.InsertTemplateAction(window.getDoc(), templateId.intValue()));
         templateMenu.add(menu);
      }
      // 2.1. Add separator
      if (templateMenu.getMenuComponentCount() > 0)
         templateMenu.add(new JSeparator());
      // 2.2. Determine selected comment
      Comment selectedComment = null;
      // A comment is only chosen when exactly one strip is selected and it is a Comment; with no
      // board, no selection, two strips or a non-comment strip it stays null.
      if (board != null) {
         List strips = board.getSelectedStrips();
         if (strips.size() == 1) {
            if (strips.get(0) instanceof Comment) {
               selectedComment = (Comment) strips.get(0);
            }
         }
      }
      // 2.3. Add entries to define new comment line templates
      for (int i = 0; i < 9; i++) {
         // Nine slots, indexes 0 to 8. Each item still gets an action when the selection is null,
         // but the item is disabled in that case.
         JMenuItem item = new JMenuItem(new CommentActions.SetTemplateAction(window.getDoc(), selectedComment, i));
         templateMenu.add(item);
         item.setEnabled(selectedComment != null);
      }
      // If a comment line cannot be inserted, the whole submenu is disabled, even when templates
      // exist.
      templateMenu.setEnabled(canPaste);
   }

   public void refresh() {
      // Public way to rebuild the menu without opening it.
      updateMenu();
   }

}
