/*
 * Shows one tree type from the server, lets the user pick a label, a board and a message of up to
 * 50 characters, and then passes the order on to FarmSelectActivity2. onBroadcastCreate reads the
 * tree id and the user's energy from the Intent and sets up the two horizontal lists. requestData
 * sends an encrypted request, and onResponse fills dataBean and both lists from the JSON reply.
 * The confirm button reads dataBean, the selected label index pos, the board chosen in
 * BenefitMoreActivity and the message text. It starts the next screen only when all of them are
 * present and the energy check passes. A successful result from that screen closes this one.
 */
package com.lordalia.dd.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.LabelAdapter;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.BenefitFarmBean;
import com.lordalia.dd.bean.BoardDetailsBean;
import com.lordalia.dd.bean.TreeBoardBuy;
import com.lordalia.dd.bean.TreeDetailsBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.SimpleDraweeUtils;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 精选树种
 */

public class TreeDetailsActivity extends BroadcastReceiverActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.iv_img)
    SimpleDraweeView ivImg;
    @BindView(R.id.btn_change_board)
    LinearLayout btnChangeBoard;
    @BindView(R.id.iv_board_img)
    SimpleDraweeView ivBoardImg;
    @BindView(R.id.tv_board_name)
    TextView tvBoardName;
    @BindView(R.id.tv_board_des)
    TextView tvBoardDes;
    @BindView(R.id.tv_board_price)
    TextView tvBoardPrice;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.btn_sure)
    TextView btnSure;
    @BindView(R.id.layout_board)
    RelativeLayout layoutBoard;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Adapter for the horizontal image list and the list it renders; onResponse refills the list
     * in place and then notifies the adapter.
     */
    private ImageAdapter adapter;
    private List<TreeDetailsBean.TsBean> list;
    private String ttId;
    /**
     * Kept so onResponse can tell the tree-detail reply apart from other calls by identity.
     */
    private Call<ResponseBody> dataCall;
    /**
     * Request codes let onActivityResult tell a returned board apart from a finished purchase.
     */
    private static final int REQUEST_SELECT_BOARD = 555;
    private static final int REQUEST_CHANGE_TREE_SUCCESS = 556;
    /**
     * Board returned by BenefitMoreActivity; it stays null until one is chosen, and the confirm
     * button refuses to go on without it.
     */
    private BenefitFarmBean.FreeBean boardBean;

    /**
     * Index of the selected label in labelList, or -1 when none is selected; it is also used to
     * index dataBean.ut, which shares its contents.
     */
    private int pos = -1;
    private LabelAdapter labelAdapter;
    private List<BoardDetailsBean.UtBean> labelList;
    /**
     * Null until the first tree-detail response arrives; the confirm button checks it before
     * reading any price or energy.
     */
    private TreeDetailsBean dataBean;
    /**
     * Defaults to -1 when the starting Intent carries no "ENERGY" extra.
     */
    private long userEnergy;

    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();

        ttId = getIntent().getStringExtra("ID");
        // The layout is set before initView(), because initView() uses the views of this layout.
        setBodyView(R.layout.activity_tree_details);
        userEnergy = getIntent().getLongExtra("ENERGY", -1);
        setTitleView("精选树种");
        setBackView();
        initView();
    }

    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        // After a login the request is repeated so that the new uid and token go with it.
        if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN".equals(action)) {
            requestData();
        }
    }

    private void initView() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length, even when it is over the limit for a moment,
                // before the trim below.
                tvNum.setText(s.length() + "/50");
                int selectionEnd = etContent.getSelectionEnd();
                // Over 50 characters, the extra characters before the cursor are removed, and the
                // cursor stays where they were.
                if (s.length() > 50) {
                    int excess = s.length() - 50;
                    // Clamped at 0 for when the cursor is nearer the start than the overflow; e.g.
                    // with 47 characters, pasting 5 at the end gives length 52 and cursor 52, so
                    // excess is 2, from is 50, characters 50..52 go and the cursor lands at 50.
                    int from = Math.max(0, selectionEnd - excess);
                    s.delete(from, from + excess);
                    // setText fires this watcher again, but the text is now 50 long, so the second
                    // pass only updates the counter and does not delete anything.
                    etContent.setText(s);
                    etContent.setSelection(from);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        adapter = new ImageAdapter(R.layout.item_tree_details, list);
        recyclerView.setAdapter(adapter);

        labelList = new ArrayList<>();
        labelAdapter = new LabelAdapter(R.layout.item_label_text, labelList);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager2);
        rv.setAdapter(labelAdapter);
        // Keeps a single selection: the old label is cleared before the tapped one is marked, and
        // the whole list is redrawn so both rows change.
        labelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (pos != -1) labelList.get(pos).isSelect = false;
                pos = position;
                labelList.get(pos).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void requestData() {
        super.requestData();
        Map<String, Object> map = new HashMap<>();
        // uid and token are sent only when a user is logged in; tt_id is always sent.
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("tt_id", ttId);

        // The parameters are serialized to JSON and passed through EncryptUtil.encryptDD, and that
        // one string is the whole request argument.
        String token = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.getTreeDetail(token);
        requestCall(dataCall);
    }

    @OnClick({R.id.btn_change_board, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_change_board:
                Intent intent = new Intent(this, BenefitMoreActivity.class);
                intent.putExtra("TYPE", 5);
                startActivityForResult(intent, REQUEST_SELECT_BOARD);
                break;
            case R.id.btn_sure:
                // App.isLogin is given the fragment manager, and nothing below runs unless it
                // returns true.
                if (App.isLogin(this, getSupportFragmentManager())) {
                    if (dataBean == null) {
                        ToastUtil.show("网络故障，请重新进入页面", this);
                        return;
                    }
                    if (pos == -1) {
                        ToastUtil.show("请选择换树类型", this);
                        return;
                    }
                    // A selected label whose tt_id is above 1 blocks the purchase; the first label
                    // gets tree_hint and any other label gets tree_hint2.
                    if (dataBean.ut.size() > 0 && dataBean.ut.get(pos).tt_id > 1) {
                        if (pos == 0) {
                            ToastUtil.show(getResources().getString(R.string.tree_hint), this);
                        } else {
                            ToastUtil.show(getResources().getString(R.string.tree_hint2), this);
                        }
                        return;
                    }
                    if (boardBean == null) {
                        ToastUtil.show("请选择挂牌", this);
                        return;
                    }
                    if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                        ToastUtil.show("请输入寄语", this);
                        return;
                    }

                    // The cost is the tree's energy plus the board's energy; e.g. 300 + 50 = 350,
                    // and if the selected label's use_energy is 320 the purchase stops with a
                    // not-enough-energy toast.
                    long totalEnergy = dataBean.energy + Integer.valueOf(boardBean.energy);
                    LogUtil.e("totalEnergy:" + totalEnergy);
                    if (totalEnergy > dataBean.ut.get(pos).use_energy) {
                        long en = totalEnergy - userEnergy;
                        LogUtil.e("userEnergy:" + dataBean.ut.get(pos).use_energy);
                        LogUtil.e("en:" + en);
                        ToastUtil.show("您当前能量不够", this);
                        return;
                    }


                    // Collects the tree, board, label and message into one object that is sent to
                    // FarmSelectActivity2 in the "DATA" extra.
                    TreeBoardBuy buyBean = new TreeBoardBuy();
                    buyBean.ttId = dataBean.tt_id;
                    buyBean.tsId = dataBean.ts_id;
                    buyBean.hangId = boardBean.hang_id;
                    buyBean.foster = etContent.getText().toString().trim();
                    buyBean.treePrice = dataBean.price;
                    buyBean.treeEnergy = dataBean.energy;
                    buyBean.boardEnergy = boardBean.energy;
                    buyBean.boardPrice = boardBean.price;
                    buyBean.userEnergy = boardBean.use_energy;
                    buyBean.utID = labelList.get(pos).ut_id;

                    Intent intent2 = new Intent(this, FarmSelectActivity2.class);
                    intent2.putExtra("DATA", buyBean);
                    // Started for a result so that a RESULT_OK from that screen closes this one
                    // too.
                    startActivityForResult(intent2, REQUEST_CHANGE_TREE_SUCCESS);
                }
                break;
        }
    }

    @Override
    protected void onResponse(Call call, String result, String msg) {
        super.onResponse(call, result, msg);
        // Only the reply to the latest dataCall is parsed here; other calls pass through to the
        // base class.
        if (call == dataCall) {
            dataBean = new Gson().fromJson(result, new TypeToken<TreeDetailsBean>() {
            }.getType());
            // The main image is loaded from seed_icon by URI.
            ivImg.setImageURI(Uri.parse(dataBean.seed_icon));
            tvName.setText(dataBean.name);
            tvDes.setText(dataBean.des);

            // An empty ts list leaves the images from an earlier response on screen.
            if (dataBean.ts.size() > 0) {
                list.clear();
                list.addAll(dataBean.ts);
                adapter.notifyDataSetChanged();
            }
            if (dataBean.ut.size() > 0) {
                labelList.clear();
                // The selection is reset because the old index would point into the replaced label
                // list.
                pos = -1;
                labelList.addAll(dataBean.ut);
                labelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows each TsBean as an image from b_pic with its des as the caption.
     */
    private class ImageAdapter extends BaseQuickAdapter<TreeDetailsBean.TsBean, BaseViewHolder> {
        public ImageAdapter(int layoutResId, @Nullable List<TreeDetailsBean.TsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TreeDetailsBean.TsBean item) {
            SimpleDraweeView iv = helper.getView(R.id.iv_img);
            // The cast expects the image's parent in item_tree_details to be a RelativeLayout; the
            // params are handed to SimpleDraweeUtils with the picture URL to build the controller.
            RelativeLayout.LayoutParams simpleDraweeViewLayoutInfo = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            DraweeController draweeController = SimpleDraweeUtils.getIntent().
                    getConrollerLayout2(item.b_pic, iv, simpleDraweeViewLayoutInfo);
            iv.setController(draweeController);
            helper.setText(R.id.tv_name, item.des);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes, so the current board
        // stays as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_SELECT_BOARD) {
            // The board panel is shown only after the first board is chosen.
            layoutBoard.setVisibility(View.VISIBLE);
            //切换挂牌
            boardBean = (BenefitFarmBean.FreeBean) data.getSerializableExtra("DATA");
            ivBoardImg.setImageURI(Uri.parse(boardBean.cover));
            tvBoardName.setText(boardBean.name);
            tvBoardDes.setText(boardBean.des);
            // A positive price is shown in yuan; otherwise the board is shown by its energy cost
            // in grams.
            if (boardBean.price > 0) {
                tvBoardPrice.setText("¥ " + boardBean.price);
            } else {
                tvBoardPrice.setText("能量" + boardBean.energy + "g");
            }

        } else if (requestCode == REQUEST_CHANGE_TREE_SUCCESS) {
            finish();
        }
    }
}
