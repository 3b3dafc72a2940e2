package app.chat.model;

import com.meldalix.android.MeldalixApplication;

import java.util.TimerTask;

/**
 * One tick of the message poller's timer.
 */
public class PollTask extends TimerTask {

    @Override
    public void run() {
        MeldalixApplication.getInstance().getSyncController().refreshIfLoggedIn();
    }
}
