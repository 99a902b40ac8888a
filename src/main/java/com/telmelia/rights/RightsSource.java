package com.telmelia.rights;

import com.telmelia.fuzdata.FuzDocument;

import java.util.Collection;

// Source of the document rights that apply to a document
public interface RightsSource {
	/**
	 * One document may have several rights objects applying to it.
	 */
	public Collection<DocumentRights> getRights(FuzDocument current);
}
