/*
 * Changes a board's sorters, filters and filter connector as undoable document actions, and tests
 * scenes against filter rules. Each edit method first calls RightsCheck.checkRights and silently
 * returns if it fails. Otherwise it changes a copy made with ObjectCopies, wraps it in a
 * BlockAction with a description key, and passes it to doc.execute. Adding or removing a sorter or
 * filter pairs an Add or Del action with an UpdateAction of a copied profile, so the profile's
 * list and the object change in one block. matchFilters and matchesFilter only read scenes, and
 * protectableColumns feeds the visibility check in allVisibleForCurrentUser.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterConnector;
import com.telmelia.fuzdata.FilterOperator;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.BoardProfile;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.rights.Protectable;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.ObjectCopies;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has only static methods and no fields, so calls share no state except through the document they
 * are given.
 */
public class BoardEdits {
	
	/**
	 * Always records an undo step, even when the direction is unchanged.
	 */
	public static void setSortAscending(ManagedDoc<FuzDocument> doc, Sorter sorter, boolean ascending, AutoBoard board, Component parent) {
		
		// A failed check is not reported to the caller, since the method returns nothing.
		if (RightsCheck.checkRights(doc, board, parent)==false) return;
		
		Sorter sorterCopy = ObjectCopies.copy(sorter);
		sorterCopy.ascending = ascending;
		
		BlockAction action = BlockAction.create(sorterCopy, new ActionDescr("SortierreihenfolgeAendern"));
		doc.execute(action);
		
	}
	
	public static void setSortColumn(ManagedDoc<FuzDocument> doc, Sorter sorter, MainTableColumn column, AutoBoard board, Component parent) {
		
		if (RightsCheck.checkRights(doc, board, parent)==false) return;
		
		Sorter sorterCopy = ObjectCopies.copy(sorter);
		sorterCopy.column = column;
		
		BlockAction action = BlockAction.create(sorterCopy, new ActionDescr("SortierkriteriumAendern"));
		doc.execute(action);
		
	}
	
	public static void addSorter(ManagedDoc<FuzDocument> doc, BoardProfile pro, AutoBoard board, Component parent) {
		
		if (RightsCheck.checkRights(doc, board, parent)==false) return;
		
		Sorter sorter = new Sorter();
		sorter.column = doc.getDoc().content.prefs.columnPrefs.idColumn;
		sorter.ascending = true;
		// The same copied instance goes into both the AddAction and the profile copy's list, so
		// both actions refer to one object.
		Sorter sorterCopy = ObjectCopies.copy(sorter);
		
		BlockAction action = new BlockAction();
		action.addAction(new AddAction(sorterCopy));
		BoardProfile proCopy = ObjectCopies.copy(pro);
		proCopy.sorter.add(sorterCopy);
		action.addAction(new UpdateAction(proCopy));
		action.description = new ActionDescr("SortierungEinfuegen");
		doc.execute(action);
		
	}
	
	/**
	 * The profile copy drops the sorter by id before the sorter itself is deleted, the reverse of
	 * the order used in addSorter.
	 */
	public static void removeSorter(ManagedDoc<FuzDocument> doc, BoardProfile pro, Sorter sorter, AutoBoard board, Component parent) {
		
		if (RightsCheck.checkRights(doc, board, parent)==false) return;
		
		BlockAction action = new BlockAction();
		
		BoardProfile proCopy = ObjectCopies.copy(pro);
		ListUtils.removeById(proCopy.sorter, sorter.getId());
		action.addAction(new UpdateAction(proCopy));
		action.addAction(new DelAction(ObjectCopies.copy(sorter)));
		
		action.description = new ActionDescr("SortierungLoeschen");
		doc.execute(action);
		
	}
	
	public static void addFilter(ManagedDoc<FuzDocument> doc, BoardProfile pro, AutoBoard board, Component parent) {
		
		if (RightsCheck.checkRights(doc, board, parent)==false) return;
		
		Filter filter = new Filter();
		filter.column = doc.getDoc().content.prefs.columnPrefs.idColumn;
		filter.operator = FilterOperator.CONTAINS;
		// If the id column is a text column, a CONTAINS rule with an empty value matches every
		// scene, because every string contains "".
		filter.value = "";
		
		Filter filterCopy = ObjectCopies.copy(filter);
		
		BlockAction action = new BlockAction();
		action.addAction(new AddAction(filterCopy));
		BoardProfile proCopy = ObjectCopies.copy(pro);
		proCopy.filter.add(filterCopy);
		action.addAction(new UpdateAction(proCopy));
		action.description = new ActionDescr("FilterEinfuegen");
		doc.execute(action);
		
	}
	
	public static void removeFilter(ManagedDoc<FuzDocument> doc, BoardProfile pro, Filter filter, AutoBoard board, Component parent) {
		
		if (RightsCheck.checkRights(doc, board, parent)==false) return;
		
		BlockAction action = new BlockAction();
		
		BoardProfile proCopy = ObjectCopies.copy(pro);
		ListUtils.removeById(proCopy.filter, filter.getId());
		action.addAction(new UpdateAction(proCopy));
		action.addAction(new DelAction(ObjectCopies.copy(filter)));
		
		action.description = new ActionDescr("FilterLoeschen");
		doc.execute(action);
		
	}
	
	/**
	 * Fits the value and operator to the new column's kind. The checks are separate ifs, so a
	 * column of several kinds gets the last one that applies. Countable and enum columns always
	 * reset. Text and tag columns reset only when the old value cannot stay. Example: moving a
	 * text filter with value "x" to another text column keeps "x" and its operator.
	 */
	public static void setFilterColumn(ManagedDoc<FuzDocument> doc, Filter filter, MainTableColumn column, ProtectableItem item, Component parent) {
		
		if (RightsCheck.checkRights(doc, item, parent)==false) return;
		
		Filter filterCopy = ObjectCopies.copy(filter);
		
		filterCopy.column = column;
		
		if (column instanceof MainTableTextColumn) {
			if (filterCopy.value instanceof String == false) {
				filterCopy.value = "";
				filterCopy.operator = FilterOperator.CONTAINS;
			}
		}
		if (column instanceof CountableColumn) {
			filterCopy.value = 0;
			filterCopy.operator = FilterOperator.MORE_THAN;
		}
		if (column instanceof TagColumn) {
			if (filterCopy.value!=null) {
				filterCopy.value = null;
				filterCopy.operator = FilterOperator.HAS_TAG;
			}
		}
		if (column instanceof EnumColumn) {
			filterCopy.value = ((EnumColumn) column).defaultIndex;
			filterCopy.operator = FilterOperator.IS;
		}
		if (column instanceof CategoryColumn) {
			// Compares the original filter's column by reference, so picking the same category
			// column again keeps the chosen values, while any other column starts with an empty
			// list.
			if ((filterCopy.value instanceof Collection)==false || filter.column!=column) {
				filterCopy.value = new ArrayList<Object>();
				filterCopy.operator = FilterOperator.CONTAINS_AT_LEAST_ONE_FO;
			}
		}
		
		BlockAction action = BlockAction.create(filterCopy, new ActionDescr("FilterAendern"));
		doc.execute(action);
		
	}
	
	/**
	 * The value is not checked. matchesFilter casts it by column kind: String for text, Integer
	 * for enum and countable, a Collection for category columns.
	 */
	public static void setFilterValue(ManagedDoc<FuzDocument> doc, Filter filter, Object value, ProtectableItem item, Component parent) {
		
		if (RightsCheck.checkRights(doc, item, parent)==false) return;
		
		Filter filterCopy = ObjectCopies.copy(filter);
		
		filterCopy.value = value;
		
		BlockAction action = BlockAction.create(filterCopy, new ActionDescr("FilterAendern"));
		doc.execute(action);
		
	}

	public static void setFilterOperator(ManagedDoc<FuzDocument> doc, Filter filter, FilterOperator operator, ProtectableItem item, Component parent) {
		
		if (RightsCheck.checkRights(doc, item, parent)==false) return;
		
		// Skips the action when nothing would change, so no empty undo step is recorded.
		if (filter.operator == operator) return;
		
		Filter filterCopy = ObjectCopies.copy(filter);
		
		filterCopy.operator = operator;
		// The category branch of matchesFilter ignores the value for these two operators, so an
		// empty set is enough.
		if (operator == FilterOperator.IS_EMPTY || operator == FilterOperator.IS_NOT_EMPTY) {
			filterCopy.value = new HashSet<Object>();
		}
		
		BlockAction action = BlockAction.create(filterCopy, new ActionDescr("FilterAendern"));
		doc.execute(action);
		
	}
	
	/**
	 * OR returns on the first match and every other connector acts as AND, returning on the first
	 * miss. With an empty list, OR yields false and AND yields true.
	 */
	public static boolean matchFilters(Scene scene, List<Filter> filters, FilterConnector connector) {
		
		for (Filter filter : filters) {
			boolean b = matchesFilter(scene, filter);
			
			if (connector==FilterConnector.OR) {
				if (b) return true;
			}
			else {//AND
				if (b==false) return false;
			}
		}
		
		if (connector==FilterConnector.OR) return false;
		else return true;
		
	}

	/**
	 * Dispatches on the column's kind. A scene with no stored value for the column counts as the
	 * default: defaultIndex for enum columns, "" for text, 0 for countables.
	 */
	public static boolean matchesFilter(Scene scene, Filter rule) {
		
		Object subject = null;
		
		//EnumColumn
		if (rule.column instanceof EnumColumn) {
			
			// Example: defaultIndex 2, a scene with no entry, rule IS 2: scenesVal becomes 2 and
			// the rule matches.
			int value = (Integer) rule.value;
			EnumColumn col = (EnumColumn) rule.column;
			int scenesVal;
			if (scene.enumColumns.containsKey(col)) {
				scenesVal = scene.enumColumns.get(col);
			}
			else {
				scenesVal = col.defaultIndex;
			}
			
			switch (rule.operator) {
				case IS:
					return (value == scenesVal);
				case IS_NOT:
					return (value != scenesVal);
			}
			
		}
		
		//CategoryColumn
		else if (rule.column instanceof CategoryColumn) {
			
			//The collection with which the rule has been built
			Collection<Object> values = (Collection<Object>) rule.value;
			//Film objects of the rule, folders resolved to their content
			List<FilmObject> resultVals = new ArrayList<FilmObject>();
			// Folders are expanded one level into their fos, and elements of any other type are
			// skipped.
			for (Object o : values) {
				if (o instanceof FilmObject) {
					resultVals.add((FilmObject) o);
				}
				else if (o instanceof Folder) {
					resultVals.addAll(((Folder)o).fos);
				}
			}
			
			switch (rule.operator) {
				//Alle Werte müssen enthalten sein
				case CONTAINS:
					// With no values chosen, CONTAINS behaves like IS_EMPTY: a scene matches only
					// if it shares no film object with the category.
					if (resultVals.isEmpty()) {
						Collection<FilmObject> fosOnly = ((CategoryColumn)rule.column).cat.getFilmObjectsOnly_fromCache();
						return (CollectionUtils2.intersects(scene.filmobjects, fosOnly)==false);
					}
					else {
						//alle übereinstimmenden
						return (scene.filmobjects.containsAll(resultVals));
					}
					//Kein Wert darf enthalten sein
				case CONTAINS_NOT:
					// An empty CONTAINS_NOT gives the same result as an empty CONTAINS, namely no
					// film object of the category in the scene.
					if (resultVals.isEmpty()) {
						Collection<FilmObject> fosOnly = ((CategoryColumn)rule.column).cat.getFilmObjectsOnly_fromCache();
						return (CollectionUtils2.intersects(scene.filmobjects, fosOnly)==false);
					}
					else {
						return (CollectionUtils2.intersects(scene.filmobjects, resultVals)==false);
					}
					//Mindestens einer der Werte muss enthalten sein
				case CONTAINS_AT_LEAST_ONE_FO:
					return CollectionUtils2.intersects(scene.filmobjects, resultVals);
				case IS_EMPTY:
					Collection<FilmObject> fosOnly = ((CategoryColumn)rule.column).cat.getFilmObjectsOnly_fromCache();
					// The opposite test of IS_NOT_EMPTY below, using the category's cached film
					// objects rather than the rule's values.
					return (Collections.disjoint(scene.filmobjects, fosOnly));
				case IS_NOT_EMPTY:
					fosOnly = ((CategoryColumn)rule.column).cat.getFilmObjectsOnly_fromCache();
					return CollectionUtils2.intersects(scene.filmobjects, fosOnly);
			}
			
		}
		
		//Textcols
		else if (rule.column instanceof MainTableTextColumn) {
			
			String value = (String) rule.value;
			// An absent text counts as "", so IS "" matches scenes without an entry.
			String sceneVal = "";
			if (scene.textCols.containsKey((MainTableTextColumn) rule.column)) {
				sceneVal = scene.textCols.get((MainTableTextColumn) rule.column);
			}
			
			switch (rule.operator) {
				case IS:
					return sceneVal.equals(value);
				case IS_NOT:
					return (sceneVal.equals(value)==false);
				case CONTAINS:
					return (sceneVal.contains(value));
				case CONTAINS_NOT:
					// contains("") is true for every string, so without this case the rule would
					// match nothing. Here it matches scenes whose text is not empty. Example:
					// value "", sceneVal "abc" gives true, and sceneVal "" gives false.
					if (value.isEmpty()) {
						return (sceneVal.isEmpty()==false);
					}
					else {
						return (sceneVal.contains(value)==false);
					}
				case STARTS_WITH:
					return sceneVal.startsWith(value);
				case ENDS_WITH:
					return sceneVal.endsWith(value);
			}
			
		}
		
		//TagColumn
		else if (rule.column instanceof TagColumn) {
			
			//Tags have no value = no subject
			TagColumn col = (TagColumn) rule.column;
			// The rule's value is not read, and any operator other than HAS_TAG acts as its
			// negation.
			if (rule.operator == FilterOperator.HAS_TAG) {
				return scene.tags.contains(col);
			}
			else {
				return (scene.tags.contains(col)==false);
			}
			
		}
		
		//CountableCol
		else if (rule.column instanceof CountableColumn) {
			
			CountableColumn col = (CountableColumn) rule.column;
			int value = (Integer) rule.value;
			// Example: the MORE_THAN 0 rule set by setFilterColumn matches scenes with a count of
			// at least 1, and scenes with no entry never match.
			int sceneVal = 0;
			if (scene.countables.containsKey(col)) {
				sceneVal = scene.countables.get(col);
			}
			
			switch (rule.operator) {
				case IS:
					return sceneVal==value;
				case IS_NOT:
					return sceneVal!=value;
				case LESS_THAN:
					return sceneVal < value;
				case MORE_THAN:
					return sceneVal > value;
			}
			
		}
		
		// Reached when the column is of none of the handled kinds, or when its branch's switch has
		// no case for the operator. subject is still null at this point.
		throw new IllegalStateException("Exception in filter rule. Nothing matched or no valid result. Check method call! Subejct="+subject+", subject class="+(subject==null ? null : subject.getClass().getName())+", rule.value="+rule.value+", rule.operator="+rule.operator);
		
	}

	public static void setFilterConnector(ManagedDoc<FuzDocument> doc, BoardProfile pro, FilterConnector connector, AutoBoard board, Component parent) {
		
		if (RightsCheck.checkRights(doc, board, parent)==false) return;
		
		// Skips the action when the connector is already set, so no undo step is recorded.
		if (pro.connector == connector) return;
		
		BoardProfile proCopy = ObjectCopies.copy(pro);
		
		proCopy.connector = connector;
		
		BlockAction action = BlockAction.create(proCopy, new ActionDescr("FilterAendern"));
		doc.execute(action);
		
	}
	
	/**
	 * Gathers the columns of all filters and sorters that are Protectable, so a column used
	 * several times appears once. The instanceof test also drops null columns.
	 */
	public static Collection<Protectable> protectableColumns(AutoBoard board) {
		
		Set<Protectable> set = new HashSet<Protectable>();
		
		board.profile.filter.stream()
				.filter((r) -> {
					return r.column != null && r.column instanceof Protectable;
				})
				.map((r) -> {
					return (Protectable) r.column;
				})
				.forEach(set::add);
		
		board.profile.sorter.stream()
				.filter((r) -> {
					return r.column != null && r.column instanceof Protectable;
				})
				.map((r) -> {
					return (Protectable) r.column;
				})
				.forEach(set::add);
		
		return set;
		
	}
	
	
	
	/**
	 * Returns true for a profile with no protectable columns, and false as soon as one column is
	 * hidden from the current user.
	 */
	public static boolean allVisibleForCurrentUser(FuzDocument doc, AutoBoard board) {
		
		for (Protectable column : protectableColumns(board)) {
			if (column.itemVisibleForCurrentUser(doc)==false) {
				return false;
			}
		}
		
		return true;
		
	}
	
	
	
}
