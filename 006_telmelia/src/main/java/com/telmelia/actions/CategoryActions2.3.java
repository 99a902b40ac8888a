package com.telmelia.actions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.filmobjects.SelectionWish;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.MessageComponents;
import com.selrenix.ui.dialog.util.Dialogs;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;

public class CategoryActions2 {

	// matches text that starts with a number, capturing the number
	static Pattern LEADING_NUMBER_PATTERN = Pattern.compile("^([0-9]+).*?$");

	private static void deleteItems(
			Window w, 
			ManagedDoc<FuzDocument> doc,
			Category category,
			List<Integer> objectIndicesToRemove,
			boolean out) {
		
		// Sort a copy so the caller's list keeps its order; the lookup loop below still walks the
		// original order.
		List<Integer> sortedIndices = new ArrayList<Integer>(objectIndicesToRemove);
		Collections.sort(sortedIndices);
		// The index list must not be empty: get(0) throws on an empty list. For indices [5, 2, 7]
		// the selection wish gets 3.
		int nextId = sortedIndices.get(0);
    	nextId++;
    	
    	// create SelectionWish for category
    	SelectionWish selectionWish = new SelectionWish(category);               	
    	selectionWish.selectedIds.add(nextId);

		// create list of objects
		List<CategoryItem> objectsToRemove = new ArrayList<CategoryItem>(); 
		for (int index : objectIndicesToRemove) {
			objectsToRemove.add(category.getFromCachedList(index));
		}
		
    	// collect the affected film objects, expanding folders into their contents
    	Set<FilmObject> filmObjectsCache = new HashSet<FilmObject>();
    	for (CategoryItem categoryItem : objectsToRemove) {
    		if (categoryItem instanceof FilmObject) {
    			filmObjectsCache.add((FilmObject) categoryItem);
    		}
    		else {
    			// Any item that is not a FilmObject is treated as a Folder; only its contents are
    			// checked for use, not the folder itself. The set drops objects chosen both
    			// directly and through their folder.
    			filmObjectsCache.addAll(((Folder) categoryItem).fos);
    		}
    	}
    	
    	Set<FilmObject> usedFilmObjects = new HashSet<FilmObject>();
    	Set<Scene> scenesWithObjects = new HashSet<Scene>();
    	Set<Comment> commentsWithObjects = new HashSet<Comment>();
		
		DocContent dc = doc.getDoc().content;
		
		// Cost grows with scenes times selected objects; each scene is listed once however many
		// objects it holds.
		for (Scene s : dc.scenesList.scenes) {
			for (FilmObject current : filmObjectsCache) {
				if (s.filmobjects.contains(current)) {
					usedFilmObjects.add(current);
					scenesWithObjects.add(s);
				}
			}
		}
		// Only normal boards are searched, and within them only comment strips.
		for (Board b : dc.boards) {
			if (!(b instanceof NormalBoard))
				continue;
			for (UnitBoard ub : ((NormalBoard)b).unitBoards) {
				for (Strip s : ub.strips) {
					if (s instanceof Comment) {
						Comment comment = (Comment) s;
						for (FilmObject current : filmObjectsCache) {
							if (comment.filmobjects.contains(current)) {
								usedFilmObjects.add(current);
								commentsWithObjects.add(comment);
							}
						}
					}
				}
			}
		}
		
		// Only the first item's name goes into the message, next to the total count.
		CategoryItem singleObject = objectsToRemove.iterator().next();
		String categoryItemName = singleObject instanceof FilmObject ?
				CategoryActions2.getName((FilmObject)singleObject) : ((Folder)singleObject).name;
		
		String msg = Messages.getFormattedText("_XFilmobjekteXLoeschen",
				new Object[] { objectIndicesToRemove.size(), categoryItemName });
		
		// Add the break only when a usage paragraph follows.
		if (!scenesWithObjects.isEmpty() || !commentsWithObjects.isEmpty()) {
			msg += "<br/><br/>";
		}
		if (!scenesWithObjects.isEmpty() && !commentsWithObjects.isEmpty()) {
			// used in scenes and comments
			msg += Messages.getFormattedText("_XElementeInXStripsXUndXKommentarenEnthalten", 
					new Object[] {
					objectIndicesToRemove.size(), 
					scenesWithObjects.size(),
					SceneFormatter.formatScenes(
							scenesWithObjects, 
							true, 
							true, 
							true, 
							true, 
							10, 
							"<br/>", 
							(FuzDocument) doc.getDoc()),
							commentsWithObjects.size() });    			
		}
		else if (!scenesWithObjects.isEmpty() && commentsWithObjects.isEmpty()) {
			// used in scenes only
			msg += Messages.getFormattedText("_XElementeInXStripsXEnthalten", 
					new Object[] {
					objectIndicesToRemove.size(), 
					scenesWithObjects.size(),
					SceneFormatter.formatScenes(
							scenesWithObjects, 
							true, 
							true, 
							true, 
							true, 
							10, 
							"<br/>", 
							(FuzDocument) doc.getDoc()) });    			
			
		}
		else if (scenesWithObjects.isEmpty() && !commentsWithObjects.isEmpty()) {
			// used in comments only
			msg += Messages.getFormattedText("_XElementeInXKommentarenXEnthalten", 
					new Object[] {
					objectIndicesToRemove.size(), 
					commentsWithObjects.size(),
					commentsWithObjects.iterator().next().title });    			
			
		}    		
		String[] options = {Messages.getText("Loeschen"), Messages.getText("Abbrechen")};
		int n = Dialogs.showOptionDialog(
				w, 
				MessageComponents.createMessageComponent(
						msg, 
						w), 
						Messages.getText("Loeschen"), // title
						JOptionPane.OK_CANCEL_OPTION, 
						JOptionPane.QUESTION_MESSAGE, 
						null, // icon 
						options,
						options[0]); 
		// The result is the index of the chosen option. "Loeschen" is index 0, which equals
		// OK_OPTION. Cancel or closing the dialog returns without changing the document.
		if (n != JOptionPane.OK_OPTION) {
			return;
		}
		BlockAction action = new BlockAction();
		SerializationContext initialProp = new SerializationContext();

		// after deletion, select the entry following the lowest removed index
		action.selectionWish = selectionWish;

		// The add, update and delete actions below are built from what this call writes into
		// initialProp, so it must run first.
		submitAction(action, initialProp, doc, category, objectsToRemove, true);
		action.setAddAction(AddAction.fromData(initialProp.getAddData()));
		action.setUpdateAction(UpdateAction.fromData(initialProp.getUpdateData()));
		action.setDelAction(DelAction.fromData(initialProp.getDeleteData()));
		doc.performAction(action);
	}
}
