/*
 * Two static entry points that take a managed document; each one throws IllegalStateException
 * whenever it is called.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedDoc;

public class UnimplementedActions {
	public static void placeholderOne(ManagedDoc<FuzDocument> mdoc) {
		throw new IllegalStateException("not implemented yet");
	}

	public static void placeholderTwo(ManagedDoc<FuzDocument> mdoc) {
		throw new IllegalStateException("not implemented yet");
	}
}
