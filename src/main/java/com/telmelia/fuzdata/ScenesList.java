/*
 * Holds the document's scenes in a NoDuplicatesList; FuzDocument.applyPrefsAfterLoad sorts it with
 * SceneListUtils.compareScenes.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.strips.Scene;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.tools.collections.NoDuplicatesList;

/**
 * A list of scenes
 */
public class ScenesList extends AutoSeriFuzData {

	public NoDuplicatesList<Scene> scenes = new NoDuplicatesList<>();
	
	public ScenesList() {
		super();
	}
	
}
