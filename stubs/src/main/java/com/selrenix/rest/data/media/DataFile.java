// Stand-in for the maker's library (com.selrenix.rest.data.media): written from this project's callers.
package com.selrenix.rest.data.media;

import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.Date;

/**
 * A file kept inside a document: its bytes, its extension and when it was last changed.
 */
public class DataFile extends AutoSeriFuzData {

    public byte[] file;

    public String fileExtension;

    public Date lastChange = new Date();

    public DataFile() {
    }

    /** The name of the file: its id and extension. */
    public String getFileName() {
        return getId() + (fileExtension == null ? "" : "." + fileExtension);
    }

    public DataFile(byte[] file, String fileExtension) {
        this.file = file;
        this.fileExtension = fileExtension;
    }
}
