/*
 * Robolectric tests for the ad rules. Each test stores a premium or reward value, then opens the
 * four screens that carry a banner. It checks the banner's visibility, the recipe's interstitial
 * and the banner height recorded by the home screen.
 */
package com.quarerix.bakingrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Job 10: banners and the recipe's interstitial, unless the user is premium or was rewarded within a day. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private HomeActivity home;
    private RecipeActivity recipe;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // sizeAd is static, so a height loaded in an earlier test would otherwise carry over into
        // the next one.
        HomeActivity.sizeAd = 0;
    }

    private static void store(String preferences, String value) {
        // commit writes synchronously, so the value is in place before the screens are opened and
        // read it.
        RuntimeEnvironment.getApplication().getSharedPreferences(preferences, Context.MODE_PRIVATE)
                .edit().putString("numbers", value).commit();
    }

    /** Opens every screen with a banner: each shows it or hides it, and the recipe has an interstitial only with banners. */
    private void assertAds(boolean shown) {
        home = Screens.open(HomeActivity.class, null);
        Activity list = Screens.open(RecipesListActivity.class, new Intent().putExtra("numCategory", 1));
        Activity find = Screens.open(FindActivity.class, null);
        recipe = Screens.open(RecipeActivity.class, Screens.recipeIntent(3));
        for (Activity screen : new Activity[] {home, list, find, recipe}) {
            assertEquals(shown ? View.VISIBLE : View.INVISIBLE, screen.findViewById(R.id.adView).getVisibility());
        }
        // The interstitial counts only when it exists and has finished loading.
        assertEquals(shown, recipe.mInterstitialAd != null && recipe.mInterstitialAd.isLoaded());
    }

    @Test
    public void withoutPremiumBannersLoadAndTheRecipeGetsAnInterstitial() {
        assertAds(true);
        int banner = home.findViewById(R.id.adView).getHeight();
        assertTrue(banner > 0);
        assertEquals(banner, HomeActivity.sizeAd);
        View pages = recipe.findViewById(R.id.viewpager);
        int recipeBanner = recipe.findViewById(R.id.adView).getHeight();
        // The recipe's pager sits above the banner: its bottom margin is the banner height plus 8,
        // so a 50 px banner gives 58.
        assertEquals(recipeBanner + 8, ((CoordinatorLayout.LayoutParams) pages.getLayoutParams()).bottomMargin);
    }

    @Test
    public void premiumHidesTheAds() {
        store("premium", "1234567");
        assertAds(false);
        // With premium, no ad listener is set, so the height stays at the 0 that setUp put there.
        assertEquals(0, HomeActivity.sizeAd);
    }

    @Test
    public void aRewardHidesTheAdsForOneDayOnly() {
        // 23 hours is under the one-day limit in readAndCheckPremium, so the ads are hidden; 25
        // hours is past it, so the same screens show them again.
        store("reward", String.valueOf(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23)));
        assertAds(false);
        store("reward", String.valueOf(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)));
        assertAds(true);
    }
}
