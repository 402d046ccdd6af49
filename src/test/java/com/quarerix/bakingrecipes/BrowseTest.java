/*
 * Robolectric tests that drive the home screen, a category's recipe list and the search screen
 * using the real assets. Every recipe first gets three reviews, so each card's count and star
 * rating can be checked against fixed values. Clicks are checked by the activity they start and
 * the extras it carries. The home test ends by destroying the screen and checking that a later
 * review leaves the fragment's cached count unchanged.
 */
package com.quarerix.bakingrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 1 to 3: the home screen, a category's list and the search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * View ids of the three recipe cards in a home row, indexed by card; COUNTS and STARS line up
     * with TITLES.
     */
    private static final int[] TITLES = {R.id.textTitle1, R.id.textTitle2, R.id.textTitle3};
    private static final int[] COUNTS = {R.id.textKol1, R.id.textKol2, R.id.textKol3};
    private static final int[] STARS = {R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3};
    /**
     * Category names in category order, so index 0 is category 0 and numCategory 2 shows
     * textCategory3.
     */
    private static final int[] CATEGORIES = {R.string.textCategory1, R.string.textCategory2, R.string.textCategory3,
            R.string.textCategory4, R.string.textCategory5, R.string.textCategory6};

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // Every recipe has reviews of 4 and 5 stars and one without stars, which still counts: 9 / 3.
        for (Recipes recipe : Screens.recipes()) {
            // Reviews are keyed by the recipe's number as a string, not by its list index.
            String id = String.valueOf(recipe.number);
            Screens.writePost(id, "ann", "Ann", "Good", 4);
            Screens.writePost(id, "bob", "Bob", "Very good", 5);
            Screens.writePost(id, "cid", "Cid", "No stars given", null);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertRated(View row, int countId, int starsId) {
        assertEquals("(3)", text(row, countId));
        // The count is shown in brackets; the rating is compared with a small tolerance because it
        // is a float.
        assertEquals(3f, ((RatingBar) row.findViewById(starsId)).getRating(), 0.01f);
    }

    @Test
    public void homeShowsSixCategoriesOfThreeDifferentRecipesAndOpensThem() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Screens.idle();
        RecyclerView rows = home.findViewById(R.id.recycleView);
        for (int category = 0; category < 6; category++) {
            View row = Screens.row(rows, category);
            assertEquals(home.getString(CATEGORIES[category]), text(row, R.id.nameCategory));
            Set<String> titles = new HashSet<>();
            for (int card = 0; card < 3; card++) {
                // Each card's recipe, looked up by its shown title, must belong to the row's
                // category.
                assertEquals(category, Screens.recipeTitled(text(row, TITLES[card])).category);
                titles.add(text(row, TITLES[card]));
                assertRated(row, COUNTS[card], STARS[card]);
            }
            // A set holding three titles proves that the three random picks in a row differ.
            assertEquals(3, titles.size());

            // layout3 is the third card, so the started recipe must be the one titled in
            // textTitle3.
            row.findViewById(R.id.layout3).performClick();
            assertEquals(text(row, R.id.textTitle3), Screens.startedRecipe(home).title);
            row.findViewById(R.id.buttonMore).performClick();
            Intent list = shadowOf(home).getNextStartedActivity();
            assertEquals(RecipesListActivity.class.getName(), list.getComponent().getClassName());
            // buttonMore passes the row index itself as numCategory; -1 is only the test's
            // default.
            assertEquals(category, list.getIntExtra("numCategory", -1));
        }
        home.findViewById(R.id.findButton).performClick();
        assertEquals(FindActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Once the screen is gone, a new review no longer reaches its cards.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("home");
        controller.destroy();
        // arrayRandom holds indexes into HomeActivity.recipes, row first and card second, so this
        // review goes to the recipe on the first card of the first row.
        Screens.writePost(String.valueOf(HomeActivity.recipes.get(fragment.arrayRandom[0][0]).number), "dan", "Dan", "Late", 5);
        // The count stays at the 3 reviews written in setUp.
        assertEquals(3, fragment.kolFeedsRecipe[0][0]);
    }

    @Test
    public void categoryListHoldsExactlyThatCategoryAndOpensItsRecipes() {
        List<String> expected = new ArrayList<>();
        // Kept in file order, which the list must match exactly.
        for (Recipes recipe : Screens.recipes()) if (recipe.category == 2) expected.add(recipe.title);

        RecipesListActivity list = Screens.open(RecipesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipesListActivity.class).putExtra("numCategory", 2));
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        assertEquals(list.getString(R.string.textCategory3), toolbar.getTitle().toString());

        RecyclerView grid = list.findViewById(R.id.recycleView);
        // The adapter holds two items beyond the category's recipes.
        assertEquals(expected.size() + 2, grid.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < expected.size(); i++) {
            View row = Screens.row(grid, i);
            shown.add(text(row, R.id.textTitle));
            assertRated(row, R.id.textKol, R.id.ratingBar);
        }
        assertEquals(expected, shown);

        Screens.row(grid, 5).performClick();
        // Needs at least six recipes in category 2; row 5 opens the sixth of them.
        assertEquals(expected.get(5), Screens.startedRecipe(list).title);
        toolbar.getMenu().performIdentifierAction(R.id.action_find, 0);
        assertEquals(FindActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton in the toolbar is tapped, and one of them must close the list.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(list.isFinishing());
    }

    private static List<String> found(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // The last adapter item is skipped, since it is the one item that is not a recipe row.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) titles.add(text(Screens.row(list, i), R.id.recipeTitle));
        return titles;
    }

    @Test
    public void searchMatchesTitlesAndIngredientsAndOpensTheFoundRecipe() {
        FindActivity find = Screens.open(FindActivity.class, null);
        RecyclerView list = find.findViewById(R.id.recipeListFind);
        // All 70 recipes plus one extra item are shown before any query is typed.
        assertEquals(70 + 1, list.getAdapter().getItemCount());

        Toolbar toolbar = find.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "Pecan Pie" matches by its title, "Banana Nut Muffins" by its ingredients only.
        search.setQuery("PECAN", false);
        Screens.idle();
        // Results come in this order, and the upper-case query still finds both.
        assertEquals(Arrays.asList("Pecan Pie", "Banana Nut Muffins"), found(list));
        Screens.row(list, 1).performClick();
        assertEquals("Banana Nut Muffins", Screens.startedRecipe(find).title);

        search.findViewById(R.id.search_close_btn).performClick();
        Screens.idle();
        // The close button clears the query, and the full list of 70 comes back in file order,
        // with the last recipe at row 69.
        assertEquals("", search.getQuery().toString());
        assertEquals(70 + 1, list.getAdapter().getItemCount());
        assertEquals(Screens.recipes().get(69).title, text(Screens.row(list, 69), R.id.recipeTitle));
    }
}
