/*
 * Counts added film objects and folders, plus replaced, skipped and relinked objects.
 */
package com.telmelia.controller.transfer.filmobjects;

public class TransferReport {
	public int addedCount;
	public int replacedCount;
	public int skippedCount;
	public int relinkedCount;
}
