// Stand-in for the B4A runtime's Common keywords (no registry serves it): constants, files in the
// app's internal dir, logging, dialogs and the calls between modules.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = 1;
    public static final File File = new File();
    /**
     * Null in this stub, unlike the runtime's DateTime instance; every DateTime member is static,
     * so calls made through this field still work.
     */
    public static final DateTime DateTime = null;
    public static final Colors Colors = new Colors();
    public static final Gravity Gravity = new Gravity();
    public static final Bit Bit = new Bit();
    public static final DialogResponse DialogResponse = new DialogResponse();

    public static class File {
        public String getDirInternal() {
            return BA.applicationContext.getFilesDir().toString();
        }

        public boolean Exists(String dir, String fileName) {
            return new java.io.File(dir, fileName).exists();
        }

        public String ReadString(String dir, String fileName) throws java.io.IOException {
            return new String(Files.readAllBytes(Paths.get(dir, fileName)), StandardCharsets.UTF_8);
        }

        public void WriteString(String dir, String fileName, String text) throws java.io.IOException {
            Files.write(Paths.get(dir, fileName), text.getBytes(StandardCharsets.UTF_8));
        }

        public boolean Delete(String dir, String fileName) {
            return new java.io.File(dir, fileName).delete();
        }
    }

    public static class Colors {
        public final int Black = android.graphics.Color.BLACK, White = android.graphics.Color.WHITE,
                Gray = android.graphics.Color.GRAY, Red = android.graphics.Color.RED,
                Green = android.graphics.Color.GREEN, Cyan = android.graphics.Color.CYAN;

        public int RGB(int r, int g, int b) {
            return android.graphics.Color.rgb(r, g, b);
        }

        public int ARGB(int a, int r, int g, int b) {
            return android.graphics.Color.argb(a, r, g, b);
        }
    }

    public static class Gravity {
        public final int CENTER_HORIZONTAL = android.view.Gravity.CENTER_HORIZONTAL,
                CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
    }

    public static class Bit {
        public int Or(int a, int b) {
            return a | b;
        }
    }

    public static class DialogResponse {
        public final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    }

    /**
     * The id and color are ignored, and the line goes only to the Android log under the tag B4A;
     * the runtime also shows the color in the IDE's logs.
     */
    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The format argument is ignored, so the value is printed as it is; the runtime applies the
     * format, such as a number format or date, before printing.
     */
    public static String SmartStringFormatter(String format, Object value) {
        return BA.ObjectToString(value);
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static anywheresoftware.b4a.objects.collections.List ArrayToList(Object[] array) {
        anywheresoftware.b4a.objects.collections.List list = new anywheresoftware.b4a.objects.collections.List();
        list.setObject(new ArrayList<Object>(Arrays.asList(array)));
        return list;
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException(); // null when none was caught, as the runtime's is then not initialized
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        ba.waitFor(event, rs, senderFilter);
    }

    /** Raises the sub on the target after the current message, with the caller as sender. */
    public static void CallSubDelayed(BA ba, Object target, String sub) {
        CallSubDelayed3x(ba, target, sub, new Object[0]);
    }

    public static void CallSubDelayed2(BA ba, Object target, String sub, Object arg) {
        CallSubDelayed3x(ba, target, sub, new Object[] {arg});
    }

    public static void CallSubDelayed3(BA ba, Object target, String sub, Object arg1, Object arg2) {
        CallSubDelayed3x(ba, target, sub, new Object[] {arg1, arg2});
    }

    private static void CallSubDelayed3x(final BA ba, final Object target, final String sub, final Object[] args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BA.targetBA(target).raiseEvent(ba.eventsTarget, sub, args);
            }
        });
    }

    public static Object CallSubNew(BA ba, Object target, String sub) {
        return BA.targetBA(target).raiseEvent(ba.eventsTarget, sub);
    }

    public static Object CallSubNew2(BA ba, Object target, String sub, Object arg) {
        return BA.targetBA(target).raiseEvent(ba.eventsTarget, sub, arg);
    }

    public static Object CallSubNew3(BA ba, Object target, String sub, Object arg1, Object arg2) {
        return BA.targetBA(target).raiseEvent(ba.eventsTarget, sub, arg1, arg2);
    }

    public static Object MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        return Msgbox2Async(message, title, "OK", "", "", null, ba, false);
    }

    /** Shows the dialog on the BA's activity; the chosen button comes back as msgbox_result. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
        // The icon argument is ignored here; the runtime shows it in the dialog.
        Log.i("B4A", "Msgbox: " + message);
        if (!(ba.context instanceof Activity)) {
            ToastMessageShow(message, true);
            return null;
        }
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ba.raiseEvent(dialog, "msgbox_result", which);
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message)
                .setCancelable(cancelable);
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        AlertDialog d = b.create();
        d.show();
        return d;
    }

    /**
     * Returns as soon as the dialog is shown, unlike the runtime's Msgbox, which is modal and
     * returns only after the dialog is dismissed.
     */
    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox2Async(message, title, "OK", "", "", null, ba, false);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Log.i("B4A", "Toast: " + message);
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** No progress dialog is ever shown by the app, so there is nothing to hide. */
    public static void ProgressDialogHide() {
    }
}
