package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.serialization.ObjectCopier;

/**
 * Decides whether fd is accepted, given checkFor and an ObjectCopier.
 */
public interface DocumentPredicate {

	/**
	 * @return if fd satisfies this predicate
	 */
	boolean accepts(FuzDocument fd, FuzDocument checkFor, ObjectCopier omc);
	
}
