/*
 * Shows an installment plan passed in as a JSON string extra and lets the user share it as text.
 * onCreate parses the "json" extra once into the json field, feeds its "payer_costs" array to a
 * list, and wires the share and finish buttons. shareDues later reads the same field to build the
 * message. shareAction hands that message to a chooser that offers a mailto target plus explicit
 * send intents for a fixed set of app packages.
 */
package com.belvovex.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvovex.essen.lib.catalogo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculatorResumeMPActivity extends AppCompatActivity {

    /**
     * Starts as an empty object so shareDues always has a non-null object. If parsing in onCreate
     * fails, its getString calls throw JSONException, which shareDues catches and prints.
     */
    private JSONObject json = new JSONObject();
    private ImageView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calculator_resume_mp);

        getSupportActionBar().hide();

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDues();
            }
        });

        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            // Any failure here, including a missing or malformed extra, is caught below. That
            // leaves json empty and the list without an adapter.
            json = new JSONObject(getIntent().getStringExtra("json"));
            DuesAdapter adapter = new DuesAdapter(this,json.getJSONArray("payer_costs"));
            ListView duesList = (ListView) findViewById(R.id.dues);
            duesList.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void shareAction(String textHtml,String textPlain){
        PackageManager packageManager = getPackageManager();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        // The chooser's main target is a mailto send that carries the HTML rendered to styled
        // text; other apps reach the chooser only through EXTRA_INITIAL_INTENTS below.
        Intent openInChooser = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));
        openInChooser.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textHtml));
        Intent chooserIntent = Intent.createChooser(openInChooser,
                getString(R.string.share));
        // Lists every activity that accepts a text ACTION_SEND; this list only decides which of
        // the known packages get their own entries.
        List<ResolveInfo> resInfo = packageManager
                .queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        int gmailIndex = -1;
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage each supported app in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // An email package gets no entry of its own; instead the mailto intent is pinned to
            // it, and the check after the loop reads that pin. If several packages match, the last
            // one wins.
            if (packageName.contains("android.email")) {
                openInChooser.setPackage(packageName);
            }else if (packageName.equals("com.whatsapp") || packageName.equals("com.twitter.android")
                    || packageName.equals("com.facebook.katana")
                    || packageName.equals("com.google.android.gm")) {
                if(packageName.equals("com.google.android.gm")){
                    // intentList.size() before the add is the index this entry will take, e.g. 2
                    // when two listed apps were already added.
                    gmailIndex = intentList.size();
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Each listed app gets the text in the form it reads: the raw HTML string for two
                // of them, the rendered text for the gm package, and textPlain for the last one.
                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, textHtml);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textHtml));
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, textHtml);
                    intent.setType("text/plain");
                } else if (packageName.contains("whatsapp")) {
                    intent.putExtra(Intent.EXTRA_TEXT, textPlain);
                }
                intentList.add(new LabeledIntent(intent, packageName, ri
                        .loadLabel(packageManager), ri.icon));
            }
        }


        // Without an email client, the Gmail entry is dropped from the extra intents
        if(openInChooser.getPackage()==null && gmailIndex!=-1){
            // remove(int) removes by position, which is why the index was recorded instead of the
            // intent itself.
            intentList.remove(gmailIndex);
        }

        LabeledIntent[] extraIntents = intentList
                .toArray(new LabeledIntent[intentList.size()]);


        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                extraIntents);
        startActivity(chooserIntent);
    }

    private void shareDues(){
        try {
            String text = "";
            // Without this extra the message starts directly with the plan header.
            if(getIntent().hasExtra("selected_names")) {
                text ="";
                text += "Llevate los siguentes productos: \n\n";
                for (String s : getIntent().getStringArrayListExtra("selected_names")) {
                    text += "- "+s;
                    text+="\n\n";
                }
            }

            String method = this.json.getString("payment_method_id");
            // Capitalizes only the first character, e.g. "visa" becomes "Visa"; the rest is kept
            // as given.
            method = method.substring(0, 1).toUpperCase() + method.substring(1);

            text += "Detalle de tu plan de cuotas con "+this.json.getJSONObject("payment_entity").getString("name") +"(" + method + "): \n\n";
            JSONArray dues = this.json.getJSONArray("payer_costs");
            for (int i = 0 ; i < dues.length();i++){
                JSONObject due = dues.getJSONObject(i);
                // Each installment becomes its message followed by its indicators in parentheses,
                // e.g. indicators ["A","B"] give "(A, B)". The check on e keeps the separator off
                // the last one.
                text +="\r"+due.getString("recommended_message");

                text += "(";
                JSONArray indicators = due.getJSONArray("indicators");
                for(int e = 0 ; e<indicators.length();e++){
                    text+= indicators.getString(e);
                    if(e!=indicators.length()-1){
                        text+=", ";
                    }
                }
                text +=")";

                text +="\n\n";
            }

            // The same string is passed as both the HTML and the plain version, so targets differ
            // only in the rendering that shareAction applies.
            shareAction(text,text);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
