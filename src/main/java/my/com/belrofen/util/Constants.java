/*
 * Holds the app's shared compile-time constants: a base URL, many string keys, a few message texts
 * shown to the user, and int ids for screens. Because these are static final strings and ints,
 * Java inlines them into every class that uses them, so changing a value means recompiling those
 * classes too. Most values are just key names, and lookups compare them as exact strings with case
 * mattering. Several constants share one value, so those names are interchangeable wherever they
 * are used.
 */
package my.com.belrofen.util;

/**
 * Declares only static members and no constructor, so Java supplies a public default one, but an
 * instance holds no state of its own.
 */
public class Constants {

    /**
     * The absolute HTTPS address ends in a slash, so a path appended by plain string concatenation
     * lands under it without needing its own leading separator.
     */
    public static final String BASE_URL = "https://billing.example/v4/my_billingssp.asmx/";

    public static final String NEWS_ID = "newsID";

    //Server api key
    public static final String API_KEY = "YOUR_API_KEY";

    //server api key ID
    public static final String API_KEY_ID = "apiKeyID";
    public static final String TOKEN = "token";
    /**
     * The value is camel-cased userName, while USERNAME_ALL_SMALL below is username; since string
     * keys match by exact case, the two name different entries.
     */
    public static final String USERNAME = "userName";
    public static final String ACTIVE_USERNAME = "activeUserName";
    public static final String PASSWORD = "password";
    public static final String USERNAME_ALL_SMALL = "username";
    public static final String EMAIL = "email";


    /**
     * Note the extra space after String, which is harmless; the value is a key distinct from the
     * two values on the next lines.
     */
    public static final String  MY_BILLS_USER_TYPE = "myBillsUserType";
    public static final String MY_BILLS_REGISTERED_USER = "myBillsRegisteredUser";
    public static final String MY_BILLS_UNREGISTERED_USER = "myBillsUnregisteredUser";
    public static final String IS_PUSH_NOTIFICATION = "isPushNotification";
    public static final String USER_ACC_ID = "userAccID";
    public static final String CA_NUM = "CANum";
    /**
     * Has the same value, ncNum, as NC_NUMBER further down, so either name reads and writes the
     * same entry.
     */
    public static final String NC_NUM = "ncNum";
    public static final String TRANS_ID = "transId";
    /**
     * This key and the one after it differ only by the New suffix, so a value stored under one is
     * not found under the other.
     */
    public static final String ACCOUNT_HOLDER_IC_NUMBER = "accountHolderICNo";
    public static final String ACCOUNT_HOLDER_IC_NUMBER_NEW = "accountHolderICNoNew";
    public static final String ACCOUNT_NUMBER = "accountNum";
    public static final String ACCOUNT_DESCRIPTION = "accountDescription";
    public static final String ACCOUNT_HOLDER_NAME = "accountHolderName";
    public static final String ACCOUNT_CURRENT_CHARGE = "amCurrentChg";
    public static final String ECIBS_STATUS = "ecibsStatus";


    /**
     * Unlike nearly every other key here, this value starts with a capital S, and a lookup spelled
     * status would not match it.
     */
    public static final String STATUS_MESSAGE = "Status";
    /**
     * This is a full sentence for display, not a key, so editing it changes the text the user
     * sees.
     */
    public static final String NETWORK_ERROR_MESSAGE = "Your internet is not available, please try again";
    /**
     * Also display text rather than a key; it is separate from the network message above, so the
     * two failure cases read differently.
     */
    public static final String WEBSERVICE_ERROR_MESSAGE = "We are experiencing some technical difficulties, please try again later";
    /**
     * Lookups must use the exact spelling errorMsg, which is distinct from the lowercase message
     * key under the Error Message heading below.
     */
    public static final String ERROR_MESSAGE = "errorMsg";

    public static final String GO_TO_ACTIVITY = "go_to_activity";
    public static final String IS_LOGOUT = "isLogout";
    public static final String KEDAI_TENAGA_TYPE = "kedaiTenagaType";
    public static final String KEDAI_TENAGA_AUTO = "kedaiTenagaAuto";
    public static final String KEDAI_TENAGA_MANUAL = "kedaiTenagaManual";

    public static final String MY_BILL = "my_bill";
    public static final String RE_ACCOUNT_NUMBER = "REAccountNum";
    public static final String RE_ACCOUNT_IC_NUMBER = "REAccountICNum";
    public static final String RE_USER_ACCOUNT_ID = "REUserAccountID";
    public static final String RE_TYPE = "REType";
    /**
     * The value is description, the same as DESCRIPTION in the notices group, so both names point
     * at one key despite their different groups.
     */
    public static final String RE_ACCOUNT_DESCRIPTION = "description";
    public static final String RE_ACCOUNT_HOLDER_IC_NUMBER = "REAccountHolderICNum";

    public static final String MOBILE_NO_PIC = "mobileNoPIC";
    public static final String EMAIL_PIC = "emailPIC";
    public static final String NAME_PIC = "namePIC";
    public static final String PHONE_NO_PIC = "phoneNoPIC";
    /**
     * AccNum differs from ACC_NUMBER (accNum) only in the case of its first letter, so the two are
     * separate keys.
     */
    public static final String CAP_ACC_NUMBER = "AccNum";
    public static final String TNB_ACCOUNT_HOLDER_IC_NUM = "tnbAccountHolderICNum";
    public static final String USER_ACCOUNT_ID = "userAccountID";
    public static final String DATE_COMMENCE = "dtCommence";
    public static final String DATE_SUPPLY = "dtSupply";
    public static final String AMOUNT_INSTALLED_CAPACITY = "amInstCapacity";
    public static final String AMOUNT_ENERGY_GENERATED = "amEnergyGen";
    public static final String AMOUNT_ADVANCE = "amAdv";
    public static final String DATE_ADVANCE = "dtAdv";
    public static final String NUMBER_RE_BILL = "nrREBill";
    public static final String AMOUNT_LAST_ADVANCE = "amLastAdv";
    public static final String DATE_LAST_ADVANCE = "dtLastAdv";
    public static final String TNB_ACCOUNT_CONTRACT_NUM = "tnbAccountContractNum";
    public static final String AMOUNT_FIT_RATE = "amfitRate";
    public static final String STATION_CODE = "ncNumStn";
    public static final String STR_PKP_ID = "strPKPID";
    public static final String USER_ID = "userID";
    public static final String TNB_CUST_IC_NUM = "custICNum";
    public static final String CUST_NAME = "custName";
    public static final String CUST_EMAIL = "custEmail";
    public static final String CUST_PHONE = "custPhone";
    public static final String TNB_BILL_ACCOUNT_NUM = "tnbBillAccountNum";
    /**
     * This repeats the value ncNum from NC_NUM, so the two constants are interchangeable.
     */
    public static final String NC_NUMBER = "ncNum";
    public static final String PAY_AMOUNT = "payAm";
    public static final String DISCLAIMER_FRAGMENT_TAG = "disclaimerFragmentTag";

    public static final String DISPLAY_NAME = "displayName";
    public static final String LAST_LOGIN_DATE = "lastLoginDate";
    public static final String DATE_CREATED = "dateCreated";
    public static final String USER_EMAIL = "userEmail";
    public static final String IS_OUTDATED = "isOutdated";

    //for NEW NOtices
    public static final String TNB_TENENT_CONTRACT_NUM = "contractNum";
    public static final String STRING_STATE_ID = "strStateID";
    public static final String STATE_ID = "stateID";
    public static final String STATE_NAME = "stateName";
    public static final String STRING_AREA_ID = "strKawasanID";
    public static final String AREA_NAME = "areaName";
    public static final String NOTICE_TITLE = "noticeTitle";
    public static final String NOTICE_DATE_TIME = "noticeDateTime";
    /**
     * Shares its value with RE_ACCOUNT_DESCRIPTION, so writing one overwrites anything stored
     * under the other in the same map or bundle.
     */
    public static final String DESCRIPTION = "description";
    public static final String NOTICE_DURATION = "noticeDuration";
    public static final String NOTICE_AREAS = "noticeAreas";

    //Renewable
    public static final String ACC_NUMBER = "accNum";
    public static final String ACC_DESC = "accDesc";
    public static final String RENEWABLE = "renewable";
    public static final String SETTINGS = "settings";
    public static final String IS_ERROR = "isError";
    public static final String FORMATTED_RESPONSE = "formattedResponse";

    public static final String FRAGMENT_ID = "fragment_id";

    //common frags
    public static final String IC_NUM = "icNum";

    //Power Cut
    public static final String POWER_ALERT_AREA_ID = "kawasanID";
    public static final String POWER_ALERT_AREA_NAME = "kawasanName";

    //Registration
    public static final String NEW_PASSWORD = "newPassword";
    public static final String CONFIRM_PASSWORD = "confirmPassword";
    public static final String CURRENT_PASSWORD = "currentPassword";
    public static final String CONFIRM_NEW_PASSWORD = "confirmNewPassword";
    public static final String IS_OWNER = "isOwner";

    //Fragment tags
    public static final String MY_BILLS_FRAGMENT_TAG = "myBillsFragmentTag";
    public static final String RE_FRAGMENT_TAG = "reFragmentTag";
    public static final String KEDAI_TENAGA_FRAGMENT_TAG = "kedaiTenagaFragmentTag";
    public static final String SUPPLY_STATUS_FRAGMENT_TAG = "supplyStatusFragmentTag";
    public static final String POWER_ALERT_FRAGMENT_TAG = "powerAlertFragmentTag";
    public static final String WHATS_UP_FRAGMENT_TAG = "whatsUpFragmentTag";
    public static final String NOTIFICATION_FRAGMENT_TAG = "notificationFragmentTag";
    public static final String APPLIANCE_CALCULATOR_FRAGMENT_TAG = "applianceCalculatorFragmentTag";
    public static final String CONTACT_US_FRAGMENT_TAG = "contactUsFragmentTag";
    public static final String SETTING_FRAGMENT_TAG = "settingFragmentTag";
    public static final String ABOUT_US_FRAGMENT_TAG = "aboutUsFragmentTag";
    public static final String REGISTER_FRAGMENT_TAG = "registerFragmentTag";
    public static final String LOGIN_RESPONSE_OBJECT = "d";

    //Fragment ids
    public static final int DASHBOARD_FRAGMENT_ID = 0;
    public static final int RENEWABLE_FRAGMENT_ID = 1;
    public static final int MY_BILLS_FRAGMENT_ID = 2;
    public static final int NEW_SUPPLY_STATUS_FRAGMENT_ID = 3;
    public static final int KEDAI_TENAGA_FRAGMENT_ID = 4;
    public static final int POWER_ALERT_FRAGMENT_ID = 5;
    public static final int WHATS_UP_FRAGMENT_ID = 6;
    public static final int NOTIFICATION_FRAGMENT_ID = 7;
    public static final int APPLIANCE_CALCULATOR_FRAGMENT_ID = 8;
    public static final int CONTACT_US_FRAGMENT_ID = 9;
    public static final int SETTING_FRAGMENT_ID = 10;
    /**
     * ABOUT_US is 12 but is declared before DISCLAIMER at 11, so declaration order does not follow
     * numeric order.
     */
    public static final int ABOUT_US_FRAGMENT_ID = 12;
    public static final int DISCLAIMER_FRAGMENT_ID = 11;
    /**
     * Register jumps to 20, leaving 14 to 19 unassigned in this group.
     */
    public static final int REGISTER_FRAGMENT_ID = 20;

    public static final int LOGOUT_FRAGMENT_ID = 13;
    /**
     * This int is not part of the fragment id group, although its value equals
     * POWER_ALERT_FRAGMENT_ID; comparing it against a fragment id would give a false match.
     */
    public static final int APP_VERSION = 5;


    //Error Message
    public static final String MESSAGE = "message";

    public static final String PAYMENTWITHCC = "paymentWithCC";

    public static final String CONSENT = "consent";
    /**
     * Display text again, not a key; since it is a compile-time constant, every class that shows
     * it must be rebuilt to pick up a new wording.
     */
    public static final String PAY_BILL_BLOCK_MESSAGE = "Payment is disabled until further notice due to system maintenance. Apologies for any inconvenience caused.";

    //Location
    public static final String LOCATION_LATITUDE = "latOrigin";
    /**
     * Latitude and longitude use separate keys, so both must be supplied for a position to be
     * complete.
     */
    public static final String LOCATION_LONGITUDE = "longOrigin";

    //device info
    public static final String CLIENT_TYPE = "clientType";
    public static final String IP_ADDRESS = "ipAddress";
    public static final String PLATFORM = "platform";

    //Notifications
    public static final String NOTIFICATION_TITLE = "notificationTitle";
    public static final String NOTIFICATION_MSG = "notificationMsg";

    //Service Request - e-Aduan
    public static final String DEVICE_PLATFORM = "devicePlatform";
    public static final String DEVICE_VERSION = "deviceVersion";
    public static final String DEVICE_CORDOVA = "deviceCordova";
    public static final String SERVICE_REQ_NUM = "serviceReqNum";

    /**
     * Start and end are separate keys, so a reader needs both values to know the full range.
     */
    public static final String ROW_START = "rowStart";
    public static final String ROW_END = "rowEnd";


    //e-Permohonan
    public static final String E_APPLICATION_NUM = "eapplicationNum";
    public static final String DATE_NOTICE = "dateNotice";
    public static final String APPLICANT_NAME = "applicantName";
    public static final String PKP_NAME = "pkpName";
    public static final String PKP_ID = "pkpID";

}
