/*
 * Builds a document window's Tools menu from Swing items, each bound to an action object that
 * receives the window. The constructor creates and arranges the items, registers a listener, then
 * sets the localized labels. Each time the menu opens, updateItems reads the managed document's
 * feature visibility, rights, board and shooting rules. It uses them to show, hide, enable or
 * check items, and it rebuilds the rest-time submenu from scratch.
 */
package com.telmelia.gui.menu;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.projectprefs.ShootingRulesPrefs;
import com.telmelia.actions.BoardActions;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.CalculationActions;
import com.telmelia.actions.CalendarActions;
import com.telmelia.actions.CommentRules;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.MenuActions;
import com.telmelia.actions.PermissionActions;
import com.telmelia.actions.RestTimeMonitor;
import com.telmelia.actions.SceneUtils2;
import com.telmelia.actions.SortMenuActions;
import com.telmelia.actions.calculate.CalculateActions;
import com.telmelia.features.FeatureVisibility;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.DocProvider;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Localization;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.GuiOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Also serves as a DocProvider, handing out the same managed document the menu was built for.
 */
public class ToolsMenu extends JMenu implements DocProvider<ManagedDoc<FuzDocument>>, DataView {
   private DocumentWindow documentWindow;
   /**
    * Taken once from the window in the constructor and final, so the menu stays tied to that
    * document for its whole life.
    */
   private final ManagedDoc<FuzDocument> managedDoc;
   private JMenuItem contactsItem;
   private JMenuItem calendarItem;
   private JMenuItem permissionItem;
   private JMenuItem sortByImageNumberItem;
   private JMenuItem sortByMotifItem;
   private JMenuItem advancedSortItem;
   private JMenuItem calculationItem;
   private JCheckBoxMenuItem stopwatchItem;
   private JMenuItem manualImageItem;
   private JMenuItem boardItem;
   private JMenuItem unusedImagesItem;
   /**
    * Created empty and unlabeled; initLabels gives it text and updateItems refills its entries on
    * every open.
    */
   private JMenu restTimeMenu;
   private JMenu calculateMenu;
   private JMenuItem prestopItem;
   private JMenuItem durationItem;
   
   public ToolsMenu(DocumentWindow documentWindow) {
      this.documentWindow = documentWindow;
      managedDoc = this.documentWindow.getManagedDoc();
      
      // Order matters: initLabels sets text on restTimeMenu, which only exists after buildMenu, so
      // calling it first would throw a NullPointerException.
      buildMenu();
      installListener();
      initLabels();
   }

   private void buildMenu() {
      contactsItem = new JMenuItem(new MenuActions.ContactsAction(documentWindow));
      // In compact menu mode only the contacts and calendar items lose their icons; the other
      // items keep whatever icon their action supplies.
      if (GuiOptions.isCompactMenu()) {
         contactsItem.setIcon(null);
      }
      calendarItem = new JMenuItem(new CalendarActions.OpenCalendarAction(documentWindow));
      if (GuiOptions.isCompactMenu()) {
         calendarItem.setIcon(null);
      }
      permissionItem = new JMenuItem(new PermissionActions.PermissionAction(documentWindow));
      sortByImageNumberItem = new JMenuItem(new SortMenuActions.SortByImageNumberAction(documentWindow));
      sortByMotifItem = new JMenuItem(new SortMenuActions.SortByMotifAction(documentWindow));
      advancedSortItem = new JMenuItem(new SortMenuActions.AdvancedSortAction(documentWindow));
      calculationItem = new JMenuItem(new CalculationActions.CalculationAction(documentWindow));
      stopwatchItem = new JCheckBoxMenuItem(new MenuActions.ToggleStopwatchAction(documentWindow));
      manualImageItem = new JMenuItem(new MenuActions.ManualImageEntryAction(documentWindow));
      boardItem = new JMenuItem(new BoardActions.BoardAction(documentWindow));
      // Built inline rather than from an actions class; the label is the localized text with an
      // ellipsis appended.
      unusedImagesItem = new JMenuItem(new AbstractAction(Localization.localize("NichtVerwendeteBilderAnzeigen") + "...") {
         @Override
         public void actionPerformed(ActionEvent e) {
            SceneUtils2.showUnusedImages(documentWindow);
         }
      });
      restTimeMenu = new JMenu();

      calculateMenu = new JMenu(Localization.localize("Berechnen"));
      prestopItem = new JMenuItem(new CalculateActions.PrestopAction(documentWindow));
      durationItem = new JMenuItem(new CalculateActions.DurationAction(documentWindow));

      add (calendarItem);
      add (contactsItem);
      add (permissionItem);
      add (new JSeparator());
      add (sortByImageNumberItem);
      add (sortByMotifItem);
      add (advancedSortItem);
      add(new JSeparator());
      // Checked only here at construction, so whether this item and its separator appear is fixed
      // and does not change when the menu is reopened.
      if (FeatureVisibility.getVisibility((DocumentData) managedDoc).isShown()) {      
         add(unusedImagesItem);
         add(new JSeparator());
      }
      add(stopwatchItem);
      add(manualImageItem);
      add (calculateMenu);
      calculateMenu.add(prestopItem);
      calculateMenu.add(durationItem);
      add(new JSeparator());
      add(restTimeMenu);
      add(boardItem);
   }
   
   private void installListener() {
      // Only menuSelected does work, so the items reflect the document's current state each time
      // the menu is opened; closing or cancelling changes nothing.
      addMenuListener(new MenuListener() {
         @Override
         public void menuSelected(MenuEvent e) {
            updateItems();
         }
         
         @Override
         public void menuDeselected(MenuEvent e) {
         }
         
         @Override
         public void menuCanceled(MenuEvent e) {
         }
      });
   }
   
   @Override
   public ManagedDoc<FuzDocument> getManagedDoc() {
      return managedDoc;
   }

   /**
    * Public so labels can be refreshed later; it sets only the menu's own text and the rest-time
    * submenu's text, while the other items take their text from their actions.
    */
   public void initLabels() {
      setText(Localization.localize("Werkzeuge"));
      restTimeMenu.setText(Localization.localize("RuhezeitenUeberwachung"));
   }
   
   private void updateItems() {
      // These items are hidden only when visibility reports hidden, unlike boardItem below, which
      // appears only when it reports shown.
      permissionItem.setVisible(!FeatureVisibility.getVisibility((DocumentData) managedDoc).isHidden());
      restTimeMenu.setVisible(!FeatureVisibility.getVisibility((DocumentData) managedDoc).isHidden());
      manualImageItem.setVisible(!FeatureVisibility.getVisibility((DocumentData) managedDoc).isHidden());
      // Mirrors the side bar's state; a null side bar leaves the stopwatch unchecked.
      stopwatchItem.setSelected(documentWindow.sideBar != null && documentWindow.sideBar.isVisible());
      // Clearing first keeps entries from piling up across repeated openings.
      restTimeMenu.removeAll();
      // Read fresh on each open, so the check marks follow the current preference value.
      ShootingRulesPrefs rules = managedDoc.getDoc().content.prefs.shootingRulesPrefs;
      JCheckBoxMenuItem noRestTimeItem = new JCheckBoxMenuItem(new RestTimeMonitor.RestTimeWarningAction(0, managedDoc));
      // The zero entry is checked only when the stored value is exactly 0.
      noRestTimeItem.setSelected(rules.restTimeBetweenDaysInHours == 0);
      noRestTimeItem.setEnabled(DocumentRights.canSetRestTime(managedDoc) && DocumentRights.canEditRules(managedDoc));
      restTimeMenu.add(noRestTimeItem);
      restTimeMenu.add(new JSeparator());
      // Produces seven entries, 480, 540, 600, 660, 720, 780 and 840; a stored value outside this
      // set and not 0 leaves every entry unchecked.
      for (int restTime = 480; restTime < 900; restTime+=60) {
         JCheckBoxMenuItem item = new JCheckBoxMenuItem(new RestTimeMonitor.RestTimeWarningAction(restTime, managedDoc));
         item.setSelected(rules.restTimeBetweenDaysInHours == restTime);
         // Each entry requires both rights: setting rest times and editing rules.
         item.setEnabled(DocumentRights.canSetRestTime(managedDoc) && DocumentRights.canEditRules(managedDoc));
         restTimeMenu.add(item);
      }      
      // One rights check gates all three sort items; advanced sort is also hidden, not just
      // disabled, when it fails.
      boolean allowed = CommentRules.isAllowed(BoardActions2.getRights(managedDoc));
      sortByImageNumberItem.setEnabled(allowed);
      sortByMotifItem.setEnabled(allowed);
      advancedSortItem.setEnabled(allowed);
      advancedSortItem.setVisible(allowed);
      sortByImageNumberItem.setEnabled(allowed);
      
      NamedBoard board = BoardActions2.getBoard(managedDoc);
      // instanceof is false for null, so a missing board disables the item without calling
      // itemEditableForCurrentUser.
      manualImageItem.setEnabled((board instanceof NormalBoard) && board.itemEditableForCurrentUser(managedDoc));
      calculateMenu.setVisible(!FeatureVisibility.getVisibility((DocumentData) managedDoc).isHidden());
      // Visible only when visibility reports shown.
      boardItem.setVisible(FeatureVisibility.getVisibility((DocumentData) managedDoc).isShown());
   }
}
