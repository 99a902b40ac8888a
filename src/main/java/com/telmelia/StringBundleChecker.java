/*
 * Maintenance utilities for the translation bundles of the Telmelia and REST projects, working on
 * sibling source folders relative to the working directory. main runs only syncRussianStrings,
 * which rewrites the Russian properties file. The other static methods print reports to standard
 * output: keys grouped by the classes that quote them, a tab-separated dump, key differences
 * between languages, and duplicate, missing or unused keys. Two methods re-decode bundle values
 * from ISO-8859-1 bytes as UTF-8. The source scans walk the same five source folders breadth-first
 * and look for keys written in double quotes; no state is shared between methods.
 */
package com.telmelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Assert;

import com.selrenix.rest.settings.Translator;

public class StringBundleChecker {

    /**
     * Runs only the Russian sync; none of the report methods below is reached from here.
     */
    public static void main(String[] args) {
        syncRussianStrings();
    }

    static class ClassUsage
    {
        String className;
        String linesAround;
        public ClassUsage(String className, String linesAround)
        {
            this.className = className;
            this.linesAround = linesAround;
        }
    }

    /**
     * Keeps a fuz3 Russian translation only where the fuz3 and fuz4 English texts for its key are
     * identical. It then copies the xFuzzlecheckstrings_ru template line by line into
     * Fuzzlecheckstrings_ru, replacing the value of each kept key and leaving every other line as
     * it was. The output file is overwritten on each run.
     */
    public static void syncRussianStrings()
    {
        // The fuz3 texts come from separately named base bundles, so their language is fixed by
        // the name rather than by a locale argument.
        ResourceBundle rbfuz4English = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings", Locale.ENGLISH);
        ResourceBundle rbfuz3English = ResourceBundle.getBundle("com.telmelia.strings.f3enFuzzlecheckstrings");
        ResourceBundle rbfuz3Russian = ResourceBundle.getBundle("com.telmelia.strings.f3ruFuzzlecheckstrings");
        // Template whose lines are copied; only values of kept keys are replaced on the way to
        // writeOutRuFile.
        File readInRuFile = new File("../Telmelia/src/com/telmelia/strings/xFuzzlecheckstrings_ru.properties");
        File writeOutRuFile = new File("../Telmelia/src/com/telmelia/strings/Fuzzlecheckstrings_ru.properties");
        Enumeration<String> keysFuz4En = rbfuz4English.getKeys();
        Enumeration<String> keysFuz3En = rbfuz3English.getKeys();
        Enumeration<String> keysFuz3Ru = rbfuz3Russian.getKeys();
        Map<String, String> fuz4English = new HashMap<>();
        Map<String, String> fuz3English = new HashMap<>();
        Map<String, String> fuz3Russian = new HashMap<>();
        while (keysFuz4En.hasMoreElements()) {
            String key = keysFuz4En.nextElement();
            String value = rbfuz4English.getString(key);
            try {
                // getBytes maps each char to one ISO-8859-1 byte, and those bytes are then decoded
                // as UTF-8. This undoes UTF-8 text that was read as Latin-1: the two chars Ã and ¤
                // (0xC3 0xA4) become ä. Plain ASCII values pass through unchanged.
                String utf8value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
                fuz4English.put(key, utf8value);
            } catch (UnsupportedEncodingException ex) {
                // Every Java platform must support both charsets; if this branch did run, the key
                // would simply be missing from the map.
                Logger.getLogger(Translator.class.getName()).log(Level.SEVERE, "loading strings", ex);
            }
        }
        while (keysFuz3En.hasMoreElements()) {
            String key = keysFuz3En.nextElement();
            String value = rbfuz3English.getString(key);
            try {
                String utf8value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
                fuz3English.put(key, utf8value);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(Translator.class.getName()).log(Level.SEVERE, "loading strings", ex);
            }
        }
        while (keysFuz3Ru.hasMoreElements()) {
            String key = keysFuz3Ru.nextElement();
            String value = rbfuz3Russian.getString(key);
            try {
                String utf8value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
                fuz3Russian.put(key, utf8value);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(Translator.class.getName()).log(Level.SEVERE, "loading strings", ex);
            }
        }

        // Iterates over a copy because keys are removed from fuz3Russian inside the loop; removing
        // while iterating the live keySet would throw ConcurrentModificationException.
        Set<String> russianKeys = new HashSet<>(fuz3Russian.keySet());
        for(String key: russianKeys)
        {
            boolean valuesareequal=false;
            // A key missing from either English map cannot be compared, so it is dropped and its
            // line keeps the template's value.
            if(fuz4English.containsKey(key) && fuz3English.containsKey(key))
            {
                String fuz4value = fuz4English.get(key);
                String fuz3value = fuz3English.get(key);
                // Exact, case-sensitive comparison after re-decoding; a single differing space or
                // newline is enough to drop the Russian text. Each equal key is echoed for a
                // visual check.
                if(fuz3value.equals(fuz4value))
                {
                    valuesareequal=true;
                    System.out.println("equal: " + key + " = " + fuz4value);
                }
            }
            if(!valuesareequal)
                fuz3Russian.remove(key);
        }

        // try-with-resources closes both the scanner and the writer, even when an IOException ends
        // the copy part way. Scanner and FileWriter use the platform default charset for the
        // template and the output.
        try (Scanner readInScanner = new Scanner(readInRuFile);
             FileWriter fileWriter = new FileWriter(writeOutRuFile)) {
            while(readInScanner.hasNextLine())
            {
                String nextLine = readInScanner.nextLine();
                // Comment lines are copied verbatim, even if they look like key=value.
                if(nextLine.startsWith("#"))
                {
                    //leave comment unchanged
                }
                else {
                    int indexOfSign = nextLine.indexOf("=");
                    String key=null;
                    // indexOf > 0 leaves lines without '=' and lines starting with '=' unchanged.
                    // Only '=' is recognised as a separator, not ':' or whitespace.
                    if(indexOfSign > 0) {
                        // Example: '  greeting = Hallo' yields the key 'greeting'; if that key is
                        // kept, the line is rewritten as 'greeting=' followed by the Russian text,
                        // and the original spacing is lost.
                        key = nextLine.substring(0, indexOfSign).trim();
                        if (fuz3Russian.containsKey(key)) {
                            nextLine = key + "=" + fuz3Russian.get(key);
                            // Real newlines in the decoded value are turned back into the
                            // two-character escape \n, so the entry stays on one line of the
                            // properties file.
                            nextLine = nextLine.replace("\n", "\\n");
                        }
                    }
                }
                // Every line ends with \n, whatever the platform separator or the template's own
                // line endings.
                fileWriter.write(nextLine+"\n");
            }
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints one key=value line with newlines escaped as \n. The key must be in the map: for a
     * missing key, get returns null and replace throws NullPointerException.
     */
    private static void printValue(String key, Map<String,String> map)
    {
        String value = map.get(key);
        value = value.replace("\n", "\\n");
        System.out.println(key + "=" + value);
    }

    /**
     * Maps each given key to the 1-based number of the line in inFile that starts with the key
     * immediately followed by '='. A key written as 'key = value' is not found, and a key that
     * appears on several lines gets the last of them. Keys that are never found are absent from
     * the result. When the file cannot be opened, the method prints the stack trace and returns
     * null. Every line is tested against every key.
     */
    private static Map<String,Integer> findLineNumbers(Collection<String> strings, File inFile)
    {
        Map<String,Integer> linesForStrings = new HashMap<>();
        Scanner scanner = null;
        try {
            scanner = new Scanner(inFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Counting starts at 1 and advances for every line, comments included, so the numbers
        // match the file's line numbers.
        int currentLine=1;
        while(scanner.hasNextLine())
        {
            String line = scanner.nextLine();
            for(String s: strings)
            {
                if(line.startsWith(s+"="))
                {
                    linesForStrings.put(s, currentLine);
                }
            }
            currentLine++;
        }
        scanner.close();
        return linesForStrings;
    }

    /**
     * Prints the German REST strings as a regrouped properties listing. Keys quoted in more than
     * three classes come first under 'General Text'. The remaining keys follow under package
     * headers, or under class headers for large packages. Keys not printed by then come last.
     * Inside a group, keys follow their line order in Reststrings_de.properties. Classes that
     * cannot be loaded are reported as 'not found' and do not count as users of a key.
     */
    public static void reportStringUsage()
    {
        File rbFile = new File("../rest/src/com/selrenix/rest/strings/Reststrings_de.properties");
        ResourceBundle rb = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings", Locale.GERMAN);
        Enumeration<String> keys = rb.getKeys();
        // Fails at once on an empty bundle rather than printing empty sections.
        if (!keys.hasMoreElements()) {
            throw new IllegalStateException("ResourceBundle '" + rb.getBaseBundleName() + "' did not contain any strings.");
        }
        Map<String, String> rest = new HashMap<>();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            String value = rb.getString(key);
            try {
                String utf8value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
                rest.put(key, utf8value);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(Translator.class.getName()).log(Level.SEVERE, "loading strings", ex);
            }
        }
        // A null result (file not found) is replaced by an empty map; every key then compares as
        // line -1, and the stable sort keeps the HashMap order.
        Map<String,Integer> foundLineNumbers = findLineNumbers(rest.keySet(), rbFile);
        Map<String,Integer> lineNumberForStrings = foundLineNumbers != null ? foundLineNumbers : new HashMap<>();
        List<String> sortedKeys = new ArrayList<>();
        sortedKeys.addAll(rest.keySet());

        // Raw anonymous Comparator that casts to String and compares line numbers. Keys not found
        // in the file get -1, so they sort before all found keys, which start at 1. Example: lines
        // {b=3, a=7, c absent} sort to c, b, a.
        Comparator<String> lineSorter = new Comparator() {

            public int compareLines(String o1, String o2) {
                return lineNumberForStrings.getOrDefault(o1, -1).compareTo(lineNumberForStrings.getOrDefault(o2, -1));
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareLines((String)o, (String)o1);
            }
        };
        Collections.sort(sortedKeys, lineSorter);
        //print strings sorted by line number
        Map<String, Set<Class>> classesForStrings = findClassesUsingStrings(rest.keySet());
        // Orders classes by their dot-separated name segments. The first pair of segments that
        // differ when case is ignored decides the order, using case-sensitive compareTo; a name
        // that runs out of segments first sorts earlier. Example: com.t.A against com.t.ui.B
        // differs at segment 2, and 'A' (65) before 'u' (117) puts com.t.A first. Names that are
        // equal ignoring case compare as 0, so the TreeSet keeps only one of them.
        Set<Class> allClasses = new TreeSet<>(new Comparator() {
            public int compareClassNames(Class o1, Class o2) {
                String[] o1Split = o1.getName().split("\\.");
                String[] o2Split = o2.getName().split("\\.");
                for(int i=0; i<Integer.max(o1Split.length, o2Split.length);i++) {
                    if(i==o1Split.length)
                        return -1;
                    if(i==o2Split.length)
                        return 1;
                    if(!o1Split[i].equalsIgnoreCase(o2Split[i]))
                        return o1Split[i].compareTo(o2Split[i]);
                }
                return 0;
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareClassNames((Class)o, (Class)o1);
            }
        });
        // classesForStrings has an entry for every key of rest, which is empty when no loadable
        // class quotes the key. allClasses is the union of all those sets, in the order defined
        // above.
        classesForStrings.values().forEach(allClasses::addAll);
        Set<String> stringsPrinted = new HashSet<>();
        //print general texts first:
        int treshold = 3;
        System.out.println("# General Text:");
        for(String key: classesForStrings.keySet())
        {
            // A key quoted in more than treshold classes, that is four or more, counts as general
            // text. These keys are printed in HashMap order, not line order.
            if(classesForStrings.get(key).size() > treshold)
            {
                printValue(key, rest);
                stringsPrinted.add(key);
            }
        }
        //print strings per Package or Class
        stringsPrinted.forEach(classesForStrings::remove);//ignore already printed strings
        // Printed keys were just removed from classesForStrings so that findStringsInPackage no
        // longer counts them. A package with fewer than this many unprinted keys is printed as one
        // block: 14 keys give a package block, while 15 give one header per class.
        int numberOfMaxStringsPerPackage=15;
        // Raw set holding both Class and Package objects, recording which headers have already
        // been printed.
        Set packagesOrClassesPrinted = new HashSet<>();
        // For each class in name order, keys are visited in file line order. The first key found
        // for a class whose package has no header yet opens a new section. The class's later keys
        // print directly after it.
        for(Class clazz : allClasses) {
            for (String key : sortedKeys) {
                // This skip is required: printed keys were removed from classesForStrings, so get
                // would return null for them on the next line.
                if (stringsPrinted.contains(key))
                    continue;//already printed this key
                if(classesForStrings.get(key).contains(clazz))
                {
                    // Neither this class nor its package has a header yet, so a new section starts
                    // here.
                    if(!packagesOrClassesPrinted.contains(clazz) && !packagesOrClassesPrinted.contains(clazz.getPackage())) { //new class or package found
                        // Collects every unprinted key quoted by any class in the same package,
                        // not only the keys quoted by this class.
                        Set<String> stringsInThisPackage = findStringsInPackage(clazz.getPackage(), classesForStrings);
                        stringsInThisPackage.removeAll(stringsPrinted);
                        if(stringsInThisPackage.size() < numberOfMaxStringsPerPackage) {//number of strings per package is limited
                            System.out.println("\n# " + clazz.getPackage());
                            packagesOrClassesPrinted.add(clazz.getPackage());
                            List<String> sortedStringsInPackage = new ArrayList<>();
                            sortedStringsInPackage.addAll(stringsInThisPackage);
                            Collections.sort(sortedStringsInPackage, lineSorter);
                            for(String s: sortedStringsInPackage)
                            {
                                printValue(s, rest);
                                stringsPrinted.add(s);
                            }
                            // The current key belongs to the package set just printed, so it must
                            // not be printed a second time below.
                            continue; //have printed under package header
                        }
                        else {//print under class header
                            // Large package: only this class is recorded, so another class of the
                            // same package later gets a header of its own.
                            System.out.println("\n# " + clazz.getName());
                            packagesOrClassesPrinted.add(clazz);
                        }
                    }
                    printValue(key, rest);
                    stringsPrinted.add(key);
                }
            }
        }
        //print strings without any class mention
        Set<String> notUsedStrings = new HashSet<>();
        // Whatever stringsPrinted does not hold is listed last with its count, for example keys
        // whose class set stayed empty; the order is HashSet order.
        rest.keySet().forEach(notUsedStrings::add);
        notUsedStrings.removeAll(stringsPrinted);
        System.out.println("\n#notUsedStringsCount = "+notUsedStrings.size());
        for(String s: notUsedStrings)
        {
            printValue(s, rest);
        }
    }

    private static Set<String> findStringsInPackage(Package p, Map<String, Set<Class>> classesForStrings)
    {
        // Returns the keys whose set of using classes contains at least one class in package p.
        // Only keys still present in the map are considered, and Package objects are compared with
        // equals.
        return classesForStrings.entrySet().stream().filter(es -> es.getValue().stream().anyMatch(clazz -> clazz.getPackage().equals(p))).map(es -> es.getKey()).collect(Collectors.toSet());
    }

    /**
     * Walks the source folders breadth-first and derives each class name from the path below its
     * source folder. Example: ../rest/src/a/B.java gives a.B. The class is then loaded with
     * Class.forName, which also runs its static initialisers.
     */
    private static Map<String,Set<Class>> findClassesUsingStrings(Collection<String> strings)
    {
        // Each key starts with an empty set, so keys that no class quotes stay in the result and
        // get(s) below never returns null.
        Map<String,Set<Class>> classesFound = new HashMap<>();
        strings.forEach(s -> {Set set = classesFound.put(s, new HashSet<>());});
        // Roots of the scan, relative to the working directory; a root that is not an existing
        // directory is skipped.
        String[] folderPath = new String[] {"../rest/src", "../Telmelia/src", "../updater/src", "../ChatCat/src", "../CineBudget/src"};

        // Used as a FIFO queue: remove(0) takes the oldest folder, and subfolders are appended at
        // the end.
        List<File> folderList = new LinkedList<>();
        for(int i=0; i<folderPath.length;i++) {
            folderList.add(new File(folderPath[i]));
        }
        while(!folderList.isEmpty())
        {
            File folder = folderList.remove(0);
            if(folder.isDirectory() && folder.exists())
            {
                File[] fileList = folder.listFiles();
                for (File file : fileList)
                {
                    if(file.isDirectory())
                        folderList.add(file);
                    else if(file.getName().endsWith(".java"))
                    {
                        try {
                            String filen = file.getAbsolutePath();
                            // Strips the first root whose absolute path is a prefix of the file
                            // path, leaving the path relative to its source folder.
                            for (String root : folderPath) {
                                String rootPath = new File(root).getAbsolutePath() + File.separator;
                                if (filen.startsWith(rootPath)) {
                                    filen = filen.substring(rootPath.length());
                                    break;
                                }
                            }
                            filen = filen.replace(".java", "");
                            // Each separator becomes a dot, so only the top-level class named
                            // after the file is looked up.
                            filen = filen.replace(File.separator, ".");
                            Scanner scanner = new Scanner(file);
                            while (scanner.hasNextLine()) {
                                String line = scanner.nextLine();
                                // Only lines whose first two characters are // are skipped;
                                // indented comments and block comments are still searched.
                                if(line.startsWith("//"))
                                {
                                    //skip
                                }
                                else {
                                    for (String s : strings) {
                                        // A key counts only when double quotes directly surround
                                        // it, for example "save"; keys assembled by concatenation
                                        // do not match.
                                        if (line.contains("\"" + s + "\"")) {
                                            //find class name
                                            Class clazz = null;
                                            try {
                                                // Class.forName runs once for each matching key on
                                                // each line; the HashSet absorbs repeated additions
                                                // of the same class.
                                                clazz = Class.forName(filen);
                                            } catch (ClassNotFoundException ex) {
                                                // reported below as not found
                                            }
                                            // An unloadable class is reported and the key is
                                            // skipped for this line; the scan continues with the
                                            // next key.
                                            if (clazz == null) {
                                                System.out.println("not found: " + filen);
                                                continue;
                                            }
                                            classesFound.get(s).add(clazz);
                                        }
                                    }
                                }
                            }
                            scanner.close();
                        } catch (java.io.FileNotFoundException fnfe) {
                            fnfe.printStackTrace();
                        }
                    }
                }
            }
        }

        return classesFound;
    }

    /**
     * Prints tab-separated key, German text, old English text and old Spanish text for each
     * Telmelia key, in the order the keys appear in the properties file.
     */
    static void dumpTelmeliaStrings() {
        // Lookups by base name alone use Locale.getDefault(), so the variant resolved for rest and
        // fuz4 depends on the JVM default locale.
        ResourceBundle rest = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings");

        ResourceBundle fuz4 = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings");
        // The fuz3 English and Spanish bundles supply the third and fourth columns.
        ResourceBundle fuz3en = ResourceBundle.getBundle("com.telmelia.strings.fuz3.Fuzzlecheckstrings", Locale.ENGLISH);
        ResourceBundle.getBundle("com.telmelia.strings.fuz3.Fuzzlecheckstrings", Locale.GERMAN);
        ResourceBundle fuz3es = ResourceBundle.getBundle("com.telmelia.strings.fuz3.Fuzzlecheckstrings", new Locale("es"));

        //print keys sorted in order of appearance in the properties files
        Consumer<String> keyconsumer
            = key -> {
                System.out.print(key);
                System.out.print("\t");
                String de_value = null;
                // The German text comes from fuz4 when it has the key and otherwise from the REST
                // bundle; containsKey also sees keys of parent bundles.
                if (fuz4.containsKey(key)) {
                    de_value = fuz4.getString(key);
                } else if (rest.containsKey(key)) {
                    de_value = rest.getString(key);
                }
                // Newlines are escaped so each key stays on one output row.
                System.out.print(de_value.replace("\n", "\\n"));
                Assert.assertNotNull(de_value);
                System.out.print("\t");
                // A missing translation leaves the column empty but still prints the tab, so later
                // columns stay aligned.
                if (fuz3en.containsKey(key)) {
                    System.out.print(fuz3en.getString(key).replace("\n", "\\n"));
                }
                System.out.print("\t");
                if (fuz3es.containsKey(key)) {
                    System.out.print(fuz3es.getString(key).replace("\n", "\\n"));
                }
                System.out.print("\n");
            };
        // The key order is read from the properties files themselves, because ResourceBundle
        // returns keys in no particular order.
        List<String> orderkeyfuz = readPropertyKeys("src/com/telmelia/strings/Fuzzlecheckstrings.properties");
        List<String> orderkeyrest = readPropertyKeys("../rest/src/com/selrenix/rest/strings/Reststrings.properties");
        orderkeyrest.removeIf(key -> !rest.containsKey(key));
        // Keeping only keys that fuz4 resolves means the German value of every printed key comes
        // from fuz4.
        orderkeyfuz.removeIf(key -> !fuz4.containsKey(key));
        System.out.println("Alle Fuz-Strings");
        orderkeyfuz.forEach(keyconsumer);
    }

    /**
     * Returns keys in file order: each non-comment line containing '=' contributes the trimmed
     * text before its first '='. Duplicates are kept, lines that use ':' or no separator are
     * ignored, and empty keys are skipped. On an IOException, including a missing file, the error
     * is logged and the keys read so far are returned, which is an empty list if the file never
     * opened.
     */
    static List<String> readPropertyKeys(String file) {
        List<String> keys = new ArrayList<>();
        String line;
        try (BufferedReader sr = new BufferedReader(new FileReader(new File(file)))) {
            // In this do-while loop, the null check inside guards the last pass, when readLine has
            // reached the end of the file.
            do {
                line = sr.readLine();
                if (line != null && line.contains("=") && !line.trim().startsWith("#")) {
                    // Example: '  title = Titel' gives 'title'.
                    String key = line.substring(0, line.indexOf("=")).trim();
                    if (!key.isEmpty()) {
                        keys.add(key);
                    }
                }
            } while (line != null);
        } catch (IOException ex) {
            Logger.getLogger(StringBundleChecker.class.getName()).log(Level.SEVERE, null, ex);
        }
        return keys;
    }

    static void compareBundleKeys() {
        // Lists key differences and empty values between English and German, first for REST and
        // then for Telmelia. The default locale is set before each getBundle call because
        // getBundle falls back to the default locale when no file matches the requested one, and
        // calls with a base name alone use it directly. The JVM default locale remains es_ES after
        // this method returns.
        Locale.setDefault(Locale.US);
        ResourceBundle rest_en = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings", Locale.ENGLISH);
        Locale.setDefault(Locale.GERMANY);
        ResourceBundle rest_de = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings_de", Locale.GERMAN);
        Locale.setDefault(Locale.US);
        ResourceBundle fuz_en = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings");
        Locale.setDefault(Locale.GERMANY);
        ResourceBundle fuz_de = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings");
        Locale.setDefault(new Locale("es", "es"));
        ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings_es", Locale.forLanguageTag("es"));
        System.out.println("\n\nREST");
        System.out.println("\n\nin English but not in German:");
        // keySet includes keys inherited from parent bundles, so a key defined only in the base
        // file counts as present in both languages and is not listed.
        rest_en.keySet().stream().filter((key) -> (!rest_de.containsKey(key))).forEach(System.out::println);
        System.out.println("\n\nin German but not in English:");
        rest_de.keySet().stream().filter((key) -> (!rest_en.containsKey(key))).forEach(System.out::println);
        System.out.println("\n\nin English Empty:");
        // Values made only of whitespace count as empty.
        rest_en.keySet().stream().filter((key) -> (rest_en.getString(key).trim().isEmpty())).forEach(System.out::println);
        System.out.println("\n\nin German Empty:");
        rest_de.keySet().stream().filter((key) -> (rest_de.getString(key).trim().isEmpty())).forEach(System.out::println);

        System.out.println("\n\nTELMELIA");
        System.out.println("\n\nin English but not in German:");
        fuz_en.keySet().stream().filter((key) -> (!fuz_de.containsKey(key))).forEach(System.out::println);
        System.out.println("\n\nin German but not in English:");
        // Unlike the other lists, German-only keys are printed together with their value.
        fuz_de.keySet().stream().filter((key) -> (!fuz_en.containsKey(key))).forEach((key) -> {
            System.out.println(key + "=" + fuz_de.getString(key));
        });
        System.out.println("\n\nin English Empty:");
        fuz_en.keySet().stream().filter((key) -> (fuz_en.getString(key).trim().isEmpty())).forEach(System.out::println);
        System.out.println("\n\nin German Empty:");
        fuz_de.keySet().stream().filter((key) -> (fuz_de.getString(key).trim().isEmpty())).forEach(System.out::println);
    }

    /**
     * keySet is a set and includes keys of parent bundles. The first loop can therefore not report
     * a key twice within RestStrings. The second loop reports Telmelia keys that also exist in
     * REST.
     */
    static void checkDuplicateAndUnusedKeys() {

        // Both bundles are resolved for the current default locale.
        ResourceBundle restb = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings");
        ResourceBundle fuzb = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings");
        System.out.println("Strings in REST, die in FUZ nochmal definiert sind");
        Enumeration<String> keys = restb.getKeys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            if (fuzb.containsKey(key)) {
                System.out.println(key);
            }
        }
        // allKeys becomes the union of the keys of both bundles and is the reference for the 'key
        // not found' checks below.
        Set<String> allKeys = new HashSet<>();
        for (String k : restb.keySet()) {
            if (allKeys.contains(k)) {
                System.out.println("key '" + k + "' defined twice in RestStrings");
            } else {
                allKeys.add(k);
            }
        }
        for (String k : fuzb.keySet()) {
            if (allKeys.contains(k)) {
                System.out.println("key '" + k + "' defined twice in Fuzzlecheckstrings");
            } else {
                allKeys.add(k);
            }
        }
        // Starts with every known key; a key is removed once any scanned file quotes it, so what
        // remains at the end is unused.
        Set<String> stringsNotUsed = new HashSet<>();
        stringsNotUsed.addAll(allKeys);
        String[] folderPath = new String[] {"../rest/src", "../Telmelia/src", "../updater/src", "../ChatCat/src", "../CineBudget/src"};

        List<File> folderList = new LinkedList<>();
        for(int i=0; i<folderPath.length;i++) {
            folderList.add(new File(folderPath[i]));
        }
        while(!folderList.isEmpty())
        {
            File folder = folderList.remove(0);
            if(folder.isDirectory() && folder.exists())
            {
                File[] fileList = folder.listFiles();
                for (File file : fileList)
                {
                    if(file.isDirectory())
                        folderList.add(file);
                    else if(file.getName().endsWith(".java"))
                    {
                        try {
                            Scanner scanner = new Scanner(file);
                            StringBuffer sb = new StringBuffer();
                            // Counts every line, including skipped comment lines, so reported
                            // numbers are 1-based file line numbers.
                            int linenumber=1;
                            boolean fileprinted = false;
                            // Each pattern must match the whole line and captures a key of word
                            // characters in double quotes. p1 matches calls such as
                            // I18N.format("title") or I18N.formatText("title"), p2 matches
                            // I18NLabel("name"), and p3 matches the assignment i18nName = "name"
                            // with single spaces. No space is allowed between the parenthesis and
                            // the quote. The leading greedy .* makes each pattern capture the last
                            // such occurrence on a line.
                            Pattern p1 = Pattern.compile(".*I18N\\.format\\w*\\(\\w*\"(\\w+)\".*");
                            Pattern p2 = Pattern.compile(".*I18NLabel\\w*\\(\\w*\"(\\w+)\".*");
                            Pattern p3 = Pattern.compile(".*i18nName = \"(\\w+)\".*");
                            while (scanner.hasNextLine()) {
                                String line = scanner.nextLine();
                                if(line.startsWith("//"))
                                {
                                    //skip
                                }
                                else {
                                    // Lines are appended without separators; after the scan, the
                                    // whole file text is searched for quoted keys.
                                    sb.append(line);
                                    Matcher matcher = p1.matcher(line);
                                    if (matcher.matches()) {
                                        if (matcher.groupCount() != 1) {
                                            System.out.println("strange line: " + line);
                                        }
                                        String key = matcher.group(1);
                                        // A key referenced through one of the patterns but defined
                                        // in neither bundle is reported with its file name and
                                        // line.
                                        if (!allKeys.contains(key)) {
                                            System.out.println("key not found: " + key + " in file " + file.getName() + " line " + linenumber);
                                        }
                                    }
                                    matcher = p2.matcher(line);
                                    if (matcher.matches()) {
                                        if (matcher.groupCount() != 1) {
                                            System.out.println("strange line: " + line);
                                        }
                                        String key = matcher.group(1);
                                        if (!allKeys.contains(key)) {
                                            System.out.println("key not found: " + key + " in file " + file.getName() + " line " + linenumber);
                                        }
                                    }
                                    matcher = p3.matcher(line);
                                    if (matcher.matches()) {
                                        if (matcher.groupCount() != 1) {
                                            System.out.println("strange line: " + line);
                                        }
                                        String key = matcher.group(1);
                                        if (!allKeys.contains(key)) {
                                            System.out.println("key not found: " + key + " in file " + file.getName() + " line " + linenumber);
                                        }
                                    }
                                }
                                linenumber++;
                            }
                            scanner.close();
                            // Any occurrence of the key in double quotes in the non-// lines marks
                            // it as used, not only matches of the three patterns.
                            stringsNotUsed.removeIf(s -> sb.indexOf("\"" + s + "\"") >= 0);
                        } catch (java.io.FileNotFoundException fnfe) {
                            fnfe.printStackTrace();
                        }
                    }
                }
            }
        }
        // Keys that no scanned file quotes, printed in HashSet order.
        System.out.println("Strings not used: ");
        stringsNotUsed.forEach(System.out::println);
    }
}
