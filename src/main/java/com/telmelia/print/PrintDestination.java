/*
 * Lists the output targets. Each target sets five flags in the order htmlFormat,
 * headerFooterCover, excelFile, pdfFormat, docxFormat. Exactly one of the html, Excel, PDF or DOCX
 * flags is set per target. PRINTER, PDF_FILE and PREVIEW share identical flags, including header,
 * footer and cover.
 */
package com.telmelia.print;

public enum PrintDestination {
    DOCX_FILE(false, false, false, false, true),
    EXCEL_FILE(false, false, true, false, false),
    EXPORT(true, false, false, false, false),
    PRINTER(false, true, false, true, false),
    PDF_FILE(false, true, false, true, false),
    PREVIEW(false, true, false, true, false);

    boolean htmlFormat;
    boolean headerFooterCover;
    boolean excelFile;
    boolean pdfFormat;
    boolean docxFormat;

    PrintDestination(boolean htmlFormat, boolean headerFooterCover, boolean isExcelFile, boolean isPDFFormat, boolean isDocXFormat) {
        this.htmlFormat = htmlFormat;
        this.headerFooterCover = headerFooterCover;
        this.excelFile = isExcelFile;
        this.pdfFormat = isPDFFormat;
        this.docxFormat = isDocXFormat;
    }
}
