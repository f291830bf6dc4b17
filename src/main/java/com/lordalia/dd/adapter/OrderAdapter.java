/*
 * Binds order rows: header text, totals, action buttons chosen by status, and a nested
 * GoodsInfoAdapter list of the order's goods. For deposit orders (ear_status above 0) it shows the
 * deposit, coupon and balance-payment window and overwrites item.status with 10, 11 or 12 from the
 * current time, so the status switch sees that value. Taps on a goods row or the details layout go
 * to the listener set through setOnItemLayoutClickLister with the outer row position; button
 * clicks go through the library's child-click mechanism.
 */
package com.lordalia.dd.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.GoodsInfoBean;
import com.lordalia.dd.bean.OrderBean;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.helpterlib.DateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean.ListBean, BaseViewHolder> {
    private OnItemLayoutClickLister onItemLayoutClickLister;

    public OrderAdapter(int layoutResId, @Nullable List<OrderBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, OrderBean.ListBean item) {
        // Hide all three buttons first, since a recycled holder may keep visibility from another
        // order; the switch then shows only those this status needs.
        helper.setGone(R.id.btn_shop_pay, false);
        helper.setGone(R.id.btn_shop_line_0, false);
        helper.setGone(R.id.btn_shop_line_1, false);
        TextView tv_pay_balance_payment = helper.getView(R.id.tv_pay_balance_payment);
        LinearLayout layout_balance_payment = helper.getView(R.id.layout_balance_payment);
        if (item.ear_status > 0) {
            layout_balance_payment.setVisibility(View.VISIBLE);
            tv_pay_balance_payment.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_balance_price, "定金¥" + item.earnest);
            helper.setText(R.id.tv_coupon, "优惠¥" + item.coupon_money);
            // Only the first goods entry supplies the balance-payment window, and info must be
            // non-empty or get(0) throws.
            GoodsInfoBean goodsInfoBean = item.info.get(0);
            try {
                tv_pay_balance_payment.setText("支付尾款：" + DateHelper.timer(goodsInfoBean.tail_start_time, "yyyy.MM.dd HH") + "~" + DateHelper.timer(goodsInfoBean.tail_end_time, "yyyy.MM.dd HH"));
                // Status 10 is the default inside the window; a start still in the future gives
                // 11, and an end already passed gives 12, the later check winning. These values
                // match no case below, so such rows keep all buttons hidden.
                item.status = 10;
                if (!getTime(goodsInfoBean.tail_start_time)) {
                    item.status = 11;
                }
                if (getTime(goodsInfoBean.tail_end_time)) {
                    item.status = 12;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            layout_balance_payment.setVisibility(View.GONE);
            tv_pay_balance_payment.setVisibility(View.GONE);
        }

        switch (item.status) {
            case 1://待支付
                helper.setVisible(R.id.btn_shop_pay, true);
                break;
            case 2:
                helper.setVisible(R.id.btn_shop_line_1, true);
                helper.setText(R.id.btn_shop_line_1, "申请退款");

                break;
            case 3:
                //查看物流
                helper.setVisible(R.id.btn_shop_line_0, true);
                helper.setVisible(R.id.btn_shop_line_1, true);
                helper.setText(R.id.btn_shop_line_0, "确认订单");
                helper.setText(R.id.btn_shop_line_1, "查看物流");

                break;
            // Status 4 falls through to 5, both offering delete.
            case 4:

            case 5:
                helper.setVisible(R.id.btn_shop_line_0, true);
                helper.setText(R.id.btn_shop_line_0, "删除");

                break;
            case 9:
                helper.setVisible(R.id.btn_shop_line_0, true);
                helper.setText(R.id.btn_shop_line_0, "删除");

                break;

        }
        // Registering these ids lets the outer adapter's child-click listener receive the button
        // taps.
        helper.addOnClickListener(R.id.btn_shop_line_0);
        helper.addOnClickListener(R.id.btn_shop_line_1);
        helper.addOnClickListener(R.id.btn_shop_pay);
        helper.setText(R.id.tv_order_id, "订单号:" + item.order_no);
        helper.setText(R.id.tv_order_status, item.status_str);
        // The unit text also comes from the first goods entry.
        helper.setText(R.id.tv_shop_total_num, "共计" + item.num + item.info.get(0).unit + "  合计");
        helper.setText(R.id.tv_shop_total_price, "¥" + item.pay_money);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new inner adapter and layout manager are built on each bind; the decoration is added
        // only when none exists so recycled views don't stack dividers.
        GoodsInfoAdapter adapter = new GoodsInfoAdapter(R.layout.item_shop_details, item.info);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new MyItemDecoration(mContext, RecyclerView.VERTICAL));
        }
        recyclerView.setAdapter(adapter);
        // Reads helper.getAdapterPosition() at click time rather than capturing it, so the
        // reported position follows the row after inserts or removals.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (onItemLayoutClickLister != null) {
                    onItemLayoutClickLister.onPos(helper.getAdapterPosition());
                }
            }
        });
        LinearLayout layout_shop_details = helper.getView(R.id.layout_shop_details);
        layout_shop_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLayoutClickLister != null) {
                    onItemLayoutClickLister.onPos(helper.getAdapterPosition());
                }
            }
        });

    }

    /**
     * Returns true when the yyyy-MM-dd HH:mm:ss time is earlier than the current clock time; a
     * malformed string throws ParseException.
     */
    public boolean getTime(String Middle) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date Middle1 = format.parse(Middle);
        long now = System.currentTimeMillis();
        if (Middle1.getTime() < now) {
            return true; //早于当前时间返回true
        } else return false;

    }

    public void setOnItemLayoutClickLister(OnItemLayoutClickLister onItemLayoutClickLister) {
        this.onItemLayoutClickLister = onItemLayoutClickLister;
    }

    /**
     * Receives the outer list position of the order whose goods or details area was tapped.
     */
    public interface OnItemLayoutClickLister {
        void onPos(int pos);
    }
}
