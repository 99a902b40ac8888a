/*
 * Builds the right-click menu of a print layout editor from scratch on every call to show, using
 * the point clicked to find the content element, the model row and the column under the cursor.
 * For a content element, it adds options that fit its concrete type. Nearly every option
 * deep-copies the element, flips or sets one field on the copy, and passes the copy with the
 * untouched original to changeElement. changeElement checks document rights and registers the
 * change as a BlockAction with the editor's controller. Row and column actions for the layout
 * follow, then trailing separators are trimmed, and the popup appears only if at least one item
 * remains.
 */
package com.telmelia.gui.print.editor;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.fuzdata.prefs.print.layout.CAbstractContentOfRemainingColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.print.layout.CContentLogo;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingCategoryColumns;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentSetsUsedAtDay;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.actions.TemplateActions;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.serialization.DeepCopy;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.swing.menu.ContextMenu;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * A popup menu tied to one editor, which serves as the hit-test source, the holder of model, prefs
 * and controller, and the component the menu is shown over.
 */
public class ContentPopupMenu
        extends ContextMenu {
    /**
     * Assigned once in the constructor and read by every menu item action created in show, so
     * those actions act on the same editor that built them.
     */
    private PrintLayoutEditor editor;

    public ContentPopupMenu (PrintLayoutEditor editor) {
        this.editor = editor;
    }

    @Override
    public void show (Point p) {
        // Earlier items are cleared first, so the menu never mixes entries built for a previous
        // point with those for the current one.
        removeAll ();

        // cellInfo.node is used only to look up the model item; the column actions further down
        // use the separate position result below.
        CellInfo cellInfo = editor.getCellInfo (p);

        CellInfo identicalCellInfo = editor.getPosition (p);

        // May be null. The row actions further down check for null and for TemplateRow before
        // using it.
        Object lay = editor.getModel ().findItem (cellInfo.node);

        CellBox cb = editor
                .getCellBox (p);

        // cb is null when the point hits no content element; the menu then holds only the row and
        // column actions.
        if (cb != null) {

            final Content content = cb.content;

            add (new JCheckBoxMenuItem (new TemplateActions.DeleteElementAction (editor)));

            add (new JSeparator ());


            // The checkbox is shown checked when oneSetOnOneLine is false, and clicking it inverts
            // the field on a copy. For example, a stored true shows unchecked, and a click stores
            // false.
            if (content instanceof ContentSetsUsedAtDay) {
                final ContentSetsUsedAtDay setsDay = (ContentSetsUsedAtDay) content;

                JMenuItem repeatColumnNames = new JCheckBoxMenuItem (
                        new AbstractAction (Messages.getString ("JedesElementAufEineZeile")) {
                            @Override
                            public void actionPerformed (ActionEvent e) {
                                // The deep copy leaves the element that is still referenced by the
                                // layout unchanged, so the new value reaches the document only
                                // through the action that changeElement registers.
                                final ContentSetsUsedAtDay setsDayNew = (ContentSetsUsedAtDay) DeepCopy.copy (setsDay);
                                setsDayNew.oneSetOnOneLine = !setsDayNew.oneSetOnOneLine;
                                changeElement (editor, setsDayNew, content);
                            }
                        });
                repeatColumnNames.setSelected (!setsDay.oneSetOnOneLine);
                add (repeatColumnNames);
            }


            if (content instanceof CContentCustomText) {
                String s = Messages.getString ("EigenenTextBearbeiten") + "...";
                add (new JMenuItem (new AbstractAction (s) {
                    @Override
                    public void actionPerformed (ActionEvent e) {
                        // Custom text is edited through a PrintLayouts dialog rather than a
                        // one-field toggle, so this entry does not call changeElement.
                        PrintLayouts.editCustomText (editor.getController (), editor.getPrefs (), (CContentCustomText) content, editor);
                    }
                }));
            }

            // Spaltennamen aktivieren
            if (content instanceof CContentOfColumn) {
                // Category content gets no show-name toggle here. Whether its name options are
                // active depends on the category prefs checked below.
                if (!(content instanceof CContentOfCategory)) {


                    String s = Messages.getString ("SpaltennameAnzeigen");
                    // The concrete column name is appended only for elements that are not
                    // template-for-template. For a column named Scene, the label becomes the
                    // localized text followed by ("Scene").
                    if (!content.isTemplateForTemplate ()) {
                        s += " (\"" + ((CContentOfColumn) content).column.getName () + "\")";
                    }


                    JMenuItem repeatColumnNames = new JCheckBoxMenuItem (
                            new AbstractAction (s) {
                                @Override
                                public void actionPerformed (ActionEvent e) {
                                    CContentOfColumn newContent = (CContentOfColumn) DeepCopy.copy (content);
                                    newContent.printColumnName = !newContent.printColumnName;
                                    changeElement (editor, newContent, content);
                                }
                            });
                    repeatColumnNames.setSelected (((CContentOfColumn) content).printColumnName);
                    add (repeatColumnNames);
                }

                // beim Spaltennamen wird der Text evtl. folgendermassen umgebrochen:

                //    Produktionsnummer der Szene in der Produktion

                //     1.5

                boolean printColumnNameEffective = ((CContentOfColumn) content).printColumnName;

                // For category content, the name options are also enabled when the prefs store
                // printCategoryName for that category column. For example, printColumnName false
                // with printCategoryName true still enables them. If the prefs are not
                // PrintPrefsWithCategories, or the map has no entry for the column, the element's
                // own flag is kept.
                if (content instanceof CContentOfCategory) {
                    // Wird der Kategoriename gedruckt, sind die Optionen fuer den Spaltennamen ebenfalls aktiv

                    CategoryColumn original = (CategoryColumn) ((CContentOfCategory) content).column;

                    if (editor.getPrefs () instanceof PrintPrefsWithCategories) {
                        CatColumnPrintPrefs extension = ((PrintPrefsWithCategories) editor.getPrefs ()).categoryPrefs.getOrDefault (original, null);
                        if (extension != null) {
                            if (extension.printCategoryName) {
                                printColumnNameEffective = true;
                            }
                        }
                    }
                }


                // This item and the next two are enabled only when a name is actually printed. A
                // disabled item still shows its stored state through setSelected.
                JCheckBoxMenuItem lineBreak = new JCheckBoxMenuItem (
                        new AbstractAction (Messages.getString ("ZeilenumbruchNachSpaltenname")) {
                            @Override
                            public void actionPerformed (ActionEvent e) {
                                CContentOfColumn newContent = (CContentOfColumn) DeepCopy.copy (content);
                                newContent.lineBreakAfterColumnName = !newContent.lineBreakAfterColumnName;
                                changeElement (editor, newContent, content);
                            }
                        });
                lineBreak.setSelected (((CContentOfColumn) content).lineBreakAfterColumnName);
                lineBreak.setEnabled (printColumnNameEffective);
                add (lineBreak);


                JCheckBoxMenuItem underlineColumnName = new JCheckBoxMenuItem (
                        new AbstractAction (Messages.getString ("SpaltennameUnterstreichen")) {
                            @Override
                            public void actionPerformed (ActionEvent e) {
                                CContentOfColumn newContent = (CContentOfColumn) DeepCopy.copy (content);
                                newContent.underlineColumnName = !newContent.underlineColumnName;
                                changeElement (editor, newContent, content);
                            }
                        });
                underlineColumnName.setSelected (((CContentOfColumn) content).underlineColumnName);
                underlineColumnName.setEnabled (printColumnNameEffective);
                add (underlineColumnName);

                JCheckBoxMenuItem printNameIfEmpty = new JCheckBoxMenuItem (
                        new AbstractAction (Messages.getString ("SpaltennameDruckenWennLeer")) {
                            @Override
                            public void actionPerformed (ActionEvent e) {
                                CContentOfColumn newContent = (CContentOfColumn) DeepCopy.copy (content);
                                newContent.printNameIfEmpty = !newContent.printNameIfEmpty;
                                changeElement (editor, newContent, content);
                            }
                        });
                printNameIfEmpty.setSelected (((CContentOfColumn) content).printNameIfEmpty);
                printNameIfEmpty.setEnabled (printColumnNameEffective);
                add (printNameIfEmpty);


                // Only category content can put each of its items on its own line; the field
                // toggled here is lineBreakBetweenItems.
                if (content instanceof CContentOfCategory) {
                    JCheckBoxMenuItem everyCategoryInNewLine = new JCheckBoxMenuItem (
                            new AbstractAction (Messages.getString ("JedesElementAufEineZeile")) {
                                @Override
                                public void actionPerformed (ActionEvent e) {
                                    CContentOfCategory newContent = (CContentOfCategory) DeepCopy.copy (content);
                                    newContent.lineBreakBetweenItems = !newContent.lineBreakBetweenItems;
                                    changeElement (editor, newContent, content);
                                }
                            });
                    everyCategoryInNewLine.setSelected (((CContentOfCategory) content).lineBreakBetweenItems);

                    add (everyCategoryInNewLine);
                }
            }


            // Zoom Level fuer das Logo
            if (content instanceof CContentLogo) {

                JMenu zoom = new JMenu (Messages.getString ("ZoomLevelLogo"));

                // Offered zoom steps, as percent of the page width. If the stored scalePercent is
                // not one of them, no radio item starts selected.
                int[] scaleInPercent = {5, 7, 10, 15, 20, 25, 35, 40, 45, 50, 60, 70, 80, 90, 100};

                for (int scale : scaleInPercent) {
                    JRadioButtonMenuItem item = new JRadioButtonMenuItem (
                            new AbstractAction (Messages.getFormattedString ("_XProzentDerSeitenbreite", new Object[]{scale})) {
                                @Override
                                public void actionPerformed (ActionEvent e) {
                                    CContentLogo newContentLogo = (CContentLogo) DeepCopy.copy (content);
                                    // Choosing the scale that is already stored registers no
                                    // action, so reselecting the current item does not add an
                                    // empty change to the controller.
                                    if (newContentLogo.scalePercent != scale) {
                                        newContentLogo.scalePercent = scale;
                                        changeElement (editor, newContentLogo, content);
                                    }
                                }
                            });

                    zoom.add (item);
                    if (scale == ((CContentLogo) content).scalePercent) {
                        item.setSelected (true);
                    }
                }

                add (zoom);
            }


            // Spaltentitel
            if (content instanceof CAbstractContentOfRemainingColumns) {

                CAbstractContentOfRemainingColumns contentOfRemainingColumns = (CAbstractContentOfRemainingColumns) content;


                // CAbstractContentOfColumn-Namen drucken
                if (!(content instanceof CContentOfRemainingCategoryColumns)) {
                    JMenuItem printColumnTitle = new JCheckBoxMenuItem (
                            new AbstractAction (Messages.getString ("Spaltentitel")) {
                                @Override
                                public void actionPerformed (ActionEvent e) {
                                    CAbstractContentOfRemainingColumns newContent = (CAbstractContentOfRemainingColumns) DeepCopy.copy (contentOfRemainingColumns);
                                    newContent.printColumnName = !newContent.printColumnName;
                                    changeElement (editor, newContent, contentOfRemainingColumns);
                                }
                            });
                    printColumnTitle.setSelected (contentOfRemainingColumns.printColumnName);
                    add (printColumnTitle);
                }


                // Zeilenumbruch nach Spaltename
                JCheckBoxMenuItem lineBreak = new JCheckBoxMenuItem (
                        new AbstractAction (Messages.getString ("ZeilenumbruchNachSpaltenname")) {
                            @Override
                            public void actionPerformed (ActionEvent e) {
                                CAbstractContentOfRemainingColumns newContent = (CAbstractContentOfRemainingColumns) DeepCopy.copy (contentOfRemainingColumns);
                                newContent.lineBreakAfterColumnName = !newContent.lineBreakAfterColumnName;
                                changeElement (editor, newContent, contentOfRemainingColumns);
                            }

                        });
                // A line break after the name and underlining only make sense while titles print,
                // so both are disabled when printColumnName is false.
                lineBreak.setEnabled (contentOfRemainingColumns.printColumnName);
                lineBreak.setSelected (contentOfRemainingColumns.lineBreakAfterColumnName);
                add (lineBreak);


                // CAbstractContentOfColumn-Namen unterstreichen
                JCheckBoxMenuItem underlineColumnName = new JCheckBoxMenuItem (
                        new AbstractAction (Messages.getString ("SpaltennameUnterstreichen")) {
                            @Override
                            public void actionPerformed (ActionEvent e) {
                                CAbstractContentOfRemainingColumns newContent = (CAbstractContentOfRemainingColumns) DeepCopy.copy (contentOfRemainingColumns);
                                newContent.underlineColumnName = !newContent.underlineColumnName;
                                changeElement (editor, newContent, contentOfRemainingColumns);
                            }
                        });
                underlineColumnName.setSelected (contentOfRemainingColumns.underlineColumnName);
                underlineColumnName.setEnabled (contentOfRemainingColumns.printColumnName);
                add (underlineColumnName);


                // jede Spalte auf eigener Zeile
                JCheckBoxMenuItem everyColumnInNewLine = new JCheckBoxMenuItem (
                        new AbstractAction (Messages.getString ("JedesElementAufEineZeile")) {
                            @Override
                            public void actionPerformed (ActionEvent e) {
                                CAbstractContentOfRemainingColumns newContent = (CAbstractContentOfRemainingColumns) DeepCopy.copy (contentOfRemainingColumns);
                                newContent.lineBreakBetweenItems = !newContent.lineBreakBetweenItems;
                                changeElement (editor, newContent, contentOfRemainingColumns);
                            }
                        });
                // These last two toggles have no enable condition and stay usable whether or not
                // titles are printed.
                everyColumnInNewLine.setSelected (contentOfRemainingColumns.lineBreakBetweenItems);
                add (everyColumnInNewLine);

                // Leerzeile zwischen den Spalteninhalten
                JCheckBoxMenuItem emptyLineBetweenItems = new JCheckBoxMenuItem (
                        new AbstractAction (Messages.getString ("LeerzeileZwischenSpalteninhalten")) {
                            @Override
                            public void actionPerformed (ActionEvent e) {
                                CAbstractContentOfRemainingColumns newContent = (CAbstractContentOfRemainingColumns) DeepCopy.copy (contentOfRemainingColumns);
                                newContent.emptyLineBetweenColumns = !newContent.emptyLineBetweenColumns;
                                changeElement (editor, newContent, contentOfRemainingColumns);
                            }
                        });
                emptyLineBetweenItems.setSelected (contentOfRemainingColumns.emptyLineBetweenColumns);
                add (emptyLineBetweenItems);
            }

            add (new JSeparator ());
        }

        // Build the menu items regarding the row/layout structure

        // Start with the cell(s)
        if (PrintLayouts.canSplitCell (editor)) {
            TemplateRow row = (TemplateRow) lay;
            List cellInfos = editor.getCells ();

            add (new JMenuItem (new TemplateActions.SplitCellAction (editor, row, cellInfos, editor.getPrefs ())));
            add (new JSeparator ());
        }

        if (PrintLayouts.canMergeCells (editor)) {
            TemplateRow row = (TemplateRow) lay;
            List cellInfos = editor.getCells ();

            // Unlike the other items, merge is inserted at index 0, so it sits at the very top of
            // the menu above any element options.
            add (new JMenuItem (new TemplateActions.MergeCellsAction (editor, row, cellInfos, editor.getPrefs ())), 0);
            add (new JSeparator ());
        }


        // Row actions need the clicked item to be a TemplateRow, and no layout in the editor may
        // forbid adding or removing cells.
        if (lay != null && (lay instanceof TemplateRow) && editor.getLayouts ().stream ().noneMatch (layout1 -> layout1.isAddingRemovingCellsForbidden ())) {

            TemplateLayout layout = PrintLayouts.findLayout (editor.getLayouts (), (TemplateRow) lay);
            // rowIndex is the row's position inside the layout that contains it. The insert and
            // move actions receive this index, not a position in the editor's table.
            int rowIndex = layout.rows.indexOf (lay);


            // Delete row is offered only when more than one row exists, so a layout always keeps
            // at least one row.
            if (layout.rows.size () > 1) {
                add (new JMenuItem (new TemplateActions.DeleteRowAction (editor, layout, rowIndex, editor.getPrefs ())));
            }
            add (new JMenuItem (new TemplateActions.InsertRowAboveAction (editor, layout, rowIndex, editor.getPrefs ())));
            add (new JMenuItem (new TemplateActions.InsertRowBelowAction (editor, layout, rowIndex, editor.getPrefs ())));

            add (new JSeparator ());

            // Move up is left out for the first row and move down for the last. With 3 rows and
            // rowIndex 2, only move up appears; with a single row, neither does.
            if (rowIndex > 0) {
                add (new JMenuItem (new TemplateActions.MoveRowUpAction (editor, layout, rowIndex, editor.getPrefs ())));
            }
            if (rowIndex < layout.rows.size () - 1) {
                add (new JMenuItem (new TemplateActions.MoveRowDownAction (editor, layout, rowIndex, editor.getPrefs ())));
            }

            add (new JSeparator ());

        }


        // Die Spalten vor einfuegen verlangen nicht, dass eine Lay-Beschreibung existiert
        if (identicalCellInfo.index >= PrintLayoutEditor.DEFAULT_COLUMNS.length && editor.getLayouts ().stream ().noneMatch (layout1 -> layout1.isAddingRemovingCellsForbidden ())) {
            // Converts the table index to a layout column index. If DEFAULT_COLUMNS had 2 entries,
            // a click in table column 5 would give layout column 3.
            int columnIndex = identicalCellInfo.index - PrintLayoutEditor.DEFAULT_COLUMNS.length;
            // Delete column requires at least two layout columns beyond the fixed ones, so
            // deleting one always leaves one.
            if (editor.getModel ().getColumnCount () > PrintLayoutEditor.DEFAULT_COLUMNS.length + 1) {
                add (new JMenuItem (new TemplateActions.DeleteColumnAction (editor, editor.getLayouts (), columnIndex, editor.getPrefs ())));
            }


            add (new JMenuItem (new TemplateActions.InsertColumnBeforeAction (editor, editor.getLayouts (), columnIndex, editor.getPrefs ())));
            add (new JMenuItem (new TemplateActions.InsertColumnAfterAction (editor, editor.getLayouts (), columnIndex, editor.getPrefs ())));

            add (new JSeparator ());
        }


        // Every section ends with a separator, so trailing separators are removed until an item is
        // last. This also empties a menu that holds nothing but separators.
        while (getComponentCount () > 0 && getComponent (getComponentCount () - 1) instanceof JSeparator) {
            remove (getComponentCount () - 1);
        }

        // At least one item?
        if (getComponentCount () > 0) {
            // An empty menu is never shown. The popup opens over the editor at the clicked point.
            super.show (editor, p.x, p.y);
        }
    }

    /**
     * Registriert die Aenderung eines Elements als Aktion beim Controller.
     */
    private void changeElement (PrintLayoutEditor editor, Content newContent, Content oldContent) {
        // The description names the element by its display name before the change and names the
        // print prefs. It serves as the action's description both for the rights check and for the
        // registered change.
        ActionDescr descr = new ActionDescr ("_ElementXAendernImAusdruckX", new Object[]{oldContent.getDisplayName (), editor.getPrefs ().getName ()});

        // Rights are checked against the protectables connected to the old content, as it is
        // currently stored in the document. This happens before the change is registered.
        DocumentRights.check (descr, editor.getController (), oldContent.getConnectedProtectables ((FuzDocument) editor.getController ().getDoc ()));

        // The copy, not the original, is wrapped in a BlockAction and handed to the controller,
        // with an empty array passed as the extra FuzData argument.
        editor.getController ().addAction (BlockAction.create (newContent, descr, new FuzData[0]));
    }

}
