/*
 * Shows a print-and-export view for a parent FuzWindow's document, hosting a PrintPanel built from
 * that parent. Saving window settings creates a PrintViewWindowSettings tied to this window.
 * Applying settings restores the base window state first, then reselects a stored print preference
 * in the panel's chooser if its id still resolves to a PrintPrefs.
 */
package com.telmelia.gui.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.ManagedDocHolder;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.gui.window.ViewWindow;
import com.selrenix.rest.gui.SettingsResult;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class PrintExportWindow extends ViewWindow implements ManagedDocHolder
{
  private ManagedDoc<FuzDocument> document;
  
  public PrintExportWindow(FuzWindow parent)
  {
    super(parent);
    document=parent.getManagedDoc();
    // Must come before initComponents, which builds the PrintPanel from this field.
    window = parent;
    initComponents();
    initEvents();
    initTitle();
    setPreferredSize(new Dimension(1177, 792));
    setMinimumSize(new Dimension(1000, 730));
  }

  private void initComponents()
  {
    getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
    getRootPane().putClientProperty("apple.awt.transparentTitleBar", Boolean.TRUE);
    content=new PrintPanel(window);
    setLayout(new BorderLayout(0, 0));
    add(content, "Center");
    pack();
  }

  private void initEvents()
  {}
  
  public void initTitle()
  {
    setTitle(Localizer.get("DruckUndExport"));
  }

  public void lockContent()
  {
    // Only disables the panel's controls, and nothing in this class enables them again.
    content.setControlsEnabled(false);
  }

  /**
   * Assigned in initComponents, so it is non-null once the constructor returns.
   */
  public PrintPanel content;
  private FuzWindow window;

  @Override
  public ManagedDoc getManagedDoc()
  {
    return document;
  }
  
  public PrintViewWindowSettings createSettings()
  {
    PrintViewWindowSettings result=new PrintViewWindowSettings();
    result.setWindow(this);
    return result;
  }
  
  @Override
  public SettingsResult applySettings(ViewWindowSettings s, boolean applySize)
  {
    SettingsResult result=super.applySettings(s, applySize);
    if(s instanceof PrintViewWindowSettings)
    {
      PrintViewWindowSettings s2=(PrintViewWindowSettings)s;
      // If the id is null or resolves to something other than PrintPrefs, the chooser keeps its
      // current selection.
      if(s2.lastSelectedPrefsId!=null)
      {
        Data elem=document.getDoc().getElementById(s2.lastSelectedPrefsId);
        if(elem instanceof PrintPrefs)
        {
          PrintPrefs prefs=(PrintPrefs)elem;
          content.prefsChooser.setPrefs(prefs);
        }
      }
    }
    
    return result;
  }

  @Override
  public ViewWindowSettings getWindowSettings()
  {
    // Builds a new settings object on every call.
    return createSettings();
  }
}
