package com.telmelia.gui.db;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.DataView;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Dimension;

/**
 * Document window that shows all contacts.
 *
 */
public class ContactsWindow
                  extends com.selrenix.rest.gui.windows.ToolWindow
                  implements DataView {
  /**
   * The FuzDocument show data from.
   */
  private ManagedDoc<FuzDocument> document;
  /**
   * Contact list panel.
   */
  public ContactListPanel contactList;

  /**
   * Constructor.
   */
  public ContactsWindow(DocumentWindow window) {
    super(window);
    this.document  = window.getDocument();
    // The panel is built from the document field, so the field must be assigned before this line.
    contactList = new ContactListPanel(document);
    add(contactList);
    initToolbar();
    initLayout();
    initTitle();
    setPreferredSize(new Dimension(750, 700));
    // The minimum of 700 x 600 stays below the preferred 750 x 700, so the window can shrink a
    // little without collapsing.
    setMinimumSize(new Dimension(700, 600));
  }

  /**
   * Hook for toolbar setup; does nothing yet.
   */
  private void initToolbar() {
  }

  /**
   * Hook for layout setup; does nothing yet.
   */
  private void initLayout() {
  }

  /**
   * Initialize the window title.
   */
  public void initTitle() {
    setTitle(Messages.getString("Kontakte"));
  }

  /**
   * The ManagedDoc to show data from.
   */
  @Override
  public ManagedDoc getDocument() { return document; }

  /**
   * Lets the contact list update itself.
   */
  public void updateList() {
    // Delegates to the panel created in the constructor.
    contactList.updateList();
  }

}
