/*
 * Forwards game analytics calls from the app to the TalkingData game SDK through static methods,
 * so callers never hold SDK objects themselves. Every public method except the flag getter and
 * setter first checks one global enable flag and does nothing when it is off. When it is on, the
 * method calls the SDK and then writes an info log under the TAKINGDATALOG tag. Two pieces of
 * shared state come from earlier calls: init stores the Activity that onResume and onPause use,
 * and tdgaSetAccount stores the account handle. The account type, name, level, gender, age and
 * game server setters need that handle, so tdgaSetAccount must be called before them.
 */
package com.lanberix.funcell.sdk.takingdata.api;

import android.app.Activity;
import android.util.Log;

import com.mrocker.push.util.JsonMapUtil;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

public class ThirdStats {    
    /**
     * These integer codes map one-to-one onto TDGAAccount.AccountType in tdgaSetAccountType, from
     * 0 (REGISTERED) to 15 (TYPE10); any other value is also treated as TYPE10.
     */
    private static final int ACCOUNT_TYPE_REGISTERED = 0;
    private static final int ACCOUNT_TYPE_ANONYMOUS = 1;
    private static final int ACCOUNT_TYPE_ND91 = 2;
    private static final int ACCOUNT_TYPE_QQ = 3;
    private static final int ACCOUNT_TYPE_QQ_WEIBO = 4;
    private static final int ACCOUNT_TYPE_SINA_WEIBO = 5;
    private static final int ACCOUNT_TYPE_TYPE1 = 6;
    private static final int ACCOUNT_TYPE_TYPE2 = 7;
    private static final int ACCOUNT_TYPE_TYPE3 = 8;
    private static final int ACCOUNT_TYPE_TYPE4 = 9;
    private static final int ACCOUNT_TYPE_TYPE5 = 10;
    private static final int ACCOUNT_TYPE_TYPE6 = 11;
    private static final int ACCOUNT_TYPE_TYPE7 = 12;
    private static final int ACCOUNT_TYPE_TYPE8 = 13;
    private static final int ACCOUNT_TYPE_TYPE9 = 14;
    private static final int ACCOUNT_TYPE_TYPE10 = 15;

    /**
     * Codes accepted by tdgaSetGender; any value other than 0, 1 or 2 is reported as UNKNOW.
     */
    private static final int GENDER_UNKNOW = 0;
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;

    /**
     * Handle returned by the most recent tdgaSetAccount call. It stays null until then, and every
     * account setter checks it before use.
     */
    private static TDGAAccount tdgaAccount = null;
    /**
     * Read at the start of every call, so a change affects only later calls. It defaults to true,
     * so tracking runs unless setTalkingDataEnable(false) is called first.
     */
    private static boolean isTalkingdataEnable = true;
     
    /**
     * Activity saved by init and passed to onResume and onPause. It remains null if init ran while
     * tracking was disabled.
     */
    private static Activity mContext = null;
    
    public static boolean getTalkingDataEnable() {
        return isTalkingdataEnable;
    }
    
    /**
     * Disabling does not clear mContext or tdgaAccount, so re-enabling carries on with the same
     * Activity and account. Re-enabling after an init that was skipped does not initialise the
     * SDK, though; init has to be called again.
     */
    public static void setTalkingDataEnable(boolean bEnable) {
        isTalkingdataEnable = bEnable;
    }
    
    /**
     * When tracking is disabled, neither the Activity is stored nor the SDK initialised, so this
     * call has no effect at all.
     */
    public static void init(Activity context, String appId, String partnerId) {
        if (getTalkingDataEnable()) {
            mContext = context;
            TalkingDataGA.init(context, appId, partnerId);
        }
    }
    
    /**
     * Uses the Activity stored by init, not the caller's current one, so init must have run while
     * tracking was enabled.
     */
    public static void onResume() {
        if (getTalkingDataEnable()) {
            TalkingDataGA.onResume(mContext);
            Log.i("TAKINGDATALOG", "tgda onResume()");
        }
    }
    
    public static void onPause() {
        if (getTalkingDataEnable()) {
            TalkingDataGA.onPause(mContext);
            Log.i("TAKINGDATALOG", "tgda onPause()");
        }
    }
    
    /**
     * Each call replaces the stored handle, so later type, name, level and similar setters apply
     * to the newest account only.
     */
    public static void tdgaSetAccount(String accountId) {
        if (getTalkingDataEnable()) {
            tdgaAccount = TDGAAccount.setAccount(accountId);
            Log.i("TAKINGDATALOG", "tgda tdgaSetAccount(" + accountId + ")");
        }
    }
    
    public static void tdgaSetAccountType(int accountType) {
        if (getTalkingDataEnable()) {
            TDGAAccount.AccountType curAccountType;
            // Example: 3 selects QQ. Both 42 and -1 fall to the default and send TYPE10, exactly
            // as 15 does. The log below still prints the original int, such as 42.
            switch (accountType) {
                case ACCOUNT_TYPE_REGISTERED:
                    curAccountType = TDGAAccount.AccountType.REGISTERED;
                    break;
                case ACCOUNT_TYPE_ANONYMOUS:
                    curAccountType = TDGAAccount.AccountType.ANONYMOUS;
                    break;
                case ACCOUNT_TYPE_ND91:
                    curAccountType = TDGAAccount.AccountType.ND91;
                    break;
                case ACCOUNT_TYPE_QQ:
                    curAccountType = TDGAAccount.AccountType.QQ;
                    break;
                case ACCOUNT_TYPE_QQ_WEIBO:
                    curAccountType = TDGAAccount.AccountType.QQ_WEIBO;
                    break;
                case ACCOUNT_TYPE_SINA_WEIBO:
                    curAccountType = TDGAAccount.AccountType.SINA_WEIBO;
                    break;
                case ACCOUNT_TYPE_TYPE1:
                    curAccountType = TDGAAccount.AccountType.TYPE1;
                    break;
                case ACCOUNT_TYPE_TYPE2:
                    curAccountType = TDGAAccount.AccountType.TYPE2;
                    break;
                case ACCOUNT_TYPE_TYPE3:
                    curAccountType = TDGAAccount.AccountType.TYPE3;
                    break;
                case ACCOUNT_TYPE_TYPE4:
                    curAccountType = TDGAAccount.AccountType.TYPE4;
                    break;
                case ACCOUNT_TYPE_TYPE5:
                    curAccountType = TDGAAccount.AccountType.TYPE5;
                    break;
                case ACCOUNT_TYPE_TYPE6:
                    curAccountType = TDGAAccount.AccountType.TYPE6;
                    break;
                case ACCOUNT_TYPE_TYPE7:
                    curAccountType = TDGAAccount.AccountType.TYPE7;
                    break;
                case ACCOUNT_TYPE_TYPE8:
                    curAccountType = TDGAAccount.AccountType.TYPE8;
                    break;
                case ACCOUNT_TYPE_TYPE9:
                    curAccountType = TDGAAccount.AccountType.TYPE9;
                    break;
                case ACCOUNT_TYPE_TYPE10:
                    curAccountType = TDGAAccount.AccountType.TYPE10;
                    break;
                default:
                    curAccountType = TDGAAccount.AccountType.TYPE10;
                    break;
            }

            // Without an account handle the chosen type is dropped and only a reminder is logged.
            // The other account setters follow the same pattern.
            if (null == tdgaAccount) {
                Log.i("TAKINGDATALOG", "please call tdgaSetAccount function first");
            } else {
                tdgaAccount.setAccountType(curAccountType);
                Log.i("TAKINGDATALOG", "tgda tdgaSetAccountType(" + accountType + ")");
            }
        }

    }
    
    /**
     * The name is forwarded as given; the null check below means it is silently dropped if no
     * account has been set.
     */
    public static void tdgaSetAccountName(String name) {
        if (getTalkingDataEnable()) {
            if (null == tdgaAccount) {
                Log.i("TAKINGDATALOG", "please call tdgaSetAccount function first");
            } else {
                tdgaAccount.setAccountName(name);
                Log.i("TAKINGDATALOG", "tgda tdgaSetAccountName(" + name + ")");
            }
        }
    }
    
    /**
     * The level is forwarded unchanged, with no range check here.
     */
    public static void tdgaSetLevel(int level) {
        if (getTalkingDataEnable()) {
            if (null == tdgaAccount) {
                Log.i("TAKINGDATALOG", "please call tdgaSetAccount function first");
            } else {
                tdgaAccount.setLevel(level);
                Log.i("TAKINGDATALOG", "tgda tdgaSetLevel(" + level + ")");
            }
        }
    }

    public static void tdgaSetGender(int gender) {
        if (getTalkingDataEnable()) {
            TDGAAccount.Gender curGender;
            // Example: 2 sends FEMALE, while 5 falls to the default and sends UNKNOW. The log
            // below still shows 5.
            switch (gender) {
                case GENDER_UNKNOW:
                    curGender = TDGAAccount.Gender.UNKNOW;
                    break;
                case GENDER_MALE:
                    curGender = TDGAAccount.Gender.MALE;
                    break;
                case GENDER_FEMALE:
                    curGender = TDGAAccount.Gender.FEMALE;
                    break;
                default:
                    curGender = TDGAAccount.Gender.UNKNOW;
                    break;
            }

            if (null == tdgaAccount) {
                Log.i("TAKINGDATALOG", "please call tdgaSetAccount function first");
            } else {
                tdgaAccount.setGender(curGender);
                Log.i("TAKINGDATALOG", "tgda tdgaSetGender(" + gender + ")");
            }
        }
    }

    /**
     * The age is forwarded as given, so any range rule is left to the SDK.
     */
    public static void tdgaSetAge(int age) {
        if (getTalkingDataEnable()) {
            if (null == tdgaAccount) {
                Log.i("TAKINGDATALOG", "please call tdgaSetAccount function first");
            } else {
                tdgaAccount.setAge(age);
                Log.i("TAKINGDATALOG", "tgda tdgaSetAge(" + age + ")");
            }
        }
    }

    /**
     * The game server string is recorded on the current account handle only.
     */
    public static void tdgaSetGameServer(String gameServer) {
        if (getTalkingDataEnable()) {
            if (null == tdgaAccount) {
                Log.i("TAKINGDATALOG", "please call tdgaSetAccount function first");
            } else {
                tdgaAccount.setGameServer(gameServer);
                Log.i("TAKINGDATALOG", "tgda tdgaSetGameServer(" + gameServer + ")");
            }
        }
    }

    /**
     * Reports a charge order before payment completes. The orderId is the key later passed to
     * tdgaOnChargeSuccess, so the same string must be used in both calls to match them.
     */
    public static void tdgaOnChargeRequest(
        String orderId, String iapId, double currencyAmount, String currencyType,
        double virtualCurrencyAmount, String paymentType) {
        if (getTalkingDataEnable()) {
            TDGAVirtualCurrency.onChargeRequest(
                orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
            // All six arguments are joined with commas; the doubles use Java's default text, so 6
            // appears as 6.0.
            Log.i("TAKINGDATALOG", "tgda tdgaOnChargeRequest(" + orderId + "," + iapId + "," + currencyAmount + "," +
                currencyType + "," + virtualCurrencyAmount + "," + paymentType + ")");
        }
    }

    /**
     * Marks the charge that tdgaOnChargeRequest reported under the same orderId as completed.
     */
    public static void tdgaOnChargeSuccess(String orderId) {
        if (getTalkingDataEnable()) {
            TDGAVirtualCurrency.onChargeSuccess(orderId);
            Log.i("TAKINGDATALOG", "tgda tdgaOnChargeSuccess(" + orderId + ")");
        }
    }

    /**
     * Records virtual currency granted to the player, with a free-text reason; no order id is
     * involved, unlike the charge methods.
     */
    public static void tdgaOnReward(double virtualCurrencyAmount, String reason) {
        if (getTalkingDataEnable()) {
            TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
            Log.i("TAKINGDATALOG", "tgda tdgaOnReward(" + virtualCurrencyAmount + "," + reason + ")");
        }
    }

    /**
     * Records itemNumber units of item bought for priceInVirtualCurrency, forwarded unchanged.
     */
    public static void tdgaOnPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        if (getTalkingDataEnable()) {
            TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
            Log.i("TAKINGDATALOG", "tgda tdgaOnPurchase(" + item + "," + itemNumber + "," + priceInVirtualCurrency + ")");
        }
    }

    /**
     * Records itemNumber units of item being consumed.
     */
    public static void tdgaOnUse(String item, int itemNumber) {
        if (getTalkingDataEnable()) {
            TDGAItem.onUse(item, itemNumber);
            Log.i("TAKINGDATALOG", "tgda tdgaOnUse(" + item + "," + itemNumber + ")");
        }
    }

    /**
     * Starts a mission. tdgaOnCompleted and tdgaOnFailed end it, and they must pass the same
     * missionId.
     */
    public static void tdgaOnBegin(String missionId) {
        if (getTalkingDataEnable()) {
            TDGAMission.onBegin(missionId);
            Log.i("TAKINGDATALOG", "tgda tdgaOnBegin(" + missionId + ")");
        }
    }

    public static void tdgaOnCompleted(String missionId) {
        if (getTalkingDataEnable()) {
            TDGAMission.onCompleted(missionId);
            Log.i("TAKINGDATALOG", "tgda tdgaOnCompleted(" + missionId + ")");
        }
    }

    /**
     * Ends a mission as failed, with a free-text cause.
     */
    public static void tdgaOnFailed(String missionId, String cause) {
        if (getTalkingDataEnable()) {
            TDGAMission.onFailed(missionId, cause);
            Log.i("TAKINGDATALOG", "tgda tdgaOnFailed(" + missionId + "," + cause + ")");
        }
    }

    /**
     * The event data arrives as a JSON string, and JsonMapUtil.getMapForJson turns it into a map
     * before it reaches TalkingDataGA.onEvent. The log records the raw string, not the converted
     * map.
     */
    public static void tdgaOnEvent(String eventId, String jsonEventData) {
        if (getTalkingDataEnable()) {
            TalkingDataGA.onEvent(eventId, JsonMapUtil.getMapForJson(jsonEventData));
            Log.i("TAKINGDATALOG", "tgda tdgaOnEvent(" + eventId + "," + jsonEventData + ")");
        }
    }
}
