/*
 * Holds fixed integer identifiers in three nested classes, for string, layout and view entries,
 * each exposed as a public static final int that callers read directly, with no methods and no
 * instance state. Most fields get a constant initializer and are therefore compile-time constants
 * that the Java compiler copies into every class that references them. A few are blank finals set
 * in a static initializer, and callers read those from this class at run time. Within each nested
 * class the values rise in declaration order but leave gaps, so no id may be computed from a
 * neighbour.
 */
package com.appnext.resources;

/**
 * This class provide a mapping of view, string and layout resource identifiers of this library.
 */
public final class ResourceIds {

    /**
     * Sub class that holds all string resource ids.
     */
    public static final class StringIds {
        /**
         * Because each value here is a constant expression, it is inlined into referencing classes
         * when they compile, so changing one has no effect on already compiled callers until they
         * are rebuilt.
         */
        public static final int abc_action_bar_home_description = 2131689484;
        public static final int abc_action_bar_home_description_format = 2131689485;
        public static final int abc_action_bar_home_subtitle_description_format = 2131689486;
        public static final int abc_action_bar_up_description = 2131689487;
        public static final int abc_action_menu_overflow_description = 2131689488;
        public static final int abc_action_mode_done = 2131689489;
        public static final int abc_activity_chooser_view_see_all = 2131689490;
        public static final int abc_activitychooserview_choose_application = 2131689491;
        public static final int abc_capital_off = 2131689492;
        public static final int abc_capital_on = 2131689493;
        public static final int abc_font_family_body_1_material = 2131689494;
        public static final int abc_font_family_body_2_material = 2131689495;
        public static final int abc_font_family_button_material = 2131689496;
        public static final int abc_font_family_caption_material = 2131689497;
        public static final int abc_font_family_display_1_material = 2131689498;
        public static final int abc_font_family_display_2_material = 2131689499;
        public static final int abc_font_family_display_3_material = 2131689500;
        public static final int abc_font_family_display_4_material = 2131689501;
        public static final int abc_font_family_headline_material = 2131689502;
        public static final int abc_font_family_menu_material = 2131689503;
        public static final int abc_font_family_subhead_material = 2131689504;
        public static final int abc_font_family_title_material = 2131689505;
        public static final int abc_search_hint = 2131689506;
        public static final int abc_searchview_description_clear = 2131689507;
        public static final int abc_searchview_description_query = 2131689508;
        public static final int abc_searchview_description_search = 2131689509;
        public static final int abc_searchview_description_submit = 2131689510;
        public static final int abc_searchview_description_voice = 2131689511;
        public static final int abc_shareactionprovider_share_with = 2131689512;
        public static final int abc_shareactionprovider_share_with_application = 2131689513;
        public static final int abc_toolbar_collapse_description = 2131689514;
        /**
         * The jump from abc_toolbar_collapse_description to app_name skips values that no field
         * here holds, so stepping from one id to the next by adding one would land on identifiers
         * this table does not name.
         */
        public static final int app_name = 2131689530;
        public static final int common_google_play_services_unknown_issue = 2131689660;
        /**
         * s1 through s6 take consecutive values rising by one each, but nothing in this class ties
         * them together, so a lookup by position must still name each field.
         */
        public static final int s1 = 2131689925;
        public static final int s2 = 2131689926;
        public static final int s3 = 2131689927;
        public static final int s4 = 2131689928;
        public static final int s5 = 2131689929;
        public static final int s6 = 2131689930;
        public static final int search_menu_title = 2131689937;
        public static final int status_bar_notification_info_overflow = 2131690019;
        /**
         * This field and test_admob_unit_id hold adjacent values, yet only this one is a
         * compile-time constant.
         */
        public static final int test_admob_express_unit_id = 2131690023;
        /**
         * Left blank here, so the language requires exactly one assignment in the static block
         * below. A blank final is not a constant expression, so it cannot serve as a switch case
         * label, and callers read its value from this class instead of an inlined copy.
         */
        public static final int test_admob_unit_id;

        static {
            // Runs when StringIds is initialized, so code in other classes only sees
            // test_admob_unit_id after this assignment has happened.
            test_admob_unit_id = 2131690024;
        }
    }

    /**
     * Sub class that holds all layout resource ids.
     */
    public static final class LayoutIds {
        /**
         * Layout values follow the same scheme as StringIds: constant initializers for most
         * fields, and values that rise in declaration order.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_bar_view_list_nav_layout = 2131427330;
        public static final int abc_action_menu_item_layout = 2131427331;
        public static final int abc_action_menu_layout = 2131427332;
        public static final int abc_action_mode_bar = 2131427333;
        public static final int abc_action_mode_close_item_material = 2131427334;
        public static final int abc_activity_chooser_view = 2131427335;
        public static final int abc_activity_chooser_view_list_item = 2131427336;
        public static final int abc_alert_dialog_button_bar_material = 2131427337;
        public static final int abc_alert_dialog_material = 2131427338;
        public static final int abc_alert_dialog_title_material = 2131427339;
        public static final int abc_dialog_title_material = 2131427340;
        public static final int abc_expanded_menu_layout = 2131427341;
        public static final int abc_list_menu_item_checkbox = 2131427342;
        public static final int abc_list_menu_item_icon = 2131427343;
        public static final int abc_list_menu_item_layout = 2131427344;
        public static final int abc_list_menu_item_radio = 2131427345;
        public static final int abc_popup_menu_header_item_layout = 2131427346;
        public static final int abc_popup_menu_item_layout = 2131427347;
        public static final int abc_screen_content_include = 2131427348;
        public static final int abc_screen_simple = 2131427349;
        public static final int abc_screen_simple_overlay_action_mode = 2131427350;
        public static final int abc_screen_toolbar = 2131427351;
        public static final int abc_search_dropdown_item_icons_2line = 2131427352;
        public static final int abc_search_view = 2131427353;
        public static final int abc_select_dialog_material = 2131427354;
        /**
         * This field and the next are blank finals whose values come from the static block, and
         * those values still fall between abc_select_dialog_material and
         * native_express_ad_container in the ordering.
         */
        public static final int adcontentlistview_item;
        public static final int adinstalllistview_item;
        public static final int native_express_ad_container = 2131427479;
        public static final int notification_action = 2131427480;
        public static final int notification_action_tombstone = 2131427481;
        public static final int notification_media_action = 2131427482;
        public static final int notification_media_cancel_action = 2131427483;
        /**
         * notification_template_big_media skips one value after notification_media_cancel_action,
         * another gap that this table leaves unnamed.
         */
        public static final int notification_template_big_media = 2131427485;
        public static final int notification_template_big_media_custom = 2131427486;
        public static final int notification_template_big_media_narrow = 2131427487;
        public static final int notification_template_big_media_narrow_custom = 2131427488;
        public static final int notification_template_custom_big = 2131427489;
        public static final int notification_template_icon_group = 2131427490;
        public static final int notification_template_lines_media = 2131427491;
        public static final int notification_template_media = 2131427492;
        public static final int notification_template_media_custom = 2131427493;
        public static final int notification_template_part_chronometer = 2131427494;
        public static final int notification_template_part_time = 2131427495;
        /**
         * Another jump precedes select_dialog_item_material, so arithmetic on a neighbouring field
         * does not give a named id here either.
         */
        public static final int select_dialog_item_material = 2131427532;
        public static final int select_dialog_multichoice_material = 2131427533;
        public static final int select_dialog_singlechoice_material = 2131427534;
        public static final int support_simple_spinner_dropdown_item = 2131427538;
        public static final int tooltip = 2131427539;

        static {
            // Each of the two blank finals is assigned here exactly once, as the language
            // requires. Removing either line or adding a second assignment is a compile error.
            adcontentlistview_item = 2131427385;
            adinstalllistview_item = 2131427386;
        }
    }

    /**
     * Sub class that holds all view resource ids.
     */
    public static final class ViewIds {
        /**
         * View ids start with six uppercase fields on consecutive values and then continue with
         * gaps, for example between action0 and action_bar.
         */
        public static final int ALT = 2131296256;
        public static final int CTRL = 2131296257;
        public static final int FUNCTION = 2131296258;
        public static final int META = 2131296259;
        public static final int SHIFT = 2131296260;
        public static final int SYM = 2131296261;
        public static final int action0 = 2131296262;
        public static final int action_bar = 2131296265;
        public static final int action_bar_activity_content = 2131296266;
        public static final int action_bar_container = 2131296267;
        public static final int action_bar_root = 2131296268;
        public static final int action_bar_spinner = 2131296269;
        public static final int action_bar_subtitle = 2131296270;
        public static final int action_bar_title = 2131296271;
        public static final int action_container = 2131296272;
        public static final int action_context_bar = 2131296273;
        public static final int action_divider = 2131296276;
        public static final int action_image = 2131296279;
        public static final int action_menu_divider = 2131296280;
        public static final int action_menu_presenter = 2131296281;
        public static final int action_mode_bar = 2131296282;
        public static final int action_mode_bar_stub = 2131296283;
        public static final int action_mode_close_button = 2131296284;
        public static final int action_text = 2131296293;
        public static final int actions = 2131296294;
        public static final int activity_chooser_view_content = 2131296296;
        public static final int ad_card_view = 2131296304;
        public static final int add = 2131296305;
        public static final int alertTitle = 2131296311;
        public static final int always = 2131296316;
        public static final int async = 2131296323;
        public static final int beginning = 2131296331;
        public static final int blocking = 2131296337;
        public static final int bottom = 2131296338;
        /**
         * btnAction is a blank final; its value comes from the static block at the end of ViewIds,
         * not from this line.
         */
        public static final int btnAction;
        public static final int buttonPanel = 2131296356;
        public static final int cancel_action = 2131296368;
        public static final int checkbox = 2131296386;
        public static final int chronometer = 2131296387;
        public static final int collapseActionView = 2131296396;
        public static final int contentPanel = 2131296453;
        public static final int custom = 2131296462;
        public static final int customPanel = 2131296463;
        public static final int decor_content_parent = 2131296466;
        public static final int default_activity_button = 2131296467;
        public static final int disableHome = 2131296487;
        public static final int edit_query = 2131296493;
        public static final int end = 2131296500;
        public static final int end_padder = 2131296501;
        public static final int expand_activities_button = 2131296505;
        public static final int expanded_menu = 2131296506;
        public static final int forever = 2131296532;
        public static final int home = 2131296547;
        public static final int homeAsUp = 2131296548;
        public static final int icon = 2131296550;
        public static final int icon_group = 2131296556;
        public static final int ifRoom = 2131296558;
        public static final int image = 2131296559;
        public static final int info = 2131296563;
        public static final int italic = 2131296570;
        public static final int item_touch_helper_previous_elevation = 2131296571;
        /**
         * ivImage and ivLogo follow the same scheme and are assigned consecutive values in the
         * static block.
         */
        public static final int ivImage;
        public static final int ivLogo;
        public static final int line1 = 2131296580;
        public static final int line3 = 2131296581;
        public static final int listMode = 2131296585;
        public static final int list_item = 2131296586;
        public static final int media_actions = 2131296595;
        public static final int message = 2131296600;
        public static final int middle = 2131296603;
        public static final int multiply = 2131296605;
        public static final int never = 2131296618;
        public static final int none = 2131296623;
        public static final int normal = 2131296624;
        public static final int notification_background = 2131296629;
        public static final int notification_main_column = 2131296630;
        public static final int notification_main_column_container = 2131296631;
        public static final int parentPanel = 2131296661;
        public static final int progress_circular = 2131296696;
        public static final int progress_horizontal = 2131296697;
        public static final int radio = 2131296700;
        public static final int right_icon = 2131296720;
        public static final int right_side = 2131296721;
        public static final int screen = 2131296736;
        public static final int scrollIndicatorDown = 2131296740;
        public static final int scrollIndicatorUp = 2131296741;
        public static final int scrollView = 2131296742;
        public static final int search_badge = 2131296749;
        public static final int search_bar = 2131296750;
        public static final int search_button = 2131296751;
        public static final int search_close_btn = 2131296752;
        public static final int search_edit_frame = 2131296753;
        public static final int search_go_btn = 2131296754;
        public static final int search_mag_icon = 2131296755;
        public static final int search_plate = 2131296756;
        public static final int search_src_text = 2131296757;
        public static final int search_voice_btn = 2131296758;
        public static final int select_dialog_listview = 2131296761;
        public static final int shortcut = 2131296791;
        public static final int showCustom = 2131296792;
        public static final int showHome = 2131296793;
        public static final int showTitle = 2131296794;
        public static final int spacer = 2131296807;
        public static final int split_action_bar = 2131296811;
        public static final int src_atop = 2131296814;
        public static final int src_in = 2131296815;
        public static final int src_over = 2131296816;
        public static final int status_bar_latest_event_content = 2131296822;
        public static final int submenuarrow = 2131296823;
        public static final int submit_area = 2131296824;
        public static final int tabMode = 2131296830;
        public static final int text = 2131296833;
        public static final int text2 = 2131296834;
        public static final int textSpacerNoButtons = 2131296840;
        public static final int textSpacerNoTitle = 2131296841;
        public static final int time = 2131296888;
        public static final int title = 2131296890;
        public static final int titleDividerNoCustom = 2131296891;
        public static final int title_template = 2131296894;
        public static final int top = 2131296900;
        public static final int topPanel = 2131296901;
        /**
         * The five tv-prefixed fields are blank finals set to consecutive values in the static
         * block, placed between topPanel and uniform in the ordering.
         */
        public static final int tvAdvertiser;
        public static final int tvDescription;
        public static final int tvHeader;
        public static final int tvPrice;
        public static final int tvStore;
        public static final int uniform = 2131296926;
        public static final int up = 2131296928;
        public static final int useLogo = 2131296934;
        public static final int withText = 2131296954;
        /**
         * wrap_content carries the highest value declared in ViewIds.
         */
        public static final int wrap_content = 2131296960;

        static {
            // Each blank final of ViewIds gets its single assignment here. Because none of these
            // eight is a constant expression, they cannot be used as case labels in a switch over
            // view ids, unlike the other fields of this class.
            btnAction = 2131296349;
            ivImage = 2131296572;
            ivLogo = 2131296573;
            tvAdvertiser = 2131296909;
            tvDescription = 2131296910;
            tvHeader = 2131296911;
            tvPrice = 2131296912;
            tvStore = 2131296913;
        }
    }
}
