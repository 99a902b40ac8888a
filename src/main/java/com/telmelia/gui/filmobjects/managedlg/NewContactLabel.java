package com.telmelia.gui.filmobjects.managedlg;

import com.selrenix.rest.settings.Translator;

/**
 * Simple proxy object whose label offers to create a new contact with the given name.
 *
 */
public class NewContactLabel
{
  public String contactName;

  /**
   * Lists show this text, with the contact name filled into the translated template.
   */
  @Override
  public String toString()
  {
    return Translator.format("_XAlsNeuenKontaktErstellen", new Object[] { contactName });
  }
}
