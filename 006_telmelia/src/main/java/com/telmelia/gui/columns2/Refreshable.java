/*
 * Marks views that can be told to refresh their contents, such as DocumentPanel.
 */
package com.telmelia.gui.columns2;

public interface Refreshable {
  void refresh(); 
}
