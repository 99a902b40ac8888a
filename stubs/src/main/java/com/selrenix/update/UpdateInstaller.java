// Stand-in for the maker's library (com.selrenix.update): written from this project's callers.
package com.selrenix.update;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

/** Installs downloaded updates. The stand-in installs nothing; it logs what it was handed. */
public class UpdateInstaller {

    public static void handleUpdates(UpdateConfig config, List<UpdateInfo> updates, Object owner, File download) {
        Logger.getLogger(UpdateInstaller.class.getName()).info("Updates not installed (no update service): "
                + (updates == null ? 0 : updates.size()) + (download == null ? "" : ", download " + download));
    }
}
