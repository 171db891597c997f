/*
 * Shows the installment amounts for one card brand and shares them as text. The brand's row is
 * chosen from a JSON array of per-card rows passed in the "dues" extra. onCreate picks the row
 * matching the "card" int extra, adds the "price" extra to it under "cuotas1", stores it in the
 * dues field, and hands it to DuesListAdapter for a RecyclerView. shareDues reads the same dues,
 * card and priceString fields to build an HTML and a plain message. shareAction then offers these
 * through a chooser of a mailto target plus explicit intents for a fixed set of app packages.
 */
package com.belvovex.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvovex.essen.lib.catalogo.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculatorResumeTPActivity extends AppCompatActivity {

    /**
     * The selected card row. Its amount keys are read as a six-character prefix followed by the
     * installment count, next to any other fields of the row. Set in onCreate and shared by the
     * adapter and shareDues.
     */
    private JSONObject dues;
    private String priceString;
    /**
     * Display name of the brand, set by the switch in onCreate and reused in the share text.
     */
    private String card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calculator_resume);

        getSupportActionBar().hide();

        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Drawable icon;

        priceString = getIntent().getStringExtra("price");


        try {
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("dues"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // A missing "card" extra reads as 0. Value 1 takes the first MasterCard row; every
                // other value takes the first Visa row here, and only value 4 replaces that choice
                // in the switch below.
                if(getIntent().getIntExtra("card",0)==1){
                    if(object.getString("tarjeta").equalsIgnoreCase("MasterCard")){
                        dues = object;
                        break;
                    }
                }else if(object.getString("tarjeta").equalsIgnoreCase("Visa")){
                    dues = object;
                    break;
                }
            }

            switch (getIntent().getIntExtra("card", 0)) {
                case 5:
                    icon = getResources().getDrawable(R.drawable.diners);
                    card = "Diners Club";
                    break;
                case 2:
                    card = "American Express";
                    icon = getResources().getDrawable(R.drawable.amex);
                    break;
                case 3:
                    card = "Cabal";
                    icon = getResources().getDrawable(R.drawable.cabal);
                    break;
                case 1:
                    card = "MasterCard";
                    icon = getResources().getDrawable(R.drawable.mc);
                    break;
                case 4:
                    card = "Naranja Plan Z";
                    icon = getResources().getDrawable(R.drawable.naranja);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // There is no break, so with several Naranja Plan Z rows the last one is
                        // kept.
                        if(object.getString("tarjeta").equalsIgnoreCase("Naranja Plan Z")){
                            dues = object;
                        }
                    }
                    break;
                default:
                    card = "Visa";
                    icon = getResources().getDrawable(R.drawable.visa);
            }

            // Writes the full price into the chosen row object itself under "cuotas1", the
            // single-payment entry.
            dues.put("cuotas1",priceString);

            ImageView cardLogo = (ImageView) findViewById(R.id.card_logo);
            cardLogo.setImageDrawable(icon);

            // The share listener is set only after parsing succeeds; a JSONException above leaves
            // the share button without one.
            findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDues();
                }
            });

            DuesListAdapter adapter = new DuesListAdapter(this, dues);
            RecyclerView duesList = (RecyclerView) findViewById(R.id.dues);
            duesList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            duesList.setHasFixedSize(true);
            duesList.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shareAction(String textHtml, String textPlain) {
        PackageManager packageManager = getPackageManager();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        // The main chooser target is a mailto send with the HTML rendered; the app-specific
        // intents are added as initial intents.
        Intent openInChooser = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));
        openInChooser.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textHtml));
        Intent chooserIntent = Intent.createChooser(openInChooser,
                getString(R.string.share));
        List<ResolveInfo> resInfo = packageManager
                .queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        int gmailIndex = -1;
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage each supported app in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Email packages get no entry of their own. The mailto intent is pinned to the last
            // such package, and the check after the loop reads that pin.
            if (packageName.contains("android.email")) {
                openInChooser.setPackage(packageName);
            } else if (packageName.equals("com.whatsapp") || packageName.equals("com.twitter.android")
                    || packageName.equals("com.facebook.katana")
                    || packageName.equals("com.google.android.gm")) {
                if (packageName.equals("com.google.android.gm")) {
                    // Set before the add, so it is the index the gm entry takes in intentList,
                    // e.g. 1 after one other listed app.
                    gmailIndex = intentList.size();
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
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
        if (openInChooser.getPackage() == null && gmailIndex != -1) {
            // Removes by position, using the index recorded in the loop.
            intentList.remove(gmailIndex);
        }

        LabeledIntent[] extraIntents = intentList
                .toArray(new LabeledIntent[intentList.size()]);


        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                extraIntents);
        startActivity(chooserIntent);
    }

    /**
     * Formats the "price" extra with Brazilian Portuguese symbols ('.' for grouping, ',' for
     * decimals) and drops the decimal part when it is zero. Example: "1234.5" gives "1.234,50",
     * centavos 50, returned as is; "1200" gives "1.200,00", centavos 0, returned as "1.200". The
     * value passes through float first, so large prices can lose precision before formatting.
     */
    private String getCorrectPriceWithFormat() {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        String price = getIntent().getStringExtra("price");
        String finalPrice = decimalFormat.format(new BigDecimal(Double.valueOf(price)).floatValue());
        // These are the digits after the comma; the pattern always produces exactly two.
        int centavos = Integer.parseInt(finalPrice.substring(finalPrice.indexOf(',') + 1, finalPrice.length()));

        if (centavos == 0) {
            finalPrice = finalPrice.substring(0, finalPrice.indexOf(','));
        }
        return finalPrice;
    }

    private void shareDues() {
        try {
            String text = "";
            String htmlText = "";
            // With product names, the plain text gets the list and a short card line. The HTML
            // copy gets the same list and a card line ending in "en cuotas".
            if (getIntent().hasExtra("selected_names")) {
                text = "";
                text += "Llevate los siguentes productos: \n\n";
                for (String s : getIntent().getStringArrayListExtra("selected_names")) {
                    text += "- " + s;
                    text += "\n";
                }
                htmlText += text;
                htmlText +="\n";
                htmlText +="Abonando con Tarjeta "+card+" en cuotas: \n\n";
                text +="\n";
                text +="Abonando con Tarjeta "+card+": \n\n";
            } else {
                // Without product names, only the HTML message gets an opening sentence; the plain
                // text then holds just the installment lines.
                htmlText += "El monto de $"+priceString+", el cual puede ser abonado con Tarjeta "+card+" en las siguientes cuotas: \n\n";
            }

            // Keys are collected in the order keys() returns them. sortArray then moves the key at
            // index 3 to the end, where the loop below, which stops before the last key, leaves it
            // out.
            ArrayList<String> duesKeys = new ArrayList<>();
            Iterator<String> iterator = this.dues.keys();
            while(iterator.hasNext()){
                duesKeys.add(iterator.next());
            }
            sortArray(duesKeys);

            for(int i = 0 ; i < duesKeys.size()-1;i++){
                String key = duesKeys.get(i);
                String dueValue = this.dues.getString(key);
                if(!dueValue.equals("-1")){
                    // Example: "cuotas12" gives "12 Cuotas" and "cuotas1" gives "1 Cuota"; rows
                    // whose value is "-1" are skipped entirely.
                    String cuota = key.substring(6);
                    cuota = cuota+(cuota.equals("1")?" Cuota":" Cuotas");
                    htmlText += "\r "+cuota+ " de $"+dueValue + "\n";
                    text += "\r "+cuota+ " de $"+dueValue + "\n";
                }
            }

            shareAction(htmlText, text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Moves the fourth key to the end of the list
    public void sortArray(ArrayList<String> duesKeys){
        // Needs at least four keys, otherwise get(3) throws IndexOutOfBoundsException. Example:
        // [a, b, c, d, e] becomes [a, b, c, e, d].
        String key = duesKeys.get(3);
        duesKeys.remove(3);
        duesKeys.add(duesKeys.size(),key);
    }

    /**
     * Shows one row per amount key of the chosen card, with the highest installment count first.
     */
    public class DuesListAdapter extends RecyclerView.Adapter<DuesListAdapter.ViewHolder> {

        Context ctx;
        JSONObject dues;
        ArrayList<String> duesKey = new ArrayList<>();

        public DuesListAdapter(Context ctx, JSONObject duesObject) {
            this.ctx = ctx;

            Iterator<String> iterator = duesObject.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                duesKey.add(key);
            }

            try{
                // Orders keys by the number after their first six characters, descending. Keys
                // without "cuotas" count as -1000 and so sort after all the others. Example:
                // cuotas1, cuotas12, cuotas3 and one other key become cuotas12, cuotas3, cuotas1,
                // then the other key. A failing parse is caught and printed rather than stopping
                // construction.
                Collections.sort(duesKey, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        int cuota1 = -1000;
                        int cuota2 = -1000;
                        if(s1.contains("cuotas")){
                            cuota1 = Integer.valueOf(s1.substring(6));
                        }
                        if(s2.contains("cuotas")){
                            cuota2 = Integer.valueOf(s2.substring(6));
                        }
                        return cuota2-cuota1;
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            this.dues = duesObject;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.view_due_container, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DuesListAdapter.ViewHolder holder, int position) {
            try {
                String key = duesKey.get(position);
                String dueValue = dues.getString(key);

                // A "-1" amount only hides the row's line view; the texts are not rewritten in
                // that case.
                if(!dueValue.equals("-1")) {
                    String cuota = key.substring(6);
                    cuota = cuota + (cuota.equals("1") ? " Cuota" : " Cuotas");

                    holder.dueNumber.setText(cuota);
                    holder.price.setText(getString(R.string.money_symbol) + dueValue);
                    holder.line.setVisibility(View.VISIBLE);
                }else{
                    holder.line.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Leaves out the last sorted key, which after the comparator above is a non-"cuotas"
            // key whenever the row has one.
            return duesKey.size()- 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView dueNumber;
            TextView price;
            LinearLayout line;

            public ViewHolder(View itemView) {
                super(itemView);

                // The count text goes into the item layout's view with id dues, not the activity's
                // list.
                dueNumber = itemView.findViewById(R.id.dues);
                price = itemView.findViewById(R.id.price);
                line = (LinearLayout) itemView.findViewById(R.id.line);
            }
        }
    }
}
