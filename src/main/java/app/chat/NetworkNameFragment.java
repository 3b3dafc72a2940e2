/*
 * Lets the user enter a username for a given network id, then opens LoginFragment with the trimmed
 * name. onCreate reads the network id and an optional username from the arguments. initViews then
 * loads the network logo into the header with caching turned off, and wires the text field, back
 * button, help link and submit button. When a username argument is present, initViews jumps
 * straight to the login screen and clears the arguments so this happens only once. Submit clicks
 * go through onSearchSubmitted, which rejects blank input.
 */
package app.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.meldalix.android.BaseActivity;
import com.meldalix.android.R;
import com.google.android.material.textfield.TextInputLayout;

import app.config.AppConfig;
import app.util.MiscUtils;

public class NetworkNameFragment extends BaseSearchFragment {

	/**
	 * Argument key for the network id. The username uses the literal key USERNAME.
	 */
	public static String NETWORK_ID_KEY = "NETWORK_ID";
	TextInputLayout usernameLayout;
	int networkId;
	/**
	 * Set from the arguments in onCreate. When it is non-null, it pre-fills the field, enables
	 * submit, and adds an extra options menu item.
	 */
	public String username = null;

	public static NetworkNameFragment newInstance(int networkId) {
		Bundle args = new Bundle();
		args.putInt(NETWORK_ID_KEY, networkId);
		NetworkNameFragment fragment = new NetworkNameFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static NetworkNameFragment newInstanceWithUsername(String username, int networkId) {
		Bundle args = new Bundle();
		args.putString("USERNAME", username);
		args.putInt(NETWORK_ID_KEY, networkId);
		NetworkNameFragment fragment = new NetworkNameFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		if (id == android.R.id.home) {
			return true;
		}
		return false;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_ent_network;
	}

	@Override
	protected void initViews() {
		usernameLayout = rootView.findViewById(R.id.usernameEditText);
		final TextView headerBackButton = rootView.findViewById(R.id.headerBackButton);
		final ImageView headerImage = rootView.findViewById(R.id.headerImage);
		final TextView helpLink = rootView.findViewById(R.id.helpLink);
		submitButton = (Button) rootView.findViewById(R.id.loginButton);
		final ProgressBar progressBar = rootView.findViewById(R.id.progressbar);

		// The spinner stays visible until the logo load either fails or hands its image to the
		// target.
		progressBar.setVisibility(View.VISIBLE);

		usernameLayout.getEditText().addTextChangedListener(textWatcher);
		usernameLayout.getEditText().setOnEditorActionListener(editorActionListener);

		helpLink.setVisibility(View.INVISIBLE);

		// The URL is the network_logo_url format string filled with networkId, which onCreate has
		// already set.
		RequestBuilder builder = Glide.with(this)
				.load(getString(R.string.network_logo_url, networkId));

		// Both the memory cache and the disk cache are bypassed, so each time the view is built,
		// the logo is fetched again.
		RequestOptions options = (RequestOptions) ((RequestOptions) new RequestOptions()
				.skipMemoryCache(true))
				.diskCacheStrategy(DiskCacheStrategy.NONE);

		builder.listener(new RequestListener() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
				// On failure the spinner hides and a generic error toast appears. Returning false
				// leaves Glide's normal failure handling in place.
				progressBar.setVisibility(View.GONE);
				Toast.makeText(getMainActivity(), getString(R.string.general_error_message), Toast.LENGTH_LONG).show();
				return false;
			}

			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				// handleResource always returns false, so Glide goes on to deliver the drawable to
				// the CustomTarget below.
				return handleResource((Drawable) resource,  model,  target, dataSource,  isFirstResource);
			}

			public boolean handleResource(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				return false;
			}
		}).apply(options).into(new CustomTarget() {
			@Override
			public void onResourceReady(Object resource, Transition transition) {
				showImage((Drawable) resource, transition);
			}

			@Override
			public void onLoadCleared(Drawable errorDrawable) {

			}

			// Puts the loaded drawable into the header and hides the spinner.
			public void showImage(Drawable resource, Transition transition) {
				headerImage.setImageDrawable(resource);
				progressBar.setVisibility(View.GONE);
			}


		});

		if (AppConfig.hideBackButton) {
			headerBackButton.setVisibility(View.GONE);
		} else {
			headerBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getActivity().onBackPressed();
				}
			});
		}

		helpLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, with appendNetwork on and networkId 42, the text 42 is appended to
				// baseUrl.
				String helpUrl = AppConfig.baseUrl;
				if (AppConfig.appendNetwork) {
					helpUrl += networkId;
				}
				MiscUtils.openUrl(getActivity(), helpUrl);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSearchSubmitted();
			}
		});
		// Starts disabled. It is enabled further down when a username is pre-filled.
		submitButton.setEnabled(false);

		// Focusing the field and showing the keyboard are posted to run 500 ms after initViews.
		usernameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				usernameLayout.requestFocus(View.FOCUS_UP);
				showKeyboard();
			}
		}, 500);

		if (username != null) {
			usernameLayout.getEditText().setText(username);
			submitButton.setEnabled(true);
		}

		// A username passed in the arguments goes straight to the login screen, once
		if(getArguments()!= null) {
			if (getArguments().getString("USERNAME", null) != null) {
				// username was read from this same argument in onCreate, so it is non-null here.
				// Clearing the arguments stops a later initViews on this instance from redirecting
				// again.
				getMainActivity().replaceWithBackStack(LoginFragment.newInstance(networkId, username.trim()));
				getArguments().clear();
			}
		}

	}

	@Override
	protected void setupActionBar() {
		// Whether the home button is enabled and shown follows AppConfig.appendNetwork.
		boolean shouldShow = AppConfig.appendNetwork;
		((BaseActivity) getActivity()).actionBar().setHomeEnabled(shouldShow);
		((BaseActivity) getActivity()).actionBar().setShowHome(shouldShow);
	}


	@Override
	public void onSearchSubmitted() {
		// The check uses the trimmed text, so whitespace-only input gets the error too.
		if (usernameLayout.getEditText().getText().toString().trim().isEmpty()) {
			usernameLayout.setErrorEnabled(true);
			usernameLayout.setError(getString(R.string.error_empty_username));
		} else {
			usernameLayout.setErrorEnabled(false);
			// This local shadows the field. The raw text is read again and trimmed when passed on,
			// so "  bob " becomes "bob".
			String username = usernameLayout.getEditText().getText().toString();
			((BaseActivity) getActivity()).replaceWithBackStack(LoginFragment.newInstance(networkId, username.trim()));
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Without arguments, networkId stays 0 and username stays null.
		if (getArguments() != null) {
			networkId = getArguments().getInt(NETWORK_ID_KEY);
			username = getArguments().getString("USERNAME");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_ent_network, menu);
		// The extra item has id 1 and is added only when a username came in. This class's
		// onOptionsItemSelected returns false for that id.
		if (username != null) {
			MenuItem add = menu.add(Menu.NONE, 1, Menu.NONE, R.string.network_selector_use_different_network);
			add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}
}
