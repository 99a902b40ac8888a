/*
 * Lists the output targets a printer can fill; each constant fixes five flags, passed in
 * constructor order as HTML format, header/footer/cover, Excel file, PDF format and DOCX format.
 */
package com.telmelia.print;

public enum PrintDestination {

    DOCX_FILE(false, false, false, false, true),
    EXCEL_FILE(false, false, true, false, false),
    EXPORT(true, false, false, false, false),
    PRINTER(false, true, false, true, false),
    PDF_FILE(false, true, false, true, false),
    PREVIEW(false, true, false, true, false);


    /**
     * Package-private and set only in the constructor; the prestop list printer reads excelFile
     * directly to pick widths and Excel formulas.
     */
    boolean htmlFormat;
    boolean headerFooterCover;
    boolean excelFile;
    boolean pdfFormat;
    boolean docxFormat;

    PrintDestination(boolean htmlFormat, boolean headerFooterCover, boolean excelFile, boolean pdfFormat, boolean docxFormat) {
        this.htmlFormat = htmlFormat;
        this.headerFooterCover = headerFooterCover;
        this.excelFile = excelFile;
        this.pdfFormat = pdfFormat;
        this.docxFormat = docxFormat;
    }
}
