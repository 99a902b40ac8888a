/*
 * Defines fixed field-type constants, each carrying a label that localize() translates through
 * Localizer, plus a list of them in declaration order.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.google.common.collect.Lists;
import com.selrenix.rest.f.Localizer;

import java.util.List;

public class ManagedFieldType {

    public String label;

    public static final ManagedFieldType KUERZEL     = new ManagedFieldType("Kuerzel");
    /**
     * Same label as KUERZEL but a distinct instance, so reference comparisons tell them apart.
     */
    public static final ManagedFieldType KUERZEL_ALT = new ManagedFieldType("Kuerzel");
    public static final ManagedFieldType NAME        = new ManagedFieldType("Name");
    /**
     * The no-argument constructor leaves its label null.
     */
    public static final ManagedFieldType BLANK_1     = new ManagedFieldType();
    public static final ManagedFieldType BLANK_2     = new ManagedFieldType();
    public static final ManagedFieldType DREHTAGE    = new ManagedFieldType("Drehtage");
    public static final ManagedFieldType BILDER      = new ManagedFieldType("Bilder");

    /**
     * Declared after the constants because static fields initialize in textual order; placed
     * earlier, it would collect nulls.
     */
    public static final List<ManagedFieldType> ALL_TYPES = 
            Lists.newArrayList(new ManagedFieldType[]{KUERZEL, KUERZEL_ALT, NAME, BLANK_1,
                                                      BLANK_2, DREHTAGE, BILDER});

    public ManagedFieldType() {
    }

    public ManagedFieldType(String label) {
        this.label = label;
    }

    public String localize() {
        return Localizer.translate(label);
    }

}
