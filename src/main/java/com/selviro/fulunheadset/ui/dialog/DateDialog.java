/*
 * Builds a date picker that slides in from the bottom, with three scrolling lists of year, month
 * and day numbers. Each list is run by its own PickerLayoutManager and first scrolled to today. On
 * confirm, onClick turns the three picked positions back into a year, a month from 1 to 12 and a
 * day clamped to that month's length, and passes them to OnListener.onSelected; cancel calls
 * onCancel. The dialog is dismissed before either callback, and without a listener nothing is
 * reported.
 */
package com.selviro.fulunheadset.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import com.selviro.fulunheadset.R;
import com.selviro.fulunheadset.aop.SingleClick;
import com.selviro.fulunheadset.app.AppAdapter;
import com.selviro.fulunheadset.manager.PickerLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * desc   : 日期选择对话框（年、月、日）
 */
public final class DateDialog {

    /**
     * Number of years offered, ending with the current year.
     */
    private static final int YEARS = 100;

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final int mStartYear;
        private final PickerLayoutManager mYearManager;
        private final PickerLayoutManager mMonthManager;
        private final PickerLayoutManager mDayManager;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.date_dialog);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel);

            Calendar calendar = Calendar.getInstance();
            // For current year Y this gives Y-99, so the list runs from Y-99 to Y and the current
            // year sits at index 99, the last entry.
            mStartYear = calendar.get(Calendar.YEAR) - YEARS + 1;
            mYearManager = picker(R.id.rv_date_year, mStartYear, YEARS, calendar.get(Calendar.YEAR) - mStartYear);
            // Calendar.MONTH is already zero-based, so it serves directly as the index into the
            // list 1..12.
            mMonthManager = picker(R.id.rv_date_month, 1, 12, calendar.get(Calendar.MONTH));
            // The day list always holds 31 entries whatever the month; impossible days are clamped
            // only on confirm.
            mDayManager = picker(R.id.rv_date_day, 1, 31, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        }

        /**
         * Fills count consecutive numbers starting at first, as strings, into a new adapter and
         * layout manager on the RecyclerView with that id. It returns the manager so the picked
         * position can be read on confirm.
         */
        private PickerLayoutManager picker(int id, int first, int count, int selected) {
            RecyclerView view = findViewById(id);
            PickerAdapter adapter = new PickerAdapter(getContext());
            List<String> data = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                data.add(String.valueOf(first + i));
            }
            adapter.setData(data);
            PickerLayoutManager manager = new PickerLayoutManager.Builder(getContext()).build();
            view.setLayoutManager(manager);
            view.setAdapter(adapter);
            view.scrollToPosition(selected);
            return manager;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                // Inverse of the year list built in picker: position 0 is mStartYear.
                int year = mStartYear + mYearManager.getPickedPosition();
                int month = mMonthManager.getPickedPosition() + 1;
                Calendar calendar = Calendar.getInstance();
                // Clearing resets every field, so only the year, month and day 1 set next decide
                // the actual maximum.
                calendar.clear();
                // Example: day 31 picked with February of a non-leap year gives getActualMaximum
                // 28, so min(31, 28) reports 28.
                calendar.set(year, month - 1, 1);
                // 日不超过所选月份的天数
                int day = Math.min(mDayManager.getPickedPosition() + 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                mListener.onSelected(getDialog(), year, month, day);
            } else {
                // Any other registered view, which here is only the cancel button, reports a
                // cancel.
                mListener.onCancel(getDialog());
            }
        }
    }

    /**
     * Lists plain strings for the three pickers, one per picker_item row in tv_picker_name.
     */
    private static final class PickerAdapter extends AppAdapter<String> {

        private PickerAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mPickerView;

            ViewHolder() {
                super(R.layout.picker_item);
                mPickerView = findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView(int position) {
                mPickerView.setText(getItem(position));
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完日期后回调
         *
         * @param month 1 到 12
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
