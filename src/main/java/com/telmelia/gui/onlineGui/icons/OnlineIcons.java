/*
 * Loads the shared icon set for the online views once, when the class is first initialized,
 * through a ResourceLoader created for this class. Static fields are initialized in declaration
 * order, so the loader exists before any icon is requested. The final fields hold fixed icons, a
 * cache map and one shared colour; the last three icon fields are not final and can be replaced at
 * run time.
 */
package com.telmelia.gui.onlineGui.icons;

import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.tools.gui.icons.TintedIcon;
import com.selrenix.tools.resources.ResourceLoader;

import java.awt.Color;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineIcons {

    public static final ResourceLoader LOG = ResourceLoader.forClass(OnlineIcons.class);

    public static final Icon2 cloudBlueCorner = LOG.getIcon("cloud_blue2_corner.png");

    public static final Icon2 smallArrowDown = LOG.getIcon("smallArrowDown.png");
    
    public static final Icon2 folder2 = LOG.getIcon("fuzfolder2.png");

    public static final Icon2 folder1 = LOG.getIcon("fuzfolder1.png");

    public static final Icon2 folderGreen = LOG.getIcon("fuzfolderGreen.png");
    
    /**
     * A second, 16 by 16 copy of the folder2 image, loaded again rather than derived from the
     * folder2 field; folder1Small below does the same for folder1.
     */
    public static final Icon2 folder2Small = LOG.getIcon("fuzfolder2.png").scaled(16, 16);

    public static final Icon2 folder1Small = LOG.getIcon("fuzfolder1.png").scaled(16, 16);

    public static final Icon2 logo = LOG.getIcon("logo_zentriert.png");

    public static final Icon2 editionStandard = LOG.getIcon("edition_standard.png");

    public static final Icon2 editionPro = LOG.getIcon("edition_pro.png");

    public static final Icon2 editionUnits = LOG.getIcon("edition_units.png");

    public static final Icon2 sampleProject = LOG.getIcon("sampleproject.png");
    
    public static final Icon2 video = LOG.getIcon("video.png");

    public static final Icon2 cloudGrey = LOG.getIcon("cloud_grey.png");

    public static final Icon2 cloudLightGrey = LOG.getIcon("cloud_lightgrey.png");

    public static final Icon2 cloudBlue = LOG.getIcon("cloud_blue.png");

    public static final Icon2 cloudCyan = LOG.getIcon("cloud_cyan.png");

    public static final Icon2 cloudRed = LOG.getIcon("cloud_red.png");

    public static final Icon2 cloudTeal = LOG.getIcon("cloud_teal.png");

    public static final Icon2 cloudYellow = LOG.getIcon("cloud_yellow.png");
    
    public static final Icon2 userIcon = LOG.getIcon("user_b.png");

    /**
     * Shared by all users of the class. As a ConcurrentHashMap, it can be read and updated from
     * several threads without an outer lock.
     */
    public static final ConcurrentHashMap<Integer, TintedIcon> imageCache =
                    new ConcurrentHashMap<Integer, TintedIcon>();


    /**
     * A mid grey with all three channels at 180.
     */
    public static final Color greyColor = new Color(180,180,180);

    public static Icon2 folderOsx = LOG.getIcon("folder_osx.png");

    public static Icon2 folderOnOsx = LOG.getIcon("folder_on_osx.png");
    
    public static Icon2 onlineFileSmall = LOG.getIcon("online-file-small.png");

}
