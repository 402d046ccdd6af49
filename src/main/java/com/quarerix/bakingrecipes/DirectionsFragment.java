/*
 * Shows a recipe's steps as a numbered vertical list. onCreateView builds the layout once, takes
 * the step strings from the "dirlist" argument and passes them to printList, which wires a
 * RecyclerView to the inner adapter. The adapter drops each string's own numbering up to the first
 * ". " and draws its own 1-based number beside the text, with a connector line between steps.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DirectionsFragment extends Fragment {

    /**
     * Replaced by the "dirlist" argument list the first time the view is built.
     */
    private ArrayList<String> directions = new ArrayList<>();
    View view;
    Context context;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and cached in this field. Later calls return the same view, and
        // the arguments are read only the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_directions, null);
            context = RecipeActivity.getAppContext();
            // Arguments must be set with a "dirlist" string list before the fragment is shown; a
            // missing bundle throws here.
            directions = this.getArguments().getStringArrayList("dirlist");
            printList();
        }
        return view;
    }

    /**
     * Needs view and directions to be set already, so it is called from onCreateView only after
     * both are assigned.
     */
    public void printList() {
        RecyclerView mRecyclerView = view.findViewById(R.id.directList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.Adapter mAdapter = new DirectionRecyclerAdapter(directions);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fills each item_recipe_direction row with the step text, its number and the connector line
     * below it.
     */
    public class DirectionRecyclerAdapter extends RecyclerView.Adapter<DirectionRecyclerAdapter.ViewHolder> {
        private ArrayList<String> mDataset;

        public DirectionRecyclerAdapter(ArrayList<String> myDataset) {
            mDataset = myDataset;
        }

        @Override
        public DirectionRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe_direction, parent, false);
            ViewHolder viewHolder = new ViewHolder(view, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Shows the text after the first ". ", e.g. "2. Mix the flour" gives index 1 and the
            // text "Mix the flour".
            int index = directions.get(position).indexOf(". ");
            holder.textView.setText(directions.get(position).substring(index + 2, directions.get(position).length()));
            // The number comes from the row position rather than from the string, so rows read 1,
            // 2, 3 in list order.
            holder.mark.setText(String.valueOf(position + 1) + ".");

            // The connector line is hidden under the last step only; a reused row shows it again.
            if (position == mDataset.size() - 1) {
                holder.line.setVisibility(View.INVISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Returns the default type 0; the holder receives it but does not use it.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            TextView mark;
            RelativeLayout line;

            public ViewHolder(View itemView, int viewType) {
                super(itemView);
                textView = itemView.findViewById(R.id.textDirect);
                mark = itemView.findViewById(R.id.mark);
                line = itemView.findViewById(R.id.line);
            }
        }
    }
}
