package com.selrenix.GUITools.theme;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Classe permettant une gestion globalisée des composants graphiques
 */
public class Theme {
    // Tailles prédéfinies
    public static int mediumSize = 11;
    /**
     * These sizes are computed once when the class loads (10, 9 and 13), so changing mediumSize
     * later does not update them.
     */
    public static int smallSize = mediumSize - 1;
    public static int tinySize = mediumSize - 2;
    public static int largeSize = mediumSize + 2;

    
    public static int baseSize = mediumSize;  // Taille par défaut
    
    // Polices prédéfinies
    public static Font plainFont;
    public static Font boldFont;
    public static Font smallPlainFont;
    public static Font smallBoldFont;
    public static Font tinyFont;
    public static Font largeFont;
    public static Font xLargeFont;
    public static Font titleFont;
    
    // Couleurs globales
    public static Color textColor = new Color(50, 50, 50);            // Couleur du texte standard
    public static Color backgroundColor = new Color(245, 245, 245);   // Couleur d'arrière-plan standard
    
    // Initialisation des polices lorsque la classe est chargée
    static {
        // Static initializers run in source order, so this block must stay below baseSize;
        // otherwise initFonts would read 0.
        initFonts();
    }
    
    private static void initFonts() {
        // Polices de base
        plainFont = new Font("Helvetica Neue", Font.PLAIN, baseSize);
        boldFont = new Font("Helvetica Neue", Font.BOLD, baseSize);
        
        // Polices dérivées
        smallPlainFont = new Font("Helvetica Neue", Font.PLAIN, baseSize - 1);
        smallBoldFont = new Font("Helvetica Neue", Font.BOLD, baseSize - 1);
        tinyFont = new Font("Helvetica Neue", Font.PLAIN, baseSize - 2);
        largeFont = new Font("Helvetica Neue", Font.PLAIN, baseSize + 1);
        // With baseSize 11 this gives 10, 10, 9, 12, 13 and 15 for the fonts above and below.
        xLargeFont = new Font("Helvetica Neue", Font.PLAIN, baseSize + 2);
        titleFont = new Font("Helvetica Neue", Font.BOLD, baseSize + 4);
    }
    
    /**
     * Modifie la taille de base de toutes les polices
     * @param newSize nouvelle taille de base
     */
    public void setBaseSize(int newSize) {
        // Only the static Font fields are replaced; components already given a font keep the old
        // size.
        baseSize = newSize;
        initFonts();  // Recharger toutes les polices
    }
    
    /**
     * Crée un JLabel avec style prédéfini
     * @param text texte du label
     * @param font police à utiliser
     * @return JLabel stylisé
     */
    public static JLabel createLabel(String text, Font font) {
        JLabel label = new JLabel(text);
        label.setForeground(textColor);
        // A JLabel is not opaque by default, so this background shows only after setOpaque(true).
        label.setBackground(backgroundColor);
        

        label.setFont(font);
        return label;
    }
    
    /**
     * Crée un JTextField avec style prédéfini
     * @param text texte initial
     * @param font police à utiliser
     * @return JTextField stylisé
     */
    public static JTextField createTextField(String text, Font font) {
        JTextField field = new JTextField(text);
        field.setForeground(textColor);
        field.setBackground(backgroundColor);
        field.setFont(font);
        return field;
    }
    
    /**
     * Crée un JPasswordField avec style prédéfini
     * @param text texte initial
     * @param font police à utiliser
     * @return JPasswordField stylisé
     */
    public static JTextField createPasswordField(String text, Font font) {
        // The declared type is JTextField, so callers must cast to JPasswordField to call
        // getPassword.
        JTextField field = new JPasswordField(text);
        field.setForeground(textColor);
        field.setBackground(backgroundColor);
        field.setFont(font);
        return field;
    }

    
    /**
     * Crée un JButton avec style prédéfini
     * @param text texte du bouton
     * @param font police à utiliser
     * @return JButton stylisé
     */
    public static JButton createButton(String text, Font font) {
        // Buttons get only the font, not the theme colors.
        JButton button = new JButton(text);
        button.setFont(font);
        return button;
    }

    /**
     * Crée un JLabel dont la police par défaut est dérivée avec le style et la taille donnés
     */
    public static JLabel createStyledLabel(String text, int style, Float size) {
        JLabel label = new JLabel(text);
        Font originalFont = label.getFont();
        // The local variable hides the static boldFont, and a null size throws when unboxed.
        Font boldFont = originalFont.deriveFont(style, size.floatValue()); // Applique le style et la taille à la police existante
        label.setFont(boldFont);
        return label;
    }
}
