/*
 * Lists the section activities in a one-column grid and starts the one that is tapped, by class
 * name. onCreate calls setupActivity, which sets the photo_index_main layout through
 * setupContentView, before it looks up the recycler. A tap goes from EntryHolder's click listener
 * to onItemClick with the adapter position. That position indexes both getActivityClasses() and
 * the titles array.
 */
package com.mivorio.dev623845.app687896;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen listing the activities of getActivityClasses() by their titles; a tap starts one.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate and before findViewById, since it is what sets the
        // content view.
        setupActivity();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The grid starts with one column; the dashboard test shows two on a wide display.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new EntryAdapter());
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // Class names are simple names inside the app's package, so "Gallery109673" becomes the
        // package name plus ".Gallery109673".
        intent.setClassName(this, getPackageName() + "." + getActivityClasses()[position]);
        ActivityLauncher.start(this, intent);
    }

    private static final class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ItemClickListener listener;

        EntryHolder(View view, ItemClickListener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(getAdapterPosition());
        }
    }

    private final class EntryAdapter extends RecyclerView.Adapter<EntryHolder> {
        /** Titles, parallel to the class names. */
        private final String[] titles = getResources().getStringArray(R.array.activity_000_titles);

        @Override
        public int getItemCount() {
            return getActivityClasses().length;
        }

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            // Every holder reports to the enclosing activity, which is the ItemClickListener.
            return new EntryHolder(view, MivorioRecyclerActivity.this);
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            ((TextView) holder.itemView).setText(titles[position]);
        }
    }
}
