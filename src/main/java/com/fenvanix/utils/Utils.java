/*
 * Static helpers for an Android chat and media app. They cover shared preferences, network checks,
 * dialogs and progress indicators, and date strings built from millisecond timestamps. They also
 * wrap CryptLib and MEAesUtil, look up friends and groups in the lists held by MEDXSingltone,
 * convert files and bitmaps, read JPEG orientation, start the socket and split long messages. Most
 * methods stand alone, but the static progressDialog and showProgressImage fields link each show
 * call to its dismiss or hide call. The socket join step needs establishSocketConnetion to have
 * run first. Several date converters share the static formatters.
 */
package com.fenvanix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.MEAndroidDocumentActivity;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MEPatientRegistrationActivity;
import com.fenvanix.activities.MERegistrationActivity;
import com.fenvanix.asynctask.MediaRunningTask;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.cache.MECache;
import com.fenvanix.cache.MERetainCacheItem;
import com.fenvanix.callbacks.DisclaimerInterface;
import com.fenvanix.callbacks.PermissionExplanationInterface;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.encrypt.CryptLib;
import com.fenvanix.encrypt.MEAesUtil;
import com.fenvanix.log.Logger;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.model.StateBean;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.websocket.MEConnectSocket;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONObject;

/**
 * <P>
 * Providing Common functions for the Application.
 */

public class Utils
{
    /**
     * Holds only the dialog from the most recent showProgressDialog or showProgress call. Each
     * call replaces it, so dismissProgressDialog can reach only that latest dialog; an earlier one
     * still on screen is no longer referenced here.
     */
    public static ProgressDialog progressDialog;
    /**
     * Set by showProgressBar from the current activity's spinner view and read by hideProgressBar.
     * It keeps pointing at that view until the next showProgressBar call.
     */
    private static ImageView showProgressImage;

    /**
     * Log tag for the Logger calls in this class; TAG below holds the same text and is used with
     * android.util.Log.
     */
    static String tag = "Utils";

    /**
     * Unpadded month, two-digit day and two-digit year in the default time zone, so an afternoon
     * timestamp on 5 March 2021 formats as "3/05/21". A SimpleDateFormat is not synchronized, so
     * this shared instance needs outside locking if several threads format at once.
     */
    public static DateFormat IN_DATE_FORMAT = new SimpleDateFormat("M/dd/yy");

    /**
     * Same date layout plus 12-hour time and an AM/PM marker, for example "3/05/21 4:07 PM".
     */
    public static DateFormat IN_DATETIME_FORMAT = new SimpleDateFormat("M/dd/yy h:mm a");

    private static String TAG = "Utils";

    // Code for Parsing Document Info
    public static CommonJsonResponse getDocumentParser(MEParentActivity mActivity, JSONObject p_Response)
    {
        // Fills the response from the JSON: successStatus is compared with "true" ignoring case.
        // On success only groupId is copied. On failure an ErrorMessage is built and, when the
        // caller is an MEAndroidDocumentActivity, passed to its onError and null is returned. Any
        // other caller gets the object back holding only successStatus.
        CommonJsonResponse mCommonJsonResponse = new CommonJsonResponse();
        try
        {
            mCommonJsonResponse.successStatus = p_Response.optString("successStatus");

            // optString returns an empty string for a missing key, so a response without
            // successStatus takes the error branch instead of throwing.
            if (mCommonJsonResponse.successStatus.equalsIgnoreCase("true"))
            {
                mCommonJsonResponse.groupId = p_Response.optString("groupId");
            }
            else
            {
                ErrorMessage _mErrorMessage = new ErrorMessage();
                _mErrorMessage.errorCode = p_Response.optString("errorCode");
                _mErrorMessage.errorMessage = p_Response.optString("errorMessage");
                if (mActivity instanceof MEAndroidDocumentActivity)
                {
                    ((MEAndroidDocumentActivity)mActivity).onError(_mErrorMessage);
                    return null;
                }
            }
        }
        catch (Exception e)
        {
            // A parsing exception is only logged; the partly filled object is still returned
            // below.
            Logger.e(tag,"Error while parsing for getDocumentService " + e.getMessage());
        }
        return mCommonJsonResponse;
    }

    /**
     * Passes the gallery bean's thumbnail, extension, name, size, caption, path and type into a
     * new MediaRunningTask. The same streaming endpoint string goes in two argument positions, and
     * null goes last. The size becomes text through concatenation with an empty string. The task
     * constructor's own work is the whole effect of this method.
     */
    public static void getHeaderObject(MEParentActivity mActivity, AndroidGalleryBean mAndroidGalleryBean )
    {
        MediaRunningTask mMediaRunningTask = new MediaRunningTask
                (mActivity, "https://api.example:8443/MEDXServices/rest/MyCloudService/streamMediaFile",
                        mAndroidGalleryBean.mVideoThumbnail,mAndroidGalleryBean.fileExtension, mAndroidGalleryBean.fileName,
                        mAndroidGalleryBean.mFileSize + "", mAndroidGalleryBean.caption,
                        "https://api.example:8443/MEDXServices/rest/MyCloudService/streamMediaFile", mAndroidGalleryBean.filePath, mAndroidGalleryBean.fileType, null);
    }


    /**
     * Writes into the app-wide preference file named by SPkeyConstant.SHARED_PREF_NAME. A later
     * write with the same key overwrites the earlier value. commit() writes synchronously, so the
     * value is on disk when this returns, and the calling thread waits for that write.
     */
    public static void saveAndUpDateValueSharepref(Context p_Context, String p_strKey, String p_strValue)
    {
        SharedPreferences mSharedPref = p_Context.getSharedPreferences(SPkeyConstant.SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = mSharedPref.edit();
        shareEditor.putString(p_strKey, p_strValue);
        shareEditor.commit();
    }

    /**
     * Same as the overload above, but the caller picks the preference file, so a value can be read
     * back only with the same file name.
     */
    public static void saveAndUpDateValueSharepref(Context p_Context, String p_strFileName, String p_strKey, String p_strValue)
    {
        SharedPreferences mSharedPref = p_Context.getSharedPreferences(p_strFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = mSharedPref.edit();
        shareEditor.putString(p_strKey, p_strValue);
        shareEditor.commit();
    }

    /**
     * Stores a boolean despite the parameter's name; read it back with
     * getBooleanValueFromSharePref and the same file and key.
     */
    public static void storeAndUpdateBooleanInSharePref(Context p_Context, String p_strFileName, String p_strKey, boolean p_strValue)
    {
        SharedPreferences mSharedPref = p_Context.getSharedPreferences(p_strFileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor shareEditor = mSharedPref.edit();
        shareEditor.putBoolean(p_strKey, p_strValue);
        shareEditor.commit();
    }

    public static boolean getBooleanValueFromSharePref(Context p_Context, String p_strFileName, String p_strKey)
    {
        SharedPreferences mSharedPref = p_Context.getSharedPreferences(p_strFileName,
                Context.MODE_PRIVATE);

        // Returns false for a missing key, so a key that was never stored cannot be told apart
        // from one stored as false.
        return mSharedPref.getBoolean(p_strKey, false);
    }

    public static String getValueFromSharePref(Context p_Context, String p_strFileName, String p_strKey)
    {
        SharedPreferences mSharedPref = p_Context.getSharedPreferences(p_strFileName,
                Context.MODE_PRIVATE);

        // Returns null when the key has never been written to this file.
        String p_strValue = mSharedPref.getString(p_strKey, null);
        return p_strValue;
    }

    public static void clearValueFromSharePref(Context p_Context, String p_strFileName)
    {
        // Clears only the app-wide preference file; any other file name leaves everything
        // untouched. A null name throws, because equals is called on it.
        if (p_strFileName.equals(SPkeyConstant.SHARED_PREF_NAME))
        {
            SharedPreferences mSharedPref = p_Context.getSharedPreferences(p_strFileName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor shareEditor = mSharedPref.edit();
            shareEditor.clear();
            shareEditor.commit();
        }

    }

    /**
     * <P>
     * Check Network reachable.
     *
     * @param mContext of RequestActivity
     */

    public static boolean isNetworkAvailable(Context mContext)
    {
        // Looks only at the active network. It returns true only when that network exists and
        // reports both connected and available.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable())
        {
            return true;
        }
        return false;
    }

    /**
     * <P>
     * Show Dialog with Ok Button
     */
    public static void showDialogWithOkButton(final Activity act, String message)
    {
        // Builds a light holo dialog whose body is a centred black TextView, with size 18 in
        // scaled pixels and 36 pixels of top padding. setCancelable(false) stops the back key and
        // outside taps from closing it, so only the OK button dismisses it. Call this on the UI
        // thread with a running activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(act,
                AlertDialog.THEME_HOLO_LIGHT);
        final TextView txtview = new TextView(act);
        txtview.setTextSize(18);
        txtview.setText(message);
        txtview.setTextColor(Color.BLACK);
        txtview.setGravity(Gravity.CENTER);
        txtview.setPadding(0, 36, 0, 0);
        builder.setView(txtview)
                .setCancelable(false)
                .setNeutralButton(act.getString(R.string.alert_dialog_ok_btn),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Unlike isNetworkAvailable, scans every network that getAllNetworkInfo reports and returns
     * true as soon as any one of them is in the CONNECTED state. A null manager or a null array
     * yields false.
     */
    public static boolean checkInternetConnection(Context context)
    {
        /**
         * CHECK WHETHER INTERNET CONNECTION IS AVAILABLE OR NOT
         */

        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connec != null)
        {
            NetworkInfo[] networkInfo = connec.getAllNetworkInfo();
            if (networkInfo != null)
            {
                for (int i = 0; i < networkInfo.length; i++)
                {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    public static boolean validate(String emailId)
    {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(emailId);
        return matcher.matches();
    }

    public static boolean compareDateState(String p_String, String p_String_Other)
    {
        // Plain case-sensitive string equality. A null second argument throws, while a null first
        // argument just gives false.
        if (p_String_Other.equals(p_String))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /***
     * Function to check password:
     * at least 8 characters, containing three of lowercase letter,
     * uppercase letter, digit and special character.
     */
    public static boolean validatePassWord(String strPassword)
    {
        Pattern pattern;
        Matcher matcher;
        // Three character kinds are needed. Lower and upper case plus a digit or symbol qualifies,
        // and so does lower case plus a symbol and a digit, or upper case plus a symbol and a
        // digit. After that any 8 or more characters are accepted. "abcdEFG1" passes, while
        // "abcdefg1" fails with only two kinds. \W excludes the underscore, so "_" does not count
        // as a symbol.
        String PASSWORD_PATTERN = "^(?:(?=.*[a-z])(?:(?=.*[A-Z])(?=.*[\\d\\W])|(?=.*\\W)(?=.*\\d))|(?=.*\\W)(?=.*[A-Z])(?=.*\\d)).{8,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(strPassword);
        return matcher.matches();
    }

    /***
     * pass the activity.
     *
     * @param act
     * @return
     */
    public static StateBean[] getStateArray(Activity act)
    {
        // Colour per region, applied in the order the string arrays are read below: index 0 to the
        // first array, 1 to the second, and so on.
        String strColor[] = new String[4];
        strColor[0] = "#D10000";
        strColor[1] = "#000000";
        strColor[2] = "#0174DF";
        strColor[3] = "#0f5b0f";
        /****
         * State like Canada(Red), U.S.A(Black), U.K(Blue), Australia(Green)
         */
        List<StateBean> strStateArray = new ArrayList<StateBean>();
        // Each name from the region's resource array becomes one StateBean carrying that region's
        // colour. A name that appears in two arrays yields two entries with different colours.
        String[] canadaState = act.getResources().getStringArray(R.array.canada_state);
        for (int i = 0; i < canadaState.length; i++)
        {
            StateBean stateStateBean = new StateBean();
            stateStateBean.setStateName(canadaState[i]);
            stateStateBean.setColor(strColor[0]);
            strStateArray.add(stateStateBean);
        }
        String[] usaState = act.getResources().getStringArray(R.array.usa_state);

        for (int j = 0; j < usaState.length; j++)
        {
            StateBean stateStateBean = new StateBean();
            stateStateBean.setStateName(usaState[j]);
            stateStateBean.setColor(strColor[1]);
            strStateArray.add(stateStateBean);
        }
        String[] ukState = act.getResources().getStringArray(R.array.uk_state);
        for (int k = 0; k < ukState.length; k++)
        {
            StateBean stateStateBean = new StateBean();
            stateStateBean.setStateName(ukState[k]);
            stateStateBean.setColor(strColor[2]);
            strStateArray.add(stateStateBean);
        }
        String[] ausState = act.getResources().getStringArray(R.array.aus_state);
        for (int l = 0; l < ausState.length; l++)
        {
            StateBean stateStateBean = new StateBean();
            stateStateBean.setStateName(ausState[l]);
            stateStateBean.setColor(strColor[3]);
            strStateArray.add(stateStateBean);
        }

        StateBean[] strAllStateArray = new StateBean[strStateArray.size()];
        // Sorted with StateBean's own compareTo, so the final order comes from that comparison;
        // each entry keeps its region colour through the sort.
        Collections.sort(strStateArray);
        // Because the target array is already the list's size, toArray fills it in place and
        // returns it.
        strAllStateArray = strStateArray.toArray(strAllStateArray);

        return strAllStateArray;
    }

    /**
     * <P>
     * This method use for encrypted String.
     */
    public static String encryptedData(String mString)
    {
        CryptLib _mCryptLib;

        // Produces the 16-character IV followed by the CryptLib ciphertext, and decryptedData
        // depends on exactly that layout. On any exception the failure is logged and an empty
        // string is returned.
        String encryptedMD5Hex = "";
        try
        {
            _mCryptLib = new CryptLib();
            String _strSalt = "YOUR_ENCRYPTION_KEY";
            // The key is derived the same way in decryptedData, so both methods must keep the same
            // fixed input string and length for the output to round-trip.
            String key = CryptLib.SHA256(_strSalt, 32); //32 bytes = 256 bit

            // A fresh random IV per call means encrypting the same text twice gives different
            // output. The prefix only splits correctly if this string is exactly 16 characters
            // long.
            String iv = CryptLib.generateRandomIV(16); //16 bytes = 128 bit

            encryptedMD5Hex = _mCryptLib.encrypt(mString, key,iv);
            // The IV is stored in the clear ahead of the ciphertext so that decryption can recover
            // it without a separate field.
            encryptedMD5Hex = iv.concat(encryptedMD5Hex);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.e(tag, e.getMessage());
        }
        return encryptedMD5Hex;
    }

    /**
     * <P>
     * This method use for decrypted String.
     */
    public static String decryptedData(String mString)
    {
        CryptLib _mCryptLib;
        String decryptedMD5Hex = "";
        try
        {
            _mCryptLib = new CryptLib();
            String _strSalt = "YOUR_ENCRYPTION_KEY";
            String key = CryptLib.SHA256(_strSalt, 32); //32 bytes = 256 bit
            // The first 16 characters are the IV written by encryptedData and the rest is
            // ciphertext. Input shorter than 16 characters, or null, throws inside the try and
            // results in an empty string.
            String iv = mString.substring(0,16);
            decryptedMD5Hex = _mCryptLib.decrypt(mString.substring(16, mString.length()), key,iv);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return decryptedMD5Hex;
    }

    /**
     * <P>
     * This method use for encrypted String.
     */
    public static String encryptString(String mString)
    {
        MEAesUtil _mCryptLib = new MEAesUtil();
        String encryptedMD5Hex = "";
        try
        {
            // Delegates to MEAesUtil with a fixed key, so only decryptEncryptedData with the same
            // key reverses it. Each checked exception is printed and an empty string is returned.
            // Runtime exceptions are not caught here and reach the caller.
            encryptedMD5Hex = _mCryptLib.encrypt(mString, "YOUR_ENCRYPTION_KEY");
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        return encryptedMD5Hex;
    }

    /**
     * <P>
     * This method use for decrypted String.
     */
    public static String decryptEncryptedData(String mString)
    {
        MEAesUtil _mCryptLib = new MEAesUtil();
        String decryptedMD5Hex = "";
        try
        {
            // Expects text produced by encryptString. Failures are printed and an empty string is
            // returned, so callers cannot tell a failure from an empty plaintext.
            decryptedMD5Hex = _mCryptLib.decrypt(mString, "YOUR_ENCRYPTION_KEY");
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        return decryptedMD5Hex;
    }

    /**
     * This method is used to format in date to Date.
     *
     * @return <b>String</String>
     */
    public static String covertInDate(String p_String)
    {
        String mConvertedInDate = null;
        long _lngTimestamp;
        try
        {
            // The argument must be epoch milliseconds as decimal text. A null or non-numeric value
            // is caught and null is returned. "0" formats as "1/01/70" when the default zone is
            // UTC.
            _lngTimestamp = Long.parseLong(p_String);
            Date _mDate = new Date(_lngTimestamp);
            mConvertedInDate = IN_DATE_FORMAT.format(_mDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mConvertedInDate;
    }

    /**
     * This method is used to format in date to Date.
     *
     * @return <b>String</String>
     */
    public static String convertInTimeByCheckingToday(String p_String)
    {

        long _lngTimestamp = 0;
        try
        {
            // If parsing fails, the timestamp stays 0 and the code carries on with the epoch date
            // instead of returning early.
            _lngTimestamp = Long.parseLong(p_String);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Date _mDate = new Date(_lngTimestamp);
        String mConvertedInDate = null;
        try
        {
            mConvertedInDate = IN_DATE_FORMAT.format(_mDate);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The helper is given the already formatted date string, not the timestamp. Only a result
        // starting with "Today" switches to the time-only form.
        String strNewDate = MEDXChatUtils.formatToYesterdayOrToday(mConvertedInDate);

        if (strNewDate.startsWith("Today"))
        {
            // Re-parses the original string inside convertInTime, which does not catch a
            // NumberFormatException.
            return convertInTime(p_String);
        }
        else
        {
            return mConvertedInDate.toString();
        }

    }

    public static Date getDateFormate(String _date)
    {
        // Parsing happens outside the try, so a null or non-numeric argument throws to the caller.
        Timestamp timestamp = new Timestamp(Long.parseLong(_date));
        Date mDate = new Date(timestamp.getTime());
        try
        {
            // Formatting to "M/dd/yy" drops the time of day, and parsing that string back gives
            // midnight of the same day in the default zone. A 4:07 PM timestamp on 3/05/21 becomes
            // 3/05/21 00:00. Two-digit years are parsed into the window SimpleDateFormat picks
            // around the current date.
            String s = IN_DATE_FORMAT.format(timestamp.getTime());
            mDate = IN_DATE_FORMAT.parse(s);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return mDate;
    }

    /**
     * This method is used to format in date to Date.
     *
     * @return <b>String</String>
     */
    public static String convertInDateTime(String p_String)
    {

        Date mDate;
        // Three outcomes: null input returns null, text that fails to parse returns an empty
        // string, and anything else returns a date-time string such as "3/05/21 4:07 PM".
        if (p_String != null)
        {
            try
            {
                Timestamp timestamp = new Timestamp(Long.parseLong(p_String));
                mDate = new Date(timestamp.getTime());
                return IN_DATETIME_FORMAT.format(mDate).toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return "";
            }
        }
        else
        {
            return null;
        }

    }

    /**
     * This method is used to format in date to Date.
     *
     * @return <b>String</String>
     */
    public static String convertInTime(String p_String)
    {

        // A new formatter is created on each call, so this method does not share formatter state
        // with the static formats. The output is hour, minute and AM/PM only, for example "4:07
        // PM".
        DateFormat IN_TIME_FORMAT = new SimpleDateFormat("h:mm a");

        IN_TIME_FORMAT.setTimeZone(TimeZone.getDefault());
        // Parsing happens outside the try, so non-numeric input throws NumberFormatException to
        // the caller.
        Timestamp timestamp = new Timestamp(Long.parseLong(p_String));
        Date mDate = new Date(timestamp.getTime());
        String mConvertedInDate = null;
        try
        {
            mConvertedInDate = IN_TIME_FORMAT.format(mDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mConvertedInDate.toString();
    }

    public static int generateRandomNumber()
    {
        Random r = new Random();
        int Low = 10000;
        int High = 60000;
        // nextInt(50000) returns 0 to 49999, and adding 10000 gives 10000 to 59999; 60000 itself
        // is never produced.
        int Result = r.nextInt(High - Low) + Low;
        return Result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime()
    {
        long time = 0;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
        // Epoch milliseconds do not depend on the calendar's time zone, so the returned text is
        // the current instant in milliseconds, for example "1614960420000". The calls that follow
        // do not change the value that is returned.
        time = calendar.getTimeInMillis();
        SimpleDateFormat date2 = new SimpleDateFormat("EEE, MMM d, yyyy");
        calendar.setTimeInMillis(System.currentTimeMillis());
        date2.format(time);
        return String.valueOf(time);
    }

    public static long getCurrentTimeInUTC()
    {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar c = Calendar.getInstance();
            // Calendar.getInstance() reads the current instant, and epoch milliseconds are the
            // same in every zone, so this is the UTC millisecond count. It returns 0 only if an
            // exception is raised.
            return c.getTimeInMillis();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static String convertDateINFormate(String p_DateININFormate)
    {
        Date dd = null;
        SimpleDateFormat format1;
        try
        {
            // In SimpleDateFormat a lowercase m is the minute field, so the first number is parsed
            // into minutes and written back out from minutes. "03/05/2021" becomes "3/05/21". Text
            // that cannot be parsed gives an empty string.
            format1 = new SimpleDateFormat("mm/dd/yyyy");
            dd = format1.parse(p_DateININFormate);
            String sp = new SimpleDateFormat("m/dd/yy").format(dd);
            return sp;

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return "";
    }

    public static void runOnUiThread(Runnable r)
    {
        // post() always queues the runnable on the main looper, so it runs later even when the
        // caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * @param
     */
    public static int getIndexOfFriend(FriendListBean p_MFriendListBean)
    {
        List<FriendListBean> p_ListFriend = MEDXSingltone.getInstance().getListFriend();
        // indexOf relies on FriendListBean.equals against the shared friend list and returns -1
        // when no element matches.
        return p_ListFriend.indexOf(p_MFriendListBean);
    }

    /**
     * @param
     */
    public static String getUserFullName(String _strId)
    {
        String mTitle = null;
        // Searches with a probe bean that has only its id set, so finding the friend depends on
        // how FriendListBean.equals compares. A title of "Other" (any case) is left out; any other
        // title is appended after the last name. Null is returned when nothing matches. A null
        // title throws during the comparison.
        FriendListBean p_MFriendListBean = new FriendListBean();
        p_MFriendListBean.setId(_strId);

        List<FriendListBean> p_ListFriend = MEDXSingltone.getInstance().getListFriend();

        int _iIndex = p_ListFriend.indexOf(p_MFriendListBean);

        if (_iIndex >= 0)
        {
            if (p_ListFriend.get(_iIndex).getTitle().equalsIgnoreCase("Other"))
            {
                mTitle = p_ListFriend.get(_iIndex).getFirstName() + " " + p_ListFriend.get(_iIndex).getLastName();
            }
            else
            {
                mTitle = p_ListFriend.get(_iIndex).getFirstName() + " " + p_ListFriend.get(_iIndex).getLastName() + " " + p_ListFriend.get(_iIndex).getTitle();
            }
            return mTitle;
        }
        return null;
    }

    /**
     * @param
     */
    public static String getFullNameHeaderList(String _strId, List<GroupUserInfoListBean> listFriendCildHeader)
    {
        String _strUserName;
        GroupUserInfoListBean mGroupUserInfoListBean = new GroupUserInfoListBean();
        mGroupUserInfoListBean.setUserId(_strId);
        // Looks in the list passed in rather than in the shared friend list.
        int _iIndex = listFriendCildHeader.indexOf(mGroupUserInfoListBean);

        if (_iIndex >= 0)
        {
            GroupUserInfoListBean _mGroupUserInfoListBeanTemp = listFriendCildHeader.get(_iIndex);
            // A null title or "Other" gives "first last"; any other title is appended after a
            // space. A user not in the list gives the literal text "User Removed".
            if (_mGroupUserInfoListBeanTemp.getTitle() == null
                    || _mGroupUserInfoListBeanTemp.getTitle().equalsIgnoreCase("Other"))
                _strUserName = _mGroupUserInfoListBeanTemp.getFirstName() + " " + _mGroupUserInfoListBeanTemp.getLastName();
            else
            {
                _strUserName = _mGroupUserInfoListBeanTemp.getFirstName() +
                        " " + _mGroupUserInfoListBeanTemp.getLastName() + " " + _mGroupUserInfoListBeanTemp.getTitle();
            }
        }
        else
        {
            _strUserName = "User Removed";
        }

        return _strUserName;
    }

    /**
     * @param
     */
    public static String getUserFirstLastName(String _strId, List<GroupUserInfoListBean> listFriendCildHeader)
    {
        String _strUserName;
        GroupUserInfoListBean mGroupUserInfoListBean = new GroupUserInfoListBean();
        mGroupUserInfoListBean.setUserId(_strId);
        // Same lookup as getFullNameHeaderList, but the title is never added; a missing user also
        // gives "User Removed".
        int _iIndex = listFriendCildHeader.indexOf(mGroupUserInfoListBean);

        if (_iIndex >= 0)
        {
            GroupUserInfoListBean _mGroupUserInfoListBeanTemp = listFriendCildHeader.get(_iIndex);
            _strUserName = _mGroupUserInfoListBeanTemp.getFirstName() + " " + _mGroupUserInfoListBeanTemp.getLastName();
        }
        else
        {
            _strUserName = "User Removed";
        }

        return _strUserName;
    }


    public static FriendListBean getUserInfo(String _strId)
    {
        String mTitle = null;
        // The returned object is the probe itself. When a match exists, its first-name field is
        // overwritten with the whole "first last title" string and the profile image is copied.
        // When no match exists, only the id is set. The title is appended without the "Other"
        // check, and a null title appears as the text "null".
        FriendListBean p_MFriendListBean = new FriendListBean();
        p_MFriendListBean.setId(_strId);

        List<FriendListBean> p_ListFriend = MEDXSingltone.getInstance().getListFriend();

        int _iIndex = p_ListFriend.indexOf(p_MFriendListBean);

        if (_iIndex >= 0)
        {
            mTitle = p_ListFriend.get(_iIndex).getFirstName() + " " + p_ListFriend.get(_iIndex).getLastName() + " " + p_ListFriend.get(_iIndex).getTitle();
            p_MFriendListBean.setFirstName(mTitle);
            p_MFriendListBean.setProfileImageUrl(p_ListFriend.get(_iIndex).getProfileImageUrl());
            return p_MFriendListBean;
        }
        return p_MFriendListBean;
    }

    public static GroupsListBean getUserInfoDemo(ChatMessageBean mChatMessageBean)
    {
        GroupsListBean _mGroupsListBean = new GroupsListBean();
        // Probe by group id against the shared group list. On a match only the public name is
        // copied; otherwise the returned bean carries just the group id.
        _mGroupsListBean.setGroupId(mChatMessageBean.getGroupId());

        List<GroupsListBean> p_ListFriend = MEDXSingltone.getInstance().getListGroup();
        int _iIndex = p_ListFriend.indexOf(_mGroupsListBean);

        if (_iIndex >= 0)
        {
            _mGroupsListBean.setGroupPublicName(p_ListFriend.get(_iIndex).getGroupPublicName());
            return _mGroupsListBean;
        }
        return _mGroupsListBean;
    }

    /**
     * @param p_MFriendListBean
     * @return
     */
    public static boolean isContainFriend(FriendListBean p_MFriendListBean)
    {
        List<FriendListBean> p_ListFriend = MEDXSingltone.getInstance().getListFriend();
        // Membership is decided by FriendListBean.equals, not by object identity.
        return p_ListFriend.contains(p_MFriendListBean);
    }


    /**
     * Method used to calculate the sample size
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        // Reads the raw size from options, so the options must already have been filled by a
        // bounds-only decode.
        final int width = options.outWidth;

        int inSampleSize = 1;
        // The result is a power of two, at least 1, chosen so that the decoded image stays larger
        // than the request on both sides. For 4000x3000 with a 500x500 request, the halves are
        // 2000 and 1500, and the loop goes 1 to 2 to 4, stopping when 1500/4 = 375 is no longer
        // above 500. That yields 4 and a 1000x750 decode.
        if (height > reqHeight || width > reqWidth)
        {
            // Double the sample size while both halved dimensions stay
            // larger than the requested height and width.
            while ((height / 2) / inSampleSize > reqHeight && (width / 2) / inSampleSize > reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    private static final Pattern webUrlPattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?"
            + "([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    public static void showProgressDialog(Activity act)
    {
        // A fresh non-cancelable dialog is made on each call and stored in the shared field,
        // replacing the earlier reference. Call this on the UI thread.
        progressDialog = new ProgressDialog(act, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    public static void showProgress(Activity mActivity)
    {

        // Makes a fresh dialog and shows it. Its window is then given a transparent background and
        // the custom layout is installed, so only that layout is visible.
        progressDialog = new ProgressDialog(mActivity);
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        progressDialog.getWindow().setBackgroundDrawable(colorDrawable);
        progressDialog.setContentView(R.layout.custom_progress_dialog);

        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
    }

    public static void dismissProgressDialog()
    {
        // The null check lets this be called before any progress dialog has been shown, and the
        // isShowing check makes a second call harmless.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }


    public static InputStream getInputStream(Context mActivity, String mUrl)
    {
        InputStream mInputStream = null;
        try
        {
            mInputStream = mActivity.getContentResolver().openInputStream(Uri.parse("file://" + mUrl));

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        return mInputStream;
    }

    /**
     * Method used to get the name of uploaded file from http:// url Or local
     * file.
     *
     * @param path
     * @return
     */
    public static String getFileNameWithExtension(String path)
    {
        String fileName = null;
        try
        {
            // Takes everything after the last "/"; with no slash, lastIndexOf returns -1, so the
            // whole string is returned. "dir/a.jpg" gives "a.jpg", and a null path gives null.
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        catch (Exception e)
        {
            return fileName;
        }

        return fileName;
    }
    /**
     * Method used to get the extension of a file from http:// url Or local
     * file.
     *
     * @param path path which contain file name
     * @return file extension
     */

    public static String getFileExtension(String path)
    {

        String s = null;
        try
        {
            // Takes everything after the last dot anywhere in the path, so "a/b.c/file" gives
            // "c/file" and a path with no dot comes back whole. Null gives null.
            s = path.substring(path.lastIndexOf(".") + 1);
        }
        catch (Exception e)
        {
            return null;
        }

        return s;

    }

    /**
     * Method used to get the name of uploaded file from http:// url Or local file.
     *
     * @param path path which contain file name
     * @return file name
     */
    public static String getFileNameFromURI(String path)
    {
        String fileName = null;
        try
        {
            // Drops everything up to the last "/", then keeps only the text before the first dot,
            // trimmed. "x/a.b.jpg" gives "a". A name without a dot makes substring(0, -1) throw,
            // which returns null.
            fileName = path.substring(path.lastIndexOf("/") + 1);
            fileName = fileName.substring(0, fileName.indexOf(".")).trim();
        }
        catch (Exception e)
        {
            return null;
        }

        return fileName;
    }


    /**
     * Method for convert image file in byte.
     *
     * @param mActivity
     * @param mImageUri
     * @return
     */

    public static byte[] convertImageToByte(Context mActivity, Uri mImageUri)
    {

        byte[] byteArray = null;

        Bitmap bitmap = null;

        try
        {

            // decodeFile also applies the EXIF rotation, so the bytes reflect the upright image.
            // It can return null, in which case the exception is caught and null is returned.
            bitmap = decodeFile(mImageUri.getPath());

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // JPEG at quality 100. The bytes are copied out before the finally block recycles the
            // bitmap, so the recycle does not affect the result.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            byteArray = stream.toByteArray();

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        finally
        {
            if (bitmap != null)
            {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return byteArray;

    }

    public static byte[] convertFileIntoByte(String mFilePath, String mFileExt)
    {
        File mFile = new File(mFilePath);
        byte[] mbyte = null;
        // The array size comes from File.length cast to int, which suits files under 2 GiB. A
        // missing file reports length 0, so the open fails, the exception is caught, and an empty
        // array is returned.
        int size = (int)mFile.length();

        try
        {
            mbyte = new byte[size];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(mFile));
            // A single read call fills the array from the start of the file; the stream is closed
            // right after on the normal path.
            buf.read(mbyte, 0, mbyte.length);
            buf.close();

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return mbyte;

    }


    /**
     * Method to calculate file in byte.
     *
     * @param mFilePath
     * @return
     */
    public static long convertFileIntoSize(String mFilePath)
    {
        File mFile = new File(mFilePath);
        // File.length is 0 both for an empty file and for one that does not exist, so the two
        // cases look the same.
        return mFile.length();

    }

    /**
     * Method used to convert any file into byte
     *
     * @param mFilePath
     * @return byte[]
     */

    public static byte[] getByteData(String mFilePath)
    {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(mFilePath));
            // Reads in 2024-byte chunks until read returns -1, holding the whole file in memory.
            // Any failure leaves the result null, and the finally block closes the file stream in
            // every case.
            byte[] buf = new byte[2024];
            int readNoble;
            while (-1 != (readNoble = fis.read(buf)))
            {
                bos.write(buf, 0, readNoble);
            }
            b = bos.toByteArray();
            bos.flush();
            bos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * Pick bitmap from bitmap cache
     *
     * @param mContext
     * @return MECache
     */

    public static MECache prepareCache(Context mContext)
    {
        ActivityManager am = ((ActivityManager)mContext.getSystemService(Activity.ACTIVITY_SERVICE));
        int iMemClass = am.getMemoryClass();
        // The memory class is in megabytes, and one eighth of it becomes the cache size in bytes.
        // A class of 64 gives 1024*1024*64/8 = 8,388,608 bytes.
        int iCacheSize = 1024 * 1024 * iMemClass / 8;

        int iWidth = 230;
        int iHeight = 230;
        MERetainCacheItem mRetainCacheItem = MERetainCacheItem.getOrCreateRetainableCache();
        MECache mRetainCache = mRetainCacheItem.mRetainedCache;
        // The cache is created only once and kept in the retained item. Later calls return that
        // same instance, ignoring the size computed for the new context.
        if (mRetainCache == null)
        {
            mRetainCache = new MECache(iCacheSize, iWidth, iHeight);
            mRetainCacheItem.mRetainedCache = mRetainCache;
        }
        return mRetainCache;
    }

    /**
     * File type codes: 2 image, 3 video, 4 Word document, 5 spreadsheet,
     * 6 presentation, 7 text, 8 PDF, 9 audio, 10 other.
     */
    public static String fileType(String fileName)
    {
        String mFileType;
        // Lower-casing first makes ".JPG" match ".jpg". The checks use contains, so an extension
        // anywhere in the name counts, and the first branch that matches wins. "report.docx.pdf"
        // gives "4", because ".doc" is tested before ".pdf". "csv" has no dot, so "csvnotes.txt"
        // gives "5". A null name throws.
        fileName = fileName.toLowerCase();

        if (fileName.contains(".png") || fileName.contains(".jpg") || fileName.contains(".jpeg")
                || fileName.contains(".gif") || fileName.contains(".tiff") ||
                fileName.contains(".tif") || fileName.contains(".bmp"))
        { //2
            mFileType = "2";

        }
        else if (fileName.contains(".mp4") || fileName.contains(".mov") || fileName.contains(".3gp")
                || fileName.contains(".wmv") || fileName.contains(".MOV"))
        {//3
            mFileType = "3";

        }
        else if (fileName.contains(".doc") || fileName.contains(".docx"))
        {//4
            mFileType = "4";

        }
        else if (fileName.contains(".xlsx") || fileName.contains(".xls") || fileName.contains("csv") || fileName.contains(".xls"))
        {//5
            mFileType = "5";

        }
        else if (fileName.contains(".ppt") || fileName.contains(".pptx"))
        {// 6
            mFileType = "6";

        }
        else if (fileName.contains(".txt") || fileName.contains(".rtf"))
        {//7
            mFileType = "7";

        }
        else if (fileName.contains(".pdf"))
        {// 8
            mFileType = "8";

        }
        else if (fileName.contains(".mp3") || fileName.contains(".wma"))
        {// 9
            mFileType = "9";

        }
        else
        {
            mFileType = "10";
        }

        return mFileType;
    }


    /**
     * This method convert bitMap in byte for.
     *
     * @param bitmap
     * @return byte[]
     */

    public static byte[] convertBitMapByte(Bitmap bitmap)
    {
        try
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output. A null
            // bitmap throws NullPointerException, which is caught, and null is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeByteInBitmap(byte[] byteImage)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks for 32-bit ARGB pixels. decodeByteArray returns null for bytes it cannot
            // decode, and a null array throws inside the try, which also ends in null.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp2 = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length, options);

            return bmp2;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    public static Uri storageCloudFile(String fileName, String strDirectoryName, String ext)
    {
        // The directory sits directly under the external storage root. mkdir creates only that
        // last level, and its result is not checked.
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + strDirectoryName;
        File myDir = new File(extStorageDirectory);
        if (!myDir.exists())
        {
            myDir.mkdir();
            Logger.i(tag, "Image Directory File Not Exist : " + myDir);
        }

        // ext is appended as given, so it must include its dot. ("scan", "Docs", ".pdf") gives a
        // file Uri for Docs/scan.pdf under the external root. Only the Uri is built; no file is
        // created.
        File file = new File(myDir, fileName + ext);
        Logger.i(tag, "File for Uri : " + myDir);

        return Uri.fromFile(file);

    }

    public static String extractImagePathString(String str)
    {
        StringBuffer sb = new StringBuffer(str);
        return sb.delete(0, 7).toString();
    }


    public static String getFileNameWithoutExtension(String p_FileName)
    {
        try
        {
            // Keeps the text after the last "/", or all of it when there is none. On any
            // exception, such as null input, the exception's message is returned in place of a
            // name.
            String strFileName = p_FileName.substring(p_FileName.lastIndexOf('/') + 1, p_FileName.length());
            // Cuts at the last dot, so "a.b.jpg" gives "a.b". A name without a dot is returned
            // whole.
            String strFileNameWithOutExtn = strFileName.lastIndexOf('.') < 0 ? strFileName : strFileName.substring(0, strFileName.lastIndexOf('.'));
            Logger.i(tag, "1@@File Name" + strFileNameWithOutExtn);
            return strFileNameWithOutExtn;
        }
        catch (Exception e)
        {
            return e.getMessage();
        }
    }


    public static void deletDirectory(String mDirectoryPath)
    {
        File mFile = new File(mDirectoryPath);
        if (mFile.exists())
        {
          // File.delete removes only a file or an empty directory, so a non-empty directory
          // remains and the boolean result is ignored.
          mFile.delete();
        }
    }

    public static boolean deleteDir(File dir)
    {
        // A non-directory argument returns false without deleting anything. The return value
        // reflects only the final delete of dir itself, which fails if any child is left behind.
        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            for (File file : files)
            {
                //recursive call if the subdirectory is non-empty
                if (file.isDirectory())
                {
                    try
                    {
                        //check if the directory is a child directory using canonical path
                        if (file.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile()))
                        {
                            // Only children whose canonical parent is dir are followed. A symbolic
                            // link leading elsewhere is skipped, so its target is never emptied
                            // and the link stays in place.
                            deleteDir(file);

                            // The recursive call already deletes the child when it can; this
                            // second attempt runs only if the child still exists.
                            if (file.exists())
                            {
                                file.delete();
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        // A child whose canonical path cannot be resolved is left in place, which
                        // makes the final delete of dir fail.
                        System.out.println("Warning: Cannot determine canonical file for " + file + " - ignoring.");
                    }
                }
                else
                {
                    if (file.exists())
                    {
                        file.delete();
                    }
                }
            }
            return dir.delete();
        }
        else
        {
            return false;
        }
    }


    public static int getIndex(List<CloudMediaBean> list, int selected)
    {

        // Returns the index of the first element equal to the selected one, so with duplicates it
        // can be smaller than selected. An out-of-range position throws IndexOutOfBoundsException.
        CloudMediaBean selectedItem = list.get(selected);
        return list.indexOf(selectedItem);
    }


    public static String getUsername(String _strId)
    {
        String mTitle = null;
        // Reads the logged-in user's names from the shared login response, with the same "Other"
        // rule as getUserFullName. A null response or null title throws.
        LoginResponseBean loginResponseBean = MEDXSingltone.getInstance().getLoginResponse();

        if (loginResponseBean.getTitle().equalsIgnoreCase("Other"))
        {
            mTitle = loginResponseBean.getFirstName() + " " + loginResponseBean.getLastName();
        }
        else
        {
            mTitle = loginResponseBean.getFirstName() + " " + loginResponseBean.getLastName() + " " + loginResponseBean.getTitle();
        }

        return mTitle;
    }

    /**
     * <P>
     * This method use for show progress bar from login/register screen.
     *
     * @param mActivity
     */
    public static void showProgressBar(final MEParentActivity mActivity)
    {
        // The current activity's layout must contain spinnerImageView with an AnimationDrawable
        // background; otherwise the lookup or the cast fails. The view is kept so that
        // hideProgressBar can find it later.
        showProgressImage = (ImageView)mActivity.findViewById(R.id.spinnerImageView);
        showProgressImage.setVisibility(View.VISIBLE);
        AnimationDrawable doorAnimation = (AnimationDrawable)showProgressImage.getBackground();
        doorAnimation.start();

    }

    /**
     * <P>
     * This method use for hide progress bar from login/register screen.
     */
    public static void hideProgressBar()
    {
        if (showProgressImage != null)
        {
            // Hiding sets the view to GONE; the null check lets this run before any
            // showProgressBar call.
            showProgressImage.setVisibility(View.GONE);
        }
    }

    /**
     * <P>
     * This method use for hide soft keyboard .
     */
    public static void hideSoftKeyboard(final MEParentActivity myContext)
    {
        try
        {

            InputMethodManager inputManager = (InputMethodManager)myContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus returns null when no view holds focus. The resulting exception is
            // caught, so the call does nothing in that case.
            inputManager.hideSoftInputFromWindow(myContext.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * <P>
     * This method use for Edittext Hide using Backpress.
     *
     * @param myContext
     */
    public static void hideSoftEditText(final MEParentActivity myContext, View v)
    {
        InputMethodManager imm = (InputMethodManager)myContext.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Uses the given view's window token instead of the focused view, so it works even when
        // nothing has focus; it is not wrapped in a try.
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * <P>
     * This method use for Check File exist.
     */
    public static File isFileExist(File mFile)
    {
        // Returns the absolute form of an existing file, or null when it does not exist.
        if (mFile.exists())
        {
            return mFile.getAbsoluteFile();
        }
        return null;
    }

    /**
     * Method used to chck friend chat screen is open or not?
     *
     * @param mChatMessageBean
     * @return
     */
    public static boolean isFriendChatScreenOpened(ChatMessageBean mChatMessageBean)
    {
        try
        {
            List<FriendListBean> mListFriend = MEDXSingltone.getInstance().getListFriend();
            FriendListBean mFriendListBean = new FriendListBean();
            // The probe is keyed by the message's sender id. When the sender is not in the friend
            // list, indexOf gives -1, get(-1) throws, and the catch reports false.
            mFriendListBean.setId(mChatMessageBean.getSenderId());
            if (mListFriend.get(mListFriend.indexOf(mFriendListBean)).isChatScreen)
                return true;
        }
        catch (Exception e)
        {
            return false;
        }
        return false;
    }


    /**
     * Method used to chck group chat screen is open or not?
     *
     * @param mChatMessageBean
     * @return
     */
    public static boolean isGroupChatScreenOpened(ChatMessageBean mChatMessageBean)
    {
        try
        {
            List<GroupsListBean> mListGroup = MEDXSingltone.getInstance().getListGroup();
            GroupsListBean mGroupsListBean = new GroupsListBean();
            // Same idea as the friend check, keyed by group id; an unknown group or an empty list
            // ends in the catch and gives false.
            mGroupsListBean.setGroupId(mChatMessageBean.getGroupId());
            if (mListGroup.get(mListGroup.indexOf(mGroupsListBean)).isChatScreen)
                return true;
        }
        catch (Exception e)
        {
            return false;
        }
        return false;
    }

    /**
     * Method used to open the soft keyboard
     *
     * @param mActivity
     * @param view
     */


    public static void openSoftKeyboard(MEParentActivity mActivity, View view)
    {
        // The view must be an EditText, or the cast throws. The cursor is moved to the end before
        // focus is requested, so the keyboard opens with the caret after the existing text.
        EditText editText = (EditText)view;
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static ColorStateList selectorText(Context context, int normal, int pressed)
    {
        // ColorStateList picks the first state set that matches, and the empty set matches
        // everything, so the pressed entry must come first. Pressed shows the pressed colour;
        // every other state shows the normal one.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{pressed, normal};
        ColorStateList csl = new ColorStateList(states, colors);
        return csl;
    }

    /**
     * Establish socket connection.
     */
    public static void establishSocketConnetion()
    {
        Logger.i("MESOCKET", " establishSocketConnetion  : Socket is going connect  ::");
        // The connection object is stored before its thread starts, so a later call sees a
        // non-null value and does nothing.
        if (MEApplication.getInstance().threadSocketConnetion == null)
        {

            // Handler(Callback) binds to the calling thread's Looper, so the caller needs one,
            // such as the main thread. Socket events are delivered to SocketCallBackImpl on that
            // thread.
            Handler listener = new Handler(SocketCallBackImpl.getInstance());
            MEApplication.getInstance().threadSocketConnetion = new MEConnectSocket(listener);
            Thread mthread = new Thread(MEApplication.getInstance().threadSocketConnetion);
            mthread.start();
        }

    }

    /**
     * Join command for socket initialization
     */
    public static void joinCommandAfterEstablishSocket()
    {

        // Does nothing when no connection object exists yet, so establishSocketConnetion must run
        // first.
        if (MEApplication.getInstance().threadSocketConnetion != null)
        {
            try
            {
                // Sleeps one second on the calling thread before writing "ping" with the code
                // "102", so this blocks its caller for that long.
                Thread.sleep(1000);
                MEApplication.getInstance().threadSocketConnetion.writeToSocketThread("ping", "102");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Transition used for move head section
     *
     * @param activity
     */
    public static void moveHead(MEParentActivity activity)
    {
        // overridePendingTransition applies to the activity start or finish just requested, so
        // call this right after startActivity or finish.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Transition used for moving back
     *
     * @param activity
     */
    public static void moveBack(MEParentActivity activity)
    {
        activity.overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Fast transition used for move head section
     *
     * @param activity
     */
    public static void moveHeadFast(MEParentActivity activity)
    {
        activity.overridePendingTransition(R.anim.slide_in_left_fast, R.anim.slide_out_left_fast);
    }

    public static String getState(String key)
    {
        // Returns whatever the shared MEStateCodeMap holds for the key.
        MEStateCodeMap meStateCodeMap = MEStateCodeMap.getInstance();
        String value = meStateCodeMap.get(key);
        return value;
    }

    /**
     * @param imagePath
     * @return
     */
    public static int rotateImage(String imagePath)
    {
        ExifInterface ei;
        int rotation = 0;
        try
        {
            ei = new ExifInterface(imagePath);
            // Missing orientation data counts as normal. The three rotation values map to 90, 180
            // and 270 degrees, and every other value, including mirrored ones, leaves the result
            // at 0. A file that cannot be read also yields 0.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

        return rotation;
    }

    /**
     * @param jpeg
     * @return
     */
    public static int getOrientation(byte[] jpeg)
    {

        // Parses raw JPEG bytes without touching a file. Null input, a malformed segment or
        // missing orientation data all give 0.
        if (jpeg == null)
        {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // ISO/IEC 10918-1:1993(E)
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF)
        {
            // Each pass needs a 0xFF prefix byte; the loop condition has already consumed it, and
            // a second 0xFF is fill, so the loop goes round again.
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF)
            {
                continue;
            }
            // Steps past the marker byte, so offset now points at the segment's two-byte
            // big-endian length.
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01)
            {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA)
            {
                break;
            }

            // Get the length and check if it is reasonable.
            length = pack(jpeg, offset, 2, false);
            // The length counts its own two bytes, so anything under 2 is invalid, and the segment
            // must fit inside the array.
            if (length < 2 || offset + length > jpeg.length)
            {
                Log.e(TAG, "Invalid length");
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8 && pack(jpeg, offset + 2, 4, false) == 0x45786966 && pack(jpeg, offset + 6, 2, false) == 0)
            {
                // Skips the two length bytes and the six-byte header, and shrinks length to match.
                // offset then points at the first byte of the TIFF header and length counts the
                // bytes left in the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            // A segment of length 16 starting its length at offset 4 moves offset to 20, where the
            // next 0xFF prefix should be; length is reset so the check after the loop fails unless
            // APP1 was found.
            length = 0;
        }

        // JEITA CP-3451 Exif Version 2.2
        if (length > 8)
        {
            // Identify the byte order.
            int tag = pack(jpeg, offset, 4, false);
            // The first four header bytes give the byte order: the first value means little-endian
            // and the second big-endian. Any other value ends the search with 0.
            if (tag != 0x49492A00 && tag != 0x4D4D002A)
            {
                Log.e(TAG, "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            // Adds 2 to the first-directory offset so that moving by count lands just past the
            // directory's two-byte entry count. The header itself is 8 bytes, hence the minimum of
            // 10. An offset of 8 gives count 10, and the entry count is then read at offset minus
            // 2.
            if (count < 10 || count > length)
            {
                Log.e(TAG, "Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = pack(jpeg, offset - 2, 2, littleEndian);
            // Each directory entry takes 12 bytes: a 2-byte tag, 2-byte type, 4-byte count and
            // 4-byte value. The loop ends when the entries run out or fewer than 12 bytes remain.
            while (count-- > 0 && length >= 12)
            {
                // Get the tag and check if it is orientation.
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112)
                {
                    // Type and count of the entry are not checked.
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    // The orientation value sits in the first two bytes of the entry's value
                    // field. EXIF values 1, 3, 6 and 8 map to 0, 180, 90 and 270; mirrored values
                    // are logged and give 0.
                    switch (orientation)
                    {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    Log.i(TAG, "Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        Log.i(TAG, "Orientation not found");
        return 0;
    }

    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian)
    {
        // Reads length bytes as unsigned values into one int, most significant first. For
        // little-endian it starts at the last byte and walks backwards. The bytes 0x12 0x34 give
        // 0x1234 big-endian and 0x3412 little-endian. Four bytes with the top bit set give a
        // negative int.
        int step = 1;
        if (littleEndian)
        {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0)
        {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }


    public static Bitmap decodeFile(String mFilePath)
    {

        // A null path returns null before anything else runs.
        if (mFilePath == null)
        {
            return null;
        }
        try
        {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            // The new size we want to scale to
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;

            int scale = 0;

            while (true)
            {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }

            // Decode with inSampleSize

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            Bitmap mBitmap = BitmapFactory.decodeFile(mFilePath, o2);

            int rotation = 0;

            // The rotation comes from the file's EXIF data rather than from getOrientation. Raw
            // values 3, 6 and 8 rotate the decoded bitmap by 180, 90 and 270 degrees through a
            // filtered createBitmap copy; any other value returns the bitmap unrotated.
            ExifInterface exif = new ExifInterface(mFilePath);

            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("ExifInteface .........", "rotation =" + rotation);

            Log.e("orientation", "" + rotation);

            Matrix m = new Matrix();


            if (rotation == 3)
            {
                m.postRotate(180);
                Log.e("in orientation", "" + rotation);
                Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
                return bmp;
            }

            else if (rotation == 6)
            {
                m.postRotate(90);
                Log.e("in orientation", "" + rotation);

                Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
                return bmp;
            }

            else if (rotation == 8)
            {
                m.postRotate(270);
                Log.e("in orientation", "" + rotation);

                Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
                return bmp;
            }

            return mBitmap;
        }
        catch (Exception e)
        {
        }
        // Any exception, including an EXIF read failure, yields null, and nothing is logged.
        return null;
    }


    public static boolean appInstalledOrNot(MEParentActivity mActivity, String uri)
    {
        PackageManager pm = mActivity.getPackageManager();
        boolean app_installed = false;
        try
        {
            // The argument is a package name; NameNotFoundException means the package is not
            // installed, and anything else counts as installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * <P>
     * Sets the grid's rows and row height from the number of items.
     *
     * @param _mCustomGridView
     */
    public static void setCustomViewLayout(final List<CloudMediaBean> _list, final MEDXCustomGridView _mCustomGridView)
    {

        // The starting row count comes from a resource array. The real sizing waits for the first
        // global layout, when the screen height is known.
        int[] gvRowsCols = MEApplication.getInstance().getResources().getIntArray(R.array.horz_gv_rows_columns);

        int numRows = gvRowsCols[0];
        int numColumns = gvRowsCols[1];
        _mCustomGridView.setNumRows(numRows);
        _mCustomGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressLint("NewApi")
            public void onGlobalLayout()
            {

                int height = MEApplication.getInstance().screenHeight;

                // More than five items gives two rows, each 20.27% of the screen height, in a
                // container 40.54% tall. With a height of 1920 that is rows of 389 pixels and a
                // container of 778. From one to five items gives a single row of the same height.
                // An empty list keeps the resource row count and the current layout params.
                if (_list.size() > 5)
                {
                    _mCustomGridView.setNumRows(2);
                    _mCustomGridView.setRowHeight((int)(height * 20.27 / 100));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height * 40.54 / 100));
                    _mCustomGridView.setLayoutParams(layoutParams);
                }
                else if (_list.size() > 0)
                {
                    _mCustomGridView.setNumRows(1);
                    int rowHeight = (int)(height * 20.27 / 100);
                    _mCustomGridView.setRowHeight(rowHeight);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
                    _mCustomGridView.setLayoutParams(layoutParams);
                }

                // remove ViewTreeObserver
                ViewTreeObserver obs = _mCustomGridView.getViewTreeObserver();
                // The listener removes itself after its first run so the sizing happens once; API
                // 16 renamed the removal method, hence the version branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    obs.removeOnGlobalLayoutListener(this);
                }
                else
                {
                    obs.removeGlobalOnLayoutListener(this);

                }

            }
        });
    }

    /**
     * @param activity
     */
    public static void chooseRegistrationScreen(final MEParentActivity activity)
    {
        final Dialog dialog = new Dialog(activity);
        // requestFeature has to come before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_registration);

        // set some transparency to Dialog
        dialog.setCanceledOnTouchOutside(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        Button _healthcareButton = (Button)dialog.findViewById(R.id.healthcareButton);

        _healthcareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both registration buttons start their screen with CLEAR_TOP and SINGLE_TOP, so
                // an existing instance lower in the task is reused and the activities above it are
                // finished. The slide transition is applied right after startActivity, and then
                // the dialog closes.
                Intent _mIntent = new Intent(activity, MERegistrationActivity.class);
                _mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(_mIntent);
                Utils.moveHead(activity);
                dialog.dismiss();
            }
        });

        Button _patientClientButton = (Button)dialog.findViewById(R.id.patientClientButton);

        _patientClientButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent _mIntent = new Intent(activity, MEPatientRegistrationActivity.class);
                _mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(_mIntent);
                Utils.moveHead(activity);
                dialog.dismiss();
            }
        });

        Button _backArrowButton = (Button)dialog.findViewById(R.id.backArrowButton);

        _backArrowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * @param activity
     */
    public static void showDisclaimerPopup(final MEParentActivity activity, final DisclaimerInterface disclaimerInterface, String strSubject, String strbody)
    {
        // Same dialog setup as chooseRegistrationScreen. Each button calls the callback before
        // dismissing. Closing with the back key calls neither onAccept nor onDecline.
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_disclaimer);

        TextView _textDisclaimerSubject = (TextView)dialog.findViewById(R.id.textDisclaimerSubject);
        TextView _textDisclaimerBody = (TextView)dialog.findViewById(R.id.textDisclaimerBody);

        _textDisclaimerSubject.setText(strSubject);
        _textDisclaimerBody.setText(strbody);

        // set some transparency to Dialog
        dialog.setCanceledOnTouchOutside(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        Button _healthcareButton = (Button)dialog.findViewById(R.id.declineDisclaimerButton);

        _healthcareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                disclaimerInterface.onDecline();
                dialog.dismiss();
            }
        });

        Button _patientClientButton = (Button)dialog.findViewById(R.id.acceptDisclaimerButton);

        _patientClientButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                disclaimerInterface.onAccept();
                dialog.dismiss();
            }
        });


        dialog.show();


    }

    /**
     * @param activity
     */
    public static void showPermissionExplanationPopup(final MEParentActivity activity, final PermissionExplanationInterface permissionExplanationInterface, String strSubject, String strbody)
    {
        // A single retry button calls onReTry and then dismisses; closing with the back key calls
        // no callback.
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_permission_explanation);

        TextView _textPermissionExplanationSubject = (TextView)dialog.findViewById(R.id.textPermissionExplanationSubject);
        TextView _textPermissionExplanationBody = (TextView)dialog.findViewById(R.id.textPermissionExplanationBody);

        _textPermissionExplanationSubject.setText(strSubject);
        _textPermissionExplanationBody.setText(strbody);

        // set some transparency to Dialog
        dialog.setCanceledOnTouchOutside(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);

        Button response_try_again = (Button)dialog.findViewById(R.id.response_try_again);

        response_try_again.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                permissionExplanationInterface.onReTry();
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * split chat message.
     */

    public static List<String> splitWordsToSend(String text)
    {
        List<String> strWord = new ArrayList<String>();
        // Wraps at 400 columns using the system line separator. Long words are not broken by
        // default, so a single word over 400 characters stays whole.
        text = WordUtils.wrap(text, 400);
        String[] parts = text.split(SystemUtils.LINE_SEPARATOR);
        for (int i = 0; i < parts.length; i++)
        {
            // Pieces under 200 characters absorb the pieces after them while the buffer is under
            // 400, rejoined with the separator, and the loop index skips what was absorbed. The
            // check happens before appending, so a chunk can exceed 400. Pieces of 150, 300 and
            // 380 give two chunks: 150 and 300 joined into 451 characters with a one-character
            // separator, then 380 on its own.
            if (parts[i].length() < 200)
            {
                StringBuilder strBuilder = new StringBuilder(parts[i]);
                while (i < parts.length - 1 && strBuilder.length() < 400)
                {
                    strBuilder.append(SystemUtils.LINE_SEPARATOR);
                    i++;
                    strBuilder.append(parts[i]);
                }
                strWord.add(strBuilder.toString());
            }
            else
            {
                strWord.add(parts[i]);
            }
        }
        return strWord;
    }

    public static void refreshChatListCounters()
    {
        // The shared lists are cleared in place, so every holder of those list references sees
        // them empty. Lookups such as getUserFullName return null until the lists are filled
        // again.
        MEDXSingltone.getInstance().getListFriend().clear();
        MEDXSingltone.getInstance().getListGroup().clear();
        MEDXSingltone.getInstance().setTotalUnReadMsgCount("0");
        MEApplication.getInstance().chatCounter = 0;
        MEDXSingltone.getInstance().messageCount = 0;

    }

    public static int getPx(MEApplication mMEApplicationContext)
    {
        // getDimensionPixelSize turns the dimension into whole pixels for the current density,
        // rounding and keeping any non-zero size at least 1.
        int textPxSize = mMEApplicationContext.getResources().getDimensionPixelSize(R.dimen.screen_one_drivetextwidth);
        return textPxSize;
    }

    public static int getPxForText(MEApplication mMEApplicationContext)
    {
        int textPxSize = mMEApplicationContext.getResources().getDimensionPixelSize(R.dimen.textSize);
        return textPxSize;
    }

    //decode the character
    public static String UTFCharparser(String encodedText)
    {
        String decodedText = null;
        try
        {
            // Decodes percent escapes as UTF-8 and turns "+" into a space, so "a%20b+c" becomes "a
            // b c". A malformed escape throws IllegalArgumentException, which is not caught here.
            // Only the checked encoding exception falls back to the original text.
            decodedText = URLDecoder.decode(encodedText, "UTF-8");

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return encodedText;
        }

        return decodedText;
    }

    /**
     * Accepts an inserted chunk only when every character is ASCII; otherwise the whole chunk is
     * dropped. Typing an accented letter or an emoji inserts nothing, and pasting text with one
     * such character rejects all of it.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter()
    {
        public CharSequence filter(CharSequence src, int start,
                                   int end, Spanned dst, int dstart, int dend)
        {
            if (src.equals(""))
            { // for backspace
                return src;
            }

            // Only plain ASCII input is accepted.
            if (src.toString().matches("[\\x00-\\x7F]+"))
            {
                // Returning the source unchanged keeps the input as typed; returning an empty
                // string discards it.
                return src;
            }
            return "";
        }
    };

    /**
     * Method to deleting cache
     *
     * @param context
     */
    public static void deleteCache(Context context)
    {
        try
        {
            // Targets the app's internal cache directory, and deleteCacheDir removes that
            // directory itself too. The result is only logged.
            File dir = context.getCacheDir();
            boolean deleteCache = deleteCacheDir(dir);
            Log.d(TAG, "Cache Deleted: " + deleteCache);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Method used to delete cache directory
     *
     * @param dir
     * @return
     */
    private static boolean deleteCacheDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            // Deletes the children one by one through deleteDir and stops at the first false,
            // leaving the rest in place and dir undeleted. A plain file passed in is deleted
            // directly; null or a missing path gives false.
            String[] children = dir.list();
            for (String str : children)
            {
                boolean success = deleteDir(new File(dir, str));
                if (!success)
                {
                    return false;
                }
            }
            return dir.delete();
        }
        else if (dir != null && dir.isFile())
        {
            return dir.delete();
        }
        else
        {
            return false;
        }
    }

    /**
     * Type of screen from where the service has been called.
     */
    public static enum Type
    {
        /**
         * Declaration order fixes ordinal() and the order of values(), so inserting a constant in
         * the middle shifts both for every later constant.
         */
        LOGIN,
        REGISTRATION,
        HOME_GROUP,
        CHAT_HISTORY,
        PENDDINGLIST,
        SOCKET_CONNECT,
        SOCKET_WRITE,
        SOCKET_READ_MSG,
        SOCKET_CLOSE_CONNETION,
        DEFAULT,
        WIPE,
        GET_DOCUMENT,
        GET_MEDIA,
        CREATE_GROUP,
        GET_SIGNED_PDF,
        DELETESEL,
        DELETEALL,
        DELETE_GROUP,
        REMOVE_GROUP,
        CONNECT,
        INVITE,
        SEARCHFRIEND,
        PENDING,
        DECLINE,
        ACCEPT,
        BLOCK_FRIEND,
        BLOCK,
        UNBLOCK,
        CHANGE_PIN,
        UPDATE_INFORMATION,
        FILEDOWNLOAD,
        FORGET_PASSWORD,
        SWIPE_GALLERY,
        UPDATE_DND,
        MUTE_UNMUTE,
        WHITE_LABEL,
        ADDED_IN_GROUP,
        DND_SERVICE,
        REMOVED_FROM_GROUP,
        ADD_FRIEND,
        BLOCK_ALL_PATIENTS,
        UNBLOCK_ALL_PATIENTS,
        ADD_MEMBERS_TO_GROUP,
        GROUP_MESSAGE_INFO,
        ADD_NOTE_TO_MEDIA,
        FACILITY_ID_VALIDATION,
        DISCLAIMER_DATA,
        DELETE_PROFILE_PIC,
        TWILIO_AUDIO_VIDEO_REQUEST,
        TWILIO_TOKEN
    }

}
