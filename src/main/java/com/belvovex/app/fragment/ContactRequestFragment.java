/*
 * Shows a contact form for one product, a product list or a plain question, depending on the
 * request_type extra, and forwards the typed message to ContactConfirmation. onCreateView fills
 * the header from the intent extras, or from the profile's EIE name for questions, and styles the
 * message field. The send button validates the input and copies the same extras plus the cleaned
 * message into a new intent. It then starts the confirmation and finishes this activity.
 */
package com.belvovex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.ContactConfirmation;
import com.belvovex.app.data.ProfileData;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.CustomDialogs;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.FontUtils;
import com.belvovex.libs.utils.StringUtils;

import java.util.ArrayList;

public class ContactRequestFragment extends Fragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ask_eie, container, false);

        Bundle extras = getActivity().getIntent().getExtras();
        TextViewFont ttv = null;
        // Type 1 shows one product as "(code) name".
        if(extras.getInt("request_type") == 1) {
            ttv = (TextViewFont) view.findViewById(R.id.product);
            String productName = extras.getString("product_name");
            String productCode = extras.getString("product_code");
            ttv.setText("(" + productCode + ") " + productName);
        } else if(extras.getInt("request_type") == 2) {
            ttv = (TextViewFont) view.findViewById(R.id.product);
            String text = "";
            ArrayList<String> codes = extras.getStringArrayList("product_code");
            ArrayList<String> names = extras.getStringArrayList("product_name");

            // Entries are joined with newlines, with none after the last: codes A1, B2 with names
            // X, Y give "(A1) X\n(B2) Y". Both lists must be present, and the name list must be at
            // least as long as the code list.
            for(int i = 0; i < codes.size(); i++) {
                text += "(" + codes.get(i) + ") " + names.get(i);
                if(i+1 < codes.size()) {
                    text += "\n";
                }
            }
            ttv.setText(text);
        } else {
            TextViewFont ttv_message = (TextViewFont) view.findViewById(R.id.message_title);
            ttv_message.setText(R.string.order_simple_message);

            ProfileData profile = ProfileData.load(getActivity());
            TextView title = (TextView)view.findViewById(R.id.product_title);
            title.setText(R.string.order_contact);

            TextView eie = (TextView)view.findViewById(R.id.product);
            eie.setText(profile.getEieName());
        }

        // Only the font and text color are set here; the text is read again from the view when
        // send is clicked.
        EditText et = (EditText) view.findViewById(R.id.message);
        et.setTypeface(FontUtils.getDefaultFont(getActivity()));
        et.setTextColor(getResources().getColor(R.color.GrayEssenTextColor));

        TextViewFont btnSend = (TextViewFont)view.findViewById(R.id.button_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Extras are read again from the activity intent at click time rather than
                // captured from onCreateView.
                Bundle extras = getActivity().getIntent().getExtras();
                int requestType = extras.getInt("request_type");
                boolean validated = true;
                EditText et = (EditText) ContactRequestFragment.this.view.findViewById(R.id.message);
                // Only questions require a message. For types 1 and 2 an empty message passes
                // validation and is forwarded.
                if(requestType == 3) {
                    validated = !StringUtils.isNullOrEmpty(et.getText().toString());
                    if(!validated) {
                        DialogFragment errorDialog = CustomDialogs.getAlert(getString(R.string.question_mandatory_message));
                        errorDialog.show(getFragmentManager(), "error");
                    }
                }

                if(validated) {
                    Intent i = new Intent(getActivity(), ContactConfirmation.class);
                    i.putExtra("request_type", requestType);
                    if(requestType == 1) {
                        String productName = extras.getString("product_name");
                        String productCode = extras.getString("product_code");
                        i.putExtra("product_name", productName);
                        i.putExtra("product_code", productCode);
                    } else if(requestType == 2) {
                        ArrayList<String> codes = extras.getStringArrayList("product_code");
                        ArrayList<String> names = extras.getStringArrayList("product_name");
                        i.putStringArrayListExtra("product_name", names);
                        i.putStringArrayListExtra("product_code", codes);
                    }
                    i.putExtra("message", StringUtils.removeInvalidCharacters(et.getText().toString()));
                    getActivity().startActivity(i);
                    // Finishing after startActivity removes this form from the back stack, so
                    // leaving the confirmation does not return to it.
                    getActivity().finish();
                }



            }
        });

        return view;
    }

}
