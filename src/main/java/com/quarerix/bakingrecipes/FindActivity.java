/*
 * A recipe search screen over the recipes that OpenRecipeFile reads. On creation it lists the
 * first 70 recipes as title and number maps. Each change to the query text rebuilds that list from
 * the recipes whose lowercase title and ingredients contain the query, then attaches a new
 * adapter. Each row loads a thumbnail named by the zero-padded recipe number, trying Picasso's
 * offline cache first and then the network, and a tap opens RecipeActivity with that recipe. Ads
 * stay hidden while a premium preference is set or a reward timestamp is under a day old, and the
 * list ends in a footer row sized to the ad.
 */
package com.quarerix.bakingrecipes;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class FindActivity extends AppCompatActivity {

    /**
     * Map key for the recipe number, stored as a string.
     */
    public String NUMF = "NUMBER";

    Toolbar toolbar;

    SharedPreferences mSettings;

    DatabaseReference mDatabase;
    DatabaseReference myRef;

    RecyclerView foodList;

    private ArrayList<HashMap<String, Object>> recipeNameList;
    private ArrayList<Recipes> recipes;

    AdView mAdView;

    private final String TITLE = "TITLE";

    /**
     * Any non-empty string stored under APP_PREFERENCES_NUMBER in this preference file counts as
     * premium.
     */
    public final String APP_PREFERENCES = "premium";         // Имя файла настроект
    public final String APP_PREFERENCES_NUMBER = "numbers";


    ListRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);

        mAdView = findViewById(R.id.adView);
        onOrOffAds();

        foodList = findViewById(R.id.recipeListFind);
        setupToolbar();

        recipeNameList = new ArrayList<>();

        OpenRecipeFile jsonFile = new OpenRecipeFile(this);
        recipes = jsonFile.readJson();

        // Needs at least 70 parsed recipes, or get throws.
        for (int i = 0; i < 70; i++) {
            HashMap<String, Object> recipeMap = new HashMap<>();
            recipeMap.put(TITLE, String.valueOf(recipes.get(i).title));
            String sNum = String.valueOf(recipes.get(i).number);
            recipeMap.put(NUMF, sNum);
            recipeNameList.add(recipeMap);
        }
        printList();

        // Opens the keyboard so the user can type a query straight away.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

    }

    /**
     * Builds a new adapter over recipeNameList on each call.
     */
    public void printList() {
        if (foodList != null) {
            foodList.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            foodList.addItemDecoration(new GridSpacingItemDecoration(0));
            foodList.setLayoutManager(manager);
            mAdapter = new FindActivity.ListRecyclerAdapter(recipeNameList);
            foodList.setAdapter(mAdapter);
        }
    }

    public void findRecipe(String textToFind) {
        recipeNameList.clear();

        // Both the query and the searched text are lowercased, so matching ignores case.
        textToFind = String.valueOf(textToFind).toLowerCase();

        if (textToFind.length() > 0) {
            for (int i = 0; i < recipes.size(); i++) {
                // The query is searched in the title followed directly by the ingredients text, so
                // a match can come from either one.
                String temp = String.valueOf(recipes.get(i).title).toLowerCase() +
                        String.valueOf(recipes.get(i).ingredients).toLowerCase();
                if (temp.contains(textToFind)) {
                    HashMap<String, Object> recipeMap = new HashMap<>();
                    recipeMap.put(TITLE, String.valueOf(recipes.get(i).title));
                    String sNum = String.valueOf(recipes.get(i).number);
                    recipeMap.put(NUMF, sNum);
                    recipeNameList.add(recipeMap);
                }
            }

        } else {
            // An empty query brings back the same first 70 recipes shown at start.
            for (int i = 0; i < 70; i++) {
                HashMap<String, Object> recipeMap = new HashMap<>();
                recipeMap.put(TITLE, String.valueOf(recipes.get(i).title));
                String sNum = String.valueOf(recipes.get(i).number);
                recipeMap.put(NUMF, sNum);
                recipeNameList.add(recipeMap);
            }
        }


        printList();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * True when the premium preference holds any non-empty string, or when checkTimeNoAds reports
     * a recent reward.
     */
    public boolean readAndCheckPremium() {
        String value = "";
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (mSettings.contains(APP_PREFERENCES_NUMBER)) {
            value = mSettings.getString(APP_PREFERENCES_NUMBER, "");
        }
        if (value.length() == 0) {
            if (checkTimeNoAds()) {
                value = "1";
            }
        }
        return value.length() != 0;
    }

    /**
     * mAdView must be found before this is called; premium hides the ad view and skips the
     * request.
     */
    public void onOrOffAds() {
        boolean premium = readAndCheckPremium();
        if (premium) {
            mAdView.setVisibility(View.INVISIBLE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }



    /**
     * The name is padded to six digits first, e.g. "42" becomes "000042" and the URL ends in
     * "images/img000042.jpg".
     */
    public void getImageFromStorageOrNot(String namePicture, ImageView imageView) {
        namePicture = convertToLengthSix(namePicture);

        final String urlTemp = "" + getText(R.string.url_for_recipes) + getText(R.string.path_to_database) + "images/img" + namePicture + ".jpg";
        Picasso.get()
                .load(urlTemp)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(256, 256)
                .centerCrop()
                .placeholder(R.drawable.empty_image)
                .into(imageView,new com.squareup.picasso.Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            //Try again online if cache failed
                            Picasso.get()
                                    .load(urlTemp)
                                    .resize(256, 256)
                                    .centerCrop()
                                    .placeholder(R.drawable.empty_image)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(imageView, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            Log.v("Picasso", "Could not fetch image");
                                        }
                                    });

                        }

                });

    }

    /**
     * One row for each recipe map, plus a footer row at the end.
     */
    public class ListRecyclerAdapter extends RecyclerView.Adapter<FindActivity.ListRecyclerAdapter.ViewHolder> {


        private ArrayList<HashMap<String, Object>> mDataset;

        public ListRecyclerAdapter(ArrayList<HashMap<String, Object>> list) {
            mDataset = list;

        }


        @Override
        public FindActivity.ListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                              int viewType) {
            View view;

            // The footer takes the ad view's measured height, which is 0 if the ad has not been
            // measured yet.
            if (viewType == FOOTER_VIEW) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transparent_footer, parent, false);
                LinearLayout layout = view.findViewById(R.id.layout);
                if (mAdView != null) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAdView.getMeasuredHeight()));
                }
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_for_search, parent, false);
            }

            FindActivity.ListRecyclerAdapter.ViewHolder vh = new FindActivity.ListRecyclerAdapter.ViewHolder(view, viewType);
            return vh;
        }


        @Override
        public void onBindViewHolder(FindActivity.ListRecyclerAdapter.ViewHolder holder, int pos) {

            // The footer position equals the list size and has no data to bind.
            if (pos < mDataset.size()) {
                getImageFromStorageOrNot(String.valueOf(mDataset.get(pos).get(NUMF)), holder.recipeImage);
                holder.recipeTitle.setText((CharSequence) mDataset.get(pos).get(TITLE));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at bind time and the list can change later, so
                        // it is checked again before use; recipeNameList is the same list this
                        // adapter reads.
                        if (pos < recipeNameList.size()) {
                            String stringNum = String.valueOf(recipeNameList.get(pos).get(NUMF));
                            Intent intent = new Intent(FindActivity.this, RecipeActivity.class);
                            ArrayList<Recipes> temp = new ArrayList<>();
                            String language = getResources().getConfiguration().locale.getLanguage();
                            // Padding followed by parsing gives the plain number, e.g. "42" gives
                            // 42; it must equal the recipe's index in recipes.
                            int numberR = Integer.parseInt(convertToLengthSix(stringNum));
                            // Outside these locales the recipe numbers are offset by 500000
                            if (language.equals("uk") || language.equals("ru") || language.equals("kk") ||
                                    language.equals("az") || language.equals("be")) {
                            } else {
                                // E.g. a stored number 500042 maps to index 42.
                                numberR = numberR - 500000;
                            }
                            temp.add(recipes.get(numberR));
                            // The extra holds a one-element list with the chosen recipe.
                            intent.putExtra("numRecipe", temp);
                            startActivity(intent);
                        }
                    }
                });

            }
        }


        @Override
        public int getItemCount() {
            if (mDataset == null) {
                return 0;
            } else if (mDataset.size() == 0) {
                // A search with no results still shows the footer row.
                return 1;
            } else {
                return mDataset.size() + 1;
            }
        }

        private static final int FOOTER_VIEW = 1;

        @Override
        public int getItemViewType(int position) {

            // We know that last item is the footer, otherwise, it's the regular row.
            if (position == mDataset.size()) {
                return FOOTER_VIEW;
            }

            return super.getItemViewType(position);
        }

        // Provide a reference to the views for each data item
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView recipeTitle;
            ImageView recipeImage;



            public ViewHolder(View v, int viewType) {
                super(v);
                if (viewType != FOOTER_VIEW) {
                    recipeTitle = v.findViewById(R.id.recipeTitle);
                    recipeImage = v.findViewById(R.id.recipeImage);
                }


            }
        }
    }

    /**
     * Adds at most five leading zeros, so strings of one to five characters end up six long, e.g.
     * "7" becomes "000007"; longer strings are unchanged.
     */
    public String convertToLengthSix(String num) {
        if (num.length() < 6) {
            num = "0" + num;
        }
        if (num.length() < 6) {
            num = "0" + num;
        }
        if (num.length() < 6) {
            num = "0" + num;
        }
        if (num.length() < 6) {
            num = "0" + num;
        }
        if (num.length() < 6) {
            num = "0" + num;
        }
        return num;
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_grey600_24dp);
        // The navigation arrow acts like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.for_kcal, menu);
        final MenuItem myActionMenuItem = menu.findItem( R.id.action_search);
        SearchView searchView = null;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (myActionMenuItem != null) {
            searchView = (SearchView) myActionMenuItem.getActionView();
            searchView.setQueryHint(getText(R.string.findText));
            // Opens the search field at once instead of showing only the icon.
            searchView.setIconified(false);

            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.text30));
            searchAutoComplete.setTextColor(getResources().getColor(R.color.md_black_1000));

            ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
            searchClose.setImageResource(R.drawable.ic_close_grey600_24dp);
            searchClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires onQueryTextChange with an empty query, which
                    // restores the first-70 list.
                    EditText searchText = findViewById(R.id.search_src_text);
                    searchText.setText("");
                }
            });

            // Lets the search field fill the whole toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);



            myActionMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return false;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the search item closes the screen.
                    onBackPressed();
                    return false;  // Return true to collapse action view
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {


                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters again on every keystroke; findRecipe has already attached a new
                    // adapter, which is then notified.
                    findRecipe(newText);
                    mAdapter.notifyDataSetChanged();

                    return false;
                }
            });
        }
        if ( null!=searchView ) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The reward file holds a time in epoch milliseconds as text. The method returns true while
     * less than 24 hours have passed since that time, e.g. a time saved 1,000 ms ago gives true. A
     * value of one character or less counts as no reward.
     */
    public boolean checkTimeNoAds() {
        String value = "";
        long result = System.currentTimeMillis();

        SharedPreferences mSettings = getSharedPreferences("reward", Context.MODE_PRIVATE);
        if (mSettings.contains("numbers")) {
            value = mSettings.getString("numbers", "");
        }

        if (value.length() > 1) {
            long savedTime = Long.parseLong(value);
            long diffTime = result - savedTime;
            // A saved time later than now gives a negative difference and also counts as within
            // the day.
            if (diffTime < TimeUnit.DAYS.toMillis(1)) {
                return true;
            }

        }

        return false;
    }
}
