// Stand-in for the B4A runtime's BA (no registry serves it): a module's or class instance's
// event table. Subs are the methods named _name; raiseEvent calls them by lower-case name, or
// resumes a resumable sub parked on the event by WaitFor.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    private final BA shared; // the module's processBA: it holds the last exception of the module and its class instances
    private Exception lastException;
    public final Context context;
    public final Object eventsTarget;
    public HashMap<String, Method> htSubs;
    public Service service;
    private final HashMap<String, ArrayList<Object[]>> waiting = new HashMap<String, ArrayList<Object[]>>();

    /** A class instance's BA: it shares the parent's context. */
    public BA(BA parentBA, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parentBA.context;
        this.shared = parentBA.shared;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
    }

    /** A service or activity module's processBA. */
    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.shared = this;
        this.eventsTarget = null;
        applicationContext = context.getApplicationContext();
        anywheresoftware.b4a.keywords.Common.Density = context.getResources().getDisplayMetrics().density;
    }

    public static abstract class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && !m.getName().startsWith("__")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(Locale.ROOT), m);
            }
        }
    }

    /** Parks a resumable sub until the event is raised on this BA by the given sender (any when null). */
    public void waitFor(String event, ResumableSub rs, Object senderFilter) {
        String key = event.toLowerCase(Locale.ROOT);
        ArrayList<Object[]> list = waiting.get(key);
        if (list == null)
            waiting.put(key, list = new ArrayList<Object[]>());
        list.add(new Object[] {rs, senderFilter});
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        String key = event.toLowerCase(Locale.ROOT);
        try {
            ArrayList<Object[]> list = waiting.get(key);
            if (list != null) {
                for (Iterator<Object[]> it = list.iterator(); it.hasNext();) {
                    Object[] w = it.next();
                    if (w[1] == null || w[1] == sender) {
                        it.remove();
                        senderHolder.set(sender);
                        ((ResumableSub) w[0]).resume(this, params);
                        return null;
                    }
                }
            }
            senderHolder.set(sender);
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(key, sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            Method m = htSubs == null ? null : htSubs.get(key);
            if (m == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + key + " was not found.");
                return null;
            }
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, params);
        } catch (InvocationTargetException e) {
            throw toRuntime(e.getCause());
        } catch (Exception e) {
            throw toRuntime(e);
        }
    }

    private static RuntimeException toRuntime(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    /** The BA that events for a target go to: a class instance's own, or a module's static processBA. */
    public static BA targetBA(Object target) {
        if (target instanceof BA)
            return (BA) target;
        if (target instanceof B4AClass)
            return ((B4AClass) target).getBA();
        if (target instanceof Class) {
            try {
                Field f = ((Class<?>) target).getField("processBA");
                BA ba = (BA) f.get(null);
                // When the module's processBA field is still null, a new BA over the class's own
                // subs is made on each call and is not stored in that field; the runtime's
                // CallSubDelayed starts the target module instead.
                if (ba == null) {
                    ba = new BA(applicationContext, null, null, null, ((Class<?>) target).getName());
                    ba.loadHtSubs((Class<?>) target);
                }
                return ba;
            } catch (Exception e) {
                throw toRuntime(e);
            }
        }
        return null;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        // Always false in this stub, unlike the runtime, where it can be true while the app runs
        // in the debugger's shell mode.
        return false;
    }

    public void setLastException(Exception e) {
        shared.lastException = e;
    }

    public Exception getLastException() {
        return shared.lastException;
    }

    /** Events are never held back while paused here. */
    public void setActivityPaused(boolean value) {
    }

    public boolean runHook(String hookName, Object target, Object[] args) {
        // Always false: no hook sub is ever called here, while the runtime calls the module's sub
        // of that name when one exists.
        return false;
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static char ObjectToChar(Object o) {
        return o instanceof Character ? (Character) o : String.valueOf(o).charAt(0);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o));
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).longValue();
        return (long) Double.parseDouble(String.valueOf(o));
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        if (o instanceof Number)
            return ((Number) o).doubleValue() != 0;
        return Boolean.parseBoolean(String.valueOf(o));
    }

    /** Prints a number with no trailing ".0": 46 gives "46", 45.5 gives "45.5". */
    public static String NumberToString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d))
            return String.valueOf(d);
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    public static String NumberToString(long l) {
        return String.valueOf(l);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (test instanceof Number && values[i] instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) values[i]).doubleValue()
                    : test != null && test.equals(values[i]))
                return i;
        }
        return -1;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public static String TypeToString(Object o, boolean includeClassName) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            if (sb.length() > 1)
                sb.append(", ");
            try {
                sb.append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }
}
