/*
 * Shows the benefits screen: it sends an encrypted request with the stored user's uid and token,
 * parses the JSON reply into a BenefitFarmBean, then builds the banner, free-tree, paid-tree,
 * board and recommendation sections from it. onBroadcastCreate inflates the layout, wires
 * swipe-to-refresh and starts the first load. onResponse replaces the bean and calls initView, so
 * every section is rebuilt on each successful reply. Three login/logout broadcast actions reload
 * the stored user and repeat the request. Click handlers read benefitFarmBean at tap time, so a
 * position always indexes into the most recent reply's lists.
 */
package com.lordalia.dd.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.BoardAdapter;
import com.lordalia.dd.adapter.FreeTreeAdapter;
import com.lordalia.dd.adapter.FruitDetailsRecommendAdapter;
import com.lordalia.dd.adapter.PayTreeAdapter;
import com.lordalia.dd.base.BroadcastReceiverFragment;
import com.lordalia.dd.bean.BenefitFarmBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.ui.BenefitMoreActivity;
import com.lordalia.dd.ui.BoardDetailsActivity;
import com.lordalia.dd.ui.FruitsDetailActivity;
import com.lordalia.dd.ui.TreeDetailsActivity;
import com.lordalia.dd.utils.GridSpacingItemDecoration;
import com.lordalia.dd.utils.OnItemClickListener;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.LoopRotarySwitchView;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 福利
 */

public class BenefitFragment extends BroadcastReceiverFragment {
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.layoutPayTree)
    LoopRotarySwitchView layoutPayTree;
    @BindView(R.id.rv_pay_tree)
    RecyclerView rvPayTree;
    @BindView(R.id.rv_sll)
    RecyclerView rvSll;
    @BindView(R.id.layoutTitle)
    RelativeLayout layoutTitle;
    private FruitDetailsRecommendAdapter fruitDetailsRecommendAdapter;
    private Call<ResponseBody> dataCall;
    /**
     * Null until the first successful reply; each reply replaces it whole, and every section and
     * click handler reads its lists from here.
     */
    private BenefitFarmBean benefitFarmBean;
    /**
     * Set only by the swipe gesture. It lets onResponse and onError know whether to stop the refresh spinner,
     * and it makes further swipes ignored while that load is pending.
     */
    private boolean isLoading = false;


    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.fragment_benefit);
        // Top padding equal to the status bar height keeps the title content below the status bar.
        layoutTitle.setPadding(0, CommonUtil.getStatusBarHeight(getActivity())
                , 0, 0);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe made while a swipe-started load is pending is ignored.
                // Broadcast-triggered loads leave isLoading false, so a swipe can still start a
                // second request while one of those is pending.
                if (!isLoading) {
                    isLoading=true;
                    refreshView();
                }

            }
        });
        // The first load; no section is built until the reply is parsed, because every init method
        // reads benefitFarmBean directly.
        initData();

    }

    /**
     * Runs only from onResponse, after benefitFarmBean is set, and rebuilds every section with new
     * adapters each time.
     */
    private void initView() {
        initBanner();
        initFreeTree();
        initPayTree2();
        initBoard();
        inSls();

    }

    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        // The stored user is reread on every broadcast, so the next initData sends whatever uid
        // and token are stored now.
        userInfo = XmlStorage.beanFromJson(getContext(), "user", UserInfo.class);
        if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGOUT".equals(action)
                || "com.lordalia.dd.AppBroadcastReceiver.ACTION_ACCORD_LOGOUT".equals(action)
                || "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN".equals(action)
                ) {
            // Only these three actions trigger a reload; the refresh spinner is left alone because
            // isLoading is not set on this path.
            refreshView();
        }
    }

    private void initBoard() {
        LinearLayout boardLayout = findViewById(R.id.layout_board_details);
        TextView tv_title = boardLayout.findViewById(R.id.tv_title);
        TextView tv_more = boardLayout.findViewById(R.id.tv_more);
        tv_title.setText("果树挂牌");
        // A new adapter is created on every reply and replaces the previous one together with its
        // click listener.
        BoardAdapter boardAdapter = new BoardAdapter(R.layout.item_board, benefitFarmBean.hang);
        RecyclerView rvBoard = boardLayout.findViewById(R.id.rv);
        rvBoard.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // This runs on every reply while the RecyclerView itself persists; without the count
        // check, one more spacing decoration would stack up per reload.
        if (rvBoard.getItemDecorationCount() == 0) rvBoard.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
        rvBoard.setAdapter(boardAdapter);
        boardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent boardDetailsIntent = new Intent(getContext(), BoardDetailsActivity.class);
                // The position indexes hang directly, so the adapter must show exactly that list
                // in the same order.
                boardDetailsIntent.putExtra("ID", benefitFarmBean.hang.get(position).hang_id);
                startActivity(boardDetailsIntent);
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentMore(3);
            }
        });

    }

    private void initPayTree2() {

        TextView tv_pay_tree_title = findViewById(R.id.tv_pay_tree_title);
        TextView tv_pay_tree_more = findViewById(R.id.tv_pay_tree_more);
        tv_pay_tree_title.setText("付费树种");
        PayTreeAdapter payTreeAdapter = new PayTreeAdapter(R.layout.view_sees_of_trees, benefitFarmBean.fee);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPayTree.setLayoutManager(linearLayoutManager);
        // Same guard as the board grid: the divider is added once, on the first build only.
        if (rvPayTree.getItemDecorationCount() == 0) rvPayTree.addItemDecoration(new MyItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL));
        rvPayTree.setAdapter(payTreeAdapter);
        payTreeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.e("付费树种:ID:" + benefitFarmBean.fee.get(position).tt_id);
                Intent intent = new Intent(getContext(), TreeDetailsActivity.class);
                // Paid and free trees open the same detail screen with the same two extras, ID
                // from tt_id and ENERGY from use_energy.
                intent.putExtra("ID", benefitFarmBean.fee.get(position).tt_id);
                intent.putExtra("ENERGY", benefitFarmBean.fee.get(position).use_energy);
                startActivity(intent);
            }
        });
        tv_pay_tree_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentMore(2);
            }
        });
    }

    private void initPayTree() {
        TextView tv_pay_tree_title = findViewById(R.id.tv_pay_tree_title);
        TextView tv_pay_tree_more = findViewById(R.id.tv_pay_tree_more);
        layoutPayTree = findViewById(R.id.layoutPayTree);
        tv_pay_tree_title.setText("付费树种");
        tv_pay_tree_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentMore(2);
            }
        });

        /*遍历数据
         * */
        layoutPayTree.removeAllViews();
        for (int i = 0; i < benefitFarmBean.fee.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_sees_of_trees, null);
            BenefitFarmBean.FreeBean mData = benefitFarmBean.fee.get(i);
            SimpleDraweeView ivGoodsImg = view.findViewById(R.id.iv_goods_img);
            ivGoodsImg.setImageURI(Uri.parse(mData.seed_icon));
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvPrice = view.findViewById(R.id.tv_price);
            tvPrice.setText("¥" + mData.price);
            tvName.setText(mData.name);
            layoutPayTree.addView(view);
        }


        layoutPayTree.setR(CommonUtil.getWindowWidth(getActivity()) / 3)
                .setMultiple((float) 0.1)
                .setAutoRotation(false)
                .setAutoScrollDirection(LoopRotarySwitchView.AutoScrollDirection.left)
                .setAutoRotationTime(1500);
        layoutPayTree.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                ToastUtil.show("测试点击：" + position, getContext());
            }
        });

    }

    private void initFreeTree() {
        LinearLayout freeTreeLayout = findViewById(R.id.layout_free_tree);
        TextView tv_title = freeTreeLayout.findViewById(R.id.tv_title);
        TextView tv_more = freeTreeLayout.findViewById(R.id.tv_more);
        tv_title.setText("免费树种");

        // Free trees use a horizontal list built the same way as the paid one, but inside the
        // shared section layout with its own title and More link.
        FreeTreeAdapter freeTreeAdapter = new FreeTreeAdapter(R.layout.item_free_tree, benefitFarmBean.free);
        RecyclerView rvFreeTree = freeTreeLayout.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFreeTree.setLayoutManager(linearLayoutManager);
        if (rvFreeTree.getItemDecorationCount() == 0) rvFreeTree.addItemDecoration(new MyItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL));
        rvFreeTree.setAdapter(freeTreeAdapter);
        freeTreeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.e("免费树种:ID:" + benefitFarmBean.free.get(position).tt_id);
                Intent intent = new Intent(getContext(), TreeDetailsActivity.class);
                intent.putExtra("ID", benefitFarmBean.free.get(position).tt_id);
                intent.putExtra("ENERGY", benefitFarmBean.free.get(position).use_energy);
                startActivity(intent);
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentMore(1);
            }
        });

    }

    private void inSls() {
        // The adapter is kept in a field, unlike the other sections, and is recreated on each
        // reply.
        fruitDetailsRecommendAdapter = new FruitDetailsRecommendAdapter(R.layout.view_benefit_buy, benefitFarmBean.sls);
        rvSll.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSll.setAdapter(fruitDetailsRecommendAdapter);
        fruitDetailsRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Recommended items open the fruit detail screen through the same helper as
                // clickable banner ads.
                intentFruits(benefitFarmBean.sls.get(position).fruits_id);
            }
        });
    }

    private void initBanner() {
        banner = findViewById(R.id.banner);
        banner.setAutoPlayAble(true);
        banner.setAdapter(new BGABanner.Adapter<SimpleDraweeView, BenefitFarmBean.AdsBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, SimpleDraweeView itemView, BenefitFarmBean.AdsBean model, int position) {
                itemView.setImageURI(Uri.parse(model.cover));
            }
        });
        // Each ad gets a view_banner item, which the adapter above fills from the ad's cover URL;
        // no tip texts are passed.
        banner.setData(R.layout.view_banner, benefitFarmBean.ads, null);
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // Position indexes ads of the current bean, so it matches the list given to
                // setData on the latest rebuild.
                BenefitFarmBean.AdsBean data = benefitFarmBean.ads.get(position);
                // Ads of type 0 are not clickable. Every other type opens fruit detail and uses
                // data_id as the fruit id.
                switch (data.type) {
                    case 0:
                        break;
                    default:
                        intentFruits(data.data_id);
                }

            }
        });
    }

    /**
     * TYPE is 1 from the free-tree More link, 2 from the paid-tree one and 3 from the board one.
     */
    private void intentMore(int type) {
        LogUtil.d("点击：" + type);
        Intent intent = new Intent(getContext(), BenefitMoreActivity.class);
        intent.putExtra("TYPE", type);
        startActivity(intent);
    }

    private void intentFruits(String id) {
        Intent intent = new Intent(getContext(), FruitsDetailActivity.class);
        intent.putExtra("ID", id);
        startActivity(intent);
    }

    /**
     * Both the swipe listener and the broadcast handler reload through here; it simply repeats the
     * full request.
     */
    private void refreshView() {
        initData();

    }


    private void initData() {
        // With no stored user the map stays empty and the body is the encryption of {}; otherwise
        // it holds the two keys uid and token.
        HashMap<String, String> m = new HashMap<>();
        if (userInfo != null) {
            m.put("uid", userInfo.user_id);
            m.put("token", userInfo.token);
        }
        String s = new Gson().toJson(m);
        // The JSON text is encrypted before it is handed to farmFruits as the single request
        // argument.
        String enStr= EncryptUtil.encryptDD(s);
        // dataCall keeps a reference to the latest request only; each reload overwrites it.
        dataCall = url.farmFruits(enStr);
        requestCall(dataCall);

    }


    @Override
    protected void onResponse(Call call, String result, String backName) {
        super.onResponse(call, result, backName);
        // Only swipe-started loads stop the spinner; the flag is cleared first so the next swipe
        // is accepted.
        if (isLoading) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }

        Type type = new TypeToken<BenefitFarmBean>() {
        }.getType();
        // The whole bean is replaced before initView runs. Malformed JSON makes Gson throw here,
        // before any section is rebuilt.
        benefitFarmBean = new Gson().fromJson(result, type);
        initView();
    }

    @Override
    protected void onError(Call call, String type) {
        super.onError(call, type);
        // Same spinner reset as on success, so a failed swipe-started load does not leave the
        // indicator spinning or block later swipes.
        if (isLoading) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        // The error type string becomes the toast text, and the sections keep showing data from
        // the previous successful reply.
        ToastUtil.show(type, getActivity());
    }


}
