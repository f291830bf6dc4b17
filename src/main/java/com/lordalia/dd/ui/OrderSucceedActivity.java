/*
 * Shows the order-success screen: the price text comes from the "meg" extra, and the "ID" extra is
 * kept for the order-details button. Back-to-shop sends a local broadcast and closes the screen.
 * Look-order opens OrderDetailsActivity with the same id and also closes this screen.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;

public class OrderSucceedActivity extends BaseActivity {
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.btn_back_shop)
    TextView btnBackShop;
    @BindView(R.id.btn_look_order)
    TextView btnLookOrder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private String orderId;
    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_order_succeed);
        setBackView();
        // Concatenation with an empty string means a missing "meg" extra is shown as the text
        // "null" rather than throwing.
        tvOrderPrice.setText(""+getIntent().getStringExtra("meg"));
        orderId = getIntent().getStringExtra("ID");

    }

    @OnClick({R.id.btn_back_shop, R.id.btn_look_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back_shop:
                // The broadcast carries no extras, so only its action string identifies it to a
                // receiver registered with LocalBroadcastManager.
                Intent mainIntent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL");
                LocalBroadcastManager.getInstance(OrderSucceedActivity.this).sendBroadcast(mainIntent);
                finish();
                break;
            case R.id.btn_look_order:
                Intent sourceIntent = new Intent(OrderSucceedActivity.this,OrderDetailsActivity.class);
                sourceIntent.putExtra("ID", orderId);
                startActivity(sourceIntent);
                // Finishing after startActivity removes this screen, so Back from the details
                // screen does not return here.
                finish();
                break;
        }
    }
}
