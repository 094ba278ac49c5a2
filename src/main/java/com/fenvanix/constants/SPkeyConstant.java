/*
 * Names of preference files and of the keys stored in them, as public static Strings. Unlike
 * interface fields, none of these is final except FEATURE_ENABLED. Any code can therefore reassign
 * them at runtime, and later reads see the new value.
 */
package com.fenvanix.constants;

public class SPkeyConstant {

    //Biometrics keys and its preference names.
    public static String BIOMETRICS_SHARED_PREF_NAME = "SampleClinicLogin";
    public static String IS_BIOMETRIC_SETTINGS_ENABLED = "BiometricSettingsEnabled";
    public static String IS_BIOMETRIC_DECLINE_ENABLED = "BiometricdECLINEEnabled";
    public static String IS_DND_ACTIVATED = "DndActivated";
    public static String IS_NAVIGATED_TO_SETTINGS = "NavigatedToSettings";
    public static String IS_USER_LOGIN_WITH_BIOMETRIC = "UserLoginWithBiometrics";
    public static String SHARED_CHECK_KEY ="CHECKKEY";
    public static String SHARED_KEY_EMAIL ="email";
    public static String SHARED_KEY_PASS ="pass";
    public static String SHARED_KEY_REGISTRATION ="registration";
    public static String SHARED_KEY_TIME ="PINTIME";
    public static String SHARED_PREF_KEYAUTHTOKEN ="authtoken";
    /**
     * Same text as MEDXKeyConstant.USER_ID.
     */
    public static String SHARED_PREF_KEY_USER_ID ="userId";
    public static String SHARED_PREF_KEY_ID="id";
    public static String SHARED_PREF_KEY_FNAME="regFName";
    public static String SHARED_PREF_KEY_LNAME="regLName";
    public static String SHARED_PREF_KEY_EMPLOYER="regEmpName";
    public static String SHARED_PREF_KEY_CITY="regCity";
    public static String SHARED_PREF_KEY_FACILITYID = "regFacilityId";
    public static String SHARED_PREF_KEY_WORKEMAIL = "regWorkEmail";
    /**
     * Same value as BIOMETRICS_SHARED_PREF_NAME, so preferences opened under either name are one
     * shared store.
     */
    public static String SHARED_PREF_NAME="SampleClinicLogin";
    public static String SHARED_PREF_REG_NAME="Registration";
    public static String STORE_EMAILID="STOREUSERID";
    public static String STORE_IMAGE="STOREIMAGE";
    public static String STORE_SITE_URL="STORESITEURL";
    public static String SHARE_PREF_NAME_GCM_NOTIFICATION = "gcm_notification";
    public static String SHARE_PREF_NAME_TERMCONTIDION = "TermAndCondition";
    public static String SHARED_PREF_KEY_GCM_SOUND="GCM_SOUND";
    public static String USER_MAP_KEY = "userMapKey";

    /**
     * The only final field, which makes it a compile-time constant that is inlined at each use
     * site.
     */
    public static final String FEATURE_ENABLED = "FEATURE_ENABLED";

}
