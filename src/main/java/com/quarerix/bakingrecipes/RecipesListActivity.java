/*
 * Shows a two-column grid of the recipes in one category and adds a star rating and a post count
 * to each card. onCreate picks the category from the "numCategory" extra and filters the
 * application-wide recipe array, which is read from JSON only when still null. It then builds one
 * title/number map per recipe, creates the adapter, and starts one Realtime Database read per row;
 * each reply updates that row's stars and count and refreshes the adapter. Cards load images
 * through Picasso, trying the cache before the network, and a tap opens RecipeActivity with that
 * recipe. The ad is hidden when a premium preference is set or a reward timestamp is less than a
 * day old.
 */
package com.quarerix.bakingrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hedgehog.ratingbar.RatingBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RecipesListActivity extends AppCompatActivity {
    Toolbar toolbar;
    int width;
    Context context;
    SharedPreferences mSettings;
    /**
     * Map key under which each row stores the recipe number as a string; the adapter, the click
     * handler and the rating queries all read it back with this key.
     */
    public String NUMF = "NUMBER";
    private final String TITLE = "TITLE";
    private AdView mAdView;
    /**
     * kolStarsRecipe and kolFeedsRecipe run parallel to recipeNameList by index; initFull appends
     * one zero to each per row, so later set(i, ...) calls depend on initFull having run.
     */
    ArrayList<Float> kolStarsRecipe = new ArrayList<>();
    ArrayList<Integer> kolFeedsRecipe = new ArrayList<>();
    public final String APP_PREFERENCES = "premium";
    public final String APP_PREFERENCES_NUMBER = "numbers";

    private ArrayList<Recipes> recipes = new ArrayList<>();
    DatabaseReference myRef;
    private DatabaseReference mDatabase;
    private FirebaseAnalytics mFirebaseAnalytics;
    int recipeType;

    private boolean isTabletModeDetermined = false;
    private boolean isTabletMode = false;

    private ArrayList<HashMap<String, Object>> recipeNameList;
    private RecyclerView.Adapter mAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recipes_list);

        // With no extra the value is 0, which selects the first category.
        recipeType = getIntent().getIntExtra("numCategory", 0);

        ArrayStore appState = (ArrayStore) this.getApplicationContext();
        mAdView = findViewById(R.id.adView);
        // mAdView must be found before this call, since the premium check either hides it or loads
        // an ad into it.
        onOrOffAds();

        // The array lives on the application object, so it is read once and reused by later
        // activity instances.
        if (appState.array == null) appState.array = new OpenRecipeFile(this).readJson();

        for (int i = 0; i < appState.array.size(); i++) {
            if (appState.array.get(i).category == recipeType) recipes.add(appState.array.get(i));
        }

        setupFirebase();
        setupToolbar();

        // printList uses this field for the GridLayoutManager, so it must be set before printList
        // runs.
        context = this;
        width = getResources().getDisplayMetrics().widthPixels;

        // Builds the rows and sizes the parallel rating lists; the query loop below indexes both
        // and would fail if this ran later.
        initFull();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Creates mAdapter, which every database callback below calls notifyDataSetChanged on.
        printList();
        for (int i = 0; i < recipeNameList.size(); i++) {
            final int row = i;
            // For example, number "1234" is padded to "001234", and posts are read from <posts
            // name>/user-posts/001234.
            String codeRecipe = convertToLengthSix((String) recipeNameList.get(i).get(NUMF));
            myRef = mDatabase.child(String.valueOf(getText(R.string.name_database_posts))).child("user-posts").child(codeRecipe);
            // Resets the row to zero so it shows "(0)" and no stars until its reply arrives, or
            // for good if the read fails.
            kolFeedsRecipe.set(i, 0);
            kolStarsRecipe.set(i, 0f);
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each child is one post; all children count toward the divisor, even those
                    // without starCount. For example, posts rated 5, 4 and one with no starCount
                    // give sum 9 over 3, an average of 3.0.
                    int kolTot = (int) dataSnapshot.getChildrenCount();
                    if (kolTot > 0) {
                        Map values = (Map) dataSnapshot.getValue();
                        Object[] valuesArray = values.values().toArray();
                        float sum = 0;
                        for (int i = 0; i < kolTot; i++) {
                            if (((HashMap) valuesArray[i]).get("starCount") != null) {
                                // Firebase returns whole numbers as Long, hence the cast before
                                // adding to the float sum.
                                sum += (long) (((HashMap) valuesArray[i]).get("starCount"));
                            }
                        }
                        kolFeedsRecipe.set(row, kolTot);
                        kolStarsRecipe.set(row, sum / kolTot);
                    }
                    // Every callback refreshes the adapter, so each row shows its values in
                    // whatever order the replies arrive.
                    mAdapter.notifyDataSetChanged();
                }

                // Errors are ignored, so the row keeps the zeros set above.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    public void setupFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("full_text", "list screen");
        mFirebaseAnalytics.logEvent("list_screen", bundle);
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    public void onOrOffAds() {
        // INVISIBLE keeps the ad's space in the layout, whereas GONE would let the content shift
        // into it.
        if (readAndCheckPremium()) mAdView.setVisibility(View.INVISIBLE);
        else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Categories 0 to 5 map to their title strings; any other value leaves the toolbar's
        // default title.
        switch (recipeType) {
            case 0:
                toolbar.setTitle(getString(R.string.textCategory1));
                break;
            case 1:
                toolbar.setTitle(getString(R.string.textCategory2));
                break;
            case 2:
                toolbar.setTitle(getString(R.string.textCategory3));
                break;
            case 3:
                toolbar.setTitle(getString(R.string.textCategory4));
                break;
            case 4:
                toolbar.setTitle(getString(R.string.textCategory5));
                break;
            case 5:
                toolbar.setTitle(getString(R.string.textCategory6));
                break;
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_grey600_24dp);
        toolbar.setTitleTextColor(getResources().getColor(R.color.text70));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        // Only the first menu item gets a handler; returning false lets normal menu handling run
        // as well.
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openSearch();
                return false;
            }
        });
        return true;
    }

    public void initFull() {
        recipeNameList = new ArrayList<>();

        for (int i = 0; i < recipes.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (recipes.get(i).category == recipeType) {
                hashMap.put(TITLE, String.valueOf(recipes.get(i).title));
                String cod = String.valueOf(recipes.get(i).number);
                hashMap.put(NUMF, cod);
                recipeNameList.add(hashMap);
                kolFeedsRecipe.add(0);
                kolStarsRecipe.add(0f);
            }
        }
    }

    public void printList() {
        RecyclerView recView = findViewById(R.id.recycleView);
        recView.setHasFixedSize(true);
        // Two columns; the card image size set in onBindViewHolder assumes each card is half the
        // screen wide.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recView.addItemDecoration(new GridSpacingItemDecoration(0));
        recView.setLayoutManager(gridLayoutManager);
        mAdapter = new ListRecyclerAdapter(recipeNameList);
        recView.setAdapter(mAdapter);
    }

    public void getImageFromStorageOrNot(String codRecipe, final ImageView imageView) {
        codRecipe = convertToLengthSix(codRecipe);
        // The link is built from two string resources plus "images/img", the six-digit code and
        // ".jpg".
        final String url = "" + getText(R.string.url_for_recipes) + getText(R.string.path_to_database) + "images/img" + codRecipe + ".jpg";
        // The first attempt only reads Picasso's disk cache (OFFLINE); if that fails, onError
        // retries over the network and skips the memory cache. Both attempts resize to 256 by 256
        // and show the placeholder meanwhile.
        Picasso.get()
                .load(url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(256, 256)
                .centerCrop()
                .placeholder(R.drawable.empty_image)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        //Try again online if cache failed
                        Picasso.get()
                                .load(url)
                                .resize(256, 256)
                                .centerCrop()
                                .placeholder(R.drawable.empty_image)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(imageView, new Callback() {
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
     * Premium means a non-empty "numbers" string in the "premium" preferences; without it, a
     * reward less than a day old also counts, and any such value marks the user as ad-free.
     */
    public boolean readAndCheckPremium() {
        String premium = "";
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (mSettings.contains(APP_PREFERENCES_NUMBER)) premium = mSettings.getString(APP_PREFERENCES_NUMBER, "");
        if (premium.length() == 0) {
            if (checkTimeNoAds()) premium = "1";
        }
        return premium.length() != 0;
    }

    /**
     * Left-pads with zeros up to six characters, one per check, so "42" becomes "000042"; strings
     * of six or more characters are returned unchanged.
     */
    public String convertToLengthSix(String cod) {
        if (cod.length() < 6) cod = "0" + cod;
        if (cod.length() < 6) cod = "0" + cod;
        if (cod.length() < 6) cod = "0" + cod;
        if (cod.length() < 6) cod = "0" + cod;
        if (cod.length() < 6) cod = "0" + cod;
        return cod;
    }

    public void openSearch() {
        startActivity(new Intent(this, FindActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The "reward" preferences hold a millisecond timestamp as a string. For example, one saved 12
     * hours ago gives a difference of 43,200,000 ms, below the 86,400,000 ms in a day, so ads stay
     * off. A non-numeric value makes parseLong throw.
     */
    public boolean checkTimeNoAds() {
        boolean noAds = false;
        String value = "";
        long mills = System.currentTimeMillis();
        SharedPreferences mSet = getSharedPreferences("reward", Context.MODE_PRIVATE);
        if (mSet.contains(APP_PREFERENCES_NUMBER)) value = mSet.getString(APP_PREFERENCES_NUMBER, "");
        if (value.length() > 1) noAds = mills - Long.parseLong(value) < TimeUnit.DAYS.toMillis(1);
        return noAds;
    }

    @Override
    protected void onDestroy() {
        // Empties this instance's filtered list; the shared application array is left as it is.
        recipes.clear();
        super.onDestroy();
    }

    /**
     * A smallest width of at least 720dp counts as a tablet; the answer is worked out on the first
     * call and cached for this instance.
     */
    public boolean isTablet(Context context) {
        if (!isTabletModeDetermined) {
            boolean xlarge = context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
            if (xlarge) isTabletMode = true;
            isTabletModeDetermined = true;
        }
        return isTabletMode;
    }

    /**
     * For languages kk, az, uk and ru, numbers under 500 are padded to three digits (7 becomes
     * "007") and larger ones become "empty". For any other language, 500000 is taken off and 500
     * added, so 500123 becomes "623". It reads the context field, so it needs onCreate to have run
     * first.
     */
    public String convertToOldLenght(String codRecipe) {
        String langBD = context.getResources().getConfiguration().locale.getLanguage();
        boolean kk = langBD.equals("kk");
        boolean az = langBD.equals("az");
        boolean uk = langBD.equals("uk");
        boolean ru = langBD.equals("ru");
        if (uk | ru | kk | az) {
            int codRecipeInt = Integer.parseInt(codRecipe);
            if (codRecipeInt < 500) {
                codRecipe = String.valueOf(codRecipeInt);
                if (codRecipe.length() < 3) codRecipe = "0" + codRecipe;
                if (codRecipe.length() < 3) codRecipe = "0" + codRecipe;
            } else codRecipe = "empty";
        } else {
            int codRecipeInt = Integer.parseInt(codRecipe);
            codRecipeInt -= 500000;
            codRecipeInt += 500;
            codRecipe = String.valueOf(codRecipeInt);
        }
        return codRecipe;
    }

    /**
     * Binds one card per map in mDataset, then two footer rows whose height follows the ad banner.
     */
    public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerAdapter.ViewHolder> {
        private static final int FOOTER_VIEW = 1;
        private ArrayList<HashMap<String, Object>> mDataset;

        public ListRecyclerAdapter(ArrayList<HashMap<String, Object>> myDataset) {
            mDataset = myDataset;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView, textKol;
            RatingBar stars;
            RelativeLayout layout;

            public ViewHolder(View v, int viewType) {
                super(v);
                // Footer holders leave every view field null; onBindViewHolder only touches them
                // for positions below the dataset size.
                if (viewType != FOOTER_VIEW) {
                    stars = v.findViewById(R.id.ratingBar);
                    textKol = v.findViewById(R.id.textKol);
                    imageView = v.findViewById(R.id.imageRecipe);
                    textView = v.findViewById(R.id.textTitle);
                    layout = v.findViewById(R.id.relative);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if (viewType == FOOTER_VIEW) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transparent_footer, parent, false);
                LinearLayout linearLayout = v.findViewById(R.id.layout);
                // Sizes the footer to the ad's height plus 6 pixels, so the last cards can scroll
                // above the banner. getHeight returns 0 if the ad has not been laid out yet.
                if (mAdView != null)
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAdView.getHeight() + 6));
            } else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_recipes_list, parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int pos) {
            // Positions at or past the dataset size are the footers and get no binding.
            if (pos < mDataset.size()) {
                // Shows zeros until this row's database reply arrives and the adapter is
                // refreshed.
                holder.stars.setStar(kolStarsRecipe.get(pos));
                holder.textKol.setText("(" + String.valueOf(kolFeedsRecipe.get(pos)) + ")");

                getImageFromStorageOrNot(String.valueOf(mDataset.get(pos).get(NUMF)), holder.imageView);
                // Each image spans half the screen at a 3:2 ratio, using integer division: on a
                // 1080-pixel screen that gives 540 wide and 540 / 3 * 2 = 360 high.
                int widthImg = getResources().getDisplayMetrics().widthPixels / 2;
                int heightImg = widthImg / 3 * 2;
                holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(widthImg, heightImg));
                holder.textView.setText((CharSequence) mDataset.get(pos).get(TITLE));

                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pos is the position captured at bind time; the check guards against an
                        // index past the end of the row list.
                        if (pos < recipeNameList.size()) {
                            String codRecipe = "";
                            String langBD = getResources().getConfiguration().locale.getLanguage();
                            boolean kk = langBD.equals("kk");
                            boolean az = langBD.equals("az");
                            boolean uk = langBD.equals("uk");
                            boolean ru = langBD.equals("ru");
                            boolean be = langBD.equals("be");
                            if (be | uk | ru | kk | az)
                                codRecipe = String.valueOf(recipeNameList.get(pos).get(NUMF));
                            else codRecipe = String.valueOf(recipeNameList.get(pos).get(NUMF));
                            Intent intent = new Intent(RecipesListActivity.this, RecipeActivity.class);
                            ArrayList<Recipes> recipeArray = new ArrayList<>();
                            // Padding pos and parsing it back returns pos itself (3 becomes
                            // "000003", then 3). That index fits recipes because initFull builds
                            // the rows from recipes in the same order.
                            recipeArray.add(recipes.get(Integer.parseInt(convertToLengthSix(String.valueOf(pos)))));
                            intent.putExtra("numRecipe", recipeArray);
                            startActivity(intent);
                        }
                    }
                });

            }
        }

        // Dataset size plus two footer rows
        @Override
        public int getItemCount() {
            if (mDataset == null) return 0;
            else {
                if (mDataset.size() == 0) return 2;
                else return mDataset.size() + 2;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The two positions just after the data are the footers; every other position keeps
            // the default view type.
            if (position == mDataset.size() || position == mDataset.size() + 1) return FOOTER_VIEW;
            return super.getItemViewType(position);
        }
    }
}
