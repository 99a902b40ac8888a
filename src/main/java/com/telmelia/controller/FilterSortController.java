/*
 * Edits the filter and sort rules of a board profile, and tests scenes against those filter rules.
 * Each editing method first asks RightsCtrl whether the given item is writable for the owner
 * component and returns silently if not. It then works on Cloner.deepCopy copies of the affected
 * objects, changes the copies and submits them to the managed document as a single BlockAction
 * with a description key. Adding or removing a rule pairs an add or delete action for the rule
 * itself with an update of the copied profile's rule list. matchesAllRules and matchesRule
 * evaluate a profile's filters against one scene, and the protected-column helpers check the
 * document rights of the columns a board uses.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterConnector;
import com.telmelia.fuzdata.FilterOperator;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.BoardProfile;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.rights.DocumentRights;
import com.telmelia.rights.AccessControlledItem;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class FilterSortController {

    /**
     * Changes only the direction of the sort; the copy is passed to BlockAction.create with an
     * empty extra-item array.
     */
    public static void setSorterAscending(ManagedDoc<FuzDocument> mdoc, Sorter s, boolean b, AutoBoard ab, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, ab, owner))
            return;
        // The copy, not s, is modified, so the caller's sorter changes only through the executed
        // action.
        Sorter sorter_dup = Cloner.deepCopy(s);
        sorter_dup.ascending = b;
        BlockAction ba = BlockAction.create(sorter_dup, new ActionDescr("SortierreihenfolgeAendern"), new FuzData[0]);
        mdoc.execute(ba);
    }


    public static void setSorterColumn(ManagedDoc<FuzDocument> mdoc, Sorter s, MainTableColumn col, AutoBoard ab, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, ab, owner))
            return;
        Sorter sorter_dup = Cloner.deepCopy(s);
        sorter_dup.column = col;
        BlockAction ba = BlockAction.create(sorter_dup, new ActionDescr("SortierkriteriumAendern"), new FuzData[0]);
        mdoc.execute(ba);
    }

    /**
     * A new sorter always starts ascending on the document's id column.
     */
    public static void addSorter(ManagedDoc<FuzDocument> mdoc, BoardProfile mbp, AutoBoard ab, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, ab, owner))
            return;

        Sorter s = new Sorter();
        s.column = mdoc.getDocument().content.prefs.columnPrefs.idColumn;
        s.ascending = true;
        // The same copy goes into the AddAction and into the copied profile's sorter list, so both
        // actions in the block refer to one object.
        Sorter s_dup = Cloner.deepCopy(s);
        BlockAction ba = new BlockAction();
        ba.add(new AddAction(s_dup));
        BoardProfile mbp_dup = Cloner.deepCopy(mbp);
        mbp_dup.sorter.add(s_dup);
        ba.add(new UpdateAction(mbp_dup));
        ba.description = new ActionDescr("SortierungEinfuegen");
        mdoc.execute(ba);
    }

    /**
     * Removal from the copied profile goes by identifier, so s only has to share its identifier
     * with the listed entry. The profile update is queued before the deletion of the sorter.
     */
    public static void removeSorter(ManagedDoc<FuzDocument> mdoc, BoardProfile mbp, Sorter s, AutoBoard ab, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, ab, owner))
            return;

        BlockAction ba = new BlockAction();
        BoardProfile mbp_dup = Cloner.deepCopy(mbp);
        CollectionUtils2.removeItem(mbp_dup.sorter, s.getIdentifier());
        ba.add(new UpdateAction(mbp_dup));
        ba.add(new DelAction(Cloner.deepCopy(s)));
        ba.description = new ActionDescr("SortierungLoeschen");
        mdoc.execute(ba);
    }

    /**
     * A new filter defaults to the id column, the CONTAINS operator and an empty string value.
     */
    public static void addFilter(ManagedDoc<FuzDocument> mdoc, BoardProfile mbp, AutoBoard ab, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, ab, owner))
            return;

        Filter f = new Filter();
        f.column = mdoc.getDocument().content.prefs.columnPrefs.idColumn;
        f.operator = FilterOperator.CONTAINS;
        f.value = "";
        Filter f_dup = Cloner.deepCopy(f);
        BlockAction ba = new BlockAction();
        ba.add(new AddAction(f_dup));
        BoardProfile mbp_dup = Cloner.deepCopy(mbp);
        mbp_dup.filter.add(f_dup);
        ba.add(new UpdateAction(mbp_dup));
        ba.description = new ActionDescr("FilterEinfuegen");
        mdoc.execute(ba);
    }

    /**
     * Mirrors removeSorter: the filter is dropped by identifier from a copied profile, then a copy
     * of it is deleted, both in one block.
     */
    public static void removeFilter(ManagedDoc<FuzDocument> mdoc, BoardProfile mbp, Filter f, AutoBoard autoBoard, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, autoBoard, owner))
            return;

        BlockAction ba = new BlockAction();
        BoardProfile mbp_dup = Cloner.deepCopy(mbp);
        CollectionUtils2.removeItem(mbp_dup.filter, f.getIdentifier());
        ba.add(new UpdateAction(mbp_dup));
        ba.add(new DelAction(Cloner.deepCopy(f)));
        ba.description = new ActionDescr("FilterLoeschen");
        mdoc.execute(ba);
    }

    /**
     * Resets value and operator to fit the new column kind, because matchesRule casts the value by
     * column type. Countable and enum columns expect an int, text columns a String, and category
     * columns a Collection. Example: moving a text filter "abc" CONTAINS to a countable column
     * gives value 0 with MORE_THAN, that is, scenes whose count is above zero. The checks are
     * separate ifs, so for a column of several kinds the last matching one wins.
     */
    public static void setFilterColumn(ManagedDoc<FuzDocument> mdoc, Filter f, MainTableColumn column, AccessControlledItem autoBoard, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, autoBoard, owner))
            return;
        Filter f_dup = Cloner.deepCopy(f);
        f_dup.column = column;
        // An existing String value and its operator are kept, for example a STARTS_WITH rule stays
        // as it is.
        if ((column instanceof MainTableTextColumn) && !(f_dup.value instanceof String)) {
            f_dup.value = "";
            f_dup.operator = FilterOperator.CONTAINS;
        }

        // Always reset, even when the filter was already on a countable column.
        if (column instanceof CountableColumn) {
            f_dup.value = 0;
            f_dup.operator = FilterOperator.MORE_THAN;
        }

        // Reset only when a value is present; tag rules in matchesRule look at the operator, never
        // at the value.
        if ((column instanceof TagColumn) && f_dup.value != null) {
            f_dup.value = null;
            f_dup.operator = FilterOperator.HAS_TAG;
        }

        if (column instanceof EnumColumn) {
            f_dup.value = ((EnumColumn) column).defaultIndex;
            f_dup.operator = FilterOperator.IS;
        }

        // An existing collection of film objects is kept along with its operator.
        if (column instanceof CategoryColumn && !(f_dup.value instanceof Collection)) {
            f_dup.value = new ArrayList<FilmObject>();
            f_dup.operator = FilterOperator.CONTAINS_AT_LEAST_ONE_FO;
        }

        mdoc.execute(BlockAction.create(f_dup, new ActionDescr("FilterAendern"), new FuzData[0]));
    }

    /**
     * The value is stored as given, with no type check. It must match the column kind or the cast
     * in matchesRule fails.
     */
    public static void setFilterValue(ManagedDoc<FuzDocument> mdoc, Filter f, Object value, AccessControlledItem cb, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, cb, owner))
            return;

        Filter f_dup = Cloner.deepCopy(f);
        f_dup.value = value;
        mdoc.execute(BlockAction.create(f_dup, new ActionDescr("FilterAendern"), new FuzData[0]));
    }

    /**
     * Picking the current operator again records no action.
     */
    public static void setFilterOperator(ManagedDoc<FuzDocument> mdoc, Filter f, FilterOperator operator, AccessControlledItem AccessControlledItem, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, AccessControlledItem, owner))
            return;

        if (f.operator == operator)
            return;
        Filter f_dup = Cloner.deepCopy(f);
        f_dup.operator = operator;

        // For category columns these two operators ignore the value, so an empty set is stored.
        if (operator == FilterOperator.IS_EMPTY || operator == FilterOperator.IS_NOT_EMPTY)
            f_dup.value = new HashSet<Object>();

        mdoc.execute(BlockAction.create(f_dup, new ActionDescr("FilterAendern"), new FuzData[0]));
    }

    /**
     * With OR the loop stops at the first matching rule; with AND it stops at the first failing
     * one. An empty list gives false for OR and true for AND. Example: rules A (match) and B (no
     * match) give true under OR at A and false under AND at B.
     */
    public static boolean matchesAllRules(Scene s, List<Filter> l, FilterConnector connector) {
        boolean matches;
        for (Filter r : l) {
            matches = matchesRule(s, r);
            if (connector == FilterConnector.OR) { // one match is good enough...
                if (matches)
                    return true;
            } else {
                if (!matches)
                    return false;
            }
        }

        // if or, no match is bad, but if and, each was good
        if (connector == FilterConnector.OR)
            return false;
        return true;
    }

    /**
     * Picks the branch by column type and casts rule.value to the type setFilterColumn assigns for
     * that kind. A column of another kind, or an operator its branch does not handle, reaches the
     * exception at the end.
     */
    public static boolean matchesRule(Scene s, Filter rule) {
        Object subj = null;

        if (rule.column instanceof EnumColumn) {
            int compareVal = (int) rule.value;
            EnumColumn enumCol = (EnumColumn) rule.column;
            // A scene with no stored entry counts as having the column's default index, so IS with
            // the default index matches it.
            int sceneVal = 0;
            if (s.enumColumns.containsKey(enumCol))
                sceneVal = s.enumColumns.get(enumCol);
            else
                sceneVal = enumCol.defaultIndex;

            switch (rule.operator) {
            case IS:
                return compareVal == sceneVal;
            case IS_NOT:
                return compareVal != sceneVal;
            default:
                break;
            }
        } else if (rule.column instanceof CategoryColumn) {
            // For CONTAINS and CONTAINS_NOT, an empty selection means the scene has none of the
            // category's film objects. A non-empty CONTAINS needs all selected objects, and
            // CONTAINS_NOT needs none of them. Example: selection {a, b} and scene {a} give false,
            // false, and true for CONTAINS_AT_LEAST_ONE_FO.
            @SuppressWarnings("unchecked")
            Collection<FilmObject> filmObjects = (Collection<FilmObject>) rule.value;
            switch (rule.operator) {
            case CONTAINS:
                if (filmObjects.isEmpty())
                    return ! CollectionUtils2.containsAny(s.filmobjects, ((CategoryColumn) rule.column).cat.getAllFilmObjects());
                else
                    return s.filmobjects.containsAll(filmObjects);
            case CONTAINS_NOT:
                if (filmObjects.isEmpty())
                    return ! CollectionUtils2.containsAny(s.filmobjects, ((CategoryColumn) rule.column).cat.getAllFilmObjects());
                else
                    return !CollectionUtils2.containsAny(s.filmobjects, filmObjects);
            case CONTAINS_AT_LEAST_ONE_FO:
                return CollectionUtils2.containsAny(s.filmobjects, filmObjects);
            case IS_EMPTY:
                // Empty means no shared element with the category's film objects; IS_NOT_EMPTY is
                // the opposite test.
                return Collections.disjoint(s.filmobjects, ((CategoryColumn) rule.column).cat.getAllFilmObjects());
            case IS_NOT_EMPTY:
                return CollectionUtils2.containsAny(s.filmobjects, ((CategoryColumn) rule.column).cat.getAllFilmObjects());
            default:
                break;
            }
        } else if (rule.column instanceof MainTableTextColumn) {
            String txtForComp = (String) rule.value;
            // A scene without text for this column is treated as the empty string, so IS ""
            // matches it.
            String txt = "";
            if (s.textCols.containsKey((MainTableTextColumn) rule.column))
                txt = s.textCols.get((MainTableTextColumn) rule.column);
            switch (rule.operator) {
            case IS:
                return txt.equals(txtForComp);
            case IS_NOT:
                return ! txt.equals(txtForComp);
            case CONTAINS:
                return txt.contains(txtForComp);
            case CONTAINS_NOT:
                // Every string contains "", so a plain negation would always be false; an empty
                // search instead matches scenes whose text is not empty.
                if (txtForComp.isEmpty())
                    return !txt.isEmpty();
                else
                    return ! txt.contains(txtForComp);
            case STARTS_WITH:
                return txt.startsWith(txtForComp);
            case ENDS_WITH:
                return txt.endsWith(txtForComp);
            default:
                break;
            }
        } else if (rule.column instanceof TagColumn) {
            // Every operator other than HAS_TAG is treated as its negation.
            TagColumn tc = (TagColumn) rule.column;

            if (rule.operator == FilterOperator.HAS_TAG)
                return s.tags.contains(tc);
            else
                return !s.tags.contains(tc);

        } else if (rule.column instanceof CountableColumn) {
            CountableColumn cc = (CountableColumn) rule.column;
            int compareVal = (int) rule.value;
            // A missing count is 0, so MORE_THAN 0 needs at least one counted item.
            int sceneVal = 0;
            if (s.countables.containsKey(cc))
                sceneVal = s.countables.get(cc);
            switch (rule.operator) {
            case IS:
                return sceneVal == compareVal;
            case IS_NOT:
                return sceneVal != compareVal;
            case LESS_THAN:
                return sceneVal < compareVal;
            case MORE_THAN:
                return sceneVal > compareVal;
            default:
                break;
            }

        }
        throw new IllegalStateException("Exception in filter rule. Nothing matched or no valid result. Check method call!"
                + " Subejct=" + subj + ", subject class=" + (subj == null ? null : subj.getClass().getName()) + ", rule.value=" + rule.value + ", rule.operator=" + rule.operator);
    }

    /**
     * Setting the connector the profile already has records no action.
     */
    public static void setFilterConnector(ManagedDoc<FuzDocument> mdoc, BoardProfile profile, FilterConnector filterConnector, AutoBoard ab, Component owner) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, ab, owner))
            return;
        if (profile.connector == filterConnector)
            return;

        BoardProfile p_dup = Cloner.deepCopy(profile);
        p_dup.connector = filterConnector;
        mdoc.execute(BlockAction.create(p_dup, new ActionDescr("FilterAendern"), new FuzData[0]));
    }

    /**
     * Collects the distinct columns used by the board's filters and sorters that carry document
     * rights; the set drops duplicates by equals.
     */
    public static Collection<DocumentRights> getProtectedColumns(AutoBoard autoBoard) {
        Collection<DocumentRights> prots = new HashSet<DocumentRights>();
        autoBoard.profile.filter.stream().filter(f -> f.column != null && f.column instanceof DocumentRights).map(f -> f.column).forEach(prots::add);
        autoBoard.profile.sorter.stream().filter(s -> s.column != null && s.column instanceof DocumentRights).map(f -> f.column).forEach(prots::add);
        return prots;
    }

    /**
     * Gives true when the board uses no such columns, and false at the first column whose rights
     * refuse writing doc.
     */
    public static boolean checkProtectedColumns(FuzDocument doc, AutoBoard autoboard) {
        Collection<DocumentRights> refItems = getProtectedColumns(autoboard);
        for (DocumentRights refItem : refItems)
            if (!refItem.canWriteDoc(doc))
                return false;
        return true;
    }
}
