/*
 * Bottom-sheet list of refund reasons with single selection, reporting the chosen position through
 * OnClickListener. The caller must call setData before the dialog is created, because initView
 * builds the RecyclerView adapter only when the reason list exists. Row taps move the selection
 * flag between DesSelectBean items and track it in selectPos. tv_sure hands selectPos to the
 * listener, and btn_close dismisses.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.OrderRefundAdapter;
import com.lordalia.dd.bean.DesSelectBean;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.helpterlib.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderRefundDialog extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private View view;
    private TextView btnSure;
    private ImageView btnClose;
    private RecyclerView recyclerView;
    /**
     * -1 means no reason has been chosen yet; that value is passed on unchanged if the user
     * confirms without picking one.
     */
    private int selectPos = -1;
    private OrderRefundAdapter orderRefundAdapter;
    private List<DesSelectBean> desList;
    private OnClickListener onClickListener;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_refund, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        recyclerView = view.findViewById(R.id.recyclerView);
        initView();
        return dialog;
    }

    private void initView() {
        // When setData was never called the RecyclerView gets no adapter, yet the close and
        // confirm buttons below are still wired.
        if (desList != null) {
            orderRefundAdapter = new OrderRefundAdapter(R.layout.item_order_refund, desList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new MyItemDecoration(getContext(), 1));
            recyclerView.setAdapter(orderRefundAdapter);
            orderRefundAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clears the previous row before marking the new one, keeping at most one item
                    // selected. Picking row 0 and then row 2 leaves only item 2 flagged and
                    // selectPos at 2; tapping the selected row again keeps it selected.
                    if (selectPos != -1) {
                        desList.get(selectPos).isSelect = false;
                    }
                    selectPos = position;
                    desList.get(selectPos).isSelect = true;
                    // Refreshes every row, since both the old and the new selection changed.
                    orderRefundAdapter.notifyDataSetChanged();
                }
            });
        }
        btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSure = view.findViewById(R.id.tv_sure);
        btnSure.setOnClickListener(this);
    }


    /**
     * 设置dialog样式
     */
    private void setStyle(Window window) {
        // 设置Dialog的动画和背景
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        CommonUtil.setStatusBarTransparent(window);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onComplete(selectPos);
        }
    }

    /**
     * Wraps each reason string in a new DesSelectBean that starts unselected; each call builds a
     * fresh list that replaces any earlier one.
     */
    public void setData(List<String> list) {
        desList = new ArrayList<>();
        for (String t : list) {
            DesSelectBean desSelectBean = new DesSelectBean();
            desSelectBean.des = t;
            desSelectBean.isSelect = false;
            desList.add(desSelectBean);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onComplete(int pos);
    }
}
