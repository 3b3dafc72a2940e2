package app.chat;

import android.os.Bundle;

import com.meldalix.android.R;

import app.chat.model.Contact;
import app.chat.model.Message;
import events.MediaEvent;

/**
 * The contact list; tapping a contact sends it the message's body and goes back.
 */
public class ForwardMessageFragment extends MessageListFragment {
    private Message message;

    /**
     * user is the contact of the chat the message comes from; image says it is an image.
     */
    public static ForwardMessageFragment newInstance(Message message, Contact user, boolean image) {
        Bundle args = new Bundle();
        ForwardMessageFragment fragment = new ForwardMessageFragment();
        args.putSerializable("MESSAGE", message);
        args.putSerializable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onContactClick(final Contact contact) {
        MediaEvent.postWithKey(message.getBody(), String.valueOf(contact.getId()), null, 0);
        getMainActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getMainActivity().getSupportActionBar().setTitle(getString(R.string.forward_title));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        message = (Message) getArguments().getSerializable("MESSAGE");
    }
}
