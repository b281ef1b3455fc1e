/*
 * onCreate runs the base setup, then gives photo_index_main's recycler a grid layout and an
 * adapter over getActivityClasses(). Each row is a simple_list_item_1 TextView whose title is
 * found by resource name, and a tap builds an explicit intent from the package name and the entry,
 * started through Launcher.
 */
package com.mivorio.dev745235.app892683;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens named by getActivityClasses() in a grid; a tap starts that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupActivity calls setContentLayout, so it must run before findViewById; without it
        // recycler would be null.
        setupActivity();
        RecyclerView recycler = findViewById(R.id.recycler);
        // Two is only the starting count: HomeScreenTest sees 3 on an xlarge landscape screen.
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recycler.setAdapter(new ActivityAdapter(getActivityClasses()));
    }

    private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ActivityAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries are class names relative to the package.
                    Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this,
                            getPackageName() + "." + classNames[holder.getAdapterPosition()]);
                    Launcher.launch(MivorioRecyclerActivity.this, intent);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each screen's title is the string <class name>_activity_title.
            int title = getResources().getIdentifier(classNames[position] + "_activity_title", "string", getPackageName());
            ((TextView) holder.itemView).setText(title);
        }
    }
}
