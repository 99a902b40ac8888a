package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.text.Localization;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.MapEdits;
import com.selrenix.swing.dialogs.common.Dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class CategoryActions2 {

    /**
     * Group 1 captures the leading run of ASCII digits, so "12b" yields "12". A value that does
     * not start with a digit does not match.
     */
    static Pattern LEADING_DIGITS = Pattern.compile("^([0-9]+).*?$");

    /**
     * Sets a category item's prefix as one undoable action. Surrounding whitespace is dropped, and
     * an empty or duplicate prefix is refused with a warning.
     */
    public static void setPrefix(ManagedDoc<FuzDocument> doc, FilmObject fo, String prefix, Component parent) {
        String newPrefix = prefix.trim();
        // This check runs after trimming, so " A " counts as unchanged when the prefix is already
        // "A".
        if(fo.prefix.equals(newPrefix)) return;
        CategoryColumn col = findCategoryColumn((CategoryItem) fo, doc.getDoc());
        if(col==null) return;
        if(!ColumnAccess.checkColumnAccess(doc, col, parent)) return;
        if(newPrefix.isEmpty()){
            // The warning is queued so it shows after the current event has been handled.
            SwingUtilities.invokeLater(()-> Dialogs.showMessage(parent,
                    Localization.getMessage("KuerzelDarfNichtLeerSein"),
                    "", JOptionPane.WARNING_MESSAGE));
            doc.markChanged();
            return;
        }
        // The item itself is excluded so that its own current prefix is not counted as a clash.
        if(hasPrefix(col.cat, newPrefix, Lists.newArrayList(fo))){
            doc.markChanged();
            SwingUtilities.invokeLater(()->{
                FilmObject object = findByPrefix(col.cat, newPrefix);
                String[] options = new String[] {Localization.getMessage("Zeigen")+'\u2026', Localization.getMessage("OK")};
                int val = Dialogs.showOptionDialog(parent,
                        Localization.formatMessage("_ElementMitKuerzelXBereitsVorhandenNameIstX", newPrefix, object.name), "",
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                // Option 0 is the "Zeigen…" button, which navigates to the item that already holds
                // the prefix.
                if(val == 0) {
                    SwingUtilities.invokeLater(()-> ObjectNavigator.refreshDocument(doc, Lists.newArrayList(object.getId())));
                }
            });
            return;
        }
        ChangeSet cp = new ChangeSet();
        ((FilmObject) cp.copy(fo)).prefix = newPrefix;
        ActionDescr actionDescr = new ActionDescr("_KuerzelVonXAendernInX", fo.name, newPrefix);

        // The new prefix can move the item, so the re-sort is written into the same change set and
        // one undo step reverts both.
        if(col.cat.sortByPrefix) {
            CategorySorter.sortCategory(cp,
                    col.cat, true, false, Lists.newArrayList(), CategorySorter.computeOrder(col.cat, doc.getDoc(), cp), doc.getDoc());
        }

        BlockAction action = new BlockAction(actionDescr, cp);
        ColumnAccess.recordAction(action.description, doc, col);
        action.apply(fo);
        doc.setUndoAction(action);
    }

    public static void renameSynopses(Component parent, ManagedDoc<FuzDocument> doc, CategoryItem item, String newName) {
        String trimmedName = Strings.nullToEmpty(newName).trim();
        // The old name is read before renameItem runs, because that call applies the rename to the
        // item.
        String oldName = item.getName();
        BlockAction action = renameItem(parent, doc, item, newName, false);
        doc.setUndoAction(action);
        // Offering to update scene synopses is queued so the rename itself is applied first.
        SwingUtilities.invokeLater(()->{
            MainTableTextColumn col = doc.getDoc().content.prefs.columnPrefs.synopsisColumn;
            // The synopsis update is offered only for film objects that belong to the roles
            // category.
            if(item instanceof FilmObject
                    && doc.getDoc().content.prefs.columnPrefs.rolesCol.cat.getFilmObjectsOnly().contains(item)){
                List<Scene> scenes = SceneTexts.getScenesWithSynopsis(doc.getDoc().content.scenesList.scenes, col, oldName);
                if(scenes.isEmpty()) return;
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                for(Scene sc : scenes){
                    JCheckBox cbox = new JCheckBox();
                    cbox.setSelected(true);
                    cbox.setText(SceneTexts.createSceneRow(sc, true, true, false, true, true, doc.getDoc()));
                    panel.add(cbox);
                }
                JPanel vert = new JPanel(new BorderLayout(10, 10));
                vert .add(new JLabel(Localization.formatMessage("_XInFolgendenSynopsenUmbenennenInXFrage", oldName, trimmedName)), BorderLayout.NORTH);
                JScrollPane sp = new JScrollPane(panel);
                sp.setPreferredSize(new Dimension(600, 200));
                vert.add(sp, BorderLayout.CENTER);

                String[] options = new String[] {Localization.getMessage("NichtUmbenennen"), Localization.getMessage("Umbenennen")};
                int val = Dialogs.showOptionDialog(parent,
                        vert, Localization.getMessage("Umbenennen" ), JOptionPane.DEFAULT_OPTION, JOptionPane.DEFAULT_OPTION, null, options, options[1]);
                // Only the second option ("Umbenennen") continues.
                if(val != 1) return;
                ChangeSet cp = new ChangeSet();
                List<Scene> changedScenes = new ArrayList<>();
                for(int i=0; i<scenes.size(); i++){
                    // Index i matches the scene list because the panel holds only these
                    // checkboxes, added in scene order.
                    JCheckBox cb = (JCheckBox) panel.getComponent(i);
                    if(cb.isSelected()) {
                        Scene newSc = (Scene) cp.copy(scenes.get(i));
                        String synNow = scenes.get(i).textCols.get(col);
                        // String.replace changes every occurrence of the old name in the synopsis
                        // text.
                        String newSyn = synNow.replace(oldName, trimmedName);
                        MapEdits.replaceTextCol(newSc.textCols, col, newSyn);
                        changedScenes.add(scenes.get(i));
                    }
                }
                // If every box was unticked, no action is recorded.
                if(!changedScenes.isEmpty()) {
                    ActionDescr descr = new ActionDescr("_SynopsenFuerSzenenXAendern",
                            new Object[] {SceneLabels.scenesForRename(doc, changedScenes)});
                    BlockAction forScenes = new BlockAction(descr, cp);
                    forScenes.setScenes(changedScenes);
                    doc.setUndoAction(forScenes);
                }
            }
        });
    }

    /** Returns the rename action, or null if the name is unchanged or the item's column can't be edited. */
    public static BlockAction renameItem(Component parent, ManagedDoc<FuzDocument> doc, CategoryItem item, String newName, boolean record) {
        // The untrimmed new name is compared here.
        if(item.getName().equals(newName)) return null;
        CategoryColumn col = findCategoryColumn(item, doc.getDoc());
        if(col==null) return null;
        if(!ColumnAccess.checkColumnAccess(doc, col, parent)) return null;
        String oldName = item.getName();
        ChangeSet cp = new ChangeSet();
        ActionDescr actionDescr = null;
        FilmObject changedFO = null;
        if(item instanceof FilmObject){
            changedFO = ((FilmObject) cp.copy(item));
            actionDescr = new ActionDescr("FilmobjektXUmbenennenInX", getDisplayName((FilmObject) item), newName);
            changedFO.name = newName;
        }else if(item instanceof Folder) {
            Folder old = (Folder) item;
            Folder copy = (Folder) cp.copy(old);
            copy.name = newName;
            actionDescr = new ActionDescr("OrdnerXUmbenennenInX", old.name, newName);
        }
        // For name-sorted categories, the re-sort goes into the same change set as the rename.
        if(col.cat.sortByName) {
            CategorySorter.sortCategory(cp,
                    col.cat, true, false, Lists.newArrayList(), CategorySorter.computeOrder(col.cat, doc.getDoc(), cp), doc.getDoc());
        }
        final BlockAction action = new BlockAction(actionDescr, cp);
        ColumnAccess.recordAction(action.description, doc, col);
        action.apply(item);
        return action;
    }
}
