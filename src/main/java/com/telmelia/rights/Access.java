/*
 * Three access levels, each mapped to a lock icon in a normal and a selected variant taken from
 * ResourceIcons.
 */
package com.telmelia.rights;

import com.telmelia.resources.ResourceIcons;

import javax.swing.Icon;

// Access levels of an access controlled item
public enum Access {
	PUBLIC, 
	CUSTOM,
	PRIVATE; 
	
	public Icon getIcon() {
		switch (this) {
		case PUBLIC:
			return ResourceIcons.lockOpenGreen;
		case PRIVATE:
			return ResourceIcons.lockClosedRed;
		// CUSTOM and any constant added later fall to default, giving the black open lock.
		default: return ResourceIcons.lockOpenBlack;
		}
	}

	public Icon getSelectedIcon() {
		switch (this) {
		case PUBLIC:
			return ResourceIcons.lockOpenGreenSelected;
		case PRIVATE:
			return ResourceIcons.lockClosedRedSelected;
		default: return ResourceIcons.lockOpenBlackSelected;
		}
	}		
}
