/*
 * Shows a contact's profile and, depending on how it was opened, lets the user call or text the
 * contact's numbers, set a mute duration, remove the contact, send an add request or answer an
 * invite. Three factory methods put the contact and one mode flag into the arguments. onCreate
 * reads them, marks the profile as the user's own when the ids match, records it as the current
 * contact and starts observing the member list for group names. initViews then shows or hides each
 * part by those flags. User actions post events, and the subscriber methods react to results and
 * updates by refreshing text or leaving the screen.
 */
package app.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.adapter.MenuAdapter;

import event.AddContactEvent;
import event.PresenceEvent;
import event.RemoveContactEvent;
import event.RespondContactsEvent;
import event.StatusUpdateEvent;
import event.StatusesEvent;

import com.meldalix.android.BaseActivity;
import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.MainActivity;
import com.meldalix.android.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import config.Constants;

import events.FlagEvent;
import events.IdEvent;
import events.MuteSettings;
import events.ResetEvent;
import events.SyncEvent;
import events.UserIdEvent;

import app.chat.model.Contact;
import app.chat.model.SectionHeader;

import app.util.DurationPicker;
import app.util.MiscUtils;
import app.util.OptionResources;

import app.chat2.ContactRepository;

import model2.FlagVisitor;
import model2.IdVisitor;
import model2.StatusVisitor;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseFragment implements MenuAdapter.MenuListener {

    /**
     * True when the shown contact has the signed-in user's id. It hides delete and mute, and it
     * lets presence events update the subtitle.
     */
    boolean    isSelf           = false;
    RelativeLayout notesLayout;
    /**
     * Set in onCreate from the device's telephony feature; without it no call or SMS button is
     * wired.
     */
    private boolean hasTelephony    = false;
    private boolean isAddUser       = false;
    private Contact user;
    private boolean isFromInvites   = false;
    private Handler handler = new Handler(Looper.myLooper());
    private ProgressBar progressBar;
    private ContactRepository viewModel;
    private TextView summaryView;
    private boolean openFromChat = false;
    private TextView statusText;
    private TextView subtitleView;

    /**
     * Each factory sets only its own flag. onCreate reads the others as false, because
     * Bundle.getBoolean returns false for absent keys.
     */
    public static ProfileFragment createFromChat(Contact user, boolean fromChat) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);

        ProfileFragment fragment = new ProfileFragment();
        bundle.putBoolean("OPEN_FROM_CHAT", fromChat);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ProfileFragment createForAddUser(Contact user, boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ADD_USER", isAdd);
        bundle.putSerializable("USER", user);

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Invite mode replaces the mute row with accept and deny buttons.
     */
    public static ProfileFragment createForInvites(Contact user, boolean isFromInvites) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("INVITES", isFromInvites);
        bundle.putSerializable("USER", user);

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onMenuItemClick(String item) {
    }

    @Override
    public void onGroupsToggled(boolean isShowing) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = (Contact) getArguments().getSerializable("USER");
            isFromInvites = getArguments().getBoolean("INVITES");
            openFromChat = getArguments().getBoolean("OPEN_FROM_CHAT");
            isAddUser = getArguments().getBoolean("ADD_USER");

            // Compares the contact's id with the application's current user; for example, both 7
            // means this is the user's own profile.
            if (user.getId() == MeldalixApplication.getInstance().getCurrentUser().getId()) {
                isSelf = true;
            }

            MeldalixApplication.getInstance().getContactStore().setCurrentContact(this.user);
        }

        // The view model is scoped to the activity, and the observer is tied to this fragment's
        // lifecycle, so it goes with the fragment.
        viewModel = ViewModelProviders
                .of(getMainActivity())
                .get(ContactRepository.class);

        // Lists the names of the groups the contact belongs to
        viewModel.loadMembers(MeldalixApplication.getInstance().getCurrentUser().getId()).observe(this, new Observer() {

            @Override
            public void onChanged(Object result) {
                // The observed value is untyped, so it is cast to a list of section headers.
                showSections((List<SectionHeader>) result);
            }

            public void showSections(List<SectionHeader> result) {
                StringBuilder sb = new StringBuilder();

                // Keeps each header whose id occurs in the contact's group id string and joins
                // their names one per line. If none match, the notes area is hidden instead. The
                // null checks cover data that arrives before initViews has found the views.
                String groupIds = user.getGroupIds();
                for (SectionHeader sectionHeader : result) {
                    if (groupIds.contains(sectionHeader.getId())) {
                        sb.append(sectionHeader.getName() + "\n");
                    }
                }

                if (sb.length() > 0) {
                    if (summaryView != null) {
                        summaryView.setText(sb.toString());
                    }
                } else {
                    if (notesLayout != null) {
                        notesLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        PackageManager pm = getMainActivity().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            hasTelephony = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, matching the span in which the fragment is
        // visible.
        MeldalixApplication.getInstance().getTracker().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        MeldalixApplication.getInstance().getTracker().unregister(this);
    }

    @Override
    protected void initViews() {
        RelativeLayout muteLayout = rootView.findViewById(R.id.mute_layout);
        statusText = rootView.findViewById(R.id.status_text);
        // The accept and deny buttons post a FlagEvent with true or false and the contact id. The
        // answer is handled in AcceptOrReject.
        if (isFromInvites) {
            LinearLayout reactionLayout = rootView.findViewById(R.id.reaction_layout);
            reactionLayout.setVisibility(View.VISIBLE);
            muteLayout.setVisibility(View.GONE);
            TextView allowInviteButton = rootView.findViewById(R.id.allow_request_btn);
            TextView denyInviteButton = rootView.findViewById(R.id.deny_request_btn);
            allowInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlagEvent.post(true, String.valueOf(user.getId()));
                }
            });
            denyInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlagEvent.post(false, String.valueOf(user.getId()));
                }
            });
        }

        ImageView editSubtitle;

        TextView nameTitle      = rootView.findViewById(R.id.name_title);
        // The display name replaces the title only when it differs from the username; otherwise
        // the layout's own title text stays.
        if (!user.getUsername().equals(user.getDisplayName())) {
            nameTitle.setText(user.getDisplayName());
        }
        subtitleView    = rootView.findViewById(R.id.subtext_label);
        editSubtitle    = rootView.findViewById(R.id.edit_subtext);
        editSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the own profile keeps this edit button visible (see the else branch further
                // down). It opens the status picker for this contact.
                getMainActivity().replaceWithBackStack(InviteListFragment.newInstance(user));
            }
        });

        notesLayout     = rootView.findViewById(R.id.notes_layout);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView addUserBtn = rootView.findViewById(R.id.add_user_button);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        TextView nameLabel      = rootView.findViewById(R.id.name_label);
        TextView emailLabel     = rootView.findViewById(R.id.email_label);
        LinearLayout buttonLayout = rootView.findViewById(R.id.button_layout);
        TextView getLinkBtn     = rootView.findViewById(R.id.get_link_btn);

        ImageView profileButton = rootView.findViewById(R.id.profile_button);
        TextView phoneLabel     = rootView.findViewById(R.id.phone_label);
        TextView extraPhoneLabel= rootView.findViewById(R.id.extra_phone_label);
        TextView thirdPhoneLabel= rootView.findViewById(R.id.third_phone_label);
        TextView descriptionLabel= rootView.findViewById(R.id.description_label);
        LinearLayout deleteLayout = rootView.findViewById(R.id.delete_layout);
        TextView deleteUserBtn  = rootView.findViewById(R.id.delete_user_button);
        summaryView             = rootView.findViewById(R.id.summary_view);

        ImageView phoneButton   = rootView.findViewById(R.id.phone_button);
        ImageView smsButton     = rootView.findViewById(R.id.sms_button);
        ImageView extraPhoneButton = rootView.findViewById(R.id.extra_phone_button);
        ImageView thirdPhoneButton = rootView.findViewById(R.id.third_phone_button);

        nameLabel.setText(user.getUsername());
        emailLabel.setText(user.getEmail());
        descriptionLabel.setText(user.getPersonalMessage());
        phoneLabel.setText(user.getMobilePhone());

        emailLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the email passes the address and the whole contact to
                // MiscUtils.sendLocationEmail.
                MiscUtils.sendLocationEmail(getActivity(), user.getEmail(), null, user);
            }
        });

        updateSubtitle();
        // hideEmptyFields calls isEmpty on the email, the three phones and the personal message,
        // so none of these may be null.
        hideEmptyFields();

        // The placeholder shows until Glide has loaded the avatar URL into the image.
        BaseRequestOptions profileOpt = new RequestOptions();
        profileOpt.placeholder(R.drawable.ic_account);
        Glide.with(getActivity())
                .load(user.getAvatarUrl())
                .apply(profileOpt)
                .into(profileButton);

        muteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the contact's current mute state and its id as a string.
                DurationPicker.showDurationDialog(getMainActivity(), user.getState(), String.valueOf(user.getId()));
            }
        });

        // Same own-profile test as in onCreate. Here it removes calling, texting and mute, and
        // shows the button row with the profile link.
        if (user.getId() == MeldalixApplication.getInstance().getCurrentUser().getId()) {
            phoneButton.setVisibility(View.GONE);
            smsButton.setVisibility(View.GONE);
            muteLayout.setVisibility(View.GONE);
            thirdPhoneButton.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            getLinkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When appendLinkId is set, the id is appended to the base URL; for example, a
                    // base of "p/" and id 7 gives "p/7".
                    String url = Constants.profileLinkUrl;
                    if (Constants.appendLinkId) {
                        url += user.getId();
                    }
                    MiscUtils.openUrl(getActivity(), url);
                }
            });
            extraPhoneButton.setVisibility(View.GONE);
        } else {
            editSubtitle.setVisibility(View.GONE);
        }

        // Each number follows the same rule. An empty number hides its button. A number that fails
        // Patterns.PHONE, or a device without telephony, also hides it. Otherwise a tap dials it.
        // Setting a listener never makes a button visible, so buttons hidden above for the own
        // profile stay hidden.
        if (!TextUtils.isEmpty(user.getMobilePhone())) {
            phoneLabel.setText(user.getMobilePhone());
            // Only the mobile number also gets an SMS button.
            if (hasTelephony && isPhoneNumber(user.getMobilePhone())) {
                phoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialNumber(user.getMobilePhone());
                    }
                });
                smsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiscUtils.sendSms(getActivity(), user.getMobilePhone());
                    }
                });
            } else {
                phoneButton.setVisibility(View.GONE);
                smsButton.setVisibility(View.GONE);
            }
        } else {
            phoneButton.setVisibility(View.GONE);
            smsButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getWorkPhone())) {
            extraPhoneLabel.setText(user.getWorkPhone());

            if (hasTelephony && isPhoneNumber(user.getWorkPhone())) {
                extraPhoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialNumber(user.getWorkPhone());
                    }
                });
            } else {
                extraPhoneButton.setVisibility(View.GONE);
            }
        } else {
            extraPhoneButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getHomePhone())) {
            thirdPhoneLabel.setText(user.getHomePhone());

            if (hasTelephony && isPhoneNumber(user.getHomePhone())) {
                thirdPhoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialNumber(user.getHomePhone());
                    }
                });
            } else {
                thirdPhoneButton.setVisibility(View.GONE);
            }
        } else {
            thirdPhoneButton.setVisibility(View.GONE);
        }

        // Delete and mute are offered only for someone else's profile opened normally. Add mode
        // also shows the add button.
        if (isSelf || isFromInvites || isAddUser) {
            deleteLayout.setVisibility(View.GONE);
            muteLayout.setVisibility(View.GONE);
            if (isAddUser) {
                addUserBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // Fills the mute line from the contact's stored state before any StatusUpdateEvent
            // arrives.
            updateStatusText();
            // Contacts with user type 1 or contact type 1 keep the mute row but lose the delete
            // option.
            if (user.getUserType() == 1 || user.getContactType() == 1) {
                deleteLayout.setVisibility(View.GONE);
            }

            deleteUserBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
                    deleteDialog.setTitle(R.string.delete_profile_title);
                    deleteDialog.setMessage(getString(R.string.delete_profile_msg, user.getUsername()));
                    deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int pos) {
                            // The progress bar stays visible until onProfileDelete hides it when
                            // the result arrives.
                            progressBar.setVisibility(View.VISIBLE);
                            IdEvent.post(user.getId());
                        }
                    });
                    deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int pos) {
                            deleteDialog.cancel();
                        }
                    });
                    deleteDialog.show();
                }
            });
        }

        // Lets the fragment take part in the options menu, so the home item reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        if (isAddUser) {
            addUserBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog addUserDialog = new AlertDialog.Builder(getActivity()).create();
                    addUserDialog.setTitle(R.string.add_user_title);
                    addUserDialog.setMessage(getString(R.string.add_user_msg, user.getUsername()));
                    addUserDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int pos) {
                            // sendedInvite later hides the progress bar and moves to the events
                            // screen when an AddContactEvent arrives.
                            UserIdEvent.post(user.getId());
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });
                    addUserDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int pos) {
                            addUserDialog.cancel();
                        }
                    });
                    addUserDialog.show();
                }
            });
        }
    }

    @Override
    protected void setupActionBar() {
        getMainActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Dialing is delegated to MiscUtils with the activity as context.
     */
    private void dialNumber(String num) {
        MiscUtils.dialPhone(getActivity(), num);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStatus(PresenceEvent status) {
        // Only the own profile takes the status and message from a presence event; other profiles
        // ignore it.
        if (isSelf) {
            user.setStatus( status.getStatus());
            user.setStatusMessage( status.getStatusMessage());
            updateSubtitle();
        }
    }

    /**
     * With no thread mode, EventBus calls this on the posting thread. The contact fields are
     * copied there, and only the view update is moved to the UI thread.
     */
    @Subscribe
    public void getStatuses(StatusesEvent statuses) {
        // Reloads the status and message from the contact store by id, so the shown copy follows
        // the stored one.
        Contact contact     = MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(user.getId()));
        user.setStatusMessage( contact.getStatusMessage());
        user.setStatus( contact.getStatus());

        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshStatus();
            }
        });
    }

    private void refreshStatus() {
        updateSubtitle();
    }

    private void updateSubtitle() {
        // Type 1 contacts show the personal message and no status icon. Other contacts show the
        // status message, or, when it is null or empty, the text for the status code. For example,
        // status 2 with message "" shows OptionResources.getStatusText(2).
        if (user.getUserType() == 1) {
            if (user.getPersonalMessage() != null) {
                subtitleView.setText(user.getPersonalMessage());
            }
        } else {
            if (user.getStatusMessage() != null && !user.getStatusMessage().isEmpty()) {
                subtitleView.setText(user.getStatusMessage());
            } else {
                subtitleView.setText(OptionResources.getStatusText(user.getStatus()));
            }
        }

        if (user.getUserType() != 1) {
            // The status icon is drawn at the left of the subtitle, at its own size.
            Drawable leftDrawable = getResources().getDrawable(OptionResources.getStatusIcon(user.getStatus()));

            subtitleView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);
        }
    }

    public void hideEmptyFields() {
        // Hides a whole row when its value is empty; the buttons inside those rows were already
        // handled in initViews.
        if (user.getEmail().isEmpty()) {
            RelativeLayout emailLayout = rootView.findViewById(R.id.email_layout);
            emailLayout.setVisibility(View.GONE);
        }
        if (user.getWorkPhone().isEmpty()) {
            RelativeLayout extraPhoneLayout = rootView.findViewById(R.id.extra_phone_layout);
            extraPhoneLayout.setVisibility(View.GONE);
        }
        if (user.getHomePhone().isEmpty()) {
            RelativeLayout thirdPhoneLayout = rootView.findViewById(R.id.third_phone_layout);
            thirdPhoneLayout.setVisibility(View.GONE);
        }
        if (user.getMobilePhone().isEmpty()) {
            RelativeLayout phoneLayout = rootView.findViewById(R.id.phone_layout);
            phoneLayout.setVisibility(View.GONE);
        }
        if (user.getPersonalMessage().isEmpty()) {
            RelativeLayout descriptionLayout = rootView.findViewById(R.id.description_layout);
            descriptionLayout.setVisibility(View.GONE);
        }
    }

    public boolean isPhoneNumber(String num) {
        // The whole string must match the platform phone pattern, not just a part of it.
        return Patterns.PHONE.matcher(num).matches();
    }

    @Subscribe
    public void muteNotificationEvent(StatusUpdateEvent mute) {
        // A flagged result means the mute change failed, and the text stays as it is. Otherwise
        // the new state and state time are copied from the contact store.
        if (!((StatusVisitor) mute.getData()).isFlagged()) {
            Contact contact     = MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(user.getId()));
            user.setStateTime(contact.getStateTime());
            user.setState(contact.getState());

            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStatusText();
                }
            });
        }
    }

    private void updateStatusText() {
        // MUTE_FOREVER shows a fixed text. Any other state is formatted as remaining time from the
        // state and the stored state time.
        if (user.getState() == MuteSettings.MUTE_FOREVER) {
            statusText.setText(R.string.muted_forever);
        } else {
            statusText.setText(DurationPicker.formatRemainingTime(getMainActivity(), user.getState(), user.getStateTime()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileDelete(RemoveContactEvent event) {
        progressBar.setVisibility(View.GONE);
        // Flagged means failure. On success the stored conversation for this contact is also
        // deleted, and the screen goes to the inbox if it was opened from chat, or goes back
        // otherwise.
        if (((IdVisitor) event.getData()).isFlagged()) {
            Toast.makeText(getMainActivity(), getString(R.string.remove_contact_error, user.getUsername()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getMainActivity(), getString(R.string.remove_contact_success, user.getUsername()), Toast.LENGTH_LONG).show();
            MeldalixApplication.getInstance().getMessageStore().deleteConversation(user.getId());
            if (openFromChat) {
                ((MainActivity) getMainActivity()).showInbox();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the action bar icon when this fragment's view goes away.
        super.onDestroyView();

        ((BaseActivity) getActivity()).getSupportActionBar().setIcon(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow enabled in setupActionBar acts like back; other items go to the base
        // class.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendedInvite(AddContactEvent event) {
        progressBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).showEvents();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AcceptOrReject(RespondContactsEvent event) {
        // A flagged result changes nothing. On success, a hidden result resets and shows the
        // contact list, and any other result pops this profile. Both paths then post a SyncEvent.
        if (!((FlagVisitor) event.getData()).isFlagged()) {
            if (((FlagVisitor) event.getData()).isHidden()) {
                ResetEvent.post();
                ((MainActivity) getMainActivity()).showContacts();
            } else {
                getMainActivity().getSupportFragmentManager().popBackStack();
            }
            SyncEvent.post();
        }
    }
}
