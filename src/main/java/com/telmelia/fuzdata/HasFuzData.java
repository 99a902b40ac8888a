/*
 * Contract for types that hand out their FuzData objects as a Set.
 */
package com.telmelia.fuzdata;

import com.selrenix.rest.data.FuzData;

import java.util.Set;

public interface HasFuzData {

	public Set<FuzData> getFuzDataSet();

}
