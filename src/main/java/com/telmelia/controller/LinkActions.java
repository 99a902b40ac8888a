package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.linkmanager.LinkManager;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.linkdialog.LinkManagerDialog;
import com.telmelia.gui.linkdialog.LinkSelectionTarget;
import com.telmelia.licensing.LicenseState;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.GridBagHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.collections4.CollectionUtils;

public class LinkActions {
	
	/**
	 * Creates the dialog once per window and reuses it afterwards; panels are refreshed on every
	 * call so they show the current links. linksToSelect must not be null, and only its first
	 * element is selected.
	 */
	public static void showLinkDialog(FuzWindow fuzWindow, Collection<Link> linksToSelect) {
		if (fuzWindow.linkDialog==null) {
			fuzWindow.linkDialog = new LinkManagerDialog(fuzWindow);
			fuzWindow.linkDialog.refreshLinkPanels();
			fuzWindow.linkDialog.setLocationRelativeTo(null);
			
		} else 
			fuzWindow.linkDialog.refreshLinkPanels();
		
		if (!linksToSelect.isEmpty())
			fuzWindow.linkDialog.selectLink(linksToSelect.iterator().next());		
		
		fuzWindow.linkDialog.setVisible(true);
		fuzWindow.linkDialog.toFront();
	}
	
	
	
	/**
	 * A link is consistent when every scene, and every comment on the unit boards of normal
	 * boards, that holds the anchor also holds all linked elements. A link without anchor or
	 * elements is always consistent. Throws IllegalArgumentException on null.
	 */
	public static boolean isLinkConsistent(FuzDocument doc, Link link) {
		if (link==null)
			throw new IllegalArgumentException("Link must not be null!");
		
		if (link.anchor==null)
			return true;
		
		if (link.elements.isEmpty())		
			return true;
		
		for (Scene scene : doc.content.scenesList.scenes) {	
			if (scene.filmobjects.contains(link.anchor))
				if (!scene.filmobjects.containsAll(link.elements))
					return false;
		}
		
		for (NormalBoard nb : Iterables.filter(doc.content.boards, NormalBoard.class)) {
			for (UnitBoard ub : nb.unitBoards) {
				for (Comment comment : Iterables.filter(ub.strips, Comment.class))
					
					if (comment.filmobjects.contains(link.anchor))
						if (!comment.filmobjects.containsAll(link.elements))
							return false;
				
			}
		}
		
		return true;
	}
	
	/** creates an action for the changed links
	 * 
	 * @param owner for parenting dialogs
	 */
	public static void propagateLink(Component owner, ManagedDoc<FuzDocument> mdoc, Link link) {
		FuzDocument doc = mdoc.getDocument();
		
		if (link==null)
			throw new IllegalArgumentException("Link must not be null!");
		
		if (link.anchor==null)
			return;
		
		if (link.elements.isEmpty())		
			return;		
		
		List<FilmObjectStrip> stripsToBeChanged = new ArrayList<>();
		
		// remember scenes to be changed.
		for (Scene scene : doc.content.scenesList.scenes) {
			if (scene.filmobjects.contains(link.anchor))
				if (!scene.filmobjects.containsAll(link.elements))
					stripsToBeChanged.add(scene);
		}
		
		// remember comments to be changed.
		for (NormalBoard nb : Iterables.filter(doc.content.boards, NormalBoard.class)) {
			for (UnitBoard ub : nb.unitBoards) {
				for (Comment comment : Iterables.filter(ub.strips, Comment.class))					
					if (comment.filmobjects.contains(link.anchor))
						if (!comment.filmobjects.containsAll(link.elements))
							stripsToBeChanged.add(comment);				
			}
		}
		
		
		{		// visualize the boards that are rejected because of lack of rights
			// Comments on boards without write rights are dropped from stripsToBeChanged, so they
			// stay unchanged even if the user continues.
			Set<NormalBoard> boardsWithoutWriteRights = new HashSet<>();
			
			// visualize the boards that are rejected because of lack of rights
			for (NormalBoard nb : Iterables.filter(doc.content.boards, NormalBoard.class)) {
				for (UnitBoard ub : nb.unitBoards) {
					for (Comment comment : Iterables.filter(ub.strips, Comment.class))					
						if (comment.filmobjects.contains(link.anchor))		
							if (!comment.filmobjects.containsAll(link.elements))
								if (! RightsCtrl.isItemWritable(doc, nb)) {
									boardsWithoutWriteRights.add(nb);
									stripsToBeChanged.remove(comment);
								}
				}
			}
			
			if (!boardsWithoutWriteRights.isEmpty()) {
				String joinedBoards = Joiner.on(", ").join(boardsWithoutWriteRights);
				joinedBoards = GridBagHelper.wrap(joinedBoards, 80);
				
				String[] answers = {
						Translator.translate("Abbrechen"),
						Translator.translate("Fortfahren")
				};
				
				int answer = Dialogs.showOption(
						owner,
						Translator.format(
								"_LinksInBoardsXNichtKorrigierbareOhneSchreibrechte",
								joinedBoards),
								Translator.translate("LinkManager"),
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								answers,
								answers[1]
						);
				
				// Any answer other than the second button aborts before anything is changed.
				if (answer  != 1)
					return;
			}
		}
				
		// Compute link problems in the StripProblem class.
		List<StripProblem> problems = new ArrayList<>();
		
		for (FilmObjectStrip strip : stripsToBeChanged) {
			// Compute the missing elements
			Set<FilmObject> list = new HashSet<>(link.elements);		// list must allow modifications
			list.removeAll(strip.filmobjects);
			
			StripProblem problem = new StripProblem(strip, list);
			
			// remember problematic columns.
			for (FilmObject fo : list) {
				// Every linked element is cast to CategoryItem; any other FilmObject throws
				// ClassCastException.
				CategoryColumn catcol = FilmObjectActions.getCategoryColumn((CategoryItem)fo, doc);				
				if (! RightsCtrl.isItemWritableIn(mdoc, catcol))
					problem.blockedCategories.add(catcol);
			}
			problems.add(problem);			
		}	
		
		//// PRESENT LINK PROBLEMS /////////////////////////////////////////////////////////////////////////////////////////
		
		JPanel problemsPanel = new JPanel();
		
		BoxLayout layout = new BoxLayout(problemsPanel, BoxLayout.Y_AXIS);
		problemsPanel.setLayout(layout);
		
		for (StripProblem problem : problems) {
			JCheckBox checkBox = new JCheckBox();
			// A strip with a blocked category starts unchecked and cannot be checked, so it is
			// never updated.
			checkBox.setSelected(problem.blockedCategories.isEmpty());
			checkBox.setEnabled(problem.blockedCategories.isEmpty());
			
			// text
			String scenename = problem.strip instanceof Scene ? SceneListUtils.describeScene((Scene)problem.strip, true, true, false, true, false, doc) : ((Comment)problem.strip).title;
						
			checkBox.setText(
					Translator.format(
							"_LinkManagerXXEinfuegenInXX",
							problem.missingElements.size(),
							FilmObjectActions.joinNamesBounded(problem.missingElements, 60),
							problem.strip instanceof Scene ? Translator.translate("Bild") : Translator.translate("Kommentarzeile"),
							scenename));
			
			// The panel holds only these checkboxes, in the order of problems, so component i
			// belongs to problems.get(i) below.
			problemsPanel.add(checkBox);			
		}
		
		//// COMPOSE THE DIALOG PANEL /////////////////////////////////////////////////////////////////////////////////////
		JPanel infoPnl = new JPanel(new BorderLayout(10,10));
		infoPnl.add(new JLabel(Translator.translate("LinksHierKorrigierenMeldung")), BorderLayout.NORTH);	
		
		JScrollPane scrollPane = new JScrollPane(problemsPanel);
		scrollPane.setPreferredSize(new Dimension(600, 200));		
		infoPnl.add(scrollPane, BorderLayout.CENTER);
			
		String[] answers = {
				Translator.translate("Abbrechen"),
				Translator.translate("LinkAktualisieren")
		};
		
		int answer = Dialogs.showOption(
				owner,
				infoPnl,
				Translator.translate("LinkAktualisieren"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null,
				answers,
				answers[1]
				);
		
		if (answer != 1)
			return;		
		
		////// COMPUTE THE CHANGES ACCORDING TO WHAT WE SEE IN THE DIALOG		
		
		List<Scene> scenesChanged = new ArrayList<>();
		List<Comment> commentsChanged = new ArrayList<>();
		
		ObjectCopier dm = new ObjectCopier();
		
		// Relies on the checkbox order matching problems; adding any other component to
		// problemsPanel breaks this mapping.
		for (int i=0; i<problems.size(); i++) {
			// apply change
			JCheckBox chbx = (JCheckBox) problemsPanel.getComponent(i);
			
			if (chbx.isSelected()) {
				// copy the strip deep
				StripProblem problem = problems.get(i);			
				// Edits go to the duplicate held by dm. The original strip is what is recorded as
				// affected.
				FilmObjectStrip stripDup = dm.copy(problem.strip);
				
				// Transform category data
				for (FilmObject fo : problem.missingElements) {
					CategoryColumn catcol = FilmObjectActions.getCategoryColumn((CategoryItem)fo, doc);
					// For a single-select column, the category's existing objects are removed from
					// the copy before the missing elements are added.
					if (catcol.singleSelect)
						com.selrenix.tools.CollectionUtils2.removeAll(stripDup.filmobjects, catcol.cat.getAllFilmObjects());
					stripDup.filmobjects.add(fo);
				}
				
				
				// save it
				if (problem.strip instanceof Scene)
					scenesChanged.add((Scene)problem.strip);
				else
					commentsChanged.add((Comment)problem.strip);				
			}
		}	
		
		// create description depending on what was changed		
		ActionDescr ad;
		// With no checked comments the scene-only text is used, even when nothing was checked.
		// Comment texts name only the first comment's title.
		if (commentsChanged.isEmpty())
			ad = new ActionDescr("LinkXAktualisiertInXBildernX", 
					link.toString(),
					scenesChanged.size(),
					SceneListUtils.sceneNumbersLabel(mdoc, scenesChanged, true));
		
		else if (scenesChanged.isEmpty())
			ad = new ActionDescr("LinkXAktualisiertInXKommentarzeilenX", 
					link.toString(),
					commentsChanged.size(), commentsChanged.iterator().next().title);
		
		else
			ad = new ActionDescr("LinkXAktualisiertInXBildernXUndXKommentarzeilenX", 
					link.toString(),
					scenesChanged.size(),
					SceneListUtils.sceneNumbersLabel(mdoc, scenesChanged, true),
					commentsChanged.size(), 
					commentsChanged.iterator().next().title);

		// Collect the categories for rights control
		Set<FilmObject> els = new HashSet<>(link.elements);
		if (link.anchor != null)
			els.add(link.anchor);
		// The rights check covers the columns of the anchor and of every linked element.
		Set<CategoryColumn> catcols = els.stream().map(filmobject -> FilmObjectActions.getCategoryColumn(filmobject, mdoc)).collect(Collectors.toSet());
				
		////// DEFINE THE ACTION				
		BlockAction ba = new BlockAction(ad, dm);
		// Required columns are attached to the description before execute, so rights are checked
		// for the whole action.
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, catcols);		
		
		ba.addAffected(scenesChanged);
		ba.addAffected(commentsChanged);
				
		mdoc.execute(ba);		
	}
	
	
	/**
	 * One strip that lacks linked elements, which of them are missing, and the columns the user
	 * may not change.
	 */
	static class StripProblem {
		/** either a comment or a Scene (a datum)
		 * 
		 */
		FilmObjectStrip strip;
		
		/** list of the elements that would need to be added
		 * 
		 */
		Set<FilmObject> missingElements;
		
		/** categories where there is not enough rights for.
		 * 
		 */
		Set<CategoryColumn> blockedCategories = new HashSet<>();
		
		/**
		 * Keeps the given set as missingElements.
		 */
		public StripProblem(FilmObjectStrip strip, Set<FilmObject> shouldBeAdded) {
			this.strip = strip;
			this.missingElements = shouldBeAdded;
		}
		
	}
	
	
	/** Controller logic for adding or removing linked elements in an ObjectCopier, given that anchors are added to or removed from a set of scenes or comments.<br><br>
	 * 
	 *    - When anchors are removed, the user is asked whether the linked elements should be removed from the strips as well.<br>
	 *    - When anchors are added, the linked elements are added without asking.<br>
	 *    - Linked elements of hidden columns are ignored. For columns without write rights the user may skip the element or cancel.
	 * @param owner for parenting dialogs
	 * @param addMode if true add, else remove
	 * @param elementsAddedOrRemoved the elements that are added to or removed from the strips
	 * @param filmObjectsAddedOrRemoved receives the linked elements that were added or removed
	 * @return true on success, false on cancel.
	 */
	public static boolean applyLinkToStrips(
			Component owner,
			ObjectCopier dm, 
			FuzDocument doc,
			Collection<FilmObjectStrip> filmObjectStrips,
			Collection<FilmObject> elementsAddedOrRemoved, 
			boolean addMode,
			Collection<FilmObject> filmObjectsAddedOrRemoved) {	
		
		// nothing to do when unlicensed.
		if (!LicenseState.getEditionOf(doc).isValidLicense())
			return true;
		
		////////////////////////////
		// WHEN REMOVING: ASK WHETHER THE LINKED ELEMENTS SHOULD BE REMOVED AS WELL.
		if (!addMode) {
			// Collects the linked elements present in strips holding a removed anchor. The user is
			// asked only if this set is non-empty after filtering by write rights.
			Set<FilmObject> elementsTheLinkManagerWantsToRemove = new HashSet<>();		// before asking the user we first check if there are any elements at all that we want to remove,
			for (Link link : doc.content.linkManager.links) {						
				if (elementsAddedOrRemoved.contains(link.anchor)) {
					for (FilmObjectStrip strip : filmObjectStrips) {
						if (strip.filmobjects.contains(link.anchor)) {
							Collection<FilmObject> els = CollectionUtils.intersection(strip.filmobjects, link.elements);
							elementsTheLinkManagerWantsToRemove.addAll(els);	
						}
					}
				}
			}
			
			// only keep the elements whose columns the user has rights for.
			elementsTheLinkManagerWantsToRemove.removeIf(filmobject -> !FilmObjectActions.getCategoryColumn((CategoryItem)filmobject, doc).canWriteDoc(doc));		
			
			if (!elementsTheLinkManagerWantsToRemove.isEmpty()) {
				final String str = FilmObjectActions.joinNamesBounded(elementsTheLinkManagerWantsToRemove, 100);
				String[] answers = {
						Translator.translate("NichtLoeschen"),
						Translator.translate("EbenfallsLoeschen")};
				
				int answer = Dialogs.showOption(
						owner, 
						Translator.format("_VerlinkteElementeXLoeschenFrage", str),
						Translator.translate("LinkManager"),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						answers,
						answers[1]);
				
				// Declining keeps the linked elements but returns true, so the caller's removal
				// still proceeds.
				if (answer!=1)
					return true;		// this does not cancel the parent operation.
			}			
		}
		
		////////////////////////////
		
		for (FilmObjectStrip strip : filmObjectStrips) {
			// for each link
			for (Link link : doc.content.linkManager.links) {
				// Only links whose anchor is among the added or removed elements are handled.
				if (elementsAddedOrRemoved.contains(link.anchor)) {
					boolean needChange;
					if (addMode) {
						// Add mode changes a strip only if some linked element is missing; remove
						// mode changes it only if any linked element is present.
						needChange = !strip.filmobjects.containsAll(link.elements);
					} else {
						needChange = CollectionUtils2.containsAny(strip.filmobjects, link.elements);						
					}
					
					if (needChange) {
						FilmObjectStrip stripDup = dm.copy(strip);
						
						if (addMode) {
							// case that we add an element: linked elements are added without asking.
							for (FilmObject fo : link.elements) {
								// Membership is tested by identifier, because the duplicate may
								// hold other instances than link.elements.
								if (!com.selrenix.tools.CollectionUtils2.containsId(stripDup.filmobjects, fo.getIdentifier())) {
									// ASKING FOR RIGHTS: When we should add an element but we do not have the rights to 
									// for its column, we either cancel or reject the linked element.
																	
									Category catItem = FilmObjectActions.getCategoryOfFilmObject(fo, doc);
									CategoryColumn catcol = ColumnActions.findCategoryColumn(doc, catItem);
									
									// CASE 1: HIDDEN COLUMN. IGNORE.
									if (!RightsCtrl.isItemReadable(doc, catcol))
										continue;
									
									// CASE 2: NO WRITE RIGHTS ON COLUMN. ASK.
									if (!RightsCtrl.isItemWritable(doc, catcol)) {
										// now we have by definition no write rights for that column
										
										String[] answers = {
												Translator.translate("Abbrechen"),
												Translator.translate("NichtEinsetzen")
										};
										
										int answer = Dialogs.showOption(
												owner,
												Translator.format(
														"_LinkManagerWillElementXOhneSchreibrechteFuerKategorieXHinzufuegen",
														FilmObjectActions.getDisplayName(fo),
														catcol.getName2()),
														Translator.translate("KeineSchreibrechteFuerDieseAktion"),
														JOptionPane.OK_CANCEL_OPTION,
														JOptionPane.QUESTION_MESSAGE,
														null,
														answers,
														answers[1]
												);					
										// The second button skips just this element. Any other
										// answer returns false, leaving edits already made to dm
										// duplicates in place.
										if (answer==1)
											continue;
										else
											return false;		// this cancels the complete operation.
									}
									
									else {	 // then we have write rights for that element.	
										// Receives fo once per strip changed, so the same element
										// may be added more than once.
										filmObjectsAddedOrRemoved.add(fo);
										stripDup.filmobjects.add(fo);
									}
								}
							}														
							
						} else {	// Case that we remove an element.								
							for (FilmObject fo : link.elements) {
								// Same per-element rules as in add mode: hidden columns are
								// skipped, and missing write rights ask to skip or cancel.
								if (com.selrenix.tools.CollectionUtils2.containsId(stripDup.filmobjects, fo.getIdentifier())) {	
									// ASKING FOR RIGHTS: When we should remove an element but we do not have the rights to 
									// for its column, we either cancel or reject the linked element 
									
									Category catItem = FilmObjectActions.getCategoryOfFilmObject(fo, doc);
									CategoryColumn catcol = ColumnActions.findCategoryColumn(doc, catItem);
									
									// CASE 1: HIDDEN COLUMN. IGNORE.
									if (!RightsCtrl.isItemReadable(doc, catcol))
										continue;
									
									// CASE 2: NO WRITE RIGHTS ON COLUMN. ASK.
									if (!RightsCtrl.isItemWritable(doc, catcol)) {
										// now we have by definition no write rights for that column
										
										String[] answers = {
												Translator.translate("Abbrechen"),
												Translator.translate("NichtLoeschen")
										};
										
										int answer = Dialogs.showOption(
												owner,
												Translator.format(
														"_LinkManagerWillElementXOhneSchreibrechteFuerKategorieXLoeschen",
														FilmObjectActions.getDisplayName(fo),
														catcol.getName2()),
														Translator.translate("KeineSchreibrechteFuerDieseAktion"),
														JOptionPane.OK_CANCEL_OPTION,
														JOptionPane.QUESTION_MESSAGE,
														null,
														answers,
														answers[1]
												);					
										if (answer==1)
											continue;
										else
											return false;		// this cancels the complete operation.
									}
									
									else {
										filmObjectsAddedOrRemoved.add(fo);
										com.selrenix.tools.CollectionUtils2.removeById(stripDup.filmobjects, fo.getIdentifier());
									}										
								}
							}		
						}
					}
				}					
			}
		}		
		
		// Also reached when no link applies; then nothing was changed.
		return true;
	}
	
	
	
	//// CREATE LINK ////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static void createLink(ManagedDoc<FuzDocument> mdoc) {
		// Without link-editing rights this returns silently, with no action.
		if (!RightsCtrl.canEditDocument(mdoc))
			return;
		
		ObjectCopier dm = new ObjectCopier();
		Link newLink = new Link();
		// The new link is registered as created before it is put into the duplicated link manager.
		dm.registerNew(newLink);
		
		LinkManager linkManagerDup = dm.copy(mdoc.getDocument().content.linkManager);
		
		linkManagerDup.links.add(newLink);	
		
		BlockAction ba = new BlockAction(new ActionDescr("NeuenLinkErstellen"), dm);
		
		// selection wish
		ba.selectionWish = new LinkSelectionTarget();
		// After execution the link dialog selects the new link by its id.
		ba.selectionWish.selectedIds.add(newLink.getId());
		
		// make managed
		ba.manage(newLink);
		
		mdoc.execute(ba);
	}
	
	//////////////////////// DELETE LINK ////////////////////////////////////////////////////////////////////////////////
	public static void deleteLink(ManagedDoc<FuzDocument> mdoc, Link link) {
		// Null and unknown links throw before the rights check; a rights refusal returns silently.
		if (link==null)
			throw new IllegalArgumentException("Link must not be null!");
		
		if (!mdoc.getDocument().content.linkManager.links.contains(link))
			throw new IllegalArgumentException("Link was not found in linkmanager!");
		
		if (!RightsCtrl.canEditDocument(mdoc))
			return;
		
		ObjectCopier dm = new ObjectCopier();
		dm.delete(link);
		LinkManager linkManagerDup = dm.copy(mdoc.getDocument().content.linkManager);
		
		// Removed by id from the duplicate, so the document's list changes only when the action
		// executes.
		com.selrenix.tools.CollectionUtils2.removeById(linkManagerDup.links, link.getId());		
		
		BlockAction ba = new BlockAction(new ActionDescr("LinkXLoeschen", link.toString()), dm);
		
		// add rights description with category if we have an anchor.
		if (link.anchor!=null) {
			// A link without anchor requires no column rights.
			RightsCtrl.restrictActionVisibility(
					ba.description, 
					mdoc, 
					FilmObjectActions.getCategoryColumn((CategoryItem)link.anchor, mdoc.getDocument()));
		}
		
		mdoc.execute(ba);		
	}
}
