package com.quarerix.bakingrecipes;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so a list of recipes can travel as an intent extra.
 */
public class Recipes implements Serializable {
    final String title, ingredients, direction;
    final int category, number;

    public Recipes(String title, int category, String ingredients, String direction,
                   int number) {
        this.title = title;
        this.category = category;
        this.ingredients = ingredients;
        this.direction = direction;
        this.number = number;
    }

    /**
     * Missing fields default to "" and 0, so a recipe without a number gets the id "000000".
     */
    public static Recipes fromJson(JSONObject jsonObject) {
        String title, ingredients, direction;
        int category, number;
        title = jsonObject.optString("title","");
        category = jsonObject.optInt("category",0 );
        ingredients = jsonObject.optString("ingredients","");
        direction = jsonObject.optString("direction","");
        number = jsonObject.optInt("number", 0);
        return new Recipes(title, category, ingredients, direction, number);
    }

    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than the input
     * array.
     */
    public static ArrayList<Recipes> fromJson(JSONArray jsonObjects) {
        ArrayList<Recipes> recipes = new ArrayList<Recipes>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                Recipes newRecipe = Recipes.fromJson(jsonObjects.getJSONObject(i));
                if(newRecipe != null) {
                    recipes.add(newRecipe);
                }

            } catch (JSONException e) {
                continue;
            }
        }
        return recipes;
    }
}
