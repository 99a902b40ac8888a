/*
 * Contract for a row that supplies a title string, as TitleRow does.
 */
package com.telmelia.gui.rightstable;

public interface TableRow
{
        String getTitle();
}
