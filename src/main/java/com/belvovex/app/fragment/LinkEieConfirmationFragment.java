/*
 * Shows the result of linking the user to an EIE contact on one confirmation screen, inflated from
 * the send-request layout, and wires the follow-up actions. When the host intent carries the
 * profileMenu flag and the fragment got no arguments, it shows the bind state already saved in
 * ProfileData without a network call and offers unlink or link navigation. Otherwise it builds a
 * BindEieRequest from profile and location data, sends it through BindEieWebService, and fills the
 * view on the UI thread when the integer answer arrives. In the WIZARD_BUY_SELECT flow that answer
 * then triggers callWs, which sends an order message through UserContactWebService. The two
 * loading dialogs, the inflated view and mode are shared between onCreateView, its callbacks and
 * callWs.
 */
package com.belvovex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belvovex.app.activity.TabbedProfile;
import com.belvovex.app.activity.UnlinkEieConfirmation;
import com.belvovex.app.activity.WizardBuySelectRevision;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.CountryDAO;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.app.entitycontainer.menuitem.ProfileMenuItem;
import com.belvovex.app.ws.BindEieRequest;
import com.belvovex.app.ws.BindEieWebService;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.UserContactRequest;
import com.belvovex.app.ws.UserContactWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Most inputs come from the hosting activity's intent extras; fragment arguments only decide the
 * branch and, under TabbedProfile, supply bind_key as a long.
 */
public class LinkEieConfirmationFragment extends Fragment {

    /**
     * Spinner shown while the bind work runs; it is dismissed in the bind callback, or right away
     * in the profile-menu branch.
     */
    private DialogFragment loading;
    /**
     * Second spinner, shown only around the order request sent by callWs and dismissed in that
     * request's callback; it is created only in the bind branch, which is the only place callWs is
     * called from.
     */
    private DialogFragment loading2;
    /**
     * Inflated root kept in a field so the asynchronous callbacks, which run after onCreateView
     * has returned, can look up the title, message and button views.
     */
    private View view;
    /**
     * Invoker extra of the host intent; in the bind callback, the value WIZARD_BUY_SELECT relabels
     * the finish button and triggers callWs.
     */
    private String mode;

    /**
     * In the bind branch, the finish button's final text and click handler are set only when the
     * web service answers, so until then it keeps the layout text or the CONTINUAR label.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_wizard_send_request, container, false);
        Bundle extras = getArguments();
        TextViewFont finishButton = view.findViewById(R.id.button_finish);

        // Each of these five entry points leads on to a further step after linking, so the button
        // reads CONTINUAR, though later branches may overwrite it; hasExtra is tested first so
        // equals is not reached for a missing extra.
        if ((getActivity().getIntent().hasExtra("contact") && getActivity().getIntent().getStringExtra("contact").equals("contactRequestIncomplete")) ||
                (getActivity().getIntent().hasExtra("contact") && getActivity().getIntent().getStringExtra("contact").equals("contactRequestComplete")) ||
                (getActivity().getIntent().hasExtra("social") && getActivity().getIntent().getStringExtra("social").equals("WIZARD_BUY_SELECT")) ||
                (getActivity().getIntent().hasExtra("link") && getActivity().getIntent().getStringExtra("link").equals("code_search")) ||
                (getActivity().getIntent().hasExtra("invoker") && getActivity().getIntent().getStringExtra("invoker").equals("product_detail"))) {
            finishButton.setText("CONTINUAR");
        }

        // Profile-menu branch, taken only when the intent marks the profile menu and the fragment
        // has no arguments; it shows what is already stored instead of calling the service.
        if (getActivity().getIntent().hasExtra("profileMenu") && getActivity().getIntent().getBooleanExtra("profileMenu", ProfileMenuItem.PROFILE_MENU) && extras == null) {
            loading = new TransparentLoadingFragment();
            loading.show(getActivity().getSupportFragmentManager(), "loading");

            ProfileData profileData = ProfileData.load(getActivity());
            Integer bindType = BindEieRequest.BIND;
            String bindKey;
            // bind_key is a String for normal binds and a long for EIE-code binds, so bind_type
            // picks the getter; for example, bind_type BIND_EIECODE with bind_key 1234L gives
            // bindKey "1234" and the find-EIE title.
            if (getActivity().getIntent().getExtras().getInt("bind_type") != BindEieRequest.BIND_EIECODE) {
                bindKey = getActivity().getIntent().getExtras().getString("bind_key");
            } else {
                bindKey = String.valueOf(getActivity().getIntent().getExtras().getLong("bind_key"));
                bindType = BindEieRequest.BIND_EIECODE;
                getActivity().setTitle(R.string.find_eie);
            }

            String userName = profileData.getName() + " " + profileData.getLastName();

            final TextViewFont stepTitle = view.findViewById(R.id.step_title);

            TextViewFont finishMessage = view.findViewById(R.id.finish_message);
            TextViewFont phoneTextView = view.findViewById(R.id.phone);
            TextViewFont emailTextView = view.findViewById(R.id.email);
            // The stored bind flag chooses between showing the linked contact with an unlink
            // button and an empty state with a link button.
            if (ProfileData.isBind(getContext())) {
                stepTitle.setText("Detalles de Vinculacion");
                // The confirmation text is formatted with the stored contact name.
                finishMessage.setText(getString(R.string.link_confirmation_message, profileData.getEieName()));
                phoneTextView.setText(profileData.getEiePhone());
                emailTextView.setText(profileData.getEieEmail());
                LinearLayout phoneSection = view.findViewById(R.id.phone_section);
                LinearLayout emailSection = view.findViewById(R.id.email_section);
                LinearLayout contactSection = view.findViewById(R.id.contact_section);

                // Enables the dial, e-mail and add-contact shortcuts, which read the contact data
                // again from ProfileData when tapped.
                addContactSection(phoneSection, emailSection, contactSection);
                finishButton.setText("DESVINCULAR");
                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside TabbedProfile the unlink confirmation replaces this fragment in
                        // the linked_fragment container; any other host starts a separate activity
                        // and finishes itself, so back does not return here.
                        if (getActivity() instanceof TabbedProfile) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.linked_fragment, new UnlinkEieConfirmationFragment(), "wizardAvailable");
                            transaction.commit();
                        } else {
                            Intent linkEieConfirmation = new Intent(getActivity(), UnlinkEieConfirmation.class);
                            getActivity().startActivity(linkEieConfirmation);
                            getActivity().finish();
                        }

                    }
                });
            } else {
                stepTitle.setText("Usted no esta vinculado");
                finishMessage.setText("Usted no se a vinculado a ninguna emprendedora Essen");
                finishButton.setText("VINCULAR");
                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Linking starts again from the available-EIE wizard in the same
                        // linked_fragment container of the host layout.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.linked_fragment, new WizardAvailableEIEFragment(), "wizardAvailable");
                        transaction.commit();
                    }
                });
            }

            // Saves the key read above; a failure is only logged, so the screen still renders.
            try {
                profileData.setEieBindKey(bindKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spinner covered only the synchronous profile reads above, so it is closed before
            // the view is returned.
            loading.dismiss();
            mode = getActivity().getIntent().getStringExtra("invoker");

        } else {
            // Bind branch: the request is sent now and the view is filled in its callback;
            // loading2 is prepared here for callWs.
            loading = new TransparentLoadingFragment();
            loading2 = new TransparentLoadingFragment();
            loading.show(getActivity().getSupportFragmentManager(), "loading");

            final ProfileData profileData = ProfileData.load(getActivity());
            Integer bindType = BindEieRequest.BIND;
            String bindKey;
            // Under TabbedProfile the key comes from the fragment arguments as a long and is
            // always an EIE-code bind; other hosts read it from the activity intent, as in the
            // profile-menu branch.
            if (getActivity() instanceof TabbedProfile) {
                bindKey = String.valueOf(extras.getLong("bind_key"));
                bindType = BindEieRequest.BIND_EIECODE;
            } else if (getActivity().getIntent().getExtras().getInt("bind_type") != BindEieRequest.BIND_EIECODE) {
                bindKey = getActivity().getIntent().getExtras().getString("bind_key");
            } else {
                bindKey = String.valueOf(getActivity().getIntent().getExtras().getLong("bind_key"));
                bindType = BindEieRequest.BIND_EIECODE;
                getActivity().setTitle(R.string.find_eie);
            }
            try {
                String userName = profileData.getName() + " " + profileData.getLastName();

                // The country's descriptions name the location levels whose stored sublocations
                // make up the location text.
                CountryDAO countrydao = new CountryDAO(getActivity(), LocationDataBaseHelper.getInstance(getContext()).getLocationDataBase());
                ArrayList<String> countryList = countrydao.selectByName(profileData.getCountry()).getDescriptions();
                String location = "";

                // Walks the levels from last to first, appending each stored sublocation and a
                // space, and wraps the first level in parentheses when there is more than one
                // level; levels L0, L1, L2 with values a, b, c give "c b (a)", and a single level
                // with value a gives "a ".
                for (int i = countryList.size() - 1; i >= 0; i--) {
                    if (i == 0 && countryList.size() > 1) {
                        location += "(" + profileData.getSublocation(countryList.get(i)) + ")";
                    } else {
                        location += profileData.getSublocation(countryList.get(i)) + " ";
                    }
                }

                // bindType stays BIND unless an EIE-code key was read above.
                BindEieRequest request = new BindEieRequest(userName, profileData.getPhone(), location, profileData.getEmail(), bindKey, bindType);

                // All view work in the callback is posted to the UI thread, because the callback
                // is not assumed to run on it.
                BindEieWebService bindService = new BindEieWebService(getActivity(), new DataEntityReadyInterface<Integer>() {
                    @Override
                    public void dataReady(final Integer result) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Reloaded so the contact fields shown match what is stored when
                                // the answer arrives.
                                ProfileData profileData = ProfileData.load(getActivity());

                                TextViewFont stepTitle = view.findViewById(R.id.step_title);
                                TextViewFont finishMessage = view.findViewById(R.id.finish_message);
                                TextViewFont phoneTextView = view.findViewById(R.id.phone);
                                TextViewFont emailTextView = view.findViewById(R.id.email);

                                // Any result other than 1 counts as failure and shows the
                                // connectivity error; the contact sections are then left as the
                                // layout defines them.
                                if (result != 1) {
                                    stepTitle.setText(R.string.link_step_error);
                                    finishMessage.setText(R.string.wizard_connectivity_error);
                                } else {
                                    // EIE-code binds keep their current title; other binds switch
                                    // to the confirmation title.
                                    if (getActivity().getIntent().getExtras().getInt("bind_type") != BindEieRequest.BIND_EIECODE) {
                                        stepTitle.setText(R.string.link_step_confirmation);
                                    }

                                    finishMessage.setText(getString(R.string.link_confirmation_message, profileData.getEieName()));
                                    phoneTextView.setText(profileData.getEiePhone());
                                    emailTextView.setText(profileData.getEieEmail());
                                    LinearLayout phoneSection = view.findViewById(R.id.phone_section);
                                    LinearLayout emailSection = view.findViewById(R.id.email_section);
                                    LinearLayout contactSection = view.findViewById(R.id.contact_section);

                                    addContactSection(phoneSection, emailSection, contactSection);

                                    // The key is saved only after a successful bind.
                                    try {
                                        profileData.setEieBindKey(bindKey);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                TextViewFont finishButton = view.findViewById(R.id.button_finish);

                                // Refreshes mode from the invoker extra, if present, at the time
                                // the answer arrives.
                                if (getActivity().getIntent().hasExtra("invoker")) {
                                    mode = getActivity().getIntent().getStringExtra("invoker");
                                }

                                // In the order wizard flow, the order request is sent through
                                // callWs under the second spinner right after the bind answer,
                                // whatever that answer was.
                                if (!StringUtils.isNullOrEmpty(mode)) {
                                    if (mode.equals("WIZARD_BUY_SELECT")) {
                                        finishButton.setText(getString(R.string.wizard_finish));
                                        loading2.show(getActivity().getSupportFragmentManager(), "loading");
                                        LinkEieConfirmationFragment.this.callWs();
                                    }
                                }
                                // The finish action depends on the host: inside TabbedProfile it
                                // swaps in a new instance of this fragment, in contact flows it
                                // closes the activity, in order or search flows it moves on to the
                                // buy revision screen, and otherwise it navigates up.
                                finishButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (getActivity() instanceof TabbedProfile) {
                                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                            transaction.replace(R.id.linked_fragment, new LinkEieConfirmationFragment(), "wizardBuySelect");
                                            transaction.commit();
                                        } else if ((getActivity().getIntent().hasExtra("contact") && getActivity().getIntent().getStringExtra("contact").equals("contactRequestIncomplete")) ||
                                                (getActivity().getIntent().hasExtra("contact") && getActivity().getIntent().getStringExtra("contact").equals("contactRequestComplete"))) {

                                            getActivity().finish();

                                        } else if ((getActivity().getIntent().hasExtra("social") && getActivity().getIntent().getStringExtra("social").equals("WIZARD_BUY_SELECT")) ||
                                                (getActivity().getIntent().hasExtra("link") && getActivity().getIntent().getStringExtra("link").equals("code_search")) ||
                                                (getActivity().getIntent().hasExtra("invoker") && getActivity().getIntent().getStringExtra("invoker").equals("product_detail"))) {
                                            // The defaults describe the order wizard, with
                                            // request_type 2 plus selected codes and names; the
                                            // product-detail case overrides invoker, uses
                                            // request_type 1 and passes the single-product fields
                                            // instead.
                                            Intent socialIntent = new Intent(getActivity(), WizardBuySelectRevision.class);
                                            socialIntent.putExtra("invoker", "WIZARD_BUY_SELECT");
                                            socialIntent.putExtra("request_type", 2);
                                            if (getActivity().getIntent().hasExtra("invoker") && getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                                                socialIntent.putExtra("invoker", "product_detail");
                                                socialIntent.putExtra("request_type", 1);
                                                socialIntent.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                                                socialIntent.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                                                socialIntent.putStringArrayListExtra("product_list", getActivity().getIntent().getStringArrayListExtra("product_list"));
                                            } else {
                                                socialIntent.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                                                socialIntent.putStringArrayListExtra("selected_names", getActivity().getIntent().getStringArrayListExtra("selected_names"));
                                            }
                                            // Finishing first keeps this screen out of the back
                                            // stack behind the revision screen.
                                            getActivity().finish();
                                            getActivity().startActivity(socialIntent);
                                        } else {
                                            // Otherwise returns to the parent activity declared
                                            // for the host.
                                            NavUtils.navigateUpFromSameTask(getActivity());
                                        }
                                    }
                                });

                                // Dismissed on every result, after the texts and the button
                                // handler are set.
                                loading.dismiss();
                            }
                        };
                        // Once the fragment is detached, getActivity returns null and the answer
                        // is dropped without touching the view.
                        if (getActivity() != null) getActivity().runOnUiThread(runnable);
                    }
                });

                // Starts the request; its answer comes back through dataReady above.
                bindService.Load(getActivity(), request);

            } catch (JSONException e) {
                // Failures while building or sending the request are only logged.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        return view;
    }

    /**
     * Attaches click and touch handlers to the three sections and makes them visible; each click
     * handler reloads ProfileData at tap time, so it uses the contact data stored then rather than
     * the values shown when the view was built.
     */
    public void addContactSection(LinearLayout phoneSection, LinearLayout emailSection, LinearLayout contactSection) {

        // Introducir el numero telefonico en el dialer para llamar
        phoneSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ProfileData profileData = ProfileData.load(getActivity());
                // trim keeps surrounding spaces out of the tel: URI; ACTION_DIAL only fills in the
                // dialer and does not place the call.
                String phoneNumber = "tel:" + profileData.getEiePhone().trim();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(phoneNumber));
                startActivity(callIntent);
            }
        });

        // Cambiar de estado colores de TextView/ImageView cuando se toca ligeramente
        phoneSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press feedback: down turns the icon and the text orange; any action other than
                // down or move, such as up or cancel, restores the grey state.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    ((ImageView) v.findViewById(R.id.phone_icon)).setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_action_call_orange));
                    ((TextView) v.findViewById(R.id.phone)).setTextColor(v.getContext()
                            .getResources()
                            .getColor(R.color.OrangeClasica));

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    ((ImageView) v.findViewById(R.id.phone_icon)).setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_action_call));
                    ((TextView) v.findViewById(R.id.phone)).setTextColor(v.getContext()
                            .getResources()
                            .getColor(R.color.DarkGray));

                    // Only a finger lift counts as a tap; because onTouch consumes the events, the
                    // click listener is reached through performClick here.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        v.performClick();
                }
                // Returning true for every event keeps the whole gesture, including the up event,
                // on this section.
                return true;
            }
        });

        phoneSection.setVisibility(View.VISIBLE);

        // Abrir aplicaciones de correo para crear correos
        emailSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileData profileData = ProfileData.load(getActivity());
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that compose e-mail.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", profileData.getEieEmail(), null));
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
            }
        });

        emailSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same press feedback as the phone section, on the e-mail icon and text.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    ((ImageView) v.findViewById(R.id.email_icon)).setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_action_email_orange));
                    ((TextView) v.findViewById(R.id.email)).setTextColor(v.getContext()
                            .getResources()
                            .getColor(R.color.OrangeClasica));

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    ((ImageView) v.findViewById(R.id.email_icon)).setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_action_email));
                    ((TextView) v.findViewById(R.id.email)).setTextColor(v.getContext()
                            .getResources()
                            .getColor(R.color.DarkGray));

                    // A lift runs the e-mail click listener above.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        v.performClick();
                }
                return true;
            }
        });

        emailSection.setVisibility(View.VISIBLE);

        // Agregar un nuevo contacto a la libreta de direcciones del celular por defecto
        contactSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProfileData profileData = ProfileData.load(getActivity());

                // Opens the system contact editor with the linked contact's name, phone and e-mail
                // filled in; the user still confirms the save.
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.NAME, profileData.getEieName());
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, profileData.getEiePhone());
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, profileData.getEieEmail());
                startActivity(intent);
            }
        });

        contactSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same press feedback pattern, on the contact icon and its label.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((ImageView) v.findViewById(R.id.contact_icon)).setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_action_add_person_orange));
                    ((TextView) v.findViewById(R.id.contact_text)).setTextColor(v.getContext()
                            .getResources()
                            .getColor(R.color.OrangeClasica));

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    ((ImageView) v.findViewById(R.id.contact_icon)).setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_action_add_person));
                    ((TextView) v.findViewById(R.id.contact_text)).setTextColor(v.getContext()
                            .getResources()
                            .getColor(R.color.DarkGray));

                    // A lift opens the contact editor through the click listener.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        v.performClick();
                }
                return true;
            }
        });

        contactSection.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an order message for the linked contact from profile, location and product extras and
     * sends it with UserContactWebService, unless it equals the last stored message; it is called
     * only from the bind callback, with loading2 already showing.
     */
    private void callWs() {

        Bundle extras = this.getActivity().getIntent().getExtras();
        ProfileData profileData = ProfileData.load(getActivity());
        String userName = profileData.getName() + " " + profileData.getLastName();

        try {
            String subject = getString(R.string.order_subject);

            CountryDAO dao = new CountryDAO(getActivity(), LocationDataBaseHelper.getInstance(getContext()).getLocationDataBase());
            ArrayList<String> countryList = dao.selectByName(profileData.getCountry()).getDescriptions();
            String location = "";

            // Same location format as in onCreateView, for example "c b (a)" for three levels.
            for (int i = countryList.size() - 1; i >= 0; i--) {
                if (i == 0 && countryList.size() > 1) {
                    location += "(" + profileData.getSublocation(countryList.get(i)) + ")";
                } else {
                    location += profileData.getSublocation(countryList.get(i)) + " ";
                }
            }

            // The message runs in this order: order body, then contact info with name, e-mail,
            // phone and location, then the order detail heading, then the product lines, then any
            // comments.
            String message = getString(R.string.order_body) + getString(R.string.contact_info, userName, profileData.getEmail(), profileData.getPhone(), location);
            message += getString(R.string.order_detail);

            ArrayList<String> selectedCodes = getActivity().getIntent().getStringArrayListExtra("selected_codes");
            ArrayList<String> productNames = getActivity().getIntent().getStringArrayListExtra("product_name");

            // Codes and names are paired by index, one "(code) name" line each; codes [c1, c2]
            // with names [n1, n2] give "(c1) n1\n(c2) n2\n", so the names list needs at least as
            // many entries as the codes list.
            for (int i = 0; i < selectedCodes.size(); i++) {
                String selectedCode = selectedCodes.get(i);
                message += "(" + selectedCode + ") " + productNames.get(i);
                message = message + "\n";
            }

            String userComments = getActivity().getIntent().getStringExtra("comments");
            // Comments are appended after a blank line, and only when present.
            if (!StringUtils.isNullOrEmpty(userComments)) {
                message = message + "\n";
                message = message + getString(R.string.order_comment);
                message = message + userComments;
            }

            // Addressed by the linked contact's EIE code, with the user's e-mail and name as
            // sender details.
            UserContactRequest request = new UserContactRequest(profileData.getEieCode(), profileData.getEmail(), userName, subject, message, ContactConfirmationFragment.TYPE_CONTACTORDER);
            UserContactWebService ws = new UserContactWebService(new DataEntityReadyInterface<Integer>() {
                @Override
                public void dataReady(final Integer entity) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            TextViewFont stepTitle = view.findViewById(R.id.step_title);
                            TextViewFont finishMessage = view.findViewById(R.id.finish_message);
                            // Only a failure changes the texts, clearing the title and showing the
                            // connectivity error; a success leaves the bind confirmation in place.
                            if (entity != 1) {
                                stepTitle.setText("");
                                finishMessage.setText(R.string.wizard_connectivity_error);
                            }
                            // Closes the spinner opened before callWs in every case.
                            loading2.dismiss();
                        }
                    };
                    if (getActivity() != null) getActivity().runOnUiThread(runnable);
                }
            });

            // An identical message to the last one sent is not sent again
            SharedPreferences settings = getActivity().getSharedPreferences("catalog_wscache", Context.MODE_PRIVATE);
            // The last sent message is kept in the catalog_wscache preferences.
            SharedPreferences.Editor editor = settings.edit();
            String socialRequestMessage = settings.getString("message", "");
            // A new text is sent and remembered; a repeat of the stored text is not sent, and
            // instead the stored copy is removed, so a later identical order is sent, and the
            // activity closes.
            if (!socialRequestMessage.equals(message)) {
                ws.Load(getActivity(), request);
                editor.putString("message", message);
                // commit writes synchronously, so the stored text is in place before the method
                // returns.
                editor.commit();
            } else {
                editor.remove("message");
                editor.commit();
                getActivity().finish();
            }

        } catch (JSONException e) {
            // Build or send failures are only logged.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }
}
