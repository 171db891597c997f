/*
 * Shows a shopping list of ingredients in one of two layouts, chosen by a flag fixed at creation:
 * a single section of same-name groups, or one section per recipe. LoadIngredientsTask loads the
 * list in the background, either from the stored profile or from the recipe codes passed in the
 * activity intent. updateList regroups allIngredients into the nested lists and headers, and
 * IngredientsAdapter snapshots them into rows. Row and header taps write isSelected on the shared
 * Ingredient objects and report back to the host Ingredients activity. The options menu exports a
 * text note, saves, or deletes selected items.
 */
package com.belvovex.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.belvovex.app.activity.Ingredients;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicDataBaseHelper;
import com.belvovex.app.db.DynamicRecipesDAO;
import com.belvovex.app.db.IDynamicRecipesDAO;
import com.belvovex.app.entity.Ingredient;
import com.belvovex.app.entity.Recipe;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.libs.tableview.SectionAdapter;
import com.belvovex.libs.ui.TextViewFont;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IngredientsListsFragment extends Fragment {

    /**
     * Only the field matching isAlphabeticallySorted is assigned, in onCreateView; the other stays
     * null for the fragment's lifetime.
     */
    private HeaderListView alphaList;
    private HeaderListView recipeList;
    private LinearLayout layout;
    /**
     * Set by LoadIngredientsTask or setAllIngredients; the same Ingredient objects are held by
     * adapter rows, so selection changes made through a row are visible here.
     */
    private ArrayList<Ingredient> allIngredients;

    /**
     * Each inner list is one group from Ingredient.regroupIngredients; all groups go into a single
     * section.
     */
    private ArrayList<ArrayList<Ingredient>> ingredientsAlphabetically = new ArrayList<ArrayList<Ingredient>>();
    /**
     * Outer level is one recipe, middle level its ingredient groups, inner level the ingredients;
     * code reads the recipe code from the first ingredient of the first group, so no level may be
     * empty.
     */
    private ArrayList<ArrayList<ArrayList<Ingredient>>> ingredientsByRecipe = new ArrayList<ArrayList<ArrayList<Ingredient>>>();
    /**
     * Maps ingredient name to (magnitude to formatted total); LinkedHashMap keeps first-seen
     * order, which becomes the line order of the note.
     */
    private HashMap<String, HashMap<String, String>> noteList;
    private ArrayList<String> alphaHeaders = new ArrayList<String>();
    private ArrayList<String> recipeHeaders = new ArrayList<String>();

    private boolean isAlphabeticallySorted;

    /**
     * Bundle keys written by newInstance; onCreate reads back the sort flag.
     */
    private static final String INGREDIENTES = "INGREDIENTES";
    private static final String IS_ALPHA_SORTED = "IS_ALPHA_SORTED";
    /**
     * Intent extra read in onCreateView; when absent it defaults to true, meaning the stored
     * shopping list is shown.
     */
    public static final String EXTRA_SHOPLIST = "shoplist";

    private boolean shopList = true;
    private Menu menu;
    /**
     * drawedIt turns true once onProgressUpdate has set an adapter, and update() is a no-op before
     * that. checkAll is the value the next select-all tap writes: true selects (1), then it flips
     * so the following tap clears (0).
     */
    private boolean drawedIt = false, checkAll = true;
    /**
     * Keyed by section title ("Lista de Compras" or a recipe name); each value is bullet lines
     * separated by "<br><br>", appended by IngredientRow constructors and read by onShareClick.
     */
    HashMap<String, String> listaShareIngredients = new HashMap<String, String>();

    public static IngredientsListsFragment newInstance(ArrayList<Ingredient> ingredients, boolean isAlphabeticallySorted) {
        IngredientsListsFragment listsFragment = new IngredientsListsFragment();

        // A freshly constructed fragment has no arguments, so a new Bundle is made here.
        Bundle arg = listsFragment.getArguments();
        if (arg == null) {
            arg = new Bundle();
        }

        arg.putSerializable(INGREDIENTES, ingredients);
        arg.putBoolean(IS_ALPHA_SORTED, isAlphabeticallySorted);
        listsFragment.setArguments(arg);

        return listsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments() is
        // null and this throws.
        isAlphabeticallySorted = getArguments().getBoolean(IS_ALPHA_SORTED);
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Needs the host to be an AppCompatActivity with a support action bar, otherwise the cast or
     * setTitle fails.
     */
    private void initUI() {
        SpannableString s = new SpannableString(this.getString(R.string.app_recipe_cart));
        s.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);

        // Loading runs off the main thread, and the adapter is only attached later in
        // onProgressUpdate, so the list is empty until then.
        new LoadIngredientsTask().execute();
    }

    /**
     * Only refreshes the existing adapter; it does not regroup data, so callers run updateList
     * first when groupings may have changed.
     */
    public void update() {
        if (drawedIt) {
            if (isAlphabeticallySorted)
                ((SectionAdapter) alphaList.getAdapter()).notifyDataSetChanged();
            else
                ((SectionAdapter) recipeList.getAdapter()).notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds the grouped lists and headers for the current mode from allIngredients, which must
     * be non-null; the adapter is not touched, and since it copies groups at construction, a new
     * adapter is needed to show new groupings.
     */
    public void updateList() {

        if (isAlphabeticallySorted) {

            ingredientsAlphabetically = new ArrayList<ArrayList<Ingredient>>();

            ingredientsAlphabetically.addAll(Ingredient.regroupIngredients(allIngredients));

            // Exactly one header, matching the single section IngredientsAdapter builds in this
            // mode.
            alphaHeaders = new ArrayList<String>(Arrays.asList("Lista de Compras"));
        } else {

            // In this mode database lookups run on whatever thread calls updateList, which from
            // LoadIngredientsTask is the background thread.
            ingredientsByRecipe = Ingredient.sortIngredientsByRecipe(allIngredients);

            recipeHeaders = headerNamesForIngredients(ingredientsByRecipe);

            // The titles kept are those from sortByRecipe, in ingredientsByRecipe order, so header
            // i labels recipe group i.
            recipeHeaders = sortByRecipe(ingredientsByRecipe);

        }

    }

    /**
     * NOTE CLICK EVENT
     */
    public void onNoteClick() {

        // Builds a plain-text note of totals and sends it only to an installed app whose package
        // name contains "keep"; without one, a dialog offers the store page instead.
        PackageManager pm = getActivity().getPackageManager();

        // sendIntent is used only to query installed ACTION_SEND handlers; the intent built below
        // is the one actually started.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_recipe_cart));
        noteList = new LinkedHashMap<String, HashMap<String, String>>();
        // Regroups independently of the display mode. Example: a group of two ingredients with
        // amounts 200 and 300 sums to 500.0, stored as name -> {magnitude:
        // stringForAmount(500.0)}. A later group with the same name and magnitude overwrites that
        // entry.
        for (ArrayList<Ingredient> group : Ingredient.regroupIngredients(allIngredients)) {
            Float amount = 0.0f;
            for (Ingredient i : group)
                amount += i.amount;
            if (!noteList.containsKey(group.get(0).name))
                noteList.put(group.get(0).name, new LinkedHashMap<String, String>());
            noteList.get(group.get(0).name).put(group.get(0).magnitude, Ingredient.stringForAmount(amount));
        }
        intent.putExtra(Intent.EXTRA_TEXT, generateStringNote(noteList));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        boolean isKeepFound = false;

        // Every resolved activity is checked, so if several package names contain "keep", the last
        // one in the query order is used.
        for (int i = 0; i < resInfo.size(); i++) {

            String packageName = resInfo.get(i).activityInfo.packageName;

            if (packageName.contains("keep")) {

                intent.setPackage(packageName);
                isKeepFound = true;

            }
        }
        if (isKeepFound)
            startActivity(intent);
        else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getResources().getString(R.string.note_title))
                    .setMessage(getResources().getString(R.string.note_warning))
                    .setNegativeButton(getResources().getString(R.string.incorporation_not_now), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.my_products_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // The market: URI needs an app that handles it;
                                // ActivityNotFoundException falls back to the web store address.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.google.android.keep")));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.keep")));
                            }
                            dialog.dismiss();

                        }
                    });

            builder.create();
            // show() builds and displays the dialog; the message view only exists after this, so
            // the gravity change must come afterwards.
            AlertDialog dialog = builder.show();

            // Center the Message view
            TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);

        }
    }

    /**
     * Emits one line "name amount magnitude\n" per (name, magnitude) pair in insertion order; for
     * example name "Harina", magnitude "g" and amount string s give "Harina s g\n". An empty map
     * yields "".
     */
    private String generateStringNote(HashMap<String, HashMap<String, String>> noteList) {

        Iterator<String> iterator = noteList.keySet().iterator();
        Iterator<Map.Entry<String, String>> iterator2;

        String result = "";

        while (iterator.hasNext()) {

            String key = iterator.next();
            iterator2 = noteList.get(key).entrySet().iterator();

            while (iterator2.hasNext()) {

                Map.Entry<String, String> pairs = iterator2.next();

                result += key + " " + pairs.getValue() + " " + pairs.getKey() + "\n";
            }

        }

        return result;
    }

    /**
     * SAVE INGREDIENTS BUTTON EVENT
     */
    private void onSaveClick() {

        try {

            // Overwrites the stored shopping list with the current list, including deselected
            // items, then closes the screen.
            ProfileData profileData = ProfileData.load(getActivity());
            profileData.replaceShoplistIngredients(allIngredients);
            profileData.save();
            getActivity().finish();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Toast.makeText(getActivity(), "La lista de ingredientes ha sido almacenada exitosamente", Toast.LENGTH_SHORT).show();

    }

    /**
     * DELETE INGREDIENTS BUTTON EVENT (SHOPLIST)
     */
    private void onDeleteClick() {
        // Counts ingredients with isSelected == 1; rows with partial selection count only their
        // selected ingredients.
        int selectedIngredients = 0;

        for (Ingredient i : allIngredients) {

            if (i.isSelected == 1)
                selectedIngredients++;
        }

        if (selectedIngredients > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("Borrar ingredientes")
                    .setMessage(getActivity().getResources().getString(R.string.ingredients_delete))
                    .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProfileData personalData = ProfileData.load(getActivity().getApplicationContext());
                            // Removes in place by index; the i-- re-checks the element that
                            // shifted into slot i. Example: [A sel, B sel, C]: A removed, i back
                            // to 0, B now at 0 and removed, C kept.
                            for (int i = 0; i < allIngredients.size(); i++) {

                                if (allIngredients.get(i).isSelected == 1) {
                                    allIngredients.remove(i);
                                    i--;
                                }

                            }

                            // If anything remains, the list is persisted and the activity
                            // restarted; if everything was deleted, the stored list is cleared and
                            // the activity simply finishes.
                            if (allIngredients.size() > 0) {

                                Toast.makeText(getActivity(), "Se borraron los ingredientes con éxito", Toast.LENGTH_SHORT).show();

                                updateList();

                                personalData.replaceShoplistIngredients(allIngredients);

                                try {
                                    personalData.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Copies the current intent so the restarted screen keeps its
                                // extras; when the list came from recipe codes, the extra is
                                // forced to true so the restart loads the just-saved shopping list
                                // instead of rebuilding from the codes.
                                Intent refresh = new Intent(getActivity().getIntent());

                                if (!shopList)

                                    refresh.putExtra(EXTRA_SHOPLIST, true);

                                getActivity().finish();
                                getActivity().startActivity(refresh);


                            } else {
                                Toast.makeText(getActivity(), "Se borraron todos los ingredientes con éxito", Toast.LENGTH_SHORT).show();

                                personalData.clearShopListIngredients();
                                try {
                                    personalData.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getActivity().finish();

                            }
                        }
                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.create();

            builder.show();

        } else {
            // With nothing selected, only an error dialog is shown and no data changes.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("Error").setMessage(getActivity().getResources().getString(R.string.ingredients_delete_error))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create();
            builder.show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Intent i = getActivity().getIntent();
        // Read before initUI starts LoadIngredientsTask, which branches on shopList.
        shopList = i.getBooleanExtra(EXTRA_SHOPLIST, true);
        layout = (LinearLayout) inflater.inflate(R.layout.fragment_tabbed_ingredients, null);

        // Both modes use the same list view id; only the field for the current mode is set.
        if (isAlphabeticallySorted)
            alphaList = (HeaderListView) layout.findViewById(R.id.list_ingredients);
        else
            recipeList = (HeaderListView) layout.findViewById(R.id.list_ingredients);

        initUI();

        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.note_menu, menu);
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_share) {

            onNoteClick();
        } else if (item.getItemId() == R.id.action_save) {

            onSaveClick();
        } else if (item.getItemId() == R.id.action_delete) {

            onDeleteClick();

        }

        // Returns true for every item, including ids this method does not handle.
        return true;
    }

    // Main Ingredients list
    private class LoadIngredientsTask extends AsyncTask<Void, Object, Boolean> {

        /**
         * Runs on a worker thread and writes the fragment's list fields; onProgressUpdate then
         * reads them on the main thread.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            ProfileData personalData;

            if (shopList) {

                personalData = ProfileData.load(getContext());
                allIngredients = personalData.getShoplistIngredients();

            } else {

                allIngredients = new ArrayList<Ingredient>();
                // Expects an ArrayList<String> of recipe codes under "selected_codes"; each code
                // must resolve to a recipe, since r is used without a null check.
                ArrayList<String> recipeCodes = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("selected_codes");
                Recipe r;
                DynamicDataBaseHelper dHelper = AbstractDAO.openDynamicDB(getActivity());
                DynamicRecipesDAO drDao = new DynamicRecipesDAO(dHelper.getWritableDatabase(), getActivity());

                for (int j = 0; j < recipeCodes.size(); j++) {

                    r = drDao.getRecipeByCode(IDynamicRecipesDAO.MODE_COMPLETO, recipeCodes.get(j));

                    allIngredients.addAll(r.getShoplistIngredients());
                }

                try {
                    // Saves the combined recipe ingredients as the shopping list, so later loads
                    // in shopping-list mode see the same items.
                    personalData = ProfileData.load(getActivity());
                    personalData.replaceShoplistIngredients(allIngredients);
                    personalData.save();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                drDao.closeDB();

            }

            // ArrayList.clone is shallow, so the sorted list holds the same Ingredient objects;
            // only the order changes.
            allIngredients = Ingredient.sortIngredientsAlphabetically((ArrayList<Ingredient>) allIngredients.clone());

            updateList();

            // An empty grouping returns before publishProgress, so no adapter is set and drawedIt
            // stays false.
            if (isAlphabeticallySorted) {
                if (ingredientsAlphabetically.size() == 0)
                    return false;

                // The published values are not read; the call only moves adapter creation onto the
                // main thread, which uses the fields directly.
                publishProgress(ingredientsAlphabetically, alphaHeaders);

            } else {
                if (ingredientsByRecipe.size() == 0)
                    return false;
                publishProgress(ingredientsByRecipe, recipeHeaders);
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Object... i) {

            if (isAlphabeticallySorted) {

                // Each call makes a new adapter, so it snapshots the groups as they are at this
                // moment.
                alphaList.setAdapter(new IngredientsAdapter());
                alphaList.getListView().setDivider(getResources().getDrawable(R.drawable.products_list_divider));
                alphaList.setVisibility(View.VISIBLE);

            } else {

                recipeList.setAdapter(new IngredientsAdapter());

                recipeList.getListView().setDivider(getResources().getDrawable(R.drawable.products_list_divider));
                recipeList.setVisibility(View.VISIBLE);
            }

            drawedIt = true;
        }

    }

    /**
     * Collects the recipe code of the first ingredient of each recipe group and asks the DAO for
     * names of those codes; every group must hold at least one ingredient.
     */
    ArrayList<String> headerNamesForIngredients(ArrayList<ArrayList<ArrayList<Ingredient>>> ingredients) {
        ArrayList<String> codes = new ArrayList<String>();

        for (ArrayList<ArrayList<Ingredient>> wantedHeaderIng : ingredients)
            codes.add(wantedHeaderIng.get(0).get(0).recipe);

        DynamicDataBaseHelper dHelper = AbstractDAO.openDynamicDB(getActivity());
        DynamicRecipesDAO dRecipesDao = new DynamicRecipesDAO(dHelper.getDatabase(), getActivity());
        ArrayList<String> headers = dRecipesDao.selectRecipeNamesForCodes(codes);
        dRecipesDao.closeDB();
        dHelper.close();
        return headers;
    }

    /**
     * title is a section header and must match a key written by IngredientRow. Example body: "•
     * Harina 500 g <br><br>• Sal 1 <br><br>" becomes "• Harina 500 g \n• Sal 1 \n".
     */
    private void onShareClick(String title) {

        if (listaShareIngredients.containsKey(title)) {
            String body = listaShareIngredients.get(title).replace("<br>" + "<br>", "\n");
            // A mailto: intent with an empty address is the chooser's main target; the package is
            // pinned below when a matching email app is found.
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "", null));
            email.putExtra(Intent.EXTRA_TEXT, body);
            email.putExtra(Intent.EXTRA_SUBJECT, "Lista de Ingredientes");

            PackageManager pm = getActivity().getPackageManager();

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/*");


            Intent openInChooser = Intent.createChooser(email, getString(R.string.share));

            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            List intentList = new ArrayList();
            int gmailIndex = -1;
            for (int i = 0; i < resInfo.size(); i++) {
                // Repackage the supported share targets in a LabeledIntent
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if (packageName.contains("android.email")) {
                    email.setPackage(packageName);
                } else if (packageName.equals("com.whatsapp")
                        || packageName.equals("com.twitter.android")
                        || packageName.equals("com.facebook.katana")
                        || packageName.equals("com.google.android.gm")) {
                    // Records the position this entry will take, read before it is added, so it
                    // can be removed later.
                    if (packageName.equals("com.google.android.gm"))
                        gmailIndex = intentList.size();
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    if (packageName.contains("android.gm")) {

                        intent.putExtra(Intent.EXTRA_SUBJECT, "Lista de Ingredientes");
                        intent.putExtra(Intent.EXTRA_TEXT, body);
                    } else if (packageName.contains("whatsapp")) {

                        intent.putExtra(Intent.EXTRA_TEXT, "Lista de Ingredientes:\n" + body);
                    }
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }

            // When no email package was matched, the entry recorded by gmailIndex is dropped from
            // the extra targets.
            if (email.getPackage() == null && gmailIndex != -1) {
                intentList.remove(gmailIndex);
            }

            // Drops entries whose package contains none of the three tested substrings; i--
            // re-checks the entry that shifts into the freed slot.
            for (int i = 0; i < intentList.size(); i++) {

                String packageName = ((LabeledIntent) intentList.get(i)).getSourcePackage();
                if (!packageName.contains("mail") && !packageName.contains("whatsapp") && !packageName.contains("gm")) {
                    intentList.remove(i);
                    i--;
                }
            }

            // convert intentList to array
            LabeledIntent[] extraIntents = (LabeledIntent[]) intentList.toArray(new LabeledIntent[intentList.size()]);

            // EXTRA_INITIAL_INTENTS lists these labelled targets in the chooser alongside the
            // handlers of the mailto intent.
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            startActivity(openInChooser);
        } else {

            Toast.makeText(getContext(), "Imposible compartir los ingredientes, intentelo más tarde", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Looks up each recipe group's first recipe code in MODE_REDUCIDO and collects the names in
     * group order. For an unknown code, the stored shopping list is cleared, the activity
     * finishes, and no title is added for that group.
     */
    private ArrayList<String> sortByRecipe(ArrayList<ArrayList<ArrayList<Ingredient>>> recipeList) {

        ArrayList<String> recipeTitle = new ArrayList<String>();

        DynamicDataBaseHelper dHelper = AbstractDAO.openDynamicDB(getActivity());
        DynamicRecipesDAO drDao = new DynamicRecipesDAO(dHelper.getWritableDatabase(), getActivity());

        ProfileData personalData;

        for (ArrayList<ArrayList<Ingredient>> r : recipeList) {

            Recipe recipe = drDao.getRecipeByCode(IDynamicRecipesDAO.MODE_REDUCIDO, r.get(0).get(0).recipe);

            if (recipe != null)
                recipeTitle.add(recipe.getName());
            else {

                try {

                    personalData = ProfileData.load(getActivity());
                    personalData.clearShopListIngredients();
                    personalData.save();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                getActivity().finish();

            }
        }


        drDao.closeDB();
        dHelper.close();


        return recipeTitle;
    }

    // Custom section adapter
    private class IngredientsAdapter extends SectionAdapter {

        /**
         * One inner list per section, one IngredientRow per ingredient group; built once in the
         * constructor and not rebuilt by later updateList calls.
         */
        private ArrayList<ArrayList<IngredientRow>> groupRow = new ArrayList<ArrayList<IngredientRow>>();
        /**
         * Captured when the adapter is constructed, which happens while the fragment is attached.
         */
        private Context context = getActivity();

        public IngredientsAdapter() {
            groupRow = new ArrayList<ArrayList<IngredientRow>>();

            // Builds the single section; constructing each row also records it in
            // listaShareIngredients under "Lista de Compras".
            if (isAlphabeticallySorted) {

                ArrayList<IngredientRow> child = new ArrayList<IngredientRow>();

                for (int i = 0; i < ingredientsAlphabetically.size(); i++) {
                    child.add(new IngredientRow(ingredientsAlphabetically.get(i), "Lista de Compras"));
                }
                groupRow.add(child);
            } else {

                for (ArrayList<ArrayList<Ingredient>> r : ingredientsByRecipe) {

                    // A database connection is opened and closed for each recipe group.
                    DynamicDataBaseHelper dHelper = AbstractDAO.openDynamicDB(getActivity());
                    DynamicRecipesDAO drDao = new DynamicRecipesDAO(dHelper.getWritableDatabase(), getActivity());
                    String recipeTitle = "";

                    Recipe recipe = drDao.getRecipeByCode(IDynamicRecipesDAO.MODE_REDUCIDO, r.get(0).get(0).recipe);

                    // When the recipe code no longer exists, the title stays "", the stored
                    // shopping list is cleared, and the activity finishes with a toast.
                    if (recipe != null)
                        recipeTitle = recipe.getName();
                    else {

                        try {

                            ProfileData personalData = ProfileData.load(getActivity());
                            personalData.clearShopListIngredients();
                            personalData.save();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getActivity().finish();
                        Toast.makeText(getContext(), "Por favor vuelva a intentarlo", Toast.LENGTH_LONG).show();

                    }

                    drDao.closeDB();
                    dHelper.close();

                    ArrayList<IngredientRow> child = new ArrayList<IngredientRow>();
                    for (int i = 0; i < r.size(); i++) {
                        // Each row also appends its share line under recipeTitle, so sharing a
                        // section finds the key matching its header.
                        child.add(new IngredientRow(r.get(i), recipeTitle));
                    }
                    groupRow.add(child);
                }
            }
        }

        /**
         * Sections come from the header lists while rows come from groupRow, so both must have the
         * same number of entries for index lookups to line up.
         */
        @Override
        public int numberOfSections() {
            if (isAlphabeticallySorted)
                return alphaHeaders.size();
            else
                return recipeHeaders.size();
        }

        @Override
        public int numberOfRows(int section) {
            return (groupRow.get(section)).size();
        }

        @Override

        public View getRowView(int section, int row, View convertView,
                               ViewGroup parent) {

            // Subtitle and check image are recomputed on every bind, so selection changes show
            // after a notifyDataSetChanged.
            String title = groupRow.get(section).get(row).title;
            String subtitle = groupRow.get(section).get(row).subtitle;
            Drawable checkDrawable = groupRow.get(section).get(row).getCheckDrawable(getActivity());

            return createThumbnailView(context, convertView, parent, title, subtitle, checkDrawable);

        }

        @Override
        public Object getRowItem(int section, int row) {
            return groupRow.get(section).get(row);
        }

        @Override
        public int getSectionHeaderItemViewType(int section) {
            // Only one header view type exists, matching getSectionHeaderViewTypeCount.
            return 0;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView,
                                         ViewGroup parent) {

            return createSectionHeaderView(
                    isAlphabeticallySorted ? alphaHeaders.get(section) : recipeHeaders.get(section), convertView, parent);
        }

        @Override
        public int getSectionHeaderViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasSectionHeaderView(int section) {
            return true;
        }

        /**
         * Reuses the given header view when possible; click listeners are reattached on every bind
         * so they capture this section's title.
         */
        @SuppressLint("InflateParams")
        public View createSectionHeaderView(final String title, View view, ViewGroup parent) {

            View rowView = view;

            if (rowView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = layoutInflater.inflate(R.layout.view_list_header,
                        parent, false);
            }

            TextViewFont textView = (TextViewFont) rowView.findViewById(R.id.sectionName);
            textView.setGravity(Gravity.CENTER);
            ImageView selectAll = (ImageView) rowView.findViewById(R.id.select_all);
            selectAll.setVisibility(View.VISIBLE);

            selectAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // checkAll is shared by all section headers, so the value written depends on
                    // the previous header tap in any section, not on this section's state.
                    int selectAllVal = checkAll ? 1 : 0;
                    // In single-section mode every ingredient is set; in per-recipe mode only
                    // groups whose looked-up recipe name equals this header's title are changed,
                    // and a missing recipe makes getName throw.
                    if (isAlphabeticallySorted) {

                        for (Ingredient i : allIngredients)
                            i.isSelected = selectAllVal;

                    } else {

                        DynamicDataBaseHelper dHelper = AbstractDAO.openDynamicDB(getActivity());
                        DynamicRecipesDAO drDao = new DynamicRecipesDAO(dHelper.getWritableDatabase(), getActivity());

                        for (ArrayList<ArrayList<Ingredient>> r : ingredientsByRecipe) {

                            Recipe recipe = drDao.getRecipeByCode(IDynamicRecipesDAO.MODE_REDUCIDO, r.get(0).get(0).recipe);

                            if (recipe.getName().equals(title)) {

                                for (ArrayList<Ingredient> ingredientGroup : r)
                                    for (Ingredient ing : ingredientGroup)
                                        ing.isSelected = selectAllVal;

                            }
                        }


                        dHelper.close();
                        drDao.closeDB();
                    }

                    ((Ingredients) getActivity()).ingredientsDataChanged(allIngredients);

                    // Regroups, then notifies the current adapter; rows hold the same Ingredient
                    // objects, so the new check states appear.
                    updateList();

                    update();

                    checkAll = !checkAll;

                }
            });

            ImageView shareRecipeImg = (ImageView) rowView.findViewById(R.id.shareRecipe);
            shareRecipeImg.setVisibility(View.VISIBLE);

            shareRecipeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // title is the header text, which is the key onShareClick uses in
                    // listaShareIngredients.
                    onShareClick(title);

                }
            });

            if (textView != null && title != null)
                textView.setText(title);

            return rowView;
        }

        public class IngredientRow {

            /**
             * Shares the Ingredient objects of its group, so toggling here changes allIngredients
             * directly.
             */
            ArrayList<Ingredient> rowIngredientsArray;
            String title;
            String subtitle;

            /**
             * The constructor has a side effect: it records this row's share line under
             * datasource; the list must hold at least one ingredient.
             */
            public IngredientRow(ArrayList<Ingredient> ingredients, String datasource) {
                rowIngredientsArray = ingredients;
                Float amount = 0.0f;
                for (Ingredient i : ingredients)
                    amount += i.amount;

                // Example: amounts 200 and 300 with magnitude "g" give stringForAmount(500.0) + "
                // g"; with an empty magnitude, trim removes the trailing space.
                this.subtitle = (Ingredient.stringForAmount(amount) + " " + ingredients.get(0).magnitude).trim();

                this.title = ingredients.get(0).name;

                String itemListIn = "• " + this.title + " " + this.subtitle + " <br>" + "<br>";

                if (listaShareIngredients.containsKey(datasource)) {
                    String recipeItem = listaShareIngredients.get(datasource);
                    // Skips a line already present, so building a new adapter does not add
                    // duplicate share lines for a section.
                    if (!recipeItem.contains(itemListIn))
                        recipeItem += itemListIn;

                    listaShareIngredients.put(datasource, recipeItem);

                } else {
                    listaShareIngredients.put(datasource, itemListIn);
                }

            }

            public Drawable getCheckDrawable(Context context) {
                // Status 0, 1 and 2 map to empty, checked and partial images; any other value
                // returns null.
                switch (getSelectedStatus()) {
                    case 0:
                        return context.getResources().getDrawable(R.drawable.check_background_round);
                    case 1:
                        return context.getResources().getDrawable(R.drawable.orange_check);
                    case 2:
                        return context.getResources().getDrawable(R.drawable.partial_check);
                }
                return null;
            }

            public void toggleSelected() {
                int selectedStatus = getSelectedStatus();
                // Empty or partial rows become fully selected, fully selected rows become cleared.
                // Example: two of three selected (status 2) sets all three to 1.
                int selectedValue = (selectedStatus == 0 || selectedStatus == 2) ? 1 : 0;
                for (Ingredient item : rowIngredientsArray)
                    item.isSelected = selectedValue;
            }

            private int getSelectedStatus() {
                // A one-ingredient row returns its raw isSelected value; larger rows are
                // classified by counting selected and unselected items.
                if (rowIngredientsArray.size() == 1) {
                    return rowIngredientsArray.get(0).isSelected;
                }      // 0 deselected, 1 selected, 2 partially selected
                int selectedItems = 0, deselectedItems = 0;
                for (Ingredient item : rowIngredientsArray)
                    if (item.isSelected == 1)
                        selectedItems++;
                    else
                        deselectedItems++;
                // Example: 1 selected and 2 deselected gives 2; 3 selected gives 1; an empty list
                // leaves both counts at 0 and returns 0.
                if (selectedItems > 0 && deselectedItems > 0)
                    return 2;
                else if (selectedItems > 0)
                    return 1;
                else if (deselectedItems > 0)
                    return 0;
                else
                    return 0;        // shouldn't happen
            }

            private void setSelectedStatus(int isSelected) {
                int selectedStatus = getSelectedStatus();
                // Writes isSelected to every ingredient unless the row's current status already
                // equals the requested one.
                if (selectedStatus == isSelected)
                    return;
                for (Ingredient item : rowIngredientsArray)
                    item.isSelected = isSelected;
            }

        }

        @SuppressLint("InflateParams")
        private View createThumbnailView(Context context, View view,
                                         ViewGroup parent, String title, String subTitle, Drawable checkDrawable) {

            View childViewLayout = view;

            // Inflates only when there is no recycled view; the check container is made visible at
            // inflation, and recycled views keep that visibility.
            if (childViewLayout == null) {

                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                childViewLayout = layoutInflater.inflate(
                        context.getResources().getLayout(
                                R.layout.view_list_item_ingredients), parent, false);
                ((RelativeLayout) childViewLayout.findViewById(R.id.check_container)).setVisibility(View.VISIBLE);
            }

            ImageView checkImg = (ImageView) childViewLayout.findViewById(R.id.check);
            checkImg.setImageDrawable(checkDrawable);

            TextViewFont titleText = (TextViewFont) childViewLayout.findViewById(R.id.itemTitle);
            TextViewFont subText = (TextViewFont) childViewLayout.findViewById(R.id.itemSubTitle);

            titleText.setText(title);
            subText.setText(subTitle);

            // The tag is title plus subtitle with no separator.
            childViewLayout.setTag(title + subTitle);

            return childViewLayout;
        }

        @Override
        public void onRowItemClick(AdapterView<?> parent, View view,
                                   int section, int row, long id) {

            View rowView = view;

            // Acts only when the check container is visible; the row's image is updated directly
            // instead of refreshing the whole list.
            if (((RelativeLayout) rowView.findViewById(R.id.check_container)).getVisibility() == View.VISIBLE) {

                ImageView checkImg = (ImageView) view.findViewById(R.id.check);

                IngredientRow selectedItem = (IngredientRow) getRowItem(section, row);

                selectedItem.toggleSelected();

                ((Ingredients) getActivity()).ingredientsDataChanged(allIngredients);

                checkImg.setImageDrawable(selectedItem.getCheckDrawable(getActivity()));

            }

            // Runs on every row click, whether or not anything was toggled, so the grouped lists
            // always reflect the current allIngredients.
            updateList();

        }

    }

    /**
     * Replaces the list, regroups it, and attaches a fresh adapter, since adapters snapshot
     * groups; needs onCreateView to have set the list view for the current mode.
     */
    public void setAllIngredients(ArrayList<Ingredient> allIngredients) {
        this.allIngredients = allIngredients;
        updateList();
        if (isAlphabeticallySorted)
            alphaList.setAdapter(new IngredientsAdapter());
        else
            recipeList.setAdapter(new IngredientsAdapter());

        update();
    }

    /**
     * The host must be the Ingredients activity; the first snackbar is anchored to its lists
     * container, the second to this fragment's layout.
     */
    public void undoSnackBar() {
        Snackbar snackbar = Snackbar
                .make(((Ingredients)getActivity()).getListsContainer(), "Message is deleted", Snackbar.LENGTH_LONG)
                .setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Snackbar snackbar1 = Snackbar.make(layout, "Message is restored!", Snackbar.LENGTH_SHORT);
                        snackbar1.show();
                    }
                });

        snackbar.show();

    }

}
