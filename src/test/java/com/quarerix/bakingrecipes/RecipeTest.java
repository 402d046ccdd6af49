/*
 * Robolectric tests of the recipe screen, the favourite heart, sharing and the home screen's
 * favourites tab. Favourites are read straight from the "myfavoritesnew" preferences, where the
 * "numbers" value holds the favourite recipes' six-digit ids written one after another. Recipe
 * index 3, Rye Bread, is the sample throughout. Its id is 500003 in the default locale and 000003
 * under ru, matching the offset the app applies to recipe numbers.
 */
package com.quarerix.bakingrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Jobs 4 to 7: the recipe screen, the favourite toggle, the favourites screen and sharing. */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {
    /**
     * The recipe at index 3 of the asset file; the share test looks for its ingredient and
     * direction text.
     */
    private Recipes rye;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        rye = Screens.recipes().get(3);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Selects a page of the recipe's pager and returns the list with the given id from the
     * activity's views.
     */
    private static RecyclerView tab(RecipeActivity recipe, int position, int listId) {
        ((ViewPager) recipe.findViewById(R.id.viewpager)).setCurrentItem(position);
        Screens.idle();
        return recipe.findViewById(listId);
    }

    private static SharedPreferences favourites() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myfavoritesnew", Context.MODE_PRIVATE);
    }

    private static void assertHeart(RecipeActivity recipe, int drawable) {
        ImageButton heart = recipe.findViewById(R.id.buttonFavor);
        // Compares the resource id the heart's drawable was created from, which tells the two
        // heart images apart.
        assertEquals(drawable, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recipeScreenShowsTitleIngredientLinesAndNumberedSteps() {
        RecipeActivity recipe = Screens.open(RecipeActivity.class, Screens.recipeIntent(3));
        assertEquals("Rye Bread", ((TextView) recipe.findViewById(R.id.recipeTitle)).getText().toString());

        RecyclerView products = tab(recipe, 0, R.id.ingredList);
        String[] lines = rye.ingredients.split("\n");
        // Rye Bread has six ingredient lines, each an adapter row whose item view is itself a
        // TextView.
        assertEquals(6, products.getAdapter().getItemCount());
        for (int i = 0; i < lines.length; i++) {
            assertEquals(lines[i], ((TextView) Screens.row(products, i)).getText().toString());
        }

        RecyclerView steps = tab(recipe, 1, R.id.directList);
        assertEquals(4, steps.getAdapter().getItemCount());
        // Step marks count from 1 and end with a dot.
        for (int i = 0; i < 4; i++) assertEquals((i + 1) + ".", text(Screens.row(steps, i), R.id.mark));
        assertEquals("Mix the flour, the yeast, the salt and the water into a soft dough.", text(Screens.row(steps, 0), R.id.textDirect));
        assertEquals("Bake at 220 C for 30 minutes.", text(Screens.row(steps, 3), R.id.textDirect));
        RecyclerView.ViewHolder last = steps.findViewHolderForAdapterPosition(3);
        // The last step hides its connector line.
        assertEquals(View.INVISIBLE, last.itemView.findViewById(R.id.line).getVisibility());
        // The last step's row, reused for the first step, shows its connector line again.
        steps.getAdapter().bindViewHolder(last, 0);
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.line).getVisibility());

        View card = recipe.findViewById(R.id.cardBig);
        // Tapping the image shows the enlarged card, and tapping the enlarged image hides it
        // again.
        recipe.findViewById(R.id.recipeImage).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        recipe.findViewById(R.id.imageBig).performClick();
        assertEquals(View.INVISIBLE, card.getVisibility());
    }

    @Test
    public void favouriteButtonStoresTheIdRemovesItAndShowsTheStoredState() {
        RecipeActivity recipe = Screens.open(RecipeActivity.class, Screens.recipeIntent(3));
        assertHeart(recipe, R.drawable.favor_inactive_for_recipe);
        recipe.findViewById(R.id.buttonFavor).performClick();
        // In the default locale the stored id is 500000 plus the index 3.
        assertEquals("500003", favourites().getString("numbers", null));
        assertHeart(recipe, R.drawable.favor_active_for_recipe);
        recipe.findViewById(R.id.buttonFavor).performClick();
        // Removing the only id leaves an empty string, not a missing key.
        assertEquals("", favourites().getString("numbers", null));
        assertHeart(recipe, R.drawable.favor_inactive_for_recipe);

        // Ids are concatenated six-digit numbers, so with 500003 second in the string the heart
        // still starts active.
        favourites().edit().putString("numbers", "500010500003").commit();
        assertHeart(Screens.open(RecipeActivity.class, Screens.recipeIntent(3)), R.drawable.favor_active_for_recipe);
    }

    @Test
    public void shareSendsTitleIngredientsDirectionsAndStoreLink() {
        RecipeActivity recipe = Screens.open(RecipeActivity.class, Screens.recipeIntent(3));
        recipe.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(recipe).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("Rye Bread\n"));
        // Ingredients and directions are shared as stored, each followed by a newline, and the
        // text ends with the app's store link on its own line.
        assertTrue(shared.contains(rye.ingredients + "\n"));
        assertTrue(shared.contains(rye.direction + "\n"));
        assertTrue(shared.endsWith("http://play.google.com/store/apps/details?id=com.quarerix.bakingrecipes\n"));
    }

    /**
     * Switches the bottom navigation to favourites and returns that fragment's root view.
     */
    private static View favouritesScreen(HomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favorites);
        Screens.idle();
        assertTrue(home.favoriteFragment.isVisible());
        return home.favoriteFragment.getView();
    }

    @Test
    public void favouritesScreenWithoutFavouritesShowsTheEmptyPanel() {
        View screen = favouritesScreen(Screens.open(HomeActivity.class, null));
        // With no stored ids, the top panel shows and the bottom one stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void turningTheHomeScreenKeepsOneHomeAndOneFavouritesScreen() {
        // recreate rebuilds the activity, so the fragments come back from the saved state.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        favouritesScreen(home);
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // Exactly two fragments: recreation must not add a second home or favourites screen beside
        // the restored ones.
        assertEquals(2, fragments.size());
        assertTrue(fragments.contains(home.homeFragment) && home.homeFragment.isHidden());
        assertTrue(fragments.contains(home.favoriteFragment));
    }

    @Test
    public void favouritedRecipesAreListedOpenedAndDeletedOnlyOnYes() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        for (String id : Arrays.asList("500003", "500010")) {
            // Each id goes through openRecipe, which maps 500003 and 500010 back to indexes 3 and
            // 10 here.
            home.openRecipe(id);
            Intent open = shadowOf(home).getNextStartedActivity();
            // The recipe's intent is taken from the activities home started, opened on its own,
            // and then its heart is tapped.
            Screens.open(RecipeActivity.class, open).findViewById(R.id.buttonFavor).performClick();
        }
        // The favourites screen is read only after home is paused and resumed, so the ids written
        // meanwhile are expected there by then.
        controller.pause().resume();
        View screen = favouritesScreen(home);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom).getVisibility());
        RecyclerView grid = screen.findViewById(R.id.recycleView);
        // Two favourites plus two extra adapter items; the rows follow the stored order, 3 then
        // 10.
        assertEquals(2 + 2, grid.getAdapter().getItemCount());
        assertEquals("Rye Bread", text(Screens.row(grid, 0), R.id.textTitle));
        Screens.row(grid, 1).performClick();
        assertEquals(Screens.recipes().get(10).title, Screens.startedRecipe(home).title);

        screen.findViewById(R.id.buttonDellAll).performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // Answering no leaves the stored string as it was.
        assertEquals("500003500010", favourites().getString("numbers", null));

        screen.findViewById(R.id.buttonDellAll).performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Yes clears the string, and the screen goes back to its empty panels.
        assertEquals("", favourites().getString("numbers", null));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bottom).getVisibility());
    }

    /**
     * Runs with the ru qualifier, where recipe numbers drop the 500000 offset.
     */
    @Test
    @Config(qualifiers = "ru")
    public void inRussianASearchResultOpensItsRecipeAndAFavouriteIsListed() {
        FindActivity find = Screens.open(FindActivity.class, null);
        Toolbar toolbar = find.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Rye", false);
        Screens.idle();
        Screens.row((RecyclerView) find.findViewById(R.id.recipeListFind), 0).performClick();
        RecipeActivity recipe = Screens.open(RecipeActivity.class, shadowOf(find).getNextStartedActivity());
        assertEquals("Rye Bread", text(recipe.getWindow().getDecorView(), R.id.recipeTitle));

        recipe.findViewById(R.id.buttonFavor).performClick();
        // Under ru the stored id is 000003: the recipe's number 3 written as six digits.
        assertEquals("000003", favourites().getString("numbers", null));
        RecyclerView grid = favouritesScreen(Screens.open(HomeActivity.class, null)).findViewById(R.id.recycleView);
        // The home screen turns 000003 back into index 3 with no offset, so the favourite shows
        // Rye Bread.
        assertEquals("Rye Bread", text(Screens.row(grid, 0), R.id.textTitle));
    }
}
