package de.gardanix.clientv1;

public final class R {
    public static final class array {
        public static final int call_type_options = 2131427328;
        public static final int call_type_values_options = 2131427329;
        public static final int communication_with_server_options = 2131427330;
        public static final int communication_with_server_values_options = 2131427331;
        public static final int front_speaker_options = 2131427332;
        public static final int front_speaker_values_options = 2131427333;
    }

    public static final class attr {
        public static final int confirm_logout = 2130771980;
        public static final int fetch_user_info = 2130771981;
        public static final int login_text = 2130771982;
        public static final int logout_text = 2130771983;
        public static final int preset_size = 2130771984;
        public static final int is_cropped = 2130771985;
        public static final int done_button_background = 2130771974;
        public static final int done_button_text = 2130771972;
        public static final int extra_fields = 2130771969;
        public static final int multi_select = 2130771975;
        public static final int radius_in_meters = 2130771976;
        public static final int results_limit = 2130771977;
        public static final int search_text = 2130771978;
        public static final int show_pictures = 2130771968;
        public static final int show_search_box = 2130771979;
        public static final int show_title_bar = 2130771970;
        public static final int title_bar_background = 2130771973;
        public static final int title_text = 2130771971;
    }

    public static final class color {
        public static final int com_facebook_blue = 2131230722;
        public static final int com_facebook_loginview_text_color = 2131230726;
        public static final int com_facebook_picker_search_bar_background = 2131230720;
        /* 文本颜色为搜索图片选择器文本   */
        public static final int com_facebook_picker_search_bar_text = 2131230721;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131230724;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 2131230723;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131230725;
        public static final int top_menu_button_text = 2131230727;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165209;
        public static final int activity_vertical_margin = 2131165210;
        public static final int button_height = 2131165198;
        public static final int button_margin_left = 2131165200;
        public static final int button_margin_top = 2131165199;
        public static final int button_width = 2131165197;
        public static final int com_facebook_loginview_compound_drawable_padding = 2131165192;
        /* 围绕登录按钮底部填充边框。    */
        public static final int com_facebook_loginview_padding_bottom = 2131165191;
        /* 在左右两边的登录按钮填充边框。    */
        public static final int com_facebook_loginview_padding_left = 2131165188;
        public static final int com_facebook_loginview_padding_right = 2131165189;
        /* 围绕登录按钮顶部填充边框。    */
        public static final int com_facebook_loginview_padding_top = 2131165190;
        /* 登录按钮文本大小   */
        public static final int com_facebook_loginview_text_size = 2131165193;
        public static final int com_facebook_picker_divider_width = 2131165185;
        public static final int com_facebook_picker_place_image_size = 2131165184;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131165196;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131165195;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131165194;
        /* 指定图像高度的用户设置片段中的个人资料图片大小   */
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131165187;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131165186;
        public static final int contacts_edit_name_width = 2131165207;
        public static final int contacts_edit_nr_width = 2131165206;
        public static final int contacts_edit_number_width = 2131165208;
        /* 图片列表联系人宽度   */
        public static final int contacts_image_width = 2131165205;
        public static final int history_duration_font_size = 2131165204;
        /* 历史标签大小号码   */
        public static final int history_number_font_size = 2131165203;
        public static final int history_row_1_width = 2131165201;
        public static final int history_row_2_width = 2131165202;
    }

    public static final class drawable {
        public static final int add = 2130837504;
        public static final int arrow_refresh = 2130837505;
        public static final int b = 2130837506;
        public static final int back_button = 2130837507;
        public static final int back_button_active = 2130837508;
        public static final int back_button_xml = 2130837509;
        public static final int blue_arrow = 2130837510;
        public static final int button_green = 2130837511;
        public static final int button_green_active = 2130837512;
        public static final int button_normal = 2130837513;
        public static final int button_normal_active = 2130837514;
        public static final int call_table_row = 2130837515;
        /* 蓝色背景用于按钮 */
        public static final int com_facebook_button_blue = 2130837516;
        /* 用于在聚焦状态背景色按钮蓝 */
        public static final int com_facebook_button_blue_focused = 2130837517;
        /* 在正常状态为背景的背景颜色按钮蓝色 */
        public static final int com_facebook_button_blue_normal = 2130837518;
        /* 用于在按下状态背景色按钮蓝色 */
        public static final int com_facebook_button_blue_pressed = 2130837519;
        public static final int com_facebook_button_check = 2130837520;
        public static final int com_facebook_button_check_off = 2130837521;
        public static final int com_facebook_button_check_on = 2130837522;
        /* 灰色背景的背景颜色选择器部件在聚焦状态 */
        public static final int com_facebook_button_grey_focused = 2130837523;
        /* 在正常的背景颜色选择器部件的灰色背景 */
        public static final int com_facebook_button_grey_normal = 2130837524;
        /* 在按下的背景颜色选择器部件的灰色背景 */
        public static final int com_facebook_button_grey_pressed = 2130837525;
        public static final int com_facebook_close = 2130837526;
        public static final int com_facebook_inverse_icon = 2130837527;
        public static final int com_facebook_list_divider = 2130837528;
        /* 标题背景的选择器列表项的背景   */
        public static final int com_facebook_list_section_header_background = 2130837529;
        public static final int com_facebook_loginbutton_silver = 2130837530;
        public static final int com_facebook_logo = 2130837531;
        public static final int com_facebook_picker_default_separator_color = 2130837571;
        public static final int com_facebook_picker_item_background = 2130837532;
        public static final int com_facebook_picker_list_focused = 2130837533;
        public static final int com_facebook_picker_list_longpressed = 2130837534;
        /* 背景色选择器对象列表的背景颜色   */
        public static final int com_facebook_picker_list_pressed = 2130837535;
        public static final int com_facebook_picker_list_selector = 2130837536;
        public static final int com_facebook_picker_list_selector_background_transition = 2130837537;
        public static final int com_facebook_picker_list_selector_disabled = 2130837538;
        public static final int com_facebook_picker_magnifier = 2130837539;
        public static final int com_facebook_picker_top_button = 2130837540;
        public static final int com_facebook_place_default_icon = 2130837541;
        public static final int com_facebook_profile_default_icon = 2130837542;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837543;
        public static final int com_facebook_profile_picture_blank_square = 2130837544;
        public static final int com_facebook_top_background = 2130837545;
        public static final int com_facebook_top_button = 2130837546;
        public static final int com_facebook_usersettingsfragment_background_gradient = 2130837547;
        public static final int euro_icon = 2130837548;
        public static final int fav_item = 2130837549;
        public static final int green_button = 2130837550;
        public static final int green_button_2 = 2130837551;
        public static final int ic_action_person = 2130837552;
        public static final int ic_launcher = 2130837553;
        public static final int ic_menu_allfriends = 2130837554;
        public static final int ic_menu_call = 2130837555;
        public static final int ic_menu_friendslist = 2130837556;
        public static final int ic_menu_preferences = 2130837557;
        public static final int ic_menu_recent_history = 2130837558;
        public static final int logo = 2130837559;
        public static final int main_button = 2130837560;
        public static final int number_bg = 2130837561;
        public static final int push_button = 2130837562;
        public static final int push_button_active = 2130837563;
        public static final int push_button_xml = 2130837564;
        public static final int red_button = 2130837565;
        public static final int status_bar_bg = 2130837566;
        public static final int sym_keyboard_delete = 2130837567;
        public static final int top_menu_button = 2130837568;
        public static final int top_menu_button_active = 2130837569;
        public static final int top_menu_button_text = 2130837570;
    }

    public static final class id {
        public static final int PhoneCallingTextView = 2131099727;
        public static final int action_settings = 2131099741;
        public static final int action_shut_down = 2131099742;
        public static final int addContactButton = 2131099671;
        public static final int addToTelephoneBookButton = 2131099693;
        public static final int answerButton = 2131099732;
        public static final int back_button = 2131099652;
        public static final int balanceImageButton = 2131099735;
        public static final int balanceTextView = 2131099665;
        public static final int balanceTitletextView = 2131099734;
        public static final int callButton = 2131099692;
        public static final int callTitleTextView = 2131099683;
        public static final int callsTableLayout = 2131099682;
        public static final int codeEditText = 2131099667;
        public static final int codeTextView = 2131099666;
        public static final int com_facebook_login_activity_progress_bar = 2131099707;
        public static final int com_facebook_picker_activity_circle = 2131099706;
        public static final int com_facebook_picker_checkbox = 2131099709;
        public static final int com_facebook_picker_checkbox_stub = 2131099713;
        public static final int com_facebook_picker_divider = 2131099717;
        public static final int com_facebook_picker_done_button = 2131099716;
        public static final int com_facebook_picker_image = 2131099710;
        public static final int com_facebook_picker_list_section_header = 2131099714;
        public static final int com_facebook_picker_list_view = 2131099705;
        public static final int com_facebook_picker_profile_pic_stub = 2131099711;
        public static final int com_facebook_picker_row_activity_circle = 2131099708;
        public static final int com_facebook_picker_search_text = 2131099722;
        public static final int com_facebook_picker_title = 2131099712;
        public static final int com_facebook_picker_title_bar = 2131099719;
        public static final int com_facebook_picker_title_bar_stub = 2131099718;
        public static final int com_facebook_picker_top_bar = 2131099715;
        public static final int com_facebook_search_bar_view = 2131099721;
        public static final int com_facebook_usersettingsfragment_login_button = 2131099725;
        public static final int com_facebook_usersettingsfragment_logo_image = 2131099723;
        public static final int com_facebook_usersettingsfragment_profile_name = 2131099724;
        public static final int gardanixTitleTextView = 2131099733;
        public static final int contactImageView = 2131099726;
        public static final int contactIncomingImageView = 2131099731;
        public static final int contactsScrollView = 2131099675;
        public static final int contactsTableLayout = 2131099669;
        public static final int costTextView = 2131099691;
        public static final int dateTextView = 2131099688;
        public static final int deviceContactsButton = 2131099670;
        public static final int directNumberSpinner = 2131099663;
        public static final int directNumberTextView = 2131099662;
        public static final int dstNumberTextView = 2131099687;
        public static final int durationTextView = 2131099690;
        public static final int fastNumberSpinner = 2131099661;
        public static final int fastNumberTextView = 2131099660;
        public static final int favScrollView = 2131099673;
        public static final int favTableLayout = 2131099674;
        public static final int fbLoginButton = 2131099696;
        public static final int finnishButton = 2131099728;
        public static final int firstRelativeLayout = 2131099686;
        public static final int formLinearLayout = 2131099672;
        public static final int formRelativeLayout = 2131099655;
        public static final int headerColumn1TextView = 2131099679;
        public static final int headerColumn2TextView = 2131099680;
        public static final int headerColumn3TextView = 2131099681;
        public static final int headerRelativeLayout = 2131099684;
        public static final int imageView1 = 2131099694;
        public static final int include1 = 2131099668;
        public static final int incomingCalltextView = 2131099730;
        public static final int keypadRelativeLayout = 2131099704;
        public static final int large = 2131099650;
        public static final int loginButton = 2131099695;
        public static final int monthSpinner = 2131099676;
        public static final int nameEditText = 2131099657;
        public static final int nameTextView = 2131099656;
        public static final int noAccountTextView = 2131099701;
        public static final int normal = 2131099649;
        public static final int numberEditText = 2131099659;
        public static final int numberTextView = 2131099658;
        public static final int passwordEditText = 2131099700;
        public static final int phoneTextView = 2131099703;
        public static final int picker_subtitle = 2131099720;
        public static final int registerButton = 2131099702;
        public static final int relativeLayout1 = 2131099685;
        public static final int saveButton = 2131099664;
        public static final int secondRelativeLayout = 2131099689;
        public static final int showButton = 2131099678;
        public static final int small = 2131099648;
        public static final int statusTextView = 2131099729;
        public static final int textView1 = 2131099697;
        public static final int textView2 = 2131099698;
        public static final int titleTextView = 2131099654;
        public static final int top_header = 2131099651;
        public static final int usernameEditText = 2131099699;
        public static final int wrapperRelativeLayout = 2131099653;
        public static final int yearSpinner = 2131099677;
        /**
         * Top menu bar
         */
        public static final int top_menu = 2131099736;
        /**
         * Button in menu bar
         */
        public static final int top_menu_contacts_button = 2131099739;
        /**
         * Button in menu bar
         */
        public static final int top_menu_history_button = 2131099738;
        /**
         * Button in menu bar
         */
        public static final int top_menu_phone_button = 2131099737;
        /**
         * Button in menu bar
         */
        public static final int top_menu_settings_button = 2131099740;
    }

    public static final class layout {
        public static final int activity_add_contact = 2130903040;
        public static final int activity_balance = 2130903041;
        public static final int activity_contacts = 2130903042;
        public static final int activity_contacts_edit = 2130903043;
        public static final int activity_edit_contact = 2130903044;
        public static final int activity_fav = 2130903045;
        public static final int activity_fav_to_contacts = 2130903046;
        public static final int activity_history = 2130903047;
        public static final int activity_history_contact = 2130903048;
        public static final int activity_login = 2130903049;
        public static final int activity_login_form = 2130903050;
        public static final int activity_login_form_copy = 2130903051;
        public static final int activity_main = 2130903052;
        public static final int com_facebook_friendpickerfragment = 2130903053;
        public static final int com_facebook_login_activity_layout = 2130903054;
        public static final int com_facebook_picker_activity_circle_row = 2130903055;
        public static final int com_facebook_picker_checkbox = 2130903056;
        public static final int com_facebook_picker_image = 2130903057;
        public static final int com_facebook_picker_list_row = 2130903058;
        public static final int com_facebook_picker_list_section_header = 2130903059;
        public static final int com_facebook_picker_search_box = 2130903060;
        public static final int com_facebook_picker_title_bar = 2130903061;
        public static final int com_facebook_picker_title_bar_stub = 2130903062;
        public static final int com_facebook_placepickerfragment = 2130903063;
        public static final int com_facebook_placepickerfragment_list_row = 2130903064;
        public static final int com_facebook_search_bar_layout = 2130903065;
        public static final int com_facebook_usersettingsfragment = 2130903066;
        public static final int settings = 2130903067;
        public static final int sip_call_dialog = 2130903068;
        public static final int sip_incoming_call_dialog = 2130903069;
        public static final int spinner_item = 2130903070;
        public static final int top_menu = 2130903071;
    }

    public static final class menu {
        public static final int contacts = 2131492864;
        public static final int history = 2131492865;
        public static final int incoming_call = 2131492866;
        public static final int login = 2131492867;
        public static final int login_form = 2131492868;
        public static final int main = 2131492869;
    }

    public static final class raw {
        public static final int busy = 2131034112;
        public static final int ring = 2131034113;
    }

    public static final class string {
        public static final int access_number = 2131296298;
        public static final int action_contacts = 2131296284;
        public static final int action_history = 2131296285;
        public static final int action_settings = 2131296283;
        public static final int activate_account = 2131296293;
        public static final int add_to_telephonebbok = 2131296362;
        public static final int always_access_number = 2131296308;
        public static final int always_sip = 2131296307;
        public static final int app_id = 2131296372;
        public static final int app_name = 2131296282;
        public static final int balance = 2131296301;
        public static final int basic_settings = 2131296302;
        public static final int button_book = 2131296287;
        public static final int button_call = 2131296288;
        public static final int button_delete = 2131296286;
        public static final int call = 2131296371;
        public static final int call_details = 2131296361;
        public static final int call_price_call_fee = 2131296356;
        public static final int call_price_cost = 2131296355;
        public static final int call_price_unknown_number = 2131296353;
        public static final int call_price_wrong_number = 2131296354;
        public static final int call_type = 2131296306;
        public static final int call_type_auto = 2131296309;
        public static final int call_wifi_error = 2131296281;
        public static final int choose_access_number = 2131296297;
        public static final int choose_call_type = 2131296305;
        public static final int choose_communication_channel = 2131296304;
        public static final int choose_number = 2131296331;
        public static final int client_number_exists = 2131296375;
        public static final int com_facebook_choose_friends = 2131296271;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131296256;
        public static final int com_facebook_internet_permission_error_message = 2131296275;
        public static final int com_facebook_internet_permission_error_title = 2131296274;
        public static final int com_facebook_loading = 2131296273;
        public static final int com_facebook_loginview_cancel_action = 2131296262;
        public static final int com_facebook_loginview_log_in_button = 2131296258;
        public static final int com_facebook_loginview_log_out_action = 2131296261;
        public static final int com_facebook_loginview_log_out_button = 2131296257;
        public static final int com_facebook_loginview_logged_in_as = 2131296259;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131296260;
        public static final int com_facebook_logo_content_description = 2131296263;
        public static final int com_facebook_nearby = 2131296272;
        public static final int com_facebook_picker_done_button_text = 2131296270;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131296268;
        public static final int com_facebook_placepicker_subtitle_format = 2131296267;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131296269;
        public static final int com_facebook_requesterror_password_changed = 2131296278;
        public static final int com_facebook_requesterror_permissions = 2131296280;
        public static final int com_facebook_requesterror_reconnect = 2131296279;
        public static final int com_facebook_requesterror_relogin = 2131296277;
        public static final int com_facebook_requesterror_web_login = 2131296276;
        public static final int com_facebook_usersettingsfragment_log_in_button = 2131296264;
        public static final int com_facebook_usersettingsfragment_logged_in = 2131296265;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 2131296266;
        public static final int gardanix_error = 2131296290;
        public static final int contact_doesnt_exist = 2131296382;
        public static final int cost = 2131296329;
        public static final int date_number = 2131296327;
        public static final int device_contacts = 2131296389;
        public static final int direct_number = 2131296381;
        public static final int duplicate = 2131296349;
        public static final int duration = 2131296328;
        public static final int edit = 2131296344;
        public static final int edit_contact = 2131296379;
        public static final int fast_number = 2131296380;
        public static final int fb_empty_email = 2131296376;
        public static final int fill_all_fields = 2131296292;
        public static final int finnish = 2131296315;
        public static final int form_success = 2131296351;
        public static final int full_telephonebook = 2131296367;
        public static final int incoming_call = 2131296321;
        public static final int internet_off = 2131296352;
        public static final int loading = 2131296326;
        public static final int login = 2131296300;
        public static final int login_error = 2131296289;
        public static final int login_with_fb = 2131296373;
        public static final int month_0 = 2131296332;
        public static final int month_1 = 2131296333;
        public static final int month_10 = 2131296342;
        public static final int month_11 = 2131296343;
        public static final int month_2 = 2131296334;
        public static final int month_3 = 2131296335;
        public static final int month_4 = 2131296336;
        public static final int month_5 = 2131296337;
        public static final int month_6 = 2131296338;
        public static final int month_7 = 2131296339;
        public static final int month_8 = 2131296340;
        public static final int month_9 = 2131296341;
        public static final int name_and_surname = 2131296347;
        public static final int no_accaunt = 2131296377;
        public static final int no_contacts = 2131296348;
        public static final int number_exists_in_telephonebook = 2131296366;
        public static final int number_not_saved = 2131296370;
        public static final int number_not_saved_error = 2131296369;
        public static final int number_saved = 2131296368;
        public static final int only_wifi = 2131296310;
        public static final int outgoing_call = 2131296322;
        public static final int password = 2131296324;
        public static final int payment_code_ok = 2131296388;
        public static final int phone = 2131296320;
        public static final int phone_number_title = 2131296374;
        public static final int pick_contact_no_numbers = 2131296291;
        public static final int please_wait = 2131296325;
        public static final int promotion_code = 2131296385;
        public static final int register = 2131296378;
        public static final int return_button = 2131296299;
        public static final int return_to_main_screen = 2131296296;
        public static final int save = 2131296345;
        public static final int save_number_part_1 = 2131296363;
        public static final int save_number_part_2 = 2131296364;
        public static final int server_communication = 2131296303;
        public static final int show = 2131296330;
        public static final int shut_down = 2131296357;
        public static final int sip_call_busy = 2131296319;
        public static final int sip_call_duration = 2131296317;
        public static final int sip_call_ended = 2131296318;
        public static final int sip_password = 2131296314;
        public static final int sip_title = 2131296312;
        public static final int sip_username = 2131296313;
        public static final int sip_waiting_for_answer = 2131296316;
        public static final int speaker = 2131296358;
        public static final int speaker_back = 2131296360;
        public static final int speaker_front = 2131296359;
        public static final int telephone_book = 2131296365;
        public static final int telephone_book_add = 2131296384;
        public static final int telephone_book_delete_success = 2131296383;
        public static final int telephone_number = 2131296346;
        public static final int top_up = 2131296386;
        public static final int unknown_error = 2131296295;
        public static final int username = 2131296323;
        public static final int wifi_and_mobile = 2131296311;
        public static final int wrong_login_or_password = 2131296294;
        public static final int wrong_number = 2131296350;
        public static final int wrong_payment_code = 2131296387;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361796;
        public static final int AppTheme = 2131361797;
        public static final int ButtonText = 2131361794;
        public static final int TopMenuButtonText = 2131361795;
        public static final int back_button = 2131361799;
        public static final int com_facebook_loginview_default_style = 2131361792;
        public static final int com_facebook_loginview_silver_style = 2131361793;
        public static final int green_button = 2131361800;
        public static final int push_button = 2131361798;
    }

    public static final class styleable {
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int[] com_facebook_friend_picker_fragment = { 0x7f010007 };
        public static final int[] com_facebook_login_view = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        public static final int[] com_facebook_picker_fragment = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006 };
        public static final int[] com_facebook_place_picker_fragment = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int[] com_facebook_profile_picture_view = { 0x7f010010, 0x7f010011 };
    }

    public static final class xml {
        public static final int preferences = 2130968576;
    }
}
