/*
 * Plain data holder for an imported script: title, locale text and entries.
 */
package com.telmelia.scriptimport;

import java.util.ArrayList;
import java.util.List;

public class ScriptBundle
{
    public ScriptBundle()
    {
    }

    public String title;
    public String locale;
    public List<String> entries=new ArrayList<>();
}
