/*
 * Builds a Swing menu bar for one managed document: it looks up the document's tool frame, gives
 * the document to the file menu and the frame to the other seven menus. The constructor builds and
 * adds every menu before initialising them. Each change event reruns the refresh and visibility
 * pass.
 */
package com.telmelia.gui.menu;

import com.telmelia.core.FrameLookup;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindowListener;
import com.telmelia.gui.fuzwindow.ToolFrame;
import com.selrenix.rest.ChangeObserver;
import com.selrenix.rest.gui.DocumentProvider;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;

import javax.swing.JMenuBar;
import javax.swing.event.ChangeEvent;

public class DocumentMenuBar extends JMenuBar
   implements DocumentProvider<ManagedDoc<FuzDocument>>, ChangeObserver, FuzWindowListener
{
   public ToolFrame toolFrame;
   
   public ManagedDoc<FuzDocument> doc;
   
   public FileMenu fileMenu;
   public EditMenu editMenu;
   public ViewMenu viewMenu;
   public ToolsMenu toolsMenu;   
   public HelpMenu helpMenu;
   public WindowMenu windowMenu;
   public RunMenu runMenu;
   public OptionsMenu optionsMenu;

   public DocumentMenuBar(ManagedDoc<FuzDocument> doc)
   {
      // The document is cast to SerializableData for the frame lookup, so a document that is not
      // also of that type fails here with a ClassCastException.
      toolFrame = FrameLookup.frameFor((SerializableData) doc);
      this.doc = doc;
   
      // The order of the add calls sets the left-to-right order of the menus in the bar.
      fileMenu = new FileMenu(doc);
      add(fileMenu);

      editMenu = new EditMenu(toolFrame);
      add(editMenu);

      viewMenu = new ViewMenu(toolFrame);
      add(viewMenu);

      toolsMenu = new ToolsMenu(toolFrame);
      add(toolsMenu);

      helpMenu = new HelpMenu(toolFrame);
      add(helpMenu);

      windowMenu = new WindowMenu(toolFrame);
      add(windowMenu);
      
      runMenu = new RunMenu(toolFrame);
      add(runMenu);
      
      optionsMenu = new OptionsMenu(toolFrame);
      add(optionsMenu);
      
      // Runs only after all eight menus exist, since it calls into six of them.
      initMenus();
   }
   
   @Override
   public ManagedDoc<FuzDocument> getDocument()
   {
      return doc;
   }
   
   public void initMenus()
   {
      fileMenu.init();
      // The edit menu is set up with prepare rather than init, and the help and window menus get
      // no setup call here.
      editMenu.prepare();
      viewMenu.init();
      toolsMenu.init();
      runMenu.init();
      optionsMenu.init();
   }

   // Refreshes the menus and hides some of them while the tool frame is hidden
   public void updateVisibility()
   {
      fileMenu.refresh();
      viewMenu.refresh();
      toolsMenu.refresh();
      optionsMenu.refresh();
      
      // The same hidden check drives four menus, so tools, help, run and window appear or
      // disappear together.
      toolsMenu.setVisible(! toolFrame.isHidden());
      
      helpMenu.setVisible(! toolFrame.isHidden());

      runMenu.setVisible(! toolFrame.isHidden());
      
      windowMenu.setVisible(! toolFrame.isHidden());
   }

   @Override
   public void stateChanged(ChangeEvent e)
   {
      // Every observed change, whatever its source, triggers the full refresh.
      updateVisibility();
   }
}
