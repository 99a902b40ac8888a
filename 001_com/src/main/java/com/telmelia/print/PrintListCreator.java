/*
 * Turns a category's items into the flat, ordered list to print, honouring an optional selection
 * and the print prefs' board filter. Folders contribute their film objects in place, and the
 * folder entry itself goes just before its children when keepFolders is set and at least one child
 * survives.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PrintListCreator {

    public static List<CategoryItem> createList(Category category, boolean keepFolders, Collection<CategoryItem> selection, PrintPrefs prefs, NamedBoard currentBoard) {
        ArrayList<CategoryItem> resultList = new ArrayList<>();
        for (CategoryItem ci : category.items) {
            if (ci instanceof Folder) {
                // Taken before the children are appended, so the folder can later be inserted
                // ahead of them.
                int insertionIndex = resultList.size();
                Folder folder = (Folder) ci;
                int printedFiles = 0;
                // A null selection means print every child that passes the filter.
                if (selection == null) {
                    List<FilmObject> filteredList = filterListIfNeeded(folder.fos, prefs, currentBoard);
                    resultList.addAll(filteredList);
                    printedFiles += filteredList.size();
                } else {
                    if (selection.contains(ci)) {
                        List<FilmObject> selectedFilesInFolder = new ArrayList<>(folder.fos);
                        selectedFilesInFolder.retainAll(selection);
                        // A selected folder with none of its children selected prints all its
                        // children; otherwise only the selected ones, in folder order.
                        if (selectedFilesInFolder.isEmpty())
                            selectedFilesInFolder.addAll(folder.fos);
                        List<FilmObject> filteredList = filterListIfNeeded(selectedFilesInFolder, prefs, currentBoard);
                        resultList.addAll(filteredList);
                        printedFiles += filteredList.size();
                    } else {
                        // An unselected folder still contributes those of its children that are
                        // selected and pass the filter.
                        for (FilmObject fo : folder.fos) {
                            if (selection.contains(fo) && prefs.shouldPrintWithFilterWithBoardSetting(currentBoard, fo)) {
                                resultList.add(fo);
                                printedFiles++;
                            }
                        }
                    }
                }
                // Folders whose children were all filtered out or unselected are left out.
                if (keepFolders && printedFiles > 0)
                    resultList.add(insertionIndex, folder);
            } else {
                if (selection == null || selection.contains(ci)) {
                    // Any non-folder item is cast to FilmObject, so the category must hold only
                    // folders and film objects.
                    if (prefs.shouldPrintWithFilterWithBoardSetting(currentBoard, (FilmObject) ci)) {
                        resultList.add(ci);
                    }
                }
            }
        }
        return resultList;
    }

    private static List<FilmObject> filterListIfNeeded(List<FilmObject> fos, PrintPrefs prefs, NamedBoard currentBoard) {
        // Filters a new list, leaving the folder's own list unchanged.
        List<FilmObject> result = new ArrayList<>(fos);
        result.removeIf(fo -> !prefs.shouldPrintWithFilterWithBoardSetting(currentBoard, fo));
        return result;
    }
}
