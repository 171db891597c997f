/*
 * Runs the profile step of a wizard. It loads the saved profile and either blocks progress when
 * the profile is incomplete or shows the user's details with edit and continue buttons. Continue
 * routes by the stored province: two provinces go straight to QuieroComprarActivity, and any other
 * province opens a dialog offering LinkEie or WizardAvailableEIE. Every route first checks whether
 * the host was invoked from "product_detail". If so it forwards that product's extras; otherwise
 * it forwards the selected codes with link "code_search". It then finishes the host activity.
 */
package com.belvovex.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.LinkEie;
import com.belvovex.app.activity.Profile;
import com.belvovex.app.activity.QuieroComprarActivity;
import com.belvovex.app.activity.WizardAvailableEIE;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.CountryDAO;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

import java.util.ArrayList;

import org.json.JSONException;

public class WizardProfileFragment extends Fragment {

    /**
     * Root view kept so updateProfileInfo can look up its text views; it is only set in
     * onCreateView, so that method must run afterwards.
     */
    private View view;
    /**
     * Snapshot loaded once per onCreateView; updateProfileInfo and the continue handler read this
     * copy rather than loading the profile again.
     */
    private ProfileData profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wizard_profile, container, false);
        profile = ProfileData.load(getActivity());
        // An incomplete profile turns this step into a dead end: the details and edit button are
        // hidden, and the continue button, relabelled, just closes the host activity.
        if (!ProfileData.isLoggedComplete(getActivity())) {
            TextViewFont tv = (TextViewFont) view.findViewById(R.id.error_message);
            tv.setText(R.string.wizard_profile_error);
            tv.setVisibility(View.VISIBLE);
            view.findViewById(R.id.profile_information).setVisibility(View.GONE);
            view.findViewById(R.id.button_edit_profile).setVisibility(View.GONE);

            TextViewFont button = (TextViewFont) view.findViewById(R.id.button_continue);
            button.setText(R.string.wizard_finish);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            updateProfileInfo();

            TextViewFont button = (TextViewFont) view.findViewById(R.id.button_edit_profile);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Profile.class);
                    intent.putExtra("read_only", false);
                    intent.putExtra("invoker", "WIZARD_PROFILE");
                    intent.putExtra("contact", "contactRequestComplete");
                    // Launched from the activity, so the result for request code 1 is delivered to
                    // the host activity's onActivityResult rather than to this fragment.
                    getActivity().startActivityForResult(intent, 1);
                }
            });


            TextViewFont bt = (TextViewFont) view.findViewById(R.id.button_continue);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only an exact, case-sensitive match of the stored province against these
                        // two names goes straight to QuieroComprarActivity; a missing key or any
                        // other value falls through to the linking dialog.
                        if (profile.has("Provincia")) {
                            if (profile.get("Provincia").equals("Santa Fe") || profile.get("Provincia").equals("Cordoba")) {
                                Intent i = new Intent(getActivity(), QuieroComprarActivity.class);
                                // hasExtra is checked first so equals is never called on a missing
                                // invoker. Only "product_detail" forwards the single product's
                                // code, name and list with request_type 1; every other case
                                // forwards the selected codes with link set to "code_search".
                                if (getActivity().getIntent().hasExtra("invoker") && getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                                    i.putExtra("invoker", "product_detail");
                                    i.putExtra("request_type", 1);
                                    i.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                                    i.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                                    i.putStringArrayListExtra("product_list", getActivity().getIntent().getStringArrayListExtra("product_list"));
                                } else {
                                    i.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                                    i.putExtra("link", "code_search");

                                }
                                startActivity(i);
                                getActivity().finish();
                                // Returning here keeps the dialog below from opening after the
                                // host has already been finished.
                                return;
                            }
                        }

                        showDialog(getActivity(), "Vincular", getString(R.string.link_how));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Offers two ways to continue from the wizard; each button builds its own intent from the
     * host's extras, starts the next screen and then finishes the host activity.
     */
    public void showDialog(Activity context, String title, CharSequence message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // A null title leaves the dialog without a title; the message is always set.
        if (title != null) alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getString(R.string.code_search),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The positive button leads to the code search in LinkEie, carrying the
                        // same extras the continue handler would pass.
                        Intent i = new Intent(getActivity(), LinkEie.class);
                        if (getActivity().getIntent().hasExtra("invoker") && getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                            i.putExtra("invoker", "product_detail");
                            i.putExtra("request_type", 1);
                            i.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                            i.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                            i.putStringArrayListExtra("product_list", getActivity().getIntent().getStringArrayListExtra("product_list"));
                        } else {
                            i.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                            i.putExtra("link", "code_search");

                        }
                        getActivity().startActivity(i);
                        getActivity().finish();
                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.eie_search), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button leads to WizardAvailableEIE; in the non-product case it
                // forwards the selected codes and "code_search" link like the other routes.
                Intent intent = new Intent(getActivity(), WizardAvailableEIE.class);
                if (getActivity().getIntent().hasExtra("invoker") && getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                    intent.putExtra("product_detail", "product_detail");
                    intent.putExtra("request_type", 1);
                    intent.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                    intent.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                    intent.putStringArrayListExtra("product_list", getActivity().getIntent().getStringArrayListExtra("product_list"));
                } else {
                    intent.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                    intent.putExtra("link", "code_search");
                }
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Fills the text views from the cached profile. The name is first and last name joined by a
     * space, and the address line is the stored address followed by every sublocation level the
     * profile's country defines.
     */
    public void updateProfileInfo() {
        TextViewFont tv = (TextViewFont) view.findViewById(R.id.nameValue);
        tv.setText(profile.getName() + " " + profile.getLastName());
        tv = (TextViewFont) view.findViewById(R.id.phoneValue);
        tv.setText(profile.getPhone());
        tv = (TextViewFont) view.findViewById(R.id.emailValue);
        tv.setText(profile.getEmail());
        tv = (TextViewFont) view.findViewById(R.id.addressValue);
        String address = profile.getAddress();
        // The country record is looked up by the profile's country name; its descriptions name the
        // sublocation levels whose values are appended to the address.
        ArrayList<String> sublocations = new CountryDAO(getActivity(), LocationDataBaseHelper.getInstance(getContext()).getLocationDataBase()).selectByName(profile.getCountry()).getDescriptions();
        // Walking the list backwards appends the last level first. For example, descriptions [A,
        // B] yield address + ", " + value of B + ", " + value of A, and an empty list leaves the
        // address unchanged.
        for (int i = sublocations.size() - 1; i >= 0; i--) {
            address += ", " + profile.getSublocation(sublocations.get(i));
        }
        tv.setText(address);

    }

}
