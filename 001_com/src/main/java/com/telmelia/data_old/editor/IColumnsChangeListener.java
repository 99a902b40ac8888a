/*
 * Callback invoked by CEditorSettings after its displayed-column list changes.
 */
package com.telmelia.data_old.editor;

public interface IColumnsChangeListener
{
    public void displayedColumnsChanged();
}
