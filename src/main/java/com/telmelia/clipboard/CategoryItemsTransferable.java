package com.telmelia.clipboard;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.Folder;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Klasse zur repr‰sentation von FilmObjects/Folders im Clipboard oder bei Drag&Drop.
 * Es k÷nnen aber auch mehrere gleichzeitig sein.
 */
public class CategoryItemsTransferable extends ItemTransferable
{
    /**
     * Der Datentyp mit dem die Informationen 'gespeichert' werden.
     * 'Gespeichert' in Anf‰hrungszeichen, weil es nie wirklich gespeichert wird, es wird nur solange im Speicher
     * gehalten, solange es ein Transferable-Objekt gibt.  
     */
    public final static DataFlavor FLAVOR = new DataFlavor(CategoryItemsTransferable.class, "Telmelia CategoryItems (FilmObjects/Folders) for Drag&Drop and Clipboard");
    
    public FuzDocument doc;

    public List<CategoryItem> items;
    /**
     * Same order and length as items: items.get(k) was looked up from indices.get(k).
     */
    public List<Integer> indices;
    
    public Category category;


    /**
     * Konstruiert ein CategoryItemsTransferableTransferable-Objekt
     *
     * @param doc das zugehˆrige FuzDocument
     * @param cat die Kategorie, aus der die Eintr‰ge stammen
     * @param indicesInCachedList die Indizes der Eintr‰ge in der Kategorie
     */
    public CategoryItemsTransferable(FuzDocument doc, Category cat, List<Integer> indicesInCachedList) 
    {
        this.doc = doc;
        this.category = cat;
        // The caller's index list is stored as given; a null list fails in the loop below.
        this.indices = indicesInCachedList;
        this.items = new ArrayList<CategoryItem>();
        // Items are looked up once here, so later changes to the category's list don't alter
        // items, while indices keep the old positions.
        for (Integer i : indices){
            items.add(cat.getListItem(i));
        }
    }
    
    /**
     * Konstruiert ein CategoryItemsTransferableTransferable-Objekt als Kopie.
     * @param transf das Objekt, das kopiert werden soll.
     */
    public CategoryItemsTransferable(CategoryItemsTransferable transf) 
    {
        // The copy gets new lists, so changing them leaves the original alone; the items
        // themselves are shared.
        this.doc = transf.doc; 
        this.category = transf.category;
        this.items = new ArrayList(transf.items);
        this.indices = new ArrayList(transf.indices);
    }    
    
    public DataFlavor[] getTransferDataFlavors() 
    {
        return new DataFlavor[]{FLAVOR, DataFlavor.stringFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) 
    {
        return flavor.match(FLAVOR) || flavor.match(DataFlavor.stringFlavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException 
    {
        if (flavor == FLAVOR) {// data ist ein CategoryItemsTransferable-Objekt
            // Each request gets a new copy, so a receiver that edits its lists leaves this object
            // unchanged.
            return new CategoryItemsTransferable(this);
        }
        else if (flavor.match(DataFlavor.stringFlavor)) { // data ist ein String-Objekt
            String s = "";
            String charset = flavor.getParameter("encoding");
            
            // One line per item from toString(), each ending in a newline; with no items the
            // result has no lines.
            for (CategoryItem item : items) {
                s += item.toString() + "\n";
            }

            return s;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
    
    /**
     * True if obj is a held item or sits in the fos of a held Folder; only one folder level is
     * searched.
     */
    public boolean contains(Object obj)
    {
        if (items.contains(obj))
        {
            return true;
        }
        else
        {
            for (CategoryItem it : items)
            {
                if (it instanceof Folder)
                {
                    Folder folder = (Folder)it;
                    if (folder.fos.contains(obj))
                        return true;
                }
            }
        }
        return false;
    }

    
}
