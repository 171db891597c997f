/*
 * Records a page view as a url, title, item and search string with a timestamp, and converts it to
 * and from JSON for the "track_view" endpoint. The constructor passes all four strings through
 * validateInput, with only url marked required. fromJson fills a no-argument instance in place. It
 * requires no keys and assigns only the ones present. The four strings go through scrubInput, but
 * the timestamp is read back as is.
 */
package com.renmelia.etpushsdk.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.renmelia.etpushsdk.util.DateUtil;
import com.renmelia.etpushsdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PiTrackPageViewEvent extends PiEvent {

    //******************************************************

    private static final String TAG = "~!PiTrackPageViewEvent";
    /**
     * equals and hashCode dereference url directly, while the other three strings are compared
     * null-safely.
     */
    private String url;
    private String title;
    private String item;
    private String search;

    //******************************************************

    public PiTrackPageViewEvent() {

    }

    /**
     * Only url is flagged as required. Title, item and search may be null.
     */
    public PiTrackPageViewEvent(@NonNull @Size(min = 1) String url, String title, String item, String search, long createdAt) throws IllegalArgumentException {

        this.url = validateInput("url", url, true); // required
        this.title = validateInput("title", title, false);
        this.item = validateInput("item", item, false);
        this.search = validateInput("search", search, false);

        // set the timestamp
        this.timestamp = DateUtil.TIMESTAMP_FORMAT.format(createdAt);
    }

    //******************************************************

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PiTrackPageViewEvent that = (PiTrackPageViewEvent) o;

        // A null field equals only a null field. The timestamp is not compared.
        if (item != null ? !item.equals(that.item) : that.item != null) {
            return false;
        } else if (search != null ? !search.equals(that.search) : that.search != null) {
            return false;
        } else if (!url.equals(that.url)) {
            return false;
        }

        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {

        // Hashes item, search, url and title in that order, treating null as 0, which matches
        // equals.
        int result = item != null ? item.hashCode() : 0;
        result = 31 * result + (search != null ? search.hashCode() : 0);
        result = 31 * result + url.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);

        return result;
    }

    //******************************************************

    @Nullable
    @Override
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {

            json.put("api_endpoint", getApiEndpoint());

            if (this.timestamp != null) {
                json.put("timestamp", timestamp);
            }

            // Null and empty strings are left out rather than written, so a title of "" produces
            // no "title" key.
            if (!TextUtils.isEmpty(url)) {
                json.put("url", url);
            }

            if (!TextUtils.isEmpty(item)) {
                json.put("item", item);
            }

            if (!TextUtils.isEmpty(search)) {
                json.put("search", search);
            }

            if (!TextUtils.isEmpty(title)) {
                json.put("title", title);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage(), e);
            return null;
        }

        return json;
    }

    @Nullable
    @Override
    public PiEvent fromJson(@NonNull String jsonString) {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {

            JSONObject json = new JSONObject(jsonString);

            // A key that is absent leaves the field's previous value in place.
            if (json.has("timestamp")) {
                this.timestamp = json.getString("timestamp");
            }

            if (json.has("item")) {
                this.item = scrubInput(json.getString("item"));
            }

            if (json.has("search")) {
                this.search = scrubInput(json.getString("search"));
            }

            if (json.has("url")) {
                this.url = scrubInput(json.getString("url"));
            }

            if (json.has("title")) {
                this.title = scrubInput(json.getString("title"));
            }
        } catch (JSONException e) {
            // Malformed JSON or a value that cannot be read as a string gives null. Fields
            // assigned before the failure stay assigned.
            Logger.e(TAG, e.getMessage(), e);
            return null;
        }

        // Returns this receiver, now updated, not a new event.
        return this;
    }

    @Override
    public int getAnalyticType() {
        return 8888;
    }

    @Override
    public String getApiEndpoint() {
        return "track_view";
    }

    //******************************************************
}
