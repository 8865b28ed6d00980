package cc.crosstalk.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_account = 2131230999;
        public static int ic_add_image = 2131231000;
        public static int ic_at_slim = 2131231007;
        public static int ic_back = 2131231009;
        public static int ic_chat_delete = 2131231034;
        public static int ic_close = 2131231040;
        public static int ic_delete = 2131231045;
        public static int ic_delete_filled = 2131231046;
        public static int ic_dot = 2131231047;
        public static int ic_download = 2131231048;
        public static int ic_email_slim = 2131231049;
        public static int ic_emoji = 2131231050;
        public static int ic_emoji_filled = 2131231051;
        public static int ic_hash_slim = 2131231059;
        public static int ic_key_slim = 2131231071;
        public static int ic_live = 2131231089;
        public static int ic_lock_slim = 2131231090;
        public static int ic_login = 2131231091;
        public static int ic_logout = 2131231092;
        public static int ic_logout_slim = 2131231093;
        public static int ic_name_slim = 2131231108;
        public static int ic_open_in = 2131231117;
        public static int ic_person_edit = 2131231119;
        public static int ic_person_edit_slim = 2131231120;
        public static int ic_pic_user = 2131231121;
        public static int ic_plus = 2131231123;
        public static int ic_report = 2131231132;
        public static int ic_send = 2131231135;
        public static int ic_user_name_slim = 2131231152;
        public static int ic_user_name_slim_filled = 2131231153;
        public static int ic_user_question_slim = 2131231154;
        public static int user_default = 2131231257;
    }

    public static final class id {
        private id() {}
        public static int abuse_report_radio = 2131361810;
        public static int accountButton = 2131361845;
        public static int anonButton = 2131361879;
        public static int anonNameEditText = 2131361880;
        public static int attachImageButton = 2131361887;
        public static int bottomBar = 2131361903;
        public static int bottomlayout = 2131361906;
        public static int buttonsLayout = 2131361912;
        public static int chatLoading = 2131361927;
        public static int chatMessagesHolder = 2131361928;
        public static int chatSendLayout = 2131361929;
        public static int closeButton = 2131361938;
        public static int content = 2131361946;
        public static int deleteButton = 2131361966;
        public static int displayNameInput = 2131361982;
        public static int displayNameLayout = 2131361983;
        public static int displayname = 2131361984;
        public static int downloadButton = 2131361985;
        public static int doxxing_report_radio = 2131361986;
        public static int editProfileButton = 2131362001;
        public static int emailHolder = 2131362005;
        public static int emailInput = 2131362006;
        public static int emailLayout = 2131362007;
        public static int emojiPickerButton = 2131362009;
        public static int emojiTV = 2131362010;
        public static int emoji_picker = 2131362011;
        public static int errors = 2131362025;
        public static int errorsTextView = 2131362026;
        public static int firstNameInput = 2131362039;
        public static int greetingsTextView = 2131362058;
        public static int image = 2131362078;
        public static int imagePreview = 2131362079;
        public static int imgPickButton = 2131362081;
        public static int lastNameInput = 2131362093;
        public static int loginButton = 2131362106;
        public static int loginLayout = 2131362107;
        public static int loginSignUpButton = 2131362108;
        public static int loginWithEmailButton = 2131362109;
        public static int loginWithUsernameButton = 2131362110;
        public static int logoutButton = 2131362111;
        public static int manageAccountButton = 2131362114;
        public static int mediaImg = 2131362140;
        public static int message = 2131362141;
        public static int messageField = 2131362142;
        public static int messageInput = 2131362143;
        public static int nudity_report_radio = 2131362202;
        public static int numUsers = 2131362203;
        public static int onlineImg = 2131362207;
        public static int profilePic = 2131362241;
        public static int profilePicButton = 2131362242;
        public static int profilePictureImageView = 2131362243;
        public static int progressLinear = 2131362244;
        public static int pwdInput = 2131362248;
        public static int pwdLayout = 2131362249;
        public static int radioGroup = 2131362251;
        public static int repeatPwdInput = 2131362254;
        public static int repeatPwdLayout = 2131362255;
        public static int reportButton = 2131362256;
        public static int sales_report_radio = 2131362266;
        public static int saveButton = 2131362267;
        public static int saveChangesButton = 2131362268;
        public static int sendButton = 2131362294;
        public static int sendReport = 2131362295;
        public static int signupButton = 2131362302;
        public static int spam_report_radio = 2131362315;
        public static int statusChip = 2131362334;
        public static int time = 2131362372;
        public static int topbar = 2131362381;
        public static int upwdInput = 2131362399;
        public static int upwdLayout = 2131362400;
        public static int userImage = 2131362402;
        public static int userInfo = 2131362403;
        public static int userNameHolder = 2131362404;
        public static int userNameInput = 2131362405;
        public static int userNameLayout = 2131362406;
        public static int userNameTextView = 2131362407;
        public static int userNumInput = 2131362408;
        public static int userNumLayout = 2131362409;
        public static int username = 2131362410;
    }

    public static final class layout {
        private layout() {}
        public static int chat_message = 2131558430;
        public static int fragment_anon_user = 2131558452;
        public static int fragment_chat = 2131558453;
        public static int fragment_edit_user = 2131558454;
        public static int fragment_emoji = 2131558455;
        public static int fragment_image_preview = 2131558457;
        public static int fragment_login = 2131558458;
        public static int fragment_report_chat = 2131558464;
        public static int fragment_send_image_in_chat = 2131558466;
        public static int fragment_sign_up = 2131558468;
        public static int fragment_user = 2131558469;
    }

    public static final class string {
        private string() {}
        public static int
                hello_blank_fragment = 2131951712;
    }

    public static final class style {
        private style() {}
        public static int
                Theme_CrossTalk = 2132017711,
                circleImageView = 2132018298;
    }
}
