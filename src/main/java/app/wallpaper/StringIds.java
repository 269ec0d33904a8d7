/*
 * Holds int resource ids as public static fields, one per string name, for code that needs a
 * string resource id.
 */
package app.wallpaper;

/**
 * The fields are not final, so any code can reassign them, and they are not compile-time
 * constants, so they cannot serve as switch case labels. The class is abstract, so it cannot be
 * instantiated.
 */
public abstract class StringIds {
    /**
     * Values rise in the same order as the names sort, with gaps between some neighbours; app_name
     * follows abc_toolbar_collapse_description with a gap of two.
     */
    public static int abc_action_bar_home_description = 2131623936;
    public static int abc_action_bar_up_description = 2131623937;
    public static int abc_action_menu_overflow_description = 2131623938;
    public static int abc_action_mode_done = 2131623939;
    public static int abc_activity_chooser_view_see_all = 2131623940;
    public static int abc_activitychooserview_choose_application = 2131623941;
    public static int abc_capital_off = 2131623942;
    public static int abc_capital_on = 2131623943;
    public static int abc_menu_alt_shortcut_label = 2131623944;
    public static int abc_menu_ctrl_shortcut_label = 2131623945;
    public static int abc_menu_delete_shortcut_label = 2131623946;
    public static int abc_menu_enter_shortcut_label = 2131623947;
    public static int abc_menu_function_shortcut_label = 2131623948;
    public static int abc_menu_meta_shortcut_label = 2131623949;
    public static int abc_menu_shift_shortcut_label = 2131623950;
    public static int abc_menu_space_shortcut_label = 2131623951;
    public static int abc_menu_sym_shortcut_label = 2131623952;
    public static int abc_prepend_shortcut_label = 2131623953;
    public static int abc_search_hint = 2131623954;
    public static int abc_searchview_description_clear = 2131623955;
    public static int abc_searchview_description_query = 2131623956;
    public static int abc_searchview_description_search = 2131623957;
    public static int abc_searchview_description_submit = 2131623958;
    public static int abc_searchview_description_voice = 2131623959;
    public static int abc_shareactionprovider_share_with = 2131623960;
    public static int abc_shareactionprovider_share_with_application = 2131623961;
    public static int abc_toolbar_collapse_description = 2131623962;
    public static int app_name = 2131623964;
    public static int cls = 2131623965;
    public static int copy = 2131623984;
    public static int err_marketAppNotFound = 2131623985;
    public static int expand_button_title = 2131623986;
    public static int market_id = 2131623987;
    public static int not_set = 2131623988;
    public static int pkg = 2131623989;
    public static int pref_anim = 2131623990;
    public static int pref_anim_summary = 2131623991;
    public static int pref_color = 2131623992;
    public static int pref_color_summary = 2131623993;
    public static int pref_gfxScale = 2131623994;
    public static int pref_groundHeight = 2131623995;
    public static int pref_hiresScale = 2131623996;
    public static int pref_hiresScale_summary = 2131623997;
    public static int pref_rate_summary = 2131624007;
    public static int pref_rate_title = 2131624008;
    public static int pref_scrollDir = 2131624009;
    public static int pref_scrollDir_default = 2131624010;
    public static int pref_scrollDir_summary = 2131624011;
    public static int pref_scrollSpeed = 2131624012;
    public static int pref_scrollSpeed_default = 2131624013;
    public static int pref_scrollSpeed_summary = 2131624014;
    public static int pref_todChange = 2131624019;
    public static int pref_todChange_default = 2131624020;
    public static int preference_copied = 2131624028;
    public static int search_menu_title = 2131624029;
    public static int status_bar_notification_info_overflow = 2131624032;
    public static int summary_collapsed_preference_list = 2131624033;
    public static int v7_preference_off = 2131624034;
    public static int v7_preference_on = 2131624035;
    public static int version = 2131624036;
    public static int wallpaper_description = 2131624041;
    /**
     * Differs from XmlIds.wallpaper_settings; BaseWallpaperService.onCreate passes the XmlIds
     * field to setDefaultValues.
     */
    public static int wallpaper_settings = 2131624042;
}
