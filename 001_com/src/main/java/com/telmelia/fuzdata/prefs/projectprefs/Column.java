/*
 * Describes a named table column that can be protected by access rights. Its display name comes
 * from an explicit name or from a localized key, and the column can be marked as built in.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.fuzdata.MayBeBuiltIn;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.google.common.base.Strings;
import com.selrenix.rest.i18n.Localizer;

import java.text.MessageFormat;

public abstract class Column extends ProtectableItemAutoSeriFuzData implements
		MayBeBuiltIn {

	/**
	 * Localizer key that getName uses only when name is null or empty.
	 */
	public String i18nName = null;

	public String name = "";

	public boolean builtIn = false;

	public Column() {
	}

	/**
	 * Copies only name, builtIn and i18nName; the access level and user sets inherited from the
	 * parent class keep their defaults.
	 */
	public Column(Column copyOf) {
		name = copyOf.name;
		builtIn = copyOf.builtIn;
		i18nName = copyOf.i18nName;
	}

	/**
	 * An explicit name wins; for example, with name "" and i18nName "K" the result is
	 * Localizer.localize("K"). If both are empty, the raw name is returned, which may be "" or
	 * null.
	 */
	@Override
	public String getName() {
		if (Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(i18nName))
			return Localizer.localize(i18nName);
		else
			return name;
	}

	/**
	 * Defaults to false; subclasses may override it.
	 */
	public boolean isEditOnRightClickColumn() {
		return false;
	}

	@Override
	public final boolean isBuiltIn() {
		return builtIn;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getDisplayTypeAndName() {
		return MessageFormat.format(Localizer.localize("_DieSpalteX"),
				getName());
	}

}
