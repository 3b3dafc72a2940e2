package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.ProgressVisitor;

public class ProgressEvent implements BusEvent {
    private String name;
    private String path;
    private int progress;

    /**
     * Posts an event with null name and path and progress 0 on the cleared channel, which is
     * separate from post.
     */
    public static void postEmpty() {
        MeldalixApplication.getInstance().getAuthManager().postProgressCleared(new ProgressEvent());
    }

    /**
     * Progress is passed through unchecked, and no range is enforced here.
     */
    public static void post(String name, String path, int progress) {
        MeldalixApplication.getInstance().getAuthManager().postProgress(new ProgressEvent(name, path, progress));
    }

    /**
     * Fields stay at their defaults of null strings and zero progress.
     */
    public ProgressEvent() {
    }

    public ProgressEvent(String name, String path, int progress) {
        this.name = name;
        this.path = path;
        this.progress = progress;
    }

    @Override
    public Object apply(Object o) {
        return identity((ProgressVisitor) o);
    }

    public ProgressVisitor identity(ProgressVisitor visitor) {
        return visitor;
    }

    public String getName() { return name; }
    public int getProgress() { return progress; }
    public String getPath() { return path; }
}
