package com.quarerix.bakingrecipes;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the recipes from the JSON array in the app's assets.
 */
public class OpenRecipeFile {
    private final Context context;

    public OpenRecipeFile(Context context) {
        this.context = context;
    }

    /**
     * An unreadable file gives an empty list.
     */
    public ArrayList<Recipes> readJson() {
        try (InputStream in = context.getAssets().open("recipes.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return Recipes.fromJson(new JSONArray(bytes.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            Log.e("OpenRecipeFile", "Could not read the recipes", e);
            return new ArrayList<>();
        }
    }
}
