/*
 * Builds the tools menu for one window's document, with several items shown only outside the
 * standard edition. buildItems creates and orders the items once, and refresh sets the translated
 * titles. Each time the menu opens, updateState checks the edition again and rebuilds the rest
 * time submenu from the document's shooting rules and the user's rights. It also enables the sort
 * items from the focused table and the manual image entry item from the current board.
 */
package com.telmelia.gui.menu;

import com.telmelia.controller.CalendarActions;
import com.telmelia.controller.DocumentActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.HighlightMenuActions;
import com.telmelia.controller.LinkManagerMenuActions;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.RestTimeMenu;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneUsage;
import com.telmelia.controller.SortActions;
import com.telmelia.controller.TableActions;
import com.telmelia.controller.countables.SceneTimeTools;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.projectprefs.ShootingRulesPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.PlatformUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ToolsMenu extends JMenu implements DataView, ShownView<ManagedDoc<FuzDocument>> {
    private FuzWindow fuzWindow;
    private final ManagedDoc<FuzDocument> doc;
    private JMenuItem settingsItem;
    private JMenuItem userItem;
    private JMenuItem calculateItem;
    private JMenuItem sortAscItem;
    private JMenuItem sortDescItem;
    private JMenuItem sortOffItem;
    private JCheckBoxMenuItem showUnusedItem;
    private JMenuItem exportItem;
    private JMenuItem importItem;
    private JMenuItem checkItem;
    private JMenuItem unusedImagesItem;
    private JMenu restTimeMenu;
    private JMenu calcMenu;
    private JMenuItem calcItemA;
    private JMenuItem calcItemB;

    public ToolsMenu(FuzWindow argFuzWindow) {
        this.fuzWindow = argFuzWindow;
        doc = fuzWindow.getManagedDoc();
        buildItems();
        addStateUpdateListener();
        refresh();
    }

    private void buildItems() {
        settingsItem = new JMenuItem(new MenuActions.ContactsAction(fuzWindow));
        // Only these two items have their icon cleared, and only when PlatformUtils.hideMenuIcons
        // is true.
        if (PlatformUtils.hideMenuIcons()) {
            settingsItem.setIcon(null);
        }
        userItem = new JMenuItem(new CalendarActions.ShowCalendarAction(fuzWindow));
        if (PlatformUtils.hideMenuIcons()) {
            userItem.setIcon(null);
        }
        calculateItem = new JMenuItem(new LinkManagerMenuActions.LinkManagerAction(fuzWindow));
        sortAscItem = new JMenuItem(new SortActions.SortByShotNumberAction(fuzWindow));
        sortDescItem = new JMenuItem(new SortActions.SortBySetAction(fuzWindow));
        sortOffItem = new JMenuItem(new SortActions.AdvancedSortAction(fuzWindow));
        importItem = new JMenuItem(new DocumentActions.ChangelogAction(fuzWindow));
        showUnusedItem = new JCheckBoxMenuItem(new MenuActions.StopwatchAction(fuzWindow));
        exportItem = new JMenuItem(new MenuActions.ManualImageEntryAction(fuzWindow));
        checkItem = new JMenuItem(new HighlightMenuActions.ManageHighlightRulesAction(fuzWindow));
        // Uses an inline action whose label is translated once, here, so refresh does not change
        // it.
        unusedImagesItem = new JMenuItem(new AbstractAction(Translator.translate("NichtVerwendeteBilderAnzeigen") + "...") {

            @Override
            public void actionPerformed(ActionEvent e) {
                SceneUsage.showArrangementsDialog(fuzWindow);
            }
        });
        // The rest time submenu starts empty; its title comes from refresh and its items from
        // updateState.
        restTimeMenu = new JMenu();
        calcMenu = new JMenu(Translator.translate("Berechnen"));
        calcItemA = new JMenuItem(new SceneTimeTools.PrestopCalcAction(fuzWindow));
        calcItemB = new JMenuItem(new SceneTimeTools.DurationCalcAction(fuzWindow));
        add(userItem);
        add(settingsItem);
        add(calculateItem);
        add(new JSeparator());
        add(sortAscItem);
        add(sortDescItem);
        add(sortOffItem);
        add(new JSeparator());
        // This item and its separator are added only if the edition is not standard when the menu
        // is built; updateState does not check them again.
        if (!LicenseState.getEditionOf((SerializableData) doc).isStandard()) {
            add(unusedImagesItem);
            add(new JSeparator());
        }
        add(showUnusedItem);
        add(exportItem);
        add(calcMenu);
        calcMenu.add(calcItemA);
        calcMenu.add(calcItemB);

        add(new JSeparator());
        add(restTimeMenu);
        add(checkItem);
    }

    private void addStateUpdateListener() {
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                updateState();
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
    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    public void refresh() {
        setText(Translator.translate("Werkzeuge"));
        restTimeMenu.setText(Translator.translate("RuhezeitenUeberwachung"));
    }

    /**
     * Runs each time the menu opens, so the edition, rights, focused table and current board are
     * read fresh on every opening.
     */
    private void updateState() {
        calculateItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
        restTimeMenu.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
        exportItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
        // The stopwatch check mark mirrors whether the window's dialog is visible; if no dialog
        // has been created yet, it stays unchecked.
        showUnusedItem.setSelected(fuzWindow.prestopWatchDlg != null ? fuzWindow.prestopWatchDlg.isVisible() : false);
        // The submenu is rebuilt from scratch, so removeAll must come first, or each opening would
        // append another set of items.
        restTimeMenu.removeAll();
        ShootingRulesPrefs rules = doc.getDocument().content.prefs.shootingRulesPrefs;
        // The first item passes 0 and is checked when the stored rest time equals 0.
        JCheckBoxMenuItem mi = new JCheckBoxMenuItem(new RestTimeMenu.RestTimeAction(0, doc));
        mi.setSelected(rules.restTimeBetweenDaysInHours == 0);
        // Each rest time item is enabled only when the user has both admin edit rights and
        // document edit rights.
        mi.setEnabled(RightsCtrl.isAdminEditAllowed(doc) && RightsCtrl.canEditDocument(doc));
        restTimeMenu.add(mi);
        restTimeMenu.add(new JSeparator());
        // The loop passes 480, 540 and so on up to 840, since 900 is excluded, giving seven items
        // after the separator. An item is checked only when the stored value equals its number
        // exactly, so a stored 500 leaves every item unchecked.
        for (int minutes = 480; minutes < 60 * 15; minutes += 60) {
            mi = new JCheckBoxMenuItem(new RestTimeMenu.RestTimeAction(minutes, doc));
            mi.setSelected(rules.restTimeBetweenDaysInHours == minutes);
            mi.setEnabled(RightsCtrl.isAdminEditAllowed(doc) && RightsCtrl.canEditDocument(doc));
            restTimeMenu.add(mi);
        }
        MainTable mt = FuzWindowController.getFocusedMainTable(doc);
        // One flag from the focused main table drives all three sort items; only the advanced sort
        // item is also hidden when the flag is false.
        boolean enableSort = TableActions.canToggleNamedBoard(mt);
        sortAscItem.setEnabled(enableSort);
        sortDescItem.setEnabled(enableSort);
        sortOffItem.setEnabled(enableSort);
        sortOffItem.setVisible(enableSort);
        sortAscItem.setEnabled(enableSort);

        ExportableBoard nb = FuzWindowController.getCurrentNormalBoard(doc);
        // Enabled only when the current board is a NormalBoard and that board allows writing the
        // document; a null board fails the instanceof test, so the item stays disabled.
        exportItem.setEnabled(nb instanceof NormalBoard && nb.canWriteDoc((SerializableData) doc));
        calcMenu.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
        checkItem.setVisible(!LicenseState.getEditionOf((SerializableData) doc).isStandard());
    }
}
