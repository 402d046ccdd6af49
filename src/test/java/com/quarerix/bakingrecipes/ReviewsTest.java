/*
 * Drives the reviews tab of RecipeActivity under Robolectric, using the in-memory database and
 * sign-in that Screens resets before each test. setUp seeds reviews by Ann and Bob under recipe id
 * 500003, and the tests open the recipe at index 3 of the list, expecting it to read those
 * reviews. Row 0 of the feed list is a header: a sign-in prompt while signed out, and a form with
 * a send button once signed in. The remaining rows are other people's reviews, and the signed-in
 * user's own review never appears among them.
 */
package com.quarerix.bakingrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Jobs 8 and 9: the reviews of a recipe and signing in to write one. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
    private static final String OWN = Screens.POSTS + "500003/cook_example_com";
    /**
     * The authors seeded in setUp, the only names expected on review rows.
     */
    private static final Set<String> OTHERS = new HashSet<>(Arrays.asList("Ann", "Bob"));

    @Before
    public void setUp() throws Exception {
        // Must run before writePost, because reset drops the database singleton and the seeded
        // posts go into the fresh tree.
        Screens.reset();
        Screens.writePost("500003", "ann", "Ann", "Good", 4);
        Screens.writePost("500003", "bob", "Bob", "Very good", 5);
    }

    /**
     * Switches the pager to its third page and idles the main looper so that page's list exists
     * and is attached before it is looked up.
     */
    private static RecyclerView feedbacks(RecipeActivity recipe) {
        ((ViewPager) recipe.findViewById(R.id.viewpager)).setCurrentItem(2);
        Screens.idle();
        return recipe.findViewById(R.id.feedsRecycler);
    }

    /** The names on the review rows below the header. */
    private static Set<String> reviewers(RecyclerView list) {
        Set<String> names = new HashSet<>();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) Screens.row(list, i).findViewById(R.id.userName)).getText().toString());
        }
        // Fails on a repeated name, for example three items giving two review rows but only one
        // distinct name.
        assertEquals(list.getAdapter().getItemCount() - 1, names.size());
        return names;
    }

    @Test
    public void signedOutTabListsEveryReviewAndItsPromptSignsInThroughRegistration() {
        ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class, Screens.recipeIntent(3)).setup();
        RecyclerView list = feedbacks(controller.get());
        assertEquals(OTHERS, reviewers(list));

        // Clicking the header's sign-in prompt must start RegistrationActivity.
        Screens.row(list, 0).findViewById(R.id.buttonSign).performClick();
        Intent registration = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());

        RegistrationActivity signIn = Screens.open(RegistrationActivity.class, registration);
        ((EditText) signIn.findViewById(R.id.fieldEmail)).setText("cook@example.com");
        // With only the email filled in, sign-in is refused with a toast and nobody is signed in.
        signIn.findViewById(R.id.buttonSignIn).performClick();
        assertEquals(signIn.getString(R.string.textFillFields), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) signIn.findViewById(R.id.fieldPassword)).setText("secret");
        // With both fields filled in, the stub signs in and takes the display name from the part
        // before "@".
        signIn.findViewById(R.id.buttonSignIn).performClick();
        assertTrue(signIn.isFinishing());
        assertEquals("cook", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

        // Pausing and resuming makes the same list rebuild its header, which now holds the send
        // form.
        controller.pause().resume();
        Screens.idle();
        assertNotNull(Screens.row(list, 0).findViewById(R.id.buttonSend));
    }

    @Test
    public void ownReviewFillsTheFormAndSendingStoresItAndUpdatesTheRating() {
        // Stored before opening the screen, so the form is filled from it instead of the review
        // being listed.
        Screens.writePost("500003", "cook_example_com", "cook", "My old review", 3);
        FirebaseAuth.getInstance().signInWithEmailAndPassword("cook@example.com", "secret");
        ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class, Screens.recipeIntent(3)).setup();
        RecipeActivity recipe = controller.get();
        RecyclerView list = feedbacks(recipe);
        View form = Screens.row(list, 0);
        assertEquals("My old review", ((EditText) form.findViewById(R.id.textBody)).getText().toString());
        assertEquals(3f, ((RatingBar) form.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertEquals(OTHERS, reviewers(list));

        ((EditText) form.findViewById(R.id.textBody)).setText("Even better now");
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(5);
        form.findViewById(R.id.buttonSend).performClick();
        assertEquals(recipe.getString(R.string.textCommentWasSend), ShadowToast.getTextOfLatestToast());
        // Reads at once, because the stub database reports synchronously on the main thread.
        Map<String, Object> stored = (Map<String, Object>) Screens.read(OWN);
        // 5L, not 5: the stub stores whole numbers as Long.
        assertEquals(5L, stored.get("starCount"));
        assertEquals("Even better now", stored.get("body"));
        assertEquals("cook", stored.get("author"));

        // 4, 5 and the new 5 stars from three reviews.
        assertEquals("(3)", ((TextView) recipe.findViewById(R.id.textKol)).getText().toString());
        // The stars give an average of 14/3, about 4.67, and the 0.5 tolerance allows the bar to
        // round it to its step.
        assertEquals(14f / 3, ((RatingBar) recipe.findViewById(R.id.ratingBar)).getRating(), 0.5f);

        controller.pause().resume();
        Screens.idle();
        // After resume, reviewers() also checks that no row was added twice.
        assertEquals(OTHERS, reviewers(list));

        // Once the screen is gone, a new review no longer reaches it.
        controller.destroy();
        Screens.writePost("500003", "dan", "Dan", "Late", 5);
        // Three: Ann, Bob and the own review. Dan would make four if the listener were still
        // attached.
        assertEquals(3, recipe.reviews.size());
    }

    @Test
    public void sendingWithoutStarsStoresNothing() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("cook@example.com", "secret");
        RecipeActivity recipe = Screens.open(RecipeActivity.class, Screens.recipeIntent(3));
        // Nothing was rated in the form, so sending shows the no_stars toast.
        Screens.row(feedbacks(recipe), 0).findViewById(R.id.buttonSend).performClick();
        assertEquals(recipe.getString(R.string.no_stars), ShadowToast.getTextOfLatestToast());
        // No post is written at the own path, and the count stays at the two seeded reviews.
        assertNull(Screens.read(OWN));
        assertEquals("(2)", ((TextView) recipe.findViewById(R.id.textKol)).getText().toString());
    }
}
