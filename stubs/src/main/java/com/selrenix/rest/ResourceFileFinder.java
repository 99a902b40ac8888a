// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A class-path resource as a file (fonts for PDF export need a file): the resource's own file
 * when it lies in a folder, else a copy in the temporary folder. Null when there is no such resource.
 */
public class ResourceFileFinder {

    public static File findResourceFile(Class<?> anchor, String name) {
        URL url = anchor.getResource(name);
        if (url == null) return null;
        try {
            if ("file".equals(url.getProtocol())) return new File(url.toURI());
            File tmp = new File(System.getProperty("java.io.tmpdir"), "telmelia-res-" + name.replace('/', '_'));
            if (!tmp.isFile()) {
                try (InputStream in = url.openStream()) {
                    Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return tmp;
        } catch (IOException | URISyntaxException ex) {
            return null;
        }
    }

    public static File getResourceFile(Class<?> anchor, String name) {
        return findResourceFile(anchor, name);
    }

    /** As findResourceFile; a missing resource is a FileNotFoundException. */
    public static File getFile(Class<?> anchor, String name) throws IOException {
        File f = findResourceFile(anchor, name);
        if (f == null) throw new java.io.FileNotFoundException(name);
        return f;
    }
}
