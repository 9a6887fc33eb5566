/*
 * Collects view and window helpers: colour brightness, screen and theme lookups, dp-to-pixel
 * conversion, keyboard hiding, clipboard reading, and status and navigation bar control. The
 * status bar methods branch by API level. From Lollipop they use window insets and the window's
 * own status bar colour. On KitKat, setStatusBarColor adds a View tagged "custom_status_bar_tag"
 * to the decor view, and setFullScreen later slides it, using the view's clickable flag to record
 * whether it is hidden. The status bar height is looked up once and kept in a static field.
 */
package net.syladex.yolocall.common.util;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Method;

public class DisplayUtils {

    /**
     * -1 means not found yet; getStatusBarHeight fills this on its first successful lookup.
     */
    private static int statusBarHeight = -1;

    private DisplayUtils() {
    }

    /**
     * The threshold is on getBrightness's 0 to 255 scale; a colour exactly at the threshold is not
     * darker.
     */
    public static boolean isColorDarker(int color, int threhold) {
        int brightness = getBrightness(color);
        return brightness < threhold;
    }

    // 计算颜色的亮度
    public static int getBrightness(int color) {
        // Alpha bits are masked off. The weights 38, 75 and 15 sum to 128, so shifting right by 7
        // divides by 128 and keeps the result in 0 to 255. White gives 255, and pure red 0xFF0000
        // gives 9690 >> 7 = 75.
        int red = (color & 0xFF0000) >> 16;
        int green = (color & 0x00FF00) >> 8;
        int blue = (color & 0x0000FF);
        return (red * 38 + green * 75 + blue * 15) >> 7;
    }

    /**
     * 获取屏幕宽
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

    /**
     * 从主题获取颜色
     */
    public static int getThemeColor(Context context, int resid) {
        int color;
        TypedValue typedValue = new TypedValue();
        // A new TypedValue's data is 0, so no style resource is passed and the one attribute is
        // resolved through the context's theme. The result is 0 when the attribute is unset, and
        // the TypedArray is recycled only after the value is read.
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{resid});
        color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static int getThemeDimension(Context context, int resid) {
        int dimension;
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{resid});
        // The pixel offset truncates any fraction, and a missing attribute gives 0.
        dimension = a.getDimensionPixelOffset(0, 0);
        a.recycle();
        return dimension;
    }

    /**
     * 从主题获取 @DrawableRes
     */
    public static int getThemeResourceId(Context context, int resid) {
        int drawableId;
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{resid});
        drawableId = a.getResourceId(0, 0);
        a.recycle();
        return drawableId;
    }

    /**
     * 把 dp 转成像素值
     */
    public static int dpToPx(Context context, float dpValue) {
        // The float result is cast, so the fraction is dropped: at density 2.75, 3 dp is 8.25 and
        // becomes 8 px.
        int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources()
                .getDisplayMetrics());
        return pxValue;
    }

    public static void hideKeyboard(final View view) {
        // A null view or context makes this a no-op. The window token tells the input method
        // service which window's keyboard to hide.
        if (view != null && view.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void setStatusBarTranslucent(Window window, boolean translucent) {
        // Lollipop and later work through insets, KitKat through the translucent status flag, and
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = window.getDecorView();
            if (translucent) {
                // 去掉顶部的系统窗口 inset，让内容延伸到状态栏下面
                view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @TargetApi(21)
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // Default inset handling runs first. The top inset is then replaced by 0
                        // so content lays out under the status bar, while the side and bottom
                        // insets stay.
                        insets = v.onApplyWindowInsets(insets);
                        return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,
                                insets.getSystemWindowInsetRight(),insets.getSystemWindowInsetBottom());
                    }
                });
            } else {
                view.setOnApplyWindowInsetsListener(null);
            }
            // Requests a new inset pass so the change applies without waiting for another layout.
            ViewCompat.requestApplyInsets(view);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            ViewCompat.requestApplyInsets(window.getDecorView());
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(final Window window, int color, boolean animate) {
        // A fullscreen window gets a transparent colour, whatever the caller passed.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager
                .LayoutParams.FLAG_FULLSCREEN) {
            // 全屏时状态栏颜色设为透明
            color = Color.TRANSPARENT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the colour given to setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (animate) {
                // Blends from the current status bar colour to the new one over 200 ms with
                // ArgbEvaluator.
                int oldColor = window.getStatusBarColor();
                ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, color);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @TargetApi(21)
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        window.setStatusBarColor((int) animation.getAnimatedValue());
                    }
                });
                valueAnimator.setDuration(200).setStartDelay(0);
                valueAnimator.start();
            } else {
                window.setStatusBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below Lollipop there is no status bar colour call, so a plain View of status bar
            // height is pinned to the top of the decor view. Later calls find it again by tag, so
            // only one such view is added.
            ViewGroup androidContent = (ViewGroup) window.getDecorView();
            final String customTag = "custom_status_bar_tag";
            View customBarView = androidContent.findViewWithTag(customTag);
            if (customBarView == null) {
                View statusBarView = new View(window.getContext());
                statusBarView.setTag(customTag);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                        .MATCH_PARENT, getStatusBarHeight(window.getContext()));
                layoutParams.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(layoutParams);
                androidContent.addView(statusBarView);
                customBarView = statusBarView;
            }

            if (animate) {
                Drawable oldDrawable = customBarView.getBackground();
                // Integer.MAX_VALUE marks that there is no ColorDrawable background to start from;
                // in that case the new colour is set without animation.
                int oldColor = Integer.MAX_VALUE;
                if (oldDrawable != null) {
                    if (oldDrawable instanceof ColorDrawable) {
                        ColorDrawable colorDrawable = (ColorDrawable) oldDrawable;
                        oldColor = colorDrawable.getColor();
                    }
                }
                if (oldColor != Integer.MAX_VALUE) {
                    ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, color);
                    final View targetView = customBarView;
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            targetView.setBackground(new ColorDrawable((int) animation.getAnimatedValue()));
                        }
                    });
                    valueAnimator.setDuration(200).setStartDelay(0);
                    valueAnimator.start();
                } else {
                    customBarView.setBackground(new ColorDrawable(color));
                }
            } else {
                customBarView.setBackground(new ColorDrawable(color));
            }
        }
    }

    public static void setLightStatusBar(final Window window, boolean isLightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overwrites every system UI visibility flag with only the light flag or none, so it
            // also clears flags set elsewhere, such as by setImmersiveMode.
            window.getDecorView().setSystemUiVisibility(isLightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }

    /**
     * 设置全屏/非全屏 (隐藏/显示状态栏)
     */
    public static void setFullScreen(final Window window, boolean fullScreen) {
        // The fullscreen and force-not-fullscreen flags are always set as opposites, so the
        // requested state overrides any earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (fullScreen) {
                //全屏：设置全屏标记，去掉非全屏标记
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                //非全屏：去掉全屏标记，设置非全屏标记
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // Only on API 19 is the tagged view slid; if setStatusBarColor never added it, nothing
        // moves.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ViewGroup androidContent = (ViewGroup) window.getDecorView();
            final String tag = "custom_status_bar_tag";
            final View view = androidContent.findViewWithTag(tag);
            if (view != null) {
                // When the clickable flag already matches the request, the view is already where
                // it should be.
                if (view.isClickable() == fullScreen) {
                    return;
                } else if (fullScreen) {
                    //全屏：把自定义状态栏移出屏幕
                    view.setClickable(true);
                    // Hiding slides the view up by the status bar height after a 200 ms delay, for
                    // example to y = -63 for a 63 px bar. Showing moves it back to 0 with no
                    // delay.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", -getStatusBarHeight(window.getContext()));
                    animator.setDuration(200);
                    animator.setStartDelay(200);
                    animator.start();
                } else {
                    //非全屏：把自定义状态栏移回顶部
                    view.setClickable(false);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", 0);
                    animator.setDuration(200);
                    animator.start();
                }
            }
        }
    }

    /**
     * 给view设置状态栏高度的padding，让view可以被状态栏遮盖
     *
     * @param view       需要设置状态栏高度padding的view
     * @param fixedHeigt 小于等于0：直接作为view的高度，大于0：内容的固定高度（再加上状态栏高度）
     */
    public static void applyStatusBarPadding(View view, int fixedHeigt) {
        // The top padding becomes the status bar height, and the view must already have layout
        // params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            int mStatusHeight = getStatusBarHeight(view.getContext());
            view.setPadding(view.getPaddingLeft(), mStatusHeight, view.getPaddingRight(), view
                    .getPaddingBottom());
            // 设置view 的高度
            if (fixedHeigt > 0) {
                // For example, a 63 px bar and fixedHeigt 56 give 119. A value of 0 or less, such
                // as MATCH_PARENT (-1) or WRAP_CONTENT (-2), is used as the height unchanged.
                view.getLayoutParams().height = mStatusHeight + fixedHeigt;
            } else {
                view.getLayoutParams().height = fixedHeigt;
            }
        }
    }

    /**
     * 去掉状态栏高度的padding，并设置view的高度
     */
    public static void resetStatusBarPadding(View view, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            // Reverses applyStatusBarPadding: the top padding goes back to 0 and the height is set
            // to the value given.
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
            view.getLayoutParams().height = height;
        }
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        // After the first successful lookup, every caller and context shares the cached value.
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }

        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimen is missing, the cache stays at -1, -1 is returned, and the lookup
        // is tried again on the next call.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    /**
     * 获取剪切板内容
     */
    @Nullable
    public static String getClipboardText(Context context) {
        try {
            ClipboardManager clip = (ClipboardManager) (context.getSystemService(Context.CLIPBOARD_SERVICE));
            // Any failure, such as no clip, no service, or an item whose getText is null, is
            // caught and returns null.
            String resultString = clip.getPrimaryClip().getItemAt(0).getText().toString();
            return resultString;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }


    public static void setImmersiveMode(Context context, View decorView) {
        // Acts only when a navigation bar is detected. The sticky immersive flags hide the status
        // and navigation bars and let a swipe show them briefly, while the layout flags keep
        // content laid out as if both bars were hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavigationBar(context)) {
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 检查是否存在虚拟按键栏
     */
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework's config_showNavigationBar bool gives the first answer; an id of 0 means
        // the resource is absent and false stays.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // 系统属性 qemu.hw.mainkeys 可覆盖上面的配置
        try {
            // SystemProperties is outside the public SDK, so it is reached by reflection, and its
            // static get is invoked with the class as the receiver.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" means hardware keys, so there is no navigation bar, and "0" forces one. Any
            // other value keeps the resource answer.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        // A reflection failure leaves the resource-based answer in place.
        return hasNavigationBar;

    }
}
