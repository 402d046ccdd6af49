/*
 * Application subclass that installs MultiDex as soon as the base context is attached and holds a
 * public list of recipes.
 */
package com.quarerix.bakingrecipes;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import java.util.ArrayList;

public class ArrayStore extends Application {
    public ArrayList<Recipes> array;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
