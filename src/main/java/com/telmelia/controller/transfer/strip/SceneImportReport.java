package com.telmelia.controller.transfer.strip;

import com.telmelia.controller.transfer.filmobjects.TransferReport;
import com.telmelia.fuzdata.strips.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneImportReport extends TransferReport
{
  public List<Scene> newScenes = new ArrayList<>();         // add to list, if some was added
  public List<Scene> existingScenes = new ArrayList<>();    // add, when overwriting a scene
}
