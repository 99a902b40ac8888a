/*
 * Shows a borderless icon button for the access level of one protectable item in a managed
 * document, and opens a ScheduleView for that item when clicked. The constructor registers the
 * button as a change listener on the document. Each document change, and each swap to a different
 * item, recomputes the icons and visibility through updateAppearance.
 */
package com.telmelia.gui.access;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.UserLookup;
import com.telmelia.resources.Resources;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LookAndFeelUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class ProtectableItemButton extends JButton implements DataView, DocChangeListener
{
  ManagedDoc<FuzDocument> doc;
  ProtectableItem         item;

  public ProtectableItemButton(ManagedDoc<FuzDocument> doc)
  {
    this.doc = doc;
    initLook();
    initClickListener();
    init();
  }

  private void initLook()
  {
    if (LookAndFeelUtil.isBasicLook())
    {
      setUI(new BasicButtonUI());
    }
    setOpaque(false);
    setIcon(Resources.protectedIcon);
    setBorder(null);
    setBorderPainted(false);
  }

  private void initClickListener()
  {
    doc.addListener(this);

    addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        showAccessDialog();
      }
    });
  }

  public void showAccessDialog()
  {
    // The dialog is blocked only for an item hidden from the current user; with no item set it
    // still opens and receives null.
    if (item != null && !item.itemVisibleForCurrentUser(doc))
    {
      return;
    }

    ScheduleView dialog = new ScheduleView(this, doc, getBounds(), ProtectableItemButton.this, item);
    dialog.setVisible(true);
  }

  public void setItem(ProtectableItem item)
  {
    // The comparison is by reference, so setting the same item again skips the refresh.
    if (this.item != item)
    {
      this.item = item;
      updateAppearance();
    }
  }

  @Override
  public void docChanged(DocChangeEvent event)
  {
    updateAppearance();
  }

  public void updateAppearance()
  {
    // The button is hidden when no item is set or the current user cannot access the document.
    if (item != null && UserLookup.canAccess(doc))
    {
      setIcon(item.getAccess().getIcon());
      setRolloverIcon(item.getAccess().getIcon());
      setDisabledIcon(Resources.lockedIcon);
      setVisible(true);

    } else
    {
      setVisible(false);
    }
  }

  public void init()
  {}
}
