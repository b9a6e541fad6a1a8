/*
 * Supplies rows inflated from the copy_item layout for a string list, with the row count fixed
 * apart from the stored data.
 */
package com.selviro.fulunheadset.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppAdapter;

public final class CopyAdapter extends AppAdapter<String> {

    public CopyAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    public int getItemCount() {
        // Always reports ten rows, so the list shows ten copies of the layout whether no strings,
        // fewer or more have been set.
        return 10;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {


        private ViewHolder() {
            super(R.layout.copy_item);
        }

        @Override
        public void onBindView(int position) {

        }
    }
}
