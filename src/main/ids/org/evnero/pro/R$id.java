/*
 * Declares 691 public static final int fields in one final class, with no methods and no state
 * beyond these fixed values. Every value is distinct, and together they fill the range 2131296256
 * to 2131296946 with no gaps, rising by one per field in declaration order. Declaration order is
 * the character-code order of the field names, so each field's value is 2131296256 plus the number
 * of names that sort before it. Each initialiser is a constant expression, so the Java compiler
 * copies the number itself into any class that reads a field.
 */
package org.evnero.pro;

/**
 * Final, so no class can extend it. It declares no constructor, so the implicit public no-argument
 * one exists, but an instance would carry nothing because every member is static. Read the fields
 * through the class name, for example R$id.ALT, which is 2131296257. The dollar sign is an
 * ordinary identifier character here and needs no escaping.
 */
public final class R$id {
    /**
     * This is the first and smallest value. Every later field equals this value plus its offset in
     * the list: the field 690 places further down holds 2131296256 + 690 = 2131296946. All values
     * are positive, so none equals 0 or any negative marker. Adding a small offset to any of them
     * stays far below Integer.MAX_VALUE (2147483647), with no overflow.
     */
    public static final int AFRIKAANS = 2131296256;
    /**
     * Consecutive fields differ by exactly one, so ALT is AFRIKAANS + 1. Subtracting two fields
     * gives how many steps apart they are. For example, ARABIC − AFRIKAANS = 2131296258 −
     * 2131296256 = 2, and the one field between them is ALT.
     */
    public static final int ALT = 2131296257;
    public static final int ARABIC = 2131296258;
    public static final int BENGALI = 2131296259;
    /**
     * CENTER (2131296260) and the lowercase center (2131296449) are separate fields with unrelated
     * values, because Java names are case-sensitive. Writing one where the other is meant compiles
     * without any warning and yields a different number. The same holds for LEFT and left, and for
     * RIGHT and right.
     */
    public static final int CENTER = 2131296260;
    public static final int CHINESE_SIMPLIFIED = 2131296261;
    public static final int CHINESE_TRADITIONAL = 2131296262;
    /**
     * Every field has the plain int type, so the compiler accepts CTRL anywhere an int is
     * expected, including where a name from an unrelated group would fit. Only the value that
     * arrives at run time tells the groups apart.
     */
    public static final int CTRL = 2131296263;
    public static final int CZECH = 2131296264;
    /**
     * Names sort by character code, not alphabetically with case ignored. That is why CTRL and
     * CZECH come before ChasingDots: at the second character, 'T' (84) and 'Z' (90) are below 'h'
     * (104). ChasingDots is therefore CZECH + 1 = 2131296265.
     */
    public static final int ChasingDots = 2131296265;
    public static final int Circle = 2131296266;
    public static final int CubeGrid = 2131296267;
    /**
     * Names with a capital first letter and lowercase after it are interleaved with the
     * all-capital names rather than kept in their own block. CubeGrid is 2131296267, and DANISH
     * comes right after it at 2131296268.
     */
    public static final int DANISH = 2131296268;
    public static final int DUTCH = 2131296269;
    public static final int DoubleBounce = 2131296270;
    /**
     * ENGLISH (2131296271) and FRENCH (2131296275) are four apart, because FARSI, FIXED_LINE and
     * FIXED_LINE_OR_MOBILE sort between them. All-capital names that look alike therefore do not
     * form an unbroken range. A test such as value >= ENGLISH && value <= FRENCH would also match
     * those three unrelated fields.
     */
    public static final int ENGLISH = 2131296271;
    public static final int FARSI = 2131296272;
    /**
     * FIXED_LINE comes before FIXED_LINE_OR_MOBILE because a name that is a prefix of another
     * always sorts first. The longer name is therefore FIXED_LINE + 1 = 2131296274.
     */
    public static final int FIXED_LINE = 2131296273;
    public static final int FIXED_LINE_OR_MOBILE = 2131296274;
    public static final int FRENCH = 2131296275;
    public static final int FUNCTION = 2131296276;
    public static final int FadingCircle = 2131296277;
    public static final int FoldingCube = 2131296278;
    public static final int GERMAN = 2131296279;
    public static final int GREEK = 2131296280;
    public static final int GUJARATI = 2131296281;
    public static final int HEBREW = 2131296282;
    public static final int HINDI = 2131296283;
    public static final int INDONESIA = 2131296284;
    public static final int ITALIAN = 2131296285;
    public static final int JAPANESE = 2131296286;
    public static final int KOREAN = 2131296287;
    /**
     * All values differ, so any set of these fields can appear together as case labels in one
     * switch without a duplicate-label error. Two equal values in the same switch would stop it
     * from compiling.
     */
    public static final int LEFT = 2131296288;
    /**
     * The five LOCALE_ fields form one unbroken run, 2131296289 to 2131296293, because no other
     * name sorts between them. The five NETWORK_ fields (2131296298 to 2131296302) and the five
     * SIM_ fields (2131296321 to 2131296325) form runs for the same reason. A new field whose name
     * sorted inside one of these runs would split it under the present one-per-name numbering.
     */
    public static final int LOCALE_NETWORK = 2131296289;
    public static final int LOCALE_NETWORK_SIM = 2131296290;
    public static final int LOCALE_ONLY = 2131296291;
    public static final int LOCALE_SIM = 2131296292;
    public static final int LOCALE_SIM_NETWORK = 2131296293;
    public static final int META = 2131296294;
    public static final int MOBILE = 2131296295;
    public static final int MultiplePulse = 2131296296;
    public static final int MultiplePulseRing = 2131296297;
    public static final int NETWORK_LOCALE = 2131296298;
    public static final int NETWORK_LOCALE_SIM = 2131296299;
    public static final int NETWORK_ONLY = 2131296300;
    public static final int NETWORK_SIM = 2131296301;
    public static final int NETWORK_SIM_LOCALE = 2131296302;
    public static final int NO_DEBUG = 2131296303;
    /**
     * Every value is copied into the classes that read it when they are compiled. If a field here
     * were renumbered, say PAGER moved off 2131296304, readers compiled earlier would keep passing
     * 2131296304. That number would then belong to whatever field now holds it, until those
     * readers are recompiled.
     */
    public static final int PAGER = 2131296304;
    public static final int PERSONAL_NUMBER = 2131296305;
    public static final int POLISH = 2131296306;
    public static final int PORTUGUESE = 2131296307;
    public static final int PREMIUM_RATE = 2131296308;
    public static final int PUNJABI = 2131296309;
    public static final int Pulse = 2131296310;
    public static final int PulseRing = 2131296311;
    /**
     * RIGHT is 2131296312, while right, among the lowercase names, is 2131296748, a difference of
     * 436. Every name between them starts with a character between 'R' (82) and 'r' (114), or
     * starts with 'R' and sorts after RIGHT.
     */
    public static final int RIGHT = 2131296312;
    public static final int RUSSIAN = 2131296313;
    public static final int RotatingCircle = 2131296314;
    public static final int RotatingPlane = 2131296315;
    public static final int SHARED_COST = 2131296316;
    public static final int SHIFT = 2131296317;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS hold the consecutive values 2131296318 to 2131296320.
     * The SIM_ run begins directly after them at 2131296321, because 'I' (73) sorts above 'H'
     * (72).
     */
    public static final int SHOW_ALL = 2131296318;
    public static final int SHOW_PATH = 2131296319;
    public static final int SHOW_PROGRESS = 2131296320;
    public static final int SIM_LOCALE = 2131296321;
    public static final int SIM_LOCALE_NETWORK = 2131296322;
    public static final int SIM_NETWORK = 2131296323;
    public static final int SIM_NETWORK_LOCALE = 2131296324;
    public static final int SIM_ONLY = 2131296325;
    public static final int SLOVAK = 2131296326;
    public static final int SPANISH = 2131296327;
    public static final int SWEDISH = 2131296328;
    public static final int SYM = 2131296329;
    public static final int TOLL_FREE = 2131296330;
    public static final int TURKISH = 2131296331;
    public static final int ThreeBounce = 2131296332;
    public static final int UAN = 2131296333;
    public static final int UKRAINIAN = 2131296334;
    /**
     * UNKNOWN holds an ordinary value, 2131296335, like every other field. The class has no lookup
     * from value to name, so what this number means depends wholly on the code that reads it.
     */
    public static final int UNKNOWN = 2131296335;
    public static final int UZBEK = 2131296336;
    public static final int VIETNAMESE = 2131296337;
    public static final int VOICEMAIL = 2131296338;
    public static final int VOIP = 2131296339;
    public static final int WanderingCubes = 2131296340;
    /**
     * Wave, at 2131296341, is the last name that starts with a capital letter. All 86 such fields
     * lie in the range 2131296256 to 2131296341, and the 605 fields whose names start with a
     * lowercase letter follow from 2131296342. The side of that boundary a value falls on tells
     * which kind of name it belongs to.
     */
    public static final int Wave = 2131296341;
    public static final int about_pro_text = 2131296342;
    public static final int about_version = 2131296343;
    public static final int accelerate = 2131296344;
    public static final int account_type_icon = 2131296345;
    public static final int action0 = 2131296346;
    /**
     * actionBarLayout, actionBtn, actionTypeLbl and actionTypeSp come before action_bar, because
     * capitals (65 to 90) sort below the underscore (95). Lowercase letters (97 to 122) sort above
     * it, so actions follows the whole action_ block at 2131296378.
     */
    public static final int actionBarLayout = 2131296347;
    public static final int actionBtn = 2131296348;
    public static final int actionTypeLbl = 2131296349;
    public static final int actionTypeSp = 2131296350;
    /**
     * action_bar and its six action_bar_ extensions take the values 2131296351 to 2131296357, with
     * the shorter name first. action_call follows at 2131296358, because after "action_" the
     * letter 'c' sorts above 'b'.
     */
    public static final int action_bar = 2131296351;
    public static final int action_bar_activity_content = 2131296352;
    public static final int action_bar_container = 2131296353;
    public static final int action_bar_root = 2131296354;
    public static final int action_bar_spinner = 2131296355;
    public static final int action_bar_subtitle = 2131296356;
    public static final int action_bar_title = 2131296357;
    public static final int action_call = 2131296358;
    public static final int action_container = 2131296359;
    public static final int action_context_bar = 2131296360;
    public static final int action_delete = 2131296361;
    public static final int action_divider = 2131296362;
    public static final int action_empty_btn = 2131296363;
    public static final int action_filter = 2131296364;
    public static final int action_image = 2131296365;
    public static final int action_menu_divider = 2131296366;
    public static final int action_menu_presenter = 2131296367;
    public static final int action_mode_bar = 2131296368;
    public static final int action_mode_bar_stub = 2131296369;
    public static final int action_mode_close_button = 2131296370;
    public static final int action_name = 2131296371;
    public static final int action_save = 2131296372;
    public static final int action_scan = 2131296373;
    public static final int action_search = 2131296374;
    public static final int action_text = 2131296375;
    public static final int action_up_btn = 2131296376;
    public static final int action_voice_btn = 2131296377;
    public static final int actions = 2131296378;
    public static final int activationBtn = 2131296379;
    public static final int activityTitle = 2131296380;
    public static final int activity_chooser_view_content = 2131296381;
    public static final int add = 2131296382;
    public static final int adjust_height = 2131296383;
    public static final int adjust_width = 2131296384;
    public static final int alertTitle = 2131296385;
    public static final int alert_input_dialog_edit_text = 2131296386;
    public static final int alert_input_dialog_warning = 2131296387;
    /**
     * The fourteen alert_result_dialog_ fields run without a gap from 2131296388 to 2131296401.
     * The two alert_input_dialog_ fields sit just before them and
     * alert_validate_dialog_scan_button just after, ordered by the letter after "alert_": 'i' <
     * 'r' < 'v'.
     */
    public static final int alert_result_dialog_code = 2131296388;
    public static final int alert_result_dialog_code_layout = 2131296389;
    public static final int alert_result_dialog_code_title = 2131296390;
    public static final int alert_result_dialog_decision_button_layout = 2131296391;
    public static final int alert_result_dialog_dismiss_button = 2131296392;
    public static final int alert_result_dialog_error_icon = 2131296393;
    public static final int alert_result_dialog_icon = 2131296394;
    public static final int alert_result_dialog_info = 2131296395;
    public static final int alert_result_dialog_info_layout = 2131296396;
    public static final int alert_result_dialog_no_button = 2131296397;
    public static final int alert_result_dialog_qrcode = 2131296398;
    public static final int alert_result_dialog_success_icon = 2131296399;
    public static final int alert_result_dialog_title = 2131296400;
    public static final int alert_result_dialog_yes_button = 2131296401;
    public static final int alert_validate_dialog_scan_button = 2131296402;
    public static final int aligned = 2131296403;
    public static final int all = 2131296404;
    public static final int always = 2131296405;
    public static final int animateToEnd = 2131296406;
    public static final int animateToStart = 2131296407;
    public static final int anticipate = 2131296408;
    public static final int asConfigured = 2131296409;
    public static final int async = 2131296410;
    public static final int auto = 2131296411;
    public static final int autoComplete = 2131296412;
    public static final int autoCompleteToEnd = 2131296413;
    public static final int autoCompleteToStart = 2131296414;
    public static final int back = 2131296415;
    public static final int background = 2131296416;
    public static final int barrier = 2131296417;
    public static final int baseline = 2131296418;
    public static final int beginning = 2131296419;
    public static final int blocking = 2131296420;
    public static final int bottom = 2131296421;
    public static final int bounce = 2131296422;
    /**
     * btnBack, btnCheckout, btnGetCode and btnRefresh (2131296423 to 2131296426) come before
     * btn_next, btn_show_later and btn_skip, because the capitals after "btn" are all below '_'.
     */
    public static final int btnBack = 2131296423;
    public static final int btnCheckout = 2131296424;
    public static final int btnGetCode = 2131296425;
    public static final int btnRefresh = 2131296426;
    public static final int btn_next = 2131296427;
    public static final int btn_show_later = 2131296428;
    public static final int btn_skip = 2131296429;
    public static final int buttonPanel = 2131296430;
    public static final int cameraPreview = 2131296431;
    public static final int cameraToggle = 2131296432;
    public static final int cameraView = 2131296433;
    public static final int cancelButton = 2131296434;
    public static final int cancel_action = 2131296435;
    public static final int capture = 2131296436;
    /**
     * The ten card fields are all camel-case, so no underscore or lowercase character interrupts
     * them. They run without a gap from 2131296437 to 2131296446.
     */
    public static final int cardCardView = 2131296437;
    public static final int cardGender = 2131296438;
    public static final int cardGenderLbl = 2131296439;
    public static final int cardId = 2131296440;
    public static final int cardInfoGroup = 2131296441;
    public static final int cardPhoto = 2131296442;
    public static final int cardPhotoFull = 2131296443;
    public static final int cardSearch = 2131296444;
    public static final int cardYob = 2131296445;
    public static final int cardYobLbl = 2131296446;
    public static final int categoriesFilter = 2131296447;
    public static final int ccp = 2131296448;
    public static final int center = 2131296449;
    public static final int centerCrop = 2131296450;
    public static final int center_horizontal = 2131296451;
    public static final int center_vertical = 2131296452;
    public static final int chain = 2131296453;
    public static final int chains = 2131296454;
    public static final int checkbox = 2131296455;
    /**
     * checkbox (2131296455) comes before its eight checkbox_ extensions (2131296456 to
     * 2131296463). Those extensions are ordered by the characters after the underscore, so
     * checkbox_cslab lies between checkbox_clothMudPlasticWalls and checkbox_mslab.
     * checkbox_noWalls comes before checkbox_noslab because 'W' (87) < 's' (115).
     */
    public static final int checkbox_cementWalls = 2131296456;
    public static final int checkbox_clothMudPlasticWalls = 2131296457;
    public static final int checkbox_cslab = 2131296458;
    public static final int checkbox_mslab = 2131296459;
    public static final int checkbox_noWalls = 2131296460;
    public static final int checkbox_noslab = 2131296461;
    public static final int checkbox_woodWalls = 2131296462;
    public static final int checkbox_wslab = 2131296463;
    public static final int checkout_confirm_button = 2131296464;
    public static final int chronometer = 2131296465;
    public static final int clip_horizontal = 2131296466;
    public static final int clip_vertical = 2131296467;
    public static final int cloudy = 2131296468;
    public static final int collapseActionView = 2131296469;
    public static final int column = 2131296470;
    public static final int column_reverse = 2131296471;
    public static final int confirmBtn = 2131296472;
    public static final int contact = 2131296473;
    /**
     * contact (2131296473) is followed by eleven contact_ extensions, ending with contact_toolbar
     * at 2131296484. container then follows at 2131296485, because 'a' sorts above 'c' at the
     * sixth character.
     */
    public static final int contact_appbar_layout = 2131296474;
    public static final int contact_collapsing_toolbar_layout = 2131296475;
    public static final int contact_date_edit_text = 2131296476;
    public static final int contact_image = 2131296477;
    public static final int contact_location_checkbox = 2131296478;
    public static final int contact_name_edit_text = 2131296479;
    public static final int contact_nested_scroll_view = 2131296480;
    public static final int contact_notes_edit_text = 2131296481;
    public static final int contact_phone_edit_text = 2131296482;
    public static final int contact_photo_button = 2131296483;
    public static final int contact_toolbar = 2131296484;
    public static final int container = 2131296485;
    public static final int content = 2131296486;
    public static final int contentPanel = 2131296487;
    public static final int coordinator = 2131296488;
    public static final int coordinatorLayout = 2131296489;
    public static final int cos = 2131296490;
    public static final int countries_recycler_view = 2131296491;
    public static final int countryCodeHolder = 2131296492;
    public static final int countryIcon = 2131296493;
    public static final int country_image = 2131296494;
    public static final int country_info = 2131296495;
    public static final int country_label = 2131296496;
    public static final int country_letter = 2131296497;
    public static final int country_name = 2131296498;
    public static final int custom = 2131296499;
    public static final int customPanel = 2131296500;
    public static final int customactivityoncrash_error_activity_image = 2131296501;
    public static final int customactivityoncrash_error_activity_more_info_button = 2131296502;
    public static final int customactivityoncrash_error_activity_restart_button = 2131296503;
    public static final int dark = 2131296504;
    public static final int daylight = 2131296505;
    public static final int decelerate = 2131296506;
    public static final int decelerateAndComplete = 2131296507;
    public static final int decor_content_parent = 2131296508;
    public static final int default_activity_button = 2131296509;
    public static final int deltaRelative = 2131296510;
    public static final int description = 2131296511;
    public static final int design_bottom_sheet = 2131296512;
    public static final int design_menu_item_action_area = 2131296513;
    public static final int design_menu_item_action_area_stub = 2131296514;
    public static final int design_menu_item_text = 2131296515;
    public static final int design_navigation_view = 2131296516;
    public static final int details_label = 2131296517;
    public static final int deviceDefault = 2131296518;
    public static final int dimensions = 2131296519;
    public static final int direct = 2131296520;
    public static final int disableHome = 2131296521;
    public static final int dragDown = 2131296522;
    public static final int dragLeft = 2131296523;
    public static final int dragRight = 2131296524;
    public static final int dragUp = 2131296525;
    /**
     * draw3x3, draw4x4 and drawPhi sort digits before capitals, since '3' (51) < '4' (52) < 'P'
     * (80). This gives 2131296526, 2131296527 and 2131296528.
     */
    public static final int draw3x3 = 2131296526;
    public static final int draw4x4 = 2131296527;
    public static final int drawPhi = 2131296528;
    public static final int drawer_layout = 2131296529;
    public static final int easeIn = 2131296530;
    public static final int easeInOut = 2131296531;
    public static final int easeOut = 2131296532;
    public static final int editText_search = 2131296533;
    public static final int edit_query = 2131296534;
    public static final int end = 2131296535;
    public static final int end_padder = 2131296536;
    public static final int enroll_code = 2131296537;
    public static final int enroll_dismiss_code_button = 2131296538;
    public static final int enroll_header_layout = 2131296539;
    public static final int enroll_icon = 2131296540;
    public static final int enroll_qrcode = 2131296541;
    public static final int enroll_show_code_layout = 2131296542;
    public static final int enterAlways = 2131296543;
    public static final int enterAlwaysCollapsed = 2131296544;
    public static final int eraseBtn = 2131296545;
    public static final int exitUntilCollapsed = 2131296546;
    public static final int expand_activities_button = 2131296547;
    public static final int expanded_menu = 2131296548;
    public static final int exposureCorrection = 2131296549;
    public static final int faceMatchResult = 2131296550;
    public static final int fastscroll = 2131296551;
    public static final int fill = 2131296552;
    public static final int fill_horizontal = 2131296553;
    public static final int fill_vertical = 2131296554;
    public static final int filled = 2131296555;
    public static final int fireTopLayout = 2131296556;
    public static final int fitCenter = 2131296557;
    public static final int fitXY = 2131296558;
    public static final int fixed = 2131296559;
    public static final int flex_end = 2131296560;
    public static final int flex_start = 2131296561;
    public static final int flip = 2131296562;
    public static final int fluorescent = 2131296563;
    public static final int focus = 2131296564;
    public static final int focusMarkerContainer = 2131296565;
    public static final int focusWithMarker = 2131296566;
    public static final int forever = 2131296567;
    public static final int frame = 2131296568;
    public static final int front = 2131296569;
    public static final int genderBg = 2131296570;
    public static final int genderRB = 2131296571;
    public static final int generate_code = 2131296572;
    public static final int generate_dismiss_code_button = 2131296573;
    public static final int generate_get_code_button = 2131296574;
    public static final int generate_header_layout = 2131296575;
    public static final int generate_icon = 2131296576;
    public static final int generate_info_text = 2131296577;
    public static final int generate_qrcode = 2131296578;
    public static final int generate_show_code_layout = 2131296579;
    public static final int getDetailsBtn = 2131296580;
    public static final int ghost_view = 2131296581;
    public static final int glide_custom_view_target_tag = 2131296582;
    public static final int gone = 2131296583;
    public static final int graph = 2131296584;
    public static final int graph_wrap = 2131296585;
    public static final int group_divider = 2131296586;
    public static final int groups = 2131296587;
    /**
     * h263 and h264 differ by one only because their names differ only in the last character, '3'
     * against '4'. The digits in a name matter only as characters.
     */
    public static final int h263 = 2131296588;
    public static final int h264 = 2131296589;
    public static final int header = 2131296590;
    public static final int highest = 2131296591;
    public static final int home = 2131296592;
    public static final int homeAsUp = 2131296593;
    public static final int home_recycler_view = 2131296594;
    public static final int hybrid = 2131296595;
    public static final int icon = 2131296596;
    public static final int icon_group = 2131296597;
    public static final int icon_only = 2131296598;
    public static final int ifRoom = 2131296599;
    public static final int ignore = 2131296600;
    public static final int image = 2131296601;
    public static final int imagePreview = 2131296602;
    public static final int imageView_arrow = 2131296603;
    public static final int image_flag = 2131296604;
    public static final int img_clear_query = 2131296605;
    public static final int img_dismiss = 2131296606;
    public static final int img_header_bg = 2131296607;
    public static final int incandescent = 2131296608;
    public static final int info = 2131296609;
    public static final int invisible = 2131296610;
    public static final int italic = 2131296611;
    public static final int item_touch_helper_previous_elevation = 2131296612;
    public static final int jumpToEnd = 2131296613;
    public static final int jumpToStart = 2131296614;
    public static final int label = 2131296615;
    public static final int labeled = 2131296616;
    public static final int largeLabel = 2131296617;
    public static final int layout = 2131296618;
    public static final int layoutDots = 2131296619;
    public static final int layoutHeader = 2131296620;
    public static final int lblInfo = 2131296621;
    public static final int lblInfoGenerate = 2131296622;
    public static final int lblInfoValidate = 2131296623;
    public static final int left = 2131296624;
    public static final int licenseText = 2131296625;
    public static final int light = 2131296626;
    public static final int line1 = 2131296627;
    public static final int line3 = 2131296628;
    public static final int linear = 2131296629;
    public static final int linear_flag_border = 2131296630;
    public static final int linear_flag_holder = 2131296631;
    public static final int linkPhone = 2131296632;
    public static final int listMode = 2131296633;
    public static final int list_item = 2131296634;
    public static final int location_missing_warning = 2131296635;
    public static final int lock_input = 2131296636;
    public static final int lock_title = 2131296637;
    public static final int lowest = 2131296638;
    public static final int map = 2131296639;
    public static final int markwon_drawables_scheduler = 2131296640;
    public static final int markwon_drawables_scheduler_last_text_hashcode = 2131296641;
    public static final int masked = 2131296642;
    /**
     * Digits compare one character at a time, not as whole numbers. max1080p (2131296643) comes
     * before max2160p, max480p and max720p because '1' < '2' < '4' < '7'. maxQvga ends the run at
     * 2131296647, since 'Q' (81) is above every digit.
     */
    public static final int max1080p = 2131296643;
    public static final int max2160p = 2131296644;
    public static final int max480p = 2131296645;
    public static final int max720p = 2131296646;
    public static final int maxQvga = 2131296647;
    public static final int media_actions = 2131296648;
    public static final int message = 2131296649;
    public static final int middle = 2131296650;
    public static final int mini = 2131296651;
    public static final int minorLabel = 2131296652;
    public static final int more = 2131296653;
    public static final int mtrl_child_content_container = 2131296654;
    public static final int mtrl_internal_children_alpha_tag = 2131296655;
    public static final int multiply = 2131296656;
    public static final int my_contacts_add_button = 2131296657;
    public static final int my_contacts_contact_image = 2131296658;
    public static final int my_contacts_contact_info = 2131296659;
    public static final int my_contacts_contact_name = 2131296660;
    public static final int my_contacts_favourite_layout = 2131296661;
    public static final int my_contacts_image_favourite = 2131296662;
    public static final int my_contacts_name_letter = 2131296663;
    public static final int my_contacts_recycler_view = 2131296664;
    public static final int name = 2131296665;
    /**
     * The fifteen nav_ fields form the unbroken run 2131296666 to 2131296680.
     * navigation_header_container follows at 2131296681, because 'i' (105) sorts after '_' (95).
     */
    public static final int nav_about = 2131296666;
    public static final int nav_contacts = 2131296667;
    public static final int nav_generatecode = 2131296668;
    public static final int nav_home = 2131296669;
    public static final int nav_items_group = 2131296670;
    public static final int nav_referral = 2131296671;
    public static final int nav_registeractivities = 2131296672;
    public static final int nav_settings = 2131296673;
    public static final int nav_stock = 2131296674;
    public static final int nav_terms = 2131296675;
    public static final int nav_tiko = 2131296676;
    public static final int nav_tikocard = 2131296677;
    public static final int nav_training = 2131296678;
    public static final int nav_validate_pro_agent = 2131296679;
    public static final int nav_view = 2131296680;
    public static final int navigation_header_container = 2131296681;
    public static final int never = 2131296682;
    public static final int noContactsText = 2131296683;
    public static final int none = 2131296684;
    public static final int normal = 2131296685;
    public static final int normal_edit_text = 2131296686;
    public static final int notesField = 2131296687;
    public static final int notification_background = 2131296688;
    public static final int notification_main_column = 2131296689;
    public static final int notification_main_column_container = 2131296690;
    public static final int nowrap = 2131296691;
    public static final int number = 2131296692;
    public static final int off = 2131296693;
    public static final int okButton = 2131296694;
    /**
     * off (2131296693) comes before okButton and on, since the second characters order as 'f' <
     * 'k' < 'n'.
     */
    public static final int on = 2131296695;
    public static final int orLbl = 2131296696;
    public static final int order_checkout_recycler_view = 2131296697;
    public static final int order_checkout_total = 2131296698;
    public static final int order_checkout_total_label = 2131296699;
    public static final int outline = 2131296700;
    public static final int packed = 2131296701;
    public static final int parallax = 2131296702;
    public static final int parent = 2131296703;
    public static final int parentPanel = 2131296704;
    public static final int parentRelative = 2131296705;
    /**
     * parent, parentPanel and parentRelative come before parent_matrix, because a bare prefix
     * sorts first and capitals sort below the underscore. This gives the values 2131296703 to
     * 2131296706.
     */
    public static final int parent_matrix = 2131296706;
    public static final int path = 2131296707;
    public static final int pathRelative = 2131296708;
    public static final int percent = 2131296709;
    public static final int personPhoto = 2131296710;
    public static final int photoBtn = 2131296711;
    public static final int picture = 2131296712;
    public static final int pin = 2131296713;
    public static final int position = 2131296714;
    public static final int postLayout = 2131296715;
    public static final int preferenceDivider = 2131296716;
    public static final int proagent_code = 2131296717;
    public static final int product_car_buttons = 2131296718;
    public static final int product_card = 2131296719;
    public static final int product_image_default = 2131296720;
    public static final int product_quantity = 2131296721;
    public static final int profilePicturesRecyclerView = 2131296722;
    public static final int progressBar = 2131296723;
    public static final int progress_circular = 2131296724;
    public static final int progress_horizontal = 2131296725;
    public static final int radio = 2131296726;
    public static final int ratio = 2131296727;
    public static final int rbFemale = 2131296728;
    public static final int rbMale = 2131296729;
    public static final int reasonSp = 2131296730;
    public static final int rectangles = 2131296731;
    public static final int recycler_countryDialog = 2131296732;
    public static final int recycler_view = 2131296733;
    public static final int recycler_view_layout = 2131296734;
    public static final int referral_button_generate = 2131296735;
    public static final int referral_button_validate = 2131296736;
    public static final int referral_code = 2131296737;
    /**
     * The six register_activity_ fields, 2131296738 to 2131296743, follow the three referral_
     * fields, because at the third character 'g' sorts above 'f'.
     */
    public static final int register_activity_button = 2131296738;
    public static final int register_activity_code = 2131296739;
    public static final int register_activity_month_layout = 2131296740;
    public static final int register_activity_pregnant_card = 2131296741;
    public static final int register_activity_pregnant_checkbox = 2131296742;
    public static final int register_activity_pregnant_spinner = 2131296743;
    public static final int relativeLayoutOptions = 2131296744;
    public static final int reportBtn = 2131296745;
    public static final int retakeBtn = 2131296746;
    public static final int reverseSawtooth = 2131296747;
    /**
     * right_icon and right_side follow right directly, as its only extensions. A prefix comes
     * first, and "_i" sorts before "_s".
     */
    public static final int right = 2131296748;
    public static final int right_icon = 2131296749;
    public static final int right_side = 2131296750;
    public static final int rlClickConsumer = 2131296751;
    public static final int rl_holder = 2131296752;
    public static final int rl_query_holder = 2131296753;
    public static final int rl_title = 2131296754;
    public static final int row = 2131296755;
    public static final int row_reverse = 2131296756;
    public static final int sanitation = 2131296757;
    public static final int satellite = 2131296758;
    public static final int saveBtn = 2131296759;
    public static final int save_image_matrix = 2131296760;
    public static final int save_non_transition_alpha = 2131296761;
    public static final int save_scale_type = 2131296762;
    public static final int sawtooth = 2131296763;
    public static final int scanBtn = 2131296764;
    public static final int screen = 2131296765;
    public static final int scroll = 2131296766;
    public static final int scrollIndicatorDown = 2131296767;
    public static final int scrollIndicatorUp = 2131296768;
    public static final int scrollView = 2131296769;
    public static final int scrollable = 2131296770;
    public static final int searchTextView = 2131296771;
    public static final int search_badge = 2131296772;
    public static final int search_bar = 2131296773;
    public static final int search_button = 2131296774;
    public static final int search_close_btn = 2131296775;
    public static final int search_edit_frame = 2131296776;
    public static final int search_go_btn = 2131296777;
    public static final int search_layout = 2131296778;
    public static final int search_mag_icon = 2131296779;
    public static final int search_plate = 2131296780;
    public static final int search_src_text = 2131296781;
    public static final int search_top_bar = 2131296782;
    public static final int search_view = 2131296783;
    public static final int search_voice_btn = 2131296784;
    public static final int select_dialog_listview = 2131296785;
    public static final int selected = 2131296786;
    public static final int setting_lang_spinner = 2131296787;
    public static final int setting_location = 2131296788;
    public static final int setting_roles = 2131296789;
    /**
     * The three setting_ fields (2131296787 to 2131296789) come before settings_pin_checkbox at
     * 2131296790, because '_' (95) is below 's' (115).
     */
    public static final int settings_pin_checkbox = 2131296790;
    public static final int shortcut = 2131296791;
    public static final int showCustom = 2131296792;
    public static final int showHome = 2131296793;
    public static final int showTitle = 2131296794;
    public static final int sin = 2131296795;
    public static final int smallLabel = 2131296796;
    public static final int snackbar_action = 2131296797;
    public static final int snackbar_text = 2131296798;
    public static final int snap = 2131296799;
    public static final int snapMargins = 2131296800;
    public static final int space_around = 2131296801;
    public static final int space_between = 2131296802;
    public static final int space_evenly = 2131296803;
    /**
     * spacer follows space_around, space_between and space_evenly (2131296801 to 2131296803) at
     * 2131296804, because 'r' sorts above '_'.
     */
    public static final int spacer = 2131296804;
    public static final int spline = 2131296805;
    public static final int split_action_bar = 2131296806;
    public static final int spread = 2131296807;
    public static final int spread_inside = 2131296808;
    public static final int square = 2131296809;
    public static final int src_atop = 2131296810;
    public static final int src_in = 2131296811;
    public static final int src_over = 2131296812;
    public static final int standard = 2131296813;
    public static final int start = 2131296814;
    public static final int startHorizontal = 2131296815;
    public static final int startVertical = 2131296816;
    public static final int staticLayout = 2131296817;
    public static final int staticPostLayout = 2131296818;
    public static final int status_bar_latest_event_content = 2131296819;
    /**
     * The six stock_ fields run from 2131296820 to 2131296825. The three stock_validate_ names are
     * ordered by their final word, "button" < "code" < "layout".
     */
    public static final int stock_location_layout = 2131296820;
    public static final int stock_main_layout = 2131296821;
    public static final int stock_more = 2131296822;
    public static final int stock_validate_button = 2131296823;
    public static final int stock_validate_code = 2131296824;
    public static final int stock_validate_layout = 2131296825;
    public static final int stop = 2131296826;
    public static final int stretch = 2131296827;
    public static final int submenuarrow = 2131296828;
    public static final int submit_area = 2131296829;
    public static final int suggestion_icon = 2131296830;
    public static final int suggestion_list = 2131296831;
    public static final int suggestion_text = 2131296832;
    public static final int surface_view = 2131296833;
    public static final int surface_view_root = 2131296834;
    public static final int tabMode = 2131296835;
    public static final int tag_transition_group = 2131296836;
    public static final int tag_unhandled_key_event_manager = 2131296837;
    public static final int tag_unhandled_key_listeners = 2131296838;
    public static final int takePhotoButton = 2131296839;
    public static final int terrain = 2131296840;
    /**
     * After the shared "text", a digit sorts first, then capitals, then '_', then lowercase
     * letters. This gives the order text, text2, textSpacerNoButtons, textSpacerNoTitle,
     * textStart, the textView_ fields, text_input_password_toggle and the textinput_ fields, with
     * values 2131296841 through 2131296854.
     */
    public static final int text = 2131296841;
    public static final int text2 = 2131296842;
    public static final int textSpacerNoButtons = 2131296843;
    public static final int textSpacerNoTitle = 2131296844;
    public static final int textStart = 2131296845;
    public static final int textView_code = 2131296846;
    public static final int textView_countryName = 2131296847;
    public static final int textView_noresult = 2131296848;
    public static final int textView_selectedCountry = 2131296849;
    public static final int textView_title = 2131296850;
    public static final int text_input_password_toggle = 2131296851;
    public static final int textinput_counter = 2131296852;
    public static final int textinput_error = 2131296853;
    public static final int textinput_helper_text = 2131296854;
    public static final int texture_view = 2131296855;
    /**
     * tikoCardCrd and tikoCardLbl (2131296856 and 2131296857) come before the fifteen tiko_
     * fields, which run from tiko_balance at 2131296858 to tiko_type_name at 2131296872.
     */
    public static final int tikoCardCrd = 2131296856;
    public static final int tikoCardLbl = 2131296857;
    public static final int tiko_balance = 2131296858;
    public static final int tiko_business_layout = 2131296859;
    public static final int tiko_change = 2131296860;
    public static final int tiko_pay = 2131296861;
    public static final int tiko_person_layout = 2131296862;
    public static final int tiko_receive = 2131296863;
    public static final int tiko_receive_card = 2131296864;
    public static final int tiko_transactions = 2131296865;
    public static final int tiko_transactions_loading = 2131296866;
    public static final int tiko_transactions_offline_warning = 2131296867;
    public static final int tiko_transactions_warning = 2131296868;
    public static final int tiko_transactions_warning_text = 2131296869;
    public static final int tiko_transfer = 2131296870;
    public static final int tiko_transfer_card = 2131296871;
    public static final int tiko_type_name = 2131296872;
    public static final int time = 2131296873;
    public static final int title = 2131296874;
    public static final int titleDividerNoCustom = 2131296875;
    public static final int title_template = 2131296876;
    public static final int toggle = 2131296877;
    public static final int toolbar = 2131296878;
    public static final int top = 2131296879;
    public static final int topPanel = 2131296880;
    public static final int torch = 2131296881;
    public static final int touch_outside = 2131296882;
    public static final int training_button = 2131296883;
    public static final int training_code = 2131296884;
    /**
     * The eight transaction_ fields, 2131296885 to 2131296892, come before transitionToEnd at
     * 2131296893. The names first differ at the sixth character, where 'a' < 'i'.
     */
    public static final int transaction_amount = 2131296885;
    public static final int transaction_date = 2131296886;
    public static final int transaction_date_group = 2131296887;
    public static final int transaction_item = 2131296888;
    public static final int transaction_pay_icon = 2131296889;
    public static final int transaction_person = 2131296890;
    public static final int transaction_reason = 2131296891;
    public static final int transaction_receive_icon = 2131296892;
    public static final int transitionToEnd = 2131296893;
    public static final int transitionToStart = 2131296894;
    public static final int transition_current_scene = 2131296895;
    public static final int transition_layout_save = 2131296896;
    public static final int transition_position = 2131296897;
    public static final int transition_scene_layoutid_cache = 2131296898;
    public static final int transition_transform = 2131296899;
    public static final int transparent_view = 2131296900;
    public static final int triangle = 2131296901;
    public static final int tvHeader = 2131296902;
    public static final int txtPhoneNumber = 2131296903;
    public static final int txtProductCode = 2131296904;
    public static final int txtProductName = 2131296905;
    public static final int txtProductPrice = 2131296906;
    public static final int txtYearOfBirth = 2131296907;
    public static final int uniform = 2131296908;
    public static final int unlabeled = 2131296909;
    public static final int up = 2131296910;
    public static final int useLogo = 2131296911;
    public static final int useTikoCard = 2131296912;
    /**
     * The eight validate_ fields run without a gap from 2131296913 to 2131296920.
     * validate_first_layout comes before validate_number_container and validate_second_layout
     * because 'f' < 'n' < 's'.
     */
    public static final int validate_first_layout = 2131296913;
    public static final int validate_number_container = 2131296914;
    public static final int validate_number_loading = 2131296915;
    public static final int validate_number_resend_layout = 2131296916;
    public static final int validate_number_resend_text = 2131296917;
    public static final int validate_proagent_button = 2131296918;
    public static final int validate_second_layout = 2131296919;
    public static final int validate_validation_description = 2131296920;
    public static final int video = 2131296921;
    public static final int view_offset_helper = 2131296922;
    public static final int view_pager = 2131296923;
    public static final int visible = 2131296924;
    public static final int waves = 2131296925;
    public static final int wide = 2131296926;
    public static final int withText = 2131296927;
    public static final int wrap = 2131296928;
    public static final int wrap_content = 2131296929;
    public static final int wrap_reverse = 2131296930;
    public static final int yearOfBirth = 2131296931;
    public static final int yobBg = 2131296932;
    public static final int zoom = 2131296933;
    /**
     * The thirteen zxing_ fields close the class as one run, 2131296934 to 2131296946, since no
     * name here sorts after them.
     */
    public static final int zxing_back_button = 2131296934;
    public static final int zxing_barcode_scanner = 2131296935;
    public static final int zxing_barcode_surface = 2131296936;
    public static final int zxing_camera_closed = 2131296937;
    public static final int zxing_camera_error = 2131296938;
    public static final int zxing_decode = 2131296939;
    public static final int zxing_decode_failed = 2131296940;
    public static final int zxing_decode_succeeded = 2131296941;
    public static final int zxing_possible_result_points = 2131296942;
    public static final int zxing_preview_failed = 2131296943;
    public static final int zxing_prewiew_size_ready = 2131296944;
    public static final int zxing_status_view = 2131296945;
    /**
     * This field holds the largest value, 2131296946, and with AFRIKAANS at 2131296256 it bounds
     * every field here. A value outside 2131296256 to 2131296946 matches none of them, and a value
     * inside matches exactly one.
     */
    public static final int zxing_viewfinder_view = 2131296946;
}
