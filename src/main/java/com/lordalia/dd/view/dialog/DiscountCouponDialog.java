/*
 * Bottom-sheet DialogFragment that lists an order's coupons. setData or notifyData copies coupons
 * into a list the adapter shares, so a refresh shows in the sheet. A tap on an item child is
 * checked against the coupon's is_get flag to choose between claiming and selecting. The close
 * button is the only control that dismisses.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.DiscountCouponAdapter;
import com.lordalia.dd.bean.OrderConfirmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the order's coupons. Tapping 领取 on an unclaimed coupon reports onAdd;
 * tapping a claimed coupon reports onSelect. The caller closes the sheet.
 */
public class DiscountCouponDialog extends DialogFragment {
    private Dialog dialog;
    private View view;
    /**
     * Final and shared with the adapter, so it is refilled in place rather than replaced. A new
     * list object would not be seen by the adapter.
     */
    private final List<OrderConfirmBean.CouponsBean> coupons = new ArrayList<>();
    private DiscountCouponAdapter adapter;
    private OnClickListener onClickListener;

    public void setData(List<OrderConfirmBean.CouponsBean> list) {
        // Clearing then copying means the sheet shows exactly the new list, with no duplicates
        // from an earlier call.
        coupons.clear();
        coupons.addAll(list);
    }

    /**
     * Takes the list again, for example after a coupon was claimed, and redraws it if shown.
     */
    public void notifyData(List<OrderConfirmBean.CouponsBean> list) {
        setData(list);
        // Before the dialog is built there is no adapter; the copied data is picked up when
        // onCreateDialog creates it.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_discount_coupon, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built over the shared coupons list, so positions here match positions in the list the
        // caller passed.
        adapter = new DiscountCouponAdapter(R.layout.item_discount_coupon, coupons);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                // Without a listener, taps do nothing and the sheet stays open.
                if (onClickListener == null) return;
                // Only is_get equal to 1 counts as claimed.
                boolean claimed = coupons.get(position).is_get == 1;
                // For an unclaimed coupon (is_get 0), only its status area reports onAdd, and
                // other children do nothing. For a claimed coupon, any child reports onSelect, the
                // status area included.
                if (v.getId() == R.id.layout_discount_coupon_status && !claimed) {
                    onClickListener.onAdd(position);
                } else if (claimed) {
                    onClickListener.onSelect(position);
                }
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    /**
     * 设置dialog样式
     */
    private void setStyle(Window window) {
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Both callbacks receive the coupon's index in the list given to setData or notifyData.
     */
    public interface OnClickListener {
        void onAdd(int pos);

        void onSelect(int pos);
    }
}
