/*
 * Shows a document's action log in a non-modal change-log window with user filters, extra display
 * options and a comment box. The constructor builds the layout, wires listeners, sets texts and
 * runs refresh, in that order, because the listeners and refresh use the table, model and menu
 * items that buildLayout creates. The dialog listens to the document and rebuilds through refresh
 * when it changes while showing. A timer repaints the table each minute while the window is open.
 * For online documents a button loads earlier actions in batches and keeps the view on the rows
 * the user was looking at.
 */
package com.telmelia.gui.changelog;

import com.telmelia.controller.FuzActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.flags.VersionInfo;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.google.common.collect.Lists;
import com.selrenix.rest.SClient.Callbacks;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.HintTextField;
import com.selrenix.tools.gui.buttons.MenuButton;
import com.selrenix.tools.windows.WindowUtils;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ChangeLogDialog extends JDialog implements DocChangeListener {
   
   /**
    * Set once from the owning window; the dialog registers itself as this document's change
    * listener so docChanged can refresh.
    */
   private ManagedDoc<FuzDocument> doc;
   private GridBagLayout layout = new GridBagLayout();
   
   public ChangeLogTable table;
   public BlockActionTableModel model;
   
   public JLabel filterLabel = new JLabel();
   public JPanel userPanel = new JPanel(new GridLayout(0, 3));
   public List<JToggleButton> userButtons = new ArrayList<JToggleButton>();
   public HintTextField commentField = new HintTextField(20);
   public JButton sendButton = new JButton();
   public MenuButton advancedButton = new MenuButton();
   public JButton loadMoreButton = new JButton();
   
   public JCheckBoxMenuItem undoRedoItem;
   public JCheckBoxMenuItem versionItem;
   public JCheckBoxMenuItem hiddenItem;
   
   /**
    * Fires every 60000 ms, but only between windowOpened and windowClosed; it only repaints,
    * without rebuilding the model, and skips even that when the dialog is not showing.
    */
   private final Timer refreshTimer = new Timer(60000, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
         if (isShowing()) {
            table.repaint();
         }
      }
   });

   public ChangeLogDialog(FuzWindow fuzWindow) {
      // Non-modal, so the owning window stays usable while the log is open.
      super(fuzWindow, false);
      this.doc = fuzWindow.getManagedDoc();
      doc.addDocChangeListener(this);
      buildLayout();
      addListeners();
      WindowUtils.setup(this, false);
      updateLabels();
      refresh();
      // pack lays out the components first; setSize then replaces the packed size with a fixed 700
      // by 500 starting size.
      pack();
      setSize(700, 500);
   }

   private void buildLayout() {
      setLayout(layout);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      table = new ChangeLogTable();
      model = new BlockActionTableModel(table, doc);
      BlockActionCellRenderer renderer = new BlockActionCellRenderer();
      table.init(model, renderer);
      table.getTableHeader().setHidden(true);
      // Single-row selection, so refresh and the load-more handler can treat the first selected
      // row as the only one.
      table.selectionModel.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.SINGLE_SELECTION);
      BlockActionMouseHandler ml = new BlockActionMouseHandler(table);
      table.addMouseMotionListener(ml);
      table.addMouseListener(ml);
      renderer.setTextFont(renderer.getCellFont().deriveFont(11f));
      
      // Each option item flips one table flag and rebuilds through refresh; its checked state is
      // re-read from the flag in refresh and before the popup opens, so item and flag stay in
      // step.
      undoRedoItem = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("UndoRedoAnzeigenInProtokoll")) {
         @Override
         public void actionPerformed(ActionEvent e) {
            table.showUndoRedo = !table.showUndoRedo;
            refresh();
         }
      });
      advancedButton.getPopupMenu().add(undoRedoItem);
      versionItem = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("VersionsnummernAnzeigenInProtokoll")) {
         @Override
         public void actionPerformed(ActionEvent e) {
            table.showVersionNumbers = !table.showVersionNumbers;
            refresh();
         }
      });
      advancedButton.getPopupMenu().add(versionItem);
      hiddenItem = new JCheckBoxMenuItem(new AbstractAction(Translator.translate("VersteckteAktionenAnzeigen")) {
         @Override
         public void actionPerformed(ActionEvent e) {
            table.showHiddenActions = !table.showHiddenActions;
            refresh();
         }
      });
      advancedButton.getPopupMenu().add(hiddenItem);
      
      // Grid rows start at 1: filter label with the options button, then user panel, load-more
      // button, table and comment row.
      int y = 1;
      GridBagHelper.addComponent(this, layout, filterLabel, 0, y, 4, 1, 1, 0, 
            GridBagConstraints.NONE, new Insets(25, 25, 5, 0), GridBagConstraints.NORTHWEST);
      GridBagHelper.addComponent(this, layout, advancedButton, 4, y++, 1, 1, 0, 0, 
            GridBagConstraints.NONE, new Insets(25, 5, 5, 25), GridBagConstraints.NORTHWEST);
      
      GridBagHelper.addComponent(this, layout, userPanel,             0, y++, 5, 1, 1,  0, 
            GridBagConstraints.HORIZONTAL,  new Insets(0, 25, 5, 25), GridBagConstraints.NORTHWEST);
      
      if (doc instanceof ManagedOnlineDoc)
         GridBagHelper.addComponent(this, layout, loadMoreButton, 0, y, 5, 1, 1, 0, 
               GridBagConstraints.NONE, new Insets(25, 25, 0, 25), GridBagConstraints.SOUTHEAST);
      // Incremented outside the if, so the table and comment rows keep the same grid rows whether
      // or not the load-more button exists.
      y++;
      
      JPanel p3 = new JPanel(new BorderLayout(0, 0));
      p3.add(table, BorderLayout.CENTER);
      p3.add(table.getVerticalScrollBar(), BorderLayout.EAST);
      // Only this cell has vertical weight 1, so extra height on resize goes to the table.
      GridBagHelper.addComponent(this, layout, p3,          0, y++, 5, 1, 1,  1, 
            GridBagConstraints.BOTH, new Insets(10, 25, 10, 25), GridBagConstraints.NORTHWEST);
      
      GridBagHelper.addComponent(this, layout, commentField, 0, y, 3, 1, 1,  0, 
            GridBagConstraints.HORIZONTAL, new Insets(10, 25, 25, 5), GridBagConstraints.NORTHWEST);
      GridBagHelper.addComponent(this, layout, sendButton, 3, y, 2, 1, 0,  0, 
            GridBagConstraints.NONE, new Insets(10, 5, 25, 25), GridBagConstraints.NORTHWEST);      
   }
   

   private void addListeners() {
      addWindowListener(new WindowAdapter() {
         @Override
         public void windowOpened(WindowEvent e) {
            refreshTimer.start();
         }
         @Override
         public void windowClosed(WindowEvent e) {
            refreshTimer.stop();
         }
      });
      
      loadMoreButton.setFocusable(false);
      // Asks an online document for up to 101 actions ending just before the earliest loaded one.
      loadMoreButton.setAction(new AbstractAction(Translator.translate("MehrAktionenLaden")) {
         @Override
         public void actionPerformed(ActionEvent e) {
            loadMoreButton.setText(Translator.translate("AktionenWerdenGeladen"));
            loadMoreButton.setEnabled(false);
            BlockAction firstAction = doc.getActionLog().getFirstAction();
            // Nothing to load when the log is empty, the document is not online, or the earliest
            // action already has version 1.
            if (firstAction == null || !(doc instanceof ManagedOnlineDoc) || firstAction.version <= 1) return;
            // Example: earliest version 250 gives to 249, from 149, newpos 101; earliest version
            // 40 gives to 39 and from -61, clamped to 1, so newpos 39.
            long to = firstAction.version - 1;
            long from = to - 100;
            if (from < 1) from = 1;
            long newpos = (to - from + 1);
            ((ManagedOnlineDoc) doc).loadActions(from, to, new Callbacks.ServerCallback<Boolean, Exception>() {
               @Override
               public void onResult(Boolean res, Exception ex) {
                  // The button is re-enabled from the first action after the load, success or not,
                  // so it stays off once version 1 has been reached.
                  BlockAction fa = doc.getActionLog().getFirstAction();
                  loadMoreButton.setEnabled(fa != null && fa.version > 1);
                  loadMoreButton.setText(Translator.translate("MehrAktionenLaden"));
                  if (ex == null && Boolean.TRUE.equals(res)) {
                     Point po = table.getScrollPosition();
                     int sel = 0;
                     if ( table.getSelectionModel().getSelectedRows() != null &&  !table.getSelectionModel().getSelectedRows().isEmpty())
                        sel = table.getSelectionModel().getSelectedRows().get(0);
                     // Height of the newpos loaded rows, taking row 1's height plus the grid line
                     // width; e.g. line width 1 and row height 20 with 101 rows give 2121 pixels.
                     int oh = (int) ((table.getGridStyle().getLineWidth() +  table.getModel().getRowHeight(1)) * newpos);
                     refresh();
                     // Scrolling down by that height keeps the earlier rows where they were on
                     // screen after they move down; subtracting two thirds of the view height
                     // leaves part of the new rows visible above them.
                     table.setScrollPosition(new Point(po.x, po.y + oh - (int) (table.getHeight() * 0.66f)));
                     // refresh selected the last row, so the earlier selection is restored here,
                     // shifted by newpos to stay on the same action.
                     table.getSelectionModel().setSelection(sel + (int) newpos, sel + (int) newpos);
                  }
               }
            });
         }
      });
      
      commentField.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            submitComment();
         }
      });
      sendButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            submitComment();
         }
      });
      
      // Before the options popup opens, each item's checked state is set from the table flag it
      // toggles.
      advancedButton.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
         
         @Override
         public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            versionItem.setSelected(table.showVersionNumbers);
            hiddenItem.setSelected(table.showHiddenActions);
            undoRedoItem.setSelected(table.showUndoRedo);
         }
         
         @Override
         public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
         }
         
         @Override
         public void popupMenuCanceled(PopupMenuEvent e) {
         }
      });
   }

   /**
    * Both Enter in the field and the send button end here; the text is trimmed before it is passed
    * on, and the field is cleared afterwards.
    */
   private void submitComment() {
      FuzActions.addProtocolComment(doc, commentField.getText().trim());
      commentField.setText("");
   }

   @Override
   public void docChanged(DocChangeEvent event) {
      // Changes arriving while the dialog is hidden do not rebuild anything.
      if (isShowing())
         refresh();
   }

   /**
    * Rebuilds the table rows, selects the last row, and re-derives the filter, comment and options
    * controls from document type, user count, rights and debug mode.
    */
   public void refresh() {
      // Cleared first because user toggles are re-added on each call; without this they would pile
      // up.
      userPanel.removeAll();
      
      ((BlockActionTableModel) table.getModel()).refresh();
      
      table.selectRows(Lists.newArrayList(model.getRowCount() - 1));
      
      versionItem.setSelected(table.showVersionNumbers);
      hiddenItem.setSelected(table.showHiddenActions);
      undoRedoItem.setSelected(table.showUndoRedo);
      
      if (doc instanceof ManagedOnlineDoc) {
         BlockAction fa = doc.getActionLog().getFirstAction();
         loadMoreButton.setEnabled(fa != null && fa.version > 1);
         // The user filter appears only for online documents with more than one user; with one
         // user or offline, label and panel are hidden.
         if (UserManager.getUsers(doc.getDocument()).size() > 1) {
            filterLabel.setVisible(true);
            userPanel.setVisible(true);
            for (User u : UserManager.getUsers(doc.getDocument())) {
               UserCheckBox userButton = new UserCheckBox(table, u);
               userPanel.add(userButton);
               // A toggle starts selected unless that user's id is in the table's hidden set.
               userButton.setSelected(!table.hiddenUsers.contains(u.userId));
            }
         } else {
            filterLabel.setVisible(false);
            userPanel.setVisible(false);
         }
      } else {
         filterLabel.setVisible(false);
         userPanel.setVisible(false);
      }
      
      userPanel.doLayout();
      // Comment entry is offered only when the current rights allow editing the document.
      boolean canEnterComment =  RightsCtrl.canEditDocument(doc);
      commentField.setVisible(canEnterComment);
      sendButton.setVisible(canEnterComment);
      // The options button with the three display items is shown only in debug mode.
      advancedButton.setVisible(VersionInfo.isDebugMode());
   }

   /**
    * Sets every translated text; the send button's label is a fixed symbol and is not translated.
    */
   public void updateLabels() {
      setTitle(Translator.translate("Aenderungsprotokoll"));
      filterLabel.setText(Translator.translate("ZeigeAlleAenderungenVon") + ":");
      commentField.setHint(Translator.translate("ArbeitskommentarEingeben"));
      sendButton.setText(">");
      advancedButton.setText(Translator.translate("Erweitert"));
   }
}
