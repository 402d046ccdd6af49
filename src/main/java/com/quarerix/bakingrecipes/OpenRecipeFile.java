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
     * An unreadable file gives an empty list. The file numbers each recipe 500000 + its index; in
     * uk, ru, kk, az and be a recipe's number is its index itself.
     */
    public ArrayList<Recipes> readJson() {
        try (InputStream in = context.getAssets().open("recipes.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            ArrayList<Recipes> recipes = Recipes.fromJson(new JSONArray(bytes.toString("UTF-8")));
            String lang = context.getResources().getConfiguration().locale.getLanguage();
            if (lang.equals("uk") || lang.equals("ru") || lang.equals("kk") || lang.equals("az") || lang.equals("be")) {
                for (int i = 0; i < recipes.size(); i++) {
                    Recipes r = recipes.get(i);
                    recipes.set(i, new Recipes(r.title, r.category, r.ingredients, r.direction, r.number - 500000));
                }
            }
            return recipes;
        } catch (IOException | JSONException e) {
            Log.e("OpenRecipeFile", "Could not read the recipes", e);
            return new ArrayList<>();
        }
    }
}
