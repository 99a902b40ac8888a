/*
 * Exercises the rules for category elements through FilmObjectActions, CategoryActions and
 * SceneUsage, on default documents that have no window. Each test first calls
 * newDocumentWithScenes, which replaces the mdoc field, and then adds elements through addElement,
 * which finds each new element again by its prefix. The two helpers share that field, so
 * addElement only works after a document has been made. Assertions read the scene fields
 * filmobjects and filmObjectCount directly, as well as going through the counting helpers.
 */
package com.telmelia.filmobjects;

import com.telmelia.TestProgram;
import com.telmelia.controller.CategoryActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.SceneUsage;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategorySortStyle;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.manager.FuzManagedFileDoc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the category jobs rest on, on a new default document without windows: how often an
 * element is used in a scene, what assigning and removing does to scenes, and how new elements are
 * named and sorted.
 */
public class FilmObjectRulesTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so this field is never shared
     * between tests.
     */
    private FuzManagedFileDoc mdoc;

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    /** A new document with n scenes on its first board, as Insert Scene places them. */
    private List<Scene> newDocumentWithScenes(int n) throws Exception {
        mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        UnitBoard ub = ((NormalBoard) mdoc.getDocument().content.boards.get(0)).unitBoards.get(0);
        for (int i = 0; i < n; i++) {
            // Each scene is inserted at the current end of the board's strips, so the scenes keep
            // their creation order.
            TableActions.insertScene(mdoc, ub, ub.strips.size(), new ArrayList<>());
        }
        // A copy, so later changes to the document's list do not shift the indices the caller
        // uses.
        return new ArrayList<>(mdoc.getDocument().content.scenesList.scenes);
    }

    private FilmObject addElement(Category cat, String prefix, String name, List<? extends FilmObjectStrip> scenes) {
        FilmObjectActions.addNewFilmObject(mdoc, cat, prefix, name, new ArrayList<>(scenes), null, 1, null);
        // The lookup is by prefix, so the prefixes passed here must be unique within the category.
        return FilmObjectActions.findFilmObjectByPrefix(cat, prefix);
    }

    @Test(timeout = 60000)
    public void countsPerSceneAndUnusedScenes() throws Exception {
        List<Scene> scenes = newDocumentWithScenes(2);
        Scene s1 = scenes.get(0), s2 = scenes.get(1);
        FilmObject extras = addElement(ColumnActions.getExtrasColumn(mdoc.getDocument()).cat, "200", "Passanten", scenes);
        // An element on a scene with no stored count counts as 1.
        assertEquals(1, FilmObjectActions.filmObjectCountInStrip(s1, extras));

        FilmObjectActions.setFilmObjectCount(mdoc, Arrays.asList(s1), extras, 12, null);
        assertEquals(12, FilmObjectActions.filmObjectCountInStrip(s1, extras));
        // The count was set on s1 only, so s2 keeps the default of 1.
        assertEquals(1, FilmObjectActions.filmObjectCountInStrip(s2, extras));
        // one is the default: no count is stored for it, the element stays
        FilmObjectActions.setFilmObjectCount(mdoc, Arrays.asList(s1), extras, 1, null);
        assertFalse(s1.filmObjectCount.containsKey(extras));
        assertEquals(1, FilmObjectActions.filmObjectCountInStrip(s1, extras));
        // zero takes it off the scene
        FilmObjectActions.setFilmObjectCount(mdoc, Arrays.asList(s2), extras, 0, null);
        assertEquals(0, FilmObjectActions.filmObjectCountInStrip(s2, extras));
        assertFalse(s2.filmobjects.contains(extras));

        // findSceneLocations gives one entry for s1, and findUnusedScenes is still empty even
        // though s2 lost the element.
        assertEquals(1, SceneUsage.findSceneLocations(mdoc, scenes).get(s1).size());
        assertTrue(SceneUsage.findUnusedScenes(mdoc).isEmpty());
        // One undo reverts the last change, the zero count on s2, so s2 counts 1 again.
        mdoc.undo();
        assertEquals(1, FilmObjectActions.filmObjectCountInStrip(s2, extras));
    }

    @Test(timeout = 60000)
    public void assigningToAndRemovingFromScenes() throws Exception {
        List<Scene> scenes = newDocumentWithScenes(2);
        CategoryColumn sets = ColumnActions.getSetColumn(mdoc.getDocument());
        CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
        FilmObject kitchen = addElement(sets.cat, "1000", "Kitchen", scenes);
        FilmObject garden = addElement(sets.cat, "1001", "Garden", Collections.emptyList());
        // Kitchen and Anna go on both scenes, Garden on none.
        FilmObject anna = addElement(roles.cat, "1", "Anna", scenes);

        // a set is single-select: assigning another one replaces it, roles stay
        FilmObjectActions.addFilmObjectsToStrips(null, mdoc, new ArrayList<>(scenes.subList(0, 1)), Arrays.asList(garden), sets);
        assertEquals(Arrays.asList(garden), FilmObjectActions.getFilmObjectsOfCategory(scenes.get(0), sets.cat));
        assertTrue(scenes.get(0).filmobjects.contains(anna));
        assertEquals(Arrays.asList(kitchen), FilmObjectActions.getFilmObjectsOfCategory(scenes.get(1), sets.cat));

        // Anna first gets a stored count of 2 on scene 1, so the removal has to clear that count
        // entry as well as her membership.
        FilmObjectActions.setFilmObjectCount(mdoc, Arrays.asList(scenes.get(1)), anna, 2, null);
        FilmObjectActions.removeFilmObjectsFromStrips(null, mdoc, new ArrayList<>(scenes), Arrays.asList(anna), roles);
        for (Scene s : scenes) {
            assertFalse(s.filmobjects.contains(anna));
            assertFalse(s.filmObjectCount.containsKey(anna));
        }
        // Removing an element from scenes leaves it in its category.
        assertTrue(roles.cat.getAllFilmObjects().contains(anna));
    }

    @Test(timeout = 60000)
    public void prefixesAndPermanentSort() throws Exception {
        newDocumentWithScenes(0);
        CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
        Category cat = roles.cat;
        FilmObject k12 = addElement(cat, "K12", "Kommissar", Collections.emptyList());
        addElement(cat, "K13", "Kollegin", Collections.emptyList());
        addElement(cat, "2", "Bea", Collections.emptyList());
        // counting goes on from the selected element's prefix, past those in use
        assertEquals("K14", FilmObjectActions.nextFreePrefix(roles, k12, null));
        assertEquals("3", FilmObjectActions.nextFreePrefix(roles, null, null));

        addElement(cat, "10", "Carl", Collections.emptyList());
        CategoryActions.setSortStyle(mdoc, cat, CategorySortStyle.BY_PREFIX, null);
        // Numbers compare by value (2 before 10, unlike text order), and all numeric prefixes come
        // before the K prefixes.
        assertEquals(Arrays.asList("2", "10", "K12", "K13"), prefixes(cat));
        // a new element in a sorted category lands at its sorted place
        FilmObjectActions.insertFilmObjectAt(mdoc, cat, 0, k12, null);
        // The new prefix K14 follows from the reference element K12, and the element ends after
        // K13 even though index 0 was given.
        assertEquals(Arrays.asList("2", "10", "K12", "K13", "K14"), prefixes(cat));

        CategoryActions.setSortStyle(mdoc, cat, CategorySortStyle.BY_NAME, null);
        assertEquals("Bea", ((FilmObject) cat.items.get(0)).name);
        // After a sort style has been set, isSortLocked reports true.
        assertTrue(CategoryActions.isSortLocked(cat));
    }

    @Test(timeout = 60000)
    public void sortingByPrefixTakesALongNumberAndABarePrefix() throws Exception {
        newDocumentWithScenes(0);
        Category cat = ColumnActions.getRolesColumn(mdoc.getDocument()).cat;
        // This prefix has too many digits for an int, and K below has no digits at all; sorting
        // must handle both.
        addElement(cat, "K20240115093000", "Zeuge", Collections.emptyList());
        addElement(cat, "K2", "Kollegin", Collections.emptyList());
        addElement(cat, "K", "Kommissar", Collections.emptyList());
        CategoryActions.setSortStyle(mdoc, cat, CategorySortStyle.BY_PREFIX, null);
        // The bare K comes first, then K2, then the long number.
        assertEquals(Arrays.asList("K", "K2", "K20240115093000"), prefixes(cat));
    }

    private static List<String> prefixes(Category cat) {
        // Prefixes in the category's current item order, which is what the sort assertions
        // compare.
        return cat.getAllFilmObjects().stream().map(fo -> fo.prefix).collect(Collectors.toList());
    }
}
