/*
 * Gathers stateless UI and file helpers around one shared piece of state, a list of weak
 * references to every dialog built here. Each builder passes its dialog through remember, and
 * dismissDialogs later walks that list to close the dialogs that belong to one activity, so pages
 * never have to hold their dialogs. The nine-argument showDialog is the core that the message,
 * confirm, copy and address dialogs delegate to, and it must show a dialog before binding its
 * buttons. The other methods convert sizes, start dial and share intents, format text and numbers,
 * hash with MD5, and read, write or shrink files and pictures.
 */
package com.mirora.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.model.Poi2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's shared UI and utility helpers: dialogs (made here and remembered per activity so a
 * page change can close them), dp to px, phone calls, page indicators, text and number
 * formatting, file, stream and bitmap helpers, MD5 and the password encoding the server expects.
 */
public final class DialogUtil {

    /** Dialogs made here that may still be showing. */
    private static final List<WeakReference<Dialog>> dialogs = new ArrayList<WeakReference<Dialog>>();

    /** Characters that separate several phone numbers in one text. */
    private static final String PHONE_SEPARATORS = "[|,;/\u3001\uff0c\uff1b]+";

    /** Longest edge of a picture prepared for upload. */
    private static final int PICTURE_MAX_SIZE = 800;

    private DialogUtil() {
    }

    // ---- sizes ----

    /** {@code dp} density-independent pixels in screen pixels, rounded. */
    public static int dipToPx(Context context, float dp) {
        // TypedValue multiplies by the display density and Math.round gives whole pixels, so 3 dp
        // at density 1.5 is 4.5, which becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits of screenLayout, so large and xlarge count as a tablet
        // and normal or small do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---- dialogs ----

    private static void remember(Dialog dialog) {
        // Each add first prunes references whose dialog has been collected, so the list holds only
        // dialogs that are still reachable.
        synchronized (dialogs) {
            for (Iterator<WeakReference<Dialog>> it = dialogs.iterator(); it.hasNext();) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
            dialogs.add(new WeakReference<Dialog>(dialog));
        }
    }

    /**
     * A dialog without title that shows {@code view}; not shown yet.
     */
    public static Dialog createDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        remember(dialog);
        return dialog;
    }

    /**
     * Like createDialog, and shown.
     */
    public static Dialog showViewDialog(Activity activity, View view) {
        Dialog dialog = createDialog(activity, view);
        dialog.show();
        return dialog;
    }

    /**
     * A dialog with the message and one OK button; not shown yet.
     */
    public static Dialog createMessageDialog(Activity activity, String message) {
        // The OK button has no listener, so pressing it only closes the dialog.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
        remember(dialog);
        return dialog;
    }

    /**
     * A short notice that stays when the activity finishes.
     */
    public static void showMessage(Context context, CharSequence message) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a dialog with a title, a message and up to two buttons (a null text leaves a button
     * out); both buttons go to {@code listener} and close the dialog.
     */
    public static Dialog showDialog(Activity activity, String title, String message, String positive,
            String negative, DialogInterface.OnClickListener listener) {
        return showDialog(activity, title, message, null, positive, negative, listener, true, true);
    }

    /**
     * Shows a dialog with a title, a message, an optional view and up to two buttons. Both
     * buttons go to {@code listener}; a button closes the dialog itself only when its dismiss
     * flag is set, otherwise the listener decides.
     */
    public static Dialog showDialog(Activity activity, String title, String message, View view, String positive,
            String negative, final DialogInterface.OnClickListener listener, final boolean dismissOnPositive,
            final boolean dismissOnNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (positive != null) {
            // The buttons get a null listener here, and bindButton attaches the real handlers
            // after show.
            builder.setPositiveButton(positive, null);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        final AlertDialog dialog = builder.create();
        remember(dialog);
        // show must come before bindButton. AlertDialog creates its buttons only when the dialog
        // is shown, so getButton would return null earlier and the handlers would be lost.
        dialog.show();
        bindButton(dialog, DialogInterface.BUTTON_POSITIVE, listener, dismissOnPositive);
        bindButton(dialog, DialogInterface.BUTTON_NEGATIVE, listener, dismissOnNegative);
        return dialog;
    }

    private static void bindButton(final AlertDialog dialog, final int which,
            final DialogInterface.OnClickListener listener, final boolean dismiss) {
        // A button left out because its text was null does not exist, so nothing is bound for it.
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        // Setting the view's own click listener replaces AlertDialog's handler, which would
        // otherwise always close the dialog. This is what lets the dismiss flag keep the dialog
        // open.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks to confirm {@code message}, with the confirm title and OK/cancel buttons.
     */
    public static Dialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, context.getString(R.string.confirm_title), message, listener);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener listener) {
        // The context is cast to Activity, so callers must pass an Activity.
        return showDialog((Activity) context, title, message, context.getString(R.string.ok),
                context.getString(R.string.cancel), listener);
    }

    /**
     * Shows why a form field is wrong; when the dialog closes the field gets the focus.
     */
    public static void showFieldError(Activity activity, String message, final EditText field) {
        // Only an OK button is shown and no listener is given, so the button just closes the
        // dialog.
        Dialog dialog = showDialog(activity, activity.getString(R.string.confirm_title), message,
                activity.getString(R.string.ok), null, null);
        // The dismiss listener runs however the dialog closes (button, back key or a touch
        // outside). It then puts the cursor after the field's last character.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (field != null) {
                    field.requestFocus();
                    field.setSelection(field.getText().length());
                }
            }
        });
    }

    /**
     * Closes every dialog made here for {@code activity} that is still showing.
     */
    public static void dismissDialogs(Activity activity) {
        // Matching dialogs are collected under the lock and dismissed only after the loop. This
        // way a dismiss listener that builds a new dialog through remember cannot change the list
        // while it is being iterated.
        List<Dialog> showing = new ArrayList<Dialog>();
        synchronized (dialogs) {
            for (Iterator<WeakReference<Dialog>> it = dialogs.iterator(); it.hasNext();) {
                Dialog dialog = it.next().get();
                if (dialog == null) {
                    it.remove();
                } else if (dialog.getOwnerActivity() == activity || dialog.getContext() == activity
                        || unwrap(dialog.getContext()) == activity) {
                    // Three tests are needed because an AlertDialog's context can be a theme
                    // wrapper around the activity rather than the activity itself; unwrap peels
                    // those wrappers. A matched entry leaves the list whether or not its dialog is
                    // still showing.
                    showing.add(dialog);
                    it.remove();
                }
            }
        }
        for (Dialog dialog : showing) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static Context unwrap(Context context) {
        // The loop stops at the first Activity, or when a wrapper reports itself as its own base,
        // which prevents an endless loop.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            Context base = ((android.content.ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return context;
    }

    /**
     * Shows a text in full; the copy button puts it on the clipboard.
     */
    public static void showTextDetail(final Activity activity, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Positive is the copy action and negative is OK. The six-argument showDialog makes both
        // buttons close the dialog.
        showDialog(activity, null, text, activity.getString(android.R.string.copy),
                activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            copyToClipboard(activity, text);
                        }
                    }
                });
    }

    /** Shows the full text of a text view (see showTextDetail(Activity, String)). */
    public static void showTextDetail(Activity activity, TextView view) {
        showTextDetail(activity, view.getText().toString());
    }

    /**
     * Shows a place's name and address; the send button hands them to another app (messages,
     * mail...), the copy button puts them on the clipboard.
     */
    public static void showAddressActions(final Activity activity, Poi2 poi, String tag) {
        if (poi == null) {
            return;
        }
        final String name = poi.getName() == null ? "" : poi.getName();
        final String address = poi.getAddress() == null ? "" : poi.getAddress();
        // Trimming drops the joining space when the name or address is empty, so the shared text
        // never starts or ends with a blank.
        final String text = (name + " " + address).trim();
        showDialog(activity, name, address, activity.getString(R.string.send),
                activity.getString(android.R.string.copy), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            try {
                                // The chooser is titled with the place's name. When no app can
                                // receive the text, the exception is swallowed and nothing
                                // happens.
                                activity.startActivity(Intent.createChooser(intent, name));
                            } catch (ActivityNotFoundException e) {
                            }
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            copyToClipboard(activity, text);
                        }
                    }
                });
    }

    private static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The text doubles as the clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }

    /**
     * Lets the user pick a picture to share, with {@code title} over the app chooser.
     */
    public static void showShareDialog(Context context, String title, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With an image, the intent carries it as a PNG stream and any text as an extra. Without
        // one, it is a plain-text share.
        if (image != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            intent.setType("text/plain");
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise the platform throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
        }
    }

    // ---- phone ----

    /**
     * Opens the dialer with {@code numbers}; several numbers (separated by '|', ',' ...) are
     * offered in a list first.
     */
    public static void callPhone(final Activity activity, String numbers) {
        if (TextUtils.isEmpty(numbers)) {
            return;
        }
        final List<String> list = splitPhoneNumbers(numbers);
        // A text made only of separators yields an empty list, and then nothing happens.
        if (list.size() == 1) {
            dial(activity, list.get(0));
        } else if (list.size() > 1) {
            Dialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.call_which_number)
                    .setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped item, in the same order as list.
                            dial(activity, list.get(which));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            remember(dialog);
            dialog.show();
        }
    }

    /**
     * Calls the number a view carries: its tag when set, else its text.
     */
    public static void callPhone(Activity activity, TextView view) {
        Object tag = view.getTag();
        // The tag wins whenever it is set, so a view can display one text and dial another.
        callPhone(activity, tag != null ? tag.toString() : view.getText().toString());
    }

    /** Calls the place's phone. */
    public static void callPhone(Activity activity, Poi2 poi) {
        if (poi != null) {
            callPhone(activity, poi.getPhone());
        }
    }

    /**
     * The numbers in a text that may hold several, trimmed, empty ones left out.
     */
    public static List<String> splitPhoneNumbers(String numbers) {
        List<String> list = new ArrayList<String>();
        // The pattern matches runs of separators, so "123 | 456,,789" gives three numbers. A
        // leading separator produces an empty first part, which the length check drops.
        for (String number : numbers.split(PHONE_SEPARATORS)) {
            number = number.trim();
            if (number.length() > 0) {
                list.add(number);
            }
        }
        return list;
    }

    private static void dial(Activity activity, String number) {
        // Spaces are removed so the tel: Uri holds an unbroken number. ACTION_DIAL only fills in
        // the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replace(" ", "")));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    // ---- buttons, lists, indicators ----

    /**
     * Gives a title-bar button the first text while {@code first} is true, else the second.
     */
    public static void refreshButton(Context context, TextView button, String firstText, String secondText, boolean first) {
        String text = first ? firstText : secondText;
        // A null text for the chosen state leaves the button's current text unchanged.
        if (text != null) {
            button.setText(text);
        }
    }

    /**
     * Marks a favourite button as a favourite or not (its selected state).
     */
    public static void setFavoriteState(Context context, View view, boolean favorite) {
        view.setSelected(favorite);
    }

    /** A plain list view for a page of a pager. */
    public static ListView makeListView(Context context) {
        ListView listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A cache colour hint of 0 is transparent, so the list does not paint a solid background
        // behind its items while scrolling.
        listView.setCacheColorHint(0);
        listView.setVerticalFadingEdgeEnabled(false);
        return listView;
    }

    /**
     * Fills {@code container} with one dot per page, the first one active; the dots remember
     * their two images for setIndicator.
     */
    public static void setupPageIndicator(Context context, ViewGroup container, int pageCount, int activeRes,
            int inactiveRes) {
        container.removeAllViews();
        // 3 dp on each side puts 6 dp between neighbouring dots.
        int margin = dipToPx(context, 3);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dot.setLayoutParams(params);
            // The tag stores {active, inactive} so that setIndicator(ViewGroup, int) can restore
            // the right images without being told them. A pageCount of 0 leaves the container
            // empty.
            dot.setTag(new int[] {activeRes, inactiveRes});
            dot.setImageResource(i == 0 ? activeRes : inactiveRes);
            container.addView(dot);
        }
    }

    /** setupPageIndicator with the app's usual dots. */
    public static void setupPageIndicator(Context context, ViewGroup container, int pageCount) {
        setupPageIndicator(context, container, pageCount, R.drawable.page_indicator_active, R.drawable.page_indicator);
    }

    /**
     * Makes dot {@code position} active and the others inactive.
     */
    public static void setIndicator(ViewGroup container, int position, int activeRes, int inactiveRes) {
        for (int i = 0, count = container.getChildCount(); i < count; i++) {
            View child = container.getChildAt(i);
            // A position outside 0 to count - 1 leaves every dot inactive. Children that are not
            // images are skipped but still take an index.
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(i == position ? activeRes : inactiveRes);
            }
        }
    }

    /**
     * Makes dot {@code position} active, with the images setupPageIndicator gave the dots.
     */
    public static void setIndicator(ViewGroup container, int position) {
        for (int i = 0, count = container.getChildCount(); i < count; i++) {
            View child = container.getChildAt(i);
            // Children not made by setupPageIndicator carry no int[] tag and are left untouched.
            if (child instanceof ImageView && child.getTag() instanceof int[]) {
                int[] images = (int[]) child.getTag();
                ((ImageView) child).setImageResource(i == position ? images[0] : images[1]);
            }
        }
    }

    /**
     * The page of Prefs.getPageSize() items that holds {@code position} in a list of {@code size}:
     * its first and last positions and the position's index within it.
     */
    public static int[] getPageRange(int size, int position) {
        int pageSize = Prefs.getPageSize();
        // Negative positions are treated as the first item.
        if (position < 0) {
            position = 0;
        }
        int first = (position / pageSize) * pageSize;
        // Example with a page size of 10: size 25 and position 23 give first 20, last min(30, 25)
        // - 1 = 24 and index 3. Capping at size - 1 keeps a short final page from running past the
        // list.
        int last = Math.min(first + pageSize, size) - 1;
        return new int[] {first, last, position - first};
    }

    // ---- text and numbers ----

    /**
     * {@code text} with every occurrence of {@code part} in the given colour.
     */
    public static CharSequence formatText(Context context, int colorRes, String text, String part) {
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(part)) {
            int color = context.getResources().getColor(colorRes);
            // Each search resumes after the end of the previous match, so matches never overlap:
            // "aaa" with part "aa" colours only the first two characters. The emptiness check
            // above matters, since an empty part would match at the same index forever.
            int start = text.indexOf(part);
            while (start >= 0) {
                span.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(part, start + part.length());
            }
        }
        return span;
    }

    /** A search title in quotes, for the result summary. */
    public static String formatTitle(String title) {
        // A null title gives an empty string rather than empty quotes.
        return title == null ? "" : "\u201c" + title + "\u201d";
    }

    /** A whole number with grouping: 12345 gives "12,345". */
    public static String formatNumber(int number) {
        // Locale.US fixes the grouping character as a comma, whatever the device locale is.
        return NumberFormat.getIntegerInstance(java.util.Locale.US).format(number);
    }

    /**
     * A price with at most {@code digits} decimals, rounded half up, without trailing zeros:
     * 120.0 gives "120", 99.5 gives "99.5".
     */
    public static String formatPrice(double price, int digits) {
        // Going through Double.toString starts from the shortest decimal form of the double, so
        // 2.675 rounds to 2.68. new BigDecimal(double) would see the binary value just below it
        // and give 2.67.
        BigDecimal value = new BigDecimal(Double.toString(price)).setScale(digits, RoundingMode.HALF_UP);
        value = value.stripTrailingZeros();
        // stripTrailingZeros turns 120.00 into 1.2E+2 with scale -1. The scale is set back to 0 so
        // the value holds 120 as a whole number before printing.
        if (value.scale() < 0) {
            value = value.setScale(0);
        }
        return value.toPlainString();
    }

    /** formatPrice with at most two decimals. */
    public static String formatPrice(double price) {
        return formatPrice(price, 2);
    }

    /** {@code value} rounded half up to {@code digits} decimals. */
    public static double round(double value, int digits) {
        // Uses the same Double.toString route as formatPrice, so the decimal digits the double
        // prints as are what gets rounded.
        return new BigDecimal(Double.toString(value)).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /** The non-empty parts joined by {@code separator}. */
    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are skipped without leaving a doubled separator, so "a", "",
            // "b" joined by "-" gives "a-b".
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * The address of an image in the size the server makes for {@code sizeKey} ("W_H"): the key
     * goes before the file's extension, "a/b.jpg" with "90_90" gives "a/b_90_90.jpg".
     */
    public static String buildImageUrl(String url, String sizeKey) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sizeKey)) {
            return url;
        }
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        // Comparing with the last slash keeps a dot in a folder name from being taken as the
        // extension, so "x.y/img" gives "x.y/img_90_90". With no slash, lastIndexOf gives -1, so
        // any dot counts.
        if (dot > slash) {
            return url.substring(0, dot) + "_" + sizeKey + url.substring(dot);
        }
        return url + "_" + sizeKey;
    }

    // ---- hashing ----

    /** Lower-case hex MD5 of the bytes. */
    public static String md5Hex(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so its absence is treated as impossible rather
            // than as a recoverable error.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift undoes sign extension, so byte 0xAB gives "a" then "b"
            // instead of a negative digit.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * The MD5 of a file's content as lower-case hex, or null when it cannot be read.
     */
    public static String computeMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop. Hashing block by
                // block keeps large files out of memory.
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                // The file is closed even when a read fails, and that IOException then becomes a
                // null result.
                in.close();
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password as the user service takes it ("pwd"): the lower-case hex MD5 of its UTF-8
     * bytes, so the plain password never leaves the device.
     */
    public static String encodePassword(String password) {
        try {
            // UTF-8 is always available, so the checked exception is not expected.
            return md5Hex(password.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files, streams, bitmaps ----

    /**
     * All bytes of the stream, which is closed afterwards.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The stream is read to its end into a growing buffer. The finally closes it on
            // success and on failure alike.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Writes the bytes to the file, replacing it when {@code overwrite} is set and adding to its
     * end otherwise; missing folders are made. Returns whether it worked.
     */
    public static boolean writeFile(String path, byte[] data, boolean overwrite) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The second argument means append, hence !overwrite. A failed mkdirs is not checked
            // here; if it matters, it shows up as an IOException on opening, giving false.
            FileOutputStream out = new FileOutputStream(file, !overwrite);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the bitmap as a PNG named {@code name} in folder {@code dir}; returns its file Uri,
     * or null when it could not be written.
     */
    public static Uri saveBitmap(Bitmap bitmap, String name, String dir) {
        try {
            File folder = new File(dir);
            folder.mkdirs();
            File file = new File(folder, name);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect. A file already there
                // under the same name is replaced.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file path of a picked content Uri (the media store's data column), or the Uri's own
     * path for a file Uri.
     */
    public static String getPathFromUri(Activity activity, Uri uri) {
        // A file Uri already names its path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
                null, null, null);
        // No cursor, no row or a null data column all fall back to the Uri's own path.
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            if (cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } finally {
            cursor.close();
        }
        return uri.getPath();
    }

    /**
     * Prepares a picked picture for upload: one larger than PICTURE_MAX_SIZE on its long edge is
     * scaled down into a JPEG under the data path, whose path is returned; a smaller one keeps
     * its path. Null when it is no picture.
     */
    public static String processImagePath(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the picture's size without allocating pixels. A file that
        // is not a picture leaves a size that is not positive.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int longEdge = Math.max(bounds.outWidth, bounds.outHeight);
        if (longEdge <= PICTURE_MAX_SIZE) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while the decoded long edge would still be at least
        // PICTURE_MAX_SIZE, so decoding is cheaper but does not drop below the target. A
        // 3000-pixel edge stops at sample size 2 (about 1500), since 3000 / 4 = 750 is below 800.
        while (longEdge / (options.inSampleSize * 2) >= PICTURE_MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The remaining factor brings the long edge to 800, e.g. 800 / 1500 = 0.53. Because the
        // decoded edge normally stays at 800 or more, this only shrinks.
        float scale = (float) PICTURE_MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap may return the same object. Recycling only a replaced original
            // keeps the bitmap still in use from being freed.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // Every call writes the same file name, so an earlier prepared picture is overwritten by
        // the next one.
        String target = Prefs.getDataPath(false) + "upload_picture.jpg";
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // If writing fails, the original full-size path is returned instead. The finally
            // recycles the bitmap on both outcomes, after compression is done with it.
            return path;
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    // ---- system state ----

    /** Whether any location provider (GPS or network) is switched on. */
    public static boolean isLocationEnabled(LocationManager locationManager) {
        if (locationManager == null) {
            return false;
        }
        // Either provider being on is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
