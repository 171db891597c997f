/*
 * Lists the saved contact requests with their date and sent state. onCreateView reads the Contacts
 * store, converts each JSON entry into a ContactRequest and hands the list to ContactsAdapter. The
 * close button finishes the activity.
 */
package com.belvovex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belvovex.app.data.Contacts;
import com.belvovex.app.entity.ContactRequest;
import com.belvovex.app.entitycontainer.ContactsAdapter;
import com.belvovex.essen.lib.catalogo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactHistoryFragment extends Fragment  {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_contact_history, container, false);
        ArrayList<ContactRequest> contacts = new ArrayList<ContactRequest>();

        try {
            Contacts contactList = new Contacts(getActivity());
            // A missing or empty store leaves the list empty, and the adapter then shows no rows.
            if(contactList.exists() && contactList.length() > 0) {
                for (int i = 0; i < contactList.length(); i++) {
                    JSONObject obj = (JSONObject) contactList.get(i);
                    ContactRequest contact = new ContactRequest();
                    Date d = new Date();
                    // The date field is read as epoch milliseconds.
                    d.setTime(obj.getLong("date"));
                    contact.setDate(d);
                    // Only status 1 marks a request as sent; every other value is shown as not
                    // sent.
                    if(obj.getInt("status") == 1) {
                        contact.setSent(true);
                    } else {
                        contact.setSent(false);
                    }
                    contacts.add(contact);
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        ListView contactsList = (ListView) v.findViewById(R.id.contacts_list);
        ContactsAdapter adapter = new ContactsAdapter(getActivity(), contacts);
        contactsList.setAdapter(adapter);

        // Closes the hosting activity; nothing is saved from this screen.
        Button btnFinish = (Button) v.findViewById(R.id.button_cancel_history);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        return v;

    }


}
