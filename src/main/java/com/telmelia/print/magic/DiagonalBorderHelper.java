package com.telmelia.print.magic;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.model.ThemesTable;
import org.apache.poi.xssf.usermodel.extensions.XSSFCellBorder;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTBorder;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTBorderPr;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTXf;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STBorderStyle;

/**
 * Gives an Excel cell style a black diagonal line, which the cell style has no setter for. The
 * style's border entry is copied, given the diagonal, and stored as a new entry of the styles table,
 * so other styles that share the old entry keep it unchanged; the styles table gives the new entry
 * its theme.
 */
public class DiagonalBorderHelper {

    /** Line from the top left to the bottom right corner; borderStyle is an Excel border style code (1 = thin). */
    public static void setDiagonalDown(short borderStyle, StylesTable stylesSource, CTXf cellXf, ThemesTable theme) {
        setDiagonal(borderStyle, stylesSource, cellXf, theme, false);
    }

    /** Line from the bottom left to the top right corner; borderStyle is an Excel border style code (1 = thin). */
    public static void setDiagonalUp(short borderStyle, StylesTable stylesSource, CTXf cellXf, ThemesTable theme) {
        setDiagonal(borderStyle, stylesSource, cellXf, theme, true);
    }

    private static void setDiagonal(short borderStyle, StylesTable stylesSource, CTXf cellXf, ThemesTable theme, boolean up) {
        CTBorder border = cellXf.getApplyBorder()
                ? (CTBorder) stylesSource.getBorderAt((int) cellXf.getBorderId()).getCTBorder().copy()
                : CTBorder.Factory.newInstance();
        CTBorderPr diagonal = border.isSetDiagonal() ? border.getDiagonal() : border.addNewDiagonal();
        diagonal.setStyle(STBorderStyle.Enum.forInt(BorderStyle.valueOf(borderStyle).getCode() + 1));
        (diagonal.isSetColor() ? diagonal.getColor() : diagonal.addNewColor()).setRgb(new byte[] {(byte) 0xFF, 0, 0, 0});
        if (up) {
            border.setDiagonalUp(true);
        } else {
            border.setDiagonalDown(true);
        }
        cellXf.setBorderId(stylesSource.putBorder(new XSSFCellBorder(border)));
        cellXf.setApplyBorder(true);
    }
}
