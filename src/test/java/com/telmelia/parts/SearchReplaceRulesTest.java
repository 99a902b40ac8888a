/*
 * Checks the rules search and replace rests on, in two tests. The first calls TextSearch.indexesOf
 * and containsText on plain strings to pin down case folding, matches that never overlap, and null
 * text. The second inserts a scene and a category item and searches for the scene's number. It
 * expects exactly two entries, both locked, each with its own translated message, and no
 * replacement action from the locked item entry.
 */
package com.telmelia.parts;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.search.SearchEntry;
import com.telmelia.search.TextSearch;
import com.telmelia.toolkit.ToolWindows;
import com.selrenix.rest.settings.Translator;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The rules search and replace rests on: how text matches, and what is found but never replaced. */
public class SearchReplaceRulesTest {

    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void matchesFoldCaseUnlessAskedAndNeverOverlap() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // Ignoring case, "AAaa" gives matches at 0 and 2.
        assertEquals(List.of(0, 2), new TextSearch(mdoc, "aa", false).indexesOf("AAaa"));
        // Matching case, only the lower-case pair at index 2 counts.
        assertEquals(List.of(2), new TextSearch(mdoc, "aa", true).indexesOf("AAaa"));
        // "aa" in "aaa" is one match: replacing overlapping spans would eat the text between them
        assertEquals(List.of(0), new TextSearch(mdoc, "aa", false).indexesOf("aaa"));
        // Null text is simply not a match and throws nothing.
        assertFalse(new TextSearch(mdoc, "aa", false).containsText(null));
    }

    @Test(timeout = 60000)
    public void sceneNumbersAndPrefixesAreFoundButNeverReplaced() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        // The scene is inserted at strip 1 of the first unit board.
        TableActions.insertScene(mdoc, ((NormalBoard) doc.content.boards.get(0)).unitBoards.get(0), 1, new ArrayList<>());
        CategoryColumn category = ColumnActions.getVisibleCategoryColumns(mdoc).get(0);
        // An item at index 0 of the first visible category; the search finds it as the second
        // entry.
        FilmObjectActions.insertFilmObjectAt(mdoc, category.cat, 0, null, null);
        Scene scene = doc.content.scenesList.scenes.get(0);

        TextSearch search = new TextSearch(mdoc, scene.getSceneNr(), false);
        List<SearchEntry> found = ToolWindows.create(null, search).entries;
        // Exactly two entries, the scene first and the item second.
        assertEquals(2, found.size());
        assertSame(scene, found.get(0).getData());
        // isAvailable false marks an entry as locked, and getLockedMessage gives the translated
        // reason, which differs between the two kinds.
        assertFalse(found.get(0).isAvailable(doc));
        assertEquals(Translator.translate("BildUndEpisodenNrNichtAutomatischErsetzbar"), found.get(0).getLockedMessage());
        assertSame(category.cat.items.get(0), found.get(1).getData());
        assertFalse(found.get(1).isAvailable(doc));
        assertEquals(Translator.translate("KuerzelNichtAutomatischErsetzbar"), found.get(1).getLockedMessage());
        // A locked item returns null rather than an action.
        assertNull(found.get(1).createAction(search, "2"));
    }
}
