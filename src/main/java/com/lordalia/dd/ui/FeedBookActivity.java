/*
 * Collects a feedback report (an optional category from four labels, text of at most 200
 * characters, an optional contact and up to 6 images) and submits it. Posting uploads the images
 * one at a time: postImg advances imgIndex and sends one file, and the upload's onResponse stores
 * the returned URL and calls postImg again. Once imgIndex reaches the list size, postData sends
 * the text, label and collected URLs, and the feedback response closes the dialog and finishes the
 * screen. The images list is also the grid adapter's data and holds a placeholder entry that acts
 * as the add tile. That entry is removed before picking or uploading and put back while fewer than
 * 6 images remain.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.ImageAdapter;
import com.lordalia.dd.base.BaseActivity;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class FeedBookActivity extends BaseActivity {

    /**
     * Request code for the image viewer, so onActivityResult can tell its result apart from the
     * picker's PictureConfig.CHOOSE_REQUEST.
     */
    private static final int REQUEST_CODE_IMAGES = 555;

    @BindView(R.id.tv_feedback_0)
    TextView tvFeedback0;
    @BindView(R.id.tv_feedback_1)
    TextView tvFeedback1;
    @BindView(R.id.tv_feedback_2)
    TextView tvFeedback2;
    @BindView(R.id.tv_feedback_3)
    TextView tvFeedback3;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.et_context)
    EditText etContext;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * Ordered so that index 0–3 matches tv_feedback_0–3; switchLabel and postData look labels up
     * by that index.
     */
    private List<TextView> labels;
    private ImageAdapter imageAdapter;
    private ArrayList<LocalMedia> images;
    /**
     * The add tile, recognised everywhere by its path "000000"; the same instance is removed and
     * re-added, so remove(localDefault) always finds it.
     */
    private LocalMedia localDefault;

    private int imgIndex = -1;//目前遍历到的位置
    /**
     * Index of the selected label in labels, or -1 when none is selected; postData only sends a
     * title when it is not -1.
     */
    private int sort = -1;

    /**
     * Kept so that onResponse can tell which request finished by comparing references.
     */
    private Call<ResponseBody> uploadImgCall, feedbackCall;
    /**
     * Server URLs of the uploaded images, in upload order; sent as "pic" and cleared before each
     * post.
     */
    private List<String> urls;
    /**
     * Captured when post is tapped, because postData may only run after every image upload has
     * returned.
     */
    private String context, phone;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);

        setBodyView(R.layout.activity_feedbook);
        setTitleView("问题反馈");
        setBackView();

        urls = new ArrayList<>();

        labels = new ArrayList<>();
        labels.add(tvFeedback0);
        labels.add(tvFeedback1);
        labels.add(tvFeedback2);
        labels.add(tvFeedback3);

        images = new ArrayList<>();
        localDefault = new LocalMedia();
        // The placeholder's path is the only thing that marks it; the click handler and both
        // result branches rely on it.
        localDefault.setPath("000000");
        images.add(localDefault);
        imageAdapter = new ImageAdapter(R.layout.item_image, images);
        // Three columns, so the 6-image limit fills at most two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String path = images.get(position).getPath();
                // Tapping the add tile opens the picker; tapping a real image opens the viewer at
                // that position with delete enabled, and the edited list returns under
                // REQUEST_CODE_IMAGES.
                if (path.equals("000000")) {
                    //添加图片
                    openAlbum();
                } else {
                    Intent intent = new Intent(FeedBookActivity.this, ShowImageListActivity.class);
                    intent.putParcelableArrayListExtra("imagesList", images);
                    intent.putExtra("imagesListIndex", position);
                    intent.putExtra("isShowDelete",true);
                    startActivityForResult(intent, REQUEST_CODE_IMAGES);
                }
            }
        });

        //统计反馈内容字数
        etContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String string = editable.length() + "/" + 200;
                tvNum.setText(string);
                int selectionEnd = etContext.getSelectionEnd();
                // Over 200, the extra characters before the cursor are removed, and the cursor
                // stays where they were.
                if (editable.length() > 200) {
                    // Example: length 203 with the cursor at 150 gives excess 3 and from 147, so
                    // characters 147–149 go and the cursor sits at 147. setText re-runs this
                    // watcher, which then sees 200 and only updates the counter.
                    int excess = editable.length() - 200;
                    int from = Math.max(0, selectionEnd - excess);
                    editable.delete(from, from + excess);
                    etContext.setText(editable);
                    etContext.setSelection(from);
                }
            }
        });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // The placeholder is removed so that only real images are passed as preselected. A
        // cancelled pick re-adds it in onActivityResult.
        images.remove(localDefault);
        // The current images are passed as preselected, so reopening the picker edits the existing
        // selection rather than adding to it; the result arrives with
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(6)
                .selectionMode(2)
                .isCamera(true)
                .previewImage(true)
                .selectionMedia(images)
                .previewEggs(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Label taps toggle the category; the post button checks the input and starts the upload
     * chain.
     */
    @OnClick({R.id.tv_feedback_0, R.id.tv_feedback_1, R.id.tv_feedback_2, R.id.tv_feedback_3,
            R.id.tv_post})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_feedback_0:
                switchLabel(0);
                break;
            case R.id.tv_feedback_1:
                switchLabel(1);
                break;
            case R.id.tv_feedback_2:
                switchLabel(2);
                break;
            case R.id.tv_feedback_3:
                switchLabel(3);
                break;
            case R.id.tv_post:
                context = etContext.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                // Empty or whitespace-only content stops here, before the progress dialog opens.
                if (TextUtils.isEmpty(context)) {
                    ToastUtil.show("请填写反馈内容", this);
                    return;
                }
                CommonUtil.openProgressDialog(this);
                // Example: with no picked images the list holds only the placeholder, so its size
                // is 1. After removal it is 0, and postImg's first step finds imgIndex 0 equal to
                // the size and goes straight to postData.
                if(images != null && images.size() > 0){
                    images.remove(localDefault);
                    // Reset so that a repeated post starts from the first image and does not
                    // resend URLs from an earlier attempt.
                    imgIndex = -1;
                    urls.clear();
                    postImg();
                }else{
                    postData();
                }
                break;
        }
    }

    /**
     * Example with 2 images: calls at imgIndex 0 and 1 upload a file each, and the third call sees
     * imgIndex 2 equal to the size and calls postData.
     */
    private void postImg(){
        imgIndex++;
        if (images.size() == imgIndex) {
            postData();
            return;
        }
        String path = images.get(imgIndex).getPath();
        // The picker's compressed copy is uploaded instead of the original when one exists.
        if (images.get(imgIndex).isCompressed()) {
            path = images.get(imgIndex).getCompressPath();
        }

        HashMap<String, RequestBody> imageMap = new HashMap<>();
        try {
            InputStream in = new FileInputStream(new File(path));
            byte[] data = FileUtil.inputStream2Bytes(in);
            RequestBody requestFile = RequestBody.create(MediaType.parse(FileUtil.getContentType(path)), data);
            // The key names the part filedata and also carries a filename of temp plus the source
            // file's extension.
            imageMap.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(path), requestFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An unreadable file stops the whole chain: the dialog closes and neither the other
            // images nor the feedback text are sent.
            CommonUtil.closeProgressDialog();
            ToastUtil.show(e.getMessage(), this);
            return;
        }

        // Each upload also carries an encrypted "param" part holding the JSON
        // {"server":"feedBack"}.
        HashMap<String, String> map = new HashMap<>();
        map.put("server", "feedBack");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), EncryptUtil.encryptDD(json));
        imageMap.put("param", requestBody);

        // The result comes back through onResponse, which continues the chain with the next image.
        uploadImgCall = url.postImage(imageMap);
        requestCall(uploadImgCall);
    }

    private void postData() {

        HashMap<String, Object> map = new HashMap<>();
        // uid and token are sent only when user info is present.
        if (userInfo != null){
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // The title is the selected label's own text, sent only when a label is chosen.
        if (sort != -1){
            map.put("title", labels.get(sort).getText().toString().trim());
        }
        map.put("des", context);
        // pic is always sent, as an empty list when there were no images or no upload returned a
        // URL.
        map.put("pic", urls);
        if (!TextUtils.isEmpty(phone)){
            map.put("contact", phone);
        }
        // A copy without the token is logged, so the token does not reach the log.
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("反馈:"+logMap.toString());

        Gson gson = new Gson();
        String json = gson.toJson(map);

        // The whole map is sent as one encrypted JSON string.
        feedbackCall = url.feedbook(EncryptUtil.encryptDD(json));
        requestCall(feedbackCall);
    }

    @Override
    protected void onResponse(Call call, String content, String message) {
        super.onResponse(call, content, message);
        if (call == uploadImgCall){
            Type type = new TypeToken<UpdateAvatarBean>() {}.getType();
            Gson gson = new Gson();
            UpdateAvatarBean updateAvatarBean = gson.fromJson(content, type);
            // An upload that returns no URL adds nothing, but the chain still moves on to the next
            // image.
            if (!TextUtils.isEmpty(updateAvatarBean.url)){
                urls.add(updateAvatarBean.url);
            }
            postImg();
        }else if (call == feedbackCall){
            // The feedback response ends the flow: the server's message is shown and the screen
            // closes.
            CommonUtil.closeProgressDialog();
            ToastUtil.show(message, this);
            finish();
        }
    }

    /**
     * Example: with sort 2, tapping label 2 restores its normal style and sets sort to -1. Tapping
     * label 1 then resets all four and highlights only label 1.
     */
    private void switchLabel(int index) {
        if (sort == index) {
            labels.get(sort).setTextColor(getResources().getColor(R.color.textColor));
            labels.get(sort).setBackgroundResource(R.drawable.orange_line_gray_20dp_bg);
            sort = -1;
        } else {
            sort = index;
            for (TextView textView : labels) {
                textView.setTextColor(getResources().getColor(R.color.textColor));
                textView.setBackgroundResource(R.drawable.orange_line_gray_20dp_bg);
            }
            labels.get(index).setTextColor(getResources().getColor(R.color.white));
            labels.get(index).setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> pictureList = PictureSelector.obtainMultipleResult(data);
                // The picker returns the whole selection, so the list is rebuilt from it. Example:
                // 4 picks give 5 entries with the add tile, and 6 picks give 6 entries with no
                // tile.
                images.clear();
                if (pictureList != null && pictureList.size() > 0) {
                    images.addAll(pictureList);
                }
                if(images.size() >= 6){
                    images.remove(localDefault);
                }else{
                    images.add(localDefault);
                }
                imageAdapter.notifyDataSetChanged();
            }else if(requestCode == REQUEST_CODE_IMAGES){
                // The viewer returns the list after any deletions, and it is rebuilt with the same
                // rule of keeping the add tile only below 6 entries.
                ArrayList<LocalMedia> changedImages = data.getParcelableArrayListExtra("imagesList");
                images.clear();
                images.addAll(changedImages);
                if(images.size() >= 6){
                    images.remove(localDefault);
                }else{
                    images.add(localDefault);
                }
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // A cancelled picker puts back the placeholder that openAlbum removed.
            images.add(localDefault);
        }
    }
}
