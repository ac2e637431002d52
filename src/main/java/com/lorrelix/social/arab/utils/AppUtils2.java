/*
 * A grab-bag of static Android helpers that share one private preferences file and the application
 * instance held by BaseApp. The groups are: gallery and thumbnail saving, launcher badge updates,
 * device identifiers, date and age math, navigation-bar and status-bar measurement, MAC lookup,
 * deep-link launching, file and cache directory handling, and a config text file on external
 * storage. Most helpers catch their own exceptions and return an empty string, zero, false or a
 * fallback value instead of throwing. The class can only be loaded after BaseApp.instance is set,
 * because the static preferences field reads it during class initialization.
 */
package com.lorrelix.social.arab.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.lorrelix.social.arab.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.ui.launch.LauncherActivity;
import com.lorrelix.social.arab.ui.web.WebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.arab.widget.CountryPickerPopup;

import views.ViewUtils;

public class AppUtils2 {

    /**
     * Opened once when the class initializes, so BaseApp.instance must already be non-null;
     * otherwise class loading fails. All get/put pref helpers below read and write this single
     * file, and writes use apply(), so they reach disk asynchronously.
     */
    public static final SharedPreferences commonPrefs = BaseApp.instance.getSharedPreferences("common_params", Context.MODE_PRIVATE);

    /**
     * Picks the Settings.Global key that isNavigationHidden reads for the current device brand.
     * The brand is compared case-insensitively against four brand names, and two of those brands
     * share one key. An empty or unmatched brand gets the same key as the first brand.
     */
    public static String getNavBarSettingKey() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        }
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        }
        if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        }
        if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        }
        if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        }
        return "navigationbar_is_min";
    }

    /**
     * Inserts a MediaStore image row, streams the bitmap into it as JPEG at quality 100, then asks
     * MediaStore for a mini thumbnail and stores a 50x50 copy of it through saveThumbnail. Nothing
     * is returned, and every failure after the row is built is swallowed.
     */
    public static void saveImageToGallery(@org.jetbrains.annotations.NotNull final ContentResolver cr, @org.jetbrains.annotations.NotNull final Bitmap image, final String name, final String description) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        // DATE_TAKEN is filled only on API 29 and above; on older versions the row carries just
        // DATE_ADDED.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }

        Uri uri = null;

        try {
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (uri != null) {
                try (OutputStream imageOut = cr.openOutputStream(uri)) {
                    image.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                } catch (IOException e) {
                    // Don't leave an orphan entry in the MediaStore
                    cr.delete(uri, null, null);
                    uri = null;
                }
            }
            // When insert returned null or the write failed, uri is null here; parseId then
            // throws, and the outer catch ends the method without creating a thumbnail.
            long id = ContentUris.parseId(uri);
            Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            saveThumbnail(cr, thumb, id);
        } catch (Exception e) {
        }
    }

    /**
     * Rescales the given bitmap to 50x50 pixels and inserts it as a micro thumbnail linked to
     * imageId. The bitmap must be non-null, because the scale factors are read before the try
     * block.
     */
    public static void saveThumbnail(@org.jetbrains.annotations.NotNull final ContentResolver cr, @org.jetbrains.annotations.NotNull  Bitmap mBitmap, long imageId) {
        Bitmap thumb = null;
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 200x100
        // source gets factors 0.25 and 0.5 and comes out as 50x50.
        matrix.setScale(50f / mBitmap.getWidth(), 50f / mBitmap.getHeight());
        thumb = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MICRO_KIND);
        // The image id is narrowed to int for this column, so ids above Integer.MAX_VALUE would
        // wrap.
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) imageId);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());
        try {
            Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
            if (url != null) {
                try (OutputStream thumbOut = cr.openOutputStream(url)) {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the generic badge-count broadcast carrying the count, this package and the launcher
     * activity class. Launchers that don't listen for it ignore it, and any exception is
     * swallowed.
     */
    public static void sendBadgeBroadcast(Context context, int number) {
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", number);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", LauncherActivity.class.getName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Pushes one count through all four badge mechanisms. Only the reflection-based one needs the
     * notification; the other three use the application context from BaseApp.
     */
    public static void updateAllBadges(Notification notification, int number) {
        setXiaomiBadgeCount(notification, number);
        setSonyBadge(BaseApp.instance, number);
        sendBadgeBroadcast(BaseApp.instance, number);
        setHuaweiBadge(BaseApp.instance, number);
    }

    /**
     * Clears the badge by sending 0 through the three mechanisms that need no notification. The
     * reflection-based one is skipped because there is no notification to attach the count to.
     */
    public static void resetBadges() {
        sendBadgeBroadcast(BaseApp.instance, 0);
        setSonyBadge(BaseApp.instance, 0);
        setHuaweiBadge(BaseApp.instance, 0);
    }

    /**
     * Broadcasts the count as a string extra together with the launcher activity and package
     * names. Any exception is swallowed.
     */
    public static void setSonyBadge(Context context, int number) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", LauncherActivity.class.getName());
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(number));
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Calls a launcher content provider method with the package, launcher class and count in a
     * Bundle. Devices without that provider throw inside call(), and the catch ignores it.
     */
    public static void setHuaweiBadge(Context context, int number) {
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", LauncherActivity.class.getName());
            extra.putInt("badgenumber", number);
            Uri imageUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            context.getContentResolver().call(imageUri, "change_badge", null, extra);
        } catch (Exception e) {
        }
    }

    /**
     * Uses reflection to read a field named "extraNotification" from the notification object and
     * invoke setMessageCount(int) on it. Where the field or method does not exist, the reflective
     * lookup throws and the count is silently dropped.
     */
    public static void setXiaomiBadgeCount(Notification notification, int number) {
        try {
            Object miuiNotifiRef = notification.getClass().getDeclaredField("extraNotification")
                    .get(notification);
            if (null != miuiNotifiRef) {
                Method miuiNotifyMethodRef = miuiNotifiRef.getClass().
                        getDeclaredMethod("setMessageCount", int.class);
                miuiNotifyMethodRef.invoke(miuiNotifiRef, number);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns Build.SERIAL as the platform reports it, or an empty string if reading it throws.
     */
    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Appends every map entry as an encoded query parameter after any parameters the URL already
     * has; for example, "a?x=1" with {y=2} becomes "a?x=1&y=2". The map must be non-null, and
     * duplicate keys in the URL are kept rather than replaced.
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder uriBuilder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder.build().toString();
    }

    /**
     * Builds a UUID-formatted string derived only from Build fields, so the same device build
     * gives the same value on every call. Returns an empty string if any field access throws.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceUuid() {
        try {
            // Because the expression begins with a String, each length % 10 is appended as one
            // decimal digit rather than added. A BOARD of length 12, for example, contributes the
            // digit "2".
            String serialLongText = "3883756" +
                    Build.BOARD.length() % 10 +
                    Build.BRAND.length() % 10 +
                    Build.DEVICE.length() % 10 +
                    Build.HARDWARE.length() % 10 +
                    Build.ID.length() % 10 +
                    Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 +
                    Build.SERIAL.length() % 10;
            // The two int hash codes are widened to long to become the UUID's high and low halves.
            return new UUID(serialLongText.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes of s. If the digest can't be obtained it
     * returns an empty array, and generateDeviceId treats that as a failure.
     */
    public static byte[] sha1Bytes(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(s.getBytes(StandardCharsets.UTF_8));
            return digest.digest();
        } catch (Exception e) {
        }
        return "".getBytes();
    }

    /**
     * Returns the telephony device id, which can be null, or an empty string when the service is
     * missing or the call throws, for example without phone-state permission.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyService != null) {
                return telephonyService.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, returning an empty string only if the lookup throws.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            return android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins whichever identifiers are non-empty (telephony id, Android id, serial, build-derived
     * UUID) with "|" separators, then hashes the joined text with SHA-1 into a 40-character
     * uppercase hex string. The result stays stable only while those inputs stay the same.
     */
    public static String generateDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        String imei = getImei(context);
        String androidId = getAndroidId(context);
        String serialNumber = getSerialNumber();
        // Dashes are removed so the UUID adds 32 hex characters to the joined text. If
        // getDeviceUuid failed and returned an empty string, it is skipped.
        String uuid = getDeviceUuid().replace("-", "");
        if (imei != null && imei.length() > 0) {
            deviceId.append(imei);
            deviceId.append("|");
        }
        if (androidId != null && androidId.length() > 0) {
            deviceId.append(androidId);
            deviceId.append("|");
        }
        if (serialNumber != null && serialNumber.length() > 0) {
            deviceId.append(serialNumber);
            deviceId.append("|");
        }
        if (uuid.length() > 0) {
            deviceId.append(uuid);
        }
        // An empty digest hexes to an empty string and falls through to the random fallback below.
        if (deviceId.length() > 0) {
            try {
                byte[] bytes = sha1Bytes(deviceId.toString());
                String deviceId2 = bytesToHex(bytes);
                if (deviceId2.length() > 0) {
                    return deviceId2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no identifier was available or hashing failed. A new random 32-character
        // value is produced on each call, so it is not stable across calls.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Converts each byte to two uppercase hex digits. For example, bytes {5, -1} become "05" and
     * "FF", giving "05FF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (byte aByte : bytes) {
            // Masking with 0xFF turns a negative byte into 128 to 255, so -1 prints as "ff"
            // instead of a sign-extended "ffffffff".
            tmp = Integer.toHexString(aByte & 0xFF);
            // Single-digit values get a leading zero so every byte takes exactly two characters.
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    public static int getIntPref(String prefName, int defaultValue) {
        return commonPrefs.getInt(prefName, defaultValue);
    }

    public static void putIntPref(String prefName, int value) {
        commonPrefs.edit().putInt(prefName, value).apply();
    }

    /**
     * A missing key returns an empty string rather than null.
     */
    public static String getStringPref(String prefName) {
        return commonPrefs.getString(prefName, "");
    }

    public static void putStringPref(String prefName, String value) {
        commonPrefs.edit().putString(prefName, value).apply();
    }

    public static boolean getBooleanPref(String prefName, boolean defValue) {
        return commonPrefs.getBoolean(prefName, defValue);
    }

    public static void putBooleanPref(String prefName, boolean defValue) {
        commonPrefs.edit().putBoolean(prefName, defValue).apply();
    }

    /**
     * Formats the calendar as "yyyy-MM-dd", or returns an empty string if calendar is null or
     * formatting throws.
     */
    public static String formatDate(Calendar calendar) {
        try {
            return getDateFormat().format(calendar.getTime());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Creates a new formatter on each call, so no formatter instance is shared between callers or
     * threads. The English locale keeps the digits ASCII whatever the device locale is.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    /**
     * Computes age in whole years from a "yyyy-MM-dd" string. An unparseable birthday leaves the
     * calendar at the current time, so the age comes out as 0.
     */
    public static int getAge(String birthday) {
        Calendar birthCal = parseCalendar(birthday);
        return getYearsSince(birthCal);
    }

    /**
     * Starts from the current time and overwrites it only when parsing succeeds. Null or malformed
     * input therefore yields "now" instead of an exception.
     */
    public static Calendar parseCalendar(String birthday) {
        Calendar cal = Calendar.getInstance();
        try {
            Date date = getDateFormat().parse(birthday);
            if (date != null) {
                cal.setTime(date);
            }
        } catch (Exception e) {
        }
        return cal;
    }

    /**
     * Returns the parsed int, or defValue for null, empty, non-numeric or out-of-range text.
     */
    public static int parseIntOrDefault(String value, int defValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Returns -1 for any input that Long.parseLong rejects, so a real value of -1 can't be told
     * apart from a failure.
     */
    public static long parseLongOrDefault(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Shows the age computed from birthday, marks the view selected only when gender is 1, then
     * applies the shared tag styling.
     */
    public static void setTagText(TextView tvGender, int gender, String birthday) {
        int age = getAge(birthday);
        tvGender.setText("" + age);
        tvGender.setSelected(gender == 1);
        ViewUtils.applyTagStyle(tvGender);
    }

    public static void showMessageById(Activity activity, int id) {
        String message = activity.getString(id);
        showSettingsDialog(activity, message);
    }

    /**
     * Hides the badge when count is zero or negative, and caps the text so that 150 shows as
     * "99+". The text is still set while the badge is hidden.
     */
    @SuppressLint("SetTextI18n")
    public static void setBadgeText(TextView badge, int count) {
        ViewUtils.setVisible(badge, count > 0);
        String text;
        if (count > 99) {
            text = "99+";
        } else {
            text = "" + count;
        }
        badge.setText(text);
    }

    /**
     * Returns the day of month of the epoch-millisecond time in the device's default time zone.
     */
    public static int getDayOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Counts full years from birthCal to today, never returning a negative number.
     */
    public static int getYearsSince(Calendar birthCal) {
        Calendar current = Calendar.getInstance();
        int currentYear = current.get(Calendar.YEAR);
        int currentMonth = current.get(Calendar.MONTH);
        int currentDay = current.get(Calendar.DAY_OF_MONTH);
        int birthYear = birthCal.get(Calendar.YEAR);
        int birthMonth = birthCal.get(Calendar.MONTH);
        int birthDay = birthCal.get(Calendar.DAY_OF_MONTH);
        int diff = currentYear - birthYear;
        // Subtracts one when this year's birthday hasn't arrived yet. For example, if the years
        // differ by 24, the months are equal, and today's day is 10 against a birth day of 15, the
        // result is 23.
        if (currentMonth <= birthMonth && (currentMonth != birthMonth || currentDay < birthDay)) {
            diff--;
        }
        // A future birth date would give a negative difference, which is clamped to 0.
        return Math.max(diff, 0);
    }

    /**
     * Turns an epoch-seconds timestamp into a relative-time string using string resources. 0, or
     * anything under 60 seconds ago, uses the first resource; then whole minutes below one hour,
     * whole hours below one day, whole days up to 30 days, and a fixed resource beyond that.
     */
    public static String getTimeAgo(Context context, int time) {
        if (time == 0) {
            return context.getString(2131886616);
        }
        // Compares against TimeUtils.nowSeconds(), so time must be in seconds, not milliseconds. A
        // future timestamp makes elapsed negative and falls into the under-60 branch.
        int elapsed = TimeUtils.nowSeconds() - time;
        if (elapsed < 60) {
            return context.getString(2131886616);
        }
        int count;
        int resId;
        // Integer division truncates. For example, 7199 seconds gives 119 minutes, and 7200
        // seconds moves to the hours branch as 2.
        if (elapsed < 3600) {
            count = elapsed / 60;
            resId = 2131886318;
        } else if (elapsed < 86400) {
            count = elapsed / 3600;
            resId = 2131886317;
        } else {
            // older than 30 days
            if (elapsed >= 2592000) {
                return context.getString(2131886614);
            }
            count = elapsed / 86400;
            resId = 2131886316;
        }
        // count fills the format argument of the chosen resource.
        return context.getString(resId, count);
    }


    /**
     * Chooses one of two drawable resources: the first for gender 1, the second for every other
     * value.
     */
    public static int getIndicatorIcon(int gender) {
        return gender == 1 ? 2131231483 : 2131231482;
    }

    /**
     * Looks up a flag drawable by country name and hides the view when the lookup returns 0.
     * setImageResource(0) then clears any previous image.
     */
    public static void setImageByName(String name, ImageView iv) {
        int flag = CountryPickerPopup.findCountryFlag(name);
        ViewUtils.setVisible(iv, flag != 0);
        iv.setImageResource(flag);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Decodes only the image header to read its width and height without allocating pixels. The
     * (1,1) fallback is used only when an exception escapes; a file that simply can't be decoded
     * returns whatever outWidth and outHeight were left at.
     */
    public static Point getImageSize(String fileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return new Point(options.outWidth, options.outHeight);
        } catch (Exception e) {
        }
        return new Point(1, 1);
    }

    /**
     * Maps an EXIF orientation to a clockwise rotation in degrees. Transverse and transpose count
     * as 90 and 270, vertical flip counts as 180, and their mirroring is ignored. Normal,
     * undefined and horizontal flip give 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        int degrees = 0;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * Reads the orientation tag from the file and returns a new bitmap rotated to match, mirrored
     * horizontally when isFrontCamera is true. The input bitmap is left as it is, and an
     * unreadable file throws IOException to the caller.
     */
    public static Bitmap rotateByExif(Bitmap bitmap, boolean isFrontCamera, String fileName) throws IOException {
        ExifInterface exif = new ExifInterface(fileName);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        int rotation = exifToDegrees(orientation);
        Matrix matrix = new Matrix();
        // Rotation is applied first, and the mirror is post-concatenated, so it happens in the
        // already-rotated frame.
        matrix.postRotate(rotation);
        if (isFrontCamera) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Downscales the bitmap by the integer scale factor, blurs it with RenderScript's intrinsic
     * blur, and returns the smaller blurred bitmap. For example, a 1080x1920 input with scale 4
     * yields 270x480.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int scale) {
        // scale must be at least 1 and small enough that both results stay above zero; 0 throws
        // ArithmeticException, and a zero-sized result makes createScaledBitmap throw.
        int width = bitmap.getWidth() / scale;
        int height = bitmap.getHeight() / scale;
        Bitmap input = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation inAllocation = Allocation.createFromBitmap(rs, input);
        Allocation outAllocation = Allocation.createFromBitmap(rs, output);
        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25; values outside that range
        // throw.
        blur.setRadius(radius);
        blur.setInput(inAllocation);
        blur.forEach(outAllocation);
        // The result has to be copied back from the output allocation before the allocations and
        // context are destroyed below.
        outAllocation.copyTo(output);
        inAllocation.destroy();
        outAllocation.destroy();
        blur.destroy();
        rs.destroy();
        return output;
    }

    /**
     * Shows a two-button dialog whose positive button opens this app's system details settings
     * page. Once shown, the dialog is resized to 90% of the screen width and centered.
     */
    public static void showSettingsDialog(Activity activity, String message) {
        @SuppressLint("ResourceType")
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(2131886632)
                .setMessage(message)
                .setPositiveButton(2131886142, (dialog1, which) -> {
                    // The package URI narrows the settings screen to this app's own entry.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    dialog1.dismiss();
                })
                .setNegativeButton(2131886162, (dialog12, which) -> dialog12.dismiss())
                .create();
        // The window attributes are changed only after show(), and only if the dialog has a
        // window.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // For example, a 1080-pixel-wide screen gives a dialog width of 972.
            attributes.width = (int) (AppUtils.getScreenSize(activity).x * 0.9f);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    /**
     * Runs the consumer only while the activity is neither finishing nor destroyed, and swallows
     * anything the consumer throws.
     */
    public static void runIfAlive(Activity activity, WeakConsumer<Activity> runnable) {
        if (isActivityAlive(activity)) {
            try {
                runnable.accept(activity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows a long toast for a duration given as seconds in text. Below one hour it shows whole
     * minutes with a minimum of 1, so "30" and unparseable text both show 1 minute and "90" shows
     * 1. From one hour up it shows whole hours, so "5400" shows 1 and "7200" shows 2.
     */
    public static void showDurationToast(String voicesec) {
        int durationSec = AppUtils2.parseIntOrDefault(voicesec, 0);
        Application app;
        String min;
        if (durationSec < 3600) {
            int value = durationSec / 60;
            if (value <= 0) {
                value = 1;
            }
            app = BaseApp.instance;
            min = app.getString(2131886306, value);
        } else {
            int value = durationSec / 3600;
            app = BaseApp.instance;
            min = app.getString(2131886305, value);
        }
        AppUtils.showLongToast(app, min);
    }

    /**
     * Reads the platform's navigation_bar_height dimension, returning 0 if the resource isn't
     * defined. The value does not depend on whether the bar is currently shown.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Treats the navigation bar as present only when the window's navigation-bar background view
     * exists and is VISIBLE. That view exists only after the activity's decor is laid out.
     */
    public static boolean hasNavigationBar(Activity activity) {
        View view = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view = activity.findViewById(android.R.id.navigationBarBackground);
        }
        if (view == null) {
            return false;
        }
        int visibility = view.getVisibility();
        return visibility != View.GONE && visibility != View.INVISIBLE;
    }

    /**
     * Reads the brand-specific global setting chosen by getNavBarSettingKey; a non-zero value
     * means the bar is hidden, and a missing setting counts as shown.
     */
    public static boolean isNavigationHidden(Context context) {
        String key = getNavBarSettingKey();
        return android.provider.Settings.Global.getInt(context.getContentResolver(), key, 0) != 0;
    }

    /**
     * The context must be an Activity, because the cast is unchecked. The result is 0 when the
     * setting says the bar is hidden, and otherwise the bar height if its background view is
     * visible.
     */
    public static int getNavBarInsetIfVisible(Context context) {
        return isNavigationHidden(context) ? 0 : getNavBarHeightIfShown((Activity) context);
    }

    public static int getNavBarHeightIfShown(Activity activity) {
        if (hasNavigationBar(activity)) {
            return getNavigationBarHeight(activity);
        }
        return 0;
    }

    /**
     * Returns "no_permission" without phone-state permission, "wifi" when Wi-Fi is connected, and
     * otherwise "type_" followed by TelephonyManager's integer network type constant.
     */
    public static String getNetworkType2(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "no_permission";
        }
        if (AppUtils.isWifiConnected(context)) {
            return "wifi";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int dataNetworkType = telephonyManager.getNetworkType();
        return "type_" + dataNetworkType;
    }

    /**
     * Chooses the MAC source by API level: WifiManager below 23, the sysfs file at 23, and the
     * wlan0 network interface from 24 on. The placeholder value is turned into an empty string,
     * while null from the Wi-Fi path is passed through.
     */
    public static String getMacAddress(Context context) {
        String macSerial;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macSerial = getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT < 24) {
            macSerial = readMacFromSysFile();
        } else {
            macSerial = getMacFromInterfaces();
        }
        // "02:00:00:00:00:00" is what the helpers return when they read nothing usable, so it is
        // reported as empty.
        if (macSerial != null && macSerial.equals("02:00:00:00:00:00")) {
            return "";
        }
        return macSerial;
    }

    /**
     * Returns the connected Wi-Fi MAC in uppercase. A missing context or manager gives the
     * placeholder value, while missing connection info gives null.
     */
    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress(Context context) {
        String macSerial;
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception ignored) {
        }
        if (wifiInfo == null) {
            return null;
        }
        macSerial = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macSerial)) {
            macSerial = macSerial.toUpperCase(Locale.ENGLISH);
        }
        return macSerial;
    }

    /**
     * Reads the first line of the wlan0 address file. An IOException keeps the placeholder, and an
     * empty file makes readLine return null.
     */
    public static String readMacFromSysFile() {
        String macSerial = "02:00:00:00:00:00";
        try (BufferedReader br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            macSerial = br.readLine();
        } catch (IOException e) {
        }
        return macSerial;
    }

    /**
     * Finds the interface named wlan0 and formats its hardware address as uppercase
     * colon-separated hex. The placeholder is returned when no such interface exists or
     * enumeration throws.
     */
    public static String getMacFromInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                // An interface that reports no hardware address gives an empty string, not the
                // placeholder.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Formatter adds 256 to negative Byte arguments for %X, so -1 prints as "FF". For
                // example, bytes {0x0A, -1} build "0A:FF:".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                // Drops the trailing colon, so "0A:FF:" becomes "0A:FF". An empty address array
                // leaves the buffer empty and returns "".
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * True when at least one activity can handle the intent; flags 0 means activities that lack
     * the DEFAULT category also count.
     */
    public static boolean isIntentResolvable(Context context, Intent shareIntent) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        List<ResolveInfo> intentList = packageManager.queryIntentActivities(shareIntent, 0);
        return intentList.size() > 0;
    }

    /**
     * Shows the dialog only while the activity is alive, and logs any exception thrown by show().
     */
    public static void showDialogSafely(Activity activity, Dialog dialog) {
        if (isActivityAlive(activity)) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the status bar height to the view's top margin, not its padding. The addition is
     * cumulative, so calling it twice adds the height twice, and views whose layout params carry
     * no margins are left unchanged.
     */
    public static void applyStatusBarPadding(Activity activity, View header) {
        if (activity != null) {
            int height = StatusBarUtils.getStatusBarHeight(activity);
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.topMargin += height;
                header.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * False for null, and for an activity that is finishing or already destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Joins the media id, the six path variants and the MIME type with commas in a fixed order;
     * null fields appear as "null".
     */
    public static String describeMedia(LocalMedia media) {
        StringBuilder builder = new StringBuilder();
        builder.append(media.getId()).append(",");
        builder.append(media.getPath()).append(",");
        builder.append(media.getRealPath()).append(",");
        builder.append(media.getOriginalPath()).append(",");
        builder.append(media.getCompressPath()).append(",");
        builder.append(media.getCutPath()).append(",");
        builder.append(media.getAndroidQToPath()).append(",");
        builder.append(media.getMimeType());
        return builder.toString();
    }

    /**
     * True only when the fragment is non-null, added, neither removing nor detached, and has both
     * a host activity and a created view.
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        if (fragment != null && !fragment.isRemoving() && fragment.getActivity() != null &&
                !fragment.isDetached() && fragment.isAdded() && fragment.getView() != null) {
            return true;
        }
        return false;
    }

    /**
     * Throws IllegalStateException when called off the main looper's thread.
     */
    public static void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("must be main thread execute");
        }
    }

    /**
     * Returns the screen position for a popup: below the anchor, or above it when it doesn't fit below.
     */
    public static int[] getPopupLocation(View anchor, View popup) {
        // Absolute screen coordinates of the anchor; index 1 is its top edge.
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorHeight = anchor.getHeight();
        int screenHeight = AppUtils.getScreenSize(anchor.getContext()).y;
        // Measuring with 0 for both specs uses UNSPECIFIED mode, so the popup reports its natural
        // height without any constraint.
        popup.measure(0, 0);
        int popupHeight = popup.getMeasuredHeight();
        int[] location = new int[2];
        // Compares the space below the anchor with the popup height. For example, with screen
        // height 2000, anchor top 1800, anchor height 100 and popup height 300, only 100 pixels
        // remain, so the popup is placed at 1800 - 300 = 1500.
        if (screenHeight - anchorLocation[1] - anchorHeight < popupHeight) {
            location[1] = anchorLocation[1] - popupHeight;
        } else {
            location[1] = anchorLocation[1] + anchorHeight;
        }
        // The popup always shares the anchor's left edge; no horizontal clamping is done.
        location[0] = anchorLocation[0];
        return location;
    }


    /**
     * Shows the text in bold while pressed and restores normal style on release, cancel or any
     * other action. Move events leave the style unchanged.
     */
    public static boolean onTouchTypeface(TextView tv, Typeface normal, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tv.setTypeface(normal, Typeface.BOLD);
                break;
            case MotionEvent.ACTION_UP:
                tv.setTypeface(normal, Typeface.NORMAL);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                tv.setTypeface(normal, Typeface.NORMAL);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click and long-click handling
        // still run.
        return false;
    }

    /**
     * Captures the view's current typeface once, and every later touch re-applies that captured
     * face with a bold or normal style.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void bindTouchTypeface(TextView tv) {
        Typeface typeface = tv.getTypeface();
        tv.setOnTouchListener((v, event) -> onTouchTypeface(tv, typeface, v, event));
    }


    public static void ignoreMessage(String message) {
    }

    /**
     * Picks a random drawable id: one of five for gender 1, or one of six for any other value. The
     * last id in both lists is the same drawable.
     */
    public static int randomPlaceholderRes(int gender) {
        // Seeding with the current milliseconds makes calls within the same millisecond return the
        // same pick.
        Random random = new Random(System.currentTimeMillis());
        if (gender == 1) {
            int rnd = random.nextInt(5);
            if (rnd == 0) {
                return 2131231258;
            }
            if (rnd == 1) {
                return 2131231259;
            }
            if (rnd == 2) {
                return 2131231260;
            }
            if (rnd == 3) {
                return 2131231261;
            }
            if (rnd == 4) {
                return 2131231257;
            }
        } else {
            int rnd = random.nextInt(6);
            if (rnd == 0) {
                return 2131231252;
            }
            if (rnd == 1) {
                return 2131231253;
            }
            if (rnd == 2) {
                return 2131231254;
            }
            if (rnd == 3) {
                return 2131231255;
            }
            if (rnd == 4) {
                return 2131231256;
            }
            if (rnd == 5) {
                return 2131231257;
            }
        }
        throw new IllegalArgumentException("rnd out of range");
    }

    public static void openSchemeUrl(Activity activity, String serviceUrl) {
        if (!TextUtils.isEmpty(serviceUrl)) {
            if (serviceUrl.startsWith("sawa://open")) {
                PackageManager pm = activity.getPackageManager();
                Intent intent;
                try {
                    Uri uri = Uri.parse(serviceUrl);
                    String params = uri.getQueryParameter("params");
                    String activityName = uri.getQueryParameter("activity");
                    // The params value is URL-decoded a second time after Uri's own query
                    // decoding.
                    String paramsDecode = TextUtils.isEmpty(params) ? null : URLDecoder.decode(params, "utf-8");
                    // A missing activity parameter makes decode throw on null, which sends control
                    // to the catch and builds the ACTION_VIEW fallback.
                    String activityNameDecode = URLDecoder.decode(activityName, "utf-8");
                    if (activityNameDecode != null) {
                        intent = new Intent();
                        // The component is always in this app's own package, so only activities of
                        // this app can be targeted by name.
                        intent.setComponent(new ComponentName(activity.getPackageName(), activityNameDecode));
                        if (!TextUtils.isEmpty(paramsDecode)) {
                            ParamsCodec.fillIntent(intent, paramsDecode);
                        }
                    } else {
                        intent = null;
                    }
                } catch (Exception e) {
                    // On any parsing or decoding failure, the raw URL is offered to any activity
                    // that views it.
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(serviceUrl));
                }
                // MATCH_DEFAULT_ONLY counts only activities with the DEFAULT category, and nothing
                // is started when none match.
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolves != null && resolves.size() > 0) {
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Decodes the "params" query parameter and lets ParamsCodec fill a new Bundle from it. Any
     * exception is swallowed, so the Bundle may be empty or only partly filled.
     */
    public static Bundle parseUriParams(String url) {
        Bundle bundle = new Bundle();
        try {
            Uri uri = Uri.parse(url);
            String params = uri.getQueryParameter("params");
            String paramsDecode = TextUtils.isEmpty(params) ? null : URLDecoder.decode(params, "utf-8");
            ParamsCodec.fillParams(new ParamsCodec.ParamsBundle(bundle), paramsDecode);
        } catch (Exception ignored) {
        }
        return bundle;
    }

    /**
     * Deletes a file, or a directory depth-first. It returns false when the path doesn't exist or
     * any deletion fails.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return false;
        }
        if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        boolean ret = true;
        File[] files = fileOrDirectory.listFiles();
        // An empty or unlistable directory skips the loop and goes straight to deleting itself.
        if (files != null && files.length > 0) {
            for (File child : files) {
                ret = deleteRecursive(child);
                // Stops at the first child that can't be deleted, so its later siblings and the
                // directory itself are kept.
                if (!ret) {
                    return false;
                }
            }
        }
        return ret && fileOrDirectory.delete();
    }

    /**
     * Goes through deleteFileQuietly, so failures are neither reported nor thrown.
     */
    public static void deletePath(String path) {
        deleteFileQuietly(new File(path));
    }

    /**
     * Replaces each URLSpan in the text with a ClickableSpan that opens the link in the in-app web
     * view, passing the URL and the link's visible text. The links keep their place in the text
     * but lose their underline.
     */
    public static void linkifyUrls(final Context context, TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // All spans are cleared from the copy, not just URL spans, so any other styling in the
            // original text is lost.
            style.clearSpans();
            for (final URLSpan span : urls) {
                int start = sp.getSpanStart(span);
                end = sp.getSpanEnd(span);
                // The link's visible text is passed to the web view together with the URL.
                String key = text.subSequence(start, end).toString();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        WebViewActivity.start(context, span.getURL(), key);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // The underline is turned off before super.updateDrawState, which still
                        // applies the link color.
                        ds.setUnderlineText(false);
                        super.updateDrawState(ds);
                    }
                };
                style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    /**
     * Uses the application's input method service, so any window token can be passed without an
     * activity reference.
     */
    public static void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) BaseApp.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Deletes a file or directory tree and swallows every exception.
     */
    public static void deleteFileQuietly(File cacheFile) {
        try {
            if (cacheFile.isDirectory()) {
                deleteRecursive(cacheFile);
            }
            // For a directory that deleteRecursive already removed, this delete returns false, so
            // the success log appears only when this call itself removed the file.
            boolean delete = cacheFile.delete();
            if (delete) {
                Log.d("Utils", "delete success");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a named subdirectory of getFilesRoot, creating it when absent. A failed mkdirs is
     * only logged, so callers receive a directory that may not exist.
     */
    public static File getFilesSubDir(Context context, @NonNull String name) {
        File dir = new File(getFilesRoot(context), name);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("Utils", "create file fail");
        }
        return dir;
    }

    /**
     * Chooses the best path for picked media in this order: the cropped path; then a non-empty
     * compressed path; then the API 29+ copy path or the real path; then path; then the original
     * path as the last resort.
     */
    public static String getMediaPath(LocalMedia result) {
        // A cropped result returns its cut path even if that path is empty.
        if (result.isCut()) {
            return result.getCutPath();
        }
        if (result.isCompressed()) {
            String compressPath = result.getCompressPath();
            if (!TextUtils.isEmpty(compressPath)) {
                return compressPath;
            }
        }
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = result.getAndroidQToPath();
        } else {
            path = result.getRealPath();
        }
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        path = result.getPath();
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return result.getOriginalPath();
    }

    /**
     * Prefers the app-specific external files directory and falls back to internal storage when it
     * is missing or not writable.
     */
    public static File getFilesRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || !dir.exists() || !dir.canWrite()) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    /**
     * Same fallback rule as getFilesRoot, applied to the cache directories.
     */
    public static File getCacheRoot(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null || !dir.exists() || !dir.canWrite()) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * Deletes any existing file and creates an empty one, returning true only when the new file
     * exists and is both readable and writable. A missing parent directory makes createNewFile
     * throw, which returns false.
     */
    public static boolean createFreshFile(File file) {
        if (file.exists() && !file.delete()) {
            return false;
        }
        try {
            if (!file.createNewFile()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return file.canRead() && file.canWrite();
    }

    /**
     * Returns a named subdirectory of getCacheRoot, creating it when absent; as with
     * getFilesSubDir, a failed mkdirs is only logged.
     */
    public static File getCacheSubDir(Context context, String name) {
        File dir = new File(getCacheRoot(context), name);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("Utils", "create file fail");
        }
        return dir;
    }

    /**
     * Process-wide cache for getConfigText. writeConfigFile does not update it, so once the text
     * is loaded, later writes are not seen until the process restarts.
     */
    public static String configText;

    /**
     * Loads the hidden config file from the external storage root the first time a non-empty value
     * is needed, and caches it. The result is null when storage isn't mounted, readable and
     * writable, or the file is absent.
     */
    public static String getConfigText() {
        if (TextUtils.isEmpty(configText)) {
            boolean ext_ready = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            File base = Environment.getExternalStorageDirectory();
            boolean canRead = base.canRead();
            boolean canWrite = base.canWrite();
            if (ext_ready && canRead && canWrite) {
                try {
                    File txt = new File(Environment.getExternalStorageDirectory(), "/.sawa/.config.txt");
                    if (txt.exists()) {
                        try (BufferedReader br = new BufferedReader(new FileReader(txt))) {
                            StringBuilder builder = new StringBuilder();
                            String line;
                            while ((line = br.readLine()) != null) {
                                // Lines are appended without separators, so multi-line content
                                // comes back as a single line.
                                builder.append(line);
                            }
                            configText = builder.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return configText;
    }

    /**
     * Overwrites the hidden config file on external storage with text encoded in the platform
     * default charset. When storage isn't mounted, readable and writable, it does nothing; an I/O
     * failure on write propagates to the caller.
     */
    public static void writeConfigFile(String text) throws Exception {
        boolean ext_ready = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File base = Environment.getExternalStorageDirectory();
        boolean canRead = base.canRead();
        boolean canWrite = base.canWrite();
        if (ext_ready && canRead && canWrite) {
            File file = new File(Environment.getExternalStorageDirectory(), "/.sawa/");
            // mkdir creates only this one level directly under the storage root, and a failure is
            // only logged; the write below then throws if the directory is missing.
            if (!file.exists() && !file.mkdir()) {
                Log.d("Utils", "create file failed");
            }
            File txt = new File(Environment.getExternalStorageDirectory(), "/.sawa/.config.txt");
            try (FileOutputStream fos = new FileOutputStream(txt)) {
                fos.write(text.getBytes());
            }
        }
    }
}
