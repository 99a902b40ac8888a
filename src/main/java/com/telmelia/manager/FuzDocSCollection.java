package com.telmelia.manager;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.SClient.Adapter.SDocCollection;

/**
 * Kollektion von S*files für FuzDocuments.
 * @see SDocCollection
 */
public class FuzDocSCollection extends SDocCollection<FuzDocument> {
}
