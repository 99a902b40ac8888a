/*
 * Describes a main-table column whose content comes from a Category, holding its flags, icon key,
 * extra contact strings, related note columns and call-sheet time lists. Its flags decide whether
 * content may be transferred to another column. Its name feeds the search display texts and,
 * through MainTableColumn.getTitle, the column title. The item count and the name-field label read
 * live state: the attached cat and the document's teamCol.
 */
package com.telmelia.fuzdata.prefs.mainTableColumns;

import com.telmelia.IconRegistry;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesListParent;
import com.selrenix.rest.search.SearchMatch;
import com.selrenix.rest.search.SearchDisplayable;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.DocumentLike;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class CategoryColumn extends MainTableColumn implements CatColumnOrFolderOrItemOrContact, SearchDisplayable, TimesListParent
{
    //Eigenschaften der Spalte
    public boolean count=false; //Spalte ist Counter
    public boolean singleSelect=false; //Spalte erlaubt nur Einfachauswahl
    public boolean useInComments=true; //Spalte soll in Kommentaren benutzt werden

    //Zusatzeigenschaft: Use in Film Object Groups
    public boolean useFilmObjectGroups=false;

    //Darf Folder aus der 1. Spalte sich mit Folder dieser Spalte ins Gehege kommen?
    public boolean c1CausesConflictWhenUsedSimulatenously=true;

    //Default-Start-Prefix
    public String defaultStartPrefix="1";

    //Icon für Column
    public String icon=null;

    //Zusatzeigenschaft: zusätzl. Kontakttypen
    public String i18nStringContact1;
    public String i18nStringContact2;

    public List<CategoryTextColumn> notesColumns=new ArrayList<>(); //Spalten, die mit der Kategorie zusammenhängen

    //Zeitlisten für das Call Sheet
    public TimesList timeEntries=new TimesList();

    @Override
    public String getColumnTypeName()
    {
        return Localizer.translate("KategorieSpaltenTyp");
    }
    @Override
    public boolean contentCanBeTransferredToColumnInTransfer(MainTableColumn otherColumn)
    {
        // Transfer first needs the inherited check to pass, then a category column with the same
        // count, single-select, comment and film-object-group flags; icon, prefix and notes
        // columns may differ.
        if(!super.contentCanBeTransferredToColumnInTransfer(otherColumn)) return false;
        if(otherColumn instanceof CategoryColumn)
        {
            CategoryColumn o=(CategoryColumn)otherColumn;
            return this.count==o.count
                    && this.singleSelect==o.singleSelect
                    && this.useInComments==o.useInComments
                    && this.useFilmObjectGroups==o.useFilmObjectGroups;
        }
        else return false;
    }
    @Override
    public boolean isEditOnRightClickColumn()
    {
        return true;
    }
    public String getStringForNameField(DocumentLike<FuzDocument> docLike)
    {
        // This is an identity test: only the exact column object stored as the document's team
        // column gets the function label, while an equal copy gets the plain name label.
        if(this==((FuzDocument)docLike.getDoc()).content.prefs.columnPrefs.teamCol)
        {
            return Localizer.translate("Funktion");
        }
        else
        {
            return Localizer.translate("Name");
        }
    }

    //Constructor
    public CategoryColumn()
    {

    }

    //Folderrelevante Eigenschaften
    public com.telmelia.fuzdata.Category cat;

    @Override
    public int getItemCount()
    {
        // Delegates to the attached Category, so cat must be set before the count is asked for.
        return cat.sizeOfCachedFOList();
    }

    @Override
    public Icon getIcon()
    {
        if (this.icon != null)
        {
            // An icon key with no registry entry yields null, the same result as having no key at
            // all.
            Icon i= (Icon) IconRegistry.icons.getOrDefault(this.icon, null);
            return i;
        }
        else
        {
            return null;
        }
    }

    //Implementation SearchDisplayable
    @Override
    public SearchMatch search(String searchTerm, Document doc)
    {
        // Matches against the lowercased name; the search term is passed on unchanged.
        return SearchMatch.match(this.getName().toLowerCase(), searchTerm);
    }

    @Override
    public String getDisplayedNameForSearch2(Document doc)
    {
        String returnVal= MessageFormat.format(Localizer.translate("_DieKategorieX"), this.getName());
        return returnVal;
    }

    @Override
    public String getDisplayTypeAndName()
    {
        // Because MainTableColumn.getTitle returns this method, the column title is this same
        // formatted category text.
        String returnVal= MessageFormat.format(Localizer.translate("_DieKategorieX"), this.getName());
        return returnVal;
    }
}
