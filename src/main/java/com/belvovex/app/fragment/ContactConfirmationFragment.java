/*
 * Sends the user's order or question to the contact web service and shows the outcome.
 * onCreateView shows a loading dialog and calls callWs, which builds the subject and message from
 * the stored profile and from the request_type, product and message extras of the activity's
 * intent. The service callback updates the title and message on the UI thread and dismisses the
 * loading dialog. A copy of the last sent message in shared preferences keeps an identical message
 * from being sent twice in a row.
 */
package com.belvovex.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NavUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.CountryDAO;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.app.entity.Country;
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

public class ContactConfirmationFragment extends Fragment {

    /**
     * Request type sent to the service for product orders. A request_type of 3 in the intent maps
     * to TYPE_CONTACTASK; any other value maps to this one.
     */
    public static final int TYPE_CONTACTORDER = 1;
    public static final int TYPE_CONTACTASK = 2;

    private View view;
    private DialogFragment loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_wizard_send_request, container, false);

        loading = new TransparentLoadingFragment();
        // Shown before callWs so it covers the request. Only the service callback dismisses it.
        loading.show(getActivity().getSupportFragmentManager(), "loading");

        TextViewFont btnFinish = (TextViewFont)view.findViewById(R.id.button_finish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates to the parent activity declared for this one rather than simply
                // finishing.
                NavUtils.navigateUpFromSameTask(getActivity());
            }
        });


        callWs();

        return view;

    }

    private void callWs() {

        Bundle extras = getActivity().getIntent().getExtras();
        ProfileData profile = ProfileData.load(getActivity());
        String name = profile.getName() + " " + profile.getLastName();

        try {
            String subject = getString(R.string.order_subject);
            int requestType = TYPE_CONTACTORDER;

            Country country = new CountryDAO(getActivity(), LocationDataBaseHelper.getInstance(getContext()).getLocationDataBase()).selectByName(profile.getCountry());
            String countryAddress = "";
            ArrayList<String> levels = country.getDescriptions();
            // Walks the country's levels from last to first. Each level's sublocation gets a
            // trailing space, except level 0, which is wrapped in parentheses when there is more
            // than one level. For levels A, B, C with values a, b, c the result is "c b (a)"; a
            // single level A gives "a ".
            for(int i = levels.size()-1; i >= 0; i--) {
                if(i == 0 && levels.size()>1) {
                    countryAddress += "(" + profile.getSublocation(levels.get(i)) + ")";
                } else {
                    countryAddress += profile.getSublocation(levels.get(i)) + " ";
                }
            }

            String message;
            // Type 3 is a free question: its body is the contact details followed by the user's
            // text, with no product lines.
            if(extras.getInt("request_type") == 3) {
                subject = getString(R.string.question_subject);
                requestType = TYPE_CONTACTASK;
                message = getString(R.string.question_body);
                message += getString(R.string.contact_info, name, profile.getEmail(), profile.getPhone(), countryAddress);
                message += getString(R.string.question_detail);
                message += extras.getString("message");


            } else {
                message = getString(R.string.order_body);
                message += getString(R.string.contact_info, name, profile.getEmail(), profile.getPhone(), countryAddress);
                message += getString(R.string.order_detail);

                if(extras.getInt("request_type") == 1) {
                    String productName = extras.getString("product_name");
                    String productCode = extras.getString("product_code");
                    // A single product is written as "(code) name" followed by a blank line.
                    message += "(" + productCode + ") " + productName + "\n\n";
                } else {
                    ArrayList<String> codes = extras.getStringArrayList("product_code");
                    ArrayList<String> names = extras.getStringArrayList("product_name");
                    // Names are read by the same index as codes, so the name list must be at least
                    // as long as the code list.
                    if(codes != null) {
                        for(int i = 0; i < codes.size(); i++) {
                            message += "(" + codes.get(i) + ") " + names.get(i);
                            message += "\n";
                        }
                    }
                }

                String extraMessage = extras.getString("message");
                if(!StringUtils.isNullOrEmpty(extraMessage)) {
                    // Type 1 already ends with a blank line, while each type 2 line ends with a
                    // single newline. The extra newline gives type 2 the same gap before the
                    // comment.
                    if(extras.getInt("request_type") == 2) {
                        message += "\n";
                    }
                    message += getString(R.string.order_comment);
                    message += extraMessage;
                }
            }

            final UserContactRequest contactRequest = new UserContactRequest(profile.getEieCode(), profile.getEmail(), name, subject, message, requestType);
            UserContactWebService userContactService = new UserContactWebService(new DataEntityReadyInterface<Integer>() {

                @Override
                public void dataReady(final Integer result) {
                    Runnable updateResults = new Runnable() {
                        @Override
                        public void run() {
                            TextViewFont title = (TextViewFont) view.findViewById(R.id.step_title);
                            TextViewFont message = (TextViewFont) view.findViewById(R.id.finish_message);
                            // Only a result of 1 counts as success. Any other value clears the
                            // title and shows the connectivity error.
                            if (result != 1) {
                                title.setText("");
                                message.setText(R.string.wizard_connectivity_error);
                            } else {
                                title.setText(R.string.order_success);
                                Bundle extras = getActivity().getIntent().getExtras();
                                if(extras.getInt("request_type") == 3) {
                                    message.setText(getString(R.string.order_simple_confirmation_message, profile.getEieName()));
                                } else {
                                    message.setText(getString(R.string.order_confirmation_message, profile.getEieName()));
                                }
                            }
                            loading.dismiss();

                        }
                    };
                    // Skipped when the fragment is no longer attached, since the UI update needs
                    // the activity.
                    if (getActivity() != null) getActivity().runOnUiThread(updateResults);

                }
            });

            // The last sent message is cached so the same request is not sent twice
            SharedPreferences prefs = getActivity().getSharedPreferences("catalog_wscache", Context.MODE_PRIVATE);
            String lastMessage = prefs.getString("message", "");
            SharedPreferences.Editor editor = prefs.edit();
            // The stored copy is written right after Load, before any result arrives, so a failed
            // send still counts. A repeat is not sent, but it clears the copy and closes the
            // screen: sending M stores M, sending M again only clears it, and a third M is sent
            // again.
            if(!lastMessage.equals(message)) {
                userContactService.Load(getActivity(), contactRequest);
                editor.putString("message", message);
                editor.commit();
            } else {
                editor.remove("message");
                editor.commit();
                getActivity().finish();
            }



        } catch(JSONException | IOException e) {
            e.printStackTrace();
        }

    }

}
