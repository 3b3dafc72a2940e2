/*
 * Records voice clips to temporary MP4 files and plays clips back through a single MediaPlayer at
 * a time. startRecording creates a new temp file in the app's files directory and a microphone
 * recorder with a maximum duration. finishRecording stops it, reads the clip length from the
 * file's metadata and returns the file. play remembers the list position it is playing so that a
 * paused clip can resume, and it reports start, completion and the recording limit through
 * VoiceRecorderListener.
 */
package app.chat;

import android.Manifest;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder extends BaseFragment {

    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    File outputFile = null;

    private boolean isRecording = false;
    /**
     * -1 means no position yet; play compares it with the requested position to decide between
     * resuming and loading.
     */
    private int playingIndex = -1;
    private boolean playbackPaused = false;
    /**
     * Session of the current player, reported again when a paused clip resumes.
     */
    private int audioSessionId;

    private String[] requiredPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    private Fragment fragment;
    /**
     * Static, so the path set in initViews is shared by every instance; recordings themselves go
     * to outputFile.
     */
    private static String audioFilePath;
    private Context context;
    /**
     * Null until finishRecording reads the metadata; afterwards it holds milliseconds, for example
     * 3500 for a 3.5 s clip.
     */
    private Integer duration;


    public interface VoiceRecorderListener {

        /**
         * index is the position that was passed to play for that clip.
         */
        void onPlaybackCompleted(int index);
        void onMaxDurationReached();
        void onPlaybackStarted(int audioSessionId, int position);
    }

    private VoiceRecorderListener listener;

    /**
     * The context is used for the files directory in startRecording and for reading metadata in
     * loadDuration.
     */
    public VoiceRecorder(Fragment fragment, VoiceRecorderListener listener, Context context) {
        this.listener = listener;
        this.fragment = fragment;
        this.context = context;
    }


    @Override
    protected void initViews() {
        audioFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        audioFilePath += "/audiorecordtest.mp4";

    }

    private void loadDuration(){
        // Reads the file that was just recorded; Integer.parseInt throws NumberFormatException if
        // the metadata holds no duration.
        Uri myUri = Uri.parse(outputFile.getAbsolutePath());

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(context, myUri);
        duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void setupActionBar() {

    }

    public void stopRecording() {
        if(recorder != null) {
            // Stops only an active recording, and reset returns the recorder to its idle state so
            // it can be set up again.
            if(isRecording) {
                isRecording = false;
                recorder.stop();
                recorder.reset();
            }
        }
    }

    public Integer getDuration() {
        return duration;
    }
    public void pausePlayback() {
        if(player != null) {
            player.pause();
        }
    }
    /**
     * Pausing first keeps two clips from sounding together when the user switches items. If the
     * source cannot be loaded, the listener is not told, and the player is released and dropped,
     * so the next play() builds a new one.
     */
    public void play(final String url, final int position) {
        pausePlayback();
        // Resume the paused clip if the same item is played again
        if (player != null && position == this.playingIndex) {
            // The listener hears of the start before playback resumes, with the stored session id.
            listener.onPlaybackStarted(audioSessionId, position);
            player.start();
        } else {
            if (player != null) {
                // The old player is released before it is replaced, so only one player holds audio
                // resources.
                player.release();
            }
            player = new MediaPlayer();
            try {
                player.setDataSource(url);

                player.prepare();
                this.audioSessionId = player.getAudioSessionId();
                Log.d("audio", String.valueOf(audioSessionId));
                listener.onPlaybackStarted(audioSessionId,position);
                player.start();
            } catch (IOException e) {
                Log.e("voice", "prepare() failed");
                player.release();
                player = null;
                return;
            }

        }

        // Reached only after a successful start or resume, because the catch returns earlier, so a
        // failed load keeps the previous position.
        playingIndex = position;
        // Set on every call, so the listener that is registered captures the latest position.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onPlaybackCompleted(position);
                mediaPlayer.release();
                // Clearing the field makes the next play() build a new player, even for the same
                // position.
                player = null;
            }
        });

    }
    /**
     * Returns false, with nothing recording, when the file or the recorder cannot be set up.
     */
    public boolean startRecording() {
        Environment.getExternalStorageDirectory();

        try {
            // Each call makes a new file whose name has a unique part between "sound" and ".mp4".
            outputFile = File.createTempFile("sound", ".mp4", context.getFilesDir());
        } catch (IOException e) {
            Log.e("voice","external storage access error");
            return false;
        }


        if (recorder != null) {
            // Any previous recorder is released before a new one is created.
            recorder.release();
        }
        recorder = new MediaRecorder();
        // Recordings are limited to two minutes
        recorder.setMaxDuration(120000);
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, or it throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        Log.d("voice", "start recording");
        try {
            recorder.prepare();
            Log.d("voice","prepared");
        } catch (IOException e) {
            Log.e("voice", "prepare() failed");
            // On failure isRecording stays false, so stopRecording does nothing with this
            // recorder.
            return false;
        }

        recorder.start();
        // The recording limit set above is reported through this listener as
        // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    listener.onMaxDurationReached();
                }
            }
        });
        isRecording = true;
        return true;
    }

    /**
     * After this call the player is released and null, so the next play() always builds a new
     * player.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
    }

    public File finishRecording() {
        // Assumes startRecording succeeded; MediaRecorder.stop throws a RuntimeException if no
        // valid audio was captured.
        recorder.stop();
        recorder.release();
        Log.d("voice", "stop recording");
        loadDuration();
                            Log.d("voice",this.outputFile.getName());
        // A fresh recorder leaves the field non-null for stopRecording, and the next
        // startRecording releases it.
        recorder = new MediaRecorder();
        isRecording = false;

        return this.outputFile;
    }
}
