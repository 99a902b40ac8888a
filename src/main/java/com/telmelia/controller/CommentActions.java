/*
 * Changes comment strips and the project's comment templates by editing copies and handing each
 * change to the managed document as one BlockAction with a translated description. The template
 * method copies through an ObjectCopier, and the rename edits every given comment inside a single
 * action. The two flag setters deep-copy the comment, build the action with
 * BlockAction.forModified, and select the original comment. Before any copy is made, each method
 * checks write rights, and a failed check ends it silently.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.CommentTemplates;
import com.telmelia.fuzdata.strips.Comment;
import com.google.common.base.Strings;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.Collection;

public class CommentActions {

	/**
	 * Adds or replaces the template stored under the map key index; an existing template at that
	 * key is first passed to dm.delete so the removal is part of the same action.
	 */
	public static void setCommentTemplate(ManagedDoc<FuzDocument> mdoc, Integer index, Comment commentToDupAndSet) {
		if (!RightsCtrl.canEditDocument(mdoc)) {
			return;
		}
		ObjectCopier dm = new ObjectCopier();
		CommentTemplates comment_templates = mdoc.getDocument().content.commentTemplates;
		CommentTemplates comment_templates_dup = (CommentTemplates) dm.copy(comment_templates);
		if (comment_templates.templates.containsKey(index)) {
			dm.delete(comment_templates.templates.get(index));
			comment_templates_dup.templates.remove(index);
		}
		// The caller's comment is copied and only the copy is stored, so the object passed in
		// never becomes a template itself.
		Comment newCommentTemplate = commentToDupAndSet.copy();
		dm.registerNew(newCommentTemplate);
		comment_templates_dup.templates.put(index, newCommentTemplate);
		// The description shows the key one-based, e.g. index 0 is reported as template 1.
		mdoc.execute(
				new BlockAction(new ActionDescr("_KommentarzeilenVorlageXAendernAufX", new Object[] { index + 1,
						newCommentTemplate.title }), dm));
	}

	public static void renameComments(ManagedDoc<FuzDocument> mdoc, Collection<Comment> comments, String argTitle,
			Comment focussedComment) {
		// Null titles count as empty, so renaming to "" when every title is null does nothing; an
		// empty collection also returns here.
		if (comments.stream().allMatch(com -> Strings.nullToEmpty(com.title).equals(argTitle))) {
			return;
		}
		// With several comments, a focussed comment that already has the title cancels the whole
		// rename even if others differ; focussedComment is read only when there is more than one
		// comment.
		if (comments.size() > 1 && Strings.nullToEmpty(focussedComment.title).equals(argTitle)) {
			return;
		}
		// Every comment is checked before anything is copied, so one comment without a board or
		// without write access cancels the rename for all.
		for (Comment comment : comments) {
			UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, comment);
			if (protBoard == null || !RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
				return;
			}
		}
		ObjectCopier dm = new ObjectCopier();

		for (Comment comment : comments) {
			Comment comment_dup = (Comment) dm.copy(comment);
			comment_dup.title = argTitle;
		}
		BlockAction ba = new BlockAction(new ActionDescr("_KommentarzeileInXUmbenennen", new Object[] { argTitle }),
				dm);
		ba.selectItems(comments);
		mdoc.execute(ba);
	}

	/**
	 * Returns at once when the flag already has the requested value, so no empty action is
	 * executed.
	 */
	public static void setPrintable(ManagedDoc<FuzDocument> mdoc, Comment comment, boolean argPrintable) {
		if (comment.printable == argPrintable) {
			return;
		}
		UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, comment);
		if (protBoard == null || !RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
			return;
		}
		// The clone carries the new flag into the action, while the selection below still names
		// the original comment.
		Comment comment_dup = (Comment) Cloner.deepCopy(comment);
		comment_dup.printable = argPrintable;
		ActionDescr ad;
		if (argPrintable) {
			ad = new ActionDescr("_KommentarzeileXAlsDruckbarMarkiert");
		} else {
			ad = new ActionDescr("_KommentarzeileXAlsNichtDruckbarMarkiert");
		}
		BlockAction ba = BlockAction.forModified(comment_dup, ad, new FuzData[0]);
		ba.selectData(new Data[] { comment });
		mdoc.execute(ba);
	}

	/**
	 * Works like setPrintable, but on the flag that adds the comment to the call sheet time table.
	 */
	public static void setAddToCallSheet(ManagedDoc<FuzDocument> mdoc, Comment comment, boolean addToCallSheet) {
		if (comment.addToCallSheetTimeTable == addToCallSheet) {
			return;
		}
		UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, comment);
		if (protBoard == null || !RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
			return;
		}
		Comment comment_dup = (Comment) Cloner.deepCopy(comment);
		comment_dup.addToCallSheetTimeTable = addToCallSheet;
		ActionDescr ad;
		if (addToCallSheet) {
			ad = new ActionDescr("_KommentarzeileXZuDispoHinzufuegen");
		} else {
			ad = new ActionDescr("_KommentarzeileXNichtZuDispoHinzufuegen");
		}
		BlockAction ba = BlockAction.forModified(comment_dup, ad, new FuzData[0]);
		ba.selectData(new Data[] { comment });
		mdoc.execute(ba);
	}

}
