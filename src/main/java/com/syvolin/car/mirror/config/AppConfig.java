/*
 * Holds process-wide region, language and channel settings as static state, which Init fills from
 * manifest meta-data, saved preferences, the device locale and its time zone. The region chosen
 * there drives getAppLanguage and the ModuleConfig feature flags, so Init must run before the Is*
 * checks or ModuleConfig are read; until then the defaults describe a China build. changeLocation
 * lets the user override the region later and saves the choice for the next Init.
 */
package com.syvolin.car.mirror.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syvolin.car.mirror.tnp.util.AntsLog;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.PreferenceUtil;

import java.util.Locale;
import java.util.TimeZone;

public class AppConfig {

    public static final String TWN = "TWN";
    public static final String USA = "USA";
    public static final String KOR = "KOR";
    public static final String ISR = "ISR";
    public static final String EU = "EU";
    public static final String SEA = "SEA";
    public static final String CHN = "CHN";
    public static final String IDN = "IDN";
    public static final String PHL = "PHL";

    public static final String ZH_CN = "zh-CN";
    public static final String ZH_TW = "zh-TW";
    public static final String ZH_HK = "zh-HK";
    public static final String EN_US = "en-US";
    public static final String KO_KR = "ko-KR";

    /**
     * Release channel from the manifest key UMENG_CHANNEL; "dogfood" and "googledogfood" set
     * IsDogfood.
     */
    public static String AppMetaChannel = "xiaomi";
    /**
     * Read from the YI_LOCATION meta-data; "china" forces the CHN region, and any other value
     * enables the region lookup in Init.
     */
    public static String AppMetaLocation = "china";
    private static String AppTimezone = "Asia/Shanghai";
    private static String AppLanguage = "zh-CN";
    /**
     * The Is* checks call equals on this value, so it must not be null.
     */
    private static String AppLocation = "CHN"; // TWN | USA | KOR | ISR | EU | SEA | CHN

    public static boolean IsDogfood = false;
    /**
     * Reset to false on every Init.
     */
    public static boolean IsTokenChecked = false;

    public static void Init(Context context) {

        AppMetaChannel = GetReleaseChannel(context);
        AppMetaLocation = GetYiLocation(context);
        AppTimezone = TimeZone.getDefault().getID();

        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String lid = language + "-" + country;

        {
            // A china build ignores both the saved choice and the locale.
            if(AppMetaLocation.equals("china")) {
                AppLocation = "CHN";
            }
            else {
                // The country last picked and saved by changeLocation wins over the locale.
                String selected = PreferenceUtil.getInstance().getString("LoginSelectedCountry");

                if(!TextUtils.isEmpty(selected)) {
                    // IDN and PHL are folded into SEA and the saved value is rewritten, so later
                    // runs read SEA directly.
                    if(selected.equals(IDN) || selected.equals(PHL)) {
                        PreferenceUtil.getInstance().putString("LoginSelectedCountry", SEA);
                        selected = SEA;
                    }

                    AppLocation = selected;
                }
                else {
                    // With no saved choice the locale country decides; for example FR maps to EU
                    // and TH to SEA.
                    if(country.equals("TW")) {
                        AppLocation = TWN;
                    }
                    else if(country.equals("US")) {
                        AppLocation = USA;
                    }
                    else if(country.equals("KR")) {
                        AppLocation = KOR;
                    }
                    else if(country.equals("IL")) {
                        AppLocation = ISR;
                    }
                    else if(isEUCountry(country)) {
                        AppLocation = EU;
                    }
                    else if(isSEACountry(country)) {
                        AppLocation = SEA;
                    }
                    else {
                        // Unknown countries fall back to the time zone's GMT offset string; for
                        // example, country BR on GMT-3:00 matches none of these and ends up as
                        // USA.
                        String offset = DateUtil.getTimeZoneGMTOffset(AppTimezone);

                        if(offset.equals("GMT+8:00")) {
                            AppLocation = TWN;
                        }
                        else if(offset.equals("GMT+9:00")) {
                            AppLocation = KOR;
                        }
                        else if(offset.equals("GMT+2:00") || offset.equals("GMT+3:00")) {
                            AppLocation = ISR;
                        }
                        else if(offset.equals("GMT+1:00")) {
                            AppLocation = EU;
                        }
                        else {
                            AppLocation = USA;
                        }
                    }
                }
            }
        }

        // Both steps read AppLocation, so they must follow the region choice above.
        AppLanguage = getAppLanguage();
        initModuleConfig();

        // The comparison is case-sensitive, and any other channel clears the flag.
        if(AppMetaChannel.equals("dogfood") || AppMetaChannel.equals("googledogfood")) {
            IsDogfood = true;
        }
        else {
            IsDogfood = false;
        }

        IsTokenChecked = false;
    }

    /**
     * Only these five country codes count as EU here; other European countries reach the time-zone
     * fallback.
     */
    private static boolean isEUCountry(String country) {
        return country.equals("GB") || country.equals("FR") || country.equals("DE") || country.equals("IT") || country.equals("ES");
    }

    private static boolean isSEACountry(String country) {
        return country.equals("ID") || country.equals("PH") || country.equals("VN") || country.equals("LA") || country.equals("KH") || country.equals("TH") || country.equals("MM") || country.equals("SG") || country.equals("MY") || country.equals("BN") || country.equals("TL");
    }

    private static void initModuleConfig() {
        // Every flag is reset first, so switching regions through changeLocation doesn't leave
        // flags set from the previous region.
        ModuleConfig.init();
        if(AppConfig.IsUSA()) {
            ModuleConfig.useH12 = true;
            ModuleConfig.hasCameraShare = true;
            ModuleConfig.hasDeviceTimezone = true;
            ModuleConfig.hasAlarmFreqSchedule = true;
        }
        else if(AppConfig.IsIsrael() || AppConfig.IsEU()) {
            ModuleConfig.useDMY = true;
            ModuleConfig.hasCameraShare = true;
            ModuleConfig.hasDeviceTimezone = true;
            ModuleConfig.hasAlarmFreqSchedule = true;
        }
        else if(AppConfig.IsSEA()) {
            ModuleConfig.useDMY = true;
            ModuleConfig.hasCameraShare = true;
            ModuleConfig.hasDeviceTimezone = true;
            ModuleConfig.hasAlarmFreqSchedule = true;
        }
        else if(AppConfig.IsTaiwan() || AppConfig.IsKorea()) {
            ModuleConfig.hasCameraShare = true;
            ModuleConfig.hasDeviceTimezone = true;
            ModuleConfig.hasAlarmFreqSchedule = true;
        }
        else if(AppConfig.IsChina()) {
            ModuleConfig.hasCameraShare = true;
        }

        if(AppConfig.IsChina() || AppConfig.IsTaiwan()) {
            ModuleConfig.device2UtcOffsetHour = 8;
        }
        else if(AppConfig.IsKorea()) {
            ModuleConfig.device2UtcOffsetHour = 9;
        }
        else {
            ModuleConfig.device2UtcOffsetHour = 0;
        }
    }

    public static String getAppTimezone() {
        // Reads the system default again on each call, so a time-zone change after Init is picked
        // up.
        AppTimezone = TimeZone.getDefault().getID();
        return AppTimezone;
    }

    public static String getAppLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String lid = language + "-" + country;

        // In China only an exact zh-CN locale keeps Chinese; zh-TW there becomes en-US.
        if(AppLocation.equals(CHN)) {
            if(ZH_CN.equals(lid)) {
                lid = ZH_CN;
            }
            else {
                lid = EN_US;
            }
        }
        else {
            if(ZH_CN.equals(lid)) {
                lid = ZH_CN;
            }
            else if(ZH_TW.equals(lid)) {
                lid = ZH_TW;
            }
            else if(ZH_HK.equals(lid)) {
                lid = ZH_HK;
            }
            else {
                // Any other locale starting with ko, such as ko-KR or "ko-" with an empty country,
                // maps to ko-KR; everything else becomes en-US.
                if(lid.startsWith("ko")) lid = KO_KR;
                else if(lid.startsWith("en")) lid = EN_US;
                else lid = EN_US;
            }
        }

        AppLanguage = lid;
        return AppLanguage;
    }

    public static String getAppLocation() {
        return AppLocation;
    }

    /**
     * These checks compare against the exact constant strings, so a value passed to changeLocation
     * must use the same spelling.
     */
    public static boolean IsChina() {
        return AppLocation.equals(CHN);
    }

    public static boolean IsTaiwan() {
        return AppLocation.equals(TWN);
    }

    public static boolean IsKorea() {
        return AppLocation.equals(KOR);
    }

    public static boolean IsUSA() {
        return AppLocation.equals(USA);
    }

    public static boolean IsIsrael() {
        return AppLocation.equals(ISR);
    }

    public static boolean IsEU() {
        return AppLocation.equals(EU);
    }

    public static boolean IsSEA() {
        return AppLocation.equals(SEA);
    }

    public static void changeLocation(String location) {
        // AppLanguage is not recomputed here; getAppLanguage refreshes it.
        AppLocation = location;
        // Saving the choice means the next Init uses this region, unless the build is a china one.
        PreferenceUtil.getInstance().putString("LoginSelectedCountry", AppLocation);
        initModuleConfig();
    }

    private static String GetReleaseChannel(Context context) {
        String val = GetManifestMetaData(context, "UMENG_CHANNEL");
        if(TextUtils.isEmpty(val)) {
            val = "xiaomi";
        }
        return val;
    }

    private static String GetYiLocation(Context context) {
        String val = GetManifestMetaData(context, "YI_LOCATION");
        if(TextUtils.isEmpty(val)) {
            val = "china";
        }
        return val;
    }

    /**
     * Returns null when the package lookup fails or the meta-data bundle or key is absent; both
     * callers substitute their defaults for null or empty results.
     */
    private static String GetManifestMetaData(Context context, String key) {
        String val = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo.metaData != null) {
                val = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AntsLog.d("get manifest meta data error", e.toString());
        }
        return val;
    }
}
