/*
 * Holds int identifiers for string resources, one public static final field per entry, grouped by
 * name prefix, with values that rise in declaration order. Most fields get their value where they
 * are declared. In the rateuslib group some fields are declared without a value, and the static
 * initializer assigns those once, when the class is first initialized. Callers read the fields
 * directly; the class has no methods and keeps no other state.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed, and nothing in it needs an instance.
 */
public final class ResourceIds {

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

  public static final int appbar_scrolling_view_behavior = 2131820587;

  public static final int bottom_sheet_behavior = 2131820611;

  public static final int character_counter_content_description = 2131820634;

  public static final int character_counter_pattern = 2131820635;

  public static final int fab_transformation_scrim_behavior = 2131820756;

  public static final int fab_transformation_sheet_behavior = 2131820757;

  public static final int hide_bottom_view_on_scroll_behavior = 2131820782;

  public static final int mtrl_chip_close_icon_content_description = 2131820832;

  public static final int password_toggle_content_description = 2131820849;

  public static final int path_password_eye = 2131820850;

  public static final int path_password_eye_mask_strike_through = 2131820851;

  public static final int path_password_eye_mask_visible = 2131820852;

  public static final int path_password_strike_through = 2131820853;

  /**
   * This is a blank final with no initializer, so it is not a compile-time constant. Other classes
   * read it at run time rather than folding the number into their own code, and it cannot be used
   * as a switch case label.
   */
  public static final int rateuslib_describe_why;

  /**
   * Its neighbours are blank finals, but this field is set inline, which makes it a compile-time
   * constant that referencing classes may fold in.
   */
  public static final int rateuslib_fill_feedback = 2131820896;

  public static final int rateuslib_rate_question;

  public static final int rateuslib_rate_us_googleplay;

  public static final int rateuslib_rate_us_text = 2131820899;

  public static final int rateuslib_rating_answer0;

  public static final int rateuslib_rating_answer1;

  public static final int rateuslib_rating_answer2;

  public static final int rateuslib_rating_answer3;

  public static final int rateuslib_rating_answer4;

  public static final int rateuslib_send_feedback;

  public static final int rateuslib_thanks;

  public static final int search_menu_title = 2131820922;

  public static final int status_bar_notification_info_overflow = 2131820983;

  static {
    // Each blank final must be assigned exactly once in this block, or the class will not compile.
    // Together with the inline fields, the group runs from 2131820895 to 2131820906 with no gaps.
    rateuslib_describe_why = 2131820895;

    rateuslib_rate_question = 2131820897;

    rateuslib_rate_us_googleplay = 2131820898;

    rateuslib_rating_answer0 = 2131820900;

    rateuslib_rating_answer1 = 2131820901;

    rateuslib_rating_answer2 = 2131820902;

    rateuslib_rating_answer3 = 2131820903;

    rateuslib_rating_answer4 = 2131820904;

    rateuslib_send_feedback = 2131820905;

    rateuslib_thanks = 2131820906;
  }
}
