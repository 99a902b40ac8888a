/*
 * Collects the images the user interface uses as public constants, and builds all of them while
 * the class initializes. Most are Icon2 objects made from Resources.class and a file name. A few
 * also pass a Color, so one file can back more than one constant. PROGRESS is built differently,
 * as a plain ImageIcon from a URL. Initializers run in the order written, and the first use of any
 * constant runs all of them, so a failure in one makes the whole class unusable. Callers read the
 * fields directly, and nothing here is computed after initialization.
 */
package com.telmelia.resources;

import com.selrenix.tools.ui.colors.Palette;
import com.selrenix.tools.ui.icons.Icon2;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and since every member is
 * static an instance holds nothing of its own. Adding a constant means adding one field line, with
 * the file name passed as-is and without a leading slash, like the others.
 */
public class Resources {

	/**
	 * The nine PRINTOUT_ constants each load a separate file, and no two of them share a name.
	 */
	public static final Icon2 PRINTOUT_TABLE = new Icon2(Resources.class, "printout_table.png");
	public static final Icon2 PRINTOUT_CALLSHEET = new Icon2(Resources.class, "printout_callsheet.png");
	public static final Icon2 PRINTOUT_SCHEDULE = new Icon2(Resources.class, "printout_schedule.png");
	public static final Icon2 PRINTOUT_BREAKDOWN = new Icon2(Resources.class, "printout_breakdown.png");
	public static final Icon2 PRINTOUT_BIGSCHEDULE = new Icon2(Resources.class, "printout_bigschedule.png");
	public static final Icon2 PRINTOUT_LIST = new Icon2(Resources.class, "printout_list.png");
	public static final Icon2 PRINTOUT_GRIDSCHEDULE = new Icon2(Resources.class, "printout_gridschedule.png");
	public static final Icon2 PRINTOUT_CALENDAR = new Icon2(Resources.class, "printout_calendar.png");
	public static final Icon2 PRINTOUT_TEXT = new Icon2(Resources.class, "printout_text.png");

	public static final Icon2 FEEDBACK = new Icon2(Resources.class, "feedback.png");

	/**
	 * The alignment, border, rotation and text-style constants come in groups where each value has
	 * its own file, for example four rotation files for 0, 90, 180 and 270. Choosing a variant
	 * means choosing a field, not passing an angle or a flag.
	 */
	public static final Icon2 ALIGN_LEFT = new Icon2(Resources.class, "align_left.png");
	public static final Icon2 ALIGN_CENTER = new Icon2(Resources.class, "align_center.png");
	public static final Icon2 ALIGN_RIGHT = new Icon2(Resources.class, "align_right.png");
	public static final Icon2 ALIGN_TOP = new Icon2(Resources.class, "align_top.png");
	public static final Icon2 ALIGN_MIDDLE = new Icon2(Resources.class, "align_middle.png");
	public static final Icon2 ALIGN_BOTTOM = new Icon2(Resources.class, "align_bottom.png");
	public static final Icon2 BORDER_LEFT = new Icon2(Resources.class, "border_left.png");
	public static final Icon2 BORDER_TOP = new Icon2(Resources.class, "border_top.png");
	public static final Icon2 BORDER_BOTTOM = new Icon2(Resources.class, "border_bottom.png");
	public static final Icon2 BORDER_RIGHT = new Icon2(Resources.class, "border_right.png");
	public static final Icon2 ROTATION_0 = new Icon2(Resources.class, "rotation0.png");
	public static final Icon2 ROTATION_90 = new Icon2(Resources.class, "rotation90.png");
	public static final Icon2 ROTATION_180 = new Icon2(Resources.class, "rotation180.png");
	public static final Icon2 ROTATION_270 = new Icon2(Resources.class, "rotation270.png");
	public static final Icon2 BOLD = new Icon2(Resources.class, "bold.png");
	public static final Icon2 ITALIC = new Icon2(Resources.class, "italic.png");
	public static final Icon2 UNDERLINED = new Icon2(Resources.class, "underlined.png");
	public static final Icon2 UPPERCASE = new Icon2(Resources.class, "uppercase.png");
	public static final Icon2 MOVIE_CLAPBOARD = new Icon2(Resources.class, "movie-clapboard.png");
	public static final Icon2 BUBBLE_CHAT_TEXT_1 = new Icon2(Resources.class, "bubble-chat-text-1.png");
	public static final Icon2 CALENDAR_1 = new Icon2(Resources.class, "calendar-1.png");
	public static final Icon2 UNIT5_RELIEF = new Icon2(Resources.class, "unit5relief.png");
	public static final Icon2 ENVELOPE_3 = new Icon2(Resources.class, "envelope-3.png");
	public static final Icon2 COG = new Icon2(Resources.class, "cog.png");;
	public static final Icon2 ARROW_IN_CIRCLE = new Icon2(Resources.class, "arrow_in_circle.png");
	public static final Icon2 ARROW_IN_CIRCLE_SEL = new Icon2(Resources.class, "arrow_in_circle_sel.png");
	public static final Icon2 CATEGORY = new Icon2(Resources.class, "category.png");
	public static final Icon2 DROPDOWN = new Icon2(Resources.class, "dropdown.png");
	public static final Icon2 NUMBERS = new Icon2(Resources.class, "numbers.png");
	public static final Icon2 TEXT = new Icon2(Resources.class, "text.png");
	public static final Icon2 SWITCH = new Icon2(Resources.class, "switch.png");
	public static final Icon2 PRINT_TEXT = new Icon2(Resources.class, "print-text.png");
	public static final Icon2 CALENDAR_2 = new Icon2(Resources.class, "calendar-2.png");
	public static final Icon2 USER_BIG = new Icon2(Resources.class, "userbig.png");
	/**
	 * Shares "userbig.png" with USER_BIG and differs only by the Color.white argument, so a change
	 * to that one file shows up in both constants.
	 */
	public static final Icon2 USER_BIG_WHITE = new Icon2(Resources.class, "userbig.png", Color.white);
	/**
	 * Repeats the file name of ENVELOPE_3 but is a separate new object, so ENVELOPE_3 ==
	 * ENVELOPE_3_ALT is false even though both come from "envelope-3.png"; compare them with
	 * equals or by field, not by identity.
	 */
	public static final Icon2 ENVELOPE_3_ALT = new Icon2(Resources.class, "envelope-3.png");

	public static final Icon2 PLUS = new Icon2(Resources.class, "plus.png");
	public static final Icon2 ADD_CIRCLE_1 = new Icon2(Resources.class, "add-circle-1.png");
	public static final Icon2 SEARCH3 = new Icon2(Resources.class, "search3.png");

	/**
	 * Each _HL constant loads its own file beside the base one, and nothing here derives one image
	 * from the other.
	 */
	public static final Icon2 SEARCH4 = new Icon2(Resources.class, "search4.png");
	public static final Icon2 SEARCH4_HL = new Icon2(Resources.class, "search4_hl.png");
	public static final Icon2 DELETE_CROSS = new Icon2(Resources.class, "deletecross.png");
	public static final Icon2 DELETE_CROSS_HL = new Icon2(Resources.class, "deletecross_hl.png");

	public static final Icon2 USER = new Icon2(Resources.class, "user.png");
	/**
	 * Palette.tone(100) and Palette.tone(800) are called during this class's static
	 * initialization, so Palette must be usable at that moment, and an exception there fails
	 * Resources as a whole. Both constants read "user_secure.png" and differ only in the colour
	 * passed.
	 */
	public static final Icon2 USER_SECURE_100 = new Icon2(Resources.class, "user_secure.png", Palette.tone(100).color());
	public static final Icon2 USER_SECURE_800 = new Icon2(Resources.class, "user_secure.png", Palette.tone(800).color());
	public static final Icon2 SQUARE_ARROW_RIGHT_2 = new Icon2(Resources.class, "squarearrowright2.png");
	public static final Icon2 SQUARE_ARROW_LEFT_2 = new Icon2(Resources.class, "squarearrowleft2.png");
	public static final Icon2 SIDEBAR_LEFT = new Icon2(Resources.class, "sidebar_left.png");
	public static final Icon2 SIDEBAR_RIGHT = new Icon2(Resources.class, "sidebar_right.png");

	public static final Icon2 WARNING = new Icon2(Resources.class, "warning.png");
	
	
	public static final Icon2 UNITS_VERTICALLY = new Icon2(Resources.class, "units_vertically.png");
	public static final Icon2 UNITS_SIDE_BY_SIDE = new Icon2(Resources.class, "units_side_by_side.png");
	public static final Icon2 UNITS_SIDE_BY_SIDE_SCROLLLOCK = new Icon2(Resources.class, "units_side_by_side_scrolllock.png");
	
	public static final Icon2 PEN = new Icon2(Resources.class, "pen.png");
	public static final Icon2 PEN_RED_FORBIDDEN = new Icon2(Resources.class, "pen_red_forbidden.png");
	public static final Icon2 PEN_GRAY = new Icon2(Resources.class, "pen_gray.png");

	public static final Icon2 EYE = new Icon2(Resources.class, "eye.png");
	public static final Icon2 EYE_GRAY = new Icon2(Resources.class, "eye_gray.png");
	
	public static final Icon2 CHECK_GREEN = new Icon2(Resources.class, "check_green.png");
	
	public static final Icon2 CIRCLE = new Icon2(Resources.class, "circle.png");
	public static final Icon2 CIRCLE_GRAY = new Icon2(Resources.class, "circle_gray.png");

	public static final Icon2 FOLDERICON = new Icon2(Resources.class, "foldericon.png");
	public static final Icon2 SETTINGS49 = new Icon2(Resources.class, "settings49.png");
	
	public static final Icon2 ZOOM_IN = new Icon2(Resources.class, "zoom_in.png");
	public static final Icon2 ZOOM_OUT = new Icon2(Resources.class, "zoom_out.png");
	public static final Icon2 ZOOM_FIT_PAGE = new Icon2(Resources.class, "zoom_fit_page.png");
	
	public static final Icon2 TRASH = new Icon2(Resources.class, "trash.png");
	
	public static final Icon2 FORBIDDEN = new Icon2(Resources.class, "forbidden.png");
	public static final Icon2 FORBIDDEN_RED = new Icon2(Resources.class, "forbidden_red.png");
	
	
	public static final Icon2 DELETE = new Icon2(Resources.class, "delete.png");

	/**
	 * Six separate files back the close constants: three plain states and three more with the _I
	 * suffix, each a distinct field.
	 */
	public static final Icon2 CLOSE_NORMAL = new Icon2(Resources.class, "close_normal.png");
	public static final Icon2 CLOSE_HOVER = new Icon2(Resources.class, "close_hover.png");
	public static final Icon2 CLOSE_PRESSED = new Icon2(Resources.class, "close_pressed.png");
	
	public static final Icon2 CLOSE_NORMAL_I = new Icon2(Resources.class, "close_normal_i.png");
	public static final Icon2 CLOSE_HOVER_I = new Icon2(Resources.class, "close_hover_i.png");
	public static final Icon2 CLOSE_PRESSED_I = new Icon2(Resources.class, "close_pressed_i.png");

	/**
	 * Each lock constant has a _SEL twin loaded from its own file, as ARROW_IN_CIRCLE has above.
	 */
	public static final Icon2 LOCK_OPEN_GREEN = new Icon2(Resources.class, "lock_open_green.png");
	public static final Icon2 LOCK_OPEN_GREEN_SEL = new Icon2(Resources.class, "lock_open_green_sel.png");
	
	public static final Icon2 LOCK_OPEN_BLACK = new Icon2(Resources.class, "lock_open_black.png");
	public static final Icon2 LOCK_OPEN_BLACK_SEL = new Icon2(Resources.class, "lock_open_black_sel.png");
	
	public static final Icon2 LOCK_CLOSED_RED = new Icon2(Resources.class, "lock_closed_red.png");
	public static final Icon2 LOCK_CLOSED_RED_SEL = new Icon2(Resources.class, "lock_closed_red_sel.png");
	
	/**
	 * Class.getResource resolves a name without a leading slash against this class's package,
	 * com/telmelia/resources. A missing file makes it return null, which ImageIcon(URL) does
	 * not accept. That error happens during class initialization and so breaks every constant
	 * here, not just this one. This field is typed as plain Icon, not Icon2, so it cannot be
	 * passed where an Icon2 is required.
	 */
	public static final Icon PROGRESS = new ImageIcon(Resources.class.getResource("progress.gif"));
	/**
	 * ERROR comes after PROGRESS in textual order, so if the gif lookup throws, ERROR and every
	 * later field are never assigned. The earlier fields are lost too, because the class fails as
	 * a whole.
	 */
	public static final Icon2 ERROR = new Icon2(Resources.class, "error.png");
	public static final Icon2 KEY = new Icon2(Resources.class, "key.png");
	public static final Icon2 KEYSMALL = new Icon2(Resources.class, "keysmall.png");
	public static final Icon2 DEMOMODE = new Icon2(Resources.class, "demomode.png");
	public static final Icon2 DEMOMODE_SMALL = new Icon2(Resources.class, "demomode_small.png");
	
	public static final Icon2 LOCK_KEY = new Icon2(Resources.class, "lock-key.png");
	
	public static final Icon2 TICKET_2 = new Icon2(Resources.class, "ticket-2.png");
	public static final Icon2 TICKET_2_BLACK = new Icon2(Resources.class, "ticket-2-black.png");
	public static final Icon2 TOOLS_WRENCH_SCREWDRIVER = new Icon2(Resources.class, "tools-wrench-screwdriver.png");
	public static final Icon2 SHOPPING_CART_BAG = new Icon2(Resources.class, "shopping-cart-bag.png");
	
	public static final Icon2 OFFLINEMODE = new Icon2(Resources.class, "offlinemode.png");
	/**
	 * OFFLINEMODE_BIG_WHITE gets its white form from a separate file, not from a Color argument as
	 * USER_BIG_WHITE does, so the two white variants are produced in different ways.
	 */
	public static final Icon2 OFFLINEMODE_BIG = new Icon2(Resources.class, "offlinemode-big.png");
	public static final Icon2 OFFLINEMODE_BIG_WHITE = new Icon2(Resources.class, "offlinemode-big-white.png");
	
	public static final Icon2 ACCOUNT = new Icon2(Resources.class, "account.png");
	public static final Icon2 COMPUTER = new Icon2(Resources.class, "computer.png");
	public static final Icon2 COMPUTER_SYSTEM = new Icon2(Resources.class, "computer-system.png");
	
	/**
	 * Three edition images, each from its own file. Callers pick one by field name, since no
	 * lookup by edition exists here.
	 */
	public static final Icon2 STANDARD_EDITION = new Icon2(Resources.class, "standard_edition.png");
	public static final Icon2 PRO_EDITION = new Icon2(Resources.class, "pro_edition.png");
	public static final Icon2 UNITS_EDITION = new Icon2(Resources.class, "units_edition.png");
	
	
	/**
	 * CLOUD_BIG is the last initializer, so it is assigned only after every earlier one, including
	 * PROGRESS and the Palette calls, has succeeded.
	 */
	public static final Icon2 CLOUD_BIG = new Icon2(Resources.class, "cloud_big.png");

}
