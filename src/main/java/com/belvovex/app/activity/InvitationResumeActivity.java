/*
 * Collects the four invitation fields the user typed and stops while any of them is blank after
 * trimming. When all are filled, it forwards them with the template "ID" to ImageTemplateActivity,
 * under the public extra keys declared here.
 */
package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvovex.essen.lib.catalogo.R;

/** The data of an invitation (day, time, address and the seller's name) for the template chosen ("ID"). */
public class InvitationResumeActivity extends RestoreStateActivity {

    /**
     * These are the extra names the four values travel under, public so that other screens can use
     * the same keys.
     */
    public static final String DAY = "day";
    public static final String TIME = "time";
    public static final String ADDRESS = "address";
    public static final String EIE = "eie";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_resume);
        setScreenTitle(getString(R.string.title_invitation));
        findViewById(R.id.invitation_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day = text(R.id.invitation_day);
                String time = text(R.id.invitation_time);
                String address = text(R.id.invitation_address);
                String eie = text(R.id.invitation_eie);
                // Each value is trimmed first, so a field holding only spaces counts as empty: "
                // " becomes "", which shows the toast and keeps the user on this screen.
                if (day.isEmpty() || time.isEmpty() || address.isEmpty() || eie.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.invitation_missing_field, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(InvitationResumeActivity.this, ImageTemplateActivity.class);
                // The template id is copied unchanged from this screen's own intent; if that
                // intent has no "ID", null is forwarded.
                intent.putExtra("ID", getIntent().getStringExtra("ID"));
                intent.putExtra(SelectorTemplate.TYPE, 1);
                intent.putExtra(DAY, day);
                intent.putExtra(TIME, time);
                intent.putExtra(ADDRESS, address);
                intent.putExtra(EIE, eie);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the text of the EditText with the given id, with leading and trailing whitespace
     * removed, so the emptiness check sees only real content.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
