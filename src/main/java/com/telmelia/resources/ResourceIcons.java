/*
 * Gathers the program's icons into public static final fields so that any class can name one
 * directly, such as ResourceIcons.trash. Every field except progressIcon is an Icon2 built from
 * this class and a resource file name; progressIcon is a plain Swing ImageIcon read through
 * Class.getResource. The class has no methods and the fields share no state: Java runs each
 * initialiser once, top to bottom, and after that every caller gets the same object from a given
 * field.
 */
package com.telmelia.resources;

import com.selrenix.tools.gui.icons.Icon2;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Shared icon constants. Every field is created when this class is first initialised, so the first
 * access to any one of them (for example from Access.getIcon) builds all of them.
 */
public class ResourceIcons {
	
	/**
	 * The printout icons. Each string is a file name passed with this class to Icon2. Inside a
	 * jar, resource names match case-sensitively, so renaming a file means changing its string to
	 * match exactly.
	 */
	public static final Icon2 printoutTable = new Icon2(ResourceIcons.class, "printout_table.png");
	/**
	 * Each printout icon is its own Icon2 with its own file, and the names follow a
	 * printout_<kind>.png pattern. A new printout icon needs its own field whose string matches
	 * the new file's name exactly.
	 */
	public static final Icon2 printoutCallsheet  = new Icon2(ResourceIcons.class, "printout_callsheet.png");
	public static final Icon2 printoutSchedule  = new Icon2(ResourceIcons.class, "printout_schedule.png");
	public static final Icon2 printoutBreakdown = new Icon2(ResourceIcons.class, "printout_breakdown.png");
	public static final Icon2 printoutBigSchedule = new Icon2(ResourceIcons.class, "printout_bigschedule.png");	
	/**
	 * SECURITY_INFO and BONEYARD_ICON use upper-case names, unlike their neighbours. Other classes
	 * refer to these fields by their exact identifiers, so renaming one means changing every
	 * reference to it.
	 */
	public static final Icon2 SECURITY_INFO = new Icon2(ResourceIcons.class, "security_info.png");
	public static final Icon2 deleteUserIcon = new Icon2(ResourceIcons.class, "delete_user.png");
	public static final Icon2 printoutList = new Icon2(ResourceIcons.class, "printout_list.png");	
	public static final Icon2 printoutGridSchedule = new Icon2(ResourceIcons.class, "printout_gridschedule.png");	
	public static final Icon2 printoutCalendar = new Icon2(ResourceIcons.class, "printout_calendar.png");
	public static final Icon2 printoutText = new Icon2(ResourceIcons.class, "printout_text.png");
	
	public static final Icon2 feedback   = new Icon2(ResourceIcons.class, "feedback.png");
	public static final Icon2 menuIcon = new Icon2(ResourceIcons.class, "menu.png");
	public static final Icon2 inspector = new Icon2(ResourceIcons.class, "inspector.png");
	public static final Icon2 BONEYARD_ICON = new Icon2(ResourceIcons.class, "boneyard.png");

	/**
	 * Horizontal alignment icons first, then vertical alignment icons.
	 */
	public static final Icon2 alignLeft = new Icon2(ResourceIcons.class, "align_left.png");
	public static final Icon2 alignCenter = new Icon2(ResourceIcons.class, "align_center.png");
	public static final Icon2 alignRight = new Icon2(ResourceIcons.class, "align_right.png");	
	public static final Icon2 alignTop = new Icon2(ResourceIcons.class, "align_top.png");
	public static final Icon2 alignMiddle = new Icon2(ResourceIcons.class, "align_middle.png");
	public static final Icon2 alignBottom = new Icon2(ResourceIcons.class, "align_bottom.png");	
	
	/**
	 * One icon per cell border side.
	 */
	public static final Icon2 borderLeft = new Icon2(ResourceIcons.class, "border_left.png");
	public static final Icon2 borderTop = new Icon2(ResourceIcons.class, "border_top.png");
	public static final Icon2 borderBottom = new Icon2(ResourceIcons.class, "border_bottom.png");
	public static final Icon2 borderRight = new Icon2(ResourceIcons.class, "border_right.png");	
	
	/**
	 * Rotation icons named by degrees; only quarter turns have an icon.
	 */
	public static final Icon2 rotation0 = new Icon2(ResourceIcons.class, "rotation0.png");	
	public static final Icon2 rotation90 = new Icon2(ResourceIcons.class, "rotation90.png");
	public static final Icon2 rotation180 = new Icon2(ResourceIcons.class, "rotation180.png");
	public static final Icon2 rotation270 = new Icon2(ResourceIcons.class, "rotation270.png");	

	/**
	 * Text style toggles.
	 */
	public static final Icon2 bold = new Icon2(ResourceIcons.class, "bold.png");
	public static final Icon2 italic = new Icon2(ResourceIcons.class, "italic.png");
	public static final Icon2 underlined = new Icon2(ResourceIcons.class, "underlined.png");
	public static final Icon2 uppercase = new Icon2(ResourceIcons.class, "uppercase.png");	
	
	/**
	 * File names mix hyphens and underscores, for example movie-clapboard.png here and zoom_in.png
	 * further down, so each string has to be copied character for character. Field names do not
	 * always carry the file's numeric suffix: bubbleChatText loads bubble-chat-text-1.png.
	 */
	public static final Icon2 movieClapboard = new Icon2(ResourceIcons.class, "movie-clapboard.png");
	public static final Icon2 bubbleChatText = new Icon2(ResourceIcons.class, "bubble-chat-text-1.png");
	public static final Icon2 calendar1 = new Icon2(ResourceIcons.class, "calendar-1.png");
	public static final Icon2 unit5Relief = new Icon2(ResourceIcons.class, "unit5relief.png");
	public static final Icon2 envelope3 = new Icon2(ResourceIcons.class, "envelope-3.png");	
	public static final Icon2 cog = new Icon2(ResourceIcons.class, "cog.png");
	
	public static final Icon2 arrowInCircle = new Icon2(ResourceIcons.class, "arrow_in_circle.png");
	/**
	 * The "_sel" file is the selected state of arrowInCircle.
	 */
	public static final Icon2 arrowInCircleSelected = new Icon2(ResourceIcons.class, "arrow_in_circle_sel.png");

	public static final Icon2 category  = new Icon2(ResourceIcons.class, "category.png");
	public static final Icon2 dropdown   = new Icon2(ResourceIcons.class, "dropdown.png");
	public static final Icon2 numbers  = new Icon2(ResourceIcons.class, "numbers.png");
	public static final Icon2 text   = new Icon2(ResourceIcons.class, "text.png");
	/**
	 * The field name differs from its file name, switch.png.
	 */
	public static final Icon2 toggle  = new Icon2(ResourceIcons.class, "switch.png");
	public static final Icon2 printText   = new Icon2(ResourceIcons.class, "print-text.png");	

	/**
	 * calendar2 loads calendar-2.png, which is a different file from calendar1's calendar-1.png,
	 * so the two fields are not interchangeable.
	 */
	public static final Icon2 calendar2 = new Icon2(ResourceIcons.class, "calendar-2.png");
	public static final Icon2 userBig = new Icon2(ResourceIcons.class, "userbig.png");
	/**
	 * Loads the same file as envelope3 but is a separate Icon2 object, so == between the two is
	 * false.
	 */
	public static final Icon2 envelope3Alt =new Icon2(ResourceIcons.class, "envelope-3.png");	
	
	public static final Icon2 plus = new Icon2(ResourceIcons.class, "plus.png");
	public static final Icon2 addCircle1 = new Icon2(ResourceIcons.class, "add-circle-1.png");	
	/**
	 * search3 has no highlighted counterpart. Only search4 and deleteCross come with a "_hl" file.
	 */
	public static final Icon2 search3   = new Icon2(ResourceIcons.class, "search3.png");
	public static final Icon2 search4   = new Icon2(ResourceIcons.class, "search4.png");
	/**
	 * The "_hl" files pair with the plain icon of the same name as their highlighted state.
	 */
	public static final Icon2 search4Highlight = new Icon2(ResourceIcons.class, "search4_hl.png");	
	public static final Icon2 deleteCross = new Icon2(ResourceIcons.class, "deletecross.png");
	public static final Icon2 deleteCrossHighlight = new Icon2(ResourceIcons.class, "deletecross_hl.png");	
	public static final Icon2 userIcon   = new Icon2(ResourceIcons.class, "user.png");
	/**
	 * The right and left arrows load two separately named files. Neither icon is derived from the
	 * other, so each file has to exist under its own name.
	 */
	public static final Icon2 squareArrowRight2 = new Icon2(ResourceIcons.class, "squarearrowright2.png");
    public static final Icon2 squareArrowLeft2  = new Icon2(ResourceIcons.class, "squarearrowleft2.png");

    public static final Icon2 sidebarLeft  = new Icon2(ResourceIcons.class, "sidebar_left.png");
    public static final Icon2 sidebarRight = new Icon2(ResourceIcons.class, "sidebar_right.png");
    
    public static final Icon2 warning = new Icon2(ResourceIcons.class, "warning.png");
    
    /**
     * The three units icons share a units_ stem. The scroll-lock variant extends the side_by_side
     * name with a _scrolllock suffix and is a separate file, not a change to unitsSideBySide.
     */
    public static final Icon2 unitsVertically = new Icon2(ResourceIcons.class, "units_vertically.png");
    public static final Icon2 unitsSideBySide = new Icon2(ResourceIcons.class, "units_side_by_side.png");
    public static final Icon2 unitsSideBySideScrollLock = new Icon2(ResourceIcons.class, "units_side_by_side_scrolllock.png");
    public static final Icon2 filter = new Icon2(ResourceIcons.class, "filter.png");

    /**
     * Plain icons and their "_gray" counterparts sit next to each other: pen and penGray, eye and
     * eyeGray, and, a few lines below, circle and circleGray. pen also has a third file with a red
     * forbidden mark. Each state is a separate field, so code that switches between states has to
     * pick the matching field itself.
     */
    public static final Icon2 pen = new Icon2(ResourceIcons.class, "pen.png");
    public static final Icon2 penRedForbidden  = new Icon2(ResourceIcons.class, "pen_red_forbidden.png");
    public static final Icon2 penGray  = new Icon2(ResourceIcons.class, "pen_gray.png");
    public static final Icon2 eye = new Icon2(ResourceIcons.class, "eye.png");
    public static final Icon2 eyeGray = new Icon2(ResourceIcons.class, "eye_gray.png");    
    public static final Icon2 checkGreen  = new Icon2(ResourceIcons.class, "check_green.png");
    public static final Icon2 circle = new Icon2(ResourceIcons.class, "circle.png");
    public static final Icon2 circleGray = new Icon2(ResourceIcons.class, "circle_gray.png");    
    public static final Icon2 folderIcon  = new Icon2(ResourceIcons.class, "foldericon.png");
    public static final Icon2 settings49  = new Icon2(ResourceIcons.class, "settings49.png");
    /**
     * The three zoom fields line up their initialisers with tabs. Their files all share the zoom_
     * prefix.
     */
    public static final Icon2 zoomIn		= new Icon2(ResourceIcons.class, "zoom_in.png");
    public static final Icon2 zoomOut		= new Icon2(ResourceIcons.class, "zoom_out.png");
    public static final Icon2 zoomFitPage	= new Icon2(ResourceIcons.class, "zoom_fit_page.png");
    public static final Icon2 trash    = new Icon2(ResourceIcons.class, "trash.png");
    /**
     * forbidden and forbiddenRed are two distinct files. delete, deleteCross, deleteUserIcon and
     * trash also each load their own file, so replacing the image behind one of them leaves the
     * others unchanged.
     */
    public static final Icon2 forbidden = new Icon2(ResourceIcons.class, "forbidden.png");
    public static final Icon2 forbiddenRed = new Icon2(ResourceIcons.class, "forbidden_red.png");
    public static final Icon2 delete = new Icon2(ResourceIcons.class, "delete.png");

    /**
     * Three states of one close button: normal, hover and pressed.
     */
    public static final Icon2 closeNormal = new Icon2(ResourceIcons.class, "close_normal.png");
    public static final Icon2 closeHover  = new Icon2(ResourceIcons.class, "close_hover.png");
    public static final Icon2 closePressed = new Icon2(ResourceIcons.class, "close_pressed.png");

    /**
     * Same three states as the close icons above, from the "_i" files.
     */
    public static final Icon2 closeNormalI = new Icon2(ResourceIcons.class, "close_normal_i.png");;
    public static final Icon2 closeHoverI  = new Icon2(ResourceIcons.class, "close_hover_i.png");
    public static final Icon2 closePressedI  = new Icon2(ResourceIcons.class, "close_pressed_i.png");
    
    /**
     * Access.getIcon and getSelectedIcon use these. Green is PUBLIC, red is PRIVATE and black is
     * CUSTOM; each has a "_sel" selected variant.
     */
    public static final Icon2 lockOpenGreen = new Icon2(ResourceIcons.class, "lock_open_green.png");
    public static final Icon2 lockOpenGreenSelected = new Icon2(ResourceIcons.class, "lock_open_green_sel.png");
    public static final Icon2 lockOpenBlack = new Icon2(ResourceIcons.class, "lock_open_black.png");
    public static final Icon2 lockOpenBlackSelected = new Icon2(ResourceIcons.class, "lock_open_black_sel.png");
    public static final Icon2 lockClosedRed = new Icon2(ResourceIcons.class, "lock_closed_red.png");
    public static final Icon2 lockClosedRedSelected = new Icon2(ResourceIcons.class, "lock_closed_red_sel.png");
    
    /**
     * Plain ImageIcon rather than Icon2. getResource resolves the name against this class's
     * package. If the file is absent, the null URL makes ImageIcon throw during static
     * initialisation, and every icon in this class becomes unusable.
     */
    public static final Icon progressIcon = 
			new ImageIcon(ResourceIcons.class.getResource("progress.gif"));
    
    public static final Icon2 error = new Icon2(ResourceIcons.class, "error.png"); 
    public static final Icon2 key = new Icon2(ResourceIcons.class, "key.png");
    /**
     * demomodeSmall is a second file rather than a scaled copy of demomode. A size variant needs
     * its own image and field.
     */
    public static final Icon2 demomode = new Icon2(ResourceIcons.class, "demomode.png");
    public static final Icon2 demomodeSmall = new Icon2(ResourceIcons.class, "demomode_small.png");
    public static final Icon2 lockKey = new Icon2(ResourceIcons.class, "lock-key.png");
    public static final Icon2 ticket2 = new Icon2(ResourceIcons.class, "ticket-2.png");
    /**
     * ticket2Black is a colour variant of ticket2 with its own file, following the same
     * one-field-per-image rule as the gray and red variants above.
     */
    public static final Icon2 ticket2Black = new Icon2(ResourceIcons.class, "ticket-2-black.png");
    public static final Icon2 toolsWrenchScrewdriver = new Icon2(ResourceIcons.class, "tools-wrench-screwdriver.png");
    public static final Icon2 shoppingCartBag = new Icon2(ResourceIcons.class, "shopping-cart-bag.png");
    /**
     * The offline-mode icons come in three files: a base one, a big one and a big white one. Each
     * is a separate constant, so nothing derives the big or white versions from the base image.
     */
    public static final Icon2 offlineMode = new Icon2(ResourceIcons.class, "offlinemode.png");
    public static final Icon2 offlineModeBig = new Icon2(ResourceIcons.class, "offlinemode-big.png");
    public static final Icon2 offlineModeBigWhite = new Icon2(ResourceIcons.class, "offlinemode-big-white.png");
    
    /**
     * account, computer and computerSystem each map to one file whose name matches the field,
     * apart from the hyphen in computer-system.png.
     */
    public static final Icon2 account = new Icon2(ResourceIcons.class, "account.png");
    public static final Icon2 computer = new Icon2(ResourceIcons.class, "computer.png");
    public static final Icon2 computerSystem = new Icon2(ResourceIcons.class, "computer-system.png");

    /**
     * There is one icon per edition, each in its own file with an _edition suffix. The file name
     * matches the field name except for the underscores.
     */
    public static final Icon2 standardEdition = new Icon2(ResourceIcons.class, "standard_edition.png");
    public static final Icon2 proEdition = new Icon2(ResourceIcons.class, "pro_edition.png");
    public static final Icon2 unitsEdition = new Icon2(ResourceIcons.class, "units_edition.png");
    
    
    /**
     * cloudBig is declared last, so it is initialised last. Java runs static initialisers in
     * declaration order, so the position of a new field only matters if its initialiser reads
     * another field of this class. An initialiser may read a field by simple name only if that
     * field is declared above it.
     */
    public static final Icon2 cloudBig = new Icon2(ResourceIcons.class, "cloud_big.png");
}
