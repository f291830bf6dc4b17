/*
 * Lets the user review an ordered item with text, a star rating and pictures picked from the
 * gallery, then submits it. onRealCreate fills the item header from the DATA extra and sets up the
 * title-bar submit action. Submitting uploads the chosen pictures one at a time through postImg
 * and then sends the text, rating and collected picture URLs through postData. Both kinds of
 * request finish in onResponse, which tells them apart by comparing the Call with uploadImgCall
 * and dataCall. The images list is shared by the grid adapter, the picture picker and the upload
 * chain, and holds a placeholder entry, localDefault, whose cell opens the album.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.ImageAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.GoodsInfoBean;
import com.lordalia.dd.bean.UpdateAvatarBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.ShowImageListActivity;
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
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 订单评论发布界面
 */
public class CommentOrderSendActivity extends BaseActivity {

    /**
     * CommentOrderSendActivity_ViewBinding assigns these views by id, throwing if an id is absent,
     * and sets them back to null in its unbind.
     */
    @BindView(R.id.iv_farm_goods_img)
    SimpleDraweeView ivFarmGoodsImg;
    @BindView(R.id.tv_farm_goods_name)
    TextView tvFarmGoodsName;
    @BindView(R.id.tv_farm_goods_content)
    TextView tvFarmGoodsContent;
    @BindView(R.id.tv_farm_goods_price)
    TextView tvFarmGoodsPrice;
    @BindView(R.id.tv_farm_goods_old_price)
    TextView tvFarmGoodsOldPrice;
    @BindView(R.id.et_context)
    EditText etContext;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_start_0)
    ImageView ivStart0;
    @BindView(R.id.iv_start_1)
    ImageView ivStart1;
    @BindView(R.id.iv_start_2)
    ImageView ivStart2;
    @BindView(R.id.iv_start_3)
    ImageView ivStart3;
    /**
     * The fifth star uses the id iv_star_4, unlike the iv_start_ prefix of the other four; the
     * binding class and onViewClicked refer to that same id.
     */
    @BindView(R.id.iv_star_4)
    ImageView ivStart4;

    /**
     * Zero-based index of the chosen star, so 0 lights one star and 4 lights five; -1 means no
     * rating was picked, and postData then leaves out the star key.
     */
    private int start = -1;
    /**
     * Trimmed review text captured when submit is tapped; postData reads it after any uploads
     * finish.
     */
    private String contextStr;
    /**
     * Server URLs of uploaded pictures, appended in upload order by onResponse and sent as the pic
     * list; cleared at each submit so a new attempt starts empty.
     */
    private List<String> urls;
    /**
     * Review type from the TYPE extra, -1 if absent; sent as type, and the value 3 also adds
     * data_id.
     */
    private int TYPE;
    /**
     * Item under review from the DATA extra; supplies the header text plus the order_id and
     * fruits_id sent with the review.
     */
    private GoodsInfoBean dataBean;
    /**
     * Stars in rating order, so switchStar can compare each position with start.
     */
    private List<ImageView> starList;

    /**
     * Backing list of the grid adapter: picked media, then the localDefault placeholder appended
     * when fewer than six pictures are present. The same list object is handed to the picker as
     * its preselection and walked by postImg.
     */
    private ArrayList<LocalMedia> images;
    private ImageAdapter imageAdapter;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_comment_send);
        setTitleMessage("发布");
        setTitleView("评论");
        dataBean = (GoodsInfoBean) getIntent().getSerializableExtra("DATA");
        TYPE = getIntent().getIntExtra("TYPE", -1);
        // An empty or whitespace-only review stops with a toast and sends nothing.
        setTitleMessageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contextStr = etContext.getText().toString().trim();
                if (TextUtils.isEmpty(contextStr)) {
                    ToastUtil.show("请填写反馈内容", CommentOrderSendActivity.this);
                    return;
                }
                CommonUtil.openProgressDialog(CommentOrderSendActivity.this);
                // postImg increments imgIndex before using it, so resetting to -1 makes the first
                // upload read index 0.
                imgIndex = -1;
                urls.clear();
                if (images != null && images.size() > 0) {
                    // The placeholder is taken out so postImg walks only real pictures. With only
                    // the placeholder present, size 1 passes the check, drops to 0, and postImg
                    // moves straight on to postData.
                    images.remove(localDefault);
                    postImg();
                } else {
                    postData();
                }
            }
        });
        setBackView();
        urls = new ArrayList<>();
        // Insertion order fixes the rating scale: index 0 is the first star.
        starList = new ArrayList<>();
        starList.add(ivStart0);
        starList.add(ivStart1);
        starList.add(ivStart2);
        starList.add(ivStart3);
        starList.add(ivStart4);

        // The grid starts with only the placeholder, whose marker path the click listener checks
        // to open the album instead of the viewer.
        images = new ArrayList<>();
        localDefault = new LocalMedia();
        localDefault.setPath("000000");
        images.add(localDefault);
        imageAdapter = new ImageAdapter(R.layout.item_image, images);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(imageAdapter);

        // A picture tap opens ShowImageListActivity with the whole list, the tapped position and
        // deletion enabled; the list it returns replaces images in onActivityResult under
        // REQUEST_CODE_IMAGES.
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String s = images.get(position).getPath();
                if (s.equals("000000")) {
                    openAlbum();
                } else {
                    Intent intent = new Intent(CommentOrderSendActivity.this, ShowImageListActivity.class);
                    intent.putParcelableArrayListExtra("imagesList", images);
                    intent.putExtra("imagesListIndex", position);
                    intent.putExtra("isShowDelete", true);
                    startActivityForResult(intent, REQUEST_CODE_IMAGES);
                }
            }
        });

        ivFarmGoodsImg.setImageURI(Uri.parse(dataBean.cover));
        tvFarmGoodsName.setText(dataBean.name);
        tvFarmGoodsContent.setText(dataBean.des);
        tvFarmGoodsPrice.setText("¥" + dataBean.vip_price);
        tvFarmGoodsOldPrice.setText("原价" + dataBean.price);
        // OR-ing STRIKE_THRU_TEXT_FLAG into the current paint flags strikes through the old price
        // while keeping the flags already set.
        tvFarmGoodsOldPrice.getPaint().setFlags(tvFarmGoodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * The placeholder is removed first so the picker's preselection holds only real media. The
     * result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void openAlbum() {
        images.remove(localDefault);
        PictureSelector.create(CommentOrderSendActivity.this).openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .previewImage(true)
                .selectionMedia(images)
                .previewEggs(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Differs from the picker's CHOOSE_REQUEST so onActivityResult can route the two results.
     */
    private static final int REQUEST_CODE_IMAGES = 555;

    /**
     * Position of the picture being uploaded; -1 before the first.
     */
    private int imgIndex = -1;

    /**
     * Uploads one picture per call and is called again by onResponse after each reply. Once
     * imgIndex equals images.size(), every picture is done and postData runs: with two pictures
     * the calls read index 0, then index 1, and at index 2 the review is posted.
     */
    private void postImg() {
        imgIndex++;
        if (images.size() == imgIndex) {
            postData();
            return;
        }
        String s = images.get(imgIndex).getPath();
        Map<String, RequestBody> params = new HashMap<>();
        try {
            // The whole file is read into a byte array and sent with a content type chosen from
            // its path.
            InputStream inputStream = new FileInputStream(new File(s));
            byte[] bytes = FileUtil.inputStream2Bytes(inputStream);
            RequestBody requestBody = RequestBody.create(MediaType.parse(FileUtil.getContentType(s)), bytes);
            // The quotes inside the key end the part name and add a filename, so the file part
            // goes out named temp plus the file's extension. If the file is missing, the upload
            // chain stops and no request goes.
            params.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(s), requestBody);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CommonUtil.closeProgressDialog();
            ToastUtil.show(e.getMessage(), this);
            return;
        }
        // The second part is the JSON {"server":"comment"} encrypted by EncryptUtil.encryptDD,
        // sent as text/plain under the key param.
        Map<String, String> paramsP = new HashMap<>();
        paramsP.put("server", "comment");
        String json = new Gson().toJson(paramsP);
        String encryptDD = EncryptUtil.encryptDD(json);
        RequestBody coverBody = RequestBody.create(MediaType.parse("text/plain"), encryptDD);
        params.put("param", coverBody);
        // url and requestCall are inherited from BaseActivity; keeping the Call lets onResponse
        // recognise this upload's reply.
        uploadImgCall = url.postImage(params);
        requestCall(uploadImgCall);
    }

    /**
     * Compared by identity in onResponse; each new request replaces the stored Call.
     */
    private Call<ResponseBody> uploadImgCall;
    private Call<ResponseBody> dataCall;

    /**
     * A failed upload or final post closes the progress dialog and shows the error text; postImg
     * is reached only from submit and onResponse, so the upload chain stops here.
     */
    @Override
    protected void onError(Call call, String ex) {
        super.onError(call, ex);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(ex, this);
    }

    /**
     * One object is reused as the add-picture cell, removed and re-added rather than recreated.
     */
    private LocalMedia localDefault;

    /**
     * A tap on the third star, for example, sets start to 2, and switchStar then lights stars 0
     * through 2.
     */
    @OnClick({R.id.iv_start_0, R.id.iv_start_1, R.id.iv_start_2, R.id.iv_start_3, R.id.iv_star_4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_start_0:
                start = 0;
                switchStar();
                break;
            case R.id.iv_start_1:
                start = 1;
                switchStar();
                break;
            case R.id.iv_start_2:
                start = 2;
                switchStar();
                break;
            case R.id.iv_start_3:
                start = 3;
                switchStar();
                break;
            case R.id.iv_star_4:
                start = 4;
                switchStar();
                break;
        }
    }

    /**
     * Sends the review as encrypted JSON through commentAdd. uid and token go only when userInfo
     * exists, data_id only when TYPE is 3, and star only when a rating was picked; pic is urls,
     * empty if no picture was attached.
     */
    private void postData() {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        if (userInfo != null) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        params.put("type", TYPE);
        if (TYPE == 3) {
            params.put("data_id", dataBean.fruits_id);
        }
        params.put("pic", urls);
        if (start != -1) {
            params.put("star", start);
        }
        params.put("content", contextStr);
        params.put("order_id", dataBean.order_id);
        LogUtil.e("评价:" + params.toString());
        String json = new Gson().toJson(params);
        String encryptDD = EncryptUtil.encryptDD(json);
        dataCall = url.commentAdd(encryptDD);
        requestCall(dataCall);
    }

    /**
     * An upload reply is parsed as UpdateAvatarBean, its url appended to urls, and postImg called
     * to start the next upload or the final post. A reply to the review post closes the dialog,
     * shows the server message and finishes with RESULT_OK.
     */
    @Override
    protected void onResponse(Call call, String result, String msg) {
        super.onResponse(call, result, msg);
        Type type;
        Gson gson = new Gson();
        if (call == uploadImgCall) {
            type = new TypeToken<UpdateAvatarBean>() {
            }.getType();
            UpdateAvatarBean bean = gson.fromJson(result, type);
            urls.add(bean.url);
            postImg();
        } else if (call == dataCall) {
            CommonUtil.closeProgressDialog();
            ToastUtil.show(msg, this);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Lights every star up to and including start and greys the rest; with start at -1 all five
     * are grey.
     */
    private void switchStar() {
        for (int i = 0; i < starList.size(); i++) {
            if (i <= start)
                starList.get(i).setImageResource(R.drawable.ic_collect_pink);
            else starList.get(i).setImageResource(R.drawable.ic_collect_gray);
        }
    }

    /**
     * Both success paths rebuild images from the returned list and add the placeholder only while
     * fewer than six entries remain: five pictures give six cells, six pictures give six cells and
     * no add cell. On cancel, the placeholder removed by openAlbum is put back if missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {//判断是否为成功返回
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                // The list is rebuilt from the returned selection rather than appended to.
                images.clear();
                if (mediaList != null && mediaList.size() > 0) {
                    images.addAll(mediaList);
                }
                if (images.size() >= 6) {
                    images.remove(localDefault);
                } else {
                    images.add(localDefault);
                }
                imageAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_IMAGES) {
                // The viewer hands back the list after its edits, and it becomes the new content.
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
        } else if (!images.contains(localDefault)) {
            images.add(localDefault);
        }
    }

}
