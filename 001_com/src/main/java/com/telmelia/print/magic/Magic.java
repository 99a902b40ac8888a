/*
 * Content that converts itself to each output format: an iText PDF element, an HTML string, an
 * Excel value and a list of DocX objects.
 */
package com.telmelia.print.magic;

import com.lowagie.text.Element;

import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface Magic {

    Element toPDF(PDFDocument document);

    String toHTML();

    Object toExcel(XSSFWorkbook book);

    List<? extends Object> toDocX(DocXDocument document);
}
