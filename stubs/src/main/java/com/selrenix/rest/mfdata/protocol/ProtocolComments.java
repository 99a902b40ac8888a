// Stand-in for the maker's library (com.selrenix.rest.mfdata.protocol): written from this project's callers.
package com.selrenix.rest.mfdata.protocol;

import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The work comments of a document. */
public class ProtocolComments extends AutoSeriFuzData {

    public List<ProtocolComment> comments = new ArrayList<>();

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        Set<FuzData> s = super.returnAllContainedFuzDatas();
        s.addAll(comments);
        return s;
    }
}
