/*
 * Wraps XmlSerializable objects in one parent element and can load external translation files from
 * the user's home folder.
 */
package com.telmelia.util;

import com.selrenix.rest.settings.Translator;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Hilfs-Klasse um beliebige Listen, die XmlSerializable Objekte enthalten
 * in ein 'ListenNameList'-Element zu serialisieren.
 */
public class XmlListBuilder {
    public Element buildList(String elementname, List<XmlSerializable> liste) {
        // The parent name gets List added to it, so Item gives ItemList, with one child for each
        // object in list order.
        Element e = new Element(elementname + "List");
        for(XmlSerializable obj : liste) {
            e.addContent(obj.toXml());
        }
        return e;
    }

    public static void loadI18nFiles() {
        File fuzFile = new File( System.getProperty("user.home") + File.separator + "FUZ_I18N" + File.separator + "Fuzzlecheckstrings.properties");
        File restFile = new File( System.getProperty("user.home") + File.separator + "FUZ_I18N" + File.separator + "Reststrings.properties");

        // The external files are loaded only when both of them exist as regular files. If either
        // one is missing, neither is loaded and nothing is logged.
        if(fuzFile.isFile() && fuzFile.exists() && restFile.isFile() && restFile.exists()){
            // The Telmelia strings are loaded before the Rest strings.
            Translator.loadFile(fuzFile);
            Translator.loadFile(restFile);
            Logger.getLogger(XmlListBuilder.class.getName()).log(Level.INFO, "External I18N files found and loaded!");
        }
    }
}
