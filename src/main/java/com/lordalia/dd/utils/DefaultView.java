/*
 * A frame that shows at most one placeholder page chosen by a DefaultKey code: nothing, a
 * no-network page with a reload button, or a no-data page. Both pages are inflated up front,
 * setStatus swaps the shown child, and reload taps go to the registered OnReloadClickListener.
 */
package com.lordalia.dd.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordalia.dd.R;

public class DefaultView extends FrameLayout {

    // 布局
    private LayoutInflater layoutInflater;

    // 显示的默认布局
    private LinearLayout defaultLayout;

    // 没有网络的显示页面
    private LinearLayout httpLayout;

    // 没有数据的显示页面
    private LinearLayout dataLayout;

    // 重新加载view
    private TextView btnReloadView;

    // 点击回调 ——》 重新加载
    private OnReloadClickListener onReloadClickListener;

    // 默认值状态
    private int status = -1;

    public DefaultView(@NonNull Context context) {
        this(context, null);
        initView();

    }

    public DefaultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initView();

    }

    public DefaultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    // 初始化布局
    private void initView() {
        layoutInflater = LayoutInflater.from(getContext());
        // Passing this frame as parent with attachToRoot false gives the pages its layout params
        // without adding them. changeView adds them later.
        dataLayout = (LinearLayout) layoutInflater.inflate(R.layout.http_no_data_layout, this, false);
        httpLayout = (LinearLayout) layoutInflater.inflate(R.layout.http_no_network_layout, this, false);
        btnReloadView = httpLayout.findViewById(R.id.reloadView);

        btnReloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a tap before any listener is set do nothing.
                if (onReloadClickListener != null)
                onReloadClickListener.onClickReload();
            }
        });
    }

    /**
     * 点击事件回调
     */
    public void setOnReloadClickListener(OnReloadClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }


    /**
     * 设置状态
     */
    public void setStatus(int status) {
        this.status = status;
        changeView();
    }

    /**
     * 修改view
     */

    private void changeView() {
        // Clearing first keeps at most one page shown, and addView would throw
        // IllegalStateException for a page still attached. It also removes any children declared
        // inside this frame in XML.
        removeAllViews();
        switch (status) {
            case DefaultKey.DEFAULT:         // 默认

                // Codes other than 1 and 2 leave the frame empty. For example, setStatus(2) after
                // setStatus(1) swaps the no-network page for the no-data page.
                break;

            case DefaultKey.DEFAULT_NO_NETWORK:  // 没有网络的默认

                addView(httpLayout);
                break;
            case DefaultKey.DEFAULT_NO_DATA:  // 没有数据的默认

               addView(dataLayout);
                break;
        }
    }


    //回调方法
    public interface OnReloadClickListener {
        void onClickReload();
    }
}
