/*
 * Lists preset equalizer names for single choice, with selection stored on the EqInfo items
 * themselves. selectItem flags the chosen item, clears the flag on the others, remembers the index
 * and redraws. Binding shows each item's flag as the name's selected state.
 */
package com.selviro.fulunheadset.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppAdapter;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.EqInfo;

public final class EqualizerAdapter extends AppAdapter<EqInfo> {


    public EqualizerAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public EqualizerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EqualizerAdapter.ViewHolder();
    }


    /**
     * Holds the last index passed to selectItem. It starts at 0 and is never checked against the
     * item count.
     */
    int selectItem;

    public void selectItem(int item) {
        this.selectItem = item;
        // An index outside 0..count-1 leaves every item unselected, though the index is still
        // stored.
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).setSelect(item == i);
        }
        notifyDataSetChanged();
    }

    public int getSelectItem() {
        return selectItem;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private TextView tv_name;

        private ViewHolder() {
            super(R.layout.preset_eq_item);
            tv_name = findViewById(R.id.tv_name);


        }

        @Override
        public void onBindView(int position) {
            EqInfo eqInfo = getItem(position);
            tv_name.setText(MyUtils.getEqName(eqInfo));
            tv_name.setSelected(eqInfo.isSelect());
        }
    }


}
