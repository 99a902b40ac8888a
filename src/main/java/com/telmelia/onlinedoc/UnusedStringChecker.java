/*
 * Counts how often each key of a properties file appears as a quoted string literal in the Java
 * sources of a tree, then prints the keys found zero times and those found once. Keys are
 * collected first from the properties files, read as ISO-8859-1, and duplicate keys and lines
 * starting with '=' are reported. Every .java file is then scanned line by line against all keys.
 */
package com.telmelia.onlinedoc;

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

public class UnusedStringChecker {

    /**
     * All paths are fixed below a hard-coded base directory. Any IOException ends the whole run
     * with a printed stack trace.
     */
    public static void checkStringKeys(String[] args) {
        String baseDir = "/Users/developer/fuzzelcheck/programmierung/fuz4/";
        List<String> filesToLook = Lists.newArrayList("Telmelia/src/com/telmelia/strings/Fuzzlecheckstrings_de.properties");
        Map<String, Integer> stringsAndCount = new HashMap<>();
        try {
            for (String file : filesToLook) {
                String fileName = baseDir + file;
                FileInputStream is = new FileInputStream(fileName);
                InputStreamReader isr = new InputStreamReader(is, Charset.forName("iso-8859-1"));
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    // An index of 0 means the line starts with '=' and has no key. An index of -1
                    // means there is no '=' at all, and that line is ignored silently.
                    int endOfKey = line.indexOf("=");
                    if (line.startsWith("#")) { // comment
                        continue;
                    }
                    if (endOfKey == 0) {
                        System.out.println("Problematische Zeile: " + line);
                    }
                    if (endOfKey > 0) {
                        // The key is trimmed, so "a = b" yields "a". The first occurrence starts
                        // at count 0, and later occurrences are only reported.
                        String newKey = line.substring(0, endOfKey).trim();
                        if (stringsAndCount.containsKey(newKey)) {
                            System.out.println("Doppelt vorhanden: " + newKey);
                        } else {
                            stringsAndCount.put(newKey, 0);
                        }
                    }
                }
                br.close();
            }

            List<String> dirsToLook = Lists.newArrayList("Telmelia/src");
            Map<String, Integer> newStringsAndCount = new HashMap<>();
            for (String dir : dirsToLook) {
                Iterator<File> fileIt = FileUtils.iterateFiles(new File(baseDir + dir), new String[]{"java"}, true);
                while (fileIt.hasNext()) {
                    File file = fileIt.next();
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;
                    boolean waitUntilCommentClosed = false;
                    int lineNr = 0;
                    while ((line = br.readLine()) != null) {
                        lineNr++;
                        // Only lines whose very first characters are "//" are skipped. Indented
                        // comment lines and lines inside block comments are still searched.
                        if (line.startsWith("//")) {
                            continue;
                        }
                        for (String key : stringsAndCount.keySet()) {
                            // A key counts only when quotes surround it, and at most once per
                            // line: a line holding "abc" twice adds 1.
                            if (line.contains("\"" + key + "\"")) {
                                stringsAndCount.put(key, stringsAndCount.get(key) + 1);
                            }
                        }
                    }
                    br.close();
                }
            }
            // Prints keys with count 0, then keys with count 1, each group under a heading that
            // appears only when the group has a key. Keys found twice or more are not listed.
            for (int num = 0; num < 2; num++) {
                boolean numberPrinted = false;
                for (String key : stringsAndCount.keySet()) {
                    if (stringsAndCount.get(key) == num) {
                        if (!numberPrinted) {
                            System.out.println("\n" + num + "x found:");
                            numberPrinted = true;
                        }
                        System.out.println(key);
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
