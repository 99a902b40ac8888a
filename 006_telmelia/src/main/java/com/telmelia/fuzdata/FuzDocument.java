/*
 * Saves this document's fields to a key/value map and loads them back. It decides expiry and
 * edition from an optional project key and an expiry timestamp. It reacts to change events by
 * rebuilding derived caches and refreshing mood views. The expiry is held in milliseconds but
 * written in seconds: getData divides by 1000 and setData multiplies by 1000. Two static flags,
 * shared by every document in the process, turn off the integrity check and turn on a repair pass
 * that wraps each broken reference in an update action.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.SceneUtils;
import com.telmelia.license.Edition;
import com.telmelia.license.EditionState;
import com.telmelia.license.KeyTypeDetector;
import com.selrenix.rest.SClient.time.ExpiryChecker;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.doccontroller.DocIntegrityChecker;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.AppServices;
import com.selrenix.serialization.PrefsCloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.DocIntegrityException;
import com.selrenix.serialization.RepairException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class FuzDocument extends Document implements DocChangeListener {
	public Integer fileVersion;
	public DocContent content;
	
	//This is the key of the project
	public String OnlineProjektKey = null;
	public Long OnlineProjectExpired;
	public boolean needsHighSecurity = false;
	
	@Override
	public HashMap<String, Object> getData(int flags) {
		HashMap<String, Object> data = super.getData(flags);
		data.put("fileVersion", fileVersion);
		data.put("content", content);
		if (OnlineProjektKey != null) {
			data.put("OnlineProjektKey", OnlineProjektKey);
		}
		if (OnlineProjectExpired != null) {
			// Written in whole seconds, so 1,700,000,000,123 ms is saved as 1,700,000,000 and the
			// last 123 ms are lost on reload.
			data.put("OnlineProjectExpired", OnlineProjectExpired/1000);
		}
		data.put("needsHighSecurity", needsHighSecurity);
		
		return data;
	}

	@Override
	public void setData(HashMap<String, Object> data, int flags) {
		super.setData(data, flags);
		fileVersion = (Integer)data.get("fileVersion");
		content = (DocContent)data.get("content");
		
		if (data.containsKey("OnlineProjektKey")) {
			OnlineProjektKey = (String)data.get("OnlineProjektKey");
		} else {
			OnlineProjektKey = null;
		}
		// When the key is absent, the previously held value stays, unlike the project key and the
		// security flag, which are reset. A value that is neither Integer nor Long is ignored.
		if (data.containsKey("OnlineProjectExpired")) {
			if (data.get("OnlineProjectExpired") instanceof Integer) {
				// The value is widened to long before multiplying, so 2,000,000,000 seconds
				// becomes 2,000,000,000,000 ms without int overflow.
				OnlineProjectExpired = 1000 * (long)((Integer) data.get("OnlineProjectExpired"));
			} else if (data.get("OnlineProjectExpired") instanceof Long) {
				OnlineProjectExpired = 1000 * (long)((Long) data.get("OnlineProjectExpired"));
			}
		}
		if (data.containsKey("needsHighSecurity")) {
			needsHighSecurity = (Boolean)data.get("needsHighSecurity");
		} else {
			needsHighSecurity = false;
		}
	}
	
	public boolean needsHighSecurity() {
		return needsHighSecurity;
	}

	public boolean docIsExpired() {
		// A key equal to "unset" in any letter case counts as no key. A real key whose edition is
		// invalid makes the document expired before the date is looked at.
		if (OnlineProjektKey != null && !OnlineProjektKey.equalsIgnoreCase("unset")) {
			Edition edition = KeyTypeDetector.editionFor(OnlineProjektKey);
			if (!edition.isValid()) {
				//Wrong key... Treat as expired
				return true;
			}
		}
		
		long now = AppServices.clock().now();
		// With no stored expiry and an absent or valid key, the document is never expired.
		if (OnlineProjectExpired != null) {
			if (ExpiryChecker.isExpired(OnlineProjectExpired, now)) {
				return true;
			} 
		} 
		return false;
	}

	public Edition getEdition() {
		// Uses the same null or "unset" test as docIsExpired, so both methods treat a missing key
		// alike.
		if (OnlineProjektKey == null || OnlineProjektKey.equalsIgnoreCase("unset")) {
			return EditionState.defaultEdition();
		}
		return KeyTypeDetector.editionFor(OnlineProjektKey);
	}
	
	public transient User userWhenOnlineDoc = null;
	//Used to keep the project prefs window from opening after a document is opened
	public transient boolean dontOpenProjectPrefsWindowAfterOpeningDoc = false;
	
	@Override
	public void docChanged(DocChangeEvent evt) {
		// Caches are rebuilt first, so the unveiled-item display and the view refreshes below run
		// after them.
		refreshCaches();
		
		// Unveiled items are shown only when there are no offline file user prefs and the event
		// carries some.
		if (content.prefs.offlineFileUserPrefs == null) {
			if (evt.info.unveiledItems != null) {
				DocumentPrefsHelper.forDocument(this).displayUnveiledItems(this, evt.info.unveiledItems);
			}
		}
		
		// Only events touching moodPrefs refresh the overview, detail and schedule views, and only
		// when a window for this document is found.
		if (evt.affects(content.prefs.moodPrefs)) {
			com.telmelia.gui.fuzwindow.DocumentWindow win = BoardActions2.findWindow(this);
			if (win != null) {
				ManagedDoc mdoc = win.getManagedDoc();
				com.telmelia.gui.views.mood.overview.OverviewRefresher.INSTANCE.forDocument(mdoc).refresh((FuzDocument)mdoc.getDoc(), win);
				com.telmelia.gui.views.mood.detail.DetailRefresher.INSTANCE.forDocument(mdoc).refresh((FuzDocument)mdoc.getDoc(), win);
				com.telmelia.gui.views.mood.schedule.ScheduleRefresher.INSTANCE.forDocument(mdoc).refresh((FuzDocument)mdoc.getDoc(), win);
			}
		}
	}

	public void refreshCaches() {
		// Sorts the scene list in place before any other cache is refreshed.
		Collections.sort(content.scenesList.scenes, SceneUtils::compareScenes);

		for (User user : content.prefs.users) {
			user.userPrefs.refreshCaches(this);
		}
		if (content.prefs.offlineFileUserPrefs != null) {
			content.prefs.offlineFileUserPrefs.refreshCaches(this);
		}
		content.prefs.calPrefs.refreshCaches();

		refreshFOChaches();

		refreshBoardCaches();
	}

	public void refreshFOChaches() {
		for (Category c : ColumnOperations.getCategories(this)) {
			c.refreshCachedList(this);
		}
	}

	public void refreshBoardCaches() {
		for (NamedBoard nb : content.boards) {
			nb.refreshCaches(this);
		}
	}
	
	@Override
	public FuzDocument getDoc() {
		return this;
	}
	
	public static transient boolean skipIntegrityChecker = false;
	@Override
	public void checkDocIntegrity() throws DocIntegrityException {
		// When set, all three checks are skipped, including the superclass check.
		if (skipIntegrityChecker) return;
		DocIntegrityChecker.check(this);
		com.telmelia.checks.StructureChecker.checkStructure(this);
		super.checkDocIntegrity();
	}
	
	public static transient boolean RepairProjectOnLoad = false;
	
	public Object repairDocIfNecessary() throws RepairException{
		if (RepairProjectOnLoad){
			//find broken references
			HashSet<Data> brokenRefs = new HashSet<Data>();
			// The document itself is scanned first, then every object from getAllObjects. Since
			// brokenRefs is a set, an object reached twice yields one update action.
			PrefsCloner.collectReferences(this, this, brokenRefs,0);
			
			for (Data dat: (Collection<Data>) (Collection) getAllObjects().values()){
				PrefsCloner.collectReferences(dat, this, brokenRefs,0);
			}
			
			//repair these references and return block action
			if (!brokenRefs.isEmpty()){
				BlockAction action = new BlockAction(new ActionDescr("Repair Document"));
				
				for (Data d : brokenRefs){
					UpdateAction upAct = new UpdateAction((FuzData) d);
					action.add(upAct);
				}
				
				return action;
			}
		} 
		
		// Null means repair is switched off or no broken reference was found.
		return null;
	
	}
}
