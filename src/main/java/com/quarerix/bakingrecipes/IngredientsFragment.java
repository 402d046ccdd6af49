/*
 * Shows a recipe's ingredient lines, passed in the fragment arguments, as a vertical RecyclerView
 * list with one text row per line. onCreateView inflates the layout once, reads the list and hands
 * it to printList. printList sets up the layout manager and the inner adapter, and the adapter
 * binds each string to its row's text view.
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
import android.widget.TextView;

import java.util.ArrayList;

public class IngredientsFragment extends Fragment {

    private ArrayList<String> ingredients = new ArrayList<>();
    View view;
    Context context;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept, so later calls return it without re-reading arguments or
        // rebuilding the list.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ingredients, null);
            // The layout manager in printList is built from this context, so it must be set before
            // printList runs.
            context = RecipeActivity.getAppContext();
            // Arguments carry the ingredient lines as the "inglist" string list.
            ingredients = this.getArguments().getStringArrayList("inglist");
            printList();
        }
        return view;
    }

    /**
     * Needs view to be inflated already, since it looks the list up inside it; setHasFixedSize
     * tells the list that its own size does not change with its contents.
     */
    public void printList() {
        RecyclerView mRecyclerView = view.findViewById(R.id.ingredList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new IngredientRecyclerAdapter(ingredients));
    }

    public class IngredientRecyclerAdapter extends RecyclerView.Adapter<IngredientRecyclerAdapter.ViewHolder> {
        private ArrayList<String> mDataset;

        public IngredientRecyclerAdapter(ArrayList<String> myDataset) {
            // The list is held by reference, not copied, so the rows show whatever that list
            // holds.
            mDataset = myDataset;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets the RecyclerView's
            // layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe_ingredient, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(mDataset.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textIngredient);
            }
        }
    }
}
