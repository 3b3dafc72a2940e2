/*
 * Drives a RecyclerView whose first row is a call panel and whose later rows are emoticon grids,
 * one per label. Creating the call row stores its controls in adapter fields. The state methods
 * then use those fields to switch that row between idle and in-call layouts, run the chronometer
 * and advance a progress bar from a java.util.Timer. Panel actions and icon taps from the grids
 * all go to one IconMapListener. setLabels must supply the list before layout, because its size is
 * the row count; startCall and stopCallTimer need the call row to exist first, since they use its
 * views without null checks.
 */
package app.adapter;

import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.util.EmoticonManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CallControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives every call-panel action, and is also handed to each emoticon grid's IconMapAdapter.
     */
    IconMapAdapter.IconMapListener listener;

    /**
     * Shared by all instances. onCreateViewHolder writes the requested type here right before
     * building a holder, and the holder constructor reads it to decide whether to look up a grid.
     */
    private static int viewType;

    /**
     * These view fields hold the controls of the most recently inflated call row, and stay null
     * until onCreateViewHolder runs for type 0.
     */
    ImageView cameraButton;
    ImageView muteButton;
    private ImageView speakerButton;
    private ImageView holdButton;
    ImageView videoButton;
    ConstraintLayout callLayout;
    LinearLayout idleLayout;
    LinearLayout idleHeader;
    LinearLayout callActions;

    TextView acceptButton;
    TextView rejectButton;
    Chronometer callTimer;
    ProgressBar callProgress;
    ImageView shareButton;

    /**
     * Replaced on every start, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    Timer progressTimer = new Timer();
    /**
     * Seconds counted for the progress bar. It is kept in a one-element array so the anonymous
     * TimerTask can update it.
     */
    final int[] tickCount = {0};
    /**
     * Row labels. Index 0 stands for the call row, and each later entry is a category key looked
     * up in EmoticonManager.categoryEmoticons.
     */
    List labels = new LinkedList();

    private void resetProgress(){
        tickCount[0] = 0;
        // Guards against a reset before the call row has been created.
        if (callProgress != null){
            callProgress.setProgress(0);
        }
    }

    private void startCall(){
        // Restarts the chronometer from zero by basing it on the current elapsed-realtime clock.
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.start();
        resetProgress();
        startProgressTimer(0,100);
        //navigating out of idle state
        idleLayout.setVisibility(View.GONE);
        idleHeader.setVisibility(View.GONE);
        callLayout.setVisibility(View.VISIBLE);
        callActions.setVisibility(View.VISIBLE);
    }

    private void startProgressTimer(final int min,final int max){
        // Cancels any running timer before scheduling a task that fires immediately and then every
        // 1000 ms.
        progressTimer.cancel();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCount[0]++;
                // Progress is the tick count times 0.84, truncated. Tick 60 gives 50.4, shown as
                // 50, and tick 120 gives 100.8, shown as 100.
                callProgress.setProgress((int)(tickCount[0] * 0.84));
                Log.d("animationTimer",String.valueOf(tickCount[0]));
                // After 120 ticks, two minutes, the timer stops itself and the count returns to 0.
                // The bar keeps its last value.
                if (tickCount[0] == 60 * 2){
                    progressTimer.cancel();
                    tickCount[0] = 0;
                }
            }
        },0,1000);
    }

    public void updateCallState(boolean active){
        // Only an active state enters the call layout, but onCallStarted is reported in either
        // case.
        if (active){
            startCall();
        }
        listener.onCallStarted();
    }

    public int selectLabel(String category){
        // indexOf gives -1 for an unknown category and 0 for the call row's label. Only a later
        // index reports a rejection and returns to idle. The index is returned in every case,
        // including -1.
        int result = labels.indexOf(category);
        if (result > 0){
            listener.onRejectCall();
            endCall();
        }
        return result;
    }
    public void endCall(){
        // The null checks let this run before the call row exists. Cancelling the timer needs no
        // view.
        if (callTimer != null){
            callTimer.stop();
        }
        if (idleHeader != null && idleLayout != null){
            //navigating back to idle state
            idleLayout.setVisibility(View.VISIBLE);
            idleHeader.setVisibility(View.VISIBLE);
        }
        if (callLayout != null && callActions != null){
            callLayout.setVisibility(View.GONE);
            callActions.setVisibility(View.GONE);
        }
        resetProgress();
        progressTimer.cancel();
    }

    public CallControlAdapter(IconMapAdapter.IconMapListener l){
        listener = l;
    }
    public static class CallControlViewHolder extends RecyclerView.ViewHolder {
        RecyclerView iconGrid;

        public CallControlViewHolder(View v) {
            super(v);
            // Reads the static type set just before construction. Call rows have no grid, so
            // iconGrid stays null for them.
            if (viewType != 0){
                iconGrid = v.findViewById(R.id.icon_grid);
                // Nine columns, scrolling vertically.
                iconGrid.setLayoutManager(new GridLayoutManager(v.getContext(),9,GridLayoutManager.VERTICAL,false));
            }
        }
    }

    public void bindCallItem(CallControlViewHolder holder,int position){
        // Same rule as getItemViewType: position 0 is the call panel, and every other position is
        // an emoticon grid.
        int viewType = position == 0 ? 0 : 1;
        switch (viewType){
            case 0:
                //call button
                //set initial layout
                idleLayout.setVisibility(View.VISIBLE);
                idleHeader.setVisibility(View.VISIBLE);
                callLayout.setVisibility(View.GONE);
                callActions.setVisibility(View.GONE);

                //link interactions
                cameraButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        listener.onCameraClick();
                    }
                });
                muteButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        listener.onMuteClick();
                    }
                });
                speakerButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        listener.onSpeakerClick();
                    }
                });
                holdButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        listener.onHoldClick();
                    }
                });
                videoButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        listener.onVideoClick();
                    }
                });

                acceptButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // endCall runs first, so the panel is already idle when onAcceptCall
                        // fires.
                        endCall();
                        listener.onAcceptCall();
                        resetProgress();
                        progressTimer.cancel();
                    }
                });

                rejectButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // Rejecting also returns the panel to idle before the listener is told.
                        endCall();
                        listener.onRejectCall();
                        resetProgress();
                        progressTimer.cancel();
                    }
                });

                shareButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        listener.onShareClick();
                    }
                });

                idleLayout.setVisibility(View.VISIBLE);
                idleHeader.setVisibility(View.VISIBLE);
                callLayout.setVisibility(View.GONE);
                callActions.setVisibility(View.GONE);
                break;
            case 1:
                //emoticon category
                Map emoticons = (Map) EmoticonManager.categoryEmoticons.get(labels.get(position));
                if(emoticons != null){
                    // A new IconMapAdapter is made on each bind, sharing this adapter's listener
                    // so icon taps reach the same receiver.
                    IconMapAdapter emoticonAdapter = new IconMapAdapter(listener);
                    emoticonAdapter.setIcons(emoticons);
                    holder.iconGrid.setAdapter(emoticonAdapter);
                }
                break;
        }
    }
    @Override
    public CallControlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Published for the CallControlViewHolder constructor, which does not receive the type as
        // an argument.
        CallControlAdapter.viewType = viewType;
        switch (viewType){
            case 0:
                //call button
                View callView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_button,parent,false);
                cameraButton = callView.findViewById(R.id.camera_button);
                muteButton = callView.findViewById(R.id.mute_button);
                speakerButton = callView.findViewById(R.id.speaker_button);
                holdButton = callView.findViewById(R.id.hold_button);
                videoButton = callView.findViewById(R.id.add_video_button);
                callLayout = callView.findViewById(R.id.call_layout);
                idleLayout = callView.findViewById(R.id.icon_layout);
                idleHeader = callView.findViewById(R.id.icon_header);
                callActions = callView.findViewById(R.id.call_actions);
                acceptButton = callView.findViewById(R.id.accept_call);
                rejectButton = callView.findViewById(R.id.reject_call);
                callTimer = callView.findViewById(R.id.call_timer);
                callProgress = callView.findViewById(R.id.call_progress);
                shareButton = callView.findViewById(R.id.share_contact);
                return new CallControlViewHolder(callView);
            case 1:
                //emoticon category
                View emoticonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_map_grid,parent,false);
                return new CallControlViewHolder(emoticonView);
            default:
                return null;
        }
    }

    public void setLabels(List items){
        // Keeps the caller's list without copying it, and does not notify the RecyclerView.
        labels = items;
    }

    public void stopCallTimer(){
        // Needs the call row to exist, because callTimer is null before that.
        callTimer.stop();
    }
    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCallItem((CallControlViewHolder) holder,position);
    }
}
