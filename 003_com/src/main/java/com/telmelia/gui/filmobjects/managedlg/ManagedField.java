/*
 * Defines a fixed set of field descriptors, each holding an untranslated label key, gathered in
 * order in ALL; getLabel translates the stored key on every call.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.google.common.collect.Lists;
import com.selrenix.rest.translation.Translator;

import java.util.List;

public class ManagedField
{
	public static final ManagedField KUERZEL = new ManagedField("Kuerzel");
	/**
	 * Carries the same label as KUERZEL, so the two differ only as separate instances.
	 */
	public static final ManagedField KUERZEL_ALT = new ManagedField("Kuerzel");
	public static final ManagedField NAME = new ManagedField("Name");
	/**
	 * The no-argument constructor leaves label null for both empty entries.
	 */
	public static final ManagedField EMPTY_FIRST = new ManagedField();
	public static final ManagedField EMPTY_SECOND = new ManagedField();
	public static final ManagedField DREHTAGE = new ManagedField("Drehtage");
	public static final ManagedField BILDER = new ManagedField("Bilder");

	public static final List<ManagedField> ALL = Lists.newArrayList(ManagedField.KUERZEL, ManagedField.KUERZEL_ALT, ManagedField.NAME, ManagedField.EMPTY_FIRST, ManagedField.EMPTY_SECOND,
			ManagedField.DREHTAGE, ManagedField.BILDER);

	public String label;

	public ManagedField()
	{

	}

	public ManagedField(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return Translator.translate(label);
	}

}
