/*
 * Publishes a flat table of named int constants and nothing else, with no methods and no mutable
 * state. Most are constant expressions set where they are declared, so javac copies their values
 * into each caller at compile time, and a changed value only reaches callers once they are
 * recompiled. The remaining twelve are blank finals assigned in the static block. Readers load
 * those at run time, the first such read initializes the class, and they cannot serve as switch
 * case labels.
 */
package app.ui.resources;

/**
 * Declared final so it cannot be subclassed. Because no constructor is declared, Java still
 * supplies a public no-argument one, though an instance carries no fields of its own.
 */
public final class StringResources {
    public static final int abc_action_bar_home_description = 2131820546;
    public static final int abc_action_bar_up_description = 2131820547;
    public static final int abc_action_menu_overflow_description = 2131820548;
    public static final int abc_action_mode_done = 2131820549;
    public static final int abc_activity_chooser_view_see_all = 2131820550;
    public static final int abc_activitychooserview_choose_application = 2131820551;
    public static final int abc_capital_off = 2131820552;
    public static final int abc_capital_on = 2131820553;
    public static final int abc_menu_alt_shortcut_label = 2131820554;
    public static final int abc_menu_ctrl_shortcut_label = 2131820555;
    public static final int abc_menu_delete_shortcut_label = 2131820556;
    public static final int abc_menu_enter_shortcut_label = 2131820557;
    public static final int abc_menu_function_shortcut_label = 2131820558;
    public static final int abc_menu_meta_shortcut_label = 2131820559;
    public static final int abc_menu_shift_shortcut_label = 2131820560;
    public static final int abc_menu_space_shortcut_label = 2131820561;
    public static final int abc_menu_sym_shortcut_label = 2131820562;
    public static final int abc_prepend_shortcut_label = 2131820563;
    public static final int abc_search_hint = 2131820564;
    public static final int abc_searchview_description_clear = 2131820565;
    public static final int abc_searchview_description_query = 2131820566;
    public static final int abc_searchview_description_search = 2131820567;
    public static final int abc_searchview_description_submit = 2131820568;
    public static final int abc_searchview_description_voice = 2131820569;
    public static final int abc_shareactionprovider_share_with = 2131820570;
    public static final int abc_shareactionprovider_share_with_application = 2131820571;
    public static final int abc_toolbar_collapse_description = 2131820572;
    /**
     * Blank final with no initializer here, so the static block below must assign it exactly once
     * or compilation fails. The same holds for every other field in this class declared without a
     * value.
     */
    public static final int album_demo;
    public static final int album_name_all;
    public static final int appbar_scrolling_view_behavior = 2131820587;
    public static final int bottom_sheet_behavior = 2131820611;
    public static final int button_apply = 2131820613;
    public static final int button_apply_default = 2131820614;
    public static final int button_back = 2131820615;
    public static final int button_next = 2131820616;
    public static final int button_ok;
    public static final int button_original = 2131820618;
    public static final int button_preview = 2131820619;
    public static final int button_select;
    public static final int button_sure;
    public static final int button_sure_default;
    public static final int character_counter_content_description = 2131820634;
    public static final int character_counter_pattern = 2131820635;
    public static final int error_file_type;
    public static final int error_no_video_activity;
    /**
     * Shares its name with IntegerResources.error_over_count but holds a different value,
     * 2131820716 against 2131689472. Code that statically imports both must qualify the reference
     * to pick one.
     */
    public static final int error_over_count;
    /**
     * Unlike error_over_count just above, this is a compile-time constant, so only this one of the
     * pair may appear in a switch case label.
     */
    public static final int error_over_count_default = 2131820717;
    public static final int error_over_original_count;
    public static final int error_over_original_size;
    public static final int error_over_quality = 2131820720;
    public static final int error_type_conflict;
    public static final int error_under_quality = 2131820722;
    /**
     * Declared after the error entries although its value 2131820709 is lower than
     * error_file_type's 2131820713, so declaration order here does not follow numeric order.
     */
    public static final int empty_text = 2131820709;
    public static final int fab_transformation_scrim_behavior = 2131820756;
    public static final int fab_transformation_sheet_behavior = 2131820757;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820782;
    public static final int mtrl_chip_close_icon_content_description = 2131820832;
    public static final int password_toggle_content_description = 2131820849;
    public static final int path_password_eye = 2131820850;
    public static final int path_password_eye_mask_strike_through = 2131820851;
    public static final int path_password_eye_mask_visible = 2131820852;
    public static final int path_password_strike_through = 2131820853;
    public static final int photo_grid_capture = 2131820863;
    public static final int search_menu_title = 2131820922;
    public static final int select_an_image_to_edit = 2131820923;
    public static final int status_bar_notification_info_overflow = 2131820983;

    static {
        album_demo = 2131820574;
        album_name_all = 2131820575;
        button_ok = 2131820617;
        button_select = 2131820620;
        button_sure = 2131820621;
        button_sure_default = 2131820622;
        error_file_type = 2131820713;
        error_no_video_activity = 2131820715;
        error_over_count = 2131820716;
        error_over_original_count = 2131820718;
        error_over_original_size = 2131820719;
        error_type_conflict = 2131820721;
    }
}
