/*
 * Stand-in for the audio visualizer library's BarVisualizer (com.gauravk.audiovisualizer), which no
 * registry serves. Only the members the app calls: it keeps the audio session it is given (it does
 * not capture that session's output) and draws one bar per byte of the raw audio bytes it is given.
 */
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BarVisualizer extends View {

    private final Paint paint = new Paint();
    private byte[] bytes;
    private int audioSessionId = -1;

    public BarVisualizer(Context context) {
        this(context, null);
    }

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF43A047);
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public void setRawAudioBytes(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    /** Forgets the session and the bytes. */
    public void release() {
        audioSessionId = -1;
        bytes = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length == 0) {
            return;
        }
        float barWidth = (float) getWidth() / bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            float height = getHeight() * (Math.abs(bytes[i]) + 1) / 129f;
            canvas.drawRect(i * barWidth, getHeight() - height, (i + 1) * barWidth - 1, getHeight(), paint);
        }
    }
}
