// Stand-in for the B4A runtime's Timer: while enabled, raises <eventname>_tick on its BA through
// the main looper every interval.
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class Timer implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BA ba;
    private String eventName;
    private long interval;
    private boolean enabled;

    public void Initialize(BA ba, String eventName, long interval) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase() + "_tick";
        this.interval = interval;
        setEnabled(false);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
        handler.removeCallbacks(this);
        if (value)
            handler.postDelayed(this, interval);
    }

    public void setInterval(long value) {
        interval = value;
        if (enabled)
            setEnabled(true);
    }

    public void run() {
        if (!enabled)
            return;
        handler.postDelayed(this, interval);
        ba.raiseEvent(this, eventName);
    }
}
