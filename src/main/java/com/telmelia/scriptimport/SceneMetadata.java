/*
 * Plain holder for a scene's title, description and tags; tags start empty.
 */
package com.telmelia.scriptimport;

import java.util.ArrayList;
import java.util.List;

public class SceneMetadata{
    public String title;
    public List<String> tags;
    public String description;

    public SceneMetadata() {
        tags = new ArrayList<>();
    }
}
