/*
 * Shows the current user's presence status as text, and a tap on that text opens a duration picker
 * for the user's state and id. initViews asks the contact store to refresh the user and then
 * renders the status once. While the fragment is resumed, StatusUpdateEvent messages on the
 * default EventBus re-render the text and show a toast.
 */
package app.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;

import app.chat.model.Contact;
import event.StatusUpdateEvent;
import app.util.DurationPicker;
import events.StatusEvent;
import model2.StatusVisitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatStatusFragment extends BaseFragment {

	private TextView statusText;

	public static ChatStatusFragment newInstance() {
		Bundle args = new Bundle();
		ChatStatusFragment fragment = new ChatStatusFragment();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Reads the current user anew on each call. STATE_ERROR shows a fixed error string, and any
	 * other state is formatted with its state time as remaining-time text. statusText must already
	 * be bound by initViews.
	 */
	private void updateStatus() {
		Contact contact = MeldalixApplication.getInstance().getCurrentUser();
		if (contact.getState() == StatusEvent.STATE_ERROR) {
			statusText.setText(R.string.presence_error);
		} else {
			statusText.setText(DurationPicker.formatRemainingTime(getMainActivity(), contact.getState(), contact.getStateTime()));
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The isRegistered checks make repeated resume and pause calls harmless, since EventBus
		// refuses to register the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_status;
	}

	@Override
	protected void initViews() {
		statusText = rootView.findViewById(R.id.statusText);
		statusText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DurationPicker.showDurationDialog(getMainActivity(),
						MeldalixApplication.getInstance().getCurrentUser().getState(),
						String.valueOf(MeldalixApplication.getInstance().getCurrentUser().getId())
						);
			}
		});
		// The refresh is requested first, but updateStatus shows whatever the user object holds
		// when it runs.
		MeldalixApplication.getInstance().getContactStore().refreshUser(MeldalixApplication.getInstance().getCurrentUser());
		updateStatus();
	}

	@Override
	protected void setupActionBar() {
		setHasOptionsMenu(true);
		getMainActivity().actionBar().setTitle(R.string.app_menu_status);
		getMainActivity().actionBar().setHomeEnabled(true);
		getMainActivity().actionBar().setShowHome(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void mutedChat(StatusUpdateEvent mutedEvent) {
		// Flagged results are ignored. Otherwise the status text is redrawn from the current user
		// and a toast is shown.
		if (!((StatusVisitor) mutedEvent.getData()).isFlagged()) {
			updateStatus();
			Toast.makeText(getMainActivity(), "Succesfully muted chat", Toast.LENGTH_LONG).show();
		}
	}
}
