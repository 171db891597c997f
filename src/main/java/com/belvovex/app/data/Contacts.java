/*
 * Keeps a JSON array store named "contacts" on top of JSONArrayStore. The public constructor hands
 * the base class only the context and store name, while both create methods pass the JSON text
 * "[]" so that they start from an empty array.
 */
package com.belvovex.app.data;

import android.content.Context;

import com.belvovex.libs.storage.JSONArrayStore;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Contacts extends JSONArrayStore {

    public static final String STATUS = "status";
    public static final String DATE = "date";

    private static final String STORE_CONTACTS = "contacts";

    public Contacts(Context context) throws JSONException, IOException {
        super(context, STORE_CONTACTS);
    }

    private Contacts(Context context, String jsonString) throws JSONException, IOException {
        super(context, STORE_CONTACTS, jsonString);

    }

    public static Contacts create(Context context) throws JSONException, IOException {
        return new Contacts(context, "[]");
    }

    /**
     * Starts from an empty array and puts each object from contactsList in list order.
     */
    public static Contacts create(Context context, List<JSONObject> contactsList) throws JSONException, IOException {
        Contacts contacts = new Contacts(context, "[]");
        for (int i = 0; i < contactsList.size(); i++){
            contacts.put(contactsList.get(i));
        }
        return contacts;
    }
}
