package com.quarerix.bakingrecipes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hedgehog.ratingbar.RatingBar;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shows one recipe: ingredients, directions and feedback tabs, a favourite toggle, sharing, and
 * ads unless the user is premium or was recently rewarded.
 */
public class RecipeActivity extends AppCompatActivity{
    /**
     * The same "numbers" key is reused below, but each use is read from a different preferences
     * file, so the values never collide.
     */
    public static final String APP_PREFERENCES_NUMBER = "numbers";// данные для хранения номеров избранного
    public static final String APP_PREFERENCES = "myfavoritesnew"; // все данные избранного
    private ArrayList<String> foodNameIngr = new ArrayList<String>();
    private ArrayList<String> directions = new ArrayList<String>();
    String numbers = "";
    int flagIzbr = 0;
    int flagIng;
    ArrayList<Recipes> recipe;
    String numRecipe;
    ViewPager viewPager;
    TextView textKcal;
    RelativeLayout layoutReview;
    CardView cardBig;
    String lang;
    View header1, footer1;
    boolean isImageScaled = false;
    private TabLayout tabLayout;
    private static Context context;
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES_NUMBER3 = "numbers";// данные для хранения номеров самостоятельно пригот
    public static final String APP_PREFERENCES3 = "mymade"; // все данные самостоятельно пригот
    SharedPreferences mSettings3;
    String numbersMade = "";
    int flagMade = 0;
////данные Firebase
    private FirebaseAnalytics mFirebaseAnalytics;
    private DatabaseReference mDatabase;
    String fullName;
    ArrayList<HashMap<String, Object>> reviews = new ArrayList<HashMap<String, Object>>();
    String ICON = "ICON";
    String TEXT = "TEXT";
    String ID = "ID";
    String NAME = "NAME";
    String STARS = "STARS";
    DatabaseReference myRef;
    ValueEventListener postsListener;
    ImageButton buttonFavor;
/////// база реклама
    SharedPreferences mSettings2;
    public static final String APP_PREFERENCES_NUMBER2 = "numbers";// данные для хранения номера пользователя
    public static final String APP_PREFERENCES2 = "premium";// номера премиум пользователей
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_tabs);

        // The banner listener touches viewPager only when the banner finishes loading, so
        // viewPager must be assigned later in this method before that callback runs.
        onOrOffAds();

        context = getApplicationContext();

        // The extra must be a non-empty list, and only its first recipe is shown. The id is
        // zero-padded to six characters because it serves as the database key, the favourites
        // token and part of the image file name.
        recipe = (ArrayList<Recipes>) getIntent().getSerializableExtra("numRecipe");
        numRecipe = convertToLengthSix(String.valueOf(recipe.get(0).number));
        lang = this.getResources().getConfiguration().locale.getLanguage();


        // This must run after numRecipe is set, because the reviews path is built from it.
        setupFirebase();

////////////инициализация начального вида экрана
        foodNameIngr.clear();

        // buttonFavor has to be found before readFavorites, which sets its icon.
        buttonFavor = findViewById(R.id.buttonFavor);
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapse_toolbar);

/////////Работа с Preferences избранного
        readFavorites();
        // This must run before setupViewPager, which bundles foodNameIngr and directions into the
        // tab fragments.
        initFull();

        setupToolbar();

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The tabs exist only after setupWithViewPager has run against the three-page adapter, and
        // setupTab reads tabs 0 to 2.
        setupTab();



    }
    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_grey600_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.text70));

    }

    public void setupFirebase(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("full_text", "recipe screen");
        mFirebaseAnalytics.logEvent("recipe_screen", params);
///////Firebase
        mDatabase = FirebaseDatabase.getInstance().getReference();

// выяснить общее количество звезд
        myRef = mDatabase.child(String.valueOf(getText(R.string.name_database_posts))).child("user-posts").child(numRecipe);
        // This listener fires on the first load and again on every change under the recipe's
        // posts, until onDestroy removes it. Each call refills reviews with the current posts.
        postsListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The count and stars are reset first, so a recipe with no posts shows "(0)" and
                // an empty rating.
                float star = 0;
                HashMap<String, Object> map;
                RatingBar ratingBarList = findViewById(R.id.ratingBar);
                TextView textViewList = findViewById(R.id.textKol);
                textViewList.setText("(0)");
                ratingBarList.setStar(0);
                reviews.clear();

                int postSize = (int) dataSnapshot.getChildrenCount();
                if(postSize >0){
                    // Children are keyed by post id, and only their values are used, in map order.
                    Object[] objectPost = ((Map<String,Object>)dataSnapshot.getValue()).values().toArray();
                    for (int i = 0; i < postSize; i++) {
                        // A post without starCount adds nothing to the sum but still counts in the
                        // divisor. For example, 5, 4 and a missing value give 9 / 3 = 3.0.
                        if(((HashMap<String, Object>)objectPost[i]).get("starCount") != null)
                            star = star + (long)(((HashMap<String, Object>)objectPost[i]).get("starCount"));

                        map = new HashMap<String, Object>();
                        map.put(TEXT, String.valueOf(((HashMap<String, Object>)objectPost[i]).get("body")));
                        map.put(ICON, String.valueOf(((HashMap<String, Object>)objectPost[i]).get("photoUser")));
                        map.put(ID, String.valueOf(((HashMap<String, Object>)objectPost[i]).get("uid")));
                        map.put(NAME, String.valueOf(((HashMap<String, Object>)objectPost[i]).get("author")));
                        map.put(STARS, String.valueOf(((HashMap<String, Object>)objectPost[i]).get("starCount")));
                        reviews.add(map);
                    }
                    textViewList.setText("("+String.valueOf(postSize)+")");
                    ratingBarList.setStar(star/postSize);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

////при нажатии на кнопку избранное///////
    public void onClickIzbr(View v){
        SharedPreferences.Editor editor = mSettings.edit();

        // Favourites are one string of six-character ids, for example "000012000345". Adding
        // appends without a duplicate check and relies on flagIzbr, which readFavorites sets from
        // that string.
        if (flagIzbr == 0){
            buttonFavor.setImageDrawable(getResources().getDrawable(R.drawable.favor_active_for_recipe));
            flagIzbr = 1;
            numbers = numbers + numRecipe;
            editor.putString(APP_PREFERENCES_NUMBER, numbers);
            editor.apply();
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "WISHLIST");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "WISHLIST");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, params);

        } else {
            buttonFavor.setImageDrawable(getResources().getDrawable(R.drawable.favor_inactive_for_recipe));
            flagIzbr = 0;
            String newNumbers = "";
            // Every chunk equal to this recipe is dropped. Characters past the last full
            // six-character chunk are not carried over.
            for (int i = 0; i < numbers.length()/6; i++) {
                String a = numbers.substring(i*6, i*6 + 6 );
                if(!a.equals(numRecipe)) newNumbers = newNumbers + a;
            }
            // The string is rewritten only when something was actually removed.
            if(!newNumbers.equals(numbers)){
                numbers = newNumbers;
                editor.putString(APP_PREFERENCES_NUMBER, numbers);
                editor.apply();
            }
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "dell_from_wishlist");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "recipe");
            mFirebaseAnalytics.logEvent("dell_from_wishlist", params);
        }

    }

    public void readFavorites(){
        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        if (mSettings.contains(APP_PREFERENCES_NUMBER)) {
            numbers = mSettings.getString(APP_PREFERENCES_NUMBER, "");
        }
        // The button starts inactive and switches to active only if this recipe's id is found
        // among the stored six-character chunks.
        flagIzbr = 0;
        buttonFavor.setImageDrawable(getResources().getDrawable(R.drawable.favor_inactive_for_recipe));

        if(numbers!=null){
            int w = numbers.length()/6;
            for (int i = 0; i < w; i++) {
                String a = numbers.substring(i*6, i*6 + 6 );
                if (a.equals(numRecipe)) {
                    flagIzbr = 1;
                    buttonFavor.setImageDrawable(getResources().getDrawable(R.drawable.favor_active_for_recipe));
                    break;
                }
            }
        }
    }

    public void initFull(){
        foodNameIngr.clear();
        flagIng = 0;
        fullName = recipe.get(0).title;

        // With split, trailing empty lines are dropped, and an empty text still yields one empty
        // line.
        String[] lines = recipe.get(0).direction.split("\n");
        for (int i = 0; i < lines.length; i++) {
            directions.add(lines[i]);
        }

        String[] ingredientLines = recipe.get(0).ingredients.split("\n");
        for (int i = 0; i < ingredientLines.length; i++) {
            foodNameIngr.add(ingredientLines[i]);
        }

        TextView recipeTitle = findViewById(R.id.recipeTitle);
        ImageView image = findViewById(R.id.recipeImage);
        recipeTitle.setText(fullName);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // The header image gets half the screen height minus 88dp. For example, 1920px at density
        // 3 gives 960 - 264 = 696px.
        int h = (int) (displaymetrics.heightPixels/2 - 88*displaymetrics.density);
        RelativeLayout.LayoutParams layoutParams = new  RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,h);
        image.setLayoutParams(layoutParams);

        final ImageView imageBig = findViewById(R.id.imageBig);
        getImageFromStorageOrNot(numRecipe, imageBig);

        cardBig = findViewById(R.id.cardBig);
        // The enlarged card is a square half the screen width. Scaled by 1.9, a 1080px screen
        // gives 540px, which grows to 1026px.
        RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(
                displaymetrics.widthPixels/2, displaymetrics.widthPixels/2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        cardBig.setLayoutParams(params);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                if (!isImageScaled)
                {
                    cardBig.setVisibility(View.VISIBLE);
                    cardBig.animate().scaleX(1.9f).scaleY(1.9f).setDuration(200);
                }
                // isImageScaled flips on every tap of the header, and the big image's handler
                // flips it back.
                isImageScaled = !isImageScaled;

            }
        });
        imageBig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                if (isImageScaled)
                {
                    cardBig.animate().scaleX(1f).scaleY(1f).setDuration(200);
                }
                isImageScaled = !isImageScaled;
                cardBig.setVisibility(View.INVISIBLE);
            }
        });
        // The image is loaded after its layout size is set, since fit() sizes the picture to the
        // view.
        getImageFromStorageOrNot(numRecipe, image);
    }

    public void onClickShare(View v){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String s  = "";

        // The shared text is the title, the ingredients, the directions and the store link, in
        // that order.
        s = s + fullName + "\n";
        s = s + getText(R.string.textIngr) + "\n\n";

        for(int i = 0; i<foodNameIngr.size(); i++){
            s = s + foodNameIngr.get(i) + "\n";
        }
        s = s + "\n" + getText(R.string.textDirect) + "\n\n";
        for(int i = 0; i < directions.size(); i++){
            s = s + directions.get(i) + "\n";
        }
        s = s + "\n" + "http://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n";
        sendIntent.putExtra(Intent.EXTRA_TEXT, s);
        try {

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "share");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Recipe");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);

            startActivity( Intent.createChooser( sendIntent, getText(R.string.textShare)));
        } catch (ActivityNotFoundException ex) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    getText(R.string.textShareError), Toast.LENGTH_SHORT);
            TextView message = toast.getView().findViewById(android.R.id.message);
            if( message != null) message.setGravity(Gravity.CENTER);
            toast.show();
        }
    }

    /** Запрашивает новое межстраничное объявление. */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        myRef.removeEventListener(postsListener);
        myRef = null;
        System.gc();
        super.onDestroy();
    }

    public boolean readAndCheckPremium(){
        String savedNumbers = "";
        mSettings2 = getSharedPreferences(APP_PREFERENCES2, 0);
        if (mSettings2.contains(APP_PREFERENCES_NUMBER2)) {
            savedNumbers = mSettings2.getString(APP_PREFERENCES_NUMBER2, "");
        }
        // The user counts as premium if a premium number is stored, or if a reward was saved less
        // than a day ago.
        if(savedNumbers.length() == 0 && checkTimeNoAds()) savedNumbers = "1";
        return savedNumbers.length()!=0;
    }

    public void getImageFromStorageOrNot(String numRecipe, final ImageView imageView){

        // Padding an already six-character id leaves it unchanged.
        numRecipe = convertToLengthSix(numRecipe);
        final String url = "" + getText(R.string.url_for_recipes)+ getText(R.string.path_to_database) + "images/" + "img" + numRecipe + ".jpg";
        // The first attempt reads only from cache (OFFLINE). On a miss, the retry goes to the
        // network and skips the memory cache. A second failure is only logged, and the placeholder
        // stays.
        Picasso.get().load(url)
                .networkPolicy(NetworkPolicy.OFFLINE).fit().centerCrop().noFade()
                .placeholder(R.drawable.empty_image)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        //Try again online if cache failed
                        Picasso.get().load(url).fit().centerCrop().placeholder(R.drawable.empty_image).noFade().memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(imageView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }
                                    @Override
                                    public void onError(Exception e) {
                                        Log.v("Picasso","Could not fetch image");
                                    }
                                });
                    }
                });
    }

    /**
     * Left-pads with zeros up to six characters, for example "42" becomes "000042". Longer strings
     * are returned unchanged. There are only five checks, so an empty string becomes "00000", five
     * characters.
     */
    public String convertToLengthSix(String numRecipe){
        if(numRecipe.length() < 6) numRecipe = "0" + numRecipe;
        if(numRecipe.length() < 6) numRecipe = "0" + numRecipe;
        if(numRecipe.length() < 6) numRecipe = "0" + numRecipe;
        if(numRecipe.length() < 6) numRecipe = "0" + numRecipe;
        if(numRecipe.length() < 6) numRecipe = "0" + numRecipe;
        return numRecipe;
    }
    public void onOrOffAds(){ // после загрузки баннера у viewPager появляется нижний отступ на высоту баннера

        // Premium users get the banner hidden and no interstitial is created, so mInterstitialAd
        // stays null.
        if(readAndCheckPremium())  {
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.INVISIBLE);
        } else {
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // Create the InterstitialAd and set the adUnitId.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(String.valueOf(getText(R.string.interstitial)));
            // Begin loading your interstitial.
            requestNewInterstitial();
            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded(){
                    CoordinatorLayout.LayoutParams layoutParams =
                            (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
                    // The bottom margin is the banner height plus 8 raw pixels, not dp, so the
                    // pages are not covered by the banner.
                    layoutParams.setMargins(0, 0, 0,(int) (mAdView.getHeight()+ 8));
                    viewPager.setLayoutParams(layoutParams);
                }

            });
        }
    }

    public void openSearch(){
        Intent i = new Intent(this, FindActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openSearch();
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if one has loaded, and the activity closes either way.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    /**
     * Returns true if the saved reward time, stored as a millisecond string, is under 86,400,000
     * ms (one day) old. Values of one character or fewer are ignored. Non-numeric text makes
     * parseLong throw.
     */
    public boolean checkTimeNoAds() {
        long currentTime = System.currentTimeMillis();// живое текущее время
        long savedTime = 0;
        String numbersTime = "";
        boolean r = false;
        SharedPreferences mSettings = getSharedPreferences("reward", MODE_PRIVATE);
        if (mSettings.contains("numbers")) numbersTime = mSettings.getString("numbers", "");

        if (numbersTime.length() > 1){
            savedTime = Long.parseLong(numbersTime);
            long diff = currentTime - savedTime;
            if(diff < TimeUnit.DAYS.toMillis(1)) r = true;
        }
        return r;
    }
/////////////////////// для основных вкладок ////////////////////
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        IngredientsFragment fragment1 = new IngredientsFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putStringArrayList("inglist", foodNameIngr);
        fragment1.setArguments(bundle1);
        adapter.addFragment(fragment1, "ONE");

        DirectionsFragment fragment2 = new DirectionsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putStringArrayList("dirlist", directions);
        fragment2.setArguments(bundle2);
        adapter.addFragment(fragment2, "TWO");

        FeedbacksFragment fragment3 = new FeedbacksFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("rewiews", reviews);
        bundle3.putString("numRecipe", numRecipe);
        fragment3.setArguments(bundle3);
        adapter.addFragment(fragment3, "THREE");

        viewPager.setAdapter(adapter);
    }

    /**
     * The fragment and title lists are kept parallel by addFragment, so a position means the same
     * page in both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupTab(){
        // The custom tab layout's root is cast to TextView. The listener looks up R.id.tab inside
        // it, so the layout must carry that id. Tab 0 starts purple because it is the initially
        // selected tab.
        View view =  LayoutInflater.from(this).inflate(R.layout.custom_tab_recipe, null);
        ((TextView)view).setText(getText(R.string.textProducts));
        ((TextView)view).setTextColor(getResources().getColor(R.color.purple));
        tabLayout.getTabAt(0).setCustomView(view);

        View view2 =  LayoutInflater.from(this).inflate(R.layout.custom_tab_recipe, null);
        ((TextView)view2).setText(getText(R.string.textWhatToDo));
        ((TextView)view2).setTextColor(getResources().getColor(R.color.text54));
        tabLayout.getTabAt(1).setCustomView(view2);

        View view3 =  LayoutInflater.from(this).inflate(R.layout.custom_tab_recipe, null);
        ((TextView)view3).setText(getText(R.string.textFeeds));
        ((TextView)view3).setTextColor(getResources().getColor(R.color.text54));
        tabLayout.getTabAt(2).setCustomView(view3);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                ((TextView)view.findViewById(R.id.tab)).setTextColor(getResources().getColor(R.color.purple));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                ((TextView)view.findViewById(R.id.tab)).setTextColor(getResources().getColor(R.color.text54));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The context is set in onCreate, so this returns null until a RecipeActivity has been
     * created.
     */
    public static Context getAppContext() {
        return RecipeActivity.context;
    }
    public void onClickReg(){
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
    }
}
