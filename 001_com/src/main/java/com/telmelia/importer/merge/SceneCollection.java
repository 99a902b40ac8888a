/*
 * Extends ImportCounts with two lists of added and removed scenes, both starting empty.
 */
package com.telmelia.importer.merge;

import com.telmelia.importcounts.ImportCounts;
import com.telmelia.fuzdata.strips.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneCollection extends ImportCounts {

	public List<Scene> addedScenes = new ArrayList<>();
	public List<Scene> removedScenes = new ArrayList<>();

}
