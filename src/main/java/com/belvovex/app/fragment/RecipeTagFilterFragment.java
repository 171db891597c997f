/*
 * Shows a filter screen of tags grouped into four categories and returns the chosen tag codes to
 * the calling activity. The screen reads codes chosen earlier from the launching intent, builds
 * the tag lists on a background task, and marks each matching Tag as enabled. A list then shows
 * each category as a header row followed by a grid of toggle buttons. Tapping a button flips its
 * Tag's enabled flag, and two menu actions either clear every flag or send the enabled codes back
 * as the activity result. The category index is the shared key: position i in tags, tagCategories,
 * the incoming codes and the outgoing codes all refer to the same category.
 */
package com.belvovex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicDataBaseHelper;
import com.belvovex.app.db.DynamicRecipesDAO;
import com.belvovex.app.entity.Tag;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipeTagFilterFragment extends Fragment {
    private DynamicDataBaseHelper dbHelper;
    private ListView list;
    /**
     * One inner list per category, in the same order as tagCategories; each Tag's enabled flag
     * holds the current selection, and the buttons and both menu listeners all act on that flag.
     */
    private ArrayList<ArrayList<Tag>> tags;
    private ArrayList<String> tagCategories;
    /**
     * Codes passed in by the caller, one inner list per category; stays null when the intent has
     * no extra, and then no tag starts enabled.
     */
    private ArrayList<ArrayList<String>> selectedTags;
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the deselect and apply actions never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (ListView) inflater.inflate(R.layout.fragment_recipe_tag_filter, container, false);
        // Uses the same key that ApplyFilterMenuListener writes, so a caller can pass back an
        // earlier result to reopen the screen with the same selection.
        if (getActivity().getIntent().hasExtra("selected_codes")) {
            selectedTags = (ArrayList<ArrayList<String>>) getActivity().getIntent().getSerializableExtra("selected_codes");
        }
        // Must be set before LoadTags starts, because doInBackground reads dbHelper.
        dbHelper = AbstractDAO.openDynamicDB(getActivity());
        // The list has no adapter until onProgressUpdate runs on the UI thread.
        new LoadTags().execute();
        initUI();
        return list;
    }

    private void initUI() {
        SpannableString s = new SpannableString(getString(R.string.recipe_filter));
        // The span runs from 0 to the full length, so the whole title uses the given font.
        s.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setTitle(s);
    }

    private class LoadTags extends AsyncTask<Void, Object, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            DynamicRecipesDAO recipesDAO = new DynamicRecipesDAO(dbHelper.getDatabase(), getActivity());
            tags = new ArrayList<>();
            tagCategories = new ArrayList<>();
            // The order of the cases is fixed: categories 0 and 1 hold hard-coded tags, while 2
            // and 3 come from the DAO, and the same index i selects the matching entry in
            // selectedTags.
            for (int i = 0; i < 4; i++) {
                ArrayList<Tag> tagList = new ArrayList<>();
                switch (i) {
                    case 0: {
                        tagCategories.add("Mis Productos");
                        tagList.add(new Tag("0", "Mis Recetas"));
                        break;
                    }
                    case 1: {
                        tagCategories.add("Especiales");
                        tagList.add(new Tag("0", "Destacadas"));
                        tagList.add(new Tag("1", "Favoritas"));
                        break;
                    }
                    case 2: {
                        tagCategories.add("Tipos de ingrediente");
                        // Replaces the empty list created above with the list returned by the DAO.
                        tagList = recipesDAO.getAllIngredientTypesAsTags();
                        break;
                    }
                    case 3: {
                        tagCategories.add("Tipos de comida");
                        tagList = recipesDAO.getAllFoodTypesAsTags();
                        break;
                    }
                }
                // Codes are matched only within the same category, so a code in one category never
                // enables a tag in another. For example, with [[], ["1"], [], []] only the second
                // special tag is enabled. selectedTags needs at least four inner lists, or get(i)
                // fails.
                if (selectedTags != null) {
                    ArrayList<String> selectedTagsList = selectedTags.get(i);
                    for (Tag t : tagList) {
                        for (String code : selectedTagsList) {
                            if (t.getCode().equals(code)) {
                                t.setEnabled(true);
                                break;
                            }
                        }
                    }
                }
                tags.add(tagList);
            }
            // A single publishProgress passes control to onProgressUpdate on the UI thread, where
            // the adapter is installed.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            adapter = getAdapter(tagCategories, tags);
            list.setAdapter(adapter);
            list.setDivider(null);
            list.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each category takes two rows: even positions are headers and odd positions are grids. With
     * four categories, getCount is 8, and position 5 gives cat 2 as an odd row, so it shows the
     * grid for tags.get(2).
     */
    private BaseAdapter getAdapter(final ArrayList<String> categoriesWithData, final ArrayList<ArrayList<Tag>> tags) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return categoriesWithData.size() * 2;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int cat = position / 2;
                String category = categoriesWithData.get(cat);
                if ((position % 2) == 1) {
                    return createGridView(getActivity(), convertView, parent, tags.get(cat));
                } else {
                    return createSectionHeaderView(category, convertView, parent);
                }
            }

            // List rows themselves are never clickable; clicks are handled by the tag buttons
            // inside each grid.
            @Override
            public boolean isEnabled(int position) {
                return false;
            }
        };
    }

    private View createGridView(Context context, View gridView, ViewGroup parent,
                                List<Tag> gridTags) {
        // An empty category shows a toast and goes back, but this method still goes on to build
        // and return an empty grid.
        if (gridTags.size() < 1) {
            Toast.makeText(getActivity(),
                    "Ocurrió un problema con la conexión. Por favor, intente nuevamente.", Toast.LENGTH_LONG)
                    .show();
            getActivity().onBackPressed();

        }
        // A recycled view is reused only if it is a LinearLayout; any other view is dropped and
        // the grid layout is inflated fresh.
        if (gridView == null || !(gridView instanceof LinearLayout)) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = mLayoutInflater.inflate(R.layout.view_centered_grid_layout, parent, false);
        }
        GridLayout grid = (GridLayout) gridView.findViewById(R.id.centered_grid);
        // Uses 2 columns on handheld devices, 3 on large screens and 4 otherwise.
        if (SplashScreen.isHandheld) {
            grid.setColumnCount(2);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            grid.setColumnCount(3);
        } else {
            grid.setColumnCount(4);
        }
        // Clears the buttons left in a recycled grid before new ones are added.
        grid.removeAllViews();
        // Example: 5 tags in 2 columns gives ceil(2.5) = 3 rows, so the tag at index 4 (4 / 2 =
        // row 2) is in the last row.
        int numRow = (int) (Math.ceil(((double) gridTags.size()) / ((double) grid.getColumnCount())));
        for (int i = 0; i < gridTags.size(); i++) {
            Tag t = gridTags.get(i);
            View convertView = createTagButtonView(context, null, (ViewGroup) gridView, t);
            // These values are halved on handheld devices: 10 becomes 5 and 20 becomes 10 before
            // rounding.
            int margin = (int) DisplayUtils.getDPIfromPX(getActivity(), 10);
            int padding = (int) DisplayUtils.getDPIfromPX(getActivity(), 20);
            if (SplashScreen.isHandheld) {
                margin = margin / 2;
                padding = padding / 2;
            }
            int posRow = i / grid.getColumnCount();
            convertView.setPadding(margin, padding, margin, 0);
            // Only buttons in the last row get bottom padding, so space below the buttons appears
            // once, under the final row.
            if (posRow == (numRow - 1)) {
                convertView.setPadding(margin, padding, margin, padding);
            }
            grid.addView(convertView);
        }

        // fill the incomplete first row with invisible placeholder buttons
        if (!gridTags.isEmpty() && gridTags.size() < grid.getColumnCount()) {
            // Each placeholder is built from the first tag so it has the same size, and
            // View.INVISIBLE keeps its space. For example, 1 tag in a 3-column grid gets 2
            // placeholders, which keeps the real button in the first column.
            for (int i = gridTags.size(); i < grid.getColumnCount(); i++) {
                View convertView = createTagButtonView(context, null, (ViewGroup) gridView,
                        gridTags.get(0));
                convertView.setVisibility(View.INVISIBLE);
                grid.addView(convertView);

            }
        }
        return gridView;
    }

    /**
     * Every call here passes a null convertView, so a new button is inflated each time.
     */
    private View createTagButtonView(Context ctx, View convertView, ViewGroup parent, Tag tag) {
        if (convertView == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            convertView = inflater.inflate(getResources().getLayout(R.layout.view_tag_button),
                    parent, false);
        }
        TextViewFont tv = (TextViewFont) convertView.findViewById(R.id.tag_name);
        tv.setText(tag.getName());
        paintButton(tv, tag);
        // The listener reads the Tag stored on the view, so each button toggles only its own Tag,
        // and that is the same object ApplyFilterMenuListener reads later.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tag tag = (Tag) v.getTag();
                tag.setEnabled(!tag.isEnabled());
                paintButton((TextViewFont) v, tag);
            }
        });
        tv.setTag(tag);
        return convertView;
    }

    /**
     * An enabled tag shows a white background with dark gray text; any other tag shows an orange
     * background with white text.
     */
    private void paintButton(TextViewFont tvButton, Tag tag) {
        if (tag.isEnabled()) {
            tvButton.setBackgroundColor(getResources().getColor(R.color.White));
            tvButton.setTextColor(getResources().getColor(R.color.DarkGray));
        } else {
            tvButton.setBackgroundColor(getResources().getColor(R.color.OrangeClasica));
            tvButton.setTextColor(getResources().getColor(R.color.White));
        }
    }

    public View createSectionHeaderView(String sectionName, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it already contains the sectionName view; otherwise
        // the header layout is inflated.
        if (convertView == null || convertView.findViewById(R.id.sectionName) == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.view_list_header, parent,
                    false);
        }

        TextViewFont tv = (TextViewFont) convertView.findViewById(R.id.sectionName);
        // Setting the text is skipped if either the view or the name is null, so the header keeps
        // whatever text it had.
        if (tv != null && sectionName != null) {
            tv.setText(sectionName);
        }
        return convertView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.recipe_filter_menu, menu);

        MenuItem deselect = menu.findItem(R.id.action_deselect);
        deselect.setOnMenuItemClickListener(new DeselectMenuListener());

        MenuItem apply = menu.findItem(R.id.action_apply_filter);
        apply.setOnMenuItemClickListener(new ApplyFilterMenuListener());
    }

    private class DeselectMenuListener implements MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Clears every tag in every category, then rebuilds the rows so that paintButton
            // repaints each button as not selected.
            for (ArrayList<Tag> cat : tags) {
                for (Tag tag : cat) {
                    tag.setEnabled(false);
                }
            }
            adapter.notifyDataSetChanged();
            return true;
        }
    }

    private class ApplyFilterMenuListener implements MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            Intent intent = new Intent();
            ArrayList<ArrayList<String>> codes = new ArrayList<>();
            boolean noSelectedTags = true;
            // Builds codes in the same four-list shape that onCreateView reads from the intent.
            for (int i = 0; i < 4; i++) {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<Tag> tagList = tags.get(i);
                for (Tag tag : tagList) {
                    if (tag.isEnabled()) {
                        list.add(tag.getCode());
                        noSelectedTags = false;
                    }
                }
                codes.add(list);
            }
            // When no tag is enabled, the extra is left out, so the next launch given this intent
            // starts with selectedTags null. The result is still RESULT_OK.
            if (!noSelectedTags) {
                intent.putExtra("selected_codes", codes);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return true;
        }
    }
}
