/*
 * Helpers shared by the tests. reset clears the process-wide singletons so each test starts with
 * an empty database, nobody signed in and the recipe list unread. writePost and read go straight
 * to that database. idle, open and row run the main looper so that views, layouts and posted
 * database reports exist before a test inspects them. recipeIntent and startedRecipe both use the
 * "numRecipe" extra, a one-element list of recipes.
 */
package com.quarerix.bakingrecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Shared steps of the tests: a fresh database and sign-in for each test, and ways to reach the screens. */
final class Screens {
    /**
     * Reviews are stored under this prefix, then the recipe id, then the author's uid.
     */
    static final String POSTS = "posts_en/user-posts/";

    /**
     * The database, the sign-in and the recipe list are one per process: each test starts with empty ones,
     * and the list is read again in the test's own locale.
     */
    static void reset() throws Exception {
        // Sets up Picasso's content provider before any activity loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        HomeActivity.recipes = null;
        for (Class<?> type : new Class<?>[] {FirebaseDatabase.class, FirebaseAuth.class}) {
            // The stubs keep their singleton in a static field named "instance". Setting it to
            // null makes the next getInstance build a fresh, empty one.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static void idle() {
        // Runs every task queued on the main looper, including layout passes and database reports
        // posted from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The index counts into the list that recipes() reads, and the recipe is wrapped in a list
     * because that is how the "numRecipe" extra is read.
     */
    static Intent recipeIntent(int index) {
        ArrayList<Recipes> recipe = new ArrayList<>();
        recipe.add(recipes().get(index));
        return new Intent(RuntimeEnvironment.getApplication(), RecipeActivity.class).putExtra("numRecipe", recipe);
    }

    static ArrayList<Recipes> recipes() {
        // Parses the JSON again on each call, so every caller gets its own objects.
        return new OpenRecipeFile(RuntimeEnvironment.getApplication()).readJson();
    }

    static Recipes recipeTitled(CharSequence title) {
        // Compares through toString, so text taken from a TextView matches. A missing title fails
        // the test.
        for (Recipes recipe : recipes()) if (recipe.title.equals(title.toString())) return recipe;
        throw new AssertionError("no recipe titled " + title);
    }

    /** The row at a position of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Scrolling and idling first ensure a view holder is bound at that position before it is
        // looked up.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The recipe that the activity started last was asked to show. */
    static Recipes startedRecipe(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), intent.getComponent().getClassName());
        return ((ArrayList<Recipes>) intent.getSerializableExtra("numRecipe")).get(0);
    }

    static void writePost(String recipeId, String uid, String author, String body, Integer stars) {
        Map<String, Object> post = new HashMap<>();
        post.put("uid", uid);
        post.put("author", author);
        post.put("body", body);
        // A null star count leaves the key out entirely, giving a review without a rating.
        if (stars != null) post.put("starCount", stars);
        Map<String, Object> update = new HashMap<>();
        update.put(POSTS + recipeId + "/" + uid, post);
        // Writes the whole post at posts/recipeId/uid, replacing any earlier post by the same uid.
        FirebaseDatabase.getInstance().getReference().updateChildren(update);
    }

    static Object read(String path) {
        // A one-element array lets the anonymous listener hand the value back.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // On the main thread the stub reports before returning, so this holds the stored value, or
        // null when nothing is stored at the path.
        return value[0];
    }
}
