package com.quarerix.bakingrecipes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The launcher: the home screen and the favourites, switched by the bottom navigation, over a
 * banner unless the user is premium or was recently rewarded.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Read from the recipe file once and shared by the fragments.
     */
    static ArrayList<Recipes> recipes;
    /**
     * The banner's height once it has loaded; FavoriteFragment sizes its footer by it.
     */
    static int sizeAd;
    private static Context context;
    HomeFragment homeFragment;
    FavoriteFragment favoriteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_home);
        onOrOffAds();

        // One instance of each screen is kept, so the home screen keeps its random picks; when the
        // activity is rebuilt, the fragment manager has restored them already.
        if (savedInstanceState == null) {
            homeFragment = new HomeFragment();
            favoriteFragment = new FavoriteFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, homeFragment, "home")
                    .add(R.id.container, favoriteFragment, "favorite")
                    .hide(favoriteFragment)
                    .commit();
        } else {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
            favoriteFragment = (FavoriteFragment) getSupportFragmentManager().findFragmentByTag("favorite");
        }

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment shown = item.getItemId() == R.id.navigation_home ? homeFragment : favoriteFragment;
                Fragment hidden = shown == homeFragment ? favoriteFragment : homeFragment;
                getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commit();
                return true;
            }
        });
    }

    public void onOrOffAds() {
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        if (readAndCheckPremium()) mAdView.setVisibility(View.INVISIBLE);
        else {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    sizeAd = mAdView.getHeight();
                }
            });
            mAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Premium when "premium" holds a number, or when "reward" holds a time less than a day old.
     */
    public boolean readAndCheckPremium() {
        String premium = getSharedPreferences("premium", MODE_PRIVATE).getString("numbers", "");
        String reward = getSharedPreferences("reward", MODE_PRIVATE).getString("numbers", "");
        return premium.length() != 0 || (reward.length() > 1
                && System.currentTimeMillis() - Long.parseLong(reward) < TimeUnit.DAYS.toMillis(1));
    }

    public void openSearch() {
        startActivity(new Intent(this, FindActivity.class));
    }

    public void openListCategory(int numCategory) {
        Intent intent = new Intent(this, RecipesListActivity.class);
        intent.putExtra("numCategory", numCategory);
        startActivity(intent);
    }

    /**
     * The id is the six-digit recipe number; outside uk, ru, kk, az and be it is offset by 500000.
     */
    public void openRecipe(String id) {
        String lang = getResources().getConfiguration().locale.getLanguage();
        int index = Integer.parseInt(id);
        if (!(lang.equals("uk") || lang.equals("ru") || lang.equals("kk") || lang.equals("az") || lang.equals("be"))) {
            index -= 500000;
        }
        ArrayList<Recipes> recipe = new ArrayList<>();
        recipe.add(recipes.get(index));
        Intent intent = new Intent(this, RecipeActivity.class);
        intent.putExtra("numRecipe", recipe);
        startActivity(intent);
    }

    public static Context getAppContext() {
        return HomeActivity.context;
    }
}
