/*
 * Builds product catalogs grouped into categories from the local product database, pricing each
 * product with the profile's price list. getAllProducts is the common source: it attaches a value
 * to every product and, in MODE_EIE with justGetAll false, inserts a discounted copy after each
 * product that has a discount. The category methods fill each category from that list.
 * getMyProducts adds a leading "Mis Productos" category built from StoredProducts entries carrying
 * MY_PRODUCT_MARK and moves those products out of the other categories, while getFavoriteProducts
 * reads the stored entries directly and looks each product up by code.
 */
package com.belvovex.app.data;

import android.content.Context;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.db.ProductValuesDAO;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductCategory;
import com.belvovex.app.entity.ProductValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {

    /**
     * Display name of the category that getMyProducts inserts at index 0.
     */
    public static final String MY_PRODUCTS_NAME = "Mis Productos";
    /**
     * Code of that category; getFavoriteProducts also gives its own category code 0.
     */
    private static final Long MY_PRODUCTS_TYPE = 0L;

    /**
     * Used on every call to open the database helper, the profile and StoredProducts; nothing read
     * through it is cached in this class.
     */
    private Context context;

    public ProductManager(Context context) {
        this.context = context;
    }

    /**
     * Returns every product from the DAO, each with its value for the profile's price list. In
     * MODE_EIE with justGetAll false, each discount value for that price list is matched by code
     * and yields a copy of the product carrying the discount value, so a discounted product then
     * appears twice.
     */
    private List<Product> getAllProducts(boolean justGetAll) {
        ProfileData profile = ProfileData.load(context);
        ProductDAO productDAO = new ProductDAO(EssenDataBaseHelper.getInstance(context).getEssenDataBase());
        ProductValuesDAO productValuesDAO = new ProductValuesDAO(EssenDataBaseHelper.getInstance(context).getEssenDataBase());
        ArrayList<Product> complete_product_list = productDAO.getAllProducts("");
        ArrayList<Product> complete_product_discount_list = new ArrayList<>();

        for (Product product : complete_product_list) {
            // The profile is read once above, so every product uses the same price list, which is
            // PRICE_LIST_NOT_SET when none was chosen.
            ProductValue pv = productValuesDAO.selectListValue(product.getCode(), profile.getPriceList(), true);
            product.setProductValue(pv);
        }
        if(SplashScreen.mode == SplashScreen.MODE_EIE && !justGetAll){
            List<ProductValue> productwithdiscount = productValuesDAO.selectDiscountAllValue(profile.getPriceList());

            for (ProductValue dpu:productwithdiscount) {
                for (int j=0; j < complete_product_list.size(); j++){
                    if (complete_product_list.get(j).getCode().equals (dpu.getProductCode())){
                        // The copy repeats every field of the original but takes dpu as its value,
                        // so the original keeps its list value.
                        Product product_aux = new Product(complete_product_list.get(j).getCode(),
                                complete_product_list.get(j).getType(), complete_product_list.get(j).getCategory(),
                                complete_product_list.get(j).getCategoryName(), complete_product_list.get(j).getDescription(),
                                complete_product_list.get(j).getName(), complete_product_list.get(j).getConsumerMessage(),
                                complete_product_list.get(j).getSalesforceMessage(), complete_product_list.get(j).getFullDescription(),
                                complete_product_list.get(j).getGroup(), complete_product_list.get(j).getPromoFlag(), complete_product_list.get(j).getLimitedFlag(),
                                complete_product_list.get(j).getNewFlag(), dpu, complete_product_list.get(j).getComplementFromProductCode());

                        // j+1 is the slot right after the original in the list as it was before
                        // any insertion; for a single discount on the product at index 2, the copy
                        // goes in at index 3.
                        product_aux.setPositionInArray(j+1);
                        complete_product_discount_list.add(product_aux);
                    }
                }
            }
            // Copies are inserted only after both loops end; inserting during the scan would let j
            // reach the new copy, whose code matches again, over and over.
            for(Product pd:complete_product_discount_list){
                complete_product_list.add(pd.getPositionInArray(), pd);
            }
        }
        return complete_product_list;
    }

    /**
     * Returns every category from the DAO, each holding the products from getAllProducts(false)
     * whose category equals its code, including discounted copies in MODE_EIE, after the pairwise
     * scan below.
     */
    public List<ProductCategory> getAllCategories(){
        ProductDAO productDAO = new ProductDAO(EssenDataBaseHelper.getInstance(context).getEssenDataBase());
        List<Product> all_products = getAllProducts(false);
        ArrayList<ProductCategory> all_categories = productDAO.getAllCategories();
        for (ProductCategory category : all_categories) {
            ArrayList<Product> product_category = new ArrayList<>();
            for (Product product : all_products) {
                if (product.getCategory() == category.getCode()) {
                    product_category.add(product);

                }
                // This scan runs again after each product of all_products is checked, over the
                // list built so far, and removes the entry at i when a later entry's code is == to
                // its code.
                for (int i = 0; i < product_category.size(); i++) {
                    int j = i + 1;
                    while (j < product_category.size()) {
                        if (product_category.get(i).getCode() == product_category.get(j).getCode()) {
                            product_category.remove(product_category.get(i));
                        }
                        j++;
                    }
                }
            }
            category.setProductList(product_category);
        }
        return all_categories;
    }

    /**
     * Same grouping as getAllCategories, but only for categories of the given type and without the
     * pairwise scan, so discounted copies stay next to their originals; justGetAll true leaves
     * them out altogether.
     */
    public List<ProductCategory> getCategoryByType(long type, boolean justGetAll) {
        ProductDAO productDAO = new ProductDAO(EssenDataBaseHelper.getInstance(context).getEssenDataBase());
        List<Product> all_products = getAllProducts(justGetAll);
        List<ProductCategory> category_type = productDAO.getCategoriesByType(type);

        for (ProductCategory category : category_type) {
            ArrayList<Product> product_category = new ArrayList<>();
            for (Product product : all_products) {
                if (product.getCategory() == category.getCode()) {
                    product_category.add(product);
                }
            }
            category.setProductList(product_category);
        }
        return category_type;
    }


    /**
     * Returns one "Favoritos" category, code 0, holding products looked up by code for stored
     * entries that lack MY_PRODUCT_MARK and whose code does not start with "R". The result is
     * empty when the store could not be read, does not exist or is empty, or when any entry throws
     * JSONException, because the category is added only after the loop completes.
     */
    public List<ProductCategory> getFavoriteProducts(){
        ArrayList<Product> lst_prod_my = new ArrayList<>();
        ArrayList<ProductCategory> lst_product = new ArrayList<>();
        ProductCategory pc = new ProductCategory();
        pc.setCode(0L);
        pc.setName("Favoritos");

        try {
            ProductDAO productDAO = new ProductDAO(EssenDataBaseHelper.getInstance(context).getEssenDataBase());
            StoredProducts storedProducts = getStoredProducts();
            if (storedProducts != null) {
                if (storedProducts.exists()) {
                    if (storedProducts.length() > 0) {
                        for (int i = 0; i < storedProducts.length(); i++) {
                            JSONObject storedProduct = (JSONObject) storedProducts.get(i);
                            String code =storedProduct.getString("code");
                            if((code.startsWith("R") ? false : true)  && (storedProduct.getInt("mark") != StoredProducts.MY_PRODUCT_MARK)){
                                // Whatever selectByCode returns is added as is, once per matching
                                // stored entry.
                                Product prod = productDAO.selectByCode(code);
                                lst_prod_my.add(prod);
                            }
                        }
                        pc.setProductList(lst_prod_my);
                        lst_product.add(pc);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lst_product;

    }

    /**
     * Groups all products with getAllCategories. Only when at least one stored entry carries
     * MY_PRODUCT_MARK does it collect the products whose code is marked, insert the "Mis
     * Productos" category at index 0 and move those products into it; otherwise the categories
     * come back unchanged.
     */
    public List<ProductCategory> getMyProducts() {
        //Copying all elements into an ArrayList of product categories
        ArrayList<Product> lst_prod_my = new ArrayList<>();
        ArrayList<Product> lst_prod_re = new ArrayList<>();

        List<ProductCategory> lst_product = getAllCategories();

        StoredProducts storedProducts = getStoredProducts();

        if(hasStoredProducts(storedProducts)) {

            for (ProductCategory pro_category : lst_product) {
                List<Product> productOnCategory = pro_category.getProductList();
                for (Product prod : productOnCategory) {
                    // myProductsContains reloads StoredProducts on every call, so the store is
                    // read once per product of every category.
                    if(myProductsContains(prod)) {
                        lst_prod_my.add(prod);
                    }
                }
            }
            ProductCategory pc = new ProductCategory();
            pc.setCode(MY_PRODUCTS_TYPE);
            pc.setName(MY_PRODUCTS_NAME);
            ArrayList<Product> lst = new ArrayList<>();
            pc.setProductList(lst);
            // Inserted before rearranging, because rearrangeProductList fills index 0 and skips it
            // when removing; when no product matched, the category stays empty.
            lst_product.add(0, pc);
            rearrangeProductList(lst_prod_my, lst_product, lst_prod_re);
        }
        return lst_product;
    }

    /**
     * Adds the collected products to the category at index 0 and removes products with the same
     * codes from every later category. lst_prod_re keeps growing across categories and is never
     * cleared, so each removeAll also receives products found in earlier categories, and removal
     * compares with equals on those objects.
     */
    private void rearrangeProductList(ArrayList<Product> lst_prod_my, List<ProductCategory> lst_product, ArrayList<Product> lst_prod_re) {
        if (!lst_prod_my.isEmpty()) {
            //filling the my-products category with matches values
            lst_product.get(0).getProductList().addAll(lst_prod_my);
            //removing values from every category with the my-products category values
            for (int i = 1; i < lst_product.size(); i++) {
                //finding values matching the my-products category on the categories to remove
                for (Product prod : lst_product.get(i).getProductList()) {
                    for (Product myProduct : lst_prod_my) {
                        if (prod.getCode().equals(myProduct.getCode())) {
                            lst_prod_re.add(prod);
                        }
                    }
                }
                // removing every value of lst_prod_re from every category list
                lst_product.get(i).getProductList().removeAll(lst_prod_re);
            }
        }
    }

    /**
     * Opens the store anew on each call and returns null when reading throws JSONException or
     * IOException; callers check for null.
     */
    private StoredProducts getStoredProducts() {
        StoredProducts storedProducts = null;
        try {
            storedProducts = new StoredProducts(context);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return storedProducts;
    }

    /**
     * True as soon as any entry's mark equals MY_PRODUCT_MARK. An entry that throws JSONException
     * is skipped and the scan goes on, and a null, missing or empty store gives false.
     */
    private boolean hasStoredProducts(StoredProducts storedProducts) {
        if(storedProducts != null && storedProducts.exists()){
            if(storedProducts.length() > 0){
                for(int i = 0; i < storedProducts.length(); i++) {
                    JSONObject storedProduct = null;
                    try {
                        storedProduct = (JSONObject) storedProducts.get(i);
                        if(storedProduct.getInt("mark") == StoredProducts.MY_PRODUCT_MARK)
                            return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when a marked entry has the product's code. Unlike hasStoredProducts, a JSONException
     * ends the whole scan and gives false.
     */
    private boolean myProductsContains(Product prod) {
        StoredProducts storedProducts = getStoredProducts();
        if(storedProducts != null) {
            try {
                if (storedProducts.exists()) {
                    if (storedProducts.length() > 0) {
                        for (int i = 0; i < storedProducts.length(); i++) {
                            JSONObject storedProduct = (JSONObject) storedProducts.get(i);
                            if(storedProduct.getInt("mark") == StoredProducts.MY_PRODUCT_MARK){
                                String code =storedProduct.getString("code");
                                if (code.equals(prod.getCode())) {
                                    return true;
                                }

                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
