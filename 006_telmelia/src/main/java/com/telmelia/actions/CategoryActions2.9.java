package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.transfer.ItemTransfer;
import com.telmelia.transfer.TransferSupport;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutHelper;
import com.selrenix.ui.swing.dialogs.Dialogs;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Assert;

// Static helpers that find the category, column, folder and protection of film objects,
// build their name and contact labels, and paste items from the clipboard.
public class CategoryActions2 {

    /**
     * Group 1 holds the leading digits, so "12b" gives "12".
     */
    static Pattern LEADING_NUMBER_PATTERN = Pattern.compile("^([0-9]+).*?$"); //$NON-NLS-1$

    public static CategoryColumn columnOf(CategoryItem item, DocumentData<FuzDocument> doc) {
        Category cat = categoryOf(item, doc.getDoc());
        return CategoryHelper.columnFor((DocumentData) doc.getDoc(), cat);
    }

    /**
     * Categories are compared by identity. The result is null as soon as two items differ.
     */
    public static Category categoryOf(Collection<CategoryItem> items, FuzDocument doc) {
        if (items == null || items.isEmpty()) {
            throw new IllegalArgumentException("items cannot be null or empty!"); //$NON-NLS-1$
        }
        Category commonCategory = null;
        for (CategoryItem item : items) {
            Category cat = categoryOf(item, doc);
            if (commonCategory == null) {
                commonCategory = cat;
            } else if (cat != commonCategory) {
                return null;
            }
        }
        return commonCategory;
    }

    /**
     * Every item that is not a Folder is cast to FilmObject, so any other CategoryItem type throws
     * ClassCastException.
     */
    public static Category categoryOf(CategoryItem item, FuzDocument doc) {
        if (item.cachedCategoryColumn != null) {
            return item.cachedCategoryColumn.cat;
        }
        if (item instanceof Folder) {
            return categoryOf((Folder)item, doc);
        } else {
            return categoryOf((FilmObject)item, doc);
        }
    }

    /**
     * The first category whose film objects contain the item wins. The result is null when none
     * does.
     */
    public static Category categoryOf(FilmObject item, FuzDocument doc) {
        if (item.cachedCategoryColumn != null) {
            return item.cachedCategoryColumn.cat;
        }
        for (Category itemCategory : CategoryHelper.categoriesOf(doc)) {
            if (!itemCategory.getFilmObjectsOnly().contains(item)) {
                continue;
            }
            return itemCategory;
        }
        return null;
    }

    public static Category categoryOf(Folder item, FuzDocument doc) {
        if (item.cachedCategoryColumn != null) {
            return item.cachedCategoryColumn.cat;
        }
        for (Category itemCategory : CategoryHelper.categoriesOf(doc)) {
            if (!itemCategory.getFoldersOnly().contains(item)) {
                continue;
            }
            return itemCategory;
        }
        return null;
    }

    /**
     * CategoryColumn is tested before Category. A null argument matches no branch and fails at
     * getClass() with NullPointerException.
     */
    public static Protectable protectableOf(CatColumnOrFolderOrItemOrContact cat, FuzDocument doc) {
        if (cat instanceof CategoryColumn) {
            return (CategoryColumn)cat;
        } else if (cat instanceof Category) {
            return CategoryHelper.rightsFor(doc, (Category)cat);
        } else if (cat instanceof Folder) {
            return columnOf((CategoryItem)(Folder)cat, (DocumentData) doc);
        } else if (cat instanceof FilmObject) {
            return columnOf((CategoryItem)(FilmObject)cat, (DocumentData) doc);
        } else if (cat instanceof FuzContact) {
            return (FuzContact)cat;
        } else {
            throw new IllegalArgumentException("item was of type : " + cat.getClass()); //$NON-NLS-1$
        }
    }

    /**
     * The result follows the category's cached order, not the strip's. Strip objects outside the
     * category are left out.
     */
    public static List<FilmObject> filmObjectsIn(FilmObjectStrip strip, Category category) {
        List<FilmObject> result = new ArrayList<FilmObject>();
        for (int i=0 ; i<category.sizeOfCachedFOList() ; i++) {
            FilmObject fo = category.getFromCachedFOList(i);
            if (strip.filmobjects.contains(fo)) {
                result.add(fo);
            }
        }
        return result;
    }

    /**
     * The first folder holding fo wins. The result is null if it is in none.
     */
    public static Folder folderContaining(Category category, FilmObject fo) {
        for (Folder folder : category.getFoldersOnly()) {
            if (folder.fos.contains(fo)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * A Folder item always yields null.
     */
    public static Folder folderOf(Category category, CategoryItem item) {
        if (item instanceof FilmObject) {
            return folderContaining(category, (FilmObject)item);
        }
        return null;
    }

    public static String label(FilmObject fo) {
        return labelOf(fo, true);
    }

    public static String labelOf(FilmObject fo, boolean addPrefix) {
        return (addPrefix ? fo.prefix + " - " : "") + fo.name;
    }

    /**
     * The check counts the labels and the earlier separators, but not the ", " about to be added.
     * With max 10, the labels "A - x" and "B - y" give 5 + 5 = 10, which is not over max, so the
     * result is "A - x, B - y" at 12 chars. The "..." is added past max.
     */
    public static String abbreviatedNames(Collection<FilmObject> filmObjs, int max) {
        StringBuilder text = new StringBuilder();
        for (FilmObject fo : filmObjs) {
            String string = fo.prefix + " - " + fo.name;
            if (text.length() + string.length() > max) {
                return text.toString() + "...";
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(string);
        }
        return text.toString();
    }

    public static String contactLabel(ManagedDoc<FuzDocument> doc, FilmObject fo, int contactNo) {
        // JUnit's Assert throws AssertionError regardless of JVM assertion settings.
        Assert.assertTrue("Contact must be 1 or 2", contactNo == 1 ||contactNo == 2); //$NON-NLS-1$
        FuzContact contact = contactNo == 1 ? fo.c1 : fo.c2;
        // A missing contact is shown as "-".
        if (contact == null) {
            return "-";
        }
        return ContactFormatter.format(doc, contact, false, false, false, false, true, "<br/>", false, true, false, true, true);
    }

    public static String stripDescription(FilmObjectStrip strip, Category category, boolean formatted, boolean prefixOnly, boolean prefixNameOnly, boolean onePerLine, Collection<FilmObject> alreadyOnStrip) {
        // An empty strip yields "<html></html>" even when formatted is false.
        if (strip.filmobjects.isEmpty()) {
            return "<html></html>";
        }
        StringBuilder builder = new StringBuilder();
        for (int i=0 ; i<category.sizeOfCachedFOList() ; i++) {
            FilmObject fo = category.getFromCachedFOList(i);
            if (!strip.filmobjects.contains(fo)) {
                continue;
            }
            if (alreadyOnStrip != null && alreadyOnStrip.contains(fo)) {
                continue;
            }
            // & binds tighter than ||, so onePerLine alone forces the "prefix-name" form whatever
            // the prefix flags say.
            if (prefixOnly & prefixNameOnly || onePerLine) {
                builder.append(fo.prefix + "-" + fo.name);
            } else if (prefixOnly) {
                builder.append(fo.prefix);
            } else {
                builder.append(fo.name);
            }
            if (onePerLine) {
                builder.append("\n");
            } else {
                builder.append(", ");
            }
        }
        if (formatted) {
            builder.insert(0, FilmObjectFormatter.namesOf(strip, category) + ": ");
            if (onePerLine) {
                builder.append("\n");
            }
        }
        String result = builder.toString();
        // Only a trailing ", " is removed. With onePerLine the trailing newlines stay.
        if (result.endsWith(", ")) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    /**
     * A copy needs no edit rights. A move on a category the user cannot edit is silently ignored.
     */
    public static void prepareTransfer(ManagedDoc<FuzDocument> doc, Category category, List<Integer> selection, boolean copy) {
        if (!copy && !CategoryHelper.rightsFor(doc, category).itemEditableForCurrentUser(doc)) {
            return;
        }
        ItemTransfer transfer = new ItemTransfer(doc.getDoc(), category, selection);
        TransferSupport.instance().startTransfer(doc.getObjectif(), transfer, !copy);
    }

    /**
     * Checks run in order: rights on the target, clipboard flavor, a pending ItemTransfer, the
     * same document, and for a move also rights on the source category. Any failure returns
     * quietly and leaves the transfer pending.
     */
    public static void pasteFromClipboard(Window window, ManagedDoc<FuzDocument> doc, Category targetCategory, int targetIdx) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (!DocumentRights.canPaste(doc, CategoryHelper.rightsFor(doc, targetCategory), window)) {
            return;
        }
        if (!clipboard.isDataFlavorAvailable(ItemTransfer.TRANSFER_FLAVOR)) {
            return;
        }
        if (!(TransferSupport.instance().pending() instanceof ItemTransfer)) {
            return;
        }
        ItemTransfer transfer = (ItemTransfer)TransferSupport.instance().pending();
        if (!transfer.document.equals(doc.getDoc())) {
            Dialogs.show(DocumentTitles.titleOf((DocumentData) doc), Messages.text("BitteFilmobjektTransferFuerVerschiebenZwischenDokumentenVerwenden")); //$NON-NLS-1$
            return;
        }
        if (TransferSupport.instance().isMovePending() && !DocumentRights.canPaste(doc, CategoryHelper.rightsFor(doc, transfer.category), window)) {
            return;
        }
        performPaste(window, doc, transfer.category, transfer.items, targetCategory, targetIdx, null, TransferSupport.instance().isMovePending());
        // Reached only after performPaste has been called, so a rejected paste keeps the transfer
        // available.
        TransferSupport.instance().setPending(false);
    }

    /**
     * Stops at the first label that would exceed max, with no ellipsis. Every appended label
     * carries a trailing ", " that counts toward max.
     */
    public static String joinNames(Collection<FilmObject> fos, int max) {
        StringBuffer result = new StringBuffer();
        for (FilmObject fo : fos) {
            String label = fo.toString();
            if (result.length() + label.length() > max) {
                break;
            }
            result.append(label);
            result.append(", ");
        }
        LayoutHelper.trimSeparator(result, ", ");
        return result.toString();
    }

    /**
     * All labels appear when the count is at most limit. Otherwise the first limit labels are
     * followed by the delimiter and "...". For example, 5 objects, limit 3 and delimiter ", " give
     * "a, b, c, ...".
     */
    public static String joinNamesWithLimit(Collection<FilmObject> fos, int limit, String delimiter) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (FilmObject fo : fos) {
            if (builder.length() > 0) {
                builder.append(delimiter);
            }
            if (count < limit || fos.size() <= limit) {
                builder.append(label(fo));
            } else {
                builder.append("...");
                break;
            }
            ++count;
        }
        return builder.toString();
    }

}
