/*
 * Lays out equalizer presets as tiles with three modes, default, add and delete, which decide the
 * badge on each tile. Each mode change redraws all tiles. When the adapter is not showing the
 * user's own presets, set data is padded with blank entries to at least three. Blank entries
 * (empty name) never show a badge.
 */
package com.selviro.fulunheadset.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.app.AppAdapter;
import com.selviro.fulunheadset.other.MyUtils;
import com.selviro.fulunheadset.other.bean.EqInfo;

import java.util.List;

public final class EqRoomAdapter extends AppAdapter<EqInfo> {

    /**
     * The mode constants are instance fields, not static, so they are read through an adapter
     * instance.
     */
    public final int MODE_DEFAULT = 0;
    public final int MODE_ADD = 1;
    public final int MODE_DELETE = 2;

    /**
     * Writing this field directly skips the redraw that switchMode performs.
     */
    public int mCurrentMode = MODE_DEFAULT;
    /**
     * When true, no padding is added and delete mode badges only custom entries; when false, every
     * named entry gets the delete badge.
     */
    private boolean isMyEq;
    private boolean isShowShadow;

    public boolean isDeleteMode() {
        return mCurrentMode == MODE_DELETE;
    }
    public boolean isAddMode() {
        return mCurrentMode == MODE_ADD;
    }

    /**
     * Asking for the active mode toggles back to default. E.g. in add mode, switchMode(MODE_ADD)
     * gives default, while switchMode(MODE_DELETE) goes straight to delete.
     */
    public void switchMode(int mode) {
        if(mode == mCurrentMode){
            mCurrentMode = MODE_DEFAULT;
        }else{
            mCurrentMode = mode;
        }

        notifyDataSetChanged();
    }


    public EqRoomAdapter(@NonNull Context context, boolean isMyEq, boolean isShowShadow) {
        super(context);
        this.isMyEq = isMyEq;
        this.isShowShadow = isShowShadow;
    }

    @NonNull
    @Override
    public EqRoomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EqRoomAdapter.ViewHolder();
    }

    @Override
    public void setData(List<EqInfo> data) {

        // Pad the list with empty entries until it holds at least three items
        if(!isMyEq && data.size() < 3) {
            data.add(new EqInfo());
            setData(data);
            return;
        }

        super.setData(data);
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private TextView tv_name;
        private ImageView iv_image;
        private ImageView iv_image_menu;
        private ImageView iv_shadow_bg;
        private ImageView iv_image_bg;


        private ViewHolder() {
            super(R.layout.eq_room_item);

            tv_name = findViewById(R.id.tv_name);
            iv_image = findViewById(R.id.iv_image);
            iv_image_menu = findViewById(R.id.iv_image_menu);
            iv_shadow_bg = findViewById(R.id.iv_shadow_bg);
            iv_image_bg = findViewById(R.id.iv_image_bg);
        }

        @Override
        public void onBindView(int position) {

            EqInfo eqInfo = getItem(position);

            tv_name.setText(MyUtils.getEqName(eqInfo));
            iv_image.setImageResource(MyUtils.getEqImage(eqInfo));
            iv_shadow_bg.setVisibility(isShowShadow ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the background's space, so tile layout does not
            // shift when selection changes.
            iv_image_bg.setVisibility(eqInfo.isSelect() ? View.VISIBLE: View.INVISIBLE);

            // Add mode badges every tile. Delete mode badges a tile when it is custom or the
            // adapter is not showing the user's own presets.
            if(mCurrentMode == MODE_ADD) {
                iv_image_menu.setVisibility(View.VISIBLE);
                iv_image_menu.setImageResource(R.mipmap.ic_eq_red_add);
            }else if(mCurrentMode == MODE_DELETE ) {
                if(eqInfo.isCustom() || !isMyEq) {
                    iv_image_menu.setVisibility(View.VISIBLE);
                    iv_image_menu.setImageResource(R.mipmap.ic_eq_red_delete);
                }else {
                    iv_image_menu.setVisibility(View.GONE);
                }
            }else {
                iv_image_menu.setVisibility(View.GONE);
            }

            // This check runs last so it overrides the mode, which keeps padding entries without a
            // name badge-free.
            if(TextUtils.isEmpty(eqInfo.getName())){
                iv_image_menu.setVisibility(View.GONE);
            }
        }
    }


}
