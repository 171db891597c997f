/*
 * Shows a selectable list of sublocations read from the local location database, limited by the
 * "upper_level_code" and "level" extras of the host intent. onCreateView shows a loading dialog,
 * reads those extras and calls handleIntent. handleIntent runs a name search right away for
 * ACTION_SEARCH intents, or else starts LoadLocationsTask to load every option in the background.
 * The search box sits in the layout on tablets and in the options menu on handhelds, and clearing
 * it reloads the full list. Tapping a row returns its code and description as the activity result
 * and finishes the activity.
 */
package com.belvovex.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.app.db.LocationsDAO;
import com.belvovex.app.entity.Sublocation;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.libs.tableview.SectionAdapter;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.StringUtils;

import java.util.ArrayList;

public class LocationsListFragment extends Fragment {
    /*** Variables de la base de datos*/
    private LocationDataBaseHelper locationDataBaseHelper;

    /*** Variables globales*/
    /**
     * Lista de ubicaciones
     */
    private HeaderListView list;

    /**
     * Barra de busqueda
     */
    private SearchView searchView;

    /**
     * Menu de busqueda para version mobile
     */
    private MenuItem searchMenuItem;
    /**
     * Barra de busqueda para version mobile
     */
    private SearchView phoneSearchView;

    /**
     * Codigo de la ubicacion superior
     */
    private Long upperLevelCode;
    /**
     * Nivel inferior de ubicaciones a consultar
     */
    private Integer level;

    /**
     * Dialogo de carga
     */
    private DialogFragment loading;


    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // Only handhelds get an options menu, so onCreateOptionsMenu, and with it phoneSearchView
        // and searchMenuItem, are set only there.
        if (SplashScreen.isHandheld) {
            setHasOptionsMenu(true);
        }
    }


    /**
     * Creacion de la vista del fragmento
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return vista
     */
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The dialog must exist before handleIntent runs, because both the search path and
        // LoadLocationsTask.onPostExecute dismiss it.
        loading = new TransparentLoadingFragment();
        loading.show(getActivity().getSupportFragmentManager(), "loading");

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout
                .fragment_list_with_search, container, false);

        this.list = (HeaderListView) view.findViewById(R.id.list_products);

        locationDataBaseHelper = LocationDataBaseHelper.getInstance(this.getContext());

        /* Inicializa variables */
        if (getActivity().getIntent().getExtras() != null) {
            // If extras exist but lack these keys, Bundle returns 0 for both; if there are no
            // extras at all, both fields stay null and are passed to the DAO as null.
            upperLevelCode = getActivity().getIntent().getExtras().getLong("upper_level_code");
            level = getActivity().getIntent().getExtras().getInt("level");
        }

        // This runs before searchView is assigned below, so on this first call the null guards in
        // handleIntent skip clearing focus.
        handleIntent(getActivity().getIntent());

        if (!SplashScreen.isHandheld) {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context
                    .SEARCH_SERVICE);
            this.searchView = (SearchView) view.findViewById(R.id.search_view);
            // Searchable info comes from the host activity's component, and onQueryTextSubmit
            // returns false, so SearchView's default handling sends the submitted query to that
            // activity as an ACTION_SEARCH intent.
            SearchableInfo searchableInfo = searchManager.getSearchableInfo
                    (getActivity().getComponentName());
            this.searchView.setSearchableInfo(searchableInfo);
            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener
                    () {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Only an empty query reloads; typing partial text changes nothing until the
                    // query is submitted.
                    if (s.equals("")) {
                        loadAllLocations();
                    }

                    return true;
                }
            });

        }

        return view;
    }

    /**
     * Each call starts a new task, so clearing the query several times runs several loads, each
     * replacing the adapter when it finishes.
     */
    public void loadAllLocations() {
        new LoadLocationsTask().execute();
    }


    /**
     * doInBackground queries the database off the main thread, publishProgress hands a non-empty
     * list to the UI thread, and the Boolean result tells onPostExecute whether anything was
     * found.
     */
    private class LoadLocationsTask extends AsyncTask<Void, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Void... values) {
            ArrayList<Sublocation> locations = new LocationsDAO(locationDataBaseHelper
                    .getLocationDataBase()).selectOptions(upperLevelCode, level);

            // An empty result publishes nothing and returns false, which makes onPostExecute hide
            // the list.
            if (locations.size() > 0) {
                this.publishProgress(locations);
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // values[0] is the ArrayList published by doInBackground, hence the unchecked cast.
            ArrayList<Sublocation> locations = (ArrayList<Sublocation>) values[0];
            SectionAdapter adapter = getSectionsAdapter(locations);
            list.setAdapter(adapter);
            list.getListView().setDivider(getResources().getDrawable(R.drawable
                    .products_list_divider));
            list.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The loading dialog is dismissed whether or not any locations were found.
            loading.dismiss();
            if (!result) {
                setEmptyList();
            }
        }
    }



    /**
     * Builds one section with no header where row index maps directly to list position; three
     * locations give one section of three rows, row 2 being locations.get(2).
     */
    private SectionAdapter getSectionsAdapter(final ArrayList<Sublocation> locations) {
        return new SectionAdapter() {
            @Override
            public int numberOfSections() {
                return 1;
            }

            @Override
            public int numberOfRows(int section) {
                return locations.size();
            }

            @Override
            public boolean hasSectionHeaderView(int section) {
                return false;
            }

            @Override
            public Sublocation getRowItem(int section, int row) {
                return locations.get(row);
            }

            @Override
            public View getRowView(int section, int row, View convertView, ViewGroup
                    parent) {
                Sublocation location = getRowItem(section, row);
                // Passing null as convertView means every row view is inflated fresh rather than
                // reused.
                return createListView(getActivity(), null, parent, location);
            }
        };
    }


    /**
     * Crea la vista de cada elemento de la lista
     *
     * @param context
     * @param convertView
     * @param parent
     * @param location
     * @return
     */
    private View createListView(Context context, View convertView, ViewGroup parent, final
    Sublocation location) {
        LinearLayout view = (LinearLayout) convertView;
        if (convertView == null) {
            if (SplashScreen.isHandheld) {
                view = (LinearLayout) getActivity().getLayoutInflater().inflate(
                        getResources().getLayout(R.layout.view_list_item_simple_thumbnail), null);
            } else {
                view = (LinearLayout) getActivity().getLayoutInflater().inflate(
                        getResources().getLayout(R.layout.view_list_item_simple_thumbnail), null);
            }
        }

        TextViewFont item_title = (TextViewFont) view
                .findViewById(R.id.itemTitle);
        item_title.setText(location.getDescription());

        // The click handler reads the Sublocation from the view's tag rather than the captured
        // parameter, so the tag set below must be in place before any click.
        view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Sublocation loc = (Sublocation) view.getTag();
                    Intent data = new Intent();
                    // The caller receives the chosen location's code and description under
                    // "selected_code" and "selected_name" with RESULT_OK.
                    data.putExtra("selected_code", loc.getCode());
                    data.putExtra("selected_name", loc.getDescription());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            });
        ImageView imageView=(ImageView)view.findViewById(R.id.imagePreview);
        imageView.setVisibility(View.GONE);

        view.setTag(location);
        return view;
    }

    /**
     * Se establece si la busqueda es vacia
     * No hay ubicaciones para mostrar
     */
    @SuppressLint("InflateParams")
    private void setEmptyList() {
        // Only the list is hidden; no empty-state view is shown.
        list.setVisibility(View.GONE);
    }

    /**
     * Se realiza la busqueda de las ubicaciones
     *
     * @param queryString cadena a buscar en las ubicaciones
     */
    private void searchLocations(String queryString) {
        // Surrounding spaces are trimmed before the query, so "  Norte " searches for "Norte"; the
        // query itself runs on the calling thread, not in a background task.
        String query = queryString.trim();
        // This local list shadows the HeaderListView field, which is reached below as this.list.
        ArrayList<Sublocation> list = new LocationsDAO(locationDataBaseHelper
                .getLocationDataBase()).selectOptionsByName(upperLevelCode, level, query);

        if (list.size() > 0) {
            SectionAdapter adapter = getSectionsAdapter(list);
            this.list.setAdapter(adapter);
            this.list.setVisibility(View.VISIBLE);
        } else {
            setEmptyList();
        }
    }

    /**
     * Se maneja el intento de la accion
     *
     * @param intent
     */
    @SuppressLint("NewApi")
    public void handleIntent(Intent intent) {
        // A search intent runs the name query synchronously and then dismisses the loading dialog
        // shown in onCreateView; any other intent loads every option through LoadLocationsTask.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchLocations(query);
            loading.dismiss();
            /* Cierra el teclado cuando se realiza la busqueda */
            if (SplashScreen.isHandheld) {
                if (this.phoneSearchView != null) this.phoneSearchView.clearFocus();
            } else {
                if (this.searchView != null) this.searchView.clearFocus();
            }
        } else {
            /* Se cargan todas las ubicaciones */
            this.loadAllLocations();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context
                .SEARCH_SERVICE);
        this.searchMenuItem = menu.findItem(R.id.action_search);
        // The menu item's action view is the handheld SearchView that the listeners below are
        // attached to.
        this.phoneSearchView = (SearchView) MenuItemCompat.getActionView(this.searchMenuItem);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity()
                .getComponentName());
        this.phoneSearchView.setSearchableInfo(searchableInfo);
        this.phoneSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the field loses focus with an empty query, the action item collapses back
                // to its icon.
                if (!b) {
                    if (StringUtils.isNullOrEmpty(phoneSearchView.getQuery().toString())) {
                        //Si el searchview no tiene un query se colapsa
                        MenuItemCompat.collapseActionView(searchMenuItem);
                    }
                }
            }
        });
        phoneSearchView.setOnQueryTextListener(new SearchView
                .OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (s.equals("")) {
                    loadAllLocations();
                }

                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing clears the query; when that changes the text,
                        // onQueryTextChange above sees "" and reloads the full list.
                        phoneSearchView.setQuery("", false);
                        return true;
                    }
                });
    }

    /**
     * Callback type carrying a selected location's code as a Long.
     */
    public interface OnLocationSelectedListener {
        public void onLocationSelected(Long spec);
    }
}
