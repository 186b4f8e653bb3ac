package org.evnero.base;

public final class R {
  public static final class string {
    public static final int abc_action_bar_home_description=0x7f100001; // string/abc_action_bar_home_description

    public static final int abc_action_bar_up_description=0x7f100002; // string/abc_action_bar_up_description

    public static final int abc_action_menu_overflow_description=0x7f100003; // string/abc_action_menu_overflow_description

    public static final int abc_action_mode_done=0x7f100004; // string/abc_action_mode_done

    public static final int abc_activity_chooser_view_see_all=0x7f100005; // string/abc_activity_chooser_view_see_all

    public static final int abc_activitychooserview_choose_application=0x7f100006; // string/abc_activitychooserview_choose_application

    public static final int abc_capital_off=0x7f100007; // string/abc_capital_off

    public static final int abc_capital_on=0x7f100008; // string/abc_capital_on

    public static final int abc_font_family_body_1_material=0x7f100009; // string/abc_font_family_body_1_material

    public static final int abc_font_family_body_2_material=0x7f10000a; // string/abc_font_family_body_2_material

    public static final int abc_font_family_button_material=0x7f10000b; // string/abc_font_family_button_material

    public static final int abc_font_family_caption_material=0x7f10000c; // string/abc_font_family_caption_material

    public static final int abc_font_family_display_1_material=0x7f10000d; // string/abc_font_family_display_1_material

    public static final int abc_font_family_display_2_material=0x7f10000e; // string/abc_font_family_display_2_material

    public static final int abc_font_family_display_3_material=0x7f10000f; // string/abc_font_family_display_3_material

    public static final int abc_font_family_display_4_material=0x7f100010; // string/abc_font_family_display_4_material

    public static final int abc_font_family_headline_material=0x7f100011; // string/abc_font_family_headline_material

    public static final int abc_font_family_menu_material=0x7f100012; // string/abc_font_family_menu_material

    public static final int abc_font_family_subhead_material=0x7f100013; // string/abc_font_family_subhead_material

    public static final int abc_font_family_title_material=0x7f100014; // string/abc_font_family_title_material

    public static final int abc_menu_alt_shortcut_label=0x7f100015; // string/abc_menu_alt_shortcut_label

    public static final int abc_menu_ctrl_shortcut_label=0x7f100016; // string/abc_menu_ctrl_shortcut_label

    public static final int abc_menu_delete_shortcut_label=0x7f100017; // string/abc_menu_delete_shortcut_label

    public static final int abc_menu_enter_shortcut_label=0x7f100018; // string/abc_menu_enter_shortcut_label

    public static final int abc_menu_function_shortcut_label=0x7f100019; // string/abc_menu_function_shortcut_label

    public static final int abc_menu_meta_shortcut_label=0x7f10001a; // string/abc_menu_meta_shortcut_label

    public static final int abc_menu_shift_shortcut_label=0x7f10001b; // string/abc_menu_shift_shortcut_label

    public static final int abc_menu_space_shortcut_label=0x7f10001c; // string/abc_menu_space_shortcut_label

    public static final int abc_menu_sym_shortcut_label=0x7f10001d; // string/abc_menu_sym_shortcut_label

    public static final int abc_prepend_shortcut_label=0x7f10001e; // string/abc_prepend_shortcut_label

    public static final int abc_search_hint=0x7f10001f; // string/abc_search_hint

    public static final int abc_searchview_description_clear=0x7f100020; // string/abc_searchview_description_clear

    public static final int abc_searchview_description_query=0x7f100021; // string/abc_searchview_description_query

    public static final int abc_searchview_description_search=0x7f100022; // string/abc_searchview_description_search

    public static final int abc_searchview_description_submit=0x7f100023; // string/abc_searchview_description_submit

    public static final int abc_searchview_description_voice=0x7f100024; // string/abc_searchview_description_voice

    public static final int abc_shareactionprovider_share_with=0x7f100025; // string/abc_shareactionprovider_share_with

    public static final int abc_shareactionprovider_share_with_application=0x7f100026; // string/abc_shareactionprovider_share_with_application

    public static final int abc_toolbar_collapse_description=0x7f100027; // string/abc_toolbar_collapse_description

    public static final int acceptBtn=0x7f10002e; // string/acceptBtn

    public static final int apiNoMessage=0x7f100046; // string/apiNoMessage

    public static final int apiRequestTookTooLong=0x7f100047; // string/apiRequestTookTooLong

    public static final int app_name=0x7f100048; // string/app_name

    public static final int appbar_scrolling_view_behavior=0x7f100049; // string/appbar_scrolling_view_behavior

    public static final int bannedPersonLbl=0x7f10004e; // string/bannedPersonLbl

    public static final int bottom_sheet_behavior=0x7f100058; // string/bottom_sheet_behavior

    public static final int cancel=0x7f10005e; // string/cancel

    public static final int character_counter_content_description=0x7f100065; // string/character_counter_content_description

    public static final int character_counter_pattern=0x7f100066; // string/character_counter_pattern

    public static final int code_empty_warning=0x7f10006e; // string/code_empty_warning

    public static final int common_google_play_services_enable_button=0x7f100070; // string/common_google_play_services_enable_button

    public static final int common_google_play_services_enable_text=0x7f100071; // string/common_google_play_services_enable_text

    public static final int common_google_play_services_enable_title=0x7f100072; // string/common_google_play_services_enable_title

    public static final int common_google_play_services_install_button=0x7f100073; // string/common_google_play_services_install_button

    public static final int common_google_play_services_install_text=0x7f100074; // string/common_google_play_services_install_text

    public static final int common_google_play_services_install_title=0x7f100075; // string/common_google_play_services_install_title

    public static final int common_google_play_services_notification_channel_name=0x7f100076; // string/common_google_play_services_notification_channel_name

    public static final int common_google_play_services_notification_ticker=0x7f100077; // string/common_google_play_services_notification_ticker

    public static final int common_google_play_services_unknown_issue=0x7f100078; // string/common_google_play_services_unknown_issue

    public static final int common_google_play_services_unsupported_text=0x7f100079; // string/common_google_play_services_unsupported_text

    public static final int common_google_play_services_update_button=0x7f10007a; // string/common_google_play_services_update_button

    public static final int common_google_play_services_update_text=0x7f10007b; // string/common_google_play_services_update_text

    public static final int common_google_play_services_update_title=0x7f10007c; // string/common_google_play_services_update_title

    public static final int common_google_play_services_updating_text=0x7f10007d; // string/common_google_play_services_updating_text

    public static final int common_google_play_services_wear_update_text=0x7f10007e; // string/common_google_play_services_wear_update_text

    public static final int common_open_on_phone=0x7f10007f; // string/common_open_on_phone

    public static final int common_signin_button_text=0x7f100080; // string/common_signin_button_text

    public static final int common_signin_button_text_long=0x7f100081; // string/common_signin_button_text_long

    public static final int continueWithSms=0x7f100086; // string/continueWithSms

    public static final int dismissBtn=0x7f10009d; // string/dismissBtn

    public static final int eight=0x7f10009e; // string/eight

    public static final int enterPhoneNumberLbl=0x7f1000a1; // string/enterPhoneNumberLbl

    public static final int enterValidationCodeLbl=0x7f1000a2; // string/enterValidationCodeLbl

    public static final int expiredCodeLbl=0x7f1000a3; // string/expiredCodeLbl

    public static final int fab_transformation_scrim_behavior=0x7f1000a5; // string/fab_transformation_scrim_behavior

    public static final int fab_transformation_sheet_behavior=0x7f1000a6; // string/fab_transformation_sheet_behavior

    public static final int failedToGetCodeLbl=0x7f1000a8; // string/failedToGetCodeLbl

    public static final int fastscroll__app_name=0x7f1000a9; // string/fastscroll__app_name

    public static final int five=0x7f1000ac; // string/five

    public static final int four=0x7f1000ad; // string/four

    public static final int hide_bottom_view_on_scroll_behavior=0x7f1000ba; // string/hide_bottom_view_on_scroll_behavior

    public static final int invalidQRCode=0x7f1000be; // string/invalidQRCode

    public static final int keywordInvalidMessage=0x7f1000c0; // string/keywordInvalidMessage

    public static final int license_and_privacy_agreement=0x7f1000d2; // string/license_and_privacy_agreement

    public static final int license_warn=0x7f1000d3; // string/license_warn

    public static final int license_warn_simple=0x7f1000d4; // string/license_warn_simple

    public static final int mtrl_chip_close_icon_content_description=0x7f1000e3; // string/mtrl_chip_close_icon_content_description

    public static final int multipleCodeRequestsLbl=0x7f1000e5; // string/multipleCodeRequestsLbl

    public static final int nav_license=0x7f1000ee; // string/nav_license

    public static final int nine=0x7f1000f7; // string/nine

    public static final int noBtn=0x7f1000f8; // string/noBtn

    public static final int noFaceHint=0x7f1000fa; // string/noFaceHint

    public static final int no_result_found=0x7f1000fd; // string/no_result_found

    public static final int offScreenHint=0x7f1000ff; // string/offScreenHint

    public static final int offlineWarningMessage=0x7f100104; // string/offlineWarningMessage

    public static final int offlineWarningTitle=0x7f100105; // string/offlineWarningTitle

    public static final int ok=0x7f100106; // string/ok

    public static final int one=0x7f100107; // string/one

    public static final int openSettings=0x7f100109; // string/openSettings

    public static final int password_toggle_content_description=0x7f100110; // string/password_toggle_content_description

    public static final int path_password_eye=0x7f100111; // string/path_password_eye

    public static final int path_password_eye_mask_strike_through=0x7f100112; // string/path_password_eye_mask_strike_through

    public static final int path_password_eye_mask_visible=0x7f100113; // string/path_password_eye_mask_visible

    public static final int path_password_strike_through=0x7f100114; // string/path_password_strike_through

    public static final int permission_camera_rationale=0x7f100115; // string/permission_camera_rationale

    public static final int phoneNumberLbl=0x7f100117; // string/phoneNumberLbl

    public static final int phoneNumberValidationLbl=0x7f100118; // string/phoneNumberValidationLbl

    public static final int phoneNumberValidationTitle=0x7f100119; // string/phoneNumberValidationTitle

    public static final int phoneRequestCodeActivityTitle=0x7f10011a; // string/phoneRequestCodeActivityTitle

    public static final int phoneValidationResendRequestLbl=0x7f10011b; // string/phoneValidationResendRequestLbl

    public static final int pleaseWait=0x7f10011f; // string/pleaseWait

    public static final int readMoreBtn=0x7f100126; // string/readMoreBtn

    public static final int reportedAccountLbl=0x7f100137; // string/reportedAccountLbl

    public static final int reportedPersonLbl=0x7f100138; // string/reportedPersonLbl

    public static final int search_hint=0x7f10013d; // string/search_hint

    public static final int search_menu_title=0x7f10013e; // string/search_menu_title

    public static final int select_country=0x7f100140; // string/select_country

    public static final int seven=0x7f100146; // string/seven

    public static final int six=0x7f100147; // string/six

    public static final int status_bar_notification_info_overflow=0x7f100149; // string/status_bar_notification_info_overflow

    public static final int takeThePhotoHint=0x7f100154; // string/takeThePhotoHint

    public static final int three=0x7f100155; // string/three

    public static final int tooFarHint=0x7f100172; // string/tooFarHint

    public static final int two=0x7f100177; // string/two

    public static final int validateLbl=0x7f10017a; // string/validateLbl

    public static final int validate_code_hint=0x7f10017b; // string/validate_code_hint

    public static final int validate_code_title=0x7f10017c; // string/validate_code_title

    public static final int validationCodeExplanationLbl=0x7f100182; // string/validationCodeExplanationLbl

    public static final int validationCodeLbl=0x7f100183; // string/validationCodeLbl

    public static final int viewLP=0x7f100184; // string/viewLP

    public static final int yesBtn=0x7f10018e; // string/yesBtn

    public static final int yourCodeLbl=0x7f100192; // string/yourCodeLbl

    public static final int yourReusedCodeLbl=0x7f100193; // string/yourReusedCodeLbl

    public static final int zero=0x7f100194; // string/zero

    public static final int zxing_app_name=0x7f100195; // string/zxing_app_name

    public static final int zxing_button_ok=0x7f100196; // string/zxing_button_ok

    public static final int zxing_msg_camera_framework_bug=0x7f100197; // string/zxing_msg_camera_framework_bug

    public static final int zxing_msg_default_status=0x7f100198; // string/zxing_msg_default_status
  }
}
