/*
 * Shows a full-screen dialog that lists items in a two-column grid and reports which grid position
 * was tapped. setData must be called before the dialog is created, because onCreateDialog reads
 * the list once to build the adapter; a null list leaves the grid without an adapter, so nothing
 * is listed. Tapping an item calls the listener with its position but does not close the dialog;
 * only the cancel image closes it.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.GameFruitsDialogAdapter;
import com.lordalia.dd.bean.TreeListBean;
import com.lordalia.helpterlib.CommonUtil;

import java.util.List;

public class GameFruitsDialog extends DialogFragment {
    private View view;
    private Dialog dialog;
    private ImageView ivCancel;
    private RecyclerView recyclerView;
    private GameFruitsDialogAdapter adapter;
    /**
     * Supplied through setData; each position passed to onPos indexes into this list.
     */
    private List<TreeListBean.ListBean> beanList;
    private OnClickListener onClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_game_fruits, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        recyclerView = view.findViewById(R.id.recyclerView);
        ivCancel = view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The adapter is built only here, so calling setData after the dialog has been created
        // does not change what the grid shows.
        if (beanList != null) {
            adapter = new GameFruitsDialogAdapter(R.layout.item_dialog_tree, beanList);
            // With a span count of 2, positions 0 and 1 fill the first row, positions 2 and 3 the
            // second, and so on.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Without a listener, item taps are ignored.
                    if (onClickListener != null) {
                        onClickListener.onPos(position);
                    }
                }
            });
        }
        return dialog;
    }

    public void setData(List<TreeListBean.ListBean> beanList) {
        this.beanList = beanList;
    }

    private void setStyle(Window dialogWindow) {
        dialogWindow.setWindowAnimations(R.style.MyDialogAnimation);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Covers the whole screen; the transparent background leaves only the layout's own drawing
        // visible.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        CommonUtil.setStatusBarTransparent(dialogWindow);
    }

    public interface OnClickListener {
        void onPos(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
