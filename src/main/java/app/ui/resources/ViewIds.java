/*
 * Maps view names to fixed int values as a table of public constants, with no methods or state
 * beyond them. Values mostly rise in declaration order, with gaps and a few exceptions. Constants
 * given a value at their declaration are compile-time constants that javac inlines into callers,
 * so a changed value only reaches callers once they are recompiled. The twenty-eight fields
 * declared without a value are blank finals filled by the static block at class initialization.
 * They are read at run time and cannot be used as switch case labels.
 */
package app.ui.resources;

/**
 * Declared final so it cannot be subclassed. With no declared constructor Java still supplies a
 * public no-argument one, though instances hold no state.
 */
public final class ViewIds {
    public static final int accessibility_action_clickable_span = 2131361798;
    /**
     * The numbered custom-action entries 0 to 31 cover the 32 consecutive values 2131361799 to
     * 2131361830, but they follow the string order of their names (0, 1, 10, 11 and so on), not
     * numeric order. Adding an index to accessibility_custom_action_0 therefore lands on the wrong
     * entry. For example, 2131361799 + 2 = 2131361801, which is accessibility_custom_action_10,
     * while accessibility_custom_action_2 is 2131361811. These entries have to be reached by name.
     */
    public static final int accessibility_custom_action_0 = 2131361799;
    public static final int accessibility_custom_action_1 = 2131361800;
    public static final int accessibility_custom_action_10 = 2131361801;
    public static final int accessibility_custom_action_11 = 2131361802;
    public static final int accessibility_custom_action_12 = 2131361803;
    public static final int accessibility_custom_action_13 = 2131361804;
    public static final int accessibility_custom_action_14 = 2131361805;
    public static final int accessibility_custom_action_15 = 2131361806;
    public static final int accessibility_custom_action_16 = 2131361807;
    public static final int accessibility_custom_action_17 = 2131361808;
    public static final int accessibility_custom_action_18 = 2131361809;
    public static final int accessibility_custom_action_19 = 2131361810;
    /**
     * Comes after accessibility_custom_action_19 because its name sorts there as a string, which
     * is why its value is 2131361811 rather than 2131361801.
     */
    public static final int accessibility_custom_action_2 = 2131361811;
    public static final int accessibility_custom_action_20 = 2131361812;
    public static final int accessibility_custom_action_21 = 2131361813;
    public static final int accessibility_custom_action_22 = 2131361814;
    public static final int accessibility_custom_action_23 = 2131361815;
    public static final int accessibility_custom_action_24 = 2131361816;
    public static final int accessibility_custom_action_25 = 2131361817;
    public static final int accessibility_custom_action_26 = 2131361818;
    public static final int accessibility_custom_action_27 = 2131361819;
    public static final int accessibility_custom_action_28 = 2131361820;
    public static final int accessibility_custom_action_29 = 2131361821;
    /**
     * Follows accessibility_custom_action_29 for the same string-order reason, landing at
     * 2131361822.
     */
    public static final int accessibility_custom_action_3 = 2131361822;
    public static final int accessibility_custom_action_30 = 2131361823;
    public static final int accessibility_custom_action_31 = 2131361824;
    public static final int accessibility_custom_action_4 = 2131361825;
    public static final int accessibility_custom_action_5 = 2131361826;
    public static final int accessibility_custom_action_6 = 2131361827;
    public static final int accessibility_custom_action_7 = 2131361828;
    public static final int accessibility_custom_action_8 = 2131361829;
    public static final int accessibility_custom_action_9 = 2131361830;
    /**
     * Ordinary entries resume here, one value past the last custom action: 2131361830 + 1 =
     * 2131361831.
     */
    public static final int action0 = 2131361831;
    public static final int action_bar = 2131361832;
    public static final int action_bar_activity_content = 2131361833;
    public static final int action_bar_container = 2131361834;
    public static final int action_bar_root = 2131361835;
    public static final int action_bar_spinner = 2131361836;
    public static final int action_bar_subtitle = 2131361837;
    public static final int action_bar_title = 2131361838;
    public static final int action_container = 2131361839;
    public static final int action_context_bar = 2131361840;
    public static final int action_divider = 2131361841;
    public static final int action_image = 2131361842;
    public static final int action_menu_divider = 2131361843;
    public static final int action_menu_presenter = 2131361844;
    public static final int action_mode_bar = 2131361845;
    public static final int action_mode_bar_stub = 2131361846;
    public static final int action_mode_close_button = 2131361847;
    public static final int action_text = 2131361848;
    public static final int actions = 2131361849;
    public static final int activity_chooser_view_content = 2131361850;
    /**
     * Declared among the names beginning with "a" but without a value. The static block assigns it
     * 2131361855, which is higher than the 2131361852 of add, declared just after, so blank finals
     * interleave with the constants out of numeric order.
     */
    public static final int album_cover;
    public static final int album_media_count;
    public static final int album_name;
    /**
     * A compile-time constant, so it can label a switch case, unlike album_cover,
     * album_media_count and album_name just above.
     */
    public static final int add = 2131361852;
    public static final int alertTitle = 2131361858;
    /**
     * Blank final, set to 2131361865 in the static block, between alertTitle's 2131361858 and
     * async's 2131361870.
     */
    public static final int appbar;
    public static final int async = 2131361870;
    public static final int auto = 2131361871;
    public static final int blocking = 2131361880;
    public static final int bottom = 2131361883;
    /**
     * Blank final assigned 2131361886, after bottom's constant 2131361883.
     */
    public static final int bottom_toolbar;
    /**
     * btn_back and button_back are separate entries with different values, 2131361897 and
     * 2131361924, so one cannot stand in for the other.
     */
    public static final int btn_back;
    public static final int buttonPanel = 2131361921;
    /**
     * button_apply, button_back and button_preview also exist in StringResources with other
     * values; button_apply, for instance, is 2131361922 here against 2131820613 there. Code
     * importing members of both classes must qualify these names.
     */
    public static final int button_apply;
    public static final int button_apply_main;
    public static final int button_back;
    public static final int button_preview;
    public static final int camera_iv;
    public static final int cancel_action = 2131361931;
    public static final int center = 2131361936;
    /**
     * Blank final set to 2131361940, one below checkbox's constant 2131361941 on the next line;
     * the two are distinct entries.
     */
    public static final int check_view;
    public static final int checkbox = 2131361941;
    public static final int checked = 2131361942;
    public static final int chronometer = 2131361943;
    /**
     * Blank final assigned 2131361971, below content's constant 2131361975 despite the similar
     * name.
     */
    public static final int container;
    public static final int content = 2131361975;
    public static final int contentPanel = 2131361976;
    public static final int coordinator = 2131361986;
    public static final int custom = 2131362000;
    public static final int customPanel = 2131362001;
    public static final int decor_content_parent = 2131362004;
    public static final int default_activity_button = 2131362005;
    public static final int design_bottom_sheet = 2131362006;
    public static final int design_menu_item_action_area = 2131362007;
    public static final int design_menu_item_action_area_stub = 2131362008;
    public static final int design_menu_item_text = 2131362009;
    public static final int design_navigation_view = 2131362010;
    public static final int dialog_button = 2131362013;
    public static final int edit_query = 2131362022;
    /**
     * Blank final set to 2131362023 in the static block, one below empty_view_content's constant
     * 2131362024 on the next line. The two are distinct entries despite the shared prefix.
     */
    public static final int empty_view;
    public static final int empty_view_content = 2131362024;
    public static final int end = 2131362025;
    public static final int end_padder = 2131362026;
    public static final int expand_activities_button = 2131362030;
    public static final int expanded_menu = 2131362031;
    public static final int fill = 2131362036;
    public static final int filled = 2131362039;
    public static final int fixed = 2131362046;
    public static final int forever = 2131362057;
    public static final int ghost_view = 2131362062;
    /**
     * Blank final assigned 2131362064, just below glide_custom_view_target_tag's 2131362065.
     */
    public static final int gif;
    public static final int glide_custom_view_target_tag = 2131362065;
    public static final int gone = 2131362066;
    public static final int group_divider = 2131362070;
    public static final int hint;
    public static final int home = 2131362078;
    public static final int icon = 2131362088;
    public static final int icon_group = 2131362092;
    public static final int image = 2131362097;
    /**
     * Blank final assigned 2131362102, separate from image's constant 2131362097 declared just
     * above.
     */
    public static final int image_view;
    public static final int info = 2131362106;
    public static final int invisible = 2131362108;
    public static final int italic = 2131362110;
    public static final int item_touch_helper_previous_elevation = 2131362111;
    public static final int labeled = 2131362158;
    public static final int largeLabel = 2131362160;
    public static final int left = 2131362162;
    public static final int line1 = 2131362164;
    public static final int line3 = 2131362165;
    public static final int listMode = 2131362166;
    public static final int list_item = 2131362167;
    public static final int masked = 2131362195;
    public static final int media_actions = 2131362197;
    /**
     * Blank final whose assigned value 2131362198 falls between media_actions at 2131362197 and
     * message at 2131362199, keeping that numeric run unbroken even though it is set in the static
     * block.
     */
    public static final int media_thumbnail;
    public static final int message = 2131362199;
    public static final int mini = 2131362202;
    public static final int mtrl_child_content_container = 2131362205;
    public static final int mtrl_internal_children_alpha_tag = 2131362206;
    public static final int multiply = 2131362207;
    public static final int navigation_header_container = 2131362208;
    public static final int none = 2131362211;
    public static final int normal = 2131362212;
    public static final int notification_background = 2131362214;
    public static final int notification_main_column = 2131362215;
    public static final int notification_main_column_container = 2131362216;
    public static final int off = 2131362217;
    public static final int on = 2131362218;
    /**
     * original and originalLayout are blank finals given consecutive values, 2131362220 and
     * 2131362221, by the static block. They sit between on at 2131362218 and outline at
     * 2131362222.
     */
    public static final int original;
    public static final int originalLayout;
    public static final int outline = 2131362222;
    public static final int packed = 2131362224;
    /**
     * Blank final set to 2131362227, between packed's 2131362224 and parallax's 2131362228.
     */
    public static final int pager;
    public static final int parallax = 2131362228;
    public static final int parent = 2131362229;
    public static final int parentPanel = 2131362230;
    public static final int parent_matrix = 2131362232;
    public static final int percent = 2131362234;
    public static final int pin = 2131362235;
    public static final int progress_circular = 2131362244;
    public static final int progress_horizontal = 2131362245;
    public static final int radio = 2131362249;
    /**
     * Blank final assigned 2131362256, the only value here between radio's 2131362249 and right's
     * 2131362262.
     */
    public static final int recyclerview;
    public static final int right = 2131362262;
    public static final int right_icon = 2131362263;
    public static final int right_side = 2131362264;
    public static final int root = 2131362329;
    public static final int save_non_transition_alpha = 2131362333;
    public static final int screen = 2131362339;
    public static final int scrollIndicatorDown = 2131362341;
    public static final int scrollIndicatorUp = 2131362342;
    public static final int scrollView = 2131362343;
    public static final int scrollable = 2131362344;
    public static final int search_badge = 2131362345;
    public static final int search_bar = 2131362346;
    public static final int search_button = 2131362347;
    public static final int search_close_btn = 2131362348;
    public static final int search_edit_frame = 2131362349;
    public static final int search_go_btn = 2131362350;
    public static final int search_mag_icon = 2131362351;
    public static final int search_plate = 2131362352;
    public static final int search_src_text = 2131362353;
    public static final int search_voice_btn = 2131362354;
    public static final int select_dialog_listview = 2131362356;
    public static final int selected = 2131362358;
    public static final int selected_album;
    public static final int shortcut = 2131362366;
    /**
     * show_preview and size are blank finals receiving 2131362372 and 2131362374 in the static
     * block, both after shortcut's 2131362366.
     */
    public static final int show_preview;
    public static final int size;
    public static final int smallLabel = 2131362379;
    public static final int snackbar_action = 2131362380;
    public static final int snackbar_text = 2131362381;
    public static final int spacer = 2131362390;
    public static final int split_action_bar = 2131362397;
    public static final int spread = 2131362398;
    public static final int spread_inside = 2131362399;
    public static final int src_atop = 2131362401;
    public static final int src_in = 2131362402;
    public static final int src_over = 2131362403;
    public static final int start = 2131362406;
    public static final int status_bar_latest_event_content = 2131362407;
    public static final int stretch = 2131362410;
    public static final int submenuarrow = 2131362412;
    public static final int submit_area = 2131362413;
    public static final int tabMode = 2131362416;
    /**
     * The tag entries occupy eight consecutive values, from 2131362417 to 2131362424, in
     * declaration order.
     */
    public static final int tag_accessibility_actions = 2131362417;
    public static final int tag_accessibility_clickable_spans = 2131362418;
    public static final int tag_accessibility_heading = 2131362419;
    public static final int tag_accessibility_pane_title = 2131362420;
    public static final int tag_screen_reader_focusable = 2131362421;
    public static final int tag_transition_group = 2131362422;
    public static final int tag_unhandled_key_event_manager = 2131362423;
    public static final int tag_unhandled_key_listeners = 2131362424;
    public static final int text = 2131362425;
    public static final int text2 = 2131362426;
    public static final int textSpacerNoButtons = 2131362427;
    public static final int textSpacerNoTitle = 2131362428;
    public static final int text_input_password_toggle = 2131362430;
    public static final int textinput_counter = 2131362435;
    public static final int textinput_error = 2131362436;
    public static final int textinput_helper_text = 2131362437;
    public static final int time = 2131362445;
    public static final int title = 2131362446;
    public static final int titleDividerNoCustom = 2131362447;
    public static final int title_template = 2131362449;
    public static final int top = 2131362461;
    public static final int topPanel = 2131362462;
    /**
     * Blank final set to 2131362463, between topPanel's 2131362462 and touch_outside's 2131362464.
     */
    public static final int top_toolbar;
    public static final int touch_outside = 2131362464;
    public static final int transition_current_scene = 2131362466;
    public static final int transition_layout_save = 2131362467;
    public static final int transition_position = 2131362468;
    public static final int transition_scene_layoutid_cache = 2131362469;
    public static final int transition_transform = 2131362470;
    public static final int unchecked = 2131362516;
    public static final int uniform = 2131362517;
    public static final int unlabeled = 2131362519;
    public static final int up = 2131362521;
    /**
     * video_duration and video_play_button are blank finals with consecutive values, 2131362526
     * and 2131362527, placed before view_offset_helper's 2131362531.
     */
    public static final int video_duration;
    public static final int video_play_button;
    public static final int view_offset_helper = 2131362531;
    public static final int visible = 2131362533;
    public static final int wrap = 2131362547;
    /**
     * Last and highest value declared in the class, 2131362548.
     */
    public static final int wrap_content = 2131362548;

    static {
        album_cover = 2131361855;
        album_media_count = 2131361856;
        album_name = 2131361857;
        appbar = 2131361865;
        bottom_toolbar = 2131361886;
        btn_back = 2131361897;
        button_apply = 2131361922;
        button_apply_main = 2131361923;
        button_back = 2131361924;
        button_preview = 2131361927;
        camera_iv = 2131361930;
        check_view = 2131361940;
        container = 2131361971;
        empty_view = 2131362023;
        gif = 2131362064;
        hint = 2131362074;
        image_view = 2131362102;
        media_thumbnail = 2131362198;
        original = 2131362220;
        originalLayout = 2131362221;
        pager = 2131362227;
        recyclerview = 2131362256;
        selected_album = 2131362359;
        show_preview = 2131362372;
        size = 2131362374;
        top_toolbar = 2131362463;
        video_duration = 2131362526;
        video_play_button = 2131362527;
    }
}
