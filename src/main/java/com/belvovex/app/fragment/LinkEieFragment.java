/*
 * Builds one of two screens depending on whether the stored profile is complete. With a complete
 * profile it shows a six-character uppercase code field, and its button checks the code is not
 * empty. It then starts LinkEieConfirmation with the cleaned code as "bind_key", copies extras
 * from the host activity's launch intent and finishes the host. With an incomplete profile it
 * reuses the profile wizard layout to show an error and a button that only finishes the host.
 * Every branch reads getActivity().getIntent(), so the host's launch extras decide both the button
 * label and what is forwarded.
 */
package com.belvovex.app.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.LinkEieConfirmation;
import com.belvovex.app.data.ProfileData;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.CustomDialogs;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.FontUtils;
import com.belvovex.libs.utils.StringUtils;

public class LinkEieFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view;

        // The profile check runs once per view creation, so the layout chosen here stays even if
        // the profile becomes complete while the fragment is visible.
        if (ProfileData.isLoggedComplete(getActivity())) {
            view = inflater.inflate(R.layout.fragment_link_eie, container, false);
            final EditText code = (EditText) view.findViewById(R.id.link_code);
            code.setTypeface(FontUtils.getDefaultFont(getActivity()), Typeface.BOLD);
            code.setTextColor(getResources().getColor(R.color.GrayEssenTextColor));
            // AllCaps runs before LengthFilter, so input is uppercased and then capped at six
            // characters; pasting "abc1234" leaves "ABC123".
            code.setFilters(
                    new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)
                    });
            TextViewFont linkButton = view.findViewById(R.id.button_link);

            // hasExtra is tested before equals so the comparison only runs when the key is
            // present; the same "code_search" test decides, on click, which extras are forwarded.
            if (getActivity().getIntent().hasExtra ("link") &&
                    getActivity().getIntent().getStringExtra("link").equals("code_search")) {
                linkButton.setText("CONTINUAR");
            }
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check uses the raw text, before removeInvalidCharacters, so the value
                    // sent as "bind_key" can differ from the text checked here.
                    if (StringUtils.isNullOrEmpty(code.getText().toString())) {
                        CustomDialogs.getAlert(getString(R.string.link_mandatory_code))
                                                    .show(getFragmentManager(), "error");
                    } else {
                        Intent intent = new Intent(getActivity(), LinkEieConfirmation.class);
                        intent.putExtra("bind_key",
                                StringUtils.removeInvalidCharacters(code.getText().toString()));
                        // The "code_search" branch wins: if the host intent carries both "link"
                        // and "invoker", only the selected codes are forwarded.
                        if (getActivity().getIntent().hasExtra ("link") &&
                                getActivity().getIntent().getStringExtra("link").equals("code_search")) {
                            intent.putExtra("link", "code_search");
                            intent.putStringArrayListExtra("selected_codes",
                                    getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                        } else if (getActivity().getIntent().hasExtra ("invoker") &&
                                getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                            intent.putExtra("invoker", "product_detail");
                            intent.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                            intent.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                            // The product-detail path always sends request_type 1, along with the
                            // product code, name and list taken unchanged from the host intent.
                            intent.putExtra("request_type", 1);
                            intent.putStringArrayListExtra("product_list",
                                    getActivity().getIntent().getStringArrayListExtra("product_list"));
                        }
                        // Finishing the host after starting the confirmation removes this screen
                        // from the back stack, so going back from the confirmation does not return
                        // here.
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            });
        } else {
            // Incomplete profile: the wizard layout is reused with the profile section and edit
            // button hidden, leaving only the error text and one button.
            view = inflater.inflate(R.layout.fragment_wizard_profile, container, false);
            TextViewFont errorView = (TextViewFont) view.findViewById(R.id.error_message);
            errorView.setText(R.string.wizard_profile_error);
            errorView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.profile_information).setVisibility(View.GONE);
            view.findViewById(R.id.button_edit_profile).setVisibility(View.GONE);
            TextViewFont continueButton = (TextViewFont) view.findViewById(R.id.button_continue);
            continueButton.setText(R.string.wizard_finish);

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (getActivity().getIntent().hasExtra("link")) {

                        String link = getActivity().getIntent().getStringExtra("link");

                        if (link.equals("code_search")) {

                        }
                    }

                    // Whatever extras the host carries, this button ends up finishing the host
                    // activity.
                    getActivity().finish();
                }
            });

        }


        return view;
    }



}
