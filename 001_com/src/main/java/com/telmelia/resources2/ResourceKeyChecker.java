/*
 * Checks a properties file against Java sources by collecting each key from the file, reporting
 * duplicate keys and lines that start with '=', then scanning every .java file under the source
 * tree and counting the lines that contain the key in double quotes. Keys with a count of 0 or 1
 * are then printed, grouped by count. Both phases share the key-to-count map, so the keys must be
 * loaded before the sources are scanned.
 */
package com.telmelia.resources2;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ResourceKeyChecker {



    /**
     * Liest die Schlüssel der Properties-Datei, meldet doppelte Schlüssel und zählt,
     * wie oft jeder Schlüssel als String-Literal in den Java-Quellen vorkommt.
     * Ausgegeben werden die Schlüssel, die 0x oder 1x gefunden wurden.
     */
    public static void main(String[] args)  {

        // Both the properties file path and the source tree path are appended to this base
        // directory.
        String basisPfad = "/Users/developer/fuzzelcheck/programmierung/fuz4/";

        List<String> muster = Lists.newArrayList(
                "Telmelia/src/com/telmelia/strings/Fuzzlecheckstrings_de.properties");

        Map<String,Integer> schlüssel = new HashMap<String, Integer>();

        FileInputStream fisPro;
        try {
            for (String datn : muster) {
                String  inLokal = basisPfad + datn;
                fisPro = new FileInputStream(inLokal);
                // The properties file is read as ISO-8859-1, the classic encoding for properties
                // files.
                InputStreamReader isr = new InputStreamReader(fisPro, Charset.forName("iso-8859-1"));
                BufferedReader br = new BufferedReader( isr);
                try {
                String zeile;
                while ((zeile = br.readLine()) != null) {
                    zeile = zeile.trim();
                    int ixGleich = zeile.indexOf("=");
                    if (zeile.startsWith("#")) {
                        continue;
                    }
                    // A line starting with '=' has an empty key, so it is reported and not stored;
                    // lines without '=', such as blank lines, are ignored.
                    if (ixGleich == 0) {
                        System.out.println("Problematische Zeile: " + zeile);
                    }
                    if (ixGleich  > 0) {
                        String name = zeile.substring(0, ixGleich).trim();
                        // The first occurrence of a key is kept with count 0, and any later one is
                        // only reported.
                        if (schlüssel.containsKey(name)) {
                            System.out.println("Doppelt vorhanden: " + name);
                        } else {
                            schlüssel.put(name, 0);
                        }
                    }
                }
                } finally {
                    br.close();
                }
            }
            List<String> pfadeSource = Lists.newArrayList(
                    "Telmelia/src");
            Map<String, Integer> quellendateien = new HashMap<String, Integer>();
            for (String pfad : pfadeSource) {
                // The walk recurses into subdirectories and picks up files ending in .java.
                Iterator<File> fIt = FileUtils.iterateFiles(new File(basisPfad + pfad), new String[]{"java"}, true);
                while (fIt.hasNext()) {
                    File f = fIt.next();
                    BufferedReader inb = new BufferedReader(new FileReader(f));
                    try {
                    int logzeilenNummer = 0;
                    String ziel;
                    while ((ziel =inb.readLine()) != null) {
                        logzeilenNummer += 1;
                        // Only lines with "//" in the first column are skipped, so indented
                        // comments are still scanned.
                        if (ziel.startsWith("//"))
                            continue;
                        for (String s : schlüssel.keySet()) {
                            // Each matching line adds one, however often the key appears in it,
                            // and only exact quoted matches count: key Ok matches "Ok" but not
                            // "OkButton".
                            if (ziel.contains("\""+s+"\""))
                                schlüssel.put(s, schlüssel.get(s) + 1);
                        }
                    }
                    } finally {
                        inb.close();
                    }
                }
            }
            // Pass 0 prints unused keys and pass 1 prints keys used once; each header is printed
            // only if some key has that count.
            for (int counter = 0; counter < 2; counter++)
            {
              boolean gefunden = false;
              for (String s : schlüssel.keySet()) {
                if (schlüssel.get(s) == counter)
                {
                    if (!gefunden) {
                        System.out.println("\n" + counter +"x found:");
                        gefunden = true;
                    }

                  System.out.println(s);
                }
              }
            }
        } catch (IOException ex) {
            // Any I/O failure ends the whole run after printing the stack trace.
            ex.printStackTrace();
        }
    }
}
