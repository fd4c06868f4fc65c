// Stand-in for the B4A runtime's ViewWrapper: the members common to every B4A view type.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {

    protected abstract T newView(Context context);

    /** Makes the view with ba's context; a non-empty event name wires its events to subs on ba. */
    public void Initialize(final BA ba, String eventName) {
        setObject(newView(ba.context));
        if (eventName.length() > 0)
            wireEvents(ba, eventName);
    }

    /**
     * Only a click listener is attached here, so the view raises just <event>_click, while the B4A
     * runtime's views also raise a LongClick event.
     */
    protected void wireEvents(final BA ba, final String event) {
        getObject().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ba.raiseEvent(v, event + "_click");
            }
        });
    }

    private BALayout.LayoutParams placement() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        return lp instanceof BALayout.LayoutParams ? (BALayout.LayoutParams) lp : null;
    }

    public int getLeft() {
        BALayout.LayoutParams lp = placement();
        return lp != null ? lp.left : getObject().getLeft();
    }

    public int getTop() {
        BALayout.LayoutParams lp = placement();
        return lp != null ? lp.top : getObject().getTop();
    }

    public int getWidth() {
        BALayout.LayoutParams lp = placement();
        return lp != null ? lp.width : getObject().getWidth();
    }

    public int getHeight() {
        BALayout.LayoutParams lp = placement();
        return lp != null ? lp.height : getObject().getHeight();
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    public void BringToFront() {
        getObject().bringToFront();
    }

    /** Shows or hides the view; the change is immediate. */
    public void SetVisibleAnimated(int duration, boolean visible) {
        setVisible(visible);
    }

    /** Sets the elevation; the change is immediate. */
    public void SetElevationAnimated(int duration, float elevation) {
        getObject().setElevation(elevation);
    }

    public void RemoveView() {
        ViewGroup parent = (ViewGroup) getObject().getParent();
        if (parent != null)
            parent.removeView(getObject());
    }
}
