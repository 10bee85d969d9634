/*
 * Holds the request parameter names and the endpoint URLs used by the network layer. Every URL
 * except the location report is BASE_URL plus a path, so pointing the app at another server only
 * needs the "api.base" system property. Key groups are package-private interfaces of String
 * constants, each matching a payload shape; only ApiUrls is public. The key strings are
 * case-sensitive, and the groups mix styles (for example "PhoneNo" next to "memberId"), so each
 * value must match what the server expects exactly.
 */
package com.pelnovio.xhey.net;

public class ApiConstants {
    public static final String SERVER_TOKEN_KEY = "serverToken";
    public static final String APP_TOKEN_KEY = "appToken";
    public static final String VERSION_KEY = "version";
    public static final String CHANNEL_KEY = "channel";
    /**
     * System.getProperty is not a compile-time constant, so BASE_URL is read once when
     * ApiConstants initializes; setting "api.base" after that leaves every URL unchanged.
     */
    public static final String BASE_URL = System.getProperty("api.base", "https://api.example");


    /**
     * Capitalized names, unlike most other groups; keep the exact case when adding fields.
     */
    interface FeedbackKeys {
        String ID_KEY = "Id";
        String PHONE_NO_KEY = "PhoneNo";
        String FEEDBACK_CONTENT_KEY = "FBContent";
        String FEEDBACK_TIME_KEY = "FBDateTime";
        String CUR_APP_VERSION_KEY = "CurAppVersion";
        String CUR_HARDWARE_ENV_KEY = "CurHardwareEnv";
        String RETURN_CONTENT_KEY = "ReturnContent";
        String RETURN_TIME_KEY = "ReturnTime";
    }

    interface PasswordKeys {
        String VERIFICATION_CODE_KEY = "VerificationCode";
        String ACCOUNT_ID_KEY = "AccountId";
        String OLD_PASSWORD_KEY = "OldPassWord";
        String NEW_PASSWORD_KEY = "NewPassWord";
    }

    /**
     * Extending RegisterKeys makes mobile, password, captcha and the other register keys reachable
     * as LoginKeys constants too, so a login payload can reuse them.
     */
    interface LoginKeys extends RegisterKeys {
        String LOGIN_NAME_KEY = "loginName";
    }

    interface RegisterKeys {
        String MOBILE_KEY = "mobile";
        String PASSWORD_KEY = "password";
        String CAPTCHA_KEY = "captcha";
        String INVITE_CODE_KEY = "inviteCode";
        String MEMBER_TYPE_KEY = "memberType";
    }

    interface OrderKeys {
        String ORDER_ID_KEY = "orderId";
        String PRICE_KEY = "price";
        String ORDER_STATUS_KEY = "orderStatus";
    }

    /**
     * FROM_ and TO_ pairs describe a route's two ends; the unprefixed keys describe a single
     * address.
     */
    interface AddressKeys {
        String FROM_PROVINCE_KEY = "fromProvince";
        String FROM_CITY_KEY = "fromCity";
        String FROM_COUNTRY_KEY = "fromCountry";
        String TO_PROVINCE_KEY = "toProvince";
        String TO_CITY_KEY = "toCity";
        String TO_COUNTRY_KEY = "toCountry";
        String PROVINCE_KEY = "province";
        String CITY_KEY = "city";
        String COUNTRY_KEY = "country";
        String ADDRESS_KEY = "address";
    }

    /**
     * A mixed bag of paging and identity keys; pageNum and pageSize go with the paged list calls.
     */
    interface QueryKeys {
        String CLIENT_ID_KEY = "ClientId";
        String PAGE_SIZE_KEY = "pageSize";
        String PAGE_NUM_KEY = "pageNum";
        String TYPE_KEY = "type";
        String ID_KEY = "id";
        String ACCOUNT_NAME_KEY = "AccoundName";
        String MEMBER_ID_KEY = "memberId";
        String IMEI_KEY = "Imei";
        String USER_PHONE_KEY = "userPhone";
        String PROVINCE_NAME_KEY = "provinceName";
    }

    /**
     * Each URL is built at runtime from BASE_URL when this interface first initializes, not
     * inlined by the compiler, because BASE_URL is not a compile-time constant.
     */
    public interface ApiUrls {
        String REGISTER_URL = BASE_URL + "/member/register";
        String LOGIN_URL = BASE_URL + "/member/login";
        String SMS_CAPTCHA_URL = BASE_URL + "/member/sms/captcha";
        String CARGO_OWNER_UPDATE_URL = BASE_URL + "/member/cargoOwner/update";
        String CARGO_OWNER_INFO_URL = BASE_URL + "/member/cargoOwner/cargoOwnerInfo";
        String PUBLISH_USE_CAR_URL = BASE_URL + "/member/cargoOwner/useCarInfo/publish";
        String REPUBLISH_USE_CAR_URL = BASE_URL + "/member/cargoOwner/useCarInfo/republish";
        String ORDER_USE_CAR_LIST_URL = BASE_URL + "/member/order/useCarlist";
        String ORDER_LIST_URL = BASE_URL + "/member/order/list";
        String ORDER_DRIVERS_URL = BASE_URL + "/member/order/drivers";
        String DRIVER_UPDATE_URL = BASE_URL + "/member/driver/update";
        String DRIVER_CAR_UPDATE_URL = BASE_URL + "/member/driver/car/update";
        String DRIVER_INFO_URL = BASE_URL + "/member/driver/driverInfo";
        String WORK_STATUS_UPDATE_URL = BASE_URL + "/member/driver/work/status/update";
        // Location reports go to a separate host, not BASE_URL
        String LOCATION_REPORT_URL = "geo.api.example" + "/member/driver/location/report";
        String ORDER_SCRAMBLE_URL = BASE_URL + "/member/driver/order/scramble";
        String DICT_ITEMS_URL = BASE_URL + "/member/dict/items";
        String DRIVER_USE_CAR_LIST_URL = BASE_URL + "/member/driver/useCarInfo/list";
        String ADDRESS_ADD_URL = BASE_URL + "/member/address/add";
        String ADDRESS_DELETE_URL = BASE_URL + "/member/address/delete";
        String ADDRESS_UPDATE_URL = BASE_URL + "/member/address/update";
        String ADDRESS_GET_URL = BASE_URL + "/member/address/get";
        String ORDER_INFO_URL = BASE_URL + "/member/order/info";
        /**
         * ORDER_INFO_URL and ORDER_ORDER_INFO_URL are separate endpoints with different paths.
         */
        String ORDER_ORDER_INFO_URL = BASE_URL + "/member/order/orderInfo";
        String SAVE_SUGGEST_URL = BASE_URL + "/member/settings/saveSuggest";
        String VERSION_URL = BASE_URL + "/member/getVersion";
        String ESTIMATE_URL = BASE_URL + "/member/estimate";
        String PASSWORD_UPDATE_URL = BASE_URL + "/member/password/update";
        String COMMON_QUESTION_URL = BASE_URL + "/member/settings/commonQuestion";
        String SEND_INFO_URL = BASE_URL + "/member/getSendInfo";
        String MY_DRIVERS_URL = BASE_URL + "/member/cargoOwner/myDrivers";
        String SAVE_MY_DRIVER_URL = BASE_URL + "/member/cargoOwner/saveMyDriver";
        String DEL_MY_DRIVER_URL = BASE_URL + "/member/cargoOwner/delMyDriver";
        String SEARCH_DRIVER_INFO_URL = BASE_URL + "/member/driver/searchDriverInfo";
        String FIND_CAR_POSITION_URL = BASE_URL + "/member/findCarPosition";
        String BILL_SURE_URL = BASE_URL + "/member/cargoOwner/bill/sure";
        String BILL_UPLOAD_URL = BASE_URL + "/member/driver/bill/upload";
        String ESTIMATE_LIST_URL = BASE_URL + "/member/estimate/list";
        String EVENT_REPORT_URL = BASE_URL + "/member/event/report";
        String ADVENT_URL = BASE_URL + "/member/getAdvent";
        String MY_BOSSES_URL = BASE_URL + "/member/driver/myBosses";
        String MY_BOSS_URL = BASE_URL + "/member/driver/myBoss";
    }
}
