/*
 * Static helpers that screens call directly; the base URL is the only mutable state, held
 * statically and read by getUrlFromBucket. The session helpers read the current user through
 * PreferencesUtil (a key pointing at a cached User) and go through CacheHelper and User for server
 * calls, so a user must be cached before getUser or updateDeviceInfo find anything. The file
 * helpers form a chain: a URI is named, sized and typed through the content resolver, copied into
 * the cache dir by getRealFileFromUri, and then wrapped into an OkHttp body or multipart part.
 * Dates and money use the en-IN locale, while numbers meant for editing or sending use US symbols.
 */
package com.renrira.ssms.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.Layout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.helper.ContentUriUtils;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.LedgerFee;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import id.zelory.compressor.Compressor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static helpers shared by the whole app: the signed-in user, the server's base URL, JSON
 * conversion, date/number/currency formatting, colours and sizes, files behind content URIs,
 * multipart bodies and small UI helpers (toasts, snack bars, keyboard, links, dialer).
 */
public class Util {

    private static final String SERVER_DATE_FORMAT = Constants.DateFormat.SERVER_DEFAULT;
    /**
     * Locale for all date parsing and formatting and for rupee and currency output, whatever the
     * device language.
     */
    private static final Locale INDIA = new Locale("en", "IN");
    /**
     * One Gson instance is shared by all JSON helpers below.
     */
    private static final Gson GSON = new Gson();

    /** Base URL of the school's server that {@link com.renrira.ssms.service.ServiceLoader} uses. */
    private static String baseUrl;

    // ---------------------------------------------------------------- user / session

    /**
     * The current user: the cache key saved under "_current_user_key_" by
     * {@link CacheHelper#cacheUser} points at the cached user. Null when nobody is signed in.
     */
    public static User getUser(Context context) {
        // The saved value is only a key; the user itself is stored as JSON under that key.
        String key = PreferencesUtil.readString(context, Constants.Cache.CURRENT_USER_KEY, null);
        if (key == null) {
            return null;
        }
        // A missing or unreadable user entry also yields null, so a broken cache reads as signed
        // out.
        return PreferencesUtil.readObject(User.class, context, key, null);
    }

    public static boolean isLoggedIn(Context context) {
        return getUser(context) != null;
    }

    public static void goToLogin(Activity activity) {
        activity.startActivity(LoginActivity.createIntent(activity));
        // Finishing the caller keeps Back from returning to a screen that needs a signed-in user.
        activity.finish();
    }

    /**
     * Makes another cached account the current one: re-initialises it with the server, caches
     * its context as current and opens its home screen.
     */
    public static void switchUser(final Activity activity, final User user, final Institute institute,
                                  final IProgressIndicator progressIndicator) {
        progressIndicator.showProgress("Switching account...");
        User.reInitialise(activity, user.getToken(), null, null, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                progressIndicator.hideProgress();
                // The server's JSON is turned into an AppContext first because its user's role
                // picks which home screen opens.
                AppContext appContext = AppContextHelper.populateUserContextModel(data);
                CacheHelper.cacheUserContext(activity, institute, appContext, false, true);
                Intent intent = new Intent(activity, AppContextHelper.getMainActivity(appContext.getUser().getRole()));
                // Clearing the task removes the old account's screens, so Back cannot show them
                // under the new account.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure only the progress is hidden; the current account and screen stay as
                // they were.
                progressIndicator.hideProgress();
            }
        });
    }

    /**
     * Moves users cached by older versions of the app (a list under "user_list" and the selected
     * user's pk under "selected_user_list") into the per-user cache used now.
     */
    public static void maintainBackwardCompatibility(Context context, String instituteId) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<User> type, so Gson builds
        // User objects instead of maps.
        Type listType = new TypeToken<ArrayList<User>>() {}.getType();
        List<User> oldUsers = PreferencesUtil.readObject(listType, context, Constants.Cache.USER_LIST, null);
        // No old list means nothing to move, which is also the case on every call after a
        // migration has run.
        if (oldUsers == null) {
            return;
        }
        Long selectedPk = PreferencesUtil.readObject(Long.class, context, Constants.Cache.OLD_SELECTED_USER_PK, null);
        for (User user : oldUsers) {
            if (user == null) {
                continue;
            }
            // With no saved pk, the user at index 0 becomes current; with pk 15 saved, only the
            // user whose pk is 15 is marked current.
            boolean current = selectedPk == null ? oldUsers.indexOf(user) == 0 : selectedPk == user.getUser_pk();
            // Users already present in the per-user cache are left as they are and are not
            // overwritten by the old copy.
            if (CacheHelper.getUser(context, instituteId, user.getUser_pk()) == null) {
                CacheHelper.cacheUser(context, user, false, current);
            }
        }
        // The old keys are removed only after copying, so the next call returns early at the null
        // check.
        PreferencesUtil.remove(context, Constants.Cache.USER_LIST);
        PreferencesUtil.remove(context, Constants.Cache.OLD_SELECTED_USER_PK);
    }

    /**
     * Registers this device's push token (kept in the "FCM_TOKEN" preference) with the server
     * for every account signed in on it, so that their notifications reach this device. With no
     * token kept, it asks Firebase Messaging for it, keeps it and registers then.
     */
    public static void updateDeviceInfo(Context context) {
        User user = getUser(context);
        String fcmToken = PreferencesUtil.readString(context, Constants.Cache.FCM_TOKEN, null);
        // With nobody signed in, nothing is registered and no token is requested.
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(fcmToken)) {
            // Fetching the token is asynchronous; the listener stores it and calls this method
            // again, and that second pass finds a token and goes on to register. If the fetch
            // fails, no listener runs and nothing is registered.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                PreferencesUtil.writeString(context, Constants.Cache.FCM_TOKEN, token);
                updateDeviceInfo(context);
            });
            return;
        }
        // Pks of all cached accounts are joined with commas, e.g. users 12 and 15 give "12,15"; an
        // empty cache gives "".
        StringBuilder users = new StringBuilder();
        for (User cached : CacheHelper.getUserList(context)) {
            if (users.length() > 0) {
                users.append(",");
            }
            users.append(cached.getUser_pk());
        }
        // The request is authorised with the current user's token; its success and failure are
        // both ignored.
        User.registerDevice(context, user.getToken(), fcmToken, users.toString(), new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse response) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /** Details of this phone for a problem report, with the user it concerns. */
    public static JSONObject getDeviceInfo(long userPk, String token) {
        JSONObject info = new JSONObject();
        // JSONObject.put declares JSONException, so it must be caught; on failure the object is
        // returned with the fields set so far.
        try {
            info.put("user_pk", userPk);
            info.put("token", token);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    // ---------------------------------------------------------------- server

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** A path stored in the server's file bucket as a full URL; full URLs are kept as they are. */
    public static String getUrlFromBucket(String path) {
        // Empty or null paths and absolute http/https URLs come back unchanged.
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Before setBaseUrl has been called the base is empty, so the path comes back relative.
        String base = getBaseUrl() == null ? "" : getBaseUrl();
        // The three branches join base and path with exactly one slash: "B/" with "/a.jpg", "B"
        // with "a.jpg" and "B/" with "a.jpg" all give "B/a.jpg".
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    // ---------------------------------------------------------------- JSON

    public static <T> T convert(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T convert(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String json(Object object) {
        return GSON.toJson(object);
    }

    public static JsonElement jsonTree(Object object) {
        return GSON.toJsonTree(object);
    }

    public static LedgerFee convertToObject(JsonObject jsonObject) {
        return GSON.fromJson(jsonObject, LedgerFee.class);
    }

    /** A JSON object such as a notification's data payload as a map of its values as text. */
    public static Map<String, String> toMap(String json) {
        // The TypeToken keeps the Map<String, String> type for Gson, so each value is read as
        // text.
        Type mapType = new TypeToken<Map<String, String>>() {}.getType();
        return GSON.fromJson(json, mapType);
    }

    // ---------------------------------------------------------------- dates

    /** Parses a server date ("yyyy-MM-dd"); null when the text is empty or not a date. */
    public static Date convertToDate(String date) {
        return convertToDate(date, SERVER_DATE_FORMAT);
    }

    public static Date convertToDate(String date, String format) {
        return convertToDate(date, format, null);
    }

    public static Date convertToDate(String date, String format, TimeZone timeZone) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // A new SimpleDateFormat is made per call because that class is not thread-safe to share.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, getDefaultLocale());
        // Without a time zone the text is read in the device's default zone.
        if (timeZone != null) {
            dateFormat.setTimeZone(timeZone);
        }
        try {
            // parse reads from the start of the text and ignores anything after a match; text that
            // does not match gives null below.
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The date in the given pattern; an empty text for no date. */
    public static String formatDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, getDefaultLocale()).format(date);
    }

    public static String getTimeSpanString(long time, long now) {
        // The text is relative to now, at minute resolution, e.g. "5 minutes ago".
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String appendTimestamp(String name) {
        // The result is name, then "_", then the current time in milliseconds, which keeps
        // generated names from repeating.
        return name + "_" + System.currentTimeMillis();
    }

    public static Locale getDefaultLocale() {
        return INDIA;
    }

    // ---------------------------------------------------------------- numbers and money

    /** A plain number with two decimals and no grouping, fit to be edited or sent to the server. */
    public static String formatNumber(double number) {
        // US symbols force "." as the decimal separator and no grouping, so 1234.5 gives "1234.50"
        // on any device.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    public static String formatNumber(double number, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /** An amount given as text, prefixed with the rupee sign. */
    public static String formatRupee(Context context, String amount) {
        // A null amount shows as "₹ 0"; the context is not used.
        return "\u20B9 " + (amount == null ? "0" : amount);
    }

    /** An amount with Indian digit grouping and up to two decimals, prefixed with the rupee sign. */
    public static String formatRupee(Context context, double amount) {
        // Indian grouping puts commas after the first three digits and then every two, so 150000.5
        // gives "₹ 1,50,000.5"; whole amounts get no decimals.
        NumberFormat format = NumberFormat.getNumberInstance(INDIA);
        format.setMaximumFractionDigits(2);
        return formatRupee(context, format.format(amount));
    }

    /** Whole rupees in the Indian currency format, e.g. "₹1,500". */
    public static String formatCurrency(double amount) {
        return formatCurrency(amount, false);
    }

    /** The Indian currency format, with paise when withDecimals is set (e.g. "₹1,500.00"). */
    public static String formatCurrency(double amount, boolean withDecimals) {
        NumberFormat format = NumberFormat.getCurrencyInstance(INDIA);
        // Setting both limits fixes the fraction digits, e.g. 1500.456 gives "₹1,500.46" with
        // decimals and "₹1,500" without.
        format.setMinimumFractionDigits(withDecimals ? 2 : 0);
        format.setMaximumFractionDigits(withDecimals ? 2 : 0);
        return format.format(amount);
    }

    // ---------------------------------------------------------------- colours and sizes

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The colour a theme attribute (e.g. R.attr.colorPrimary) resolves to. */
    public static int getAttributeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // A non-zero resourceId means the attribute points at a colour resource, which is resolved
        // through ContextCompat; otherwise data already holds the ARGB value.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    public static int getAttrColor(Context context, int attr) {
        // The styled-attributes route gives 0 (transparent) when the theme does not set the
        // attribute.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attr});
        int color = typedArray.getColor(0, 0);
        // A TypedArray must be recycled after use, and the colour is read before that.
        typedArray.recycle();
        return color;
    }

    /** The resource id a theme attribute points at; fails when the theme does not set it. */
    public static int resolveOrThrow(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, typedValue, true)) {
            throw new IllegalArgumentException(
                    context.getResources().getResourceName(attr) + " is not set in the current theme");
        }
        // A reference gives its resource id; an inline value gives its raw data.
        return typedValue.resourceId != 0 ? typedValue.resourceId : typedValue.data;
    }

    public static Integer getActionBarSize(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            // The theme's action bar height is converted from its dimension units to whole pixels;
            // null means the theme does not define it.
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        // The result is rounded: 3 dp at density 2.625 is 7.875 px, which gives 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int pxConversion(Context context, int dp) {
        // This cast truncates instead of rounding, so the same 3 dp at density 2.625 gives 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** Makes a list view inside a scroll view as tall as all of its rows. */
    public static void updateListViewSize(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Rows are measured with unspecified limits, so each one reports its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is built for every row just to measure it, so the cost grows with the
            // row count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, e.g. 3 rows of 48 px with 1 px dividers give 146 px, and
        // an empty list gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // ---------------------------------------------------------------- messages and input

    public static void showToast(Context context, String message) {
        // LENGTH_LONG is used unless a duration is passed.
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showSnackBar(Activity activity, String message) {
        // android.R.id.content is the root of the activity's own content, which serves as the
        // snack bar's anchor.
        showSnackBar(activity.findViewById(android.R.id.content), message);
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showAccessDeniedAlert(Context context) {
        new MaterialAlertDialogBuilder(context)
                .setTitle("Access Denied")
                .setMessage("You do not have permission to access this.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // The window token comes from the focused view, so with no focus there is nothing to hide.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInputKeyboard(Activity activity, View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isTextViewEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        // Only the last line is checked; a layout is null before the view is measured, so the
        // answer is false until then.
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
    }

    public static boolean isValid(CharSequence text, Pattern pattern) {
        // matches() needs the whole text to fit the pattern; null text is invalid.
        return text != null && pattern.matcher(text).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            // Both null and "" return "", so callers always get a non-null string.
            return text == null ? "" : text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    // ---------------------------------------------------------------- outside the app

    public static void openLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            showToast(context, "Link is not defined");
            return;
        }
        Uri uri = Uri.parse(link);
        // Text with no scheme, such as a bare host name, is opened as an http address.
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + link);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-activity context needs NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "No app found to open the link");
        }
    }

    public static void dial(Context context, String phone) {
        // ACTION_DIAL only fills the dialer with the number; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "No app found to make a call");
        }
    }

    public static void goToAppStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The store app's market scheme is tried first, and its web page is the fallback when
            // no app handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Phones whose makers stop apps in the background unless the user allows them. */
    public static boolean isChineseModel() {
        // A null maker becomes "", and lowercasing uses English rules so the match does not change
        // with the device language.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        String[] makers = {"xiaomi", "redmi", "oppo", "vivo", "realme", "huawei", "honor", "oneplus", "letv", "meizu", "asus"};
        for (String maker : makers) {
            // contains matches substrings, so a maker string that includes any listed name counts.
            if (manufacturer.contains(maker)) {
                return true;
            }
        }
        return false;
    }

    /** Lets a web view follow the app's dark theme where the WebView supports it. */
    public static void enableDarkModeForWebView(Context context, WebView webView) {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            return;
        }
        // Dark is used when either the system configuration is in night mode or the app forces
        // night mode by default.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean dark = nightMode == Configuration.UI_MODE_NIGHT_YES
                || AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        WebSettingsCompat.setForceDark(webView.getSettings(),
                dark ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
    }

    // ---------------------------------------------------------------- files

    public static void setIconByMimeType(Context context, ImageView imageView, String mimeType) {
        String key = mimeType;
        if (mimeType != null && mimeType.startsWith("image")) {
            key = "image";
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(context, MimeTypeHelper.getMimeTypeIcon(key)));
    }

    /** The icon of the app that would open the intent, or the generic file icon. */
    public static Drawable getFileIconFromIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the match to activities that startActivity could launch for
        // this intent.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            return resolveInfo.loadIcon(packageManager);
        }
        return ContextCompat.getDrawable(context, R.drawable.ic_attach_file_black_24dp);
    }

    public static String getMimeType(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // For content URIs the providing app reports the type; other URIs are typed by their
            // extension.
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // A URI without an extension gives "", which has no mapping, so the result is null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
    }

    public static String getFileMimeTypeFromURI(Context context, Uri uri) {
        return getMimeType(context, uri);
    }

    public static String getFileNameFromURI(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // try-with-resources closes the cursor, and any provider error falls through to the
            // fallback name.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (name == null) {
            // Without a display name, the last path segment of the URI is used, e.g. a document
            // id.
            name = uri.getLastPathSegment();
        }
        return name;
    }

    public static long getFileSizeFromURI(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                    // Providers may leave SIZE null when the size is unknown, so that case falls
                    // through to the path.
                    if (index >= 0 && !cursor.isNull(index)) {
                        return cursor.getLong(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uri.getPath() != null) {
            // File.length() gives 0 for a path that is not a readable file.
            return new File(uri.getPath()).length();
        }
        return 0;
    }

    public static String getFormattedSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static String getFormattedShortSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }

    /** The file system path behind a URI where the media store knows one, else the URI's path. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = ContentUriUtils.getPath(context, uri);
        // When no file path can be found, the URI's own path is returned even though it may not be
        // on disk.
        return path != null ? path : uri.getPath();
    }

    public static File getRealFileFromUri(Context context, Uri uri) {
        return getRealFileFromUri(context, uri, getMimeType(context, uri));
    }

    /**
     * The content behind a URI as a file: a file URI is used as it is, other content is copied into
     * the app's cache under its display name (with the extension of its MIME type if it has none).
     */
    public static File getRealFileFromUri(Context context, Uri uri, String mimeType) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        String name = getFileNameFromURI(context, uri);
        // Only the last name part is kept, so a display name holding slashes cannot place the copy
        // outside the cache dir.
        name = name == null ? null : new File(name).getName();
        if (TextUtils.isEmpty(name)) {
            // An empty name becomes "FILE_" plus the current milliseconds.
            name = appendTimestamp("FILE");
        }
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // A name with no dot gets the type's extension, e.g. "scan" as image/jpeg becomes
        // "scan.jpg"; names that have a dot are left as they are.
        if (extension != null && !name.contains(".")) {
            name = name + "." + extension;
        }
        // A later copy with the same name replaces the earlier one in the cache dir.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            // The content is copied in 8 KiB chunks until the stream ends.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any read or write failure gives null, which callers such as prepareFilePart turn
            // into a null part.
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public static Uri generateUriFromFile(Context context, File file) {
        return ContentUriUtils.getUriForFile(context, file);
    }

    /** Adds a newly written picture or file to the media store so galleries show it. */
    public static void scanMediaForUri(Context context, Uri uri) {
        String path = getRealPathFromURI(context, uri);
        // The media scanner needs a file path, so a URI that has none is not scanned.
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path},
                new String[]{getMimeType(context, uri)}, null);
    }

    /** An image compressor that keeps pictures within the given size and JPEG quality. */
    public static Compressor getCompressor(int maxWidth, int maxHeight, int quality, Context context) {
        // The compressed copies go to a "compressed" folder in the cache dir and are always
        // written as JPEG.
        return new Compressor(context)
                .setMaxWidth(maxWidth)
                .setMaxHeight(maxHeight)
                .setQuality(quality)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(context.getCacheDir().getAbsolutePath() + File.separator + "compressed");
    }

    // ---------------------------------------------------------------- multipart

    public static RequestBody createPartFromString(String value) {
        // Text fields are sent with the multipart/form-data type, the form type OkHttp defines.
        return RequestBody.create(MultipartBody.FORM, value);
    }

    public static RequestBody prepareRequestBody(File file, String mimeType) {
        if (file == null) {
            return null;
        }
        // When no type is known, the body is sent as application/octet-stream.
        return RequestBody.create(MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType), file);
    }

    /** The content behind a URI as a multipart file part named partName; null if it cannot be read. */
    public static MultipartBody.Part prepareFilePart(Context context, String partName, Uri uri,
                                                     String mimeType, String fileName) {
        // The content is first copied into a file because the request body is built from a file.
        File file = getRealFileFromUri(context, uri, mimeType);
        RequestBody body = prepareRequestBody(file, mimeType);
        if (body == null) {
            return null;
        }
        // When no file name is given, the cached copy's name is sent, e.g. "scan.jpg".
        return MultipartBody.Part.createFormData(partName, fileName != null ? fileName : file.getName(), body);
    }
}
