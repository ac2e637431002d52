/*
 * Static helpers for the status bar: its height, its colour, transparency, whether content fits
 * system windows, and dark or light icons. setStatusBarDarkMode picks a route by API level and
 * vendor check and passes it through setStatusBarMode. That route sets a platform flag on Android
 * 6.0+, or flags on vendor window classes found by reflection. The reflection helpers catch every
 * exception and return false, so on other builds they do nothing.
 */
package com.lorrelix.social.arab.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name and returns 0 when this build does not define
        // it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //修改魅族状态栏字体颜色
    public static boolean setStatusBarLightModeMeizu(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields exist only on some vendor builds; elsewhere getDeclaredField throws and
            // the method returns false. The flag field is static, so it is read with a null
            // receiver.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only that one bit and keeps the other vendor flags, and setAttributes
            // makes the change take effect.
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //修改 6.0 以上手机 状态栏字体/图标 颜色
    public static boolean setStatusBarLightModeM23(Activity activity, boolean dark) {
        // 需要android6以上才有相关api
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            if (decor != null) {
                // For example, dark with a current value of 0 gives
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which means dark icons on a light bar. The
                // method returns true even when nothing changed, and false below API 23.
                int result = decor.getSystemUiVisibility();
                if (dark) {
                    // 黑色字体
                    result = result | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // 白色字体
                    result = result & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                // 先获取当前状态栏字体/图标颜色值与新的值进行比较，不同的时候才去设置
                if (decor.getSystemUiVisibility() != result) {
                    decor.setSystemUiVisibility(result);
                }
                return true;
            }

        }
        return false;
    }

    public static void setContentFitsSystemWindows(Activity activity, boolean fits) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            // Acts only on the first child of the content view, so setContentView must have run
            // first; otherwise this does nothing.
            if (contentView.getChildCount() > 0) {
                ViewGroup parentView = (ViewGroup) contentView.getChildAt(0);
                if (parentView != null) {
                    parentView.setFitsSystemWindows(fits);
                }
            }
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        // API 21 and up sets the colour directly. API 19–20 makes the bar translucent and lays a
        // tint view under it, and older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            makeStatusBarTransparent(activity);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    /**
     * 设置状态栏黑色字体图标，
     * 适配 4.4 以上版本改变状态栏字体颜色/图标颜色。
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkMode) {
        // True means a mode setter was called, not that it succeeded, since the setters' results
        // are ignored. Below API 23 only the two vendor checks lead anywhere; every other case
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //1.6.0及以上原生方法实现.
                setStatusBarMode(activity, 3, darkMode);
            } else {
                if (RomUtils.isMiui()) {
                    setStatusBarMode(activity, 0, darkMode);
                } else if (RomUtils.isMeizu()) {
                    setStatusBarMode(activity, 1, darkMode);
                } else {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    // 0: MIUI, 1: Flyme, 3: Android 6.0+
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({3, 1, 0})
    public @interface ViewType {
    }

    public static boolean setStatusBarMode(Activity activity, @ViewType int type, boolean darkMode) {
        switch (type) {
            case 0:
                return setStatusBarLightModeMiui(activity, darkMode);

            case 1:
                return setStatusBarLightModeMeizu(activity, darkMode);

            default:
                return setStatusBarLightModeM23(activity, darkMode);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // This replaces every existing system UI flag, including a light-status-bar bit, so
            // dark-mode setup has to come after this call.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    // 小米修改状态栏字体颜色
    public static boolean setStatusBarLightModeMiui(final Activity activity, boolean dark) {
        try {
            Window winow = activity.getWindow();
            Class clazz = activity.getWindow().getClass();
            // Throws on builds without this class, and the method then returns false.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method m = clazz.getDeclaredMethod("setExtraFlags", int.class, int.class);
            m.setAccessible(true);
            if (dark) {
                // setExtraFlags takes a value and a mask, so passing the flag as both turns it on,
                // and passing 0 with it turns it off.
                m.invoke(winow, darkModeFlag, darkModeFlag);//黑色字体
            } else {
                m.invoke(winow, 0, darkModeFlag);//清除黑色字体
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
