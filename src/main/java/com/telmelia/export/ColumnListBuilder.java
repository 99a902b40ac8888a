/*
 * Collects search-and-replace entries for every item listed in each visible category column of the
 * search context's document. Each item gets a name entry; a FilmObject item also gets a read-only
 * prefix entry and one entry per readable notes column. An entry is kept only when the context's
 * matches call accepts it. The anonymous entries capture the loop's column, item, parent component
 * and search context, and their later getText, isAvailable and createAction calls read those
 * captured values. Replacement actions are built only when createAction is called, not while the
 * list is collected.
 */
package com.telmelia.export;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ColumnTextEditor;
import com.telmelia.search.SearchEntry;
import com.telmelia.search.TextSearch;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Keeps no fields, so each getEntries call works only from its arguments.
 */
public class ColumnListBuilder implements EntryProvider
{
    /**
     * Walks columns first, then the items of each column, so entries come out grouped by column in
     * the order the two listing calls return them. Within one FilmObject, the prefix entry comes
     * before its name entry, and both come before its notes entries. If there are no visible
     * columns or nothing matches, an empty list is returned.
     */
    @Override
    public List<SearchEntry> getEntries(Component parent,TextSearch documentContext)
    {
        // The list uses the raw SearchEntry type because it mixes entries whose data is a
        // CategoryItem with entries whose data is a FilmObject.
        ArrayList<SearchEntry> entries = new ArrayList<>();

        for (CategoryColumn column:ColumnActions.getVisibleCategoryColumns(documentContext.document))
        {
            for (CategoryItem item: FilmObjectActions.listCategoryItems(column.cat))
            {
                // Only FilmObject items carry a prefix, and getText reaches it through a cast that
                // this instanceof check makes valid.
                if (item instanceof FilmObject)
                {
                    // prefix entry, never editable
                    SearchEntry<CategoryItem> entry = new SearchEntry<>()
                    {
                        @Override
                        public CategoryItem getData()
                        {
                            return item;
                        }

                        @Override
                        public Icon getIcon()
                        {
                            return column.getIcon();
                        }

                        @Override
                        public String getTitle(Document document)
                        {
                            return item.getDisplayName(document);
                        }

                        @Override
                        public String getLabel()
                        {
                            return column.getName();
                        }

                        @Override
                        public String getSubtitle()
                        {
                            return Translator.translate("Kuerzel");
                        }

                        @Override
                        public boolean isAvailable(FuzDocument document)
                        {
                            // Returning false for every document keeps the prefix out of automatic
                            // replacement, and getLockedMessage supplies the translated reason.
                            return false;
                        }

                        @Override
                        public String getLockedMessage()
                        {
                            return Translator.translate("KuerzelNichtAutomatischErsetzbar");
                        }

                        @Override
                        public String getText()
                        {
                            return ((FilmObject)item).prefix;
                        }

                        @Override
                        public BlockAction createAction(TextSearch context,String newVal)
                        {
                            // Returns null, so no replacement action exists for a prefix entry.
                            return null;
                        }
                    };
                    // The entry has to exist before filtering because matches is given the entry
                    // itself; an entry that is rejected is simply discarded.
                    if (documentContext.matches(entry))
                    {
                        entries.add(entry);
                    }
                }
                // name entry
                SearchEntry<CategoryItem> entry = new SearchEntry<>()
                {
                    @Override
                    public CategoryItem getData()
                    {
                        return item;
                    }

                    @Override
                    public Icon getIcon()
                    {
                        return column.getIcon();
                    }

                    @Override
                    public String getTitle(Document document)
                    {
                        return item.getDisplayName(document);
                    }

                    @Override
                    public String getLabel()
                    {
                        return column.getName();
                    }

                    @Override
                    public String getSubtitle()
                    {
                        return Translator.translate("Name");
                    }

                    @Override
                    public boolean isAvailable(FuzDocument document)
                    {
                        // Write rights are checked against the category column as a whole, not the
                        // single item, using the document passed in at call time.
                        return RightsCtrl.isItemWritable(document, column);
                    }

                    @Override
                    public String getText()
                    {
                        // The plain name is what gets searched and replaced, while getTitle shows
                        // the document-dependent display name.
                        return item.getName();
                    }

                    @Override
                    public BlockAction createAction(TextSearch context,String newVal)
                    {
                        // The action is built from the parent and rights captured when getEntries
                        // ran; the context passed here is not used.
                        return FilmObjectActions.renameItemAction(parent,documentContext.document,item,newVal);
                    }
                };
                // Name entries are filtered the same way as prefix entries, so an item can yield a
                // prefix entry, a name entry, both or neither.
                if (documentContext.matches(entry))
                {
                    entries.add(entry);
                }

                if (item instanceof FilmObject)
                {
                    // The cast is held in a final local so the notes entries below can capture the
                    // object with its FilmObject type.
                    final FilmObject filmObject=(FilmObject)item;
                    // one entry per notes column of the category
                    for(CategoryTextColumn columnN:RightsCtrl.readableItemsList(column.notesColumns,documentContext.document))
                    {
                        // Several entries can share the same item, column label and icon here;
                        // only the subtitle and the edited notes column set them apart.
                        SearchEntry<FilmObject> filmEntry = new SearchEntry<>()
                        {
                            @Override
                            public FilmObject getData()
                            {
                                return filmObject;
                            }

                            @Override
                            public Icon getIcon()
                            {
                                return column.getIcon();
                            }

                            @Override
                            public String getTitle(Document document)
                            {
                                return item.getDisplayName(document);
                            }

                            @Override
                            public String getLabel()
                            {
                                return column.getName();
                            }

                            @Override
                            public String getSubtitle()
                            {
                                // The notes column's own name becomes the subtitle, so entries for
                                // the same object can be told apart.
                                return columnN.getName2();
                            }

                            @Override
                            public boolean isAvailable(FuzDocument document)
                            {
                                // Rights are checked on the notes column rather than the category
                                // column, so a writable name does not imply writable notes.
                                return RightsCtrl.isItemWritable(document, columnN);
                            }

                            @Override
                            public String getText()
                            {
                                // When the object has no mapping for this notes column, the empty
                                // string is returned instead of null, so matching sees empty text.
                                return filmObject.notes.getOrDefault(columnN,"");
                            }

                            @Override
                            public BlockAction createAction(TextSearch context,String newVal)
                            {
                                // Edits this one object's note for columnN, using the document and
                                // parent captured when getEntries ran rather than the context
                                // argument.
                                return ColumnTextEditor.columnTextAction(documentContext.document,List.of(filmObject),columnN,newVal,filmObject,parent,true);
                            }
                        };
                        if (documentContext.matches(filmEntry))
                        {
                            entries.add(filmEntry);
                        }
                    }
                }
            }
        }
        // A new list is built on every call, so two calls never share one list.
        return entries;
    }
}
