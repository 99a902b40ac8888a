/*
 * Reads an XML file and returns its root element, parsing with JDOM's SAXBuilder with external
 * general and parameter entities turned off. Only format versions 3, 4 and 5 are read, all in the
 * same way; any other version throws IOException before the file is opened. The file first goes
 * through stripToXmlContent, which decodes it as UTF-8 and cuts away everything before the first
 * '<' and after the last '>'. As a result, stray text around the document does not stop the parse.
 */
package com.telmelia;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.SAXException;

public class XmlDocumentReader {

    public static Element readXmlRoot(Window ownerWindow, File Datei, int argFileVersion) throws FileNotFoundException, IOException, JDOMException, SAXException {
        final Element rootElement;
        switch (argFileVersion) {
            case 3:
            case 4:
            case 5:
                final FileInputStream fis;

                fis = new FileInputStream(Datei);

                final Document doc2;
                try {
                SAXBuilder builder = new SAXBuilder();
                // do not resolve external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                doc2 = builder.build(stripToXmlContent(fis));
                } finally {
                    fis.close();
                }
                rootElement = doc2.getRootElement();
                if (rootElement == null) {
                    throw new SAXException("Error while reading the XML File.");
                }
                break;
            default: {
                throw new IOException("Unknown Error while reading the file.");
            }
        }
        return rootElement;
    }

    /**
     * Reads the whole stream as UTF-8 lines, rejoins them with the platform line separator, and
     * returns a new UTF-8 stream holding only the span from the first '<' to the last '>'
     * inclusive. Example: 'abc<r/>' followed by a newline yields '<r/>'. Throws IOException when
     * either character is missing. The input stream is not closed here, and available() only sets
     * the initial buffer capacity.
     */
    public static InputStream stripToXmlContent(final InputStream input) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        StringBuffer buffer = new StringBuffer(input.available());
        String line, newLine;
        newLine = System.getProperty("line.separator");
        line = reader.readLine();
        while (line != null) {
            buffer.append(line);
            buffer.append(newLine);
            line = reader.readLine();
        }
        int firstXMLTag, lastXMLTag;
        firstXMLTag = buffer.indexOf("<");
        lastXMLTag = buffer.lastIndexOf(">");
        if (firstXMLTag < 0 || lastXMLTag < 0) {
            throw new IOException("XML not valid. Errorcode 29311");
        }
        String only_xml = buffer.substring(firstXMLTag, lastXMLTag + 1);
        return new ByteArrayInputStream(only_xml.getBytes("UTF-8"));
    }
}
