/*
 * Each piece of content renders itself as an iText element, HTML text, an Excel value and docx
 * nodes.
 */
package com.telmelia.print.magic;

import com.lowagie.text.Element;

import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public interface RenderableContent {

    public Element toPdf(MagicDocument doc);

    public String toHtml();

    public Object toExcel(XSSFWorkbook wb);

    public List<? extends Object> toDocx(DocxWriter docXDocument);

}
