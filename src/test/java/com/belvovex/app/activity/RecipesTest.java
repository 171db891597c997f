/*
 * Exercises the recipe screens against a StandInServer. The list syncs the recipe tables from the
 * service, or shows the stored recipes when the server is stopped, offline or sends answers that
 * are cut off. Detail screens show ingredients, steps and products, and they keep favourites and
 * shopping-list items in the profile. setUp clears the RecipeManager singleton by reflection and
 * starts the server, so each test begins without a cached manager. Helpers start a screen and wait
 * for its content, then read the recipes from the adapter or the texts under a view.
 */
package com.belvovex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.RecipeManager;
import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicRecipesDAO;
import com.belvovex.app.entity.Ingredient;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.entity.Tag;
import com.belvovex.app.utils.SharedPreferencesUtils;
import com.belvovex.app.ws.Parameters;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.libs.tableview.RecipeListAdapter;
import com.belvovex.stub.StandInServer;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecipesTest {

    /**
     * The recipes the app holds before any sync, in list order; the fallback tests expect exactly
     * these five.
     */
    private static final List<String> STORED = Arrays.asList("Bizcochuelo de vainilla", "Carne al horno con papas",
            "Pollo al disco con verduras", "Risotto de hongos", "Tortilla de papas");

    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        // RecipeManager keeps its instance in the static field recipeManager. Setting it to null
        // makes the next screen build a new manager instead of reusing one from an earlier test.
        Field manager = RecipeManager.class.getDeclaredField("recipeManager");
        manager.setAccessible(true);
        manager.set(null, null);
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** RecipesList as the drawer (or a caller with extras) starts it, once its list shows. */
    private RecipesList recipes(Intent intent) throws Exception {
        // The class is set on the given intent, so callers pass only extras. The adapter exists
        // only once loading has finished, hence the wait.
        final RecipesList list = AppRunner.start(intent.setClass(app, RecipesList.class));
        AppRunner.waitFor(() -> adapter(list) != null);
        return list;
    }

    private static RecipeListAdapter adapter(Activity list) {
        return (RecipeListAdapter) ((HeaderListView) list.findViewById(R.id.list_products)).getAdapter();
    }

    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (Recipe recipe : adapter(list).getRecipes()) {
            names.add(recipe.getName());
        }
        return names;
    }

    /** Taps the list's row of a recipe. */
    private static void tap(Activity list, String name) {
        ListView rows = ((HeaderListView) list.findViewById(R.id.list_products)).getListView();
        // A recipe's position is one more than its index in names, because the first position of
        // the list holds a row that is not a recipe.
        int position = names(list).indexOf(name) + 1;
        // The row view is built by the adapter rather than taken from the list, so the tap works
        // even when the row is not laid out.
        rows.performItemClick(adapter(list).getView(position, null, rows), position, position);
    }

    private static List<String> rows(Activity detail, int list) {
        List<String> texts = new ArrayList<>();
        // Collects every text under the given container view, in the order AppRunner.texts visits
        // them.
        AppRunner.texts(detail.findViewById(list), texts);
        return texts;
    }

    private static RecipeDetail detail(Intent intent) throws Exception {
        final RecipeDetail detail = AppRunner.start(intent);
        // The detail container becomes visible only when the recipe has loaded, so tests that read
        // it wait for that.
        AppRunner.waitFor(() -> detail.findViewById(R.id.recipe_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void syncFromTheStandInFillsTheRecipeTablesAndTheList() throws Exception {
        RecipesList list = recipes(new Intent());
        assertTrue(names(list).containsAll(STORED));
        assertTrue(names(list).contains("Ñoquis de papa"));
        // A sync makes exactly one request to each of the five methods, and the recipe list is
        // asked for with list_mode 1.
        for (String method : Arrays.asList("EssenRecipeList", "EssenShoplistIngredients", "EssenIngredientList", "EssenRecipeTypeList", "EssenMeasurementUnits")) {
            assertEquals(method, 1, server.received(method).size());
        }
        assertEquals(1, server.received("EssenRecipeList").get(0).getInt("list_mode"));
        // The synced data is read back from the dynamic database: ingredient 16, the fifth food
        // type and recipe 106's food types. Once the sync is done, no update is due.
        DynamicRecipesDAO recipes = new DynamicRecipesDAO(AbstractDAO.openDynamicDB(app).getDatabase(), app);
        assertEquals("Harina 0000", recipes.getIngredient("16"));
        assertEquals("Caseras", recipes.getAllFoodTypesAsTags().get(4).getName());
        assertEquals(Arrays.asList("2", "5"), recipes.getRecipeByCode(1, "106").getFoodTypes());
        assertFalse(SharedPreferencesUtils.shouldUpdateDynamicRecipes(app));
    }

    @Test
    public void withTheStandInDownOrOfflineTheListShowsTheStoredRecipes() throws Exception {
        // With the server stopped the sync fails, the stored list is shown and an update stays
        // due. With no active network the list is the same.
        server.stop();
        assertEquals(STORED, names(recipes(new Intent())));
        assertTrue(SharedPreferencesUtils.shouldUpdateDynamicRecipes(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(STORED, names(recipes(new Intent())));
    }

    @Test
    public void whenTheAnswersAreCutOffTheListShowsTheStoredRecipes() throws Exception {
        // Port 0 lets the system pick a free port. Each call's head is read byte by byte up to the
        // blank line, and its body is skipped by Content-Length. The answer promises 100 bytes but
        // sends a truncated JSON object and then closes. The loop ends once accept throws, after
        // cutting is closed.
        final ServerSocket cutting = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try (Socket call = cutting.accept()) {
                    InputStream in = call.getInputStream();
                    String head = "";
                    while (!head.endsWith("\r\n\r\n")) {
                        head += (char) in.read();
                    }
                    for (int left = Integer.parseInt(head.replaceAll("(?is).*content-length: *(\\d+).*", "$1")); left > 0; left--) {
                        in.read();
                    }
                    call.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"return_code\":1".getBytes());
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        // Points the app's web service at this socket. The cut-off answers must leave the stored
        // list shown and an update still due.
        Parameters.WEBSERVICE_URL = "http://localhost:" + cutting.getLocalPort() + "/";
        assertEquals(STORED, names(recipes(new Intent())));
        assertTrue(SharedPreferencesUtils.shouldUpdateDynamicRecipes(app));
        cutting.close();
    }

    @Test
    public void aRecipeTheServiceDoesNotKnowIsSaidToBeUnavailable() throws Exception {
        // 999 is a code the server has no recipe for, so the screen shows the not-available toast.
        AppRunner.start(new Intent(app, RecipeDetail.class).putExtra("recipe_code", 999L));
        AppRunner.waitFor(() -> app.getString(R.string.recipe_not_available).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchShowsTheRecipesWhoseNameHasTheText() throws Exception {
        final RecipesList list = recipes(new Intent());
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The query is applied as it changes, without being submitted. The two names containing
        // "papas" remain, in list order.
        search.setQuery("papas", false);
        AppRunner.waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("Carne al horno con papas", "Tortilla de papas"), names(list));
    }

    @Test
    public void aFoodTypeChosenInTheTagFilterNarrowsTheList() throws Exception {
        final RecipesList list = recipes(new Intent());
        FloatingActionsMenu actions = list.findViewById(R.id.multiple_actions);
        // The first child of the floating menu opens the tag filter for a result.
        actions.getChildAt(0).performClick();
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        final RecipeTagFilter filter = AppRunner.start(request);
        final ListView tags = filter.findViewById(R.id.recipe_tag_filter);
        AppRunner.waitFor(() -> tags.getAdapter() != null);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            AppRunner.texts(tags.getAdapter().getView(i, null, tags), texts);
        }
        assertTrue(texts.containsAll(Arrays.asList("Mis Productos", "Especiales", "Destacadas", "Tipos de comida", "Postres", "Caseras")));
        // The food-type tags sit in the first child group of the row at position 7 of the filter
        // adapter.
        ViewGroup foodTypes = (ViewGroup) ((ViewGroup) tags.getAdapter().getView(7, null, tags)).getChildAt(0);
        for (int i = 0; i < foodTypes.getChildCount(); i++) {
            TextView tag = foodTypes.getChildAt(i).findViewById(R.id.tag_name);
            if (tag.getText().equals("Postres")) {
                tag.performClick();
                // Each tag view keeps its Tag object as the view's tag, and tapping the view
                // enables it.
                assertTrue(((Tag) tag.getTag()).isEnabled());
            }
        }
        // Applying the filter finishes the screen. Its result intent is then passed to the list by
        // hand with receiveResult, and only the dessert recipe remains.
        shadowOf(filter).getOptionsMenu().performIdentifierAction(R.id.action_apply_filter, 0);
        assertTrue(filter.isFinishing());
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        AppRunner.waitFor(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("Bizcochuelo de vainilla"), names(list));
    }

    @Test
    public void carouselRecipeShowsItsIngredientsWithUnitsStepsAndProducts() throws Exception {
        // Besides the recipe code, the screen gets an extra keyed by the carousel adapter's class
        // name, set to true.
        RecipeDetail detail = detail(new Intent(app, RecipeDetail.class).putExtra("recipe_code", 103L)
                .putExtra("class com.belvovex.app.ui.carrousel.CarrouselPagerAdapter", true));
        assertEquals("Bizcochuelo de vainilla", ((TextView) detail.findViewById(R.id.recipe_name)).getText().toString());
        assertEquals("Tiempo: 45 min", ((TextView) detail.findViewById(R.id.recipe_time)).getText().toString());
        // Each ingredient reads as "name: amount unit, detail", and section titles such as "Para
        // decorar" take a row of their own.
        assertEquals(Arrays.asList("Huevos: 4 unidades, a temperatura ambiente", "Azúcar: 200 gramos", "Harina leudante: 200 gramos, tamizada",
                "Para decorar", "Azúcar: 2 cucharadas, impalpable"), rows(detail, R.id.recipe_ingredients));
        assertEquals(2, rows(detail, R.id.recipe_steps).size());
        assertTrue(rows(detail, R.id.recipe_steps).get(0).startsWith("1. Batir los huevos"));
        assertEquals(1, rows(detail, R.id.recipe_products).size());
    }

    @Test
    public void aListedRecipeStoredReducedIsDownloadedInFullAndShown() throws Exception {
        RecipesList list = recipes(new Intent());
        // Recipe 106 is stored in reduced form, so opening it sends a second EssenRecipeList
        // request with its id. After that request, the database holds the recipe in full.
        tap(list, "Ñoquis de papa");
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(106L, opened.getLongExtra("recipe_code", 0));
        RecipeDetail detail = detail(opened);
        assertEquals("106", server.received("EssenRecipeList").get(1).getString("recipe_id"));
        assertEquals(Arrays.asList("Papas: 1 kilo, con cáscara", "Harina 0000: 300 gramos", "Para servir", "Queso rallado: 4 cucharadas, rallado"),
                rows(detail, R.id.recipe_ingredients));
        assertTrue(new DynamicRecipesDAO(AbstractDAO.openDynamicDB(app).getDatabase(), app).isRecipeFull("106"));
    }

    @Test
    public void favouriteAndShoppingListAreKeptInTheProfile() throws Exception {
        RecipeDetail detail = detail(new Intent(app, RecipeDetail.class).putExtra("recipe_code", 101L));
        TextView favourite = detail.findViewById(R.id.recipe_favorite);
        TextView shoplist = detail.findViewById(R.id.recipe_shoplist);
        // After both taps the shoplist button shows its remove text. The profile is then read back
        // with ProfileData.load after AppRunner.newProcess.
        favourite.performClick();
        shoplist.performClick();
        assertEquals(app.getString(R.string.recipe_shoplist_remove), shoplist.getText().toString());
        AppRunner.newProcess();
        ProfileData profile = ProfileData.load(app);
        assertEquals(Arrays.asList("101"), profile.getFavoriteRecipes());
        List<String> bought = new ArrayList<>();
        for (Ingredient ingredient : profile.getShoplistIngredients()) {
            bought.add(ingredient.name + " " + ingredient.amount + " " + ingredient.magnitude + " " + ingredient.recipe);
        }
        // Salt has no amount, so it is kept as 0.0 with "a gusto" as its magnitude.
        assertEquals(Arrays.asList("Pollo 1.0 kilo 101", "Cebolla 2.0 unidades 101", "Morrón rojo 1.0 unidad 101", "Sal 0.0 a gusto 101"), bought);
        // Tapping both again removes the favourite and every shopping-list item, and the profile
        // is read back once more.
        favourite.performClick();
        shoplist.performClick();
        AppRunner.newProcess();
        assertTrue(ProfileData.load(app).getFavoriteRecipes().isEmpty());
        assertTrue(ProfileData.load(app).getShoplistIngredients().isEmpty());
    }

    @Test
    public void aRecipeLeavesTheShoppingListWithItsOwnIngredientsOnly() throws Exception {
        TextView first = detail(new Intent(app, RecipeDetail.class).putExtra("recipe_code", 101L)).findViewById(R.id.recipe_shoplist);
        TextView second = detail(new Intent(app, RecipeDetail.class).putExtra("recipe_code", 102L)).findViewById(R.id.recipe_shoplist);
        // Recipe 102's button is tapped twice, adding and then removing its items. Only recipe
        // 101's four ingredients remain, so removal takes out just the items of the recipe that
        // added them.
        first.performClick();
        second.performClick();
        second.performClick();
        assertEquals(app.getString(R.string.recipe_shoplist_add), second.getText().toString());
        List<String> bought = new ArrayList<>();
        for (Ingredient ingredient : ProfileData.load(app).getShoplistIngredients()) {
            bought.add(ingredient.name + " " + ingredient.recipe);
        }
        assertEquals(Arrays.asList("Pollo 101", "Cebolla 101", "Morrón rojo 101", "Sal 101"), bought);
    }

    /** Has the stand-in answer recipe 107 in full with these lists (steps null: none sent), the stored recipes being fresh. */
    private void serve107(String shoplist, String detail, String steps) {
        // Setting a new date marks the stored recipes as fresh, so no sync is due and the handler
        // below answers the detail request.
        SharedPreferencesUtils.setNewDynamicRecipesDate(app);
        // JSONObject.putOpt does nothing for a null value, so when steps is null the answer has no
        // preparacion key at all.
        server.register("EssenRecipeList", request -> StandInServer.ok().put("data_list", new JSONArray().put(new JSONObject()
                .put("id", 107).put("titulo", "Papas al vapor").put("id_ingrediente", new JSONArray()).put("id_tipo_comida", new JSONArray())
                .put("imagen", server.url() + "img/receta-107.png").put("tiempo_coccion", "20 min").put("piezas_a_utilizar", new JSONArray())
                .put("ingredientes_necesarios", new JSONArray(shoplist)).put("ingredientes", new JSONArray(detail))
                .putOpt("preparacion", steps == null ? null : new JSONArray(steps)))));
    }

    @Test
    public void aRecipeWithNothingToBuyIsStoredWithItsIngredients() throws Exception {
        // ingredientes_necesarios is empty, so there is nothing to buy, yet the single ingredient
        // is still stored and shown as "Papas: 1 kilo, hervidas".
        serve107("[]", "[{ingredientes_disponibles: '4', cantidad: '1', unidades_de_medida_disponibles: '1', detalle: 'hervidas'}]",
                "['Cocinar las papas al vapor.']");
        RecipeDetail detail = detail(new Intent(app, RecipeDetail.class).putExtra("recipe_code", 107L));
        assertEquals(Arrays.asList("Papas: 1 kilo, hervidas"), rows(detail, R.id.recipe_ingredients));
    }

    @Test
    public void aRecipeWithoutStepsAndAnIngredientWithoutUnitGoesInAndOutOfTheShoppingList() throws Exception {
        // With an empty amount and unit, the row shows only the name, and the same list serves as
        // the shopping list.
        String salt = "[{ingredientes_disponibles: '15', cantidad: '', unidades_de_medida_disponibles: ''}]";
        serve107(salt, salt, null);
        RecipeDetail detail = detail(new Intent(app, RecipeDetail.class).putExtra("recipe_code", 107L));
        assertEquals(Arrays.asList("Sal"), rows(detail, R.id.recipe_ingredients));
        TextView shoplist = detail.findViewById(R.id.recipe_shoplist);
        // One tap adds the single item and a second tap removes it, even though the recipe has no
        // steps.
        shoplist.performClick();
        assertEquals(1, ProfileData.load(app).getShoplistIngredients().size());
        shoplist.performClick();
        assertTrue(ProfileData.load(app).getShoplistIngredients().isEmpty());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheListShowsTheRecipeOfItsCallerAndTheOneTapped() throws Exception {
        // SplashScreen.isHandheld is a static flag. It is set to false, together with the large
        // qualifier, for the layout in which the list screen shows the recipe itself.
        SplashScreen.isHandheld = false;
        // The caller's recipe_code 102 is shown first. Tapping another recipe replaces it in place
        // and starts no activity.
        final RecipesList list = recipes(new Intent().putExtra("recipe_code", 102L));
        final TextView name = list.findViewById(R.id.recipe_name);
        AppRunner.waitFor(() -> name.getText().toString().equals("Tortilla de papas"));
        tap(list, "Risotto de hongos");
        assertEquals("Risotto de hongos", name.getText().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
