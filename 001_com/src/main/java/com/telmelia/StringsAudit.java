/*
 * Static audit routines for localized property bundles. Each loads ResourceBundles, compares or
 * cross-references their keys, and prints a report to standard output; writeRussianProperties also
 * writes a rewritten Russian properties file, and it is the only routine main runs. Most routines
 * re-decode bundle values from ISO-8859-1 bytes to UTF-8 before using them. reportStringUsage and
 * checkUnusedStrings both walk the same five source roots and search .java lines for quoted key
 * literals. The routines share no fields, and every file path is relative, so it resolves against
 * the process working directory.
 */
package com.telmelia;

import com.selrenix.rest.i18n.Localizer;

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
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Assert;

public class StringsAudit {

  public static void main(String[] args) {
    writeRussianProperties();
  }

  /**
   * Plain holder for two strings with package-visible fields and no equals or hashCode.
   */
  static class StringPair {
    String first, second;
    public StringPair(String a, String b) {
      first = a;
      second = b;
    }
  }

  /**
   * Builds three key-to-value maps from three bundles and keeps only the keys whose values match
   * in the first two maps. It then copies xFuzzlecheckstrings_ru.properties line by line to
   * Fuzzlecheckstrings_ru.properties, putting the third bundle's value in place of the value for
   * each kept key.
   */
  public static void writeRussianProperties() {
    ResourceBundle fuzBundle = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings", Locale.ENGLISH);
    ResourceBundle fuzBundleF3En = ResourceBundle.getBundle("com.telmelia.strings.f3enFuzzlecheckstrings");
    ResourceBundle fuzBundleF3Ru = ResourceBundle.getBundle("com.telmelia.strings.f3ruFuzzlecheckstrings");

    // The input and output files differ, so the source file is read while the output is written
    // and is never truncated first.
    File fuzPropertiesRu = new File("../Telmelia/src/com/telmelia/strings/xFuzzlecheckstrings_ru.properties");
    File fuzPropertiesRuOut = new File("../Telmelia/src/com/telmelia/strings/Fuzzlecheckstrings_ru.properties");

    Enumeration<String> enumFuz = fuzBundle.getKeys();
    Enumeration<String> enumF3En = fuzBundleF3En.getKeys();
    Enumeration<String> enumF3Ru = fuzBundleF3Ru.getKeys();

    // f3en holds values from the English Fuzzlecheckstrings bundle, f3ru holds values from the
    // f3en bundle, and f3RuMissing holds values from the f3ru bundle.
    Map<String, String> f3en = new HashMap<>();
    Map<String, String> f3ru = new HashMap<>();
    Map<String, String> f3RuMissing = new HashMap<>();

    while (enumFuz.hasMoreElements()) {
      String key = enumFuz.nextElement();
      String value = fuzBundle.getString(key);
      try {
        // Undoes a UTF-8 file that was read as Latin-1. For example, the UTF-8 bytes C3 BC for "ü"
        // arrive as the two chars "Ã¼"; getBytes("ISO-8859-1") recovers C3 BC, and decoding those
        // bytes as UTF-8 gives "ü" again.
        String fixedValue = new String(value.getBytes("ISO-8859-1"), "UTF-8");
        f3en.put(key, fixedValue);
      } catch (UnsupportedEncodingException ex) {
        Logger.getLogger(Localizer.class.getName()).log(Level.SEVERE, "loading strings", ex);
      }
    }
    while (enumF3En.hasMoreElements()) {
      String key = enumF3En.nextElement();
      String value = fuzBundleF3En.getString(key);
      try {
        String fixedValue = new String(value.getBytes("ISO-8859-1"), "UTF-8");
        f3ru.put(key, fixedValue);
      } catch (UnsupportedEncodingException ex) {
        Logger.getLogger(Localizer.class.getName()).log(Level.SEVERE, "loading strings", ex);
      }
    }
    while (enumF3Ru.hasMoreElements()) {
      String key = enumF3Ru.nextElement();
      String value = fuzBundleF3Ru.getString(key);
      try {
        String fixedValue = new String(value.getBytes("ISO-8859-1"), "UTF-8");
        f3RuMissing.put(key, fixedValue);
      } catch (UnsupportedEncodingException ex) {
        Logger.getLogger(Localizer.class.getName()).log(Level.SEVERE, "loading strings", ex);
      }
    }

    // Iterates over a copy of the key set, because removing from f3RuMissing while iterating its
    // own keySet would throw ConcurrentModificationException.
    for (String key : new HashSet<String>(f3RuMissing.keySet())) {
      boolean remove = false;

      // A key survives only if both reference maps contain it and their values are equal. Any key
      // that is missing from either map, or whose values differ, is dropped from f3RuMissing.
      if (f3en.containsKey(key) && f3ru.containsKey(key)) {
        String enValue = f3en.get(key);
        String ruValue = f3ru.get(key);

        if (ruValue.equals(enValue)) {
          remove = true;
          System.out.println("equal: "+key+" = "+enValue);
        }
      }
      if (!remove) {
        f3RuMissing.remove(key);
      }
    }

    // try-with-resources closes both the scanner and the writer on every path. If the input file
    // is missing, Scanner throws FileNotFoundException, which this catch logs, and the output
    // stays untouched or empty.
    try (Scanner scanner = new Scanner(fuzPropertiesRu);
        FileWriter fileWriter = new FileWriter(fuzPropertiesRuOut)) {
      while (scanner.hasNextLine()) {
        String line = scanner.nextLine();
        // Only lines whose first character is '#' count as comments and are copied unchanged; an
        // indented '#' line goes through key parsing.
        if (!line.startsWith("#")) {
          int split = line.indexOf("=");
          String key = null;
          // split > 0 requires a non-empty key before the first '='. Lines with '=' at index 0, or
          // with no '=', pass through unchanged.
          if (split > 0) {
            key = line.substring(0,split).trim();

            if (f3RuMissing.containsKey(key)) {
              // Rebuilds the line as "key=value" and escapes any newline as a literal \n, so a
              // multi-line value stays on one properties line.
              line = key + "=" + f3RuMissing.get(key);
              line = line.replace("\n", "\\n");
            }
          }
        }
        fileWriter.write(line+"\n");
      }
      fileWriter.close();
    } catch (IOException ex) {
      Logger.getLogger(StringsAudit.class.getName()).log(Level.SEVERE, "writing properties", ex);
    }

  }

  /**
   * Prints key=value with newlines escaped. The key must be present in mainBundle, since a null
   * value would fail at replace.
   */
  private static void printEntry(String key, Map<String,String> mainBundle) {
    String value = mainBundle.get(key);
    value = value.replace("\n", "\\n");
    System.out.println(key + "=" + value);
  }

  /**
   * Maps each key to the 1-based number of the line in propertyFile that starts with exactly
   * "key=". If several lines match, the last one wins. A line written as "key = value" does not
   * match. Returns null when the file cannot be opened.
   */
  private static Map<String,Integer> findLineNumbers(Collection<String> keys, File propertyFile) {
    Map<String,Integer> result = new HashMap<>();

    Scanner scanner = null;
    try {
      scanner = new Scanner(propertyFile);
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
      // null tells the caller the file was absent, as distinct from an empty map, which means no
      // key matched.
      return null;
    }

    int lineCounter = 1;
    while (scanner.hasNextLine()) {
      String line = scanner.nextLine();

      for (String key : keys) {
        if (line.startsWith(key + "=")) {
          result.put(key, lineCounter);
        }
      }
      lineCounter++;
    }

    return result;
  }


  /**
   * Prints the German Reststrings as a properties listing grouped by where each key is used. Keys
   * used by more than three classes come first, then keys grouped per package or per class, and
   * last the keys that were never printed. Within each group, keys keep their line order from the
   * German file.
   */
  public static void reportStringUsage() {
    final File defaultPropertyFile = new File("../rest/src/com/selrenix/rest/strings/Reststrings_de.properties");

    ResourceBundle mainBundle;
    mainBundle = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings", Locale.GERMAN);

    Enumeration<String> keys = mainBundle.getKeys();
    // Fails fast on an empty bundle, so the rest of the method can assume there is at least one
    // key.
    if (!keys.hasMoreElements()) {
      throw new IllegalStateException("ResourceBundle '" + mainBundle.getBaseBundleName() + "' did not contain any strings.");
    }

    Map<String,String> keyValueMap = new HashMap<>();
    while (keys.hasMoreElements()) {
      String key = keys.nextElement();
      String value = mainBundle.getString(key);
      try {
        String fixedValue = new String(value.getBytes("ISO-8859-1"), "UTF-8");
        keyValueMap.put(key, fixedValue);
      } catch (UnsupportedEncodingException ex) {
        Logger.getLogger(Localizer.class.getName()).log(Level.SEVERE, "loading strings", ex);
      }
    }

    final Map<String,Integer> foundLineNumbers = findLineNumbers(keyValueMap.keySet(), defaultPropertyFile);
    // A missing property file turns into an empty map, which makes every key's line number -1 in
    // the comparator below.
    final Map<String,Integer> lineNumbers = foundLineNumbers != null ? foundLineNumbers : new HashMap<>();

    List<String> sortedKeys = new ArrayList<>();
    sortedKeys.addAll(keyValueMap.keySet());
    // Orders keys by their line in the German file. A key with no line found maps to -1 and sorts
    // before all located keys; keys with equal numbers keep their relative order, because
    // Collections.sort is stable.
    Comparator<String> c = new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        return lineNumbers.getOrDefault(o1, -1).compareTo(lineNumbers.getOrDefault(o2, -1));
      }
    };
    Collections.sort(sortedKeys, c);

    Map<String,Set<Class>> keyUsedInMap = findStringUsers(keyValueMap.keySet());
    // Compares dot-separated name segments in order. When every segment of the shorter name
    // matches, the shorter name sorts first: a.B vs a.b.C compares a=a, then B vs b as equal
    // ignoring case, then runs out of segments in the first name and returns -1. Names that differ
    // only in letter case compare as 0, and the TreeSet keeps just one of them.
    Set<Class> sortedClassSet = new TreeSet<>(new Comparator<Class>() {
      @Override
      public int compare(Class o1, Class o2) {
        String[] d1 = o1.getName().split("\\.");
        String[] d2 = o2.getName().split("\\.");
        for (int i=0; i < Integer.max(d1.length,d2.length); i++) {
          if (i==d1.length) return -1;
          else if (i==d2.length) return 1;
          else if (!d1[i].equalsIgnoreCase(d2[i])) return d1[i].compareTo(d2[i]);
        }

        return 0;
      }
    });

    // Collects every class that uses at least one key into the ordered set that drives the
    // per-class loop.
    keyUsedInMap.values().forEach(sortedClassSet::addAll);

    Set<String> keysAlreadyWritten = new HashSet<>();


    // Threshold for the General Text section: a key used by 4 or more distinct classes is printed
    // there rather than under a package or class.
    int maxUsedOnce = 3;

    System.out.println("# General Text:");
    for (String key: keyUsedInMap.keySet()) {
      Set<Class> uses = keyUsedInMap.get(key);
      if (uses.size() > maxUsedOnce) {
        printEntry(key, keyValueMap);
        keysAlreadyWritten.add(key);
      }
    }
    // Keys printed as general text leave keyUsedInMap. Every such key is also in
    // keysAlreadyWritten, so the loop below skips it before it would look it up.
    keysAlreadyWritten.forEach(keyUsedInMap::remove);

    // A package with fewer than 15 unwritten keys is printed as one block. A larger package is
    // split under per-class headers.
    int skipEmptyClasses = 15;
    Set<Object> writtenElements = new HashSet<>();

    for(Class cls : sortedClassSet) {
      for (String key : sortedKeys) {
        if (keysAlreadyWritten.contains(key)) {
          continue;
        }
        // The lookup never returns null here. findStringUsers gave every key an entry, and the
        // only keys removed from that map were also added to keysAlreadyWritten.
        if (keyUsedInMap.get(key).contains(cls)) {
          // The first class met whose package and own header are both unwritten decides how its
          // package is printed.
          if (!writtenElements.contains(cls) && !writtenElements.contains(cls.getPackage())) {
            //new File class
            Set<String> contentInPackage = keysInPackage(cls.getPackage(), keyUsedInMap);
            contentInPackage.removeAll(keysAlreadyWritten);

            // Example: a package whose classes use 4 unwritten keys prints all 4 under one package
            // header, sorted by line order. With 20 keys, each class instead gets its own header
            // as its keys come up.
            if (contentInPackage.size() < skipEmptyClasses) {
              System.out.println("\n# "+cls.getPackage());
              writtenElements.add(cls.getPackage());
              List<String> sortedContentInPackage = new ArrayList<>();
              sortedContentInPackage.addAll(contentInPackage);
              Collections.sort(sortedContentInPackage, c);

              for (String contentInPackageKey : sortedContentInPackage) {
                printEntry(contentInPackageKey, keyValueMap);
                keysAlreadyWritten.add(contentInPackageKey);
              }

              // The current key was in the package block just printed, so nothing more is printed
              // for it.
              continue;
            } else {
              // Marks only the class, so each other class in a large package gets its own header
              // the first time one of its keys comes up.
              System.out.println("\n# "+cls.getName());
              writtenElements.add(cls);
            }
          }
          printEntry(key, keyValueMap);
          keysAlreadyWritten.add(key);
        }
      }
    }

    // Reports every key that neither section printed, which includes the keys for which no using
    // class was found.
    Set<String> notUsedKeys = new HashSet<>();
    keyValueMap.keySet().forEach(notUsedKeys::add);
    notUsedKeys.removeAll(keysAlreadyWritten);
    System.out.println("\n#notUsedStringsCount = "+notUsedKeys.size());
    for (String key : notUsedKeys) {
      printEntry(key, keyValueMap);
    }
  }

  /**
   * Returns the keys whose set of using classes has at least one class whose Package equals p.
   */
  private static Set<String> keysInPackage(Package p, Map<String,Set<Class>> data) {
    return data.entrySet().stream().filter(e -> e.getValue().stream().anyMatch(c -> c.getPackage().equals(p))).map(Map.Entry::getKey).collect(Collectors.toSet());
  }

  /**
   * Maps every key to the set of classes whose source contains the key as a quoted literal. It
   * walks the five source roots breadth-first, with the LinkedList acting as a queue.
   */
  private static Map<String,Set<Class>> findStringUsers(Collection<String> keys) {
    Map<String,Set<Class>> map = new HashMap<>();
    keys.forEach(k -> map.put(k, new HashSet<>()));

    String[] filesToCheck = new String[]{
        "../rest/src",
        "../Telmelia/src",
        "../updater/src",
        "../ChatCat/src",
        "../CineBudget/src"
    };

    List<File> fileQueue = new LinkedList<>();
    for (int i=0; i<filesToCheck.length; i++)
      fileQueue.add(new File(filesToCheck[i]));


    while (!fileQueue.isEmpty()) {
      File currentFile = fileQueue.remove(0);

      // Roots that do not exist, and plain files taken off the queue, are skipped, so a missing
      // project adds nothing.
      if (!currentFile.isDirectory() || !currentFile.exists()) continue;

      File[] files = currentFile.listFiles();
      for (File file : files) {
        if (file.isDirectory()) {
          fileQueue.add(file);
        } else if (file.getName().endsWith(".java")) {
          try {
            // Turns the file path into a class name. For example,
            // /w/rest/src/com/selrenix/rest/A.java becomes .w.rest.src.com.selrenix.rest.A, and
            // the text after the first "src." gives com.selrenix.rest.A.
            String filePath = file.getAbsolutePath().replace(".java","").replace(File.separator, ".");
            filePath = filePath.substring(filePath.indexOf("src.") + "src.".length());

            Scanner scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
              String line = scanner.nextLine();

              // Only lines that begin exactly with // are skipped; indented comments and block
              // comments are still searched.
              if (line.startsWith("//")) continue;

              for (String key : keys) {
                String quotedKey = "\""+key+"\"";
                if (line.contains(quotedKey)) {
                  Class cls;
                  try {
                    // The class must be loadable on the current classpath. Class.forName also
                    // initializes it, and a source file whose class cannot be loaded is reported
                    // and contributes no use.
                    cls = Class.forName(filePath);
                  } catch (ClassNotFoundException ex) {
                    cls = null;
                  }
                  if (cls==null) {
                    System.out.println("not found: "+filePath);
                    continue;
                  }
                  map.get(key).add(cls);
                }
              }
            }
            scanner.close();
          } catch (FileNotFoundException ex) {
            ex.printStackTrace();
          }
        }
      }
    }

    return map;
  }



  /**
   * Prints a tab-separated table of the Fuzzlecheckstrings keys, in the order they appear in the
   * properties file. The columns are the key, its default value (taken from Fuzzlecheckstrings,
   * otherwise from Reststrings), its fuz3 English value and its fuz3 Spanish value, with newlines
   * escaped.
   */
  static void printAllFuzzStrings() {
    ResourceBundle restBundle = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings");
    ResourceBundle fuzDefault3 = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings");
    ResourceBundle fuz3EN = ResourceBundle.getBundle("com.telmelia.strings.fuz3.Fuzzlecheckstrings", Locale.ENGLISH);
    ResourceBundle fuz3GER = ResourceBundle.getBundle("com.telmelia.strings.fuz3.Fuzzlecheckstrings", Locale.GERMAN);
    ResourceBundle fuz3ES = ResourceBundle.getBundle("com.telmelia.strings.fuz3.Fuzzlecheckstrings", new Locale("es"));


    // An English or Spanish column stays empty when that bundle has no such key, but the tab
    // separators are always printed, so the columns stay aligned.
    Consumer<String> printFun = (key)-> {
      System.out.print(key);
      System.out.print("\t");
      String valRest0 = null;
      if (fuzDefault3.containsKey(key)) {
        valRest0 = fuzDefault3.getString(key);
      } else if (restBundle.containsKey(key)) {
        valRest0 = restBundle.getString(key);
      }
      System.out.print(valRest0.replace("\n", "\\n"));
      Assert.assertNotNull(valRest0);

      System.out.print("\t");
      if (fuz3EN.containsKey(key)) {
        System.out.print(fuz3EN.getString(key).replace("\n","\\n"));
      }
      System.out.print("\t");
      if (fuz3ES.containsKey(key)) {
        System.out.print(fuz3ES.getString(key).replace("\n","\\n"));
      }

      System.out.print("\n");
    };

    // Both paths are relative to the working directory. readKeys returns an empty list when it
    // cannot read a file.
    List<String> fuz4Restrings = readKeys("src/com/telmelia/strings/Fuzzlecheckstrings.properties");
    List<String> restRestrings = readKeys("../rest/src/com/selrenix/rest/strings/Reststrings.properties");

    //checken
    restRestrings.removeIf(key -> !restBundle.containsKey(key));
    // Drops keys listed in the file that the loaded bundle cannot resolve, so printFun finds a
    // default value for each remaining key.
    fuz4Restrings.removeIf(key -> !fuzDefault3.containsKey(key));

    //printen
    System.out.println("Alle Fuz-Strings");
    fuz4Restrings.forEach(printFun);
  }

  /**
   * Returns the trimmed text before the first '=' on each line, in file order, duplicates
   * included. Lines that are blank, have no '=', or start with '#' after trimming are skipped, as
   * are empty keys. On an I/O error it logs the error and returns the keys collected so far.
   */
  static List<String> readKeys(String path) {
    List<String> keys = new ArrayList<>();
    try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(path)))) {
      String line;
      do {
        line = bufferedReader.readLine();
        if (line!=null && line.contains("=") && !line.trim().startsWith("#")) {
          String tokenizer = line.substring(0, line.indexOf("=")).trim();
          if (!tokenizer.isEmpty()) {
            keys.add(tokenizer);
          }
        }
      } while (line != null);
    } catch (IOException ex) {
      Logger.getLogger(StringsAudit.class.getName()).log(Level.SEVERE, null, ex);
    }

    return keys;
  }

  /**
   * Prints the keys present in one language but not the other, and the keys with blank values, for
   * Reststrings and Fuzzlecheckstrings in English and German.
   */
  static void compareBundles() {
    // Each call sets the JVM default locale right before getBundle, because getBundle falls back
    // through the default locale's candidates before using the base bundle. fuzEN and fuzDE pass
    // no locale, so they are chosen by the default locale alone. The last setting, es_ES, stays in
    // effect after the method returns.
    Locale.setDefault(Locale.US);
    ResourceBundle restEN = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings", Locale.ENGLISH);
    Locale.setDefault(Locale.GERMANY);
    ResourceBundle restDE = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings_de", Locale.GERMAN);
    Locale.setDefault(Locale.US);
    ResourceBundle fuzEN = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings");
    Locale.setDefault(Locale.GERMANY);
    ResourceBundle fuzDE = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings");
    Locale.setDefault(new Locale("es","es"));
    ResourceBundle fuzES = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings_es", Locale.forLanguageTag("es"));

    System.out.println("\n\nREST");
    System.out.println("\n\nin English but not in German:");
    // keySet and containsKey both include parent bundles, so a key counts as missing only if the
    // whole fallback chain lacks it.
    restEN.keySet().stream().filter(k -> !restDE.containsKey(k)).forEach(System.out::println);
    System.out.println("\n\nin German but not in English:");
    restDE.keySet().stream().filter(k -> !restEN.containsKey(k)).forEach(System.out::println);
    System.out.println("\n\nin English Empty:");
    restEN.keySet().stream().filter(k -> restEN.getString(k).trim().isEmpty()).forEach(System.out::println);
    System.out.println("\n\nin German Empty:");
    restDE.keySet().stream().filter(k -> restDE.getString(k).trim().isEmpty()).forEach(System.out::println);

    System.out.println("\n\nTELMELIA");
    System.out.println("\n\nin English but not in German:");
    fuzEN.keySet().stream().filter(k -> !fuzDE.containsKey(k)).forEach(System.out::println);
    System.out.println("\n\nin German but not in English:");
    fuzDE.keySet().stream().filter(k -> !fuzEN.containsKey(k)).forEach(k -> System.out.println(k+"="+fuzDE.getString(k)));
    System.out.println("\n\nin English Empty:");
    fuzEN.keySet().stream().filter(k -> fuzEN.getString(k).trim().isEmpty()).forEach(System.out::println);
    System.out.println("\n\nin German Empty:");
    fuzDE.keySet().stream().filter(k -> fuzDE.getString(k).trim().isEmpty()).forEach(System.out::println);

  }

  /**
   * Reports three things: Reststrings keys also defined in Fuzzlecheckstrings, keys passed to I18N
   * calls in source that neither bundle defines, and bundle keys whose quoted literal appears in
   * no scanned source file.
   */
  static void checkUnusedStrings() {
    ResourceBundle restBundle = ResourceBundle.getBundle("com.selrenix.rest.strings.Reststrings");
    ResourceBundle fuzBundle = ResourceBundle.getBundle("com.telmelia.strings.Fuzzlecheckstrings");

    System.out.println("Strings in REST, die in FUZ nochmal definiert sind");
    Enumeration<String> restKeys = restBundle.getKeys();
    while (restKeys.hasMoreElements()) {
      String key = restKeys.nextElement();
      if (fuzBundle.containsKey(key)) {
        System.out.println(key);
      }
    }
    // keySet holds each key once, so this loop only fills alreadyFoundKeys. The next loop reports
    // Fuzzlecheckstrings keys that Reststrings already has.
    Set<String> alreadyFoundKeys = new HashSet<>();
    for (String key : restBundle.keySet()) {
      if (alreadyFoundKeys.contains(key)) {
        System.out.println("key '"+key+"' defined twice in RestStrings");
      } else {
        alreadyFoundKeys.add(key);
      }
    }
    for (String key : fuzBundle.keySet()) {
      if (alreadyFoundKeys.contains(key)) {
        System.out.println("key '"+key+"' defined twice in Fuzzlecheckstrings");
      } else {
        alreadyFoundKeys.add(key);
      }
    }

    Set<String> unusedStrings = new HashSet<>();
    unusedStrings.addAll(alreadyFoundKeys);

    String[] filesToCheck = new String[]{
        "../rest/src",
        "../Telmelia/src",
        "../updater/src",
        "../ChatCat/src",
        "../CineBudget/src"
    };

    List<File> fileQueue = new LinkedList<>();
    for (int i=0; i<filesToCheck.length; i++)
      fileQueue.add(new File(filesToCheck[i]));


    while (!fileQueue.isEmpty()) {
      File f = fileQueue.remove(0);

      if (!f.isDirectory() || !f.exists()) continue;

      File[] files = f.listFiles();
      for (File file : files) {
        if (file.isDirectory()) {
          fileQueue.add(file);
        } else if (file.getName().endsWith(".java")) {
          try {
            Scanner scanner = new Scanner(file);
            StringBuffer fileBufferFull = new StringBuffer();
            int lineCounter = 1;
            int checkSyntaxCounter = 0;

            // matches() must cover the whole line. Each pattern captures a word-character key in
            // quotes, such as I18N.formatText("key", I18NLabel("key" or i18nName = "key". Only
            // word characters may come between the parenthesis and the quote.
            Pattern formatCaller = Pattern.compile(".*I18N\\.format\\w*\\(\\w*\"(\\w+)\".*");
            Pattern createJLabelCaller = Pattern.compile(".*I18NLabel\\w*\\(\\w*\"(\\w+)\".*");
            Pattern i18nNameField = Pattern.compile(".*i18nName = \"(\\w+)\".*");

            while (scanner.hasNextLine()) {
              String line = scanner.nextLine();

              // Commented-out lines are left out of the buffer and skipped by the pattern checks.
              // lineCounter still counts them, so the reported line numbers match the file.
              if (!line.startsWith("//")) {
                fileBufferFull.append(line);
                Matcher matcher = formatCaller.matcher(line);
                if (matcher.matches()) {
                  if (matcher.groupCount()!=1) System.out.println("strange line: "+line);
                  String group = matcher.group(1);
                  if (!alreadyFoundKeys.contains(group)) {
                    System.out.println("key not found: "+group+" in file "+file.getName()+" line "+lineCounter);
                  }
                }
                Matcher matcher2 = createJLabelCaller.matcher(line);
                if (matcher2.matches()) {
                  if (matcher2.groupCount()!=1) System.out.println("strange line: "+line);
                  String group = matcher2.group(1);
                  if (!alreadyFoundKeys.contains(group)) {
                    System.out.println("key not found: "+group+" in file "+file.getName()+" line "+lineCounter);
                  }
                }
                Matcher matcherName = i18nNameField.matcher(line);
                if (matcherName.matches()) {
                  if (matcherName.groupCount()!=1) System.out.println("strange line: "+line);
                  String group = matcherName.group(1);
                  if (!alreadyFoundKeys.contains(group)) {
                    System.out.println("key not found: "+group+" in file "+file.getName()+" line "+lineCounter);
                  }
                }
              }

              lineCounter++;
            }
            scanner.close();

            final StringBuffer fileBuffer = fileBufferFull;
            // A key stays unused only if its quoted literal appears in no scanned file. The buffer
            // joins lines with no separator, so a literal split across lines is not found.
            unusedStrings.removeIf((Predicate<String>) key -> fileBuffer.indexOf("\""+key+"\"")>=0);


          } catch (FileNotFoundException ex) {
            ex.printStackTrace();
          }
        }
      }
    }

    System.out.println("Strings not used: ");
    unusedStrings.forEach((Consumer<String>) System.out::println);

  }

}
