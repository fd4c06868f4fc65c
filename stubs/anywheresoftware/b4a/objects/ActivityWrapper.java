// Stand-in for the B4A runtime's ActivityWrapper: an activity's content BALayout; its size is the laid-out one.
package anywheresoftware.b4a.objects;

public class ActivityWrapper extends PanelWrapper {
    @Override
    public int getWidth() {
        return getObject().getWidth();
    }

    @Override
    public int getHeight() {
        return getObject().getHeight();
    }
}
