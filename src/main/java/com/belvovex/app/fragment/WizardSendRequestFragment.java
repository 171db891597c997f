/*
 * Shows the last step of a connect-request wizard: on open it checks connectivity, builds a
 * request from the saved profile and the seller's code, and sends it through UserConnectWebService
 * while a loading dialog covers the screen. The service callback posts a UI update that shows
 * either a connectivity error or a success message, then reveals the phone, email and add-contact
 * rows wired by addContactSection. Seller data comes from the fragment arguments when present,
 * otherwise from the hosting activity's intent extras. Each contact row calls ProfileData.load
 * again on tap rather than holding the values it shows.
 */
package com.belvovex.app.fragment;

import android.content.Intent;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.CountryDAO;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.UserConnectRequest;
import com.belvovex.app.ws.UserConnectWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.ConnectionUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class WizardSendRequestFragment extends Fragment {
   /**
    * Keys looked up in the seller bundle; the name fills the success message and the contact
    * entry, and the code goes into the request.
    */
   public static final String EXTRA_EIE_NAME = "eie_name";
   public static final String EXTRA_EIE_PHONE = "eie_phone";
   public static final String EXTRA_EIE_EMAIL = "eie_email";
   public static final String EXTRA_EIE_CODE = "eie_code";

   /**
    * Root view kept so the asynchronous callback can find the contact rows after onCreateView has
    * returned.
    */
   View view;

   /**
    * Loading dialog shown while a request is in flight and dismissed from the callback.
    */
   private DialogFragment loading;

   @Override
   public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.loading = new TransparentLoadingFragment();
      this.view = inflater.inflate(R.layout.fragment_wizard_send_request, container, false);
      final TextViewFont message = (TextViewFont) this.view.findViewById(R.id.finish_message);

      TextViewFont button = (TextViewFont) this.view.findViewById(R.id.button_finish);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Closes the whole hosting activity, ending the wizard whatever state the request is
            // in.
            getActivity().finish();
         }
      });

      // Without a connection no request is sent and the loading dialog is never shown, so nothing
      // has to dismiss it.
      if (!ConnectionUtils.isConnected(getActivity()))
         message.setText(R.string.wizard_connectivity_error);
      else {
         this.loading.show(getActivity().getSupportFragmentManager(), "loading");

         try {
            ProfileData prof = ProfileData.load(getActivity());
            String name = prof.getName() + " " + prof.getLastName();

            // The country's row supplies a list of descriptions, and each one is used below as a
            // key into the profile's sublocations.
            CountryDAO dao = new CountryDAO(getActivity(), LocationDataBaseHelper.getInstance(getContext()).getLocationDataBase());

            ArrayList<String> locations = dao.selectByName(prof.getCountry()).getDescriptions();
            String sublocation = "";
            // Walks the descriptions from last to first and wraps the first one in parentheses
            // when there are several. For descriptions [A, B, C] whose sublocations are x, y, z
            // the result is "z y (x)". With only [A] it is "x " with a trailing space, and an
            // empty list gives the empty string.
            for (int i = locations.size() - 1; i >= 0; i--) {
               if (i == 0 && locations.size()>1)
                  sublocation += '(' + prof.getSublocation(locations.get(i)) + ')';
               else
                  sublocation += prof.getSublocation(locations.get(i)) + " ";
            }

            // Arguments win over the activity's extras; seller is final because the callback later
            // reads the seller name from it.
            final Bundle seller = getArguments() != null ? getArguments() : this.getActivity().getIntent().getExtras();
            // Bundle.getLong returns 0 when the code key is absent.
            long eieCode = seller.getLong(EXTRA_EIE_CODE);
            UserConnectRequest req = new UserConnectRequest(eieCode, name, prof.getEmail(), prof.getPhone(), sublocation);

            UserConnectWebService svc = new UserConnectWebService(getActivity(), new DataEntityReadyInterface<Integer>(){
               @Override
               public void dataReady(final Integer result) {
                  // View changes are posted to the UI thread so they don't depend on which thread
                  // delivers the result.
                  Runnable updateUI = new Runnable() {
                     @Override
                     public void run() {
                        // Reloads the profile to read the seller's phone and email for display.
                        ProfileData prof = ProfileData.load(getActivity());
                        // Result -1 shows the connectivity error and 1 shows the success message
                        // with the contact rows; any other value only dismisses the loading
                        // dialog.
                        switch (result) {
                           case -1:
                              message.setText(R.string.wizard_connectivity_error);
                              break;
                           case 1:
                              message.setText(getString(R.string.wizard_finish_message, seller.getString(EXTRA_EIE_NAME)));

                              TextViewFont phone = ((TextViewFont) view.findViewById(R.id.phone));
                              phone.setText(prof.getEiePhone());
                              TextViewFont email = ((TextViewFont) view.findViewById(R.id.email));
                              email.setText(prof.getEieEmail());

                              LinearLayout phoneLayout = (LinearLayout) view.findViewById(R.id.phone_section);
                              LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.email_section);
                              LinearLayout contactLayout = (LinearLayout) view.findViewById(R.id.contact_section);

                              addContactSection(phoneLayout, emailLayout, contactLayout);
                              break;
                        }
                        // getDialog() is null once the dialog is gone or was never shown;
                        // dismissing with state loss lets this run even after the activity has
                        // saved its state.
                        if(loading != null && loading.getDialog() != null)
                           loading.dismissAllowingStateLoss();
                     }
                  };

                  // A detached fragment has no activity, so the result is dropped and the views
                  // stay as they are.
                  if (getActivity() != null)
                     getActivity().runOnUiThread(updateUI);
               }
            });

            // The outcome is delivered through dataReady above.
            svc.Load(getActivity(), req);
         } catch (JSONException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return view;
   }

   /**
    * Wires the three contact rows with tap handlers and press highlighting, then makes them
    * visible; it is called only on a successful result. Each row's touch listener mirrors the
    * others, differing only in the icon, text view and drawables it swaps.
    */
   public void addContactSection(LinearLayout phoneLayout, LinearLayout emailLayout, LinearLayout contactLayout) {
      phoneLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ProfileData prof = ProfileData.load(getActivity());
            // ACTION_DIAL opens the dialer with the trimmed number filled in; it does not place
            // the call.
            String phoneNumber = "tel:" + prof.getEiePhone().trim();
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(phoneNumber));
            startActivity(callIntent);
         }
      });

      // Returning true consumes every event, so the click listener runs only through the explicit
      // performClick on ACTION_UP. A press turns the icon and text orange; up, cancel or any other
      // non-move action restores gray, so dragging keeps the highlight until release.
      phoneLayout.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               ImageView iv = ((ImageView) v.findViewById(R.id.phone_icon));
               iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_call_orange));
               TextView tv = ((TextView) v.findViewById(R.id.phone));
               tv.setTextColor(v.getContext().getResources().getColor(R.color.OrangeClasica));
            } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
               ImageView iv = ((ImageView) v.findViewById(R.id.phone_icon));
               iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_call));
               TextView tv = ((TextView) v.findViewById(R.id.phone));
               tv.setTextColor(v.getContext().getResources().getColor(R.color.DarkGray));
               if (event.getAction() == MotionEvent.ACTION_UP)
                  v.performClick();
            }
            return true;
         }
      });
      phoneLayout.setVisibility(View.VISIBLE);

      emailLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            final ProfileData prof = ProfileData.load(getActivity());
            // A mailto URI with SENDTO addresses the seller's email, and the chooser title comes
            // from the send_email string.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                  Uri.fromParts("mailto", prof.getEieEmail(), null));
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
         }
      });

      // Same press feedback as the phone row, using the email icon and text.
      emailLayout.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               ImageView iv = ((ImageView) v.findViewById(R.id.email_icon));
               iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_email_orange));
               TextView tv = ((TextView) v.findViewById(R.id.email));
               tv.setTextColor(v.getContext().getResources().getColor(R.color.OrangeClasica));
            } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
               ImageView iv = ((ImageView) v.findViewById(R.id.email_icon));
               iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_email));
               TextView tv = ((TextView) v.findViewById(R.id.email));
               tv.setTextColor(v.getContext().getResources().getColor(R.color.DarkGray));
               if (event.getAction() == MotionEvent.ACTION_UP)
                  v.performClick();
            }
            return true;
         }
      });
      emailLayout.setVisibility(View.VISIBLE);

      contactLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            final ProfileData prof = ProfileData.load(getActivity());
            // Opens the contacts insert screen prefilled with the seller's name, phone and email.
            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
            String name = "";
            // The name is read from the activity's intent extras; without them it stays empty.
            if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null)
               name = getActivity().getIntent().getExtras().getString(EXTRA_EIE_NAME);
            contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, prof.getEiePhone());
            contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, prof.getEieEmail());
            startActivity(contactIntent);
         }
      });

      // Same press feedback again, swapping the add-person icon and the contact_text color.
      contactLayout.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               ImageView iv = ((ImageView) v.findViewById(R.id.contact_icon));
               iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_add_person_orange));
               TextView tv = ((TextView) v.findViewById(R.id.contact_text));
               tv.setTextColor(v.getContext().getResources().getColor(R.color.OrangeClasica));
            } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
               ImageView iv = ((ImageView) v.findViewById(R.id.contact_icon));
               iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_add_person));
               TextView tv = ((TextView) v.findViewById(R.id.contact_text));
               tv.setTextColor(v.getContext().getResources().getColor(R.color.DarkGray));
               if (event.getAction() == MotionEvent.ACTION_UP)
                  v.performClick();
            }
            return true;
         }
      });
      contactLayout.setVisibility(View.VISIBLE);
   }
}
