/*
 * Tests of DAOs against the app's own databases: essen() returns the database from the
 * EssenDataBaseHelper singleton, while dynamic-database tests open a helper through
 * AbstractDAO.openDynamicDB and close it at the end. Expected titles, ids and dates are rows
 * already present in those databases.
 */
package com.belvovex.app.db;

import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.Ingredient;
import com.belvovex.app.entity.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The DAOs no screen uses, each reading its rows of the shipped databases. */
@RunWith(RobolectricTestRunner.class)
public class UnusedDaosTest {

    private static SQLiteDatabase essen() {
        return EssenDataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getEssenDataBase();
    }

    @Test
    public void updateStatusReadsTheDateOfItsType() {
        DynamicDataBaseHelper helper = AbstractDAO.openDynamicDB(RuntimeEnvironment.getApplication());
        DynamicUpdateStatusDAO dao = new DynamicUpdateStatusDAO(helper.getWritableDatabase(), RuntimeEnvironment.getApplication());
        // Type 1 is dated 2030-01-01, after today, so no update is due.
        assertEquals("2030-01-01", dao.getUpdateStatus(1).getDate());
        assertFalse(dao.shouldUpdate(1));
        helper.close();
    }

    @Test
    public void updateStatusAsksForAnUpdateADayAfterTheLast() {
        DynamicDataBaseHelper helper = AbstractDAO.openDynamicDB(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Backdating row 1 to 2020-01-01 makes the last update more than a day old, so
        // shouldUpdate turns true.
        db.execSQL("UPDATE update_status SET last_update = '2020-01-01' WHERE id = 1");
        assertTrue(new DynamicUpdateStatusDAO(db, RuntimeEnvironment.getApplication()).shouldUpdate(1));
        helper.close();
    }

    @Test
    public void aVideoIsFoundByItsIdAndAnUnknownIdFindsNone() {
        DynamicDataBaseHelper helper = AbstractDAO.openDynamicDB(RuntimeEnvironment.getApplication());
        DynamicVideosDAO dao = new DynamicVideosDAO(helper.getWritableDatabase());
        assertEquals("Pollo al disco paso a paso", dao.getVideoById("Xk3pEssn003").getTitulo());
        // An id with no row gives null rather than an empty video.
        assertNull(dao.getVideoById("Xk3pEssn999"));
        helper.close();
    }

    @Test
    public void ingredientsOfRecipesComeSortedWithTheirRecipe() {
        List<Ingredient> ingredients = new IngredientsDAO(essen()).ingredientsForRecipes(new ArrayList<>(Arrays.asList("101", "102")));
        // The five ingredients of recipes 101 and 102 come sorted by name across both recipes, so
        // the first two belong to different recipes.
        assertEquals(5, ingredients.size());
        assertEquals("Cebollas cortadas en pluma", ingredients.get(0).name);
        assertEquals("101", ingredients.get(0).recipe);
        assertEquals("Huevos batidos", ingredients.get(1).name);
        assertEquals("102", ingredients.get(1).recipe);
    }

    @Test
    public void noticeIsFoundByItsName() {
        NoticeDAO dao = new NoticeDAO(essen());
        assertNotNull(dao.selectByName("Cuidados de la cacerola"));
        assertNull(dao.selectByName("Sin aviso"));
    }

    @Test
    public void videosAreReadByCategoryProductAndMainOrder() {
        VideoDAO dao = new VideoDAO(essen());
        // Categories come back in alphabetical order.
        assertEquals(Arrays.asList("Cuidados", "Recetas"), dao.selectCategories());
        List<Video> recipes = dao.selectByCategory("Recetas");
        assertEquals("Tortilla de papas en sartén", recipes.get(0).getTitulo());
        assertEquals(1, dao.selectByCategoryAndTitleLike("Recetas", "papas").size());
        // Product 10124 and the main ordering both list video Xk3pEssn001 first.
        assertEquals("Xk3pEssn001", dao.selectByProduct("10124").get(0).getId());
        assertEquals("Xk3pEssn001", dao.selectForMainOrdered().get(0).getId());
    }
}
