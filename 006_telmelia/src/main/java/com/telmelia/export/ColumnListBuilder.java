package com.telmelia.export;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.NotesEditAction;
import com.telmelia.actions.search.Column2;
import com.telmelia.actions.search.DocumentContext;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Flattens the category columns into search entries, one per item and field: an optional prefix
 * entry, a name entry, then one entry per permitted notes column. The list keeps column order,
 * then item order, then that per-item order.
 */
public class ColumnListBuilder implements EntryProvider
{
    @Override
    public List<Column2> getEntries(Component parent,DocumentContext documentContext)
    {
        ArrayList<Column2> entries = new ArrayList<>();

        for (CategoryColumn column:ColumnOperations.categoryColumns(documentContext.rights))
        {
            for (CategoryItem item: CategoryActions2.getItems(column.cat))
            {
                // Only film objects carry a prefix, so other category items get no prefix entry.
                if (item instanceof FilmObject)
                {
                    // prefix entry, never editable
                    Column2<CategoryItem> entry = new Column2<>()
                    {
                        @Override
                        public CategoryItem getValue()
                        {
                            return item;
                        }

                        @Override
                        public Icon getIcon()
                        {
                            return column.getIcon();
                        }

                        @Override
                        public String getDisplayedNameForSearch(Document document)
                        {
                            return item.getDisplayedNameForSearch2(document);
                        }

                        @Override
                        public String getName()
                        {
                            return column.getName();
                        }

                        @Override
                        public String getLabel()
                        {
                            return Translator.getString("Kuerzel");
                        }

                        @Override
                        public boolean isEditable(FuzDocument document)
                        {
                            // The prefix can be found but never replaced. getAction returns null
                            // to match, and getHint explains why.
                            return false;
                        }

                        @Override
                        public String getHint()
                        {
                            return Translator.getString("KuerzelNichtAutomatischErsetzbar");
                        }

                        @Override
                        public String getKey()
                        {
                            // This cast cannot fail, because the entry is only built inside the
                            // instanceof check above.
                            return ((FilmObject)item).prefix;
                        }

                        @Override
                        public BlockAction getAction(DocumentContext context,String newVal)
                        {
                            return null;
                        }
                    };
                    // Every entry goes through documentContext.accepts, and rejected entries are
                    // dropped. A column may therefore yield no entries at all.
                    if (documentContext.accepts(entry))
                    {
                        entries.add(entry);
                    }
                }
                // name entry
                Column2<CategoryItem> entry = new Column2<>()
                {
                    @Override
                    public CategoryItem getValue()
                    {
                        return item;
                    }

                    @Override
                    public Icon getIcon()
                    {
                        return column.getIcon();
                    }

                    @Override
                    public String getDisplayedNameForSearch(Document document)
                    {
                        return item.getDisplayedNameForSearch2(document);
                    }

                    @Override
                    public String getName()
                    {
                        return column.getName();
                    }

                    @Override
                    public String getLabel()
                    {
                        return Translator.getString("Name");
                    }

                    @Override
                    public boolean isEditable(FuzDocument document)
                    {
                        // Whether the name can be edited is decided by the category column for the
                        // current user, per document.
                        return column.itemEditableForCurrentUser(document);
                    }

                    @Override
                    public String getKey()
                    {
                        return item.getName();
                    }

                    @Override
                    public BlockAction getAction(DocumentContext context,String newVal)
                    {
                        // The action is built from the parent and rights captured when getEntries
                        // ran; the context passed here is not used. The trailing true is passed
                        // through as given.
                        return CategoryActions2.createAction(parent,documentContext.rights,item,newVal,true);
                    }
                };
                if (documentContext.accepts(entry))
                {
                    entries.add(entry);
                }

                if (item instanceof FilmObject)
                {
                    final FilmObject filmObject=(FilmObject)item;
                    // one entry per notes column of the category
                    for(CategoryTextColumn columnN:DocumentRights.getTextColumns(column.notesColumns,documentContext.rights))
                    {
                        Column2<FilmObject> filmEntry = new Column2<>()
                        {
                            @Override
                            public FilmObject getValue()
                            {
                                return filmObject;
                            }

                            @Override
                            public Icon getIcon()
                            {
                                return column.getIcon();
                            }

                            @Override
                            public String getDisplayedNameForSearch(Document document)
                            {
                                // Notes entries report the item's name for search display, so a
                                // hit in a note still shows which object it belongs to.
                                return item.getDisplayedNameForSearch2(document);
                            }

                            @Override
                            public String getName()
                            {
                                return column.getName();
                            }

                            @Override
                            public String getLabel()
                            {
                                // The label comes from the notes column, which tells one notes
                                // entry of the same object from another.
                                return columnN.getName2();
                            }

                            @Override
                            public boolean isEditable(FuzDocument document)
                            {
                                return columnN.itemEditableForCurrentUser(document);
                            }

                            @Override
                            public String getKey()
                            {
                                // If the object has no note for this column, the key is the empty
                                // string rather than null.
                                return filmObject.notes.getOrDefault(columnN,"");
                            }

                            @Override
                            public BlockAction getAction(DocumentContext context,String newVal)
                            {
                                // The edit targets a single-element list holding only this film
                                // object.
                                return NotesEditAction.createAction(documentContext.rights,List.of(filmObject),columnN,newVal,filmObject,parent,true);
                            }
                        };
                        if (documentContext.accepts(filmEntry))
                        {
                            entries.add(filmEntry);
                        }
                    }
                }
            }
        }
        return entries;
    }
}
