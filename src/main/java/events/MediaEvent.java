package events;

import com.meldalix.android.MeldalixApplication;

import bus.BusEvent;

import model2.EventVisitor;

public class MediaEvent implements BusEvent {
        String title;
        String artist;
        String album;
        long duration;

        /**
         * The album is null and the duration is 0 when neither is supplied.
         */
        public static void post(String title, String artist) {
                postInternal(title, artist, null, 0);
        }

        /**
         * The album stays null and only the duration is supplied.
         */
        public static void postWithDuration(String title, String artist, long duration) {
                postInternal(title, artist, null, duration);
        }

        public static void postWithAlbum(String title, String artist, String album, long duration) {
                postInternal(title, artist, album, duration);
        }

        /**
         * Every public post variant ends here, so all of them share one construction and delivery
         * path.
         */
        private static void postInternal(String title, String artist, String album, long duration) {
                MeldalixApplication.getInstance().getAuthManager().postMedia(new MediaEvent(title, artist, album, duration));
        }

        public MediaEvent(String title, String artist, String album, long duration) {
                this.title = title;
                this.artist = artist;
                this.album = album;
                this.duration = duration;
        }

        @Override
        public Object apply(Object o) {
                // The argument must be an EventVisitor, or the cast throws.
                return identity((EventVisitor) o);
        }

        public EventVisitor identity(EventVisitor visitor) {
                return visitor;
        }

        public String getAlbum() { return album; }

        public long getDuration() { return duration; }

        public String getTitle() { return title; }

        public String getArtist() { return artist; }
}
