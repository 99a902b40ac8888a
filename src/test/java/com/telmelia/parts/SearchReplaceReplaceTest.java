/*
 * Builds one document that holds the search word in five places: a scene's text column, a day
 * break's custom label, a category item's name, a contact's company name and a comment's title. It
 * then runs a case-insensitive TextSearch, asks each entry from ToolWindows.create for its
 * replacement action, and appends all of those actions into one BlockAction. That block is
 * executed once on the managed document, and each field is checked afterwards. Every field is set
 * before the search is created, so the entries are collected from the finished document.
 */
package com.telmelia.parts;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ColumnTextEditor;
import com.telmelia.controller.CommentActions;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.ContactActions2;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.StripFormatter;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.search.SearchEntry;
import com.telmelia.search.TextSearch;
import com.telmelia.toolkit.ToolWindows;
import com.selrenix.rest.data.actions.BlockAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * What each kind of match changes when it is replaced: the entries' actions are merged into one
 * change of the document, as the dialog's replace buttons do.
 */
public class SearchReplaceReplaceTest {

    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void everyKindOfMatchIsReplacedInOneChange() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        // The first unit board of the first board, which the cast takes to be a NormalBoard.
        UnitBoard ub = ((NormalBoard) doc.content.boards.get(0)).unitBoards.get(0);
        // The scene goes to strip 1 and the comment to strip 2; strip 0 is the day break cast
        // below.
        TableActions.insertScene(mdoc, ub, 1, new ArrayList<>());
        TableActions.insertComment(mdoc, ub, 2, null);
        Scene scene = doc.content.scenesList.scenes.get(0);
        Comment comment = (Comment) ub.strips.get(2);
        DayBreak day = (DayBreak) ub.strips.get(0);
        // The episode and scene-number columns are skipped; search finds such text but never
        // replaces it, as SearchReplaceRulesTest shows.
        MainTableTextColumn column = ColumnActions.getTextColumns(doc).stream()
                .filter(c -> !c.isEpisode && !c.isSceneNr).findFirst().get();
        ColumnTextEditor.setColumnText(mdoc, List.of(scene), column, "Kitchen", scene, null);
        // Written in lower case, so this match is found only because the search ignores case.
        StripFormatter.setCustomLabel(mdoc, day, false, "kitchen day");
        CategoryColumn category = ColumnActions.getVisibleCategoryColumns(mdoc).get(0);
        FilmObjectActions.insertFilmObjectAt(mdoc, category.cat, 0, null, null);
        CategoryItem set = category.cat.items.get(0);
        // The match sits in the middle of the name, so "Old kitchen" must become "Old Pantry",
        // with the rest of the text kept.
        FilmObjectActions.renameItem(null, mdoc, set, "Old kitchen");
        ContactActions2.createContact(mdoc, null, null);
        // Takes the first contact of the address book, which the test expects to be the one just
        // created.
        FuzContact contact = doc.content.addressBook.items.iterator().next();
        ContactActions.setCompanyName(mdoc, contact, "Kitchen Ltd", null);
        CommentActions.renameComments(mdoc, List.of(comment), "Kitchen talk", null);

        // The false argument ignores case; with true, SearchReplaceRulesTest finds only the
        // exact-case match.
        TextSearch search = new TextSearch(mdoc, "kitchen", false);
        BlockAction all = new BlockAction();
        for (SearchEntry e : ToolWindows.create(null, search).entries) {
            // Each entry's replacement is its whole text with every match replaced, ignoring case;
            // for example "Kitchen Ltd" becomes "Pantry Ltd". Only the action list of each block
            // is appended.
            all.appendActions(e.createAction(search, e.getText().replaceAll("(?i)kitchen", "Pantry")).list);
        }
        // A single execute, so all five edits form one change of the document.
        mdoc.execute(all);

        assertEquals("Pantry", scene.textCols.get(column));
        assertEquals("Pantry day", day.prefs.customLabel);
        assertEquals("Old Pantry", set.getName());
        assertEquals("Pantry Ltd", contact.companyName);
        assertEquals("Pantry talk", comment.title);
    }
}
