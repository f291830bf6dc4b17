/*
 * Shows a goods detail page whose title is picked from the TYPE extra of the launching intent; its
 * views are bound by annotation, and the buy button routes to onViewClicked.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.GoodsDetailAdapter;
import com.lordalia.dd.base.BaseActivity;

public class GoodsDetailActivity extends BaseActivity {

    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_des)
    TextView tvGoodsDes;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_buy)
    TextView btnBuy;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.iv_goods_img)
    SimpleDraweeView ivGoodsImg;
    private GoodsDetailAdapter goodsDetailAdapter;
    private int type;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_goods_detail);
        // A missing TYPE extra yields -1, which falls to the else branch: only the value 1 gives
        // the free-seed title, and every other value, e.g. 0 or -1, gives the paid-seed title.
        type = getIntent().getIntExtra("TYPE",-1);
        if (type==1){
            setTitleView("免费树种");
        }else {
            setTitleView("付费树种");
        }
        setBackView();
        goodsDetailAdapter = new GoodsDetailAdapter(R.layout.item_goods_details_img_list,null);
    }

    @OnClick(R.id.btn_buy)
    public void onViewClicked() {

    }
}
