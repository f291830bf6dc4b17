/*
 * Shows the goods of one order for a refund request and submits it. requestData fetches the
 * refundable goods, totals and refund reasons; onResponse fills the list and price labels and
 * keeps the bean that the reason dialog later reads. The user picks a reason, types a remark of up
 * to 50 characters and attaches up to six images through the picture selector. Submitting uploads
 * the images one at a time, each reply starting the next upload, then sends the reason, remark and
 * collected image URLs; success opens the refund details screen and closes this one. Replies are
 * told apart by comparing the Call with the stored fields.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.GoodsInfoAdapter;
import com.lordalia.dd.adapter.ImageAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.DesSelectBean;
import com.lordalia.dd.bean.GoodsInfoBean;
import com.lordalia.dd.bean.OrderRefundBean;
import com.lordalia.dd.bean.UpdateAvatarBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.dd.view.ShowImageListActivity;
import com.lordalia.dd.view.dialog.CallPhoneDialog;
import com.lordalia.dd.view.dialog.OrderRefundDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.FileUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrderRefundActivity extends BaseActivity {

    @BindView(R.id.tv_refund_price)
    TextView tvRefundPrice;
    @BindView(R.id.btn_refund)
    TextView btnRefund;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_shop_total_num)
    TextView tvShopTotalNum;
    @BindView(R.id.tv_shop_total_price)
    TextView tvShopTotalPrice;
    @BindView(R.id.btn_reason)
    TextView btnReason;
    @BindView(R.id.et_context)
    EditText etContext;
    @BindView(R.id.recyclerView_img)
    RecyclerView recyclerViewImg;
    @BindView(R.id.tv_num)
    TextView tvNum;
    /**
     * Taken from the "ID" intent extra and sent with both the apply request and the refund
     * request.
     */
    private String orderId;
    private List<GoodsInfoBean> infoList;
    private GoodsInfoAdapter goodsInfoAdapter;
    /**
     * Picked images in order, plus the add-image tile at the end while fewer than six are held.
     * This list backs imageAdapter, so every change needs a notify before it shows.
     */
    private ArrayList<LocalMedia> images;

    private ImageAdapter imageAdapter;
    /**
     * Its path "000000" is what the item click checks to open the album instead of the viewer. It
     * is removed and re-added by reference, so this one instance must be used throughout.
     */
    private LocalMedia localDefault;
    /**
     * Request code for the image viewer, checked in onActivityResult alongside the picture
     * selector's CHOOSE_REQUEST.
     */
    private static final int REQUEST_CODE_IMAGES = 0x22B;
    private OrderRefundDialog orderRefundDialog;
    /**
     * Null until the apply reply arrives; the reason button does nothing before then.
     */
    private OrderRefundBean orderRefundBean;
    private String reasonStr;
    /**
     * Each Call is kept so onResponse and onError can match a reply by identity. A new request of
     * the same kind replaces the field, so a reply to the older call no longer matches.
     */
    private Call<ResponseBody> dataCall;
    private Call<ResponseBody> uploadImgCall;
    /**
     * Uploaded image URLs in upload order, cleared on each submit and sent as the pic list.
     */
    private List<String> urls = new ArrayList<>();
    private Call<ResponseBody> refundCall;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBackView();
        setTitleView("申请退款");
        setMoreImage(R.drawable.ic_kfu_black);
        orderId = getIntent().getStringExtra("ID");
        // The title bar's extra icon opens the phone call dialog.
        setMoreOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallPhoneDialog().show(getSupportFragmentManager(), "PHONE");
            }
        });
        // The RecyclerViews and text fields set up below belong to this layout.
        setBodyView(R.layout.activity_order_refund);

        infoList = new ArrayList<>();
        goodsInfoAdapter = new GoodsInfoAdapter(R.layout.item_shop_details, infoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(goodsInfoAdapter);

        //初始化适配器 和集合
        images = new ArrayList<>();
        localDefault = new LocalMedia();
        localDefault.setPath("000000");
        images.add(localDefault);
        imageAdapter = new ImageAdapter(R.layout.item_image, images);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerViewImg.setLayoutManager(manager);
        recyclerViewImg.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the add tile opens the picker. Tapping a real image opens the viewer
                // with deletion enabled, and the edited list comes back under REQUEST_CODE_IMAGES.
                if (images.get(position).getPath().equals("000000")) {
                    openAlbum();
                } else {
                    Intent intent = new Intent(OrderRefundActivity.this, ShowImageListActivity.class);
                    intent.putParcelableArrayListExtra("imagesList", images);
                    intent.putExtra("imagesListIndex", position);
                    intent.putExtra("isShowDelete", true);
                    startActivityForResult(intent, REQUEST_CODE_IMAGES);
                }
            }
        });

        etContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the remark at 50 characters and shows a count such as "12/50".
                int number = 50;
                tvNum.setText(editable.length() + "/" + number);
                int selStart = etContext.getSelectionStart();
                int selEnd = etContext.getSelectionEnd();
                // Over the limit, the text from one before the selection start to the selection
                // end is deleted. Typing a 51st character at the end gives selStart and selEnd of
                // 51, so delete(50, 51) removes just that character; the cursor then goes back to
                // the end of the trimmed text.
                if (editable.length() > number) {
                    editable.delete(selStart - 1, selEnd);
                    etContext.setText(editable);
                    // 新字符串的长度
                    etContext.setSelection(etContext.getText().toString().trim().length());
                }

            }
        });

    }

    @Override
    protected void requestData() {
        super.requestData();
        Map<String, String> map = new HashMap<>();
        // uid and token are sent only when a user is logged in; the order id is sent in every
        // case.
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("order_info_id", orderId);
        LogUtil.e("退款:" + orderId);
        // The parameter map goes out as a single encrypted JSON string.
        String s = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(s);
        dataCall = url.returnApply(encrypt);
        requestCall(dataCall);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // The add tile is removed so that only real images are passed to selectionMedia as
        // preselected; onActivityResult puts it back.
        images.remove(localDefault);
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(6)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .previewImage(true)
                .selectionMedia(images)
                .previewEggs(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private int imgIndex = -1;

    private void postImg() {
        // imgIndex is the position now being uploaded. With two images the calls go 0, then 1,
        // then 2 equals the size and postData runs. With no real images, the first call already
        // reaches the size and goes straight to postData.
        imgIndex += 1;
        if (images.size() == imgIndex) {
            postData();
            return;
        }
        String path = images.get(imgIndex).getPath();
        // Uploads the compressed file when the selector produced one, otherwise the original.
        if (images.get(imgIndex).isCompressed()) {
            path = images.get(imgIndex).getCompressPath();
        }
        Map<String, RequestBody> upload = new HashMap<>();
        try {
            byte[] bytes = FileUtil.inputStream2Bytes(new FileInputStream(new File(path)));
            RequestBody body = RequestBody.create(MediaType.parse(FileUtil.getContentType(path)), bytes);
            // The part key combines the filedata field name with a filename that keeps the source
            // file's extension.
            upload.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(path), body);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CommonUtil.closeProgressDialog();
            ToastUtil.show("图片读取失败", this);
            restoreAddTile();
            return;
        }
        Map map = new HashMap<>();
        // The encrypted param part sent beside the file names refund as the server for this
        // upload.
        map.put("server", "refund");
        String encryptDD = EncryptUtil.encryptDD(new Gson().toJson(map));
        upload.put("param", RequestBody.create(MediaType.parse("text/plain"), encryptDD));
        uploadImgCall = url.postImage(upload);
        requestCall(uploadImgCall);
    }

    private void postData() {
        // The progress dialog opened here closes on the refund reply or in onError.
        CommonUtil.openProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("order_info_id", orderId);
        map.put("reason", reasonStr);
        // The URLs gathered by the upload chain, an empty list when no image was attached.
        map.put("pic", urls);
        map.put("remark", etContext.getText().toString().trim());
        LogUtil.e("确认退款:" + orderId);
        String s = new Gson().toJson(map);
        String encrypt = EncryptUtil.encryptDD(s);
        refundCall = url.returnRefund(encrypt);
        requestCall(refundCall);
    }

    @Override
    protected void onResponse(Call call, String response, String info) {
        super.onResponse(call, response, info);
        // An upload reply adds its URL only when non-empty and then starts the next upload, so an
        // image whose reply has no URL is left out of pic.
        if (call == uploadImgCall) {
            Type type = new TypeToken<UpdateAvatarBean>() {
            }.getType();
            UpdateAvatarBean avatarBean = new Gson().fromJson(response, type);
            if (!TextUtils.isEmpty(avatarBean.url)) {
                urls.add(avatarBean.url);
            }
            postImg();
        } else if (call == dataCall) {
            Type type = new TypeToken<OrderRefundBean>() {
            }.getType();
            orderRefundBean = new Gson().fromJson(response, type);
            // The goods list is replaced only when the reply has items. The totals are set either
            // way, with refund_money in both the summary and the bottom price.
            if (orderRefundBean.info.size() > 0) {
                infoList.clear();
                infoList.addAll(orderRefundBean.info);
                goodsInfoAdapter.notifyDataSetChanged();
            }
            tvShopTotalNum.setText("共计" + orderRefundBean.num + "件/" + orderRefundBean.catty + "斤  合计");
            tvShopTotalPrice.setText("¥" + orderRefundBean.refund_money);
            tvRefundPrice.setText("¥" + orderRefundBean.refund_money);
        } else if (call == refundCall) {
            Type type = new TypeToken<DesSelectBean>() {
            }.getType();
            DesSelectBean data = new Gson().fromJson(response, type);
            // On success the refund details screen opens with the new refund_id, RESULT_OK goes
            // back to the caller and this screen closes.
            CommonUtil.closeProgressDialog();
            ToastUtil.show(info, this);
            Intent intent = new Intent(this, RefundDetailsActivity.class);
            intent.putExtra("ID", data.refund_id);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onError(Call call, String info) {
        super.onError(call, info);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(info, this);
        // Only the upload and refund paths removed the add tile, so only they restore it; a failed
        // apply request leaves the images alone.
        if (call == uploadImgCall || call == refundCall) {
            restoreAddTile();
        }
    }

    private void restoreAddTile() {
        // The tile goes back only while fewer than six images are held and it is not already
        // present, which keeps a single tile at the end.
        if (images.size() < 6 && !images.contains(localDefault)) {
            images.add(localDefault);
        }
        imageAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.btn_refund, R.id.btn_reason})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_refund:
                if (TextUtils.isEmpty(reasonStr)) {
                    ToastUtil.show("请选择退款原因。", this);
                } else if (images != null && images.size() > 0) {
                    images.remove(localDefault);
                    imageAdapter.notifyDataSetChanged();
                    // restart the upload from the first image on every submit
                    imgIndex = -1;
                    urls.clear();
                    postImg();
                } else {
                    postData();
                }
                break;
            case R.id.btn_reason:
                // Reasons come from the apply reply, so the button does nothing until that reply
                // has arrived.
                if (orderRefundBean == null) {
                    return;
                }
                if (orderRefundBean.reason != null && orderRefundBean.reason.size() > 0) {
                    // The dialog is built once and reused. Its listener reads orderRefundBean when
                    // an item is chosen and stores that reason's text.
                    if (orderRefundDialog == null) {
                        orderRefundDialog = new OrderRefundDialog();
                        orderRefundDialog.setData(orderRefundBean.reason);
                        orderRefundDialog.setOnClickListener(new OrderRefundDialog.OnClickListener() {
                            @Override
                            public void onComplete(int index) {
                                reasonStr = orderRefundBean.reason.get(index);
                                orderRefundDialog.dismiss();
                            }
                        });
                    }
                    orderRefundDialog.show(getSupportFragmentManager(), "DIALOG");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
                // The picker's result replaces the list, since the current images were passed in
                // as preselected. Four picked images give four plus the tile; six give no tile.
                images.clear();
                if (obtainMultipleResult != null && obtainMultipleResult.size() > 0) {
                    images.addAll(obtainMultipleResult);
                }

                if (images.size() >= 6) {
                    images.remove(localDefault);
                } else {
                    images.add(localDefault);
                }
                imageAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_IMAGES) {
                // The viewer returns the list after any deletions; it replaces the current one,
                // and the tile is appended when fewer than six remain.
                ArrayList<LocalMedia> imagesList = data.getParcelableArrayListExtra("imagesList");
                images.clear();
                images.addAll(imagesList);

                if (images.size() >= 6) {
                    images.remove(localDefault);
                } else {
                    images.add(localDefault);
                }
                imageAdapter.notifyDataSetChanged();
            }
        } else {
            // A cancelled picker gets back the tile that openAlbum removed.
            images.add(localDefault);
        }
    }
}
