/*
 * Shows the user's saved recipes as a two-column grid with ratings pulled from Firebase. onResume
 * drives the flow: readAndCheck loads a string of six-digit recipe numbers from private
 * preferences, and initRecipe splits it, keeps only the numbers that match the device language,
 * looks their titles up in HomeActivity.recipes and calls printList to attach a new adapter. The
 * same pass then queries each recipe's user posts once and fills parallel count and star lists by
 * position, refreshing the adapter as each reply lands. A delete-all button opens a confirmation
 * dialog whose result clears the stored favorites.
 */
package com.quarerix.bakingrecipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hedgehog.ratingbar.RatingBar;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteFragment extends Fragment {

    private static final String TITLE = "TITLE";
    Context context;
    View view;
    private RecyclerView.Adapter mAdapter;
    String lang;
    SharedPreferences mSettings;
    SharedPreferences mSettings3;
    /**
     * These are preference file names and a key. Both files use the same key "numbers", so
     * favorites and made recipes are told apart only by the file they are in.
     */
    public final String APP_PREFERENCES = "myfavoritesnew";
    public final String APP_PREFERENCES_NUMBER = "numbers";
    public final String APP_PREFERENCES3 = "mymade";
    public final String APP_PREFERENCES_NUMBER3 = "numbers";
    String numbers = "";
    String numbersMade = "";
    /**
     * Numbers at or above this offset belong to the recipe set for languages other than uk, ru,
     * kk, az and be. Subtracting the offset gives the index into HomeActivity.recipes, e.g. 500003
     * gives 3.
     */
    int engNumStart = 500000;
    public String NUMF = "NUMBER";
    /**
     * listFavor holds the six-character chunks. kolStarsArray and kolFeedsArray run parallel to
     * recipeNameList, with one average rating and one review count per row, and the adapter reads
     * them by position.
     */
    ArrayList<String> listFavor = new ArrayList<>();
    ArrayList<Float> kolStarsArray = new ArrayList<>();
    ArrayList<Integer> kolFeedsArray = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> recipeNameList;
    private Button dellButton;
    RelativeLayout top;
    RelativeLayout bottom;
    /**
     * Chooses which stored string initRecipe splits: favorites when true, made recipes otherwise.
     */
    boolean printFavor = true;

    /**
     * isTablet caches its first answer in these two flags.
     */
    private boolean isTabletModeDetermined = false;
    private boolean isTabletMode;

    ArrayList<Integer> kolFeeds = new ArrayList<>();
    ArrayList<Integer> kolFeedsOld = new ArrayList<>();
    ArrayList<Float> count = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorite, null);
        lang = getResources().getConfiguration().locale.getLanguage();
        mSettings = this.getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        mSettings3 = this.getActivity().getSharedPreferences(APP_PREFERENCES3, Context.MODE_PRIVATE);
        dellButton = view.findViewById(R.id.buttonDellAll);
        // Delete-all stays hidden until initRecipe finds at least one recipe to show.
        dellButton.setVisibility(View.INVISIBLE);


        top = view.findViewById(R.id.top);
        bottom = view.findViewById(R.id.bottom);

        // top is shown when there is nothing to list and bottom otherwise. Both start hidden until
        // onResume picks one.
        top.setVisibility(View.INVISIBLE);
        bottom.setVisibility(View.INVISIBLE);

        RelativeLayout findButton = view.findViewById(R.id.findButton);
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openSearch();
            }
        });
        dellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets param1 "all" and this fragment as its target with request code
                // 1, so its answer arrives in onActivityResult below.
                Bundle arguments = new Bundle();
                arguments.putString("param1", "all");
                FragmentManager manager = getFragmentManager();
                DialogFavoriteFragment myDialogFragment = new DialogFavoriteFragment();
                myDialogFragment.setArguments(arguments);
                myDialogFragment.setTargetFragment(FavoriteFragment.this, 1);
                myDialogFragment.show(manager, "dialog");
            }
        });

        context = HomeActivity.getAppContext();

        return view;
    }

    public void printList() {
        // Must run after initRecipe has set recipeNameList. Each call builds a fresh adapter that
        // keeps that same list object, so a later clear of recipeNameList shows up after
        // notifyDataSetChanged.
        RecyclerView mRecyclerView = view.findViewById(R.id.recycleView);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(0));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ListRecyclerAdapter(recipeNameList);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void initRecipe() {

        String num;
        if (printFavor)
            num = numbers;
        else num = numbersMade;

        // The lists are rebuilt from scratch on every call, so repeated onResume passes don't pile
        // up rows.
        listFavor.clear();
        kolFeedsArray.clear();
        kolStarsArray.clear();
        recipeNameList = new ArrayList<>();

        // The stored string is a run of six-digit numbers with no separator, cut into fixed
        // chunks. For example, "000012500003" gives "000012" and "500003"; a trailing chunk
        // shorter than six is dropped.
        char[] chars = new char[6];

        if (num != null) {
            for (int i = 0; i < num.length() / 6; i++) {
                num.getChars(6 * i, 6 * i + 6, chars, 0);
                String s1 = new String(chars);
                listFavor.add(s1);
            }
        }

        String lang = getResources().getConfiguration().locale.getLanguage();

        // Recipes are read from the JSON file only if HomeActivity hasn't loaded them yet, and
        // they are kept there for later calls.
        if (HomeActivity.recipes == null) {
            OpenRecipeFile openRecipeFile = new OpenRecipeFile(context);
            HomeActivity.recipes = openRecipeFile.readJson();
        }

        for (int i = 0; i < listFavor.size(); i++) {
            // parseInt throws on a chunk that isn't all digits.
            int idFavor = Integer.parseInt(listFavor.get(i));

            // For languages outside uk, ru, kk, az and be, only numbers from 500000 up are shown,
            // shifted down to a list index. With English, for example, 500003 shows recipe 3 and
            // 000012 is skipped.
            if (idFavor >= engNumStart & !(lang.equals("uk") | lang.equals("ru") | lang.equals("kk") | lang.equals("az") | lang.equals("be"))) {
                idFavor -= engNumStart;
                HashMap<String, Object> hashMap = new HashMap<>();
                String s0 = String.valueOf(HomeActivity.recipes.get(idFavor).title);
                hashMap.put(TITLE, s0);
                s0 = String.valueOf(HomeActivity.recipes.get(idFavor).number);
                hashMap.put(NUMF, s0);
                recipeNameList.add(hashMap);

                // The zero count and rating are placeholders until onResume fetches the real
                // values. They keep these lists the same length as recipeNameList.
                kolFeedsArray.add(0);
                kolStarsArray.add((float) 0);
            }

            // The two language tests are opposites, so a number passes at most one branch. For uk,
            // ru, kk, az and be, the number is used as the index unchanged.
            if (idFavor < engNumStart & (lang.equals("uk") | lang.equals("ru") | lang.equals("kk") | lang.equals("az") | lang.equals("be"))) {
                HashMap<String, Object> hashMap = new HashMap<>();
                String s0 = String.valueOf(HomeActivity.recipes.get(idFavor).title);
                hashMap.put(TITLE, s0);
                s0 = String.valueOf(HomeActivity.recipes.get(idFavor).number);
                hashMap.put(NUMF, s0);
                recipeNameList.add(hashMap);

                kolFeedsArray.add(0);
                kolStarsArray.add((float) 0);
            }
        }

        if (recipeNameList.size() > 0) {
            dellButton.setVisibility(View.VISIBLE);
        } else {
            dellButton.setVisibility(View.INVISIBLE);
        }

        printList();

    }

    public String convertToLengthSix(String num) {
        // Pads with up to five leading zeros, so any non-empty number reaches six digits, e.g.
        // "42" becomes "000042".
        if (num.length() < 6) num = "0" + num;
        if (num.length() < 6) num = "0" + num;
        if (num.length() < 6) num = "0" + num;
        if (num.length() < 6) num = "0" + num;
        if (num.length() < 6) num = "0" + num;

        // Outside the five languages, the first zero becomes 5 to put back the offset, e.g.
        // "000042" becomes "500042". Numbers that already start with 5 are returned as they are.
        if ((lang.equals("uk") | lang.equals("ru") | lang.equals("kk") | lang.equals("az") | lang.equals("be")) | num.startsWith("5")) {
            return num;
        } else return num.replaceFirst("0", "5");
    }

    public void readAndCheck() {

        // An absent key leaves the previous value in place, and that value starts as the empty
        // string.
        if (mSettings.contains(APP_PREFERENCES_NUMBER)) {
            // Получаем номера записей
            numbers = mSettings.getString(APP_PREFERENCES_NUMBER, "");
        }

        if (mSettings3.contains(APP_PREFERENCES_NUMBER3)) {
            // Получаем номера записей
            numbersMade = mSettings3.getString(APP_PREFERENCES_NUMBER3, "");
        }

    }

    public void getImageFromStorageOrNot(String num, ImageView imageView) {

        // The image name uses the six-digit, language-adjusted number, e.g. img500042.jpg outside
        // the five languages.
        final String n = convertToLengthSix(num);
        final String url = getText(R.string.url_for_recipes) + "" + getText(R.string.path_to_database) + "images/img" + n + ".jpg";


        final ImageView image = imageView;

        // The first load uses only Picasso's cache. On a miss, the error callback repeats the same
        // load with the network allowed, and a second failure is only logged.
        Picasso.get().load(url).networkPolicy(NetworkPolicy.OFFLINE)
                .resize(256, 256)
                .centerCrop()
                .placeholder(R.drawable.empty_image)
                .into(image, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        // already cached
                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(url).resize(256, 256)
                                .centerCrop()
                                .placeholder(R.drawable.empty_image)
                                .into(image, new com.squareup.picasso.Callback() {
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


    public void onResume() {
        super.onResume();

        // The order matters. readAndCheck fills the number strings and initRecipe rebuilds
        // recipeNameList and the adapter; only then is the list size checked and the queries sent.
        readAndCheck();
        initRecipe();

        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

        if (recipeNameList.size() > 0) {
            top.setVisibility(View.INVISIBLE);
            bottom.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.INVISIBLE);
        }


        for (int i = 0; i < recipeNameList.size(); i++) {

            // Queries use the same six-digit form as the image names and recipe opening.
            final String num = convertToLengthSix((String) recipeNameList.get(i).get(NUMF));

            // The index is copied to a final local so each asynchronous reply writes to the row it
            // was sent for.
            final int position = i;

            DatabaseReference mUsersPosts = mDatabase.child(String.valueOf(getText(R.string.name_database_posts))).child("user-posts").child(num);

            // Reset before the request so a row shows zero until its reply comes.
            kolFeedsArray.set(position, 0);
            kolStarsArray.set(position, (float) 0);

            mUsersPosts.addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // The reply lists this recipe's posts, and their number is the review
                            // count.
                            int kolPos = (int) dataSnapshot.getChildrenCount();

                            if (kolPos > 0) {

                                Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                                Object[] objArr = map.values().toArray();

                                float star = 0;

                                // The sum covers only posts that have a starCount, which is read
                                // as a long, but the average divides by all posts. For example,
                                // ratings 5 and 4 plus one post without a rating give 9 / 3 = 3.0.
                                for (int i = 0; i < kolPos; i++) {
                                    if (((HashMap<String, Object>) objArr[i]).get("starCount") != null) {
                                        star += (long) ((HashMap<String, Object>) objArr[i]).get("starCount");
                                    }
                                }

                                kolFeedsArray.set(position, kolPos);
                                kolStarsArray.set(position, star / kolPos);
                            }

                            // The adapter is refreshed on every reply, in whatever order they
                            // arrive.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });


        }
    }


    /**
     * Returns true when the smallest screen width is at least 720 dp. The first answer is cached,
     * and later calls ignore their context.
     */
    public boolean isTablet(Context context) {
        if (!isTabletModeDetermined) {
            if (context.getResources().getConfiguration().smallestScreenWidthDp >= 720) {
                isTabletMode = true;
            }
            isTabletModeDetermined = true;
        }
        return isTabletMode;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Проверка что пришло с диалога
        if (resultCode == Activity.RESULT_OK) {
            if ("delete".equals(data.getStringExtra("what_click"))) {
                SharedPreferences.Editor editor = mSettings.edit();
                // Only the favorites string is emptied; the made-recipes file is left as it is.
                editor.putString(APP_PREFERENCES_NUMBER, "");
                editor.apply();
                // Clearing the shared list leaves the adapter with just its two footer rows.
                recipeNameList.clear();
                mAdapter.notifyDataSetChanged();
                top.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.INVISIBLE);

            }
        }
    }

    public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerAdapter.ViewHolder> {

        /**
         * Two footer rows follow the recipes. FOOTER_VIEW marks them, and the default type 0 marks
         * recipe cells.
         */
        private static final int FOOTER_VIEW = 1;
        private ArrayList<HashMap<String, Object>> mDataset;

        public ListRecyclerAdapter(ArrayList<HashMap<String, Object>> myDataset) {
            mDataset = myDataset;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            if (viewType == FOOTER_VIEW) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transparent_footer, parent, false);
                LinearLayout layout = view.findViewById(R.id.layout);

                // When HomeActivity.sizeAd is positive, the footer is that height plus 6;
                // otherwise it keeps its layout's height.
                if (HomeActivity.sizeAd > 0)
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HomeActivity.sizeAd + 6));
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_recipes_list, parent, false);
            }

            ViewHolder viewHolder = new ViewHolder(view, viewType);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int pos) {

            // Footer positions fall outside mDataset, so nothing is bound to them.
            if (pos < mDataset.size()) {
                getImageFromStorageOrNot(String.valueOf(mDataset.get(pos).get(NUMF)), holder.imageView);

                // Image takes half the screen width, height is two thirds of that
                int widthImg = getResources().getDisplayMetrics().widthPixels / 2;
                int heightImg = (widthImg / 3) * 2;

                // For example, a 1080-pixel-wide screen gives an image of 540 by 360.
                holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(widthImg, heightImg));
                holder.textView.setText((CharSequence) mDataset.get(pos).get(TITLE));

                // The rating and count come from the parallel lists and stay zero until this row's
                // Firebase reply arrives.
                holder.stars.setStar(kolStarsArray.get(pos));

                holder.textKol.setText("(" + String.valueOf(kolFeedsArray.get(pos)) + ")");

                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // pos is fixed when the row is bound, and delete-all may clear the list
                        // before a tap, hence the bounds check.
                        if (pos < recipeNameList.size()) {

                            String num;

                            String lang = getResources().getConfiguration().locale.getLanguage();

                            // Both branches read the same stored number. convertToLengthSix then
                            // applies the language rule before the recipe is opened.
                            if (lang.equals("uk") | lang.equals("ru") | lang.equals("kk") | lang.equals("az") | lang.equals("be")) {
                                num = String.valueOf(recipeNameList.get(pos).get(NUMF));
                            } else {
                                num = String.valueOf(recipeNameList.get(pos).get(NUMF));
                            }

                            ((HomeActivity) getActivity()).openRecipe(convertToLengthSix(num));

                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // Null data gives no rows; otherwise it is the recipes plus two footers. For example,
            // 3 recipes give 5 rows, and an empty list gives just the 2 footers.
            return mDataset == null ? 0 : (mDataset.size() == 0) ? 2 : mDataset.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The positions just past the data, size and size + 1, are the footers.
            if (position == mDataset.size() || position == mDataset.size() + 1) {
                return FOOTER_VIEW;
            }
            return super.getItemViewType(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            ImageView imageView;
            RatingBar stars;
            TextView textKol;
            RelativeLayout layout;

            public ViewHolder(View itemView, int viewType) {
                super(itemView);
                // Footer holders leave every field null. Only recipe cells look their views up,
                // which matches the bind guard.
                if (viewType != FOOTER_VIEW) {
                    stars = itemView.findViewById(R.id.ratingBar);
                    textKol = itemView.findViewById(R.id.textKol);
                    imageView = itemView.findViewById(R.id.imageRecipe);
                    textView = itemView.findViewById(R.id.textTitle);
                    layout = itemView.findViewById(R.id.relative);
                }
            }
        }
    }
}
