/*
 * Robolectric tests for the Ingredients shopping-list screen, reached from the recipe list's cart
 * mode, from Main's drawer, or by a direct intent with the shoplist flag. Helpers find the two
 * ViewPager tabs (alphabetical and by recipe) through their fragment tags. They render rows from
 * each tab's adapter to read their texts or tick colour, and drive the options menu and the latest
 * alert dialog. stored() restarts the process and reloads ProfileData, so its assertions read the
 * list through a fresh load. setUp clears RecipeManager's static instance so no earlier test's
 * instance is left in it.
 */
package com.belvovex.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.RecipeManager;
import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicRecipesDAO;
import com.belvovex.app.entity.Ingredient;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.stub.StandInServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IngredientsTest {

    /**
     * Page positions of the two tabs in ingredients_pager; they also form the last part of the
     * fragment tag that tab() looks up.
     */
    private static final int ALPHABETICAL = 0, BY_RECIPE = 1;

    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        // The static recipeManager field is set to null through reflection, so no instance from an
        // earlier test remains in it.
        Field manager = RecipeManager.class.getDeclaredField("recipeManager");
        manager.setAccessible(true);
        manager.set(null, null);
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores the shop list of a stored recipe, as RecipeDetail's button does. */
    private void storeShoplistOf(String recipe) throws Exception {
        ProfileData profile = ProfileData.load(app);
        // Replaces the profile's shop list with the shop-list ingredients of the given recipe
        // code, read from the dynamic DB. save() is what makes the list visible to the list screen
        // and to a later load.
        profile.replaceShoplistIngredients(new DynamicRecipesDAO(AbstractDAO.openDynamicDB(app).getDatabase(), app)
                .getRecipeByCode(0, recipe).getShoplistIngredients());
        profile.save();
    }

    /** Ingredients started by the given intent, once both tabs show their list. */
    private static Ingredients ingredients(Intent intent) throws Exception {
        final Ingredients list = AppRunner.start(intent);
        // Rows can only be read once both tab adapters exist, so the helper waits for both.
        AppRunner.waitFor(() -> tab(list, ALPHABETICAL).getAdapter() != null && tab(list, BY_RECIPE).getAdapter() != null);
        return list;
    }

    /** Taps Main's drawer cart item and returns what it opened. */
    private static Intent drawerCart(Main home) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.cartList, 0);
        // getNextStartedActivity consumes the intent, so it returns null when the tap started
        // nothing, as the first drawer tap in the ticking test expects.
        return shadowOf(home).getNextStartedActivity();
    }

    private static HeaderListView tab(Ingredients list, int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so a page is
        // found by its pager id and tab position.
        Fragment page = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.ingredients_pager + ":" + position);
        return page.getView().findViewById(R.id.list_ingredients);
    }

    private static View row(Ingredients list, int tab, int position) {
        ListView rows = tab(list, tab).getListView();
        // Builds a fresh row view from the adapter with no recycled view, so its texts and check
        // drawable reflect the adapter's current data.
        return rows.getAdapter().getView(position, null, rows);
    }

    /** The texts of each row of a tab (headers too). */
    private static List<String> rows(Ingredients list, int tab) {
        List<String> rows = new ArrayList<>();
        // The count includes header rows. In the by-recipe tab, each recipe title is a row of its
        // own, followed by its ingredients.
        for (int i = 0; i < tab(list, tab).getListView().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppRunner.texts(row(list, tab, i), texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void tap(Ingredients list, int tab, String name) {
        ((ViewPager) list.findViewById(R.id.ingredients_pager)).setCurrentItem(tab);
        // Idling the main looper lets the page switch settle before the row is looked up by its
        // joined text. The name must match a whole row exactly, or indexOf gives -1.
        shadowOf(Looper.getMainLooper()).idle();
        int position = rows(list, tab).indexOf(name);
        tab(list, tab).getListView().performItemClick(row(list, tab, position), position, position);
    }

    private static int recipeRow(HeaderListView list, String name) {
        // The adapter null check in the loop condition makes an unloaded list return -1, which the
        // caller's waitFor treats as not ready yet.
        for (int i = 0; list.getAdapter() != null && i < list.getListView().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list.getListView()).findViewById(R.id.itemTitle);
            // Rows without an itemTitle view are skipped.
            if (title != null && title.getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static int check(Ingredients list, int tab, String name) {
        // Tick state is read as the colour of the check ImageView's ColorDrawable. The tests
        // compare it with OrangeClasica for ticked and ingredient_unchecked for unticked.
        return ((ColorDrawable) ((ImageView) row(list, tab, rows(list, tab).indexOf(name)).findViewById(R.id.check)).getDrawable()).getColor();
    }

    private static void menu(Ingredients list, int item) {
        shadowOf(list).getOptionsMenu().performIdentifierAction(item, 0);
    }

    /**
     * Clicks a button of the newest AlertDialog, then idles the main looper so the click's
     * effects, such as a started activity or a saved list, are done before the next assertion.
     */
    private static void confirm(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> stored() throws Exception {
        // Restarting the process before loading makes the list come from what was saved. Each name
        // gets " ✓" when its isSelected is 1, e.g. "Cebolla ✓".
        AppRunner.newProcess();
        List<String> stored = new ArrayList<>();
        for (Ingredient ingredient : ProfileData.load(app).getShoplistIngredients()) {
            stored.add(ingredient.name + (ingredient.isSelected == 1 ? " ✓" : ""));
        }
        return stored;
    }

    @Test
    public void recipesChosenInTheCartOpenWithTheirIngredientsSummedAndByRecipe() throws Exception {
        final RecipesList recipes = AppRunner.start(new Intent(app, RecipesList.class));
        final HeaderListView list = recipes.findViewById(R.id.list_products);
        AppRunner.waitFor(() -> recipeRow(list, "Ñoquis de papa") >= 0);
        // Cart mode is switched on before rows are tapped. The three taps choose recipes 101, 102
        // and 106, which is the order of the selected_codes asserted below.
        shadowOf(recipes).getOptionsMenu().performIdentifierAction(R.id.action_cart, 0);
        for (String name : Arrays.asList("Pollo al disco con verduras", "Tortilla de papas", "Ñoquis de papa")) {
            int position = recipeRow(list, name);
            list.getListView().performItemClick(list.getAdapter().getView(position, null, list.getListView()), position, position);
        }
        shadowOf(recipes).getOptionsMenu().performIdentifierAction(R.id.action_ok, 0);
        AppRunner.waitFor(() -> shadowOf(recipes).peekNextStartedActivity() != null);
        Intent opened = shadowOf(recipes).getNextStartedActivity();
        assertEquals(Arrays.asList("101", "102", "106"), opened.getSerializableExtra("selected_codes"));
        assertFalse(opened.getBooleanExtra("shoplist", true));
        // The second EssenRecipeList request is expected to ask for recipe 106 with list_mode 0.
        assertEquals("106", server.received("EssenRecipeList").get(1).getString("recipe_id"));
        assertEquals(0, server.received("EssenRecipeList").get(1).getInt("list_mode"));

        Ingredients ingredients = ingredients(opened);
        List<String> alphabetical = rows(ingredients, ALPHABETICAL);
        // 9 rows are the "Lista de Compras" header plus 8 distinct ingredients, with amounts
        // summed across recipes, e.g. Cebolla 2 + 1 = 3 unidades. The by-recipe tab keeps each
        // recipe's own amounts.
        assertEquals(9, alphabetical.size());
        assertEquals("Lista de Compras", alphabetical.get(0));
        assertTrue(alphabetical.containsAll(Arrays.asList("Cebolla 3 unidades", "Harina 0000 300 gramos", "Pollo 1 kilo", "Sal a gusto")));
        assertEquals(Arrays.asList("Pollo al disco con verduras", "Cebolla 2 unidades", "Morrón rojo 1 unidad", "Pollo 1 kilo", "Sal a gusto",
                "Tortilla de papas", "Cebolla 1 unidad", "Huevos 6 unidades", "Papas 1 kilo", "Sal a gusto",
                "Ñoquis de papa", "Harina 0000 300 gramos", "Papas 1 kilo", "Queso rallado 4 cucharadas"), rows(ingredients, BY_RECIPE));
        // 11 stored entries equals the by-recipe ingredient rows (14 rows minus 3 recipe headers),
        // so the stored list keeps one entry per recipe ingredient, not the summed eight.
        assertEquals(11, stored().size());
    }

    @Test
    public void tickedAndSavedIngredientsShowTickedWhenTheDrawerOpensTheList() throws Exception {
        final Main home = AppRunner.start(new Intent(app, Main.class));
        AppRunner.waitFor(() -> home.findViewById(R.id.version) != null);
        AppRunner.started(home);
        // With no stored list, the drawer cart item starts nothing and shows a dialog; confirming
        // it opens RecipesList instead.
        assertNull(drawerCart(home));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RecipesList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        storeShoplistOf("101");
        Intent opened = drawerCart(home);
        assertTrue(opened.getBooleanExtra("shoplist", false));
        Ingredients list = ingredients(opened);
        tap(list, ALPHABETICAL, "Cebolla 2 unidades");
        int ticked = app.getResources().getColor(R.color.OrangeClasica);
        assertEquals(ticked, check(list, ALPHABETICAL, "Cebolla 2 unidades"));
        assertEquals(ticked, check(list, BY_RECIPE, "Cebolla 2 unidades"));
        // Saving finishes the screen. Only the tapped Cebolla is then stored ticked, and names are
        // stored without their quantities.
        menu(list, R.id.action_save);
        assertTrue(list.isFinishing());
        assertEquals(Arrays.asList("Cebolla ✓", "Morrón rojo", "Pollo", "Sal"), stored());

        list = ingredients(drawerCart(home));
        // Reopening from the drawer must restore the tick in the by-recipe tab, while the
        // untouched Pollo stays unticked in the alphabetical tab.
        assertEquals(ticked, check(list, BY_RECIPE, "Cebolla 2 unidades"));
        assertEquals(app.getResources().getColor(R.color.ingredient_unchecked), check(list, ALPHABETICAL, "Pollo 1 kilo"));
    }

    @Test
    public void deletingRemovesTheTickedIngredientsFromTheStoredList() throws Exception {
        storeShoplistOf("101");
        Ingredients list = ingredients(new Intent(app, Ingredients.class).putExtra("shoplist", true));
        // Deleting with nothing ticked shows the ingredients_delete_error message instead of
        // removing anything.
        menu(list, R.id.action_delete);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.ingredients_delete_error), message.getText().toString());

        // After Sal is ticked in the by-recipe tab, a confirmed delete removes it. The screen
        // finishes and starts Ingredients again with the shoplist flag.
        tap(list, BY_RECIPE, "Sal a gusto");
        menu(list, R.id.action_delete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
        assertTrue(shadowOf(list).getNextStartedActivity().getBooleanExtra("shoplist", false));
        assertEquals(Arrays.asList("Cebolla", "Morrón rojo", "Pollo"), stored());
    }

    @Test
    public void sharingSendsTheListAsANoteOrARecipeByMail() throws Exception {
        storeShoplistOf("102");
        Ingredients list = ingredients(new Intent(app, Ingredients.class).putExtra("shoplist", true));
        menu(list, R.id.action_share);
        // With no app resolving a text/plain send, confirming the share dialog opens the store
        // listing of the note app's package.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.google.android.keep", shadowOf(list).getNextStartedActivity().getDataString());

        ResolveInfo keep = new ResolveInfo();
        keep.activityInfo = new ActivityInfo();
        keep.activityInfo.packageName = "com.google.android.keep";
        keep.activityInfo.name = "com.google.android.keep.ShareActivity";
        // Once that package resolves ACTION_SEND with text/plain, the next share goes straight to
        // it with the list as EXTRA_TEXT, one line per ingredient.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), keep);
        menu(list, R.id.action_share);
        Intent note = shadowOf(list).getNextStartedActivity();
        assertEquals("com.google.android.keep", note.getPackage());
        assertEquals("Cebolla 1 unidad\nHuevos 6 unidades\nPapas 1 kilo\nSal  a gusto\n", note.getStringExtra(Intent.EXTRA_TEXT));

        // A recipe header's shareRecipe button starts an intent carrying a mailto: intent in
        // EXTRA_INTENT. Its text has one bullet line per ingredient, each ending in a space before
        // the newline.
        row(list, BY_RECIPE, 0).findViewById(R.id.shareRecipe).performClick();
        Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("• Cebolla 1 unidad \n• Huevos 6 unidades \n• Papas 1 kilo \n• Sal a gusto \n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
