/*
 * Shows the reviews of one recipe in a list whose first row is a header. The view and its
 * arguments are read once. On each resume the fragment checks the signed-in Firebase user and
 * builds one of two headers: the user's own review with a rating bar and send button, or a sign-in
 * prompt. Each header builder refills reviewsNew from reviews, and printList then attaches a new
 * adapter over reviewsNew, so a header must be built before printList runs. Sending stores the
 * user's review under a database path keyed by recipe number and user id.
 */
package com.quarerix.bakingrecipes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.hedgehog.ratingbar.RatingBar;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedbacksFragment extends Fragment {

    Context context;

    View view;

    RecyclerView feedsList;

    View header;

    RatingBar rating;

    EditText textBody;

    /**
     * Every review map from the arguments, keyed by the ICON, TEXT, ID, NAME and STARS strings
     * below.
     */
    ArrayList<HashMap<String, Object>> reviews = new ArrayList<>();

    /**
     * The reviews shown under the header; cleared and refilled by whichever header builder ran
     * last.
     */
    ArrayList<HashMap<String, Object>> reviewsNew = new ArrayList<>();

    private FirebaseAuth.AuthStateListener mAuthListener;

    private FirebaseAuth mAuth;

    FirebaseUser user;

    /**
     * Star count that the send button posts; set from the user's stored review and by every rating
     * bar change.
     */
    float ratingValue;

    String numRecipe;

    String ICON = "ICON";
    String TEXT = "TEXT";
    String ID = "ID";
    String NAME = "NAME";
    String STARS = "STARS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // Inflation and argument reading happen only on the first call; later calls return the
        // same view without reloading reviews or the recipe number.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_feedbacks, null);

            // The arguments must be set before the fragment is shown; numRecipe later becomes part
            // of the database path in writeNewPost.
            numRecipe = getArguments().getString("numRecipe");

            // Used for the layout manager and for toasts.
            context = RecipeActivity.getAppContext();

            feedsList = view.findViewById(R.id.feedsRecycler);

            reviews = (ArrayList<HashMap<String, Object>>) getArguments().getSerializable("rewiews");

        }
        return view;
    }

    /**
     * A new adapter is attached on each call instead of notifying the old one, so the list always
     * reflects the current reviewsNew and header.
     */
    public void printList() {
        if (feedsList != null) {
            feedsList.setHasFixedSize(false);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            feedsList.setLayoutManager(manager);
            // The adapter reads the fragment's header field when it creates the first row, so
            // header has to be assigned before this runs.
            FeedsRecyclerAdapter adapter = new FeedsRecyclerAdapter(reviewsNew);
            feedsList.setAdapter(adapter);
        }
    }


    /**
     * Needs a non-null user, which onResume ensures before calling it.
     */
    View createHeaderWithUser() {
        View header = getLayoutInflater().inflate(R.layout.top_feeds_user, null);
        textBody = header.findViewById(R.id.textBody);
        rating = header.findViewById(R.id.ratingBar);


        // Clearing first keeps repeated resumes from adding the same reviews again.
        reviewsNew.clear();

        // The current user's own review fills the header, the rest go to the list
        for (int i = 0; i < reviews.size(); i++) {
            // If several reviews carry the user's id, the last one decides the header text and
            // stars; if none do, the header stays empty and ratingValue keeps its previous value.
            if (user.getUid().equals(reviews.get(i).get(ID))) {
                textBody.setText((CharSequence) reviews.get(i).get(TEXT));
                // STARS may be stored as a number or as text; going through String.valueOf handles
                // both, e.g. a Long 4 gives "4" and then 4.0f.
                float stars = Float.parseFloat(String.valueOf(reviews.get(i).get(STARS)));
                rating.setStar(stars);
                ratingValue = stars;
            } else {
                reviewsNew.add(reviews.get(i));
            }
        }

        rating.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
               ratingValue = ratingCount;
            }
        });


        ImageButton sendButton = header.findViewById(R.id.buttonSend);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the signed-in user at click time rather than using the field.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // The cast truncates, e.g. 3.5 becomes 3, and any rating below 1 becomes 0, which
                // shows the no-stars toast instead of sending.
                int mstars = (int) ratingValue;
                if (mstars > 0) {
                    writeNewPost(user.getUid(), user.getDisplayName(), String.valueOf(textBody.getText()), mstars, String.valueOf(user.getPhotoUrl()));
                } else {
                    Toast.makeText(context, getText(R.string.no_stars), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return header;
    }

    View createHeaderNoUser() {
        View header = getLayoutInflater().inflate(R.layout.top_feeds_nouser, null);

        // Cleared for the same reason as in createHeaderWithUser.
        reviewsNew.clear();

        TextView signText = header.findViewById(R.id.buttonSign);
        signText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecipeActivity)getActivity()).onClickReg();
            }
        });

        // With nobody signed in, every review goes into the list.
        for (int i = 0; i < reviews.size(); i++) {
            reviewsNew.add(reviews.get(i));
        }

        return header;
    }


    /**
     * Position 0 is always the header, and position n shows mDataset element n - 1.
     */
    public class FeedsRecyclerAdapter extends RecyclerView.Adapter<FeedsRecyclerAdapter.ViewHolder> {


        private ArrayList<HashMap<String, Object>> mDataset;

        public FeedsRecyclerAdapter(ArrayList<HashMap<String, Object>> list) {
            mDataset = list;

        }

        private static final int HEADER_VIEW = 1;


        // Create new views (invoked by the layout manager)
        @Override
        public FeedsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
            // create a new view
            View view;

            if (viewType == HEADER_VIEW) {
                // Reuses the fragment's single header view rather than inflating one.
                view = header;
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_for_feeds, parent, false);
            }

            FeedsRecyclerAdapter.ViewHolder vh = new FeedsRecyclerAdapter.ViewHolder(view, viewType);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(FeedsRecyclerAdapter.ViewHolder holder, int pos) {

            // The header row needs no binding.
            if (pos != 0) {

                float stars = Float.parseFloat(String.valueOf(mDataset.get(pos - 1).get(STARS)));
                String icon = String.valueOf(mDataset.get(pos - 1).get(ICON));
                // Icon strings of five characters or fewer get the default avatar; a missing ICON
                // becomes "null" (four characters) and lands here too.
                if (icon.length() > 5) {
                    // Memory caching is turned off, so each avatar is fetched again when it is
                    // bound.
                    Picasso.get().load(icon)
                            .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                            .fit()
                            .placeholder(R.drawable.avatar_for_recipe)
                            .centerCrop()
                            .noFade()
                            .into(holder.userImage);
                } else {
                    Picasso.get().load(R.drawable.avatar_for_recipe)
                            .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                            .fit()
                            .placeholder(R.drawable.avatar_for_recipe)
                            .centerCrop()
                            .noFade()
                            .into(holder.userImage);
                }


                holder.stars.setStar(stars);
                holder.userName.setText(String.valueOf(mDataset.get(pos - 1).get(NAME)));
                // Reviews with empty text hide the body view instead of showing a blank line.
                if (String.valueOf(mDataset.get(pos - 1).get(TEXT)).length() > 0) {
                    holder.feedBody.setVisibility(View.VISIBLE);
                    holder.feedBody.setText(String.valueOf(mDataset.get(pos - 1).get(TEXT)));
                } else {
                    holder.feedBody.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(params);


            }
        }

        @Override
        public int getItemCount() {

            // An empty list still counts one row so the header stays visible.
            if (mDataset == null) {
                return 0;
            } else if (mDataset.size() == 0) {
                return 1;
            } else {
                return mDataset.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEADER_VIEW;
            }
            return super.getItemViewType(position);
        }

        // Provide a reference to the views for each data item
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView userName, feedBody;
            RatingBar stars;
            CircleImageView userImage;
            LinearLayout mainView;

            public ViewHolder(View v, int viewType) {
                super(v);
                // The header layout has none of these views, so its holder leaves them null.
                if (viewType != HEADER_VIEW) {
                    stars = v.findViewById(R.id.ratingBar);
                    userName = v.findViewById(R.id.userName);
                    userImage = v.findViewById(R.id.userImage);
                    feedBody = v.findViewById(R.id.feedBody);
                    mainView = v.findViewById(R.id.mainView);
                }
            }
        }
    }

    /**
     * The path ends in the recipe number and then the user id, so each user keeps one review per
     * recipe and a resend replaces it. The toast appears right after updateChildren is called,
     * without waiting for the write to finish.
     */
    private void writeNewPost(String userId, String username, String text, int stars, String urlIcon) {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

        Post post = new Post(userId, username, text, stars, urlIcon);
        Map<String, Object> postValues = post.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put(getText(R.string.name_database_posts) + "/user-posts/" + numRecipe + "/" + userId, postValues);
        mDatabase.updateChildren(childUpdates);
        Toast.makeText(context, getText(R.string.textCommentWasSend), Toast.LENGTH_SHORT).show();
    }




    @Override
    public void onResume() {
        super.onResume();

        // The user is read again on every resume, so signing in or out elsewhere changes which
        // header is shown on return.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            header = createHeaderWithUser();
            printList();
        } else {
            header =  createHeaderNoUser();
            printList();
        }
    }
}
