/*
 * The application's document holds the content, file version, online project key and expiry, and
 * reacts to document changes. serialize and deserialize map these fields to a HashMap, with the
 * expiry stored in seconds. getEdition and isOnlineLicenseInvalid derive licensing from the online
 * key when it is set and not "unset"; otherwise getEdition uses the global license state. After
 * any change, docChanged reapplies prefs: it re-sorts scenes, updates user and calendar prefs, and
 * rebuilds category caches and board document links.
 */
package com.telmelia.fuzdata;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.paint.cell.CellRenderer;
import com.telmelia.gui.maintable.cellpaint.shooting.ShootingMarkerCellRenderer;
import com.telmelia.gui.render.daybreak.CommentRowRenderer;
import com.telmelia.integrity.IntegrityChecker;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.EditionResolver;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.ReferenceChecker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.serialization.IntegrityException;
import com.selrenix.serialization.data.Document;

import java.util.Collections;
import java.util.HashMap;

/**
 * This class is the Document for Fuzzle.
 */
public class FuzDocument extends Document implements DocChangeListener {

	public  Integer fileVersion;
	public DocContent content;
	/**
	 * Null for an offline document; getEdition and isOnlineLicenseInvalid treat "unset", in any
	 * letter case, like null.
	 */
	public String OnlineProjektKey = null;
	/**
	 * Expiry in milliseconds in memory and seconds in the serialized map: 90_000 is written as 90.
	 */
	public Long OnlineProjectExpired;

	public transient User userWhenOnlineDoc = null;

	public transient boolean dontOpenProjectPrefsWindowAfterOpeningDoc = false;

	/// Disable integrity checks
	public transient static boolean skipIntegrityChecker = false;

	@Override
	public HashMap<String, Object> serialize(int version) {
		HashMap<String,Object> rval=super.serialize(version);
		rval.put("fileVersion", fileVersion);
		rval.put("content", content);

		if (OnlineProjektKey != null)
			rval.put("OnlineProjektKey", OnlineProjektKey);
		if (OnlineProjectExpired != null)
			rval.put("OnlineProjectExpired", OnlineProjectExpired/1000L);//convert from ms to sec

		return rval;
	}

	@Override
	public void deserialize(HashMap<String, Object> data, int version) {
		super.deserialize(data, version);
		fileVersion = (Integer) data.get("fileVersion");
		content = (DocContent) data.get("content");

		if (data.containsKey("OnlineProjektKey"))
		{
			OnlineProjektKey = (String) data.get("OnlineProjektKey");
		}else{
			OnlineProjektKey = null;
		}

		// When the key is absent the field keeps its current value, while OnlineProjektKey above
		// is reset to null.
		if (data.containsKey("OnlineProjectExpired")) {

			if (data.get("OnlineProjectExpired") instanceof Integer) {//stored as Integer

				// Widening to long before multiplying avoids int overflow: 3_000_000 seconds times
				// 1000 exceeds Integer.MAX_VALUE.
				OnlineProjectExpired = (long) ((int) data.get("OnlineProjectExpired")) * 1000L;

			} else if (data.get("OnlineProjectExpired") instanceof Long) {

				OnlineProjectExpired = ((long) data.get("OnlineProjectExpired")) * 1000L;
			}
		}
	}
	
	/**
	 * Invalid when the online key parses to an edition that is not a valid license, or when an
	 * expiry is set and TimeUtils.isExpired reports it past the server time. The key check comes
	 * first and returns before server time is requested.
	 */
	public boolean isOnlineLicenseInvalid() {

		//if online and invalid product -> return true
		if (OnlineProjektKey != null) {
			if (!OnlineProjektKey.equalsIgnoreCase("unset")) {
				if (!EditionResolver.parseEdition(OnlineProjektKey).isValidLicense())
					return true;
			}
		}


			//if online determine license validity
			long serverTime = OnlineSessionManager.getInstance().getServerTime();

		if (OnlineProjectExpired != null) {
			if (com.selrenix.rest.SClient.util.TimeUtils.isExpired(OnlineProjectExpired, serverTime)) {
				return true;
			}
		}
		return false;
	}

	public Edition getEdition() {

		Edition rEd;

		if (OnlineProjektKey != null &&  !OnlineProjektKey.equalsIgnoreCase("unset"))
			rEd = EditionResolver.parseEdition(OnlineProjektKey);
		else
			rEd = LicenseState.getEdition();

		return rEd;
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Runs on every change, so each edit re-sorts scenes and refreshes all categories and
		// boards.
		applyPrefsAfterLoad();

		// If there are no offline user prefs, apply the unveiled items to the user prefs
		if (content.prefs.offlineFileUserPrefs == null &&
				event.changeSet.unveiledItems != null) {
			// Unveiled items go into user prefs only when the document has no offline file user
			// prefs.
			UserPrefs myUserPrefs = MainTablePrefs.getUserPrefs(this);
			myUserPrefs.applyUnveiledItems(this, event.changeSet.unveiledItems);
		}
		if (event.affects(content.prefs.moodPrefs)) {
			FuzWindow fuzWindow = FuzWindowController.getWindow(this);
			if (fuzWindow != null) {
				// Rebuild the renderers when the mood prefs changed
				ManagedDoc<FuzDocument> mdoc = fuzWindow.getManagedDoc();
				// All three factories are rebound with the same document and window; the step is
				// skipped when no window shows this document.
				CommentRowRenderer.ROW_RENDERER_FACTORY.getOrCreate(mdoc).bind((FuzDocument) mdoc.getDocument(), fuzWindow);
				CellRenderer.defaultFactory.getOrCreate(mdoc).bind((FuzDocument) mdoc.getDocument(), fuzWindow);
				ShootingMarkerCellRenderer.painterFactory.getOrCreate(mdoc).bind((FuzDocument) mdoc.getDocument(), fuzWindow);
			}
		}
	}

	public void applyPrefsAfterLoad() {
		Collections.sort(content.scenesList.scenes, SceneListUtils::compareScenes);
		for (User user : content.prefs.users)
			user.userPrefs.updatePrefs(this);
		if (content.prefs.offlineFileUserPrefs != null)
			content.prefs.offlineFileUserPrefs.updatePrefs(this);
		content.prefs.calPrefs.refresh();
		
		// Runs after the prefs updates above; Category.refresh rebuilds each category's display
		// and film object caches.
		refreshCategories();
		refreshBoards();
	}

	public void refreshCategories() {
		for (Category cat : ColumnActions.getCategories(this))
			cat.refresh(this);
	}

	public void refreshBoards() {
		for (ExportableBoard board : content.boards)
			board.setDocument(this);
	}

	@Override
	public Document getDocument() { return getSelf(); }

	public FuzDocument getSelf() {return  this;}

	@Override
	public void checkIntegrity() throws IntegrityException {
		// The static flag turns checks off for every document at once, and when set,
		// super.checkIntegrity is skipped too.
		if (skipIntegrityChecker)
			return;

		// Order is reference check, then application checks, then the base Document checks; an
		// exception from an earlier check stops the later ones.
		ReferenceChecker.check(this);
		IntegrityChecker.checkDocument(this);
		super.checkIntegrity();
	}
}
