/*
 * Shows the profile settings screen, where the user picks a price list from the database and saves
 * it into the stored ProfileData. onCreateView loads the profile, fills and preselects the
 * spinner, and wires the buttons. The save button and the save action both go through saveProfile,
 * which writes the choice and closes the activity. When set, the readOnly flag hides the action
 * menu and disables cancel.
 */
package com.belvovex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductValuesDAO;
import com.belvovex.essen.lib.catalogo.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment para mostrar el detalle del perfil de usuario
 */
public class AjustesDetailFragment extends Fragment implements AdapterView.OnItemSelectedListener{

    /**
     * Loaded in onCreateView and written by saveProfile, so saving before the view is created
     * would hit a null profile.
     */
    private ProfileData profile;
    private View view;
    /**
     * When true, the action menu is not inflated and the cancel button does nothing.
     */
    private boolean readOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ajustes_detail, container, false);
        profile = ProfileData.load(getActivity());

        Spinner priceListField = (Spinner) view.findViewById(R.id.priceListField);
        // Items must be Strings. The raw list feeds an ArrayAdapter<String>, and getItem below is
        // assigned to a String, which throws ClassCastException for any other type.
        List pricelists = new ProductValuesDAO(EssenDataBaseHelper.getInstance(getContext()).getEssenDataBase()).selectPriceLists();
        ArrayAdapter<String> pricesListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_profile_spinner_item, pricelists);
        pricesListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_custom);
        priceListField.setAdapter(pricesListAdapter);

        String pricelistDefault = profile.getPriceList();
        // The loop does not stop at the first match, so with duplicate names the last equal entry
        // is selected. If nothing matches, the spinner keeps its initial position.
        for (int i = 0; i < pricesListAdapter.getCount(); i++) {
            String selectedValue = pricesListAdapter.getItem(i);
            if (selectedValue.equals(pricelistDefault)) {
                priceListField.setSelection(i);
            }
        }

        // Wizard buttons appear only on non-handheld devices; on handhelds, saving goes through
        // the action menu.
        if(!SplashScreen.isHandheld){
            view.findViewById(R.id.profile_wizard_buttons).setVisibility(View.VISIBLE);
        }

        Button btCancelar = (Button)view.findViewById(R.id.button_cancel_profile);
        btCancelar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!readOnly){
                    getActivity().finish();
                }
            }
        });

        Button btSave = (Button)view.findViewById(R.id.button_right_profile);
        btSave.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        return view;
    }


    /**
     * Click sobre items del action menu
     * @param item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        if (itemId == R.id.action_save_profile) {
            saveProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Carga Action Menu para edicion de perfil
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(!readOnly){
            inflater.inflate(R.menu.profile_menu, menu);
        }
    }

    /**
     * Stores the spinner's current item as the price list and finishes the activity only if save
     * succeeds. On JSON or IO errors the stack trace is printed and the screen stays open.
     */
    private void saveProfile(){
        try {
            Spinner priceListField = (Spinner) view.findViewById(R.id.priceListField);
            profile.setPriceList((String) priceListField.getSelectedItem());

            profile.save();
            getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
