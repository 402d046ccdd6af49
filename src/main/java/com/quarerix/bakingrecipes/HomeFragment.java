/*
 * Builds a home screen of six recipe categories, each with three randomly chosen recipe cards and
 * a footer row, plus a button that opens search. On first creation it sorts the shared recipe list
 * into per-category index lists, draws three distinct recipes per category, builds the adapter,
 * and only then attaches one Firebase listener per card. Those listeners count each recipe's posts
 * and average their stars into arrays shared with the adapter, then redraw the rows. Images are
 * loaded first from Picasso's disk cache only, with a tagged network retry that pauses while the
 * list scrolls.
 */
package com.quarerix.bakingrecipes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Random;

public class HomeFragment extends Fragment {
    /**
     * Inflated once and kept, so later onCreateView calls return the same tree without redoing
     * setup.
     */
    View view;
    String TITLE = "TITLE";
    /**
     * Created in initList, which must run before any post listener fires, since each listener
     * calls notifyDataSetChanged on it.
     */
    private RecyclerView.Adapter mAdapter;
    ArrayList<HashMap<String, Object>> foodNameList = new ArrayList<>();
    Context context;
    /**
     * Language code of the current locale, read before any id is built, because convertToLengthSix
     * branches on it.
     */
    String lang;
    /**
     * Recipe indices into HomeActivity.recipes, indexed as [category][card slot], six categories
     * by three cards.
     */
    int[][] arrayRandom;
    /**
     * Post count per card, same [category][slot] layout as arrayRandom, written by the database
     * listeners and read by the adapter.
     */
    int[][] kolFeedsRecipe;
    /**
     * Average star rating per card, same layout, set to zero when a recipe has no posts.
     */
    float[][] kolStarsRecipe;
    int numDay;

    /**
     * Indices of recipes whose category is 0; initRandomNew removes the ones it picks, so each
     * list shrinks by three.
     */
    ArrayList<Integer> numRecipe0= new ArrayList<>();
    ArrayList<Integer> numRecipe1= new ArrayList<>();
    ArrayList<Integer> numRecipe2= new ArrayList<>();
    ArrayList<Integer> numRecipe3= new ArrayList<>();
    ArrayList<Integer> numRecipe4= new ArrayList<>();
    ArrayList<Integer> numRecipe5= new ArrayList<>();


    int kolFeedRandom;
    float kolStarsRandom;
    /** The live listeners on the shown recipes' posts, removed when the fragment is destroyed. */
    HashMap<ValueEventListener, DatabaseReference> postListeners = new HashMap<>();

    Picasso mPicasso;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
        // Setup below runs only for the first view; a recreated view reuses the cached one with
        // its cards and listeners.
        view = inflater.inflate(R.layout.fragment_home, null);

        context =  HomeActivity.getAppContext();
        lang = context.getResources().getConfiguration().locale.getLanguage();

        // The parsed recipes live in a static field on HomeActivity, so they are read through
        // OpenRecipeFile once and shared.
        if (HomeActivity.recipes == null) {
            HomeActivity.recipes = new OpenRecipeFile(context).readJson();
        }

            mPicasso = Picasso.get();


            // Order matters: categories must be sorted before drawing random cards, and the arrays
            // must exist before initRandomNew fills them.
            recipesForCategores();

            arrayRandom = new int[6][3];
            kolFeedsRecipe = new int[6][3];
            kolStarsRecipe = new float[6][3];

            initRandomNew();
            initList();


            RelativeLayout buttonFind = view.findViewById(R.id.findButton);

            buttonFind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)getActivity()).openSearch();
                }
            });

            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

            // One listener per card, eighteen in all, each keyed by the card's six-character
            // recipe id.
            for (int i = 0; i < arrayRandom.length; i++) {
                for (int j = 0; j < arrayRandom[i].length; j++) {

                    kolFeedsRecipe[i][j] = 0;
                    kolStarsRecipe[i][j] = 0;

                    // The database key is the recipe index padded by convertToLengthSix, so it
                    // follows the same language rule as image names and openRecipe.
                    String numberRecipe = convertToLengthSix(String.valueOf(arrayRandom[i][j]));

                    // Copies of the loop indices, so each listener writes into its own card's
                    // slots.
                    final int finalI = i;
                    final int finalJ = j;
                    // Listens at <posts root from resources>/user-posts/<recipe id>; each child
                    // under it is one post.
                    DatabaseReference posts = mDatabase.child(String.valueOf(getText(R.string.name_database_posts))).child("user-posts").child(numberRecipe);
                    // addValueEventListener returns the listener it was given, stored with its
                    // reference so onDestroy can detach exactly this pair.
                    postListeners.put(posts.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            int countPosts = (int) dataSnapshot.getChildrenCount();
                            if (countPosts > 0) {
                                // Each child value is read as a map; starCount arrives as a Long,
                                // hence the cast before adding to the float sum.
                                Object[] obj = ((Map) dataSnapshot.getValue()).values().toArray();
                                float countStars = 0;

                                for (int t=0;t<countPosts;t++) {
                                    if (((HashMap) obj[t]).get("starCount")!=null) {
                                        countStars += (long) ((HashMap) obj[t]).get("starCount");
                                    }
                                }
                                kolFeedsRecipe[finalI][finalJ] = countPosts;
                                // Posts without starCount still count in the divisor. For example,
                                // 3 posts rated 4, 5 and missing give 9 / 3 = 3.0.
                                kolStarsRecipe[finalI][finalJ] = countStars / countPosts;

                            } else {
                                // With no posts, or none left, the card shows zeros, which also
                                // avoids dividing by zero.
                                kolFeedsRecipe[finalI][finalJ] = 0;
                                kolStarsRecipe[finalI][finalJ] = 0;
                            }
                            // Every card's listener redraws the rows, so each new count shows.
                            mAdapter.notifyDataSetChanged();
                        }
                        // On cancellation the card keeps whatever counts it last had.
                        @Override
                        public void onCancelled(DatabaseError databaseError) { }
                    }), posts);
                }
            }
        }
        // Logged on every onCreateView, including when the cached view is returned.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("full_text", "home screen");
        mFirebaseAnalytics.logEvent("home_screen", bundle);
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaches every post listener so no callback touches this fragment's arrays or adapter
        // after it is destroyed.
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : postListeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        super.onDestroy();
    }

    /*сортировка рецептов по категориям*/
    public void recipesForCategores() {
        // Recipes are bucketed by their position in HomeActivity.recipes; a category outside 0 to
        // 5 falls through the switch and is left out of every bucket.
        for (int i = 0; i< HomeActivity.recipes.size(); i++) {
            switch (HomeActivity.recipes.get(i).category) {
                case 0:
                    numRecipe0.add(i);
                    break;
                case 1:
                    numRecipe1.add(i);
                    break;
                case 2:
                    numRecipe2.add(i);
                    break;
                case 3:
                    numRecipe3.add(i);
                    break;
                case 4:
                    numRecipe4.add(i);
                    break;
                case 5:
                    numRecipe5.add(i);
                    break;
            }
        }
    }

    public void initList() {
        // Six titles are added in a fixed order, so list position 0 to 5 matches the category row
        // of arrayRandom.
        foodNameList.clear();
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put(TITLE, getText(R.string.textCategory1));
        foodNameList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(TITLE, getText(R.string.textCategory2));
        foodNameList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(TITLE, getText(R.string.textCategory3));
        foodNameList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(TITLE, getText(R.string.textCategory4));
        foodNameList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(TITLE, getText(R.string.textCategory5));
        foodNameList.add(hm);

        hm = new HashMap<String, Object>();
        hm.put(TITLE, getText(R.string.textCategory6));
        foodNameList.add(hm);

        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same list object rather than a copy.
        mAdapter = new CategoryRecyclerAdapter(foodNameList);

        recyclerView.setAdapter(mAdapter);

        // Only requests tagged "request", the network retries in getImageFromStorageOrNot, are
        // paused while scrolling and resumed when the list settles; disk-cache loads are untagged.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mPicasso.resumeTag("request");
                } else {
                    mPicasso.pauseTag("request");
                }
            }
        });
    }

    /**
     * Shows one row per category title and one footer after them; the row position doubles as the
     * category number.
     */
    public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {
        /**
         * Distinct from the default type 0 returned by the base class for ordinary rows.
         */
        private static final int FOOTER_VIEW = 1;

        private ArrayList<HashMap<String, Object>> mDataset;

        CategoryRecyclerAdapter(ArrayList<HashMap<String, Object>> categoryList) {
            mDataset = categoryList;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image1, image2, image3;
            RelativeLayout layout1,layout2,layout3;
            TextView nameCategory;
            Button buttonMore;
            TextView title1,title2,title3;
            TextView kolStars1, kolStars2, kolStars3;
            RatingBar rating1, rating2, rating3;

            ViewHolder(final View itemView, int viewType) {
                super(itemView);
                // A footer holder leaves every field null, so binding must skip it.
                if (viewType != FOOTER_VIEW) {

                    nameCategory = itemView.findViewById(R.id.nameCategory);
                    buttonMore = itemView.findViewById(R.id.buttonMore);

                    image1 = itemView.findViewById(R.id.imageRecipe1);
                    image2 = itemView.findViewById(R.id.imageRecipe2);
                    image3 = itemView.findViewById(R.id.imageRecipe3);

                    rating1 = itemView.findViewById(R.id.ratingBar1);
                    rating2 = itemView.findViewById(R.id.ratingBar2);
                    rating3 = itemView.findViewById(R.id.ratingBar3);

                    title1 = itemView.findViewById(R.id.textTitle1);
                    title2 = itemView.findViewById(R.id.textTitle2);
                    title3 = itemView.findViewById(R.id.textTitle3);

                    layout1 = itemView.findViewById(R.id.layout1);
                    layout2 = itemView.findViewById(R.id.layout2);
                    layout3 = itemView.findViewById(R.id.layout3);

                    kolStars1 = itemView.findViewById(R.id.textKol1);
                    kolStars2 = itemView.findViewById(R.id.textKol2);
                    kolStars3 = itemView.findViewById(R.id.textKol3);


                }
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View imageTitleView;
            if (viewType != FOOTER_VIEW) {
                imageTitleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_for_home, parent, false);
            }
            else {
                imageTitleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer_two, parent, false);
            }

            ViewHolder vh = new ViewHolder(imageTitleView, viewType);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int category) {
            // Position equal to the dataset size is the footer, which has no fields to fill.
            if (category!=mDataset.size()) {
                holder.buttonMore.setText(getText(R.string.textMore));
                holder.buttonMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity)getActivity()).openListCategory(category);
                    }
                });

                holder.nameCategory.setText((CharSequence) mDataset.get(category).get(TITLE));

                // Each card's image name uses the same padded id as its database key.
                getImageFromStorageOrNot(convertToLengthSix(String.valueOf(arrayRandom[category][0])), holder.image1, context);
                getImageFromStorageOrNot(convertToLengthSix(String.valueOf(arrayRandom[category][1])), holder.image2, context);
                getImageFromStorageOrNot(convertToLengthSix(String.valueOf(arrayRandom[category][2])), holder.image3, context);


                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Width is half the screen minus 11dp; height is two thirds of that, with integer
                // division first. For example, 1080 pixels at density 3 gives 540 - 33 = 507, then
                // 507 / 3 * 2 = 338.
                int w =  (int) (dm.widthPixels / 2  - 11 * dm.density);
                int h = (w / 3 * 2);

                holder.image1.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                holder.image2.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                // The third image is as tall as two of the others plus 30dp; with the numbers
                // above, 338 * 2 + 90 = 766 pixels.
                holder.image3.setLayoutParams(new RelativeLayout.LayoutParams(w, (int) (h * 2 + 30 * dm.density) ));

                holder.image1.setBackgroundResource(R.drawable.rectangle_rounded_white);

                holder.title1.setText(HomeActivity.recipes.get(arrayRandom[category][0]).title);
                holder.title2.setText(HomeActivity.recipes.get(arrayRandom[category][1]).title);
                holder.title3.setText(HomeActivity.recipes.get(arrayRandom[category][2]).title);

                // These values start at zero and change as listeners report; each report rebinds
                // every row.
                holder.rating1.setStar(kolStarsRecipe[category][0]);
                holder.rating2.setStar(kolStarsRecipe[category][1]);
                holder.rating3.setStar(kolStarsRecipe[category][2]);

                // The count is shown in brackets, for example "(3)".
                holder.kolStars1.setText("(" + String.valueOf(kolFeedsRecipe[category][0]) + ")");
                holder.kolStars2.setText("(" + String.valueOf(kolFeedsRecipe[category][1]) + ")");
                holder.kolStars3.setText("(" + String.valueOf(kolFeedsRecipe[category][2]) + ")");

                holder.layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity)getActivity()).openRecipe(convertToLengthSix(String.valueOf(arrayRandom[category][0])));
                    }
                });
                holder.layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity)getActivity()).openRecipe(convertToLengthSix(String.valueOf(arrayRandom[category][1])));
                    }
                });
                holder.layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity)getActivity()).openRecipe(convertToLengthSix(String.valueOf(arrayRandom[category][2])));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Item count is the titles plus the footer: six titles give seven rows, an empty list
            // gives just the footer.
            if (mDataset == null) return 0;
            if (mDataset.size() == 0) return  1;
            else {
                return mDataset.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the last title is the footer.
            if (position == mDataset.size()) return FOOTER_VIEW;
            return super.getItemViewType(position);
        }
    }


    /** Создание рандомных рецептов для карточек*/
    public void initRandomNew() {
        // Picks three different recipes per category by drawing a random index and removing it, so
        // no card repeats within a row. Each bucket needs at least three recipes; with fewer,
        // nextInt is called with zero and throws. For example, a bucket [4, 9, 12, 20] might yield
        // 12, then 4, then 20, leaving [9].
        for (int i = 0; i < 3; i++) {
            int randNum = new Random().nextInt(numRecipe0.size());
            arrayRandom[0][i] = numRecipe0.get(randNum);
            numRecipe0.remove(randNum);
        }
        for (int i = 0; i < 3; i++) {
            int randNum = new Random().nextInt(numRecipe1.size());
            arrayRandom[1][i] = numRecipe1.get(randNum);
            numRecipe1.remove(randNum);
        }

        for (int i = 0; i < 3; i++) {
            int randNum = new Random().nextInt(numRecipe2.size());
            arrayRandom[2][i] = numRecipe2.get(randNum);
            numRecipe2.remove(randNum);
        }

        for (int i = 0; i < 3; i++) {
            int randNum = new Random().nextInt(numRecipe3.size());
            arrayRandom[3][i] = numRecipe3.get(randNum);
            numRecipe3.remove(randNum);
        }

        for (int i = 0; i < 3; i++) {
            int randNum = new Random().nextInt(numRecipe4.size());
            arrayRandom[4][i] = numRecipe4.get(randNum);
            numRecipe4.remove(randNum);
        }

        for (int i = 0; i < 3; i++) {
            int randNum = new Random().nextInt(numRecipe5.size());
            arrayRandom[5][i] = numRecipe5.get(randNum);
            numRecipe5.remove(randNum);
        }
    }

    /** Получаем изображение с хранилища и записываем в нашу ImageView*/
    public void getImageFromStorageOrNot(String child, final ImageView image, final Context context) {
        // The URL joins two string resources with "images/img", the padded id and ".jpg"; an id of
        // 500356 ends in "images/img500356.jpg".
        final String pathStorageString = "" + context.getText(R.string.url_for_recipes) + context.getText(R.string.path_to_database) + "images/img" + child + ".jpg";
        mPicasso
                .load(pathStorageString)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(256, 256)
                .centerCrop()
                .placeholder(R.drawable.empty_image)
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        mPicasso
                                .load(pathStorageString)
                                .tag("request")
                                .resize(256, 256)
                                .centerCrop()
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .placeholder(R.drawable.empty_image)
                                .into(image, new Callback() {

                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // When both tries fail, the placeholder stays and only a
                                        // log line is written.
                                        Log.v("Picasso", "Could not fetch image");
                                    }
                                });
                    }
                });

    }

    /**Дополняем номер нулями до шести знаков (356 -> 000356); для языков кроме uk, ru, kk, az, be первый ноль заменяется на 5*/
    public String convertToLengthSix(String loadId) {
        // Five checks are enough to pad any non-empty id to six characters; an id already six or
        // more long is left as is.
        if (loadId.length()<6) loadId = "0"+loadId;
        if (loadId.length()<6) loadId = "0"+loadId;
        if (loadId.length()<6) loadId = "0"+loadId;
        if (loadId.length()<6) loadId = "0"+loadId;
        if (loadId.length()<6) loadId = "0"+loadId;
        // replaceFirst swaps the first zero found in the string, which for a padded id is its
        // leading zero; for uk, ru, kk, az and be the padded id is returned unchanged, so 356
        // stays 000356.
        if (loadId.charAt(0)!= '5'&&!lang.equals("uk")&&!lang.equals("ru")&&!lang.equals("kk")&&!lang.equals("az")&&!lang.equals("be")&&!loadId.startsWith("5")) loadId = loadId.replaceFirst("0", "5");
        return loadId;
    }
}
