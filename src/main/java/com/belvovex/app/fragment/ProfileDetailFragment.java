/*
 * Shows the user's stored profile in an editable form (name, phone, email, a fixed country and one
 * or two sublocation levels), sends it to a web service, and then picks the next screen from the
 * extras of the hosting activity's intent. onCreateView loads ProfileData and fills the form. It
 * then calls setTaskType to pick a task type from those extras, and builds the country and
 * sublocation rows from the local location database. The task type decides which buttons show and
 * which labels carry a mandatory marker. Sublocations are picked in LocationsList, started for
 * result with request code 1 or 2. The chosen Sublocation objects live as view tags on the two
 * sublocation rows, and saveProfile reads them later. saveProfile validates the form, writes it
 * into the profile and saves it, then calls sendProfile (sign-up) or logProfile (update); each
 * shows a loading dialog and finishes in a web-service callback that posts its work to the UI
 * thread.
 */
package com.belvovex.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.LinkEie;
import com.belvovex.app.activity.LocationsList;
import com.belvovex.app.activity.Main;
import com.belvovex.app.activity.ProductsList;
import com.belvovex.app.activity.QuieroComprarActivity;
import com.belvovex.app.activity.SignUpExit;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.activity.TabbedProfile;
import com.belvovex.app.activity.WizardAvailableEIE;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.CountryDAO;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.app.db.LocationsDAO;
import com.belvovex.app.entity.Country;
import com.belvovex.app.entity.Sublocation;
import com.belvovex.app.entitycontainer.menuitem.MyProductsMenuItem;
import com.belvovex.app.entitycontainer.menuitem.ProfileMenuItem;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.ProfileRequest;
import com.belvovex.app.ws.ProfileWebService;
import com.belvovex.app.ws.SignUpRequest;
import com.belvovex.app.ws.SignUpWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.ConnectionUtils;
import com.belvovex.libs.utils.FontUtils;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Every routing decision reads getActivity().getIntent(), so the hosting activity's intent must
 * carry the expected extras, such as invoker, profileMenu, comprarItem, listado_completo and
 * contact.
 */
public class ProfileDetailFragment extends Fragment {

    /* UI Components */
    EditText nameField;

    EditText phoneField;

    EditText emailField;

    EditText firstLevelField;

    EditText secondLevelField;

    TextViewFont button_continue;

    Spinner countryField;

    TextView nameLabel;

    TextView phoneLabel;

    TextView emailLabel;

    TextView countryLabel;

    TextView firstLevelLabel;

    TextView secondLevelLabel;

    /**
     * Note about required fields. It is bound in setTaskType rather than in onCreateView, so
     * setTaskType must run before the task-type switch uses it.
     */
    TextView campoObligatorio;

    ImageView secondLevelFlecha;

    /**
     * Root of the inflated layout. Every findViewById in this class goes through it, so it must be
     * set in onCreateView before any other method runs.
     */
    private View view;
    private static final boolean PROFILE_ITEM = true;
    /**
     * Task types chosen by setTaskType. When no intent extra matches, taskType stays 0 and no case
     * of the layout switch in onCreateView applies.
     */
    private static final int TYPE_PROFILE = 1;
    private static final int TYPE_QUIEROCOMPRAR = 2;
    private static final int TYPE_ASKEIE = 3;
    private static final int TYPE_MYPRODUCTS = 4;
    private static final int TYPE_MENU_PROFILE = 5;
    /**
     * Also read by setCountrySublocation to decide whether the sublocation labels get the " (*)"
     * marker.
     */
    private int taskType;
    /**
     * Sent as product_type to ProductsList when the my-products flow returns to its list after a
     * save.
     */
    private static final Long LOAD_PRODUCTS = 1L;
    /**
     * Level names of the current country, from Country.getDescriptions(). Index 0 labels the first
     * row and index 1 the second. The code handles sizes 1 and 2, and each name is also the key
     * passed to profile.setSublocation and getSublocation.
     */
    private ArrayList<String> levels;
    /**
     * Loading dialog shown while a web request runs; the service callbacks dismiss it.
     */
    private DialogFragment loading;
    /**
     * Set only when the sign-up service answers 1, and reset in onCreateView. finalizeDualActivity
     * does nothing unless it is true.
     */
    private boolean successSignUp;
    /**
     * Set when the profile service answers 1, and reset in onCreateView.
     */
    private boolean successProfile;
    /**
     * Loaded in onCreateView, filled by saveProfile from the form, and passed into both web
     * requests.
     */
    private ProfileData profile;
    /**
     * Country looked up from the profile. Its code is the upper-level code given to the level-1
     * picker.
     */
    private Country countryObject;
    /**
     * Location database helper obtained in onCreateView. setSublocations and logProfile use it, so
     * they must run after it is assigned.
     */
    private LocationDataBaseHelper locationDataBaseHelper;
    private boolean isButtonFlag = true;

    /**
     * Registers for an options menu, so onCreateOptionsMenu inflates profile_menu and the save
     * item reaches onOptionsItemSelected.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ parameters on the XML root are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_profile_detail, null);
        // Both success flags are reset each time the view is rebuilt, so a result from an earlier
        // visit cannot drive finalizeDualActivity.
        successProfile = false;
        successSignUp = false;
        // The profile is the source for every field below and is edited in place by saveProfile.
        profile = ProfileData.load(getActivity());

        nameField = (EditText) view.findViewById(R.id.nameField);
        nameField.setText(profile.getName());
        nameField.setTextColor(getResources().getColor(R.color.GrayEssenTextColor));
        nameField.setTypeface(FontUtils.getDefaultFont(getActivity()));
        phoneField = (EditText) view.findViewById(R.id.phoneField);
        phoneField.setTextColor(getResources().getColor(R.color.GrayEssenTextColor));
        phoneField.setText(profile.getPhone());
        phoneField.setTypeface(FontUtils.getDefaultFont(getActivity()));

        emailField = (EditText) view.findViewById(R.id.emailField);
        emailField.setTextColor(getResources().getColor(R.color.GrayEssenTextColor));
        emailField.setText(profile.getEmail());
        emailField.setTypeface(FontUtils.getDefaultFont(getActivity()));

        // Pressing Enter in the email field moves the user on to the first-level picker while no
        // first-level value is shown; otherwise the key is left to default handling. levels and
        // countryObject are assigned further down in onCreateView, and they are only read once a
        // key arrives.
        emailField.setOnKeyListener(new View.OnKeyListener() {
            TextViewFont label = (TextViewFont) view.findViewById(R.id.firstLevelField);

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press is not acted on twice (down and up).
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Opens the same level-1 picker as a tap on the first-level row. Request code
                    // 1 makes onActivityResult store the pick in the first-level tag, and
                    // clearFocus hides the keyboard before the picker opens.
                    if (label.getText().equals("")) {
                        Intent intent = new Intent(getActivity(), LocationsList.class);
                        intent.putExtra("title", levels.get(0));
                        intent.putExtra("level", 1);
                        intent.putExtra("upper_level_code", countryObject.getCode());
                        startActivityForResult(intent, 1);
                        clearFocus();
                        return true;
                    } else return false;
                }
                return false;
            }
        });


        button_continue = (TextViewFont) view.findViewById(R.id.button_continue);
        TextViewFont button_cancel_profile = (TextViewFont) view.findViewById(R.id.button_cancel_profile);
        button_cancel_profile.setTypeface(FontUtils.getDefaultLightFont(getActivity()), Typeface.BOLD);
        // Cancel closes the hosting activity without saving anything.
        button_cancel_profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextViewFont button_right_profile = (TextViewFont) view.findViewById(R.id.button_right_profile);
        button_right_profile.setTypeface(FontUtils.getDefaultLightFont(getActivity()), Typeface.BOLD);
            // The right button reads sign_send when the invoker is PRODUCTS_LIST and
            // continue_tablet otherwise; the action is the same either way.
            if (getActivity().getIntent().hasExtra("invoker") &&
                    getActivity().getIntent().getStringExtra("invoker").equals("PRODUCTS_LIST")) {
                button_right_profile.setText(getActivity().getString(R.string.sign_send));
            } else{
                button_right_profile.setText(getActivity().getString(R.string.continue_tablet));
            }
        // Both the right wizard button and the single continue button run the same save path.
        button_right_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        button_continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveProfile();
            }
        });

        //Determine layout and visibility of buttons
        setTaskType();

        // setTaskType, called just above, has already set taskType and bound campoObligatorio; the
        // switch below needs both.
        nameLabel = (TextView) view.findViewById(R.id.nameLabel);
        emailLabel = (TextView) view.findViewById(R.id.emailLabel);
        nameField = (EditText) view.findViewById(R.id.nameField);
        emailField = (EditText) view.findViewById(R.id.emailField);

            // TYPE_PROFILE and TYPE_MENU_PROFILE show a single save button and hide the wizard
            // button row. The other types mark name and email as mandatory and show the
            // mandatory-fields note. In TYPE_QUIEROCOMPRAR, handsets get the single continue
            // button and tablets (SplashScreen.isHandheld false) keep the cancel and right
            // buttons. TYPE_MYPRODUCTS also recolors the name and email backgrounds.
            switch (taskType){
                case TYPE_PROFILE:
                    button_continue.setVisibility(View.VISIBLE);
                    button_continue.setText(getString(R.string.button_save));
                    view.findViewById(R.id.profile_wizard_buttons).setVisibility(View.GONE);
                    break;
                case TYPE_QUIEROCOMPRAR:
                    if(SplashScreen.isHandheld) {
                        button_continue.setVisibility(View.VISIBLE);
                        nameLabel.setText(getString(R.string.obligatory_name));
                        emailLabel.setText(getString(R.string.obligatory_mail));
                        button_cancel_profile.setVisibility(View.GONE);
                        button_right_profile.setVisibility(View.GONE);
                        campoObligatorio.setText(getString(R.string.obligatory_fields));
                        campoObligatorio.setVisibility(View.VISIBLE);
                    }else{
                        button_cancel_profile.setVisibility(View.VISIBLE);
                        button_right_profile.setVisibility(View.VISIBLE);
                        nameLabel.setText(getString(R.string.obligatory_name));
                        emailLabel.setText(getString(R.string.obligatory_mail));
                        campoObligatorio.setText(getString(R.string.obligatory_fields));
                        campoObligatorio.setVisibility(View.VISIBLE);
                    }
                    break;
                case TYPE_ASKEIE:
                    button_continue.setVisibility(View.VISIBLE);
                    nameLabel.setText(getString(R.string.obligatory_name));
                    emailLabel.setText(getString(R.string.obligatory_mail));
                    button_cancel_profile.setVisibility(View.GONE);
                    button_right_profile.setVisibility(View.GONE);
                    campoObligatorio.setText(getString(R.string.obligatory_fields));
                    campoObligatorio.setVisibility(View.VISIBLE);
                    break;
                case TYPE_MYPRODUCTS:
                    campoObligatorio.setVisibility(View.VISIBLE);
                    nameLabel.setText(getString(R.string.obligatory_name));
                    emailLabel.setText(getString(R.string.obligatory_mail));
                    nameField.setBackgroundColor(getResources().getColor(R.color.Background_Custom));
                    emailField.setBackgroundColor(getResources().getColor(R.color.Background_Custom));
                    button_continue.setTypeface(FontUtils.getDefaultLightFont(getActivity()), Typeface.BOLD);
                    break;
                case TYPE_MENU_PROFILE:
                    button_continue.setVisibility(View.VISIBLE);
                    button_continue.setText(getString(R.string.button_save));
                    view.findViewById(R.id.profile_wizard_buttons).setVisibility(View.GONE);
                    break;
            }

        // The spinner lists every country from the local location database.
        locationDataBaseHelper = LocationDataBaseHelper.getInstance(getContext());
        CountryDAO countryDAO = new CountryDAO(getActivity(), locationDataBaseHelper.getLocationDataBase());
        ArrayAdapter<Country> countryArrayAdapter = new ArrayAdapter<Country>(getActivity(), R.layout.view_profile_spinner_item, countryDAO.selectAll());
        countryArrayAdapter.setDropDownViewResource(R.layout.view_profile_spinner_dropdown);
        final Spinner countryField = (Spinner) view.findViewById(R.id.countryField);
        countryField.setAdapter(countryArrayAdapter);
        // The profile's country value is the key both for selectByName and for the label switch
        // below, which expects two-letter codes such as AR.
        String currentContryCode = profile.getCountry();
        countryObject = countryDAO.selectByName(currentContryCode);
        // The country code must be stored here before setCountrySublocation runs, because
        // setSublocations parses profile.getCountryCode() as a Long. A JSONException is only
        // printed.
        try {
            profile.setCountryCode(String.valueOf(countryObject.getCode()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String selectedCountry = null;
        // Maps the supported codes to localized names. Any other code leaves selectedCountry null.
        switch (currentContryCode) {
            case "AR":
                selectedCountry = getString(R.string.argentina);
                break;
            case "UY":
                selectedCountry = getString(R.string.uruguay);
                break;
            case "BO":
                selectedCountry = getString(R.string.bolivia);
                break;
            case "PY":
                selectedCountry = getString(R.string.paraguay);
                break;
            case "PE":
                selectedCountry = getString(R.string.peru);
                break;

        }

        //set the current country name in the spinner
        for (int i = 0; i < countryArrayAdapter.getCount(); i++) {
            // Selects the position whose adapter item equals the localized name. If several
            // positions match, the last one is kept.
            if(countryArrayAdapter.getItem(i).equals(selectedCountry)) {
                countryField.setSelection(i);
            }
        }

        // Builds and fills the sublocation rows for this country. It reads taskType, so it must
        // run after setTaskType.
        setCountrySublocation(countryObject);
        // The spinner only displays the country; it cannot be changed on this screen.
        countryField.setEnabled(false);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar home arrow behaves like the system back button.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        // Save runs saveProfile and then still passes the item on to the superclass.
        if (itemId == R.id.action_save_profile) {
            saveProfile();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_menu, menu);
    }



    /**
     * This method stores the data entered into the form in the profile
     */
    private void saveProfile() {

        // validate returns null when the form passes, and otherwise the message to show.
        String validation = validate();

        if (validation == null) {
            try {

                // Disables the save controls so a second tap cannot start another request while
                // this one runs; sendProfile re-enables them when sign-up fails. Handsets use the
                // toolbar save action, tablets the two wizard buttons.
                if (SplashScreen.isHandheld) {
                    getActivity().findViewById(R.id.action_save_profile).setEnabled(false);
                } else {
                    getActivity().findViewById(R.id.button_cancel_profile).setEnabled(false);
                    getActivity().findViewById(R.id.button_right_profile).setEnabled(false);
                }

                // Text is read again from the view, after validate may have stripped invalid
                // characters from the name field.
                profile.setName(((EditText) view.findViewById(R.id.nameField)).getText().toString());
                profile.setEmail(((EditText) view.findViewById(R.id.emailField)).getText().toString());
                profile.setPhone(((EditText) view.findViewById(R.id.phoneField)).getText().toString());

                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.sublocationsFirstLevel);
                // This tag was set by setSublocations and may have been updated by
                // onActivityResult. Its code stays null when no first-level place was found or
                // chosen, and then no sublocation or city code is stored.
                Sublocation aux = (Sublocation) relativeLayout.getTag();
                
                if (aux.getCode() != null) {
                    // The level name is the key for the stored description, which lets
                    // setSublocations find the place again on the next load.
                    profile.setSublocation(levels.get(0), aux.getDescription());

                    // City code: with one level it is the first-level code. With two levels it is
                    // the second-level code, except in builds whose COUNTRY resource is PY, which
                    // keep the first-level code. Example: first code 12 and second code 345 give
                    // "345", or "12" in a PY build.
                    if (levels.size() == 1) {
                        profile.setCityCode(String.valueOf(aux.getCode()));
                    } else if (levels.size() == 2) {
                        RelativeLayout relativeLayoutAux = (RelativeLayout) view.findViewById(R.id.sublocationsSecondLevel);
                        Sublocation sublocationSecondLevel = (Sublocation) relativeLayoutAux.getTag();
                        profile.setSublocation(levels.get(1), sublocationSecondLevel.getDescription());
                        if (getActivity().getResources().getString(R.string.COUNTRY).equals("PY")) {
                            profile.setCityCode(String.valueOf(aux.getCode()));
                        }else
                        profile.setCityCode(String.valueOf(sublocationSecondLevel.getCode()));
                    }
                }

                // An existing source is kept; MANUAL is filled in only when there is none.
                if (StringUtils.isNullOrEmpty(profile.getSource()))
                    profile.setSource("MANUAL");

                // The profile is saved locally before the network call is made.
                profile.save();


                // The SIGN_UP invoker registers the user through sendProfile; every other caller
                // updates the profile through logProfile.
                if (getActivity().getIntent().hasExtra("invoker") &&
                        getActivity().getIntent().getStringExtra("invoker").equals("SIGN_UP")) {
                    //This method is invoked from the Sign up screen, so it sends the
                    // profile data to register the user
                    this.sendProfile();
                } else {
                    this.logProfile();
                }

            } catch (JSONException e) {
                // Failures while writing the profile are only printed.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // On a failed check the message becomes the dialog title, and OK just closes the
            // dialog, leaving the form as it was.
            new AlertDialog.Builder(getActivity()).setTitle(validation)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    /**
     * This method performs the call to the SignUp Web service to register the user
     */
    private void sendProfile() {
        // Without a connection the user only sees an error toast and nothing is sent.
        boolean connectionExist = ConnectionUtils.isConnected(getActivity());
        if (!connectionExist) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.wizard_connectivity_error), Toast.LENGTH_LONG);
            // Toast.getView can return null on newer Android versions for plain text toasts, so
            // the text color is changed only when a view exists.
            if (toast.getView() != null) {
            TextView textViewToast = (TextView) toast.getView().findViewById(android.R.id.message);
            textViewToast.setTextColor(Color.WHITE);
            }
            toast.show();
        } else {
            try {
                CountryDAO countryDAO = new CountryDAO(getActivity(), LocationDataBaseHelper.getInstance(getContext()).getLocationDataBase());
                // The loading dialog is shown before the request starts and is dismissed in the
                // callback.
                loading = new TransparentLoadingFragment();
                loading.show(getFragmentManager(), "loading");
                // The country is looked up again from the profile's value to build the request
                // together with its name.
                Country country = countryDAO.selectByName(profile.getCountry());
                SignUpRequest request = new SignUpRequest(profile, country, country.getName());
                new SignUpWebService(getActivity(), new DataEntityReadyInterface<Integer>() {
                    public void dataReady(final Integer result) {
                        // The callback can arrive after the fragment is detached. getActivity() is
                        // then null and the result is dropped.
                        if (getActivity() == null) return;
                        loading.dismiss();
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // queues it otherwise, so the view changes below happen on the main
                        // thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a result of 1 counts as success. Any other value re-enables
                                // the save controls and shows the connectivity error, so the user
                                // can try again.
                                if (result != 1) {
                                    loading.dismiss();
                                    if (SplashScreen.isHandheld) {
                                        getActivity().findViewById(R.id.action_save_profile).setEnabled(true);
                                    } else {
                                        getActivity().findViewById(R.id.button_cancel_profile).setEnabled(true);
                                        getActivity().findViewById(R.id.button_right_profile).setEnabled(true);
                                    }
                                    Toast toast = Toast.makeText(getActivity(), getString(R.string.wizard_connectivity_error), Toast.LENGTH_LONG);
                                    if (toast.getView() != null) {
                                    TextView textViewToast = (TextView) toast.getView().findViewById(android.R.id.message);
                                    textViewToast.setTextColor(Color.WHITE);
                                    }
                                    toast.show();
                                } else {
                                    successSignUp = true;
                                }
                                // Called on both outcomes. It moves on to SignUpExit only when
                                // successSignUp was just set.
                                finalizeDualActivity();
                            }
                        });
                    }
                }).Load(getActivity(), request);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method validates the data entered in the form based on the task
     * that the user is performing
     *
     * @return an specific error message if the validation fails
     */
    private String validate() {
        // With listado_completo present and false (the same test that selects TYPE_MYPRODUCTS),
        // only name and email are checked. Otherwise the sublocation levels are required as well.
        if (getActivity().getIntent().hasExtra("listado_completo") &&
                !getActivity().getIntent().getBooleanExtra("listado_completo", MyProductsMenuItem.LISTADO_COMPLETO)) {
            final EditText nameField = (EditText) view.findViewById(R.id.nameField);
            String value = nameField.getText().toString();
            // The field is rewritten with invalid characters removed. The emptiness check below
            // uses the text as it was typed.
            nameField.setText(StringUtils.removeInvalidCharacters(value));
            // Messages fill the mandatory_field format with the name of the missing field.
            if (StringUtils.isNullOrEmpty(value)) {
                return getString(R.string.mandatory_field, getString(R.string.name));
            }

            final EditText emailField = (EditText) view.findViewById(R.id.emailField);
            value = emailField.getText().toString();
            if (StringUtils.isNullOrEmpty(value)) {
                return getString(R.string.mandatory_field, getString(R.string.email));
            }

            Pattern p = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
            Matcher m = p.matcher(value);
            boolean matchFound = m.matches();

            if (!matchFound) {
                return getString(R.string.invalid_mail_error);
            }
        }else{
            final EditText nameField = (EditText) view.findViewById(R.id.nameField);
            String value = nameField.getText().toString();
            nameField.setText(StringUtils.removeInvalidCharacters(value));
            if (StringUtils.isNullOrEmpty(value)) {
                return getString(R.string.mandatory_field, getString(R.string.name));
            }

            final EditText emailField = (EditText) view.findViewById(R.id.emailField);
            value = emailField.getText().toString();
            if (StringUtils.isNullOrEmpty(value)) {
                return getString(R.string.mandatory_field, getString(R.string.email));
            }

            // Same address rule as in the my-products branch.
            Pattern p = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
            Matcher m = p.matcher(value);
            boolean matchFound = m.matches();

            if (!matchFound) {
                return getString(R.string.invalid_mail_error);
            }

            //First level validation

            TextViewFont firstLevelTextView = (TextViewFont) view.findViewById(R.id.firstLevelLabel);
            // The label's text names the field in the message, so it may include the " (*)" marker
            // added by setCountrySublocation.
            TextViewFont firstLevelField = (TextViewFont) view.findViewById(R.id.firstLevelField);

            // A first-level place is required. Its text comes from the database in setSublocations
            // or from a pick in onActivityResult.
            if (StringUtils.isNullOrEmpty(firstLevelField.getText().toString())) {
                return getString(R.string.mandatory_field, firstLevelTextView.getText().toString());
            }

            //Second level validation if applies
            if (levels.size() == 2) {
                // The second level is required only when the country has two levels.
                TextViewFont secondLevelTextView = (TextViewFont) view.findViewById(R.id.secondLevelLabel);
                TextViewFont secondLevelField = (TextViewFont) view.findViewById(R.id.secondLevelField);

                if (StringUtils.isNullOrEmpty(secondLevelField.getText().toString())) {
                    return getString(R.string.mandatory_field, secondLevelTextView.getText().toString());
                }
            }
        }
        // null tells saveProfile that every check passed.
        return null;
    }

    /**
     * Labels the sublocation rows for the given country, wires their pickers and then fills them
     * from the saved profile. It replaces levels, and must run after setTaskType and after the
     * profile's country code is set.
     */
    private void setCountrySublocation(Country country) {
        levels = country.getDescriptions();

        TextViewFont firstLevelTextView = (TextViewFont) view.findViewById(R.id.firstLevelLabel);
        firstLevelTextView.setText(levels.get(0));
        // Types where the location is mandatory get a " (*)" marker on the label.
        if (taskType == TYPE_ASKEIE || taskType == TYPE_QUIEROCOMPRAR) {
            firstLevelTextView.setText(firstLevelTextView.getText() + " (*)");
        }


        // Tapping the first-level row opens LocationsList at level 1 under the country code.
        // Request code 1 sends the answer to the first-level branch of onActivityResult.
        view.findViewById(R.id.sublocationsFirstLevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationsList.class);
                intent.putExtra("title", levels.get(0));
                intent.putExtra("level", 1);
                intent.putExtra("upper_level_code", countryObject.getCode());
                startActivityForResult(intent, 1);
                clearFocus();
            }
        });

        RelativeLayout secondLevel = (RelativeLayout) view.findViewById(R.id.sublocationsSecondLevel);
        // With one level the second row is hidden; with two it gets its label and picker. Any
        // other size leaves the row as laid out, with no click handler.
        if (levels.size() == 1) {
            secondLevel.setVisibility(View.GONE);
        } else if (levels.size() == 2) {

            TextViewFont secondLevelTextView = (TextViewFont) view.findViewById(R.id.secondLevelLabel);
            secondLevelTextView.setText(levels.get(1));
            if (taskType == TYPE_ASKEIE || taskType == TYPE_QUIEROCOMPRAR){
                secondLevelTextView.setText(secondLevelTextView.getText() + " (*)");
            }

            secondLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This row's tag exists only once a first-level place is known, either from
                    // setSublocations or after a level-1 pick. Its upper-level code is that
                    // place's code, which limits the level-2 list.
                    Sublocation sublocation = (Sublocation) v.getTag();
                    if (sublocation != null) {
                        Intent intent = new Intent(getActivity(), LocationsList.class);
                        intent.putExtra("title", levels.get(1));
                        intent.putExtra("level", 2);
                        intent.putExtra("upper_level_code", sublocation.getUpperLevelCode());
                        startActivityForResult(intent, 2);
                        nameField.clearFocus();
                        phoneField.clearFocus();
                        emailField.clearFocus();
                    } else {
                        // Without a first-level place the user is asked to complete levels.get(0)
                        // first.
                        Toast toast = Toast.makeText(getActivity(), getString(R.string.incomplete_location, levels.get(0)), Toast.LENGTH_LONG);
                        if (toast.getView() != null) {
                        TextView textViewToast = (TextView) toast.getView().findViewById(android.R.id.message);
                        textViewToast.setTextColor(Color.WHITE);
                        }
                        toast.show();
                    }
                }
            });
        }
        // Runs last so that levels is already set for the database lookups.
        setSublocations();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the form and tags unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request 1: the level-1 pick updates the tag object created by
                    // setSublocations, so saveProfile sees the new code and name.
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.sublocationsFirstLevel);
                    Sublocation firstLevelSublocation = (Sublocation) relativeLayout.getTag();
                    firstLevelSublocation.setCode(data.getExtras().getLong("selected_code"));
                    firstLevelSublocation.setDescription(data.getExtras().getString("selected_name"));

                    TextViewFont textViewFirstLevel = (TextViewFont) view.findViewById(R.id.firstLevelField);
                    textViewFirstLevel.setText(firstLevelSublocation.getDescription());

                    // With two levels, a new first-level place replaces the old second-level
                    // context. The second tag is created if missing, given the new first-level
                    // code as its parent, and its text is cleared.
                    if (levels.size() == 2) {
                        RelativeLayout relativeLayoutAux = (RelativeLayout) view.findViewById(R.id.sublocationsSecondLevel);
                        Sublocation secondLevelSublocation = (Sublocation) relativeLayoutAux.getTag();
                        if (secondLevelSublocation == null) {
                            secondLevelSublocation = new Sublocation();
                            secondLevelSublocation.setLevel(2);
                            // The country code comes from the profile, where onCreateView stored
                            // it.
                            secondLevelSublocation.setCountryCode(Long.valueOf(profile.getCountryCode()));
                            relativeLayoutAux.setTag(secondLevelSublocation);
                        }
                        secondLevelSublocation.setUpperLevelCode(firstLevelSublocation.getCode());

                        TextViewFont textViewSecondLevel = (TextViewFont) view.findViewById(R.id.secondLevelField);

                        textViewSecondLevel.setText("");

                        TextViewFont secondLevelField = (TextViewFont) view.findViewById(R.id.secondLevelField);
                        // With the field now empty and a tag in place, the level-2 picker opens
                        // right away, so choosing a first-level place leads straight on to
                        // choosing the second.
                        if (secondLevelField.getText().equals("")) {

                            RelativeLayout relativeLayoutAux1 = (RelativeLayout) view.findViewById(R.id.sublocationsSecondLevel);
                            Sublocation sublocationAux1 = (Sublocation) relativeLayoutAux1.getTag();
                            if (sublocationAux1 != null) {
                                Intent intent = new Intent(getActivity(), LocationsList.class);
                                intent.putExtra("title", levels.get(1));
                                intent.putExtra("level", 2);
                                intent.putExtra("upper_level_code", sublocationAux1.getUpperLevelCode());
                                startActivityForResult(intent, 2);
                                nameField.clearFocus();
                                phoneField.clearFocus();
                                emailField.clearFocus();
                            }
                        }

                    }
                    break;

                // Request 2: the level-2 pick updates the second-level tag. That tag exists,
                // because the level-2 picker is only started after it is set.
                case 2:
                    relativeLayout = (RelativeLayout) view.findViewById(R.id.sublocationsSecondLevel);
                    Sublocation secondLevelSublocation = (Sublocation) relativeLayout.getTag();

                    secondLevelSublocation.setCode(data.getExtras().getLong("selected_code"));
                    secondLevelSublocation.setDescription(data.getExtras().getString("selected_name"));

                    TextViewFont textView = (TextViewFont) view.findViewById(R.id.secondLevelField);
                    textView.setText(secondLevelSublocation.getDescription());
                    break;
            }
        }
    }

    /**
     * This method fills the first level and second level elements
     */
    private void setSublocations() {
        //Sets the first level sublocations, from the sublocations DB.
        Sublocation firstLevelSublocation = new Sublocation();
        // Starts with an empty level-1 Sublocation scoped to the profile's country. It keeps no
        // code when the profile holds no first-level name.
        firstLevelSublocation.setLevel(1);

        // Long.valueOf needs the numeric code that onCreateView stored with setCountryCode.
        Long countryCode = Long.valueOf(profile.getCountryCode());
        firstLevelSublocation.setUpperLevelCode(countryCode);
        firstLevelSublocation.setCountryCode(countryCode);

        // The profile stores descriptions keyed by level name. The saved name is searched by
        // country, level, parent and name to recover the place's code.
        String firstLevelText = profile.getSublocation(levels.get(0));
        if (!StringUtils.isNullOrEmpty(firstLevelText)) {
            LocationsDAO locationsDAO = new LocationsDAO(locationDataBaseHelper.getLocationDataBase());
            // The found row replaces the placeholder, and its description is shown only when it
            // has one.
            firstLevelSublocation = locationsDAO.selectByCountryAndLevelAndName(firstLevelSublocation.getCountryCode(),
                    firstLevelSublocation.getLevel(),
                    firstLevelSublocation.getUpperLevelCode(),
                    firstLevelText);

            if (firstLevelSublocation.getDescription() != null){
                ((TextViewFont) view.findViewById(R.id.firstLevelField)).setText(firstLevelSublocation.getDescription());
        }
        }
        // The tag is set on every path, because saveProfile and onActivityResult both read it.
        view.findViewById(R.id.sublocationsFirstLevel).setTag(firstLevelSublocation);

        //Sets the second level sublocations, from the sublocations DB.
        if (levels.size() == 2) {
            // The second level is restored only when a first-level name exists, because its parent
            // code comes from the first-level row. Otherwise the second tag stays null, and
            // tapping that row asks for the first level.
            if (!StringUtils.isNullOrEmpty(firstLevelText)) {

                Sublocation secondLevelSublocation = new Sublocation();
                secondLevelSublocation.setLevel(2);
                secondLevelSublocation.setUpperLevelCode(firstLevelSublocation.getCode());
                secondLevelSublocation.setCountryCode(countryCode);

                // The saved second-level name is searched under the first-level code, in the same
                // way as the first level.
                String secondLevelText = profile.getSublocation(levels.get(1));
                if (!StringUtils.isNullOrEmpty(secondLevelText)) {
                    LocationsDAO locationsDAO = new LocationsDAO(locationDataBaseHelper.getLocationDataBase());
                    secondLevelSublocation = locationsDAO.selectByCountryAndLevelAndName(secondLevelSublocation.getCountryCode(),
                            secondLevelSublocation.getLevel(),
                            secondLevelSublocation.getUpperLevelCode(),
                            secondLevelText);
                    if (secondLevelSublocation.getDescription() != null)
                    ((TextViewFont) view.findViewById(R.id.secondLevelField)).setText(secondLevelSublocation.getDescription());
                }

                // Set whenever a first-level name exists, even if no second-level name was saved,
                // so the level-2 picker can open under the right parent.
                view.findViewById(R.id.sublocationsSecondLevel).setTag(secondLevelSublocation);

            }
        }
    }

    /**
     * Drops focus from the three text fields and hides the soft keyboard for each. Called before a
     * picker or another screen opens.
     */
    private void clearFocus() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        nameField.clearFocus();
        imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        phoneField.clearFocus();
        imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
        emailField.clearFocus();
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
    }

    /**
     * Sends the saved profile to the profile web service and, when the answer arrives, chooses the
     * next screen from the intent extras. The checks run in order and the first match wins. The
     * routing runs whatever the result is; the result only sets successProfile.
     */
    private void logProfile() {
        CountryDAO countryDAO = new CountryDAO(getActivity(), locationDataBaseHelper.getLocationDataBase());
        Country country = countryDAO.selectByName(profile.getCountry());
        loading = new TransparentLoadingFragment();
        // Shown before the request is built and dismissed in the callback.
        loading.show(getFragmentManager(), "loading");
        try {
            ProfileRequest request = new ProfileRequest(profile, country, country.getName());
            ProfileWebService profileWebService = new ProfileWebService(getActivity(), new DataEntityReadyInterface<Integer>() {
                @Override
                public void dataReady(final Integer result) {
                    // A detached fragment drops the result.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == 1) {
                                successProfile = true;
                            }
                            // The loading dialog is dismissed before any of the routes below.
                            loading.dismiss();

                            // Buy wizard: after a confirmation toast, profiles whose Provincia
                            // entry is Santa Fe or Cordoba go straight to QuieroComprarActivity,
                            // and all others get the link dialog.
                            if ("WIZARD_BUY_SELECT".equals(getActivity().getIntent().getStringExtra("invoker"))) {

                                Toast toast = Toast.makeText(getActivity(), getString(R.string.profile_saved), Toast.LENGTH_SHORT);
                                if (toast.getView() != null) {
                                TextView textViewToast = (TextView) toast.getView().findViewById(android.R.id.message);
                                textViewToast.setTextColor(Color.WHITE);
                                }
                                toast.show();
                                try {
                                    if (profile.has("Provincia") &&
                                            (profile.get("Provincia").equals("Santa Fe") || profile.get("Provincia").equals("Cordoba"))){

                                        Intent intent = new Intent(getActivity(), QuieroComprarActivity.class);
                                        if (getActivity().getIntent().hasExtra("invoker") &&
                                                getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                                            intent.putExtra("invoker", "product_detail");
                                            intent.putExtra("request_type", 1);
                                            intent.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                                            intent.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                                            intent.putStringArrayListExtra("product_list", getActivity().getIntent().getStringArrayListExtra("product_list"));
                                        }else {
                                            intent.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                                            intent.putExtra("link", "code_search");
                                        }
                                        startActivity(intent);
                                        getActivity().finish();
                                        // Leaves run() so the link dialog below is not also shown.
                                        return;

                                    }
                                    showDialog(getActivity(), "Vincular", getString(R.string.link_how));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else if (getActivity().getIntent().hasExtra("profileMenu")
                                    && getActivity().getIntent().getBooleanExtra("profileMenu", ProfileMenuItem.PROFILE_MENU)) {
                                // Profile menu: finalizeActivity finishes this activity, and its
                                // own intent is then started again with no animation, which
                                // rebuilds the form from the saved profile.
                                button_continue.setText(getString(R.string.button_save));
                                Toast toast = Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT);
                                if (toast.getView() != null) {
                                TextView textViewToast = (TextView) toast.getView().findViewById(android.R.id.message);
                                textViewToast.setTextColor(Color.WHITE);
                                }
                                toast.show();
                                Intent intent = getActivity().getIntent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                finalizeActivity();
                                startActivity(intent);
                            } else if (getActivity().getIntent().hasExtra("invoker") && getActivity().getIntent().getStringExtra("invoker").equals("contactRequestIncomplete")) {
                                // contactRequestIncomplete continues to WizardAvailableEIE,
                                // passing the same marker as the contact extra.
                                Intent intent = new Intent(getActivity(),
                                        WizardAvailableEIE.class);
                                intent.putExtra("contact", "contactRequestIncomplete");
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else if (getActivity().getIntent().hasExtra("contact") && getActivity().getIntent().getStringExtra("contact").equals("contactRequestComplete")) {
                                // contactRequestComplete only confirms the update and closes the
                                // screen.
                                Toast toast = Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT);
                                if (toast.getView() != null) {
                                TextView textViewToast = (TextView) toast.getView().findViewById(android.R.id.message);
                                textViewToast.setTextColor(Color.WHITE);
                                }
                                toast.show();
                                getActivity().finish();
                            } else if (getActivity().getIntent().hasExtra("listado_completo") &&
                                    !getActivity().getIntent().getBooleanExtra("listado_completo", MyProductsMenuItem.LISTADO_COMPLETO)) {
                                // My-products flow: returns to ProductsList in MY_PRODUCTS mode
                                // with LOAD_PRODUCTS.
                                Intent intent = new Intent(getActivity(), ProductsList.class);
                                intent.putExtra("invoker", "MY_PRODUCTS");
                                intent.putExtra("product_type", LOAD_PRODUCTS);
                                getActivity().finish();
                                getContext().startActivity(intent);
                            } else if (getActivity().getIntent().hasExtra("invoker")
                                    && getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                                // Opened from a product detail: the user chooses how to link.
                                showDialog(getActivity(), "Vincular", getString(R.string.link_how));
                            } else if (getActivity().getIntent().hasExtra("invoker")
                                    && getActivity().getIntent().getStringExtra("invoker").equals("MENU_PROFILE")) {
                                // MENU_PROFILE opens TabbedProfile with the Main menu constants,
                                // after closing this activity.
                                button_continue.setText(getString(R.string.button_save));
                                Toast toast = Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT);
                                if (toast.getView() != null) {
                                TextView textViewToast = (TextView) toast.getView().findViewById(android.R.id.message);
                                textViewToast.setTextColor(Color.WHITE);
                                }
                                toast.show();
                                Intent intent = new Intent(getContext(), TabbedProfile.class);
                                intent.putExtra("read_only", Main.READ_ONLY);
                                intent.putExtra("invoker", "MENU_ITEM");
                                intent.putExtra("profileMenu", Main.PROFILE_MENU);
                                intent.putExtra("menuTabbed", Main.TABBED_MENU);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                finalizeActivity();
                                startActivity(intent);
                            } else {
                                // Fallback: leaves the screen only when an earlier sign-up in this
                                // view set successSignUp. Otherwise the form stays open.
                                finalizeDualActivity();
                            }
                        }
                    });
                }
            });
            // Starts the request; the callback above runs when it completes.
            profileWebService.Load(getActivity(), request);
        } catch (JSONException e) {
            // Failures while building the request are only printed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * This dialog is shown after the profile is sent to the WS, letting the user to select how
     * to proceed.
     */
    public void showDialog(Activity activity, String title, CharSequence message) {
        // Both buttons leave this activity: the positive one opens LinkEie and the negative one
        // WizardAvailableEIE. Each copies product extras with request_type 1 when the invoker is
        // product_detail, and the selected codes with request_type 2 otherwise.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The title is optional; a null title shows the dialog with only its message.
        if (title != null) builder.setTitle(title);

        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.code_search), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), LinkEie.class);
                if (getActivity().getIntent().hasExtra("invoker") &&
                        getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                    intent.putExtra("invoker", "product_detail");
                    intent.putExtra("request_type", 1);
                    intent.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                    intent.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                    intent.putStringArrayListExtra("product_list", getActivity().getIntent().getStringArrayListExtra("product_list"));
                } else {
                    intent.putExtra("invoker", "WIZARD_BUY_SELECT");
                    intent.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                    intent.putExtra("request_type", 2);
                    intent.putExtra("link", "code_search");
                }
                getActivity().startActivity(intent);
                getActivity().finish();
            }
            });
            // The negative button has three cases: product_detail passes product extras under a
            // product_detail key; WIZARD_BUY_SELECT adds social, selected names and comprarItem;
            // any other invoker gets only the selected codes with the code_search link.
            builder.setNegativeButton(getString(R.string.eie_search), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), WizardAvailableEIE.class);
                    if (getActivity().getIntent().hasExtra("invoker") &&
                            getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {
                        intent.putExtra("product_detail", "product_detail");
                        intent.putExtra("request_type", 1);
                        intent.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                        intent.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                        intent.putStringArrayListExtra("product_list", getActivity().getIntent().getStringArrayListExtra("product_list"));
                    } else if(getActivity().getIntent().hasExtra("invoker") &&
                            getActivity().getIntent().getStringExtra("invoker").equals("WIZARD_BUY_SELECT")){
                        intent.putExtra("social", "WIZARD_BUY_SELECT");
                        intent.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                        intent.putStringArrayListExtra("selected_names", getActivity().getIntent().getStringArrayListExtra("selected_names"));
                        intent.putExtra("comprarItem", true);
                        intent.putExtra("request_type", 2);
                    }else{
                        intent.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                        intent.putExtra("link", "code_search");
                        intent.putExtra("request_type", 2);
                    }getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            // Shown over the current activity, which stays open until one of the buttons is
            // pressed.
            builder.show();
        }


    /**
     * Ends the sign-up flow. With successSignUp set, it confirms with a toast, finishes this
     * activity, opens SignUpExit and hides the keyboard; otherwise it does nothing.
     */
    private void finalizeDualActivity() {
        if (successSignUp) {
            Toast.makeText(getActivity(), getString(R.string.sign_confirmation), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getActivity(), SignUpExit.class);
            getActivity().finish();
            startActivity(intent);
            clearFocus();
        }
    }

    /**
     * Hides the keyboard and then finishes the hosting activity.
     */
    private void finalizeActivity() {
        clearFocus();
        getActivity().finish();
    }

    /**
     * Derives taskType from the intent extras in a fixed priority: profileMenu, then comprarItem,
     * then listado_completo set to false, then the invoker values. An intent carrying several of
     * these gets the first match. It also binds campoObligatorio, which onCreateView uses right
     * after.
     */
    public void setTaskType() {

        campoObligatorio = (TextView) view.findViewById(R.id.campoObligatorio);
        TextViewFont button_right_profile = (TextViewFont) view.findViewById(R.id.button_right_profile);
        TextViewFont button_cancel_profile = (TextViewFont) view.findViewById(R.id.button_cancel_profile);
            // hasExtra is checked first, so getBooleanExtra returns the stored value and its
            // default is never used.
            if (getActivity().getIntent().hasExtra("profileMenu") &&
                getActivity().getIntent().getBooleanExtra("profileMenu", ProfileMenuItem.PROFILE_MENU)) {
                    taskType = TYPE_PROFILE;
            } else if (getActivity().getIntent().hasExtra("comprarItem") &&
                    getActivity().getIntent().getBooleanExtra("comprarItem", true)) {
                        taskType = TYPE_QUIEROCOMPRAR;
            } else if (getActivity().getIntent().hasExtra("listado_completo") &&
                    !getActivity().getIntent().getBooleanExtra("listado_completo", MyProductsMenuItem.LISTADO_COMPLETO)) {
                        taskType = TYPE_MYPRODUCTS;
            } else if (getActivity().getIntent().hasExtra("invoker") &&
                      (getActivity().getIntent().getStringExtra("invoker").equals("contactRequestIncomplete") ||
                      getActivity().getIntent().getStringExtra("invoker").equals("WIZARD_PROFILE")   ||
                      getActivity().getIntent().getStringExtra("invoker").equals("product_detail"))) {
                    // The contactRequestIncomplete, WIZARD_PROFILE and product_detail invokers
                    // share the TYPE_ASKEIE layout.
                    taskType = TYPE_ASKEIE;
            } else if (getActivity().getIntent().hasExtra("invoker") &&
                getActivity().getIntent().getStringExtra("invoker").equals("MENU_PROFILE")) {
                    // MENU_PROFILE is checked last, so a profileMenu extra set to true takes
                    // precedence over it.
                    taskType = TYPE_MENU_PROFILE;
            }
    }
}
