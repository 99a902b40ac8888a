/*
 * Callback that EditorSettings invokes after its column selection changes.
 */
package com.telmelia.data_old.editor;

public interface SettingsListener {
	void onSettingsChanged();
}
