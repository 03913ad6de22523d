/*
 * Static helpers with no shared state. Precondition checks throw IllegalArgumentException, with or
 * without a caller message. Theme lookups all go through resolveThemeValue, which returns null for
 * an attribute the theme does not define. getThemeBoolean and getThemeDataOrDefault turn that null
 * into a default, while getThemeDataOrThrow and getViewThemeColor turn it into an exception. The
 * rest cover color alpha math, padding an AnimatorSet, a non-recursive jsoup tree walk, Kotlin
 * class and Result helpers, closing OkHttp bodies, naming split APKs and enabling app components.
 */
package com.syvidor.vdown;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import app.helpers.TextHelper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import kotlin.Result;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;

import okhttp3.Response;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public class ViewUtils {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * A null input throws NullPointerException from getBytes, and malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static String decodeBase64(String encoded) {
        try {
            // Builds the string with the platform default charset; an unsupported encoding yields
            // an empty string.
            return new String(Base64.decode(encoded.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0L,to = 255L) int alpha) {
        // Scales the color's own alpha instead of replacing it, using integer division: alpha 128
        // on a color of alpha 255 gives 128*255/255 = 128, but on a color of alpha 128 gives
        // 16384/255 = 64.
        alpha = alpha * Color.alpha(color) / 255;
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * Makes the set last until the latest animator ends, where each end is start delay plus
     * duration, by putting a do-nothing animator of that length first. Example: delays 100 and 0
     * with durations 200 and 250 end at 300 and 250, so the padding runs 300 ms. The caller's list
     * is modified, so it must accept add; an empty list yields a zero-length padding animator.
     */
    public static void playTogetherWithPadding(@NonNull AnimatorSet animatorSet, @NonNull List<Animator> animatorList) {
        long totalDuration = 0L;

        for(int i = 0; i < animatorList.size(); ++i) {
            Animator animator = animatorList.get(i);
            long delay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, delay + animator.getDuration());
        }

        // Animating from 0 to 0 changes nothing and only occupies time.
        ValueAnimator transparentAnimator = ValueAnimator.ofInt(0, 0);
        transparentAnimator.setDuration(totalDuration);
        animatorList.add(0, transparentAnimator);
        animatorSet.playTogether(animatorList);
    }

    public static void checkArgumentWithMessage(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    @ColorInt
    public static int compositeColorWithAlpha(@ColorInt int color, @ColorInt int overlayColor, @FloatRange(from = 0.0D,to = 1.0D) float overlayAlphaFraction) {
        // The overlay's alpha is scaled by the fraction and rounded, e.g. alpha 200 at 0.5 becomes
        // 100, before the overlay is drawn over the base color.
        overlayColor = ColorUtils.setAlphaComponent(overlayColor, Math.round((float)Color.alpha(overlayColor) * overlayAlphaFraction));
        return ColorUtils.compositeColors(overlayColor, color);
    }

    @Nullable
    public static TypedValue resolveThemeValue(@NonNull Context context, @AttrRes int attrRes) {
        TypedValue typedValue = new TypedValue();
        // Reference attributes are followed to their final value; null means the theme does not
        // define the attribute.
        return context.getTheme().resolveAttribute(attrRes, typedValue, true) ? typedValue : null;
    }

    public static String toLowerOrEmpty(String text) {
        return text != null ? text.toLowerCase(Locale.ENGLISH) : "";
    }

    public static boolean getThemeBoolean(@NonNull Context context, @AttrRes int attr, boolean defaultValue) {
        TypedValue tv = resolveThemeValue(context, attr);
        // Any other type keeps the default.
        if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            defaultValue = tv.data != 0;
        }

        return defaultValue;
    }

    /**
     * Returns the raw data word without checking its type; when the attribute is unset, the
     * message names the caller and the attribute's resource name.
     */
    public static int getThemeDataOrThrow(@NonNull Context context, @AttrRes int attribute, @NonNull String attributeName) {
        TypedValue value = resolveThemeValue(context, attribute);
        if (value == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", attributeName, context.getResources().getResourceName(attribute)));
        } else {
            return value.data;
        }
    }

    public static String joinThree(String first, String second, String third) {
        // String.valueOf makes a null second or third count as the four letters of "null",
        // matching what append writes, while a null first throws at first.length(). The capacity
        // is exact, e.g. a, bb and c give 1+2+2+1 = 6 for a:bb:c.
        int secondLength = String.valueOf(second).length();
        int thirdLength = String.valueOf(third).length();
        StringBuilder builder = new StringBuilder(first.length() + 2 + secondLength + thirdLength);
        builder.append(first).append(":").append(second).append(":").append(third);
        return builder.toString();
    }

    @ColorInt
    public static int getThemeDataOrDefault(@NonNull Context context, @AttrRes int attr, @ColorInt int defaultValue) {
        TypedValue value = resolveThemeValue(context, attr);
        // Unlike getThemeBoolean, any resolved type is accepted and its data returned.
        return value != null ? value.data : defaultValue;
    }

    public static String toLowerTrimmed(String text) {
        // Null becomes "", and surrounding whitespace is removed after lowercasing.
        return toLowerOrEmpty(text).trim();
    }

    /**
     * Returns normally unless the value is a Kotlin Result.Failure, in which case its stored
     * exception is rethrown. The throw is caught and handed to sneakyThrow so that checked
     * exceptions escape without a throws clause.
     */
    public static final void throwUnchecked(Object value) {
        try {
            if (value instanceof Result.Failure) {
                throw ((Result.Failure) value).exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Iterative depth-first walk: head is called on entering a node and tail on leaving it, with
     * depth counted from root at 0. For a root with leaf children A and B the calls are head root
     * 0, head A 1, tail A 1, head B 1, tail B 1, tail root 0. The depth > 0 guard stops the climb
     * at root, so siblings of root are never visited.
     */
    public static void traverse(NodeVisitor visitor, Node root) {
        Node node = root;
        int depth = 0;

        while (node != null) {
            visitor.head(node, depth);
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                ++depth;
                continue;
            }

            // Walk back up until a sibling is available, closing each finished node
            while (node.nextSibling() == null && depth > 0) {
                visitor.tail(node, depth);
                node = node.parentNode();
                --depth;
            }

            // Closes either a node that has a next sibling or root, once the climb has reached it.
            visitor.tail(node, depth);
            // Root is closed only after all its descendants, so reaching it here ends the walk.
            if (node == root) {
                break;
            }

            node = node.nextSibling();
        }
    }

    /**
     * Maps a primitive class to its wrapper, e.g. the KClass for int gives Integer.class;
     * non-primitive classes come back unchanged.
     */
    public static final <T> Class<T> javaObjectType(KClass<T> kClass) {
        Class type = ((ClassBasedDeclarationContainer) kClass).getJClass();
        if (!type.isPrimitive()) {
            return type;
        } else {
            switch(type.getName()) {
                case "double":
                    type = Double.class;
                    break;
                case "int":
                    type = Integer.class;
                    break;
                case "byte":
                    type = Byte.class;
                    break;
                case "char":
                    type = Character.class;
                    break;
                case "long":
                    type = Long.class;
                    break;
                case "void":
                    type = Void.class;
                    break;
                case "boolean":
                    type = Boolean.class;
                    break;
                case "float":
                    type = Float.class;
                    break;
                case "short":
                    type = Short.class;
                    break;
                default:
                    break;
            }

            return type;
        }
    }

    /**
     * Closes the body's source unless the request's response type is OK_HTTP_RESPONSE. A null
     * response, body or source is skipped, and any exception while closing is ignored.
     */
    public static void closeQuietly(Response response, ANRequest request) {
        if (request.getResponseAs() != ResponseType.OK_HTTP_RESPONSE && response != null && response.body() != null && response.body().source() != null) {
            try {
                response.body().source().close();
            } catch (Exception ignored) {
            }
        }

    }

    public static void checkNotEmpty(String text) {
        // Only null or length 0 fails; whitespace-only text passes.
        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }

    @ColorInt
    public static int getViewThemeColor(@NonNull View view, @AttrRes int attr) {
        // The view's canonical class name is used as the name in the error message;
        // getCanonicalName returns null for anonymous and local classes, which then prints as
        // null.
        return getThemeDataOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    public static void checkFalse(boolean expression) {
        if (expression) {
            throw new IllegalArgumentException("Must be false");
        }
    }

    public static void checkNotEmptyWithMessage(String text, String message) {
        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkFalseWithMessage(boolean expression, String message) {
        if (expression) {
            throw new IllegalArgumentException(message);
        }
    }

    @Nullable
    public static PorterDuffColorFilter createTintFilter(@NonNull Drawable drawable, @Nullable ColorStateList tintList, @Nullable PorterDuff.Mode tintMode) {
        if (tintList != null && tintMode != null) {
            // Picks the tint for the drawable's current state, with 0 (fully transparent) when no
            // state matches; without both a tint list and a mode the result is null, meaning no
            // filter.
            int color = tintList.getColorForState(drawable.getState(), 0);
            return new PorterDuffColorFilter(color, tintMode);
        } else {
            return null;
        }
    }

    public static String getSplitConfigName(File apk) {
        if (!apk.getName().endsWith(".apk")) {
            throw new IllegalArgumentException("Non-apk found in splits directory.");
        } else {
            String n = apk.getName();
            // Removes a trailing underscore-number suffix together with .apk, so feature-en_2.apk
            // becomes feature-en.
            n = n.replaceFirst("(_\\d+)?\\.apk", "");
            // base-master and base-main give "". Other base- names swap that prefix, e.g.
            // base-xxhdpi becomes config.xxhdpi. Any other name has every hyphen turned into
            // .config., then .config.master and .config.main dropped, so feature-en becomes
            // feature.config.en and feature-master becomes feature.
            return !n.equals("base-master") && !n.equals("base-main") ? (n.startsWith("base-") ? n.replace("base-", "config.") : n.replace("-", ".config.").replace(".config.master", "").replace(".config.main", "")) : "";
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }

    public static String joinWithColon(String first, String second) {
        int secondLength = String.valueOf(second).length();
        // Capacity covers first, one colon and second, with a null second counted as "null"; a
        // null first throws.
        StringBuilder builder = new StringBuilder(first.length() + 1 + secondLength);
        return TextHelper.appendThree(builder, first, ":", second);
    }

    public static void checkTrue(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException("Must be true");
        }
    }

    public static void checkNotNullWithMessage(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    // Enables the component unless it is already enabled, explicitly or by its manifest default
    public static void enableComponentIfNeeded(PackageManager packageManager, ComponentName componentName, int curFlags) {
        // Returns COMPONENT_ENABLED_STATE_DEFAULT when the setting was never changed at runtime.
        int thisState = packageManager.getComponentEnabledSetting(componentName);
        // An explicit disabled state skips the manifest lookup and goes straight to enabling.
        if (thisState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            // Any state other than explicit enabled or disabled, such as the default, is settled
            // by the manifest lookup below.
            if (thisState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                String packageName = componentName.getPackageName();
                String className = componentName.getClassName();

                try {
                    // Disabled components are included so a manifest-disabled entry can still be
                    // found.
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.MATCH_DISABLED_COMPONENTS);
                    // Activities, services and providers are searched in that order; receivers are
                    // not requested, so a receiver name is never found and goes on to be enabled.
                    ComponentInfo[][] packageInfoParts = new ComponentInfo[][]{packageInfo.activities, packageInfo.services, packageInfo.providers};
                    ComponentInfo found = null;

                    search:
                    for (int i = 0; i < 3; ++i) {
                        ComponentInfo[] infos = packageInfoParts[i];
                        if (infos != null) {
                            for (int j = 0; j < infos.length; ++j) {
                                ComponentInfo item = infos[j];
                                // Matches on the fully qualified class name, and the first match
                                // ends all three loops.
                                if (item.name.equals(className)) {
                                    found = item;
                                    break search;
                                }
                            }
                        }
                    }

                    // isEnabled is true only when both the component's and its application's
                    // enabled flags are set. A disabled match, no match or an unknown package all
                    // fall through to the enable call.
                    if (found != null && found.isEnabled()) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }

            // DONT_KILL_APP keeps the running app from being stopped by the change.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), which tells the
        // compiler that the path ends there.
        throw (T) thrown;
    }
}
