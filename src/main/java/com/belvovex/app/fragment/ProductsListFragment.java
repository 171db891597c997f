/*
 * Shows product categories in a sectioned, selectable list and, depending on the "invoker" string
 * extra in the host activity's intent, turns that list into a picker for one of several flows.
 * onCreateView loads four category lists through ProductManager, derives MODE and selectionMode,
 * and then initUI chooses which list backs the TableSectionAdapter before handleIntent applies any
 * pending search. onCreateOptionsMenu gives the shared action_toggle_select menu item a different
 * icon and handler in each mode: saving My Products and posting them to a web service, starting
 * the combo or buy flows, opening the calculator, or toggling multi-selection for comparing
 * products and requesting contact. Searches, from a search intent or from live query text, rebuild
 * the adapter from filtered copies of the active categories and carry the current selection over.
 * The fields MODE, pType, selectionMode, compareMode and adapter are shared state that all of
 * these handlers read and change.
 */
package com.belvovex.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.CalculatorCardSelectionActivity;
import com.belvovex.app.activity.CompareProduct;
import com.belvovex.app.activity.ContactRequest;
import com.belvovex.app.activity.LinkEie;
import com.belvovex.app.activity.ProductsList;
import com.belvovex.app.activity.QuieroComprarActivity;
import com.belvovex.app.activity.RecipesList;
import com.belvovex.app.activity.SocialLogging;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.activity.WizardAvailableEIE;
import com.belvovex.app.activity.WizardBuySelectRevision;
import com.belvovex.app.activity.WizardDesignPicker;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProductManager;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.db.CountryDAO;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.db.ProductTypeDAO;
import com.belvovex.app.entity.Country;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductCategory;
import com.belvovex.app.entity.ProductType;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.MyProductsRequest;
import com.belvovex.app.ws.MyProductsWebService;
import com.belvovex.app.ws.Parameters;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.libs.tableview.TableSectionAdapter;
import com.belvovex.libs.utils.ConnectionUtils;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by an activity that must implement OnSearchListener, because onAttach casts to it. In the
 * default browsing mode the host must also be a ProductsList, because the selection toggle casts
 * to that class. The adapter field always holds the adapter built by initUI or by the latest
 * successful search, even while the list shows a separate comparison adapter on tablets.
 */
public class ProductsListFragment extends Fragment {

    /** The Constant WIZARD_EIE_COMBO_MODE string initialized for Constant WIZARD_EIE_COMBO_MODE **/
    public static final String WIZARD_EIE_COMBO_MODE = "WIZARD_EIE_COMBO";
    /** The Constant LOAD_FAVORITES Long object initialized for Constant LOAD_FAVORITES **/
    public static final Long LOAD_FAVORITES = -1l;
    /** The Constant LOAD_SPAREPART Long object initialized for Constant LOAD_SPAREPART **/
    public static final Long LOAD_SPAREPART = 2l;
    /** The Constant LOAD_SERVICE Long object initialized for Constant LOAD_SERVICE **/
    public static final Long LOAD_SERVICE = 3l;
    /** The Constant LOAD_PRODUCTS Long object initialized for Constant LOAD_PRODUCTS **/
    public static final Long LOAD_PRODUCTS = 1l;
    /** The Constant LOAD_PREMIUM Long object initialized for Constant LOAD_PREMIUM **/
    public static final Long LOAD_PREMIUM = 2l;
    /** The Constant LOAD_CONSUMIBLE Long object initialized for Constant LOAD_CONSUMIBLE **/
    public static final Long LOAD_CONSUMIBLE = 3l;
    /** The Constant CALCULATOR_MODE string initialized for Constant CALCULATOR_MODE **/
    public static final String CALCULATOR_MODE = "CALCULATOR_MODE";
    /** The Constant MY_PRODUCTS_TYPE Long initialized for Constant MY_PRODUCTS_TYPE **/
    private static final Long MY_PRODUCTS_TYPE = 0l;
    /** The Constant PRODUCTS_LIST string initialized for Constant PRODUCTS_LIST **/
    private static final String PRODUCTS_LIST = "PRODUCTS_LIST";
    /** The Constant WIZARD_BUY_SELECT string initialized for Constant WIZARD_BUY_SELECT **/
    private static final String WIZARD_BUY_SELECT = "WIZARD_BUY_SELECT";
    /** The Constant MY_PRODUCTS_MODE string initialized for Constant MY_PRODUCTS_MODE **/
    private static final String MY_PRODUCTS_MODE = "MY_PRODUCTS";
    /** The Constant MY_PRODUCTS_NAME string initialized for Constant MY_PRODUCTS_NAME **/
    private static final String MY_PRODUCTS_NAME = "Mis Productos";
    /** The Constant COUNTRY_SANTA_FE string initialized for Constant COUNTRY_SANTA_FE **/
    public static final String COUNTRY_SANTA_FE = "Santa Fe";
    /** The Constant COUNTRY_BUENOS_AIRES string initialized for Constant COUNTRY_BUENOS_AIRES **/
    public static final String COUNTRY_BUENOS_AIRES = "Buenos Aires";
    /** The Constant COUNTRY_CORDOBA string initialized for Constant COUNTRY_CORDOBA **/
    public static final String COUNTRY_CORDOBA = "Cordoba";
    /** The Constant CODE_SEARCH string initialized for Constant CODE_SEARCH */
    public static final String CODE_SEARCH = "code_search";
    /** The table section adapter **/
    private TableSectionAdapter adapter;
    /** The list **/
    private HeaderListView list;
    /** The selection mode **/
    private boolean selectionMode = false;
    /** The compare mode **/
    private boolean compareMode = false;
    /** The list of products by type **/
    List<ProductCategory> productCategoriesByType;
    /** The list of all product categories **/
    List<ProductCategory> productCategories;
    /** The list of Favorite products **/
    List<ProductCategory> favoriteProducts;
    /** The list of My Products **/
    List<ProductCategory> myProducts;
    /** The profile data **/
    ProfileData profile;
    /** The search item menu **/
    private MenuItem searchMenuItem;
    /** The listener for search **/
    private OnSearchListener searchListener;
    /** The layout. **/
    private RelativeLayout layout;
    /** The searchview **/
    private SearchView searchView;
    /** The type of product **/
    private long pType;
    /** The mode chosen **/
    private String MODE = "";
    /** The product Manager **/
    private ProductManager productManager;

    /**
     * Runs before onCreateView, so the listener and profile are ready before any search intent or
     * menu handler can use them.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement OnSearchListener makes this cast throw
        // ClassCastException as soon as the fragment is attached.
        searchListener = (OnSearchListener) activity;
        // The profile kept here is read later by the buy-select handler for its login, binding and
        // province checks; sendProducts loads its own copy instead.
        profile = ProfileData.load(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so none of the mode-specific
        // actions, the search view or the save, buy and compare handlers would be set up.
        setHasOptionsMenu(true);
    }

    /**
     * The order of steps matters: the category lists must be loaded and MODE set before initUI
     * picks an adapter, and initUI must run before handleIntent, because searchProducts reads the
     * adapter's current selection.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Get product layout
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_products_list, container, false);
        // Get list View
        list = (HeaderListView) layout.findViewById(R.id.list_products);
        // Make listView visibility
        list.setVisibility(View.VISIBLE);
        // Set Product Manager
        productManager = new ProductManager(getContext());
        // Check Extras
        if (getActivity().getIntent().hasExtra("product_type")) {
            // Extras
            pType = getActivity().getIntent().getExtras().getLong("product_type");
        } else {
            // Set DEFAULT TYPE
            pType = LOAD_PRODUCTS;
        }
        // Get categories by type
        productCategoriesByType = productManager.getCategoryByType(pType, true);
        // Get favoriteProducts
        favoriteProducts = productManager.getFavoriteProducts();
        // Get product categories
        productCategories = productManager.getAllCategories();
        // Get my products
        myProducts = productManager.getMyProducts();
        // Hide floating actions menu
        ((FloatingActionsMenu) layout.findViewById(R.id.multiple_actions)).setVisibility(View.GONE);
        // Validate if have intent extras
        String invoker = getActivity().getIntent().getStringExtra("invoker");
        // Only the four known invoker values switch the mode, and each of them also turns
        // selection on. A missing, empty or unknown invoker leaves MODE as "" and selectionMode
        // false, which is the plain browsing mode with the toggle, compare and contact actions.
        if (!StringUtils.isNullOrEmpty(invoker)) {
            if (invoker.equals(MY_PRODUCTS_MODE)) {
                // Set mode MY PRODUCTS
                MODE = MY_PRODUCTS_MODE;
                // Set select mode on
                selectionMode = true;
            } else if (invoker.equals(WIZARD_EIE_COMBO_MODE)) {
                // Set mode EIE COMBO
                MODE = WIZARD_EIE_COMBO_MODE;
                // Set select mode on
                selectionMode = true;
            } else if (invoker.equals(WIZARD_BUY_SELECT)) {
                // Set mode BUY SELECT
                MODE = WIZARD_BUY_SELECT;
                // Set select mode on
                selectionMode = true;
            } else if (invoker.equals(CALCULATOR_MODE)) {
                // Set mode  CALCULATOR_MODE
                MODE = CALCULATOR_MODE;
                // Set select mode on
                selectionMode = true;
            }
        }
        // Init UI
        initUI();
        // When the activity was started by a search, the filtered list replaces the one initUI
        // just built. Any other action leaves the full list untouched.
        handleIntent(getActivity().getIntent());
        return layout;
    }

    /**
     * Generates the title for displaying the selected product type.
     * In case of Type Favorite product getting string resource of Favorites product, in other case
     * get the title from Dao Type products, depending of selected product.
     * @return the title
     */
    private SpannableString generateSpanTitle() {
        // Product
        SpannableString product;
        // pType is a primitive long, so LOAD_FAVORITES is unboxed and the two are compared by
        // value. A pType of -1 takes the favorites title. Any other value, for example the default
        // 1, is looked up as a product type code, and that type's name becomes the title.
        if (pType != LOAD_FAVORITES) {
            // Getting product type.
            ProductTypeDAO productTypeHelper = new ProductTypeDAO(EssenDataBaseHelper.getInstance(getContext())
                    .getEssenDataBase());
            // The result is used without a null check, so pType has to be a code that exists in
            // the product type table.
            ProductType productType = productTypeHelper.selectByCode(pType);
            product = new SpannableString(productType.getName());
        } else {
            // Favorites have no product type row, so their title comes from a string resource.
            product = new SpannableString(getString(R.string.favorites_carrousel));
        }
        return product;
    }

    /**
     * Set activity title. Method responsible to set the activity title.
     * @param pType the title
     */
    public void setActivityTitle(SpannableString pType) {
        // Changes the SpannableString that is passed in and styles its whole length (0 to length).
        // The exclusive-exclusive flags mean text inserted at either edge later is not styled.
        pType.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, pType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(pType);
    }

    /**
     * Inits the ui of adapter. Method responsible to set the activity title and validating opition to user for selecting.
     */
    private void initUI() {
        // Applies the same font and action bar title as setActivityTitle, written out inline here.
        SpannableString product = generateSpanTitle();
        // Set typeface
        product.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, product.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set title to the activity
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(product);
        // The branch order decides precedence. MY_PRODUCTS_MODE is checked before favorites, so it
        // wins even when pType is -1. Calculator and EIE combo modes list every category.
        // WIZARD_BUY_SELECT and plain browsing list only the categories of pType.
        if (MODE.equals(MY_PRODUCTS_MODE)) {
            // Create new adapter for section
            adapter = new TableSectionAdapter(getActivity(), myProducts);
            // Check if the first category holds my products
            if (myProducts.get(0).getProductList() != null && myProducts.get(0).getName().equals(MY_PRODUCTS_NAME)) {
                // Map the stored products by code
                LinkedHashMap<String, Product> codes = new LinkedHashMap<>();
                // The check above reads myProducts.get(0), so this branch assumes at least one
                // category. When the first category is the one named MY_PRODUCTS_NAME, its
                // products are keyed by code and handed to the adapter, so products already saved
                // show up as selected. A LinkedHashMap keeps them in list order.
                for (Product p : myProducts.get(0).getProductList()) {
                    codes.put(p.getCode(), p);
                }
                // Select codes in the list
                adapter.setSelectedCodes(codes);
            }
        } else if (pType == LOAD_FAVORITES) {
            // Create adapter for list
            adapter = new TableSectionAdapter(getActivity(), favoriteProducts);
            // Check for list visisble
            if (favoriteProducts.isEmpty()) {
                // An empty favorites list is hidden rather than shown empty. The adapter is still
                // built and set below, so later code can rely on it being there.
                list.setVisibility(View.GONE);
            }
        } else if (MODE.equals(CALCULATOR_MODE)) {
            adapter = new TableSectionAdapter(getActivity(), productCategories);
        } else if (MODE.equals(WIZARD_EIE_COMBO_MODE)) {
            adapter = new TableSectionAdapter(getActivity(), productCategories);
        } else {
            // Create adapter per section
            adapter = new TableSectionAdapter(getActivity(), productCategoriesByType);
        }
        // Set selection mode
        adapter.setSelectionMode(selectionMode);
        // Set adapter to list
        list.setAdapter(adapter);
        // Removing the divider and setting its height to 0 leaves the row layouts to draw any
        // separation between rows.
        list.getListView().setDivider(null);
        list.getListView().setDividerHeight(0);
    }

    /**
     * Checking for products in My Products. Method responsible to verify if there are a list
     * of products storaged.
     * @return boolean value, true if the list of My Products is not empty, otherwise return false.
     */
    public boolean myProductsIsNotNull() {
        // Verify if exists list My Products
        try {
            // Reading the stored products can throw JSONException or IOException. Both are printed
            // and the method falls through to false, so a storage that cannot be read counts as no
            // My Products.
            StoredProducts storedProducts = new StoredProducts(getActivity());
            // A storage that exists but holds zero entries also returns false.
            if (storedProducts.exists() && storedProducts.length() > 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // searchProducts uses false here to leave the My Products branch and search the type
        // categories instead.
        return false;
    }

    /**
     * Hides the list when there are no results.
     */
    @SuppressLint("InflateParams")
    private void setEmptyList() {
        // Hide the list view
        list.setVisibility(View.GONE);
    }

    /**
     * Search list of products. Method responsible to seach a list of products, by name, description
     * and code. Depending on the mode selected.
     * @param p_query the query
     */
    private void searchProducts(String p_query) {
        // Filters the active category list by the trimmed query. Only letters of any script,
        // digits and spaces pass the pattern below, and an empty query also matches it. For
        // example "olla 24" is searched, but "24-cm" fails on the hyphen and hides the whole list.
        String query = p_query;
        query = query.trim();
        // Validate search
        if (query.matches("^[\\p{L}0-9 ]*$")) {
            // filteredList collects the matches for one category at a time. categories collects
            // one new ProductCategory per category that has at least one match, in the original
            // order.
            ArrayList<Product> filteredList = new ArrayList<>();
            ArrayList<ProductCategory> categories = new ArrayList<>();
            final HashMap<String, Product> checkedIds = new HashMap<>();
            // Favorites mode (pType -1) is checked first and searches favoriteProducts, the same
            // list initUI shows for favorites.
            if (pType == LOAD_FAVORITES) {
                categories.clear();
                for (ProductCategory category : favoriteProducts) {
                    // Each category's product list is iterated directly, so it must not be null.
                    // Null entries inside it are skipped.
                    for (Product product : category.getProductList()) {
                        if (product != null) {
                            // A product matches when the query is found in its name, in its
                            // description when that is not null, or in its code, ignoring case.
                            if (StringUtils.containsIgnoreCase(product.getName(), query)
                                    || (product.getDescription() != null && StringUtils.containsIgnoreCase(product.getDescription(), query))
                                    || StringUtils.containsIgnoreCase(product.getCode(), query)) {
                                filteredList.add(product);
                            }
                        }
                    }
                    // Categories with no matches are left out, so the rebuilt list shows only
                    // sections that have results.
                    if (!filteredList.isEmpty()) {
                        categories.add(new ProductCategory(category.getName(), category.getCode(), filteredList));
                    }
                    // A new list is created instead of clearing the old one, because the category
                    // added just above keeps a reference to it. Clearing it would also empty the
                    // results already stored.
                    filteredList = new ArrayList<>();
                }
            } else if (MODE.equals(MY_PRODUCTS_MODE) && myProductsIsNotNull()) {
                categories.clear();
                for (ProductCategory category : myProducts) {
                    for (Product product : category.getProductList()) {
                        if (product != null) {
                            if (StringUtils.containsIgnoreCase(product.getName(), query)
                                    || (product.getDescription() != null && StringUtils.containsIgnoreCase(product.getDescription(), query))
                                    || StringUtils.containsIgnoreCase(product.getCode(), query)) {
                                filteredList.add(product);
                            }
                        }
                    }
                    if (!filteredList.isEmpty()) {
                        // The copy starts with the full product list and then gets the filtered
                        // list, so the original category in myProducts is not changed.
                        ProductCategory cat = new ProductCategory(category.getName(), category.getCode(), category.getProductList());
                        cat.setProductList(filteredList);
                        categories.add(cat);
                    }
                    filteredList = new ArrayList<>();
                }
            } else if (MODE.equals(WIZARD_EIE_COMBO_MODE)) {
                categories.clear();
                for (ProductCategory category : productCategories) {
                    for (Product product : category.getProductList()) {
                        if (product != null) {
                            if (StringUtils.containsIgnoreCase(product.getName(), query)
                                    || (product.getDescription() != null && StringUtils.containsIgnoreCase(product.getDescription(), query))
                                    || StringUtils.containsIgnoreCase(product.getCode(), query)) {
                                filteredList.add(product);
                            }
                        }
                    }
                    if (!filteredList.isEmpty()) {
                        ProductCategory cat = new ProductCategory(category.getName(), category.getCode(), category.getProductList());
                        cat.setProductList(filteredList);
                        categories.add(cat);
                    }
                    filteredList = new ArrayList<>();
                }
            } else {
                categories.clear();
                // Default branch: searches the categories of the current pType.
                for (ProductCategory category : productCategoriesByType) {
                    for (Product product : category.getProductList()) {
                        if (product != null) {
                            if (StringUtils.containsIgnoreCase(product.getName(), query)
                                    || (product.getDescription() != null && StringUtils.containsIgnoreCase(product.getDescription(), query))
                                    || StringUtils.containsIgnoreCase(product.getCode(), query)) {
                                filteredList.add(product);
                            }
                        }
                    }
                    if (!filteredList.isEmpty()) {
                        // Keeps the category's name and code but replaces its products with this
                        // round's matches.
                        ProductCategory cat = new ProductCategory(category.getName(), category.getCode(), category.getProductList());
                        cat.setProductList(filteredList);
                        categories.add(cat);
                    }
                    filteredList = new ArrayList<>();
                }
            }
            // Validate filter
            if (!categories.isEmpty()) {
                // Keep the current selection
                LinkedHashMap<String, Product> selectedCodes = new LinkedHashMap<>();
                // The selection is read from the adapter being replaced, so products picked before
                // the search, even ones the filter now hides, stay selected in the new adapter.
                // For example, picking A, then typing a query that shows only B and picking it,
                // leaves both A and B selected.
                selectedCodes = adapter.getSelected();
                // Show products
                adapter = new TableSectionAdapter(getActivity(), categories);
                adapter.setSelectedCodes(selectedCodes);
                adapter.setSelectionMode(selectionMode);
                if (MODE.equals(MY_PRODUCTS_MODE) || MODE.equals(WIZARD_BUY_SELECT) || MODE.equals(CALCULATOR_MODE)) {
                    adapter.setSelectionMode(true);
                    if (!checkedIds.isEmpty()) {
                        adapter.setSelectedCodes(checkedIds);
                    }
                }
                adapter.setSelectionMode(selectionMode);
                // The list is made visible again because an earlier search with no result or an
                // invalid query may have hidden it.
                list.setAdapter(adapter);
                list.setVisibility(View.VISIBLE);
            } else {
                // No matching products
                setEmptyList();
            }
        } else {
            // Invalid query
            setEmptyList();
        }
    }

    /**
     * Handles a search intent, filtering the products by its query.
     */
    public void handleIntent(Intent intent) {
        // Validating if there is search intent
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The host is told about the search before filtering starts.
            searchListener.onSearchExecuted();
            // SearchManager.QUERY holds the text of a search intent. The method does nothing for
            // intents whose action is not ACTION_SEARCH.
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchProducts(query);
            // The search view only exists once the options menu is created
            if (searchView != null) {
                searchView.clearFocus();
            }
        }
    }

    /**
     * Getting other products. Method responsible to return a list of JSONObject where are contained
     * other products diferent than select products, my products.
     * @param storedProducts the stored products
     * @return the other products
     */
    private ArrayList<JSONObject> getOtherProducts(StoredProducts storedProducts) {
        // Products not marked as my products
        ArrayList<JSONObject> otherProducts = new ArrayList<>();
        // Returns every stored entry whose mark is not MY_PRODUCT_MARK, keeping only its code and
        // mark, so saving My Products does not remove entries with other marks. A JSONException
        // stops the loop, and the entries collected up to that point are returned.
        try {
            for (int i = 0; i < storedProducts.length(); i++) {
                JSONObject product = storedProducts.getJSONObject(i);
                // The mark is read as an int for the comparison and copied below as a string.
                // JSONObject converts between the two forms.
                if (product.getInt("mark") != StoredProducts.MY_PRODUCT_MARK) {
                    JSONObject p = new JSONObject();
                    p.put("code", product.getString("code"));
                    p.put("mark", product.getString("mark"));
                    otherProducts.add(p);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return otherProducts;
    }

    /**
     * The same action_toggle_select item is reused in every mode, with its own icon, title and
     * click handler. Search setup at the end is shared by all modes. Handlers return true to mark
     * the click as handled.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Added options menu with favorites actions
        inflater.inflate(R.menu.favorites_menu, menu);
        // Check if there are Extras
        String invoker = getActivity().getIntent().getStringExtra("invoker");
        // MODE is derived from the invoker again with the same mapping as onCreateView, but
        // selectionMode is not touched here.
        if (!StringUtils.isNullOrEmpty(invoker)) {
            if (invoker.equals(MY_PRODUCTS_MODE)) {
                MODE = MY_PRODUCTS_MODE;
            } else if (invoker.equals(WIZARD_EIE_COMBO_MODE)) {
                MODE = WIZARD_EIE_COMBO_MODE;
            } else if (invoker.equals(WIZARD_BUY_SELECT)) {
                MODE = WIZARD_BUY_SELECT;
            } else if (invoker.equals(CALCULATOR_MODE)) {
                MODE = CALCULATOR_MODE;
            }
        }
        // In My Products mode the item saves the selection and then reports it to the web service.
        if (MODE.equals(MY_PRODUCTS_MODE)) {
            SpannableString title = new SpannableString(getResources().getString(R.string.my_products));
            setActivityTitle(title);
            MenuItem item = menu.findItem(R.id.action_toggle_select);
            item.setIcon(R.drawable.ic_save_white);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        // Load the stored products
                        StoredProducts storedProducts = new StoredProducts(getActivity());
                        // Each selected code becomes a JSON entry with the My Products mark, and
                        // the codes are also joined with commas. For example, selecting A1 and B2
                        // gives "A1,B2".
                        if (adapter.getSelectedCodes().size() > 0) {
                            // Getting selected products
                            ArrayList<JSONObject> selectedProducts = new ArrayList<JSONObject>();
                            String codes = "";
                            boolean first = true;
                            for (String product : adapter.getSelectedCodes()) {
                                JSONObject productItem = new JSONObject();
                                productItem.put("code", product);
                                productItem.put("mark", StoredProducts.MY_PRODUCT_MARK);
                                selectedProducts.add(productItem);
                                // The first flag adds a comma only between codes, never before the
                                // first one.
                                if (first) {
                                    first = false;
                                } else {
                                    codes += ",";
                                }
                                codes += product;
                            }
                            // Keep the other stored products
                            selectedProducts.addAll(getOtherProducts(storedProducts));
                            // Save the products
                            StoredProducts.create(getActivity(), selectedProducts).save();
                            // Get message and show it on the dialog message
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            // Copied into a final local so the dialog button listeners can use it.
                            final String finalCodes = codes;
                            alertDialog.setTitle(R.string.my_products_thanks)
                                    .setMessage(R.string.my_products_success)
                                    .setPositiveButton(R.string.my_products_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int whichButton) {
                                            // FINALIZE sends the codes and then closes the
                                            // activity when the response arrives.
                                            sendProducts(finalCodes, "FINALIZE");
                                        }})
                                    .setNegativeButton(R.string.my_products_recipe, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int whichButton) {
                                            // RECIPE sends the same codes, then opens the recipes
                                            // list before closing the activity.
                                            sendProducts(finalCodes, "RECIPE");
                                        }
                                    });
                            AlertDialog dialog = alertDialog.create();
                            dialog = alertDialog.show();
                            // Must call show() prior to fetching text view
                            TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
                            messageView.setGravity(Gravity.CENTER);
                            // The dialog title view has no public id constant, so its id is looked
                            // up by name in the "android" package. Both message and title are then
                            // centered.
                            int titleId = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
                            TextView titleView = (TextView) dialog.findViewById(titleId);
                            titleView.setGravity(Gravity.CENTER);
                        } else {
                            // Keep the other stored products
                            ArrayList<JSONObject> otherProducts = getOtherProducts(storedProducts);
                            // Save the products
                            StoredProducts.create(getActivity(), otherProducts).save();
                            // With nothing selected, storage keeps only entries with other marks,
                            // clearing the user's My Products, and an empty code string is sent to
                            // the service.
                            sendProducts("", "FINALIZE");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        } else if (MODE.equals(WIZARD_EIE_COMBO_MODE)) {
            SpannableString title = new SpannableString(getResources().getString(R.string.wizard_eie_combo_item));
            setActivityTitle(title);
            MenuItem item = menu.findItem(R.id.action_toggle_select);
            item.setIcon(R.drawable.ic_check_white);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Add to promotion
                    if (adapter.getSelectedCodes().size() >= Parameters.MIN_LIMIT_IN_PROMO
                            && adapter.getSelectedCodes().size() <= Parameters.MAX_LIMIT_IN_PROMO) {
                        // Sends selected products to the next activity
                        Intent comboPrices = new Intent(getActivity(), WizardDesignPicker.class);
                        // The next screen receives both the selected codes and the selected
                        // Product objects as parcelables. Both limits are inclusive, so a count
                        // equal to either Parameters limit is accepted.
                        comboPrices.putExtra("selected_codes", adapter.getSelectedCodes());
                        comboPrices.putParcelableArrayListExtra("promo_products", adapter.getSelectedProducts());
                        getActivity().startActivity(comboPrices);
                        // Go to combo list design
                    } else {
                        // Warns the user about the allowed number of products
                        Toast.makeText(getActivity(), getActivity().getResources().
                                        getString(R.string.wizard_eie_combo_list_alert, Parameters.MIN_LIMIT_IN_PROMO, Parameters.MAX_LIMIT_IN_PROMO)
                                        , Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });
        } else if (MODE.equals(WIZARD_BUY_SELECT)) {
            SpannableString title = new SpannableString(getResources().getString(R.string.wizard_buy_select));
            setActivityTitle(title);
            MenuItem item = menu.findItem(R.id.action_toggle_select);
            item.setIcon(R.drawable.ic_arrow_forward_white);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Validate selected codes
                    if (adapter.getSelectedCodes().size() >= 1) {
                        // Check login
                        if (profile.isLoggedComplete(getContext())) {
                            // A logged-in, bound profile goes straight to the purchase revision
                            // with codes and names. This activity is finished, so going back skips
                            // the product list.
                            if (profile.isBind(getContext())) {
                                // Sends selected products to the next activity
                                Intent buyProducts = new Intent(getActivity(), WizardBuySelectRevision.class);
                                buyProducts.putExtra("selected_codes", adapter.getSelectedCodes());
                                buyProducts.putExtra("selected_names", adapter.getSelectedNames());
                                buyProducts.putExtra("invoker", WIZARD_BUY_SELECT);
                                getActivity().startActivity(buyProducts);
                                getActivity().finish();
                            } else {
                                try {
                                    // has() is checked first so get() is read only when the
                                    // profile holds a province. Profiles from the Santa Fe or
                                    // Cordoba province constants go to the purchase request
                                    // screen. Every other unbound profile gets the linking dialog.
                                    if (profile.has("Provincia") &&
                                            (profile.get("Provincia").equals(COUNTRY_SANTA_FE) || (profile.get("Provincia").equals(COUNTRY_CORDOBA)))) {
                                        // Sends selected products to the next activity
                                        Intent buyProducts = new Intent(getActivity(), QuieroComprarActivity.class);
                                        buyProducts.putExtra("invoker", WIZARD_BUY_SELECT);
                                        buyProducts.putExtra("comprarItem", true);
                                        buyProducts.putStringArrayListExtra("selected_codes", adapter.getSelectedCodes());
                                        buyProducts.putStringArrayListExtra("selected_names", adapter.getSelectedNames());
                                        startActivity(buyProducts);
                                        getActivity().finish();
                                        // The early return skips the linking dialog below once the
                                        // purchase screen has been started.
                                        return true;
                                    }
                                    showDialog(getActivity(), "Vincular", getString(R.string.link_how));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A user who is not logged in is sent to social login, and the
                            // selection and invoker travel along. This activity is not finished,
                            // so the list is still there after going back.
                            Intent buyProducts = new Intent(getActivity(), SocialLogging.class);
                            buyProducts.putExtra("invoker", WIZARD_BUY_SELECT);
                            buyProducts.putExtra("comprarItem", true);
                            buyProducts.putStringArrayListExtra("selected_codes", adapter.getSelectedCodes());
                            buyProducts.putStringArrayListExtra("selected_names", adapter.getSelectedNames());
                            getActivity().startActivity(buyProducts);
                        }
                    } else {
                        // Warns the user that atleast 1 product must to be selected
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.wizard_buy_select_alert)
                                , Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });
        } else if (MODE.equals(CALCULATOR_MODE)) {
            // Calculator mode reuses the buy-select title string. It does not check how many
            // products are selected; it passes their total price and names on and closes this
            // screen.
            SpannableString title = new SpannableString(getResources().getString(R.string.wizard_buy_select));
            setActivityTitle(title);
            MenuItem item = menu.findItem(R.id.action_toggle_select);
            item.setIcon(R.drawable.ic_arrow_forward_white);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Calculator mode
                    Intent calculatorIntent = new Intent(getActivity(), CalculatorCardSelectionActivity.class);
                    calculatorIntent.putExtra("price", adapter.getSelectedPrice());
                    calculatorIntent.putStringArrayListExtra("selected_names", adapter.getSelectedNames());
                    // Open activity
                    getActivity().startActivity(calculatorIntent);
                    getActivity().finish();
                    return true;
                }
            });
        } else {
            // Getting multiple selection menu
            final MenuItem select = menu.findItem(R.id.action_toggle_select);
            // Plain browsing mode: the item is shown and toggles between browsing and
            // multi-selection for comparing or requesting contact.
            select.setVisible(true);
            // Toggle multiple selection
            select.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (adapter != null) {
                        // The adapter is switched to the opposite of the field's current value
                        // before the branches below flip the field to match.
                        adapter.toggleSelectionMode(!selectionMode);
                        // selectionMode true means selection is active, so this branch turns it
                        // off and restores the browsing icon, search action and type title.
                        if (selectionMode) {
                            // Disabling multiple select
                            item.setIcon(R.drawable.ic_multi_selection);
                            menu.findItem(R.id.action_contact_request).setVisible(false);
                            menu.findItem(R.id.action_search).setVisible(true);
                            setActivityTitle(generateSpanTitle());
                            selectionMode = false;
                        } else {
                            // Enabling multiple select
                            item.setIcon(R.drawable.ic_close_white);
                            menu.findItem(R.id.action_contact_request).setVisible(true);
                            menu.findItem(R.id.action_search).setVisible(false);
                            ((ProductsList) getActivity()).onSearchExecuted();
                            if (pType != LOAD_FAVORITES) {
                                setActivityTitle(new SpannableString(getResources().getString(R.string.app_compare)));
                            } else {
                                setActivityTitle(new SpannableString(getResources().getString(R.string.consult)));
                            }
                            // When a tablet comparison is on screen, this undoes the select-mode
                            // icon and menu changes just made, returns the menu to browsing, and
                            // clears compareMode. selectionMode still ends up true.
                            if (compareMode) {
                                item.setIcon(R.drawable.ic_multi_selection);
                                menu.findItem(R.id.action_contact_request).setVisible(false);
                                menu.findItem(R.id.action_search).setVisible(true);
                                selectionMode = true;
                                compareMode = false;
                            }
                            selectionMode = true;
                        }
                    } else {
                        // Shown when there is no adapter to toggle.
                        Toast.makeText(getContext(), getString(R.string.desired_products), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
            // Request for contact
            final MenuItem contact = menu.findItem(R.id.action_contact_request);
            contact.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Validate if one or more products are selected
                    if (adapter.getSelectedCodes().size() > 0) {
                        if (pType == LOAD_FAVORITES) {
                            // Get requests for contact
                            Intent contactRequest = new Intent(getActivity(), ContactRequest.class);
                            contactRequest.putStringArrayListExtra("product_code", adapter.getSelectedCodes());
                            contactRequest.putStringArrayListExtra("product_name", adapter.getSelectedNames());
                            // The contact screen gets the codes and names with request type 2, and
                            // this activity is finished.
                            contactRequest.putExtra("request_type", 2);
                            getActivity().startActivity(contactRequest);
                            getActivity().finish();
                        } else {
                            // A comparison needs between 2 and 10 products, both inclusive.
                            // Selecting 1 or 11 shows the size error instead.
                            if (adapter.getSelectedCodes().size() >= 2 && adapter.getSelectedCodes().size() <= 10) {
                                // Getting products to compare.
                                ProductDAO productDAO = new ProductDAO(EssenDataBaseHelper.getInstance(getContext())
                                        .getEssenDataBase());
                                // The DAO decides whether all selected codes belong to the same
                                // group. A mixed selection gets the group error and nothing is
                                // compared.
                                if (productDAO.isSameGroup(adapter.getSelectedCodes())) {
                                    // The static handheld flag decides between opening a separate
                                    // comparison screen and showing the comparison in this list.
                                    if (SplashScreen.isHandheld) {
                                        // Sends selected products to the next activity
                                        Intent compareProducts = new Intent(getActivity(), CompareProduct.class);
                                        // Send codes
                                        compareProducts.putStringArrayListExtra("product_code", adapter.getSelectedCodes());
                                        getActivity().startActivity(compareProducts);
                                        // After the comparison screen starts, the title and menu
                                        // go back to browsing so the list is ready when the user
                                        // returns.
                                        setActivityTitle(generateSpanTitle());
                                        select.setIcon(R.drawable.ic_multi_selection);
                                        menu.findItem(R.id.action_contact_request).setVisible(false);
                                        menu.findItem(R.id.action_search).setVisible(true);
                                    } else {
                                        // Tablets project
                                        ArrayList<ProductCategory> compare_categories = new ArrayList<>();
                                        // Sparse list
                                        SparseArray<ArrayList<Product>> sparseArray = new SparseArray<>();
                                        // sparseIndex maps a category code to its position in
                                        // compare_categories, and sparseArray maps that position
                                        // to the category's products. For codes X (category 5), Y
                                        // (category 7) and Z (category 5) this gives categories
                                        // [5, 7], with position 0 holding [X, Z] and position 1
                                        // holding [Y].
                                        LongSparseArray<Integer> sparseIndex = new LongSparseArray<>();
                                        for (String code : adapter.getSelectedCodes()) {
                                            // The product is used without a null check, so every
                                            // selected code must exist in the product table.
                                            Product product = productDAO.selectByCode(code);
                                            // Add to list sparse
                                            if (sparseIndex.get(product.getCategory()) != null) {
                                                sparseArray.get(sparseIndex.get(product.getCategory())).add(product);
                                            } else {
                                                ProductCategory category = new ProductCategory();
                                                category.setCode(product.getCategory());
                                                category.setName(product.getCategoryName());
                                                // Add to list
                                                compare_categories.add(category);
                                                ArrayList<Product> items = new ArrayList<>();
                                                items.add(product);
                                                // The new category was just appended, so its
                                                // position is size minus one. The same position is
                                                // stored in both sparse arrays.
                                                sparseArray.put(compare_categories.size() - 1, items);
                                                sparseIndex.put(category.getCode(), compare_categories.size() - 1);
                                            }
                                        }
                                        // Getting list compare categories
                                        if (compare_categories.size() > 0) {
                                            for (int i = 0; i < compare_categories.size(); i++) {
                                                // Gives each comparison category the products
                                                // grouped for it, keeping the order in which
                                                // categories first appeared in the selection.
                                                compare_categories.get(i).setProductList(sparseArray.get(i));
                                            }
                                            TableSectionAdapter adapterTablet = new TableSectionAdapter(getActivity(), compare_categories);
                                            // Only the list shows the comparison adapter. The
                                            // adapter field keeps the selection adapter, which the
                                            // selection toggle later works on.
                                            list.setAdapter(adapterTablet);
                                        }
                                        menu.findItem(R.id.action_search).setVisible(false);
                                        // Set so the next press of the selection toggle returns
                                        // the menu to browsing (see the compareMode branch above).
                                        compareMode = true;
                                        contact.setVisible(false);
                                    }
                                    // Set mode compare
                                    adapter.toggleSelectionMode();
                                    selectionMode = false;
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.compare_group_error), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.compare_size_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.mandatory_products), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        }
        // Search setup runs for every mode, after the mode-specific handlers are attached.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Getting search menu
        searchMenuItem = menu.findItem(R.id.action_search);
        // Associate searchable configuration with the SearchView
        searchView = (SearchView) searchMenuItem.getActionView();
        try {
            // Reads the private close-button field of the AppCompat SearchView by reflection to
            // replace its icon. Any failure, such as a renamed field, is caught and printed, and
            // the default icon stays.
            Field searchField = SearchView.class.getDeclaredField("mCloseButton");
            searchField.setAccessible(true);
            ImageView closeBtn = (ImageView) searchField.get(searchView);
            closeBtn.setEnabled(true);
            closeBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the host activity's searchable configuration for the search view.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem arg0) {
                // The selection toggle is hidden while the search action is open, and the collapse
                // listener below shows it again.
                menu.findItem(R.id.action_toggle_select).setVisible(false);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Filtering runs on every text change, so results follow typing. Selection mode is
                // applied again afterwards when it is on, so the rebuilt adapter keeps showing
                // selection controls.
                searchProducts(newText);
                if (selectionMode) {
                    adapter.setSelectionMode(true);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Submit does not search again because typing already filtered the list. Returning
                // true marks the submit as handled, and clearing focus removes the keyboard.
                if (selectionMode) {
                    adapter.setSelectionMode(true);
                }
                searchView.clearFocus();
                return true;
            }
        });
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(final MenuItem item) {
                // Returning true lets the search action expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(final MenuItem item) {
                // Collapsing shows the toggle again and clears the query text without submitting
                // it.
                menu.findItem(R.id.action_toggle_select).setVisible(true);
                searchView.setQuery("", false);
                return true;
            }
        });
    }

    /**
     * Disable clicks. Method responsible to disabler clicks on the view.
     * @param disableClicks the disable clicks
     */
    public void disableClicks(boolean disableClicks) {
        // Works on whatever adapter the list shows right now, whether initial, filtered or tablet
        // comparison. The check avoids a cast on a list with no adapter.
        if (list.getListView().getAdapter() != null) {
            ((TableSectionAdapter) list.getListView().getAdapter()).setClicksDisabled(disableClicks);
        }
    }

    /**
     * Sending products on My Products. Method responsible to send a list of products to My Products
     * Service, to save them asociated to one user.
     */
    public void sendProducts(final String products, final String opt) {
        // Offline, a toast is shown and nothing is sent. The activity stays open, unlike after a
        // reply, which always closes it.
        if (!ConnectionUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.wizard_connectivity_error), Toast.LENGTH_LONG).show();
        } else {
            try {
                // A fresh profile is loaded here rather than using the field. Loading can throw
                // JSONException or IOException, which are printed, and then nothing is sent.
                final ProfileData profile = ProfileData.load(getActivity());
                CountryDAO countryDao = new CountryDAO(getActivity(), LocationDataBaseHelper.getInstance(getContext())
                        .getLocationDataBase());
                // The country is found by the name stored in the profile, and that name is passed
                // again next to the Country object.
                Country country = countryDao.selectByName(profile.getCountry());
                final MyProductsRequest request = new MyProductsRequest(profile, products, country, country.getName());
                // Define asynchronous service, set data entity interface
                MyProductsWebService myProductsWebService = new MyProductsWebService(getActivity(), new DataEntityReadyInterface<Integer>() {
                    @Override
                    public void dataReady(Integer response) {
                        // Check response, set and show error message if error was occurred
                        final Integer result = response;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Any result other than 1 shows the connectivity error, but the
                                // steps below still run, so the activity closes either way.
                                if (result != 1) {
                                    Toast.makeText(getActivity(), getString(R.string.wizard_connectivity_error)
                                            , Toast.LENGTH_LONG).show();
                                }
                                // Only the RECIPE option opens the recipes list, with its own
                                // invoker extra, before finishing.
                                if (opt.equals("RECIPE")) {
                                    // Open the recipes list
                                    Intent recipesList = new Intent(getActivity(), RecipesList.class);
                                    recipesList.putExtra("INVOKER", "MY_RECIPES");
                                    getActivity().startActivity(recipesList);
                                }
                                getActivity().finish();
                            }
                        };
                        // If the fragment is no longer attached, getActivity returns null and the
                        // reply is ignored.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(runnable);
                        }
                    }
                });
                // Starts the request. The callback above runs when the response is ready.
                myProductsWebService.Load(getActivity(), request);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show selection dialog. Method responsible to show the dialog where the user have to select
     * different options.
     * @param activity the activity to show the dialog
     * @param title the dialog title
     * @param message the message
     */
    public void showDialog(Activity activity, String title, CharSequence message) {
        // Used by buy-select for unbound profiles outside the listed provinces. The title is
        // optional and the message is always set.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        if (title != null) alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.code_search), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // EIE Link
                Intent linkEIE = new Intent(getActivity(), LinkEie.class);
                // The code-search link screen gets the selected codes. This activity stays open
                // underneath it.
                linkEIE.putExtra("link", CODE_SEARCH);
                linkEIE.putExtra("selected_codes", adapter.getSelectedCodes());
                getActivity().startActivity(linkEIE);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.eie_search), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The EIE search screen also gets the selected codes, but this branch finishes the
                // list activity first.
                Intent availableEIESearch = new Intent(getActivity(), WizardAvailableEIE.class);
                availableEIESearch.putExtra("social", WIZARD_BUY_SELECT);
                availableEIESearch.putExtra("selected_codes", adapter.getSelectedCodes());
                getActivity().finish();
                startActivity(availableEIESearch);
            }
        });
        alertDialog.show();
    }

    /**
     * Interface definition for a callback to be invoked when a search is executed.
     */
    public interface OnSearchListener {
        /**
         * On executed.
         */
        void onSearchExecuted();
    }

    /**
     * Interface definition for a callback to be invoked when a product is selected.
     */
    public interface OnProductSelectedListener {
        /**
         * On Product Selected. Event triggered when a user selects a product.
         *
         */
        void onProductSelected(Product selectedProduct);
    }

    /**
     * Lets an implementer take a complement product through the setter and hand it back through
     * the getter.
     */
    public interface OnComplementProductSelected {
        void setComplementFromProductCode(Product product);

        Product getComplementFromProduct();
    }
}
