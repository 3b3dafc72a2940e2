/*
 * Runs a repeating poll task on a timer and listens for message events. The poll period is
 * activeIntervalMs, 3 seconds by default, while a user is set, and idleIntervalMs, 30 seconds by
 * default, otherwise. setUser and restart rebuild the timer so a new period applies, and register
 * starts it once, together with subscribing to the application's tracker. A message event with no
 * user set asks for a refresh, which is posted only while at least one activity is active.
 */
package app.chat2;

import com.meldalix.android.MeldalixApplication;

import messaging.MessageEvent;

import events.CallbackEvent;

import app.chat.model.Contact;
import app.chat.model.PollTask;

import org.greenrobot.eventbus.Subscribe;

import java.util.Timer;

public class MessagePoller {

    private PollTask pollTask;

    private Contact user;

    private Timer timer;

    private long activeIntervalMs = 3000L;

    private long idleIntervalMs = 30000L;

    public synchronized void refreshIfLoggedIn() {
        if (MeldalixApplication.getInstance().getActiveActivityCount() == 0) {
            return;
        }
        CallbackEvent.post(false);
    }

    private void createPollTask() {
        this.pollTask = new PollTask();
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so each restart cancels the old timer and
     * task and builds new ones. The first run waits one full period.
     */
    private void restartTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.pollTask.cancel();
        }

        this.timer = new Timer();
        long period = user != null ? activeIntervalMs : idleIntervalMs;
        this.createPollTask();
        this.timer.schedule(this.pollTask, period, period);
    }

    public void unregister() {
        if (this.timer != null) {
            this.timer.cancel();
        }

        MeldalixApplication.getInstance().getTracker().unregister(this);
    }

    public Contact getUser() {
        return this.user;
    }

    public void register() {
        if (!MeldalixApplication
                .getInstance()
                .getTracker()
                .isRegistered(this)) {
            this.restartTimer();
            MeldalixApplication.getInstance()
                                                  .getTracker()
                                                  .register(this);
        }

    }

    public void restart() {
        this.restartTimer();
    }

    public void setUser(Contact user) {
        this.user = user;
        this.restartTimer();
    }

    /**
     * New intervals take effect only at the next timer restart.
     */
    public void setIntervals(long activeMs, long idleMs) {
        this.activeIntervalMs = activeMs;
        this.idleIntervalMs = idleMs;
    }
    @Subscribe
    public void onMessageReceived(MessageEvent event) {
        if (this.user == null) {
            this.refreshIfLoggedIn();
        }
    }
}
