/*
 * Manages a FuzDocument's main-table column definitions and each user's view of them. Most edits
 * check their input and rights, build changed copies of columns or prefs, and hand them to the
 * document as a BlockAction through perform or execute. setColumnVisible is the exception: it
 * edits MainColumnPrefs objects directly and then saves them. sortColumns keeps the shared column
 * list grouped: built-in left columns, then tags, countables, categories and text columns, and it
 * runs after each insert or move. Factory methods build the default columns that
 * createDefaultColumnPrefs puts into a new ColumnPrefs, whose named reference fields other methods
 * compare by identity.
 */
package com.telmelia.actions;

import com.drew.lang.annotations.NotNull;
import com.telmelia.IconStore;
import com.telmelia.access.AccessRights;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.NewColumnDialog;
import com.telmelia.gui.list.selection.SelectionWish;
import com.telmelia.rights.NoSufficientRightsException;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrenix.rest.WriteBlockException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.locale.I18n;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.DataIds;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocHolder;
import com.selrenix.tools.ListTools;
import com.selrenix.tools.design.look.Shades;
import com.selrenix.ui.forms.boxes.MessageDialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Every member is static and there are no fields, so all state lives in the document or prefs
 * passed in.
 */
public class ColumnOperations
{
    /**
     * Regroups columnPrefs.columns in place into a fixed order: the five left columns, then
     * TagColumns, CountableColumns, CategoryColumns and the remaining MainTableTextColumns. Each
     * group keeps the relative order it already had, so the result depends on the current list
     * order. Example: [Tag A, Episode, Cat B, Id, Note C] becomes [Episode, Id, Tag A, Cat B, Note
     * C].
     */
    public static void sortColumns(ColumnPrefs columnPrefs)
    {
        List<MainTableColumn> defaultCols = Lists.newArrayList();
        // The five left columns are matched by id through DataIds.containsId, not by reference, so
        // a clone with the same id also counts. The set is only used for lookup; their order comes
        // from the list.
        Set<MainTableColumn> leftCols = Sets.newHashSet(columnPrefs.episodeColumn, columnPrefs.idColumn, columnPrefs.moodColumn, columnPrefs.scriptDayColumn, columnPrefs.synopsisColumn);

        // Walking the list keeps the left columns in their current relative order, so moving the
        // id column ahead of the episode column survives sorting.
        for (MainTableColumn col : columnPrefs.columns)
        {
            if (!DataIds.containsId(leftCols, col.getId())) continue;

            defaultCols.add(col);
        }

        for (TagColumn col : Iterables.filter(columnPrefs.columns, TagColumn.class)) defaultCols.add(col);
        for (CountableColumn col : Iterables.filter(columnPrefs.columns, CountableColumn.class)) defaultCols.add(col);
        for (CategoryColumn col : Iterables.filter(columnPrefs.columns, CategoryColumn.class)) defaultCols.add(col);

        // Episode, id, script-day and synopsis are MainTableTextColumns that were already added as
        // left columns, so this check keeps them from appearing twice.
        for (MainTableTextColumn col : Iterables.filter(columnPrefs.columns, MainTableTextColumn.class))
        {
            if (defaultCols.contains(col)) continue;
            defaultCols.add(col);
        }

        // A column that none of the passes picks up, such as an EnumColumn other than the mood
        // column, makes defaultCols shorter than the list. The check then returns before anything
        // is reordered, so no column can be dropped.
        if (defaultCols.size() != columnPrefs.columns.size() || !defaultCols.containsAll(columnPrefs.columns))
        { // leave the prefs unchanged unless the sorted list holds exactly the same columns
            return;
        }

        // The same list object is refilled rather than replaced, so anything holding a reference
        // to columns sees the new order.
        columnPrefs.columns.clear();
        columnPrefs.columns.addAll(defaultCols);
    }

    /**
     * Moves one column to toIndex on a clone of the column prefs and submits the clone through
     * doc.execute as a BlockAction. The column must already be in the list, and toIndex may equal
     * the list size. A failed check throws an AssertionError from JUnit's Assert.
     */
    public static void moveColumn(final ManagedDoc<FuzDocument> doc, MainTableColumn column, int toIndex)
    {
        ColumnPrefs oldColPrefs = doc.getDoc().content.prefs.columnPrefs;
        Assert.assertNotNull(doc);
        Assert.assertNotNull(column);
        Assert.assertTrue(toIndex >= 0 && toIndex <= oldColPrefs.columns.size());

        // indexOf uses equals, so the column must be in the list as passed; the assertion below
        // fails with -1 otherwise.
        int oldIndex = oldColPrefs.columns.indexOf(column);

        Assert.assertTrue(oldIndex >= 0);

        // Moving a column onto its own index creates no action and no log entry.
        if (oldIndex == toIndex) return;

        // The live prefs stay unchanged until the action is run, so an aborted or undone action
        // leaves nothing behind.
        ColumnPrefs newColPrefs = (ColumnPrefs) Cloner.cloneColumn(oldColPrefs);

        // The sortColumns call that follows regroups the clone. A move only sticks within the
        // column's own group. A tag dragged in front of the episode column goes back after the
        // left columns.
        ListTools.moveElement(newColPrefs.columns, oldIndex, toIndex);

        // keep the columns in their sorted order
        sortColumns(newColPrefs);

        ActionDescr description = new ActionDescr("_SpalteXVerschieben", new Object[]{column.getName()});

        ActionSupport.logAction(description, doc, column);

        // The moved column is passed as affected data, and the selection wish then selects it by
        // id once the action has run.
        BlockAction action = BlockAction.create(newColPrefs, description, new FuzData[]{column});

        action.selectionWish = new SelectionWish();
        action.selectionWish.ids.add(column.getId());

        doc.execute(action);
    }

    /**
     * Renames a column through a cloned copy submitted with doc.perform. Each rejected case (null
     * column, blank or unchanged name, no edit rights, name already used) returns without a
     * message or an action.
     */
    public static void renameColumn(ManagedDoc<FuzDocument> doc, MainTableColumn column, String newName, Component context)
    {
        if (column == null)
        {
            return;
        }

        // The blank check trims, but the name is stored as given. The unchanged check and the
        // clash check below compare exactly, with case counted, so "Notes" can replace "notes".
        if (newName == null || newName.trim().isEmpty() || column.getName().equals(newName))
        {
            return;
        }

        if (!ActionSupport.canEdit(doc, column, context))
        {
            return;
        }

        ColumnPrefs prefs = doc.getDoc().content.prefs.columnPrefs;

        // Clashes are checked against getName() of every other column by reference, so the column
        // may keep its own name.
        for (MainTableColumn col : prefs.columns)
        {
            if (col == column) continue;
            if (col.getName().equals(newName))
            {
                return; // new identical name is not allowed.
            }
        }

        MainTableColumn newColumn = (MainTableColumn) Cloner.cloneColumn(column);

        // When the new name equals the translation of the column's i18nName key, the custom name
        // is cleared. The column then carries only its key again, the same state the factory
        // methods below create.
        if (!Strings.isNullOrEmpty(column.i18nName) && I18n.get(column.i18nName).equals(newName))
        {
            newColumn.name = null;
        }
        else
        {
            newColumn.name = newName;
        }

        // The ActionDescr carries the new name for the message. The original column is added as
        // affected data after logging.
        BlockAction action = BlockAction.create(newColumn,
                new ActionDescr("_SpalteInXUmbenennen", new Object[]{newName}), new FuzData[0]);

        ActionSupport.logAction(action.description, doc, column);

        action.addData(new Data[]{column});

        doc.perform(action);
    }

    /**
     * Normalises each user's MainColumnPrefs: the id column comes first, the episode column goes
     * ahead of it if that user showed it, and repeated ids are removed, keeping the first.
     * Example: [A, id, B, A] becomes [id, A, B, A] and then [id, A, B]. All copies are taken
     * through one ChangeSet, which becomes the single action for every user.
     */
    public static void repairColumns(ManagedDoc<FuzDocument> doc)
    {
        ChangeSet serializer = new ChangeSet();

        ColumnPrefs prefs = doc.getDoc().content.prefs.columnPrefs;

        for (User user : doc.getDoc().content.prefs.users)
        {
            MainColumnPrefs src = user.userPrefs.volatileUserPrefs.mainColumnPrefs;
            // The user's stored prefs are read through src and changed only in the copy taken by
            // the change set.
            MainColumnPrefs mcp = (MainColumnPrefs) serializer.copy(src);

            // List.remove(Object) drops only the first match, so the loop repeats until no copy of
            // the id is left.
            while (mcp.columns.contains(prefs.idColumn.getId()))
            {
                mcp.columns.remove(prefs.idColumn.getId());
            }

            // Inserting at 0 after the removals leaves exactly one id entry, at the front.
            mcp.columns.add(0, prefs.idColumn.getId());

            // src is checked rather than mcp, so the episode column is only moved when the user
            // already had it. It is inserted at 0 after the id column and so ends up in front of
            // it.
            if (src.columns.contains(prefs.episodeColumn.getId()))
            {
                while (mcp.columns.contains(prefs.episodeColumn.getId()))
                {
                    mcp.columns.remove(prefs.episodeColumn.getId());
                }

                mcp.columns.add(0, prefs.episodeColumn.getId());
            }

            // mem collects every id seen so far. A repeat records its index, so the first
            // occurrence of each id survives.
            List<Integer> duplIndices = Lists.newArrayList();
            Set<String> mem = Sets.newHashSet();

            for (int i = 0; i < mcp.columns.size(); i++)
            {
                if (mem.contains(mcp.columns.get(i)))
                {
                    duplIndices.add(i);
                }

                mem.add(mcp.columns.get(i));
            }

            // Indices are removed from highest to lowest so that earlier ones still point at the
            // same elements. duplIndex is an int, so remove(int) deletes by position, not by
            // value.
            for (int duplIndex : Lists.reverse(duplIndices))
            {
                mcp.columns.remove(duplIndex);
            }
        }

        BlockAction action = new BlockAction(new ActionDescr("SpaltenReparieren"),
                serializer);

        doc.perform(action);
    }

    /**
     * Replaces a category column's icon name on a clone and submits it with doc.perform. Null,
     * blank or case-insensitively equal icon names, or missing rights, end the call without an
     * action.
     */
    public static void changeCategoryIcon(ManagedDoc<FuzDocument> doc, CategoryColumn column, String newIcon, Component context)
    {
        if (column == null)
        {
            return;
        }

        if (newIcon == null || newIcon.trim().isEmpty() || column.icon.equalsIgnoreCase(newIcon))
        {
            return;
        }

        if (!ActionSupport.canEdit(doc, column, context))
        {
            return;
        }

        CategoryColumn newColumn = (CategoryColumn) Cloner.cloneColumn(column);

        newColumn.icon = newIcon;

        BlockAction action = BlockAction.create(newColumn,
                new ActionDescr("_SpalteniconFuerSpalteXAendern", new Object[]{column.getName()}), new FuzData[0]);

        ActionSupport.logAction(action.description, doc, column);

        action.addData(new Data[]{column});
        doc.perform(action);
    }

    /**
     * Looks the answer up in the current user's main column prefs, by column id.
     */
    public static boolean isCategoryShownInGrid(ManagedDoc<FuzDocument> doc, CategoryColumn colCat)
    {
        return isCategoryShownInGrid(doc.getDoc(), colCat);
    }


    /**
     * True only when the column's id is in that user's showInGridForCatCols.
     */
    public static boolean isCategoryShownInGrid(FuzDocument doc, CategoryColumn colCat)
    {
        return UserPrefsAccess.getMainColumnPrefs(doc).showInGridForCatCols.contains(colCat.getId());
    }

    /**
     * Shows or hides one column in the shared prefs (sharedOrPersonal true) or the private prefs
     * (false), changing the MainColumnPrefs directly and then calling doc.saveColumnPrefs. The
     * episode column is kept in step across both prefs objects. Id and synopsis hiding limits
     * apply, and hiding the episode column is refused while any scene has an episode.
     */
    public static void setColumnVisible(ManagedDoc<FuzDocument> doc, MainTableColumn column, boolean visible, Component context, boolean sharedOrPersonal)
    {
        if (column == null)
        {
            return;
        }

        // otherPrefs is always the prefs object not chosen, and it is only changed for the episode
        // column.
        MainColumnPrefs prefs = sharedOrPersonal ? UserPrefsAccess.getSharedPrefs(doc) : UserPrefsAccess.getPrivatePrefs(doc);
        MainColumnPrefs otherPrefs = sharedOrPersonal ? UserPrefsAccess.getPrivatePrefs(doc) : UserPrefsAccess.getSharedPrefs(doc);

        // When the id is already present for visible, or absent for hidden, there is nothing to
        // do.
        if (prefs.columns.contains(column.getId()) == visible)
        {
            return;
        }

        // Columns the current user cannot see are never toggled.
        if (!column.itemVisibleForCurrentUser(doc)) return;

        ColumnPrefs columnPrefs = doc.getDoc().content.prefs.columnPrefs;

        if (column == columnPrefs.idColumn && !visible) return; // id column must stay as first

        // The synopsis column can be hidden in the shared prefs but not in the private ones.
        if (column == columnPrefs.synopsisColumn && !visible && !sharedOrPersonal) return;

        // Hiding the episode column is refused, with an error dialog, as long as at least one
        // scene has a non-empty episode value.
        if (column == columnPrefs.episodeColumn && !visible && doc.getDoc().content.scenesList.scenes.stream().anyMatch(e -> !e.getEpisode().isEmpty()))
        {
            MessageDialogs.showError(context, I18n.get("_EpisodenSpalteXKannNichtMitInhaltAusgeblendetWerden", new Object[]{column.getName()}), "", 2);
            return;
        }


        if (visible)
        {
            // Insert column at sorted index
            int index = insertIndex(column, columnPrefs, prefs.cachedColumns);

            // The position comes from insertIndex computed on prefs.cachedColumns, while the id is
            // added to prefs.columns.
            prefs.columns.add(index, column.getId());

            // The episode column is shown in both views together.
            if (column == columnPrefs.episodeColumn && !otherPrefs.columns.contains(column.getId()))
            {
                // In the other prefs the episode id always goes to the front, regardless of
                // insertIndex.
                otherPrefs.columns.add(0, column.getId());
            }

            // default width
            if (!prefs.columnWidths.containsKey(column.getId()))
            {
                // A width already stored is kept. Only a first-time show gets defaultWidth, and
                // for the episode column both prefs get it.
                prefs.columnWidths.put(column.getId(), defaultWidth(column));

                if (column == columnPrefs.episodeColumn && !otherPrefs.columnWidths.containsKey(column.getId()))
                {
                    otherPrefs.columnWidths.put(column.getId(), defaultWidth(column));
                }
            }
        }
        else
        {
            // remove(Object) takes out one occurrence of the id.
            prefs.columns.remove(column.getId());

            // The episode column is hidden in both views together.
            if (column == columnPrefs.episodeColumn)
            {
                otherPrefs.columns.remove(column.getId());
            }
        }

        // Only prefs is passed to saveColumnPrefs.
        doc.saveColumnPrefs(prefs);
    }

    /**
     * Chooses where a newly shown column goes among cachedColumns. Episode goes first; tags and
     * enums go to 1, or 2 when the episode column is shown. Script day and countables go to 3.
     * Category and text columns go right after extras, else roles, else synopsis, whichever is
     * shown first in that order. Anything else gets 8. The branches are checked in order, so the
     * episode and script-day columns, which are text columns, never reach the last branch.
     */
    public static int insertIndex(MainTableColumn column, ColumnPrefs columnPrefs, List<MainTableColumn> cachedColumns)
    {
        int index = 8; // default for other column types

        if (column == columnPrefs.episodeColumn)
        {
            index = 0;
        }
        else if (column instanceof TagColumn)
        {
            index = 1;

            if (cachedColumns.contains(columnPrefs.episodeColumn)) index++;
        }
        else if (column instanceof EnumColumn)
        {
            index = 1;

            if (cachedColumns.contains(columnPrefs.episodeColumn)) index++;
        }
        else if (column == columnPrefs.scriptDayColumn || column instanceof CountableColumn)
        {
            index = 3;
        }
        else if (column instanceof CategoryColumn || column instanceof MainTableTextColumn)
        {
            // Example: extras at index 6 gives 7. With no extras, roles or synopsis shown, the
            // default of 8 stays.
            if (cachedColumns.contains(columnPrefs.extrasCol))
            {
                index = cachedColumns.indexOf(columnPrefs.extrasCol) + 1;
            }
            else if (cachedColumns.contains(columnPrefs.rolesCol))
            {
                index = cachedColumns.indexOf(columnPrefs.rolesCol) + 1;
            }
            else if (cachedColumns.contains(columnPrefs.synopsisColumn))
            {
                index = cachedColumns.indexOf(columnPrefs.synopsisColumn) + 1;
            }
        }

        // never beyond the end of the list
        while(index > cachedColumns.size()) index--;

        // The result is clamped to the list size by the loop above, so with five cached columns a
        // default of 8 becomes 5 and the column is appended.
        return index;
    }

    /**
     * Width values by column type. Text columns and any other type get 80, the same value the add
     * methods below store for new columns.
     */
    public static int defaultWidth(MainTableColumn column)
    {
        if (column instanceof TagColumn) return 30;
        if (column instanceof CategoryColumn) return 120;
        if (column instanceof CountableColumn) return 90;
        if (column instanceof EnumColumn) return 60;

        return 80;
    }

    /**
     * Deletes one or more user-made columns, all in one action. It returns silently for an empty
     * input, missing rights, columns not in the document, or any built-in column. The removal
     * itself is recorded by ColumnRemoval into a ChangeSet, which becomes the action.
     */
    public static void deleteColumns(ManagedDoc<FuzDocument> doc, Component context, Collection<MainTableColumn> columns)
    {
        if (columns == null || columns.isEmpty())
        {
            return;
        }

        if (!ActionSupport.canEditAll(doc, columns, context))
        {
            return;
        }

        // Every column must be in the document's list, so columns from another document or stale
        // copies stop the whole call.
        if (!doc.getDoc().content.prefs.columnPrefs.columns.containsAll(columns))
        {
            return;
        }

        // One built-in column in the set cancels the deletion of all of them.
        if (columns.stream().anyMatch(MainTableColumn::isBuiltIn))
        {
            return;
        }

        FuzDocument d = doc.getDoc();

        ChangeSet serializer = new ChangeSet();

        try
        {
            // If ColumnRemoval throws, the partly filled ChangeSet is thrown away, because no
            // action is built from it.
            ColumnRemoval.apply(serializer, d, columns, context, false);
        }
        catch (NoSufficientRightsException | WriteBlockException e)
        {
            // An exception without a message aborts without a dialog.
            if (!Strings.isNullOrEmpty(e.getMessage()))
            {
                MessageDialogs.showError(context, e.getMessage(), I18n.get("AktionNichtErlaubt"), 0);
            }
            return;
        }

        ActionDescr des;

        // A single column is named in the description; several are described by their count.
        if (columns.size() == 1)
        {
            des = new ActionDescr("_SpalteXLoeschen", new Object[]{columns.iterator().next().getName()});
        }
        else
        {
            des = new ActionDescr("_XSpaltenLoeschen", new Object[]{columns.size()});
        }

        BlockAction action = new BlockAction(des, serializer);

        ActionSupport.logAction(action.description, doc, columns);

        doc.perform(action);
    }

    /**
     * Opens a dialog for a new text column. The validator rejects names already taken in the
     * document. On OK, addTextColumn gets the trimmed name, the private checkbox state and an
     * index at the end of the list.
     */
    public static void addNotesColumnDialog(Component context, ManagedDoc<FuzDocument> doc)
    {
        if (!ActionSupport.hasRights(doc))
        {
            return;
        }

        NewColumnDialog dlg = new NewColumnDialog(SwingUtilities.getWindowAncestor(context), new NewColumnDialog.NameValidator()
        {
            @Override
            public boolean isValid(String str)
            {
                return !ColumnNames.isNameTaken(doc.getDoc(), str);
            }
        }, NewColumnDialog.ColumnKind.NOTES_COL);

        // The private checkbox is only shown for online documents.
        dlg.checkBox.setVisible(OnlineDocs.isOnline(doc));

        dlg.pack();

        dlg.okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The index is read when OK is pressed, so columns added while the dialog was open
                // are counted. addTextColumn then places the column by sortColumns anyway.
                ColumnOperations.addTextColumn(doc, doc.getDoc().content.prefs.columnPrefs.columns.size(), dlg.nameField.getText().trim(), dlg.checkBox.isSelected(), context);
            }
        });


        dlg.setLocationRelativeTo(null);

        dlg.setVisible(true);
    }


    /**
     * Same flow as addNotesColumnDialog, for a category column with an icon choice. On OK it calls
     * addCategoryColumn with the dialog's icon name.
     */
    public static void addCategoryColumnDialog(Component context, ManagedDoc<FuzDocument> doc)
    {
        if (!ActionSupport.hasRights(doc))
        {
            return;
        }

        NewColumnDialog dlg = new NewColumnDialog(SwingUtilities.getWindowAncestor(context), new NewColumnDialog.NameValidator()
        {
            @Override
            public boolean isValid(String str)
            {
                return !ColumnNames.isNameTaken(doc.getDoc(), str);
            }
        }, NewColumnDialog.ColumnKind.CATEGORY_COL);

        dlg.checkBox.setVisible(OnlineDocs.isOnline(doc));

        // The preselected icon matches the default icon of createCustomColumn.
        dlg.iconButton.setIcon((Icon) IconStore.ICONS.get("rank-army-star-2"));
        // hideCheckBox is hidden and cleared, so its state, which is passed on as the count flag,
        // starts false.
        dlg.hideCheckBox.setVisible(false);
        dlg.hideCheckBox.setSelected(false);

        dlg.pack();

        dlg.okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ColumnOperations.addCategoryColumn(doc, doc.getDoc().content.prefs.columnPrefs.columns.size(),
                        dlg.nameField.getText().trim(),
                        dlg.getIconName(),
                        dlg.checkBox.isSelected(),
                        dlg.hideCheckBox.isSelected(),
                        context);
            }
        });

        dlg.setLocationRelativeTo(null);

        dlg.setVisible(true);
    }

    /**
     * Adds a user text column in one action. It puts a new column into a copied ColumnPrefs, sorts
     * it, and appends its id with width 80 to the current user's main column prefs so it shows at
     * once. A blank name or missing rights returns without an action.
     */
    public static void addTextColumn(ManagedDoc<FuzDocument> doc, int index, String name, boolean makePrivate, Component context)
    {
        if (name.trim().isEmpty())
        {
            return;
        }

        if (!ActionSupport.canEditDoc(doc, context))
        {
            return;
        }

        MainTableTextColumn namedColoCol = new MainTableTextColumn();

        namedColoCol.name = name;
        namedColoCol.i18nName = null;

        ChangeSet serializer = new ChangeSet();
        // The new column is registered with the change set before the prefs copies are taken, so
        // all of them go into the same action.
        serializer.register(namedColoCol);

        FuzDocument d = doc.getDoc();
        ColumnPrefs newColPrefs = (ColumnPrefs) serializer.copy(d.content.prefs.columnPrefs);

        // An out-of-range index is clamped to the end. Example: -1 or size+3 becomes size.
        if (index < 0 || index > newColPrefs.columns.size())
        {
            index = newColPrefs.columns.size();
        }

        // After sortColumns the index only orders the column among the other non-left text
        // columns. Index 0 makes it the first of them, after all categories.
        newColPrefs.columns.add(index, namedColoCol);

        sortColumns(newColPrefs);

        MainColumnPrefs myPrefs = (MainColumnPrefs) serializer.copy(UserPrefsAccess.getMainColumnPrefs(d));

        myPrefs.columnWidths.put(namedColoCol.getId(), 80);
        myPrefs.columns.add(namedColoCol.getId());

        // The column is made private only when requested, the document is online and doc is a
        // ManagedOnlineDoc. Otherwise the checkbox value is ignored.
        if (makePrivate && OnlineDocs.isOnline(doc) && doc instanceof ManagedOnlineDoc)
        {
            namedColoCol.makePrivate(OnlineDocs.ownerOf(doc));
        }

        BlockAction action = new BlockAction(new ActionDescr("_NotizSpalteXErstellen", new Object[]{name}),
                    serializer);

        action.selectionWish = new SelectionWish();
        action.selectionWish.ids.add(namedColoCol.getId());

        ActionSupport.logAction(action.description, doc, namedColoCol);

        doc.perform(action);
    }

    /**
     * Adds a user category column from createCustomColumn. It gets the given name, icon and count
     * flag and a start prefix that no other category column uses. It is inserted into a copied
     * ColumnPrefs, sorted, and appended to the current user's main column prefs, all in one change
     * set. Unlike addTextColumn, an index outside 0..size returns without an action, and an empty
     * name or icon fails the assertions.
     */
    public static void addCategoryColumn(ManagedDoc<FuzDocument> doc, int index, String name, String icon, boolean makePrivate, boolean count, Component context)
    {
        if (!ActionSupport.canEditDoc(doc, context))
        {
            return;
        }

        Assert.assertFalse(Strings.isNullOrEmpty(name));
        Assert.assertFalse(Strings.isNullOrEmpty(icon));

        CategoryColumn col = createCustomColumn();

        col.name = name;
        col.i18nName = null;
        col.icon = icon;
        col.count = count;

        // determine unique default start prefix number
        String str = "";
        // The prefix is tried as 300, 400, 500 and so on. The first value that no category column
        // uses as defaultStartPrefix is chosen. Example: if 300 and 400 are taken, the column gets
        // "500".
        int prefix = 3;

        while (true)
        {
            boolean prefixFound = false;
            str = "" + prefix * 100;

            for (CategoryColumn category : Iterables.filter(doc.getDoc().content.prefs.columnPrefs.columns, CategoryColumn.class))
            {
                if (category.defaultStartPrefix.equals(str))
                {
                    prefixFound = true;
                    break;
                }
            }

            if (!prefixFound)
            {
                break;
            }

            prefix++;
        }

        col.defaultStartPrefix = str;

        if (makePrivate && OnlineDocs.isOnline(doc) && doc instanceof ManagedOnlineDoc)
        {
            col.makePrivate(OnlineDocs.ownerOf(doc));
        }

        ChangeSet serializer = new ChangeSet();
        serializer.register(col);

        // The category from createCustomColumn is replaced before the new one is registered, so
        // the change set holds this instance.
        col.cat = new Category();

        serializer.registerAll(col.notesColumns);

        serializer.register(col.cat);
        serializer.register(col.timeEntries);

        FuzDocument d = doc.getDoc();

        ColumnPrefs newColPrefs = (ColumnPrefs) serializer.copy(d.content.prefs.columnPrefs);

        // This check comes after the column has been registered with the change set, but returning
        // here performs no action.
        if (index < 0 || index > newColPrefs.columns.size())
        {
            return;
        }

        newColPrefs.columns.add(index, col);

        sortColumns(newColPrefs);

        MainColumnPrefs myPrefs = (MainColumnPrefs) serializer.copy(UserPrefsAccess.getMainColumnPrefs(d));

        // Like addTextColumn, the new column starts visible for the current user with width 80.
        myPrefs.columnWidths.put(col.getId(), 80);
        myPrefs.columns.add(col.getId());

        BlockAction action = new BlockAction(new ActionDescr("SpalteErstellen"),
                    serializer);

        action.selectionWish = new SelectionWish();
        action.selectionWish.ids.add(col.getId());

        action.addData(new Data[]{col});

        doc.perform(action);
    }

    /********************************CREATORS********************************/
    public static MainTableTextColumn createSceneNumberColumn()
    {
        // The built-in columns here leave name null and carry only an i18nName key, the same state
        // renameColumn restores when a new name equals the translated key.
        MainTableTextColumn result = new MainTableTextColumn();

        result.name = null;
        result.i18nName = "BildnrKurz";
        result.builtIn = true;
        result.isSceneNr = true;

        return result;
    }

    /**
     * Built-in text column that setColumnVisible and insertIndex handle specially; it is always
     * inserted first.
     */
    public static MainTableTextColumn createEpisodeColumn()
    {
        MainTableTextColumn result = new MainTableTextColumn();

        result.name = null;
        result.i18nName = "Episode";
        result.isEpisode = true;
        result.builtIn = true;

        return result;
    }

    /**
     * Built-in text column; insertIndex places it at 3.
     */
    public static MainTableTextColumn createScriptDayColumn()
    {
        MainTableTextColumn result = new MainTableTextColumn();

        result.name = null;
        result.i18nName = "Spieltag";
        result.isScriptDay = true;
        result.builtIn = true;

        return result;
    }

    /**
     * Built-in text column; only the shared prefs may hide it.
     */
    public static MainTableTextColumn createSynopsisColumn()
    {
        MainTableTextColumn result = new MainTableTextColumn();

        result.name = null;
        result.i18nName = "Synopsis";
        result.builtIn = true;
        result.isSynopsis = true;

        return result;
    }

    /**
     * Built-in EnumColumn whose values come from fillMoodValues.
     */
    public static EnumColumn createMoodColumn()
    {
        EnumColumn result = new EnumColumn();

        result.builtIn = true;

        result.name = null;
        result.i18nName = "I/AT/N";

        fillMoodValues(result);

        // With the 16 entries from fillMoodValues this is 15, the last entry, keyed
        // "UnbelegteStimmung".
        result.defaultIndex = result.values.size() - 1;
        result.isMoodColumn = true;

        return result;
    }

    /**
     * Refills values and i18nValues as two index-aligned lists of 16 entries. Every values entry
     * is null and its label key sits at the same index in i18nValues. Both lists are cleared
     * first, so calling it again never appends a second set.
     */
    public static void fillMoodValues(EnumColumn result)
    {
        result.values.clear();
        result.values.add(null); // innen, tag
        result.values.add(null); // innen, nacht
        result.values.add(null); // innen, morgen
        result.values.add(null); // innen, daemmerung
        result.values.add(null); // innen, sonnenuntergang / abend
        result.values.add(null); // aussen, tag
        result.values.add(null); // aussen, nacht
        result.values.add(null); // aussen, morgen
        result.values.add(null); // aussen, daemmerung
        result.values.add(null); // aussen, sonnenuntergang / abend
        result.values.add(null); // innen/aussen tag
        result.values.add(null); // innen/aussen nacht
        result.values.add(null); // innen/aussen morgen
        result.values.add(null); // innen/aussen daemmerung
        result.values.add(null); // innen/aussen sonnenuntergang / abend
        result.values.add(null); // unbelegt

        // i18nValues may be absent, for example on a column built elsewhere, and is created before
        // it is cleared.
        if (result.i18nValues == null) result.i18nValues = new ArrayList<>();

        result.i18nValues.clear();
        result.i18nValues.add("InnenTag");
        result.i18nValues.add("InnenNacht");
        result.i18nValues.add("InnenMorgen");
        result.i18nValues.add("InnenDaemmerung");
        result.i18nValues.add("InnenAbend");
        result.i18nValues.add("AussenTag");
        result.i18nValues.add("AussenNacht");
        result.i18nValues.add("AussenMorgen");
        result.i18nValues.add("AussenDaemmerung");
        result.i18nValues.add("AussenAbend");
        result.i18nValues.add("InnenAussenTag");
        result.i18nValues.add("InnenAussenNacht");
        result.i18nValues.add("InnenAussenMorgen");
        result.i18nValues.add("InnenAussenDaemmerung");
        result.i18nValues.add("InnenAussenAbend");
        result.i18nValues.add("UnbelegteStimmung");
    }

     /**
      * Adds one time entry, with value 30, to the category's time entries.
      */
     private static void addArrivalTime(CategoryColumn cat)
    {
        TimesEntry entry = TimesEntry.createWithI18NName("Ankunft", 30);

        cat.timeEntries.entries.add(entry);
    }

    /**
     * Adds four time entries in a fixed order with values 60, 60, 30 and 0.
     */
    private static void addDefaultTimes(CategoryColumn cat)
    {
        TimesEntry entry = TimesEntry.createWithI18NName("Ankunft", 60);
        cat.timeEntries.entries.add(entry);

        entry = TimesEntry.createWithI18NName("Kostuem", 60);
        cat.timeEntries.entries.add(entry);

        entry = TimesEntry.createWithI18NName("Maske", 30);
        cat.timeEntries.entries.add(entry);

        entry = TimesEntry.createWithI18NName("Drehfertig", 0);
        cat.timeEntries.entries.add(entry);
    }

    /**
     * Built-in, single-select category with one notes sub-column and one time entry from
     * addArrivalTime.
     */
    public static CategoryColumn createLocationColumn()
    {
        CategoryColumn result = new CategoryColumn();
        result.builtIn = true;
        result.cat = new Category();

        result.name = null;
        result.i18nName = "Motiv";
        result.singleSelect = true;
        result.useInComments = false;
        result.icon = "home-5";
        result.i18nStringContact1 = "Location";
        result.i18nStringContact2 = "Ansprechpartner";
        result.defaultStartPrefix = "1000";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        addArrivalTime(result);

        return result;
    }

    /**
     * Built-in category with a notes sub-column and five time entries: "Abholung" first, then the
     * four from addDefaultTimes.
     */
    public static CategoryColumn createRolesColumn()
    {
        CategoryColumn result = new CategoryColumn();
        result.cat = new Category();
        result.builtIn = true;

        result.name = null;
        result.i18nName = "Rollen";
        result.icon = "sport-player";
        result.i18nStringContact1 = "Besetzung";
        result.i18nStringContact2 = "Agentur";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        result.defaultStartPrefix = "1";

        TimesEntry timesEntry = TimesEntry.createWithI18NName("Abholung", 120);
        result.timeEntries.entries.add(timesEntry);

        addDefaultTimes(result);

        return result;
    }

    /**
     * Built-in, counted category using film object groups, with the four default time entries. The
     * icon is passed in because createDefaultColumnPrefs picks it based on isNewProject.
     */
    public static CategoryColumn createExtrasColumn(@NotNull String icon)
    {
        CategoryColumn result = new CategoryColumn();
        result.builtIn = true;
        result.cat = new Category();

        result.name = null;
        result.i18nName = "Komparsen";
        result.count = true;
        result.icon = icon;
        result.i18nStringContact1 = "Besetzung";
        result.i18nStringContact2 = "Agentur";
        result.useFilmObjectGroups = true;
        result.defaultStartPrefix = "200";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        addDefaultTimes(result);

        return result;
    }

    /**
     * Built-in, not counted, with the four default time entries. Its i18nName key is the one
     * findKleineRolleColumn searches for by translated name.
     */
    public static CategoryColumn createSmallRoleColumn(@NotNull String icon)
    {
        CategoryColumn result = new CategoryColumn();
        result.builtIn = true;
        result.cat = new Category();

        result.name = null;
        result.i18nName = "KleineRolle";
        result.count = false;
        result.icon = icon;
        result.i18nStringContact1 = "Besetzung";
        result.i18nStringContact2 = "Agentur";
        result.useFilmObjectGroups = false;
        result.defaultStartPrefix = "1200";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        addDefaultTimes(result);

        return result;
    }

    /**
     * Built-in category with one arrival time entry.
     */
    public static CategoryColumn createTeamColumn()
    {
        CategoryColumn result = new CategoryColumn();
        result.builtIn = true;
        result.cat = new Category();

        result.name = null;
        result.i18nName = "Team";
        result.icon = "headphone";
        result.i18nStringContact1 = "Person";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "4000";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        addArrivalTime(result);

        return result;
    }

    /**
     * Unlike the columns above, this one and the category columns that follow leave builtIn unset,
     * so deleteColumns does not block them. Only some of them get an arrival time entry.
     */
    public static CategoryColumn createSfxColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "SFX";
        result.cat = new Category();
        result.icon = "bomb";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "300";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        addArrivalTime(result);

        return result;
    }

    public static CategoryColumn createVfxColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "VFX";
        result.cat = new Category();
        result.icon = "television";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "400";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        addArrivalTime(result);

        return result;
    }

    public static CategoryColumn createAnimalsColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "Tiere";
        result.cat = new Category();
        result.icon = "dolphin";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "600";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        return result;
    }

    public static CategoryColumn createVehiclesColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "Fahrzeuge";
        result.cat = new Category();
        result.icon = "ambulance";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "500";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        addArrivalTime(result);

        return result;
    }

    public static CategoryColumn createStuntColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "Stunt";
        result.cat = new Category();
        result.icon = "helmet-football";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "700";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        return result;
    }

    public static CategoryColumn createSpecialColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "Spezial";
        result.cat = new Category();
        result.icon = "helicopter-1";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "800";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        return result;
    }

    public static CategoryColumn createMakeupColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "Maske";
        result.cat = new Category();
        result.icon = "comb";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "900";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        return result;
    }

    public static CategoryColumn createCostumeColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "Kostuem";
        result.cat = new Category();
        result.icon = "suit";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "5000";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        return result;
    }

    public static CategoryColumn createFurnitureColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "Ausstattung";
        result.cat = new Category();
        result.icon = "couch";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "3000";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        return result;
    }

    public static CategoryColumn createPropsColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = null;
        result.i18nName = "Requisite";
        result.cat = new Category();
        result.icon = "cocktail-2";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";
        result.defaultStartPrefix = "2000";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        return result;
    }

    /**
     * Template for user category columns; addCategoryColumn overwrites its name, icon, count flag,
     * start prefix and category. It sets no defaultStartPrefix of its own.
     */
    public static CategoryColumn createCustomColumn()
    {
        CategoryColumn result = new CategoryColumn();

        result.name = "CustomColumn";
        result.i18nName = null;
        result.cat = new Category();
        result.icon = "rank-army-star-2";
        result.i18nStringContact1 = "Kontakt";
        result.i18nStringContact2 = "Agentur";

        CategoryTextColumn notes = new CategoryTextColumn();

        notes.name = null;
        notes.i18nName = "Notizen";
        result.notesColumns.add(notes);

        addArrivalTime(result);

        return result;
    }

    /**
     * Built-in tag column; createDefaultColumnPrefs stores it as shotColumn.
     */
    public static TagColumn createWrappedTag()
    {
        TagColumn result = new TagColumn();

        result.name = null;
        result.i18nName = "Abgedreht";
        result.textualIcon = "\u2713";
        result.color = Shades.of(500).wrappedColor();
        result.builtIn = true;

        return result;
    }

    /**
     * Built-in tag column with isCancelledColumn set; createDefaultColumnPrefs stores it as
     * cancelledColumn.
     */
    public static TagColumn createCancelledTag()
    {
        TagColumn result = new TagColumn();

        result.name = null;
        result.i18nName = "Gestrichen";
        result.isCancelledColumn = true;
        result.textualIcon = "\u2715";
        result.color = Shades.of(700).cancelledColor();
        result.builtIn = true;

        return result;
    }

    /**
     * Same shape as the other tags, but not built-in, so it can be deleted.
     */
    public static TagColumn createMarkedTag()
    {
        TagColumn result = new TagColumn();

        result.name = null;
        result.i18nName = "Markiert";
        result.textualIcon = "\u2736";
        result.color = Shades.of(900).markedColor();

        return result;
    }

    /**
     * Built-in countable column of type MINUTES, from 0 to 600 in steps of 5.
     */
    public static CountableColumn createPrestopColumn()
    {
        CountableColumn result = new CountableColumn();

        result.prefs.columnType = CountableType.MINUTES;
        result.prefs.minValue = 0;
        result.prefs.maxValue = 600;
        result.prefs.step = 5;
        result.prefs.folderEvery = 60;
        result.prefs.firstFolderAt = 0;
        result.prefs.showCustomField = true;

        result.name = null;
        result.i18nName = "Vorstopp";
        result.builtIn = true;

        return result;
    }

    /**
     * Built-in countable column of type EIGHTS, from 0 to 120 in steps of 1.
     */
    public static CountableColumn createPagesColumn()
    {
        CountableColumn result = new CountableColumn();

        result.prefs.columnType = CountableType.EIGHTS;
        result.prefs.minValue = 0;
        result.prefs.maxValue = 120;
        result.prefs.step = 1;
        result.prefs.folderEvery = 8;
        result.prefs.firstFolderAt = 0;
        result.prefs.showCustomField = false;

        result.name = null;
        result.i18nName = "Seiten";
        result.builtIn = true;

        return result;
    }

    /**
     * Built-in countable column of type HOURS_AND_MINUTES, from 0 to 840 in steps of 5, with the
     * start and end time flags set.
     */
    public static CountableColumn createDurationColumn()
    {
        CountableColumn result = new CountableColumn();

        result.prefs.columnType = CountableType.HOURS_AND_MINUTES;
        result.prefs.minValue = 0;
        result.prefs.maxValue = 840;
        result.prefs.step = 5;
        result.prefs.folderEvery = 60;
        result.prefs.firstFolderAt = 0;
        result.prefs.showCustomField = false;
        result.prefs.useInComments = true;

        result.prefs.showStartTimeIfDurationColumn = true;
        result.prefs.showEndTimeIfDurationColumn = true;

        result.name = null;
        result.i18nName = "Dauer";
        result.builtIn = true;

        return result;
    }

    /**
     * Countable column of type SETTINGS, from 0 to 15 in steps of 1; it is not built-in.
     */
    public static CountableColumn createShotsColumn()
    {
        CountableColumn result = new CountableColumn();

        result.prefs.columnType = CountableType.SETTINGS;
        result.prefs.minValue = 0;
        result.prefs.maxValue = 15;
        result.prefs.step = 1;
        result.prefs.folderEvery = 10;
        result.prefs.firstFolderAt = 20;
        result.prefs.showCustomField = true;
        result.prefs.useInComments = false;

        result.name = null;
        result.i18nName = "Shots";

        return result;
    }

    /**
     * Builds a fresh ColumnPrefs. The same instances are added to columns and stored in the named
     * fields (episodeColumn, idColumn, rolesCol, extrasCol and so on), because other methods
     * compare them with ==. rcli, rcve and bcol are added as passed, between the special and
     * furniture columns. The order here differs from the sortColumns order: tags come after all
     * categories here, but before them after sorting.
     */
    public static ColumnPrefs createDefaultColumnPrefs(FuzDocument doc, CategoryColumn rcli, CategoryColumn rcve, CategoryColumn bcol, boolean isNewProject)
    {
        ColumnPrefs columnPrefs = new ColumnPrefs();

        MainTableTextColumn episodeColumn = createEpisodeColumn();
        columnPrefs.columns.add(episodeColumn);
        columnPrefs.episodeColumn = episodeColumn;

        MainTableTextColumn idColumn = createSceneNumberColumn();
        columnPrefs.columns.add(idColumn);
        columnPrefs.idColumn = idColumn;

        MainTableTextColumn scriptDayColumn = createScriptDayColumn();
        columnPrefs.columns.add(scriptDayColumn);
        columnPrefs.scriptDayColumn = scriptDayColumn;

        MainTableTextColumn synopsisColumn = createSynopsisColumn();
        columnPrefs.columns.add(synopsisColumn);
        columnPrefs.synopsisColumn = synopsisColumn;

        EnumColumn stimmungen = createMoodColumn();
        columnPrefs.columns.add(stimmungen);
        columnPrefs.moodColumn = stimmungen;

        columnPrefs.setCol = createLocationColumn();
        columnPrefs.columns.add(columnPrefs.setCol);

        columnPrefs.rolesCol = createRolesColumn();
        columnPrefs.columns.add(columnPrefs.rolesCol);

        // A new project gets the small-role column in front of extras, and extras gets a different
        // icon than in the other case.
        if (isNewProject)
        {
            columnPrefs.columns.add(createSmallRoleColumn("gentleman"));
            columnPrefs.extrasCol = createExtrasColumn("account-group-4");
            columnPrefs.columns.add(columnPrefs.extrasCol);
        }
        else
        {
            columnPrefs.extrasCol = createExtrasColumn("gentleman");
            columnPrefs.columns.add(columnPrefs.extrasCol);
        }

        columnPrefs.columns.add(createSfxColumn());
        columnPrefs.columns.add(createVfxColumn());
        columnPrefs.columns.add(createVehiclesColumn());
        columnPrefs.columns.add(createAnimalsColumn());
        columnPrefs.columns.add(createStuntColumn());
        columnPrefs.columns.add(createSpecialColumn());
        columnPrefs.columns.add(rcli);
        columnPrefs.columns.add(rcve);
        columnPrefs.columns.add(bcol);
        columnPrefs.columns.add(createFurnitureColumn());

        columnPrefs.teamCol = createTeamColumn();
        columnPrefs.columns.add(columnPrefs.teamCol);

        columnPrefs.shotColumn = createWrappedTag();
        columnPrefs.columns.add(columnPrefs.shotColumn);

        columnPrefs.cancelledColumn = createCancelledTag();
        columnPrefs.columns.add(columnPrefs.cancelledColumn);

        columnPrefs.columns.add(createMarkedTag());

        columnPrefs.prestopCtbl = createPrestopColumn();
        columnPrefs.columns.add(columnPrefs.prestopCtbl);

        columnPrefs.pagesCtbl = createPagesColumn();
        columnPrefs.columns.add(columnPrefs.pagesCtbl);

        columnPrefs.durationCtbl = createDurationColumn();
        columnPrefs.columns.add(columnPrefs.durationCtbl);

        columnPrefs.columns.add(createShotsColumn());

        // Three unnamed text columns close the list. They are not built-in, so they can be renamed
        // and deleted.
        MainTableTextColumn col = new MainTableTextColumn();

        col.name = null;
        col.i18nName = "Notizen1";
        columnPrefs.columns.add(col);

        col = new MainTableTextColumn();
        col.name = null;
        col.i18nName = "Notizen2";
        columnPrefs.columns.add(col);

        col = new MainTableTextColumn();
        col.name = null;
        col.i18nName = "Notizen3";
        columnPrefs.columns.add(col);

        return columnPrefs;
    }

    /**
     * Collects the Category of each category column, in column list order.
     */
    public static List<Category> categoriesOf(FuzDocument doc)
    {
        List<Category> result = new ArrayList<>();

        for (CategoryColumn catCol : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class))
        {
            result.add(catCol.cat);
        }

        return result;
    }

    /**
     * Matches by reference to the Category object, not by equality, and returns the first column
     * holding it, or null.
     */
    public static CategoryColumn findCategoryColumn(DocHolder<FuzDocument> doc, Category cat)
    {
        for (Column col : doc.getDoc().content.prefs.columnPrefs.columns)
        {
            if (col instanceof CategoryColumn)
            {
                if (((CategoryColumn) col).cat == cat)
                {
                    return ((CategoryColumn) col);
                }
            }
        }

        return null;
    }

    /********************************PREFS********************************/
    public static MainTableTextColumn getSynopsisColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.synopsisColumn;
    }

    /**
     * These getters return the named reference fields as stored, without checking that the column
     * is still in the list.
     */
    public static MainTableTextColumn getScriptDayColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.scriptDayColumn;
    }

    public static MainTableTextColumn getEpisodeColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.episodeColumn;
    }

    public static MainTableTextColumn getIdColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.idColumn;
    }

    public static EnumColumn getMoodColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.moodColumn;
    }

    public static CategoryColumn getSetColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.setCol;
    }

    public static CategoryColumn getRolesColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.rolesCol;
    }

    public static CategoryColumn getExtrasColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.extrasCol;
    }

    /**
     * Compares each category column's getName() with the translation of "KleineRolle", so a
     * renamed small-role column is not found. Any category column whose name equals that
     * translation matches; the first one wins. Returns null when none matches.
     */
    public static CategoryColumn findKleineRolleColumn(FuzDocument doc)
    {
        String searchedName = I18n.get("KleineRolle");

        for (CategoryColumn catCol : getCategoryColumns(doc))
        {
            if (catCol.getName().equals(searchedName))
            {
                return catCol;
            }
        }

        return null;
    }

    /**
     * The name argument is an i18n key: it is translated before the exact, case-sensitive
     * comparison with each column's getName().
     */
    public static CategoryColumn findCategoryByName(FuzDocument doc, String name)
    {
        for (CategoryColumn catCol : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class))
        {
            if (catCol.getName().equals(I18n.get(name)))
            {
                return catCol;
            }
        }

        return null;
    }

    public static CategoryColumn getTeamColumn(FuzDocument doc)
    {
        return doc.content.prefs.columnPrefs.teamCol;
    }

    /********************************VARIOUS********************************/
    public static List<CountableColumn> getCountableColumns(FuzDocument doc)
    {
        // Type filters over the column list return new lists in list order, so callers may change
        // them without touching the prefs.
        return Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class));
    }

    public static List<CategoryColumn> getCategoryColumns(FuzDocument doc)
    {
        return Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class));
    }

    /**
     * The predicate overload of Iterables.filter keeps the element type MainTableColumn, hence the
     * cast through List<?>. Only category columns with count set are kept.
     */
    public static List<CategoryColumn> getCountedCategoryColumns(FuzDocument doc)
    {
        return (List<CategoryColumn>) (List<?>) Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, x -> x instanceof CategoryColumn && ((CategoryColumn)x).count));
    }

    /**
     * A column is kept only if the current user can both see it and edit it.
     */
    public static List<MainTableColumn> getVisibleColumns(final DocHolder<FuzDocument> doc)
    {
        return doc.getDoc().content.prefs.columnPrefs.columns
            .stream()
            .filter(column -> column.itemVisibleForCurrentUser(doc))
            .filter(column -> AccessRights.canEdit(doc).canEdit(doc.getDoc(), column))
            .collect(Collectors.toList());
    }

    /**
     * Same two checks as getVisibleColumns, applied to category columns only.
     */
    public static List<CategoryColumn> getVisibleCategoryColumns(final DocHolder<FuzDocument> doc)
    {
        return doc.getDoc().content.prefs.columnPrefs.columns
            .stream()
            .filter(e -> e instanceof CategoryColumn)
            .map(e -> (CategoryColumn)e)
            .filter(e -> e.itemVisibleForCurrentUser(doc))
            .map(e -> e)
            .filter(column -> AccessRights.canEdit(doc).canEdit(doc.getDoc(), column))
            .map(e -> e)
            .collect(Collectors.toList());
    }

    public static List<TagColumn> getTagColumns(FuzDocument doc)
    {
        return Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, TagColumn.class));
    }

    public static List<MainTableTextColumn> getTextColumns(FuzDocument doc)
    {
        return Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, MainTableTextColumn.class));
    }

    /**
     * Subclasses of clazz match too, through isAssignableFrom. The name must match exactly, case
     * counted; the first hit is returned, or null.
     */
    public static <T extends MainTableColumn> T findColumn(FuzDocument doc, Class<T> clazz, String name)
    {
        for (MainTableColumn column : doc.content.prefs.columnPrefs.columns)
        {
            if (!clazz.isAssignableFrom(column.getClass()))
            {
                continue;
            }

            if (column.getName().equals(name))
            {
                return (T)column;
            }
        }

        return null;
    }

    /**
     * Finds a column of exactly the same class whose trimmed name matches case-insensitively.
     * Example: " Notes " matches "notes". With ignoreOwned set, columns the user cannot access are
     * skipped. The given column itself matches if it is in the list.
     */
    public static <T extends MainTableColumn> T findMatchingColumn(FuzDocument doc, T column, boolean ignoreOwned)
    {
        String colName = column.getName().trim();

        for (MainTableColumn col : doc.content.prefs.columnPrefs.columns)
        {
            if (ignoreOwned && !ActionSupport.canAccess(doc, col))
            {
                continue;
            }

            if (col.getClass() != column.getClass() || !col.getName().trim().equalsIgnoreCase(colName))
            {
                continue;
            }

            return (T)col;
        }

        return null;
    }
}
