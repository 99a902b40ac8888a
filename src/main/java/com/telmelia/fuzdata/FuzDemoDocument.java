/*
 * A document that always reports itself as a demo. It carries its own edition and a creation time
 * in milliseconds, and both are added to and read from the serialized map on top of the base
 * fields.
 */
package com.telmelia.fuzdata;

import com.telmelia.licensing.Edition;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FuzDemoDocument extends FuzDocument {

    public long demoCreationDate = System.currentTimeMillis();
    public Edition demoEdition = Edition.DEMO_STANDARD;

    public FuzDemoDocument() {
        super();
        OnlineProjektKey = null;
    }
    public FuzDemoDocument(Edition e) {
        super();
        OnlineProjektKey = null;
        demoEdition = e;
    }

    /**
     * Takes over the source's id, object map entries, content, file version and file. The map is a
     * new LinkedHashMap, but its objects and the content are shared, and NONE_SELECTED becomes
     * DEMO_STANDARD.
     */
    public FuzDemoDocument(FuzDocument d, Edition e) {
        super();
        OnlineProjektKey = null;
        setId(d.getId());
        allObjects = new LinkedHashMap<>(d.getAllObjects());
        content = d.content;
        fileVersion = d.fileVersion;
        if(e == Edition.NONE_SELECTED){
            e = Edition.DEMO_STANDARD;
        }
        demoEdition = e;

        setFile(d.getFile());
    }

    @Override
    public Edition getEdition() {
        return demoEdition;
    }

    @Override
    public HashMap<String, Object> serialize(int version) {
        HashMap<String, Object> hm = super.serialize(version);
        hm.put("demoCreationDate", demoCreationDate);
        hm.put("demoEdition",demoEdition.name());
        return hm;
    }

    @Override
    public void deserialize(HashMap<String, Object> data, int version) {
        super.deserialize(data, version);
        // demoCreationDate must be present as a Long. demoEdition is optional and keeps its
        // current value when absent, while an unknown name makes valueOf throw
        // IllegalArgumentException.
        demoCreationDate = (long) data.get("demoCreationDate");
        if (data.containsKey("demoEdition")) {
            String demoName = (String) data.get("demoEdition");
            demoEdition = Edition.valueOf(demoName);
        }
    }

    @Override
    public boolean isDemo() {
        return true;
    }
}
