/*
 * Groups integer identifiers into two nested holders, Id and Layout, so other code can name an
 * identifier symbolically instead of writing its number. Almost every field is a compile-time
 * constant, which the Java compiler copies into any class that reads it, so a changed value here
 * reaches callers only after they are recompiled too. Three fields are instead assigned in static
 * initializers, so they are read at run time from the holding class once it is initialized.
 */
package app.res;

/**
 * Holds no fields or methods of its own and serves only as the enclosing namespace, so an
 * identifier is reached as, for example, Resources.Id.title or Resources.Layout.abc_search_view.
 */
public final  class Resources {

	/**
	 * Every value in this class begins with the hex prefix 0x7f08, and no two fields share a
	 * value, so an int taken from here maps back to exactly one name; a field added with a
	 * repeated value would break that one-to-one mapping.
	 */
	public static final class Id {

        /**
         * Fields from here down to wrap_content are listed in ascending numeric order with gaps,
         * for example 0x7f080011 and 0x7f080014 have no field; the gaps are simply numbers that no
         * field here uses.
         */
        public static final int action_bar = 0x7f08000a;
        public static final int action_bar_activity_content = 0x7f08000b;
        public static final int action_bar_container = 0x7f08000c;
        public static final int action_bar_root = 0x7f08000d;
        public static final int action_bar_spinner = 0x7f08000e;
        public static final int action_bar_subtitle = 0x7f08000f;
        public static final int action_bar_title = 0x7f080010;
        public static final int action_context_bar = 0x7f080012;
        public static final int action_divider = 0x7f080013;
        public static final int action_menu_divider = 0x7f080015;
        public static final int action_menu_presenter = 0x7f080016;
        public static final int action_mode_bar = 0x7f080017;
        public static final int action_mode_bar_stub = 0x7f080018;
        public static final int action_mode_close_button = 0x7f080019;
        public static final int activity_chooser_view_content = 0x7f08001d;
        public static final int alertTitle = 0x7f080027;
        public static final int always = 0x7f080029;
        public static final int beginning = 0x7f08002e;
        public static final int checkbox = 0x7f080048;
        public static final int collapseActionView = 0x7f08004e;
        public static final int custom = 0x7f08005d;
        public static final int customPanel = 0x7f08005e;
        public static final int default_activity_button = 0x7f080062;
        public static final int disableHome = 0x7f08006c;
        public static final int edit_query = 0x7f080072;
        public static final int end = 0x7f080073;
        public static final int expand_activities_button = 0x7f080079;
        public static final int expanded_menu = 0x7f08007a;
        public static final int home = 0x7f08008b;
        public static final int homeAsUp = 0x7f08008c;
        public static final int icon = 0x7f08008d;
        public static final int ifRoom = 0x7f080090;
        public static final int image = 0x7f080091;
        public static final int info = 0x7f080093;
        public static final int line1 = 0x7f08009f;
        public static final int line3 = 0x7f0800a0;
        public static final int listMode = 0x7f0800a2;
        public static final int list_item = 0x7f0800a3;
        public static final int middle = 0x7f0800aa;
        public static final int multiply = 0x7f0800af;
        public static final int never = 0x7f0800b4;
        public static final int none = 0x7f0800b6;
        public static final int normal = 0x7f0800b7;
        public static final int parentPanel = 0x7f0800cc;
        public static final int progress_circular = 0x7f0800d5;
        public static final int progress_horizontal = 0x7f0800d6;
        public static final int radio = 0x7f0800d7;
        public static final int screen = 0x7f0800e7;
        public static final int scrollView = 0x7f0800eb;
        public static final int search_badge = 0x7f0800ee;
        public static final int search_bar = 0x7f0800ef;
        public static final int search_button = 0x7f0800f0;
        public static final int search_close_btn = 0x7f0800f1;
        public static final int search_edit_frame = 0x7f0800f2;
        public static final int search_go_btn = 0x7f0800f3;
        public static final int search_mag_icon = 0x7f0800f4;
        public static final int search_plate = 0x7f0800f5;
        public static final int search_src_text = 0x7f0800f6;
        public static final int search_voice_btn = 0x7f0800f7;
        public static final int select_dialog_listview = 0x7f0800f9;
        public static final int shortcut = 0x7f0800fe;
        public static final int showCustom = 0x7f0800ff;
        public static final int showHome = 0x7f080100;
        public static final int showTitle = 0x7f080101;
        public static final int split_action_bar = 0x7f080108;
        public static final int src_atop = 0x7f08010b;
        public static final int src_in = 0x7f08010c;
        public static final int src_over = 0x7f08010d;
        public static final int submit_area = 0x7f080113;
        public static final int tabMode = 0x7f080117;
        public static final int title = 0x7f08012b;
        public static final int topPanel = 0x7f080130;
        public static final int up = 0x7f08013d;
        public static final int useLogo = 0x7f08013f;
        public static final int withText = 0x7f080146;
        public static final int wrap_content = 0x7f080148;
        /**
         * From this line on the ascending order stops: buttonPanel at 0x7f08003d belongs
         * numerically between beginning (0x7f08002e) and checkbox (0x7f080048), so the field list
         * as a whole cannot be treated as sorted.
         */
        public static final int buttonPanel = 0x7f08003d;
        public static final int contentPanel = 0x7f080051;
        public static final int textSpacerNoButtons = 0x7f080121;
        public static final int text = 0x7f08011f;
        public static final int text2 = 0x7f080120;
        public static final int decor_content_parent = 0x7f080061;
        public static final int end_padder = 0x7f080074;
        /**
         * ratingBar and text_content are blank finals with no initializer here; Java requires each
         * to be assigned exactly once in the static block below, and because they are not constant
         * variables they are fetched at run time instead of being inlined, and they cannot serve
         * as case labels in a switch.
         */
        public static final int ratingBar;
        public static final int text_content;
        public static final int title_template = 0x7f08012d;
        public static final int media_actions = 0x7f0800a8;
        public static final int time = 0x7f08012a;
        public static final int status_bar_latest_event_content = 0x7f080110;
        public static final int chronometer = 0x7f08004a;
        public static final int action0 = 0x7f080009;
        public static final int cancel_action = 0x7f08003e;

        static {
            // Assigns the two blank finals declared above; their values, 0x7f0800d9 and
            // 0x7f080125, keep the same 0x7f08 prefix as the rest of the class and repeat no other
            // field here.
            ratingBar = 0x7f0800d9;
            text_content = 0x7f080125;
        }
    }

    /**
     * Layout identifiers use the prefix 0x7f0b instead of 0x7f08, so a number from this class
     * never equals one from Id, even though both are plain ints that the compiler will not tell
     * apart if one is passed where the other is expected.
     */
    public static final class Layout
    {
        public static final int abc_action_bar_title_item = 0x7f0b0000;
        public static final int abc_action_bar_up_container = 0x7f0b0001;
        public static final int abc_action_menu_item_layout = 0x7f0b0002;
        public static final int abc_action_menu_layout = 0x7f0b0003;
        public static final int abc_action_mode_bar = 0x7f0b0004;
        public static final int abc_action_mode_close_item_material = 0x7f0b0005;
        public static final int abc_activity_chooser_view = 0x7f0b0006;
        public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;
        public static final int abc_alert_dialog_material = 0x7f0b0009;
        public static final int abc_dialog_title_material = 0x7f0b000c;
        public static final int abc_expanded_menu_layout = 0x7f0b000d;
        public static final int abc_list_menu_item_checkbox = 0x7f0b000e;
        public static final int abc_list_menu_item_icon = 0x7f0b000f;
        public static final int abc_list_menu_item_layout = 0x7f0b0010;
        public static final int abc_list_menu_item_radio = 0x7f0b0011;
        public static final int abc_popup_menu_item_layout = 0x7f0b0013;
        public static final int abc_screen_content_include = 0x7f0b0014;
        public static final int abc_screen_simple = 0x7f0b0015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
        public static final int abc_screen_toolbar = 0x7f0b0017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
        public static final int abc_search_view = 0x7f0b0019;
        public static final int abc_select_dialog_material = 0x7f0b001a;
        /**
         * The entries before this line run upward from 0x7f0b0000 with a few gaps (0x7f0b0008,
         * 0x7f0b000a, 0x7f0b000b and 0x7f0b0012 have no field); the entries from here on jump to
         * 0x7f0b004e and continue upward.
         */
        public static final int notification_media_action = 0x7f0b004e;
        public static final int notification_media_cancel_action = 0x7f0b004f;
        public static final int notification_template_big_media = 0x7f0b0050;
        public static final int notification_template_big_media_narrow = 0x7f0b0052;
        public static final int notification_template_media = 0x7f0b0057;
        public static final int notification_template_part_chronometer= 0x7f0b0059;
        public static final int notification_template_part_time= 0x7f0b005a;
        public static final int select_dialog_item_material = 0x7f0b005f;
        public static final int select_dialog_multichoice_material = 0x7f0b0060;
        public static final int select_dialog_singlechoice_material = 0x7f0b0061;
        public static final int support_simple_spinner_dropdown_item = 0x7f0b0064;
        /**
         * stars, like ratingBar and text_content in Id, is a blank final, so its value is read
         * from this class at run time and is not usable where a constant expression is required.
         */
        public static final int stars;

        static {
            // Runs when Layout is first initialized; 0x7f0b0063 falls between the 0x7f0b0061 and
            // 0x7f0b0064 entries above, breaking the ascending order of the list, and repeats none
            // of the other values.
            stars = 0x7f0b0063;
        }
    }

}
