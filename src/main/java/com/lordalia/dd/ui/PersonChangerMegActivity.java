/*
 * Shows the signed-in user's profile (avatar, nickname, ID, grade, orchard name, message) from the
 * shared userInfo, and lets the user edit it. Edits first change userInfo in memory: text fields
 * come back from PersonChangeInputActivity, and a new avatar comes from PictureSelector as a local
 * file path. Pressing save uploads that image first, if one was chosen, and puts the returned URL
 * into userInfo.avatar. It then sends the whole profile in one update request. When the update
 * succeeds, userInfo is stored, a local broadcast is sent and the screen closes with RESULT_OK.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.PhoneBookAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.UpdateAvatarBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.PhoneUtil;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.PhotoSelectDialog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 个人信息修改
 */

public class PersonChangerMegActivity extends BaseActivity {

    //签名修改返回码
    private static final int REQUEST_CODE_SIGNATURE = 554;
    //果园修改返回码
    private static final int REQUEST_CODE_FARM_NAME = 555;
    //用户名修改返回码
    private static final int REQUEST_CODE_NAME = 556;

    @BindView(R.id.tv_share_code)
    TextView tvShareCode;
    @BindView(R.id.tv_photo)
    SimpleDraweeView tvPhoto;
    @BindView(R.id.layout_edit_photo)
    RelativeLayout layoutEditPhoto;
    @BindView(R.id.tv_edit_name)
    TextView tvEditName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.tv_farm_grade)
    TextView tvFarmGrade;
    @BindView(R.id._tv_edit_area)
    TextView TvEditArea;
    @BindView(R.id.tv_farm_name)
    TextView tvFarmName;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.layout_edit_farm_name)
    LinearLayout layoutEditFarmName;
    @BindView(R.id.layout_edit_signature)
    LinearLayout layoutEditSignature;

    private PhoneBookAdapter bookAdapter;
    private List<PhoneUtil.PhoneDto> phoneDtoList;

    /**
     * Created on the first avatar tap and reused after that; its listener is replaced on each
     * showPhoto call.
     */
    private PhotoSelectDialog photoSelectDialog = null;

    //用户上传的图片
    private String userFilePhoto;

    //网络请求借口
    private Call<ResponseBody> uploadImgCall;
    /**
     * This call and uploadImgCall are kept so onResponse can tell the two requests apart by
     * reference; each new request overwrites the field.
     */
    private Call<ResponseBody> updateInfoCall;


    /**
     * Builds the inherited title bar and body layout before the views are filled in, so the bound
     * views exist when userInfo is read.
     */
    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setTitleView("个人信息");
        setBackView();
        setBodyView(R.layout.activity_person_change);

        setTitleMessage("保存");
        // Save runs as a chain: with an image chosen, postImg runs and its response triggers
        // postData; without one, postData runs at once.
        setTitleMessageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击保存方法，不修改图像上传数据，修改上传图片进行上传
                if (TextUtils.isEmpty(userFilePhoto)) {
                    postData();
                } else {
                    postImg();
                }
            }
        });

        // The views are filled from userInfo only here; later edits update both the field and its
        // view in onActivityResult.
        tvUserId.setText(userInfo.user_id);
        tvFarmGrade.setText(userInfo.grade_name);
        tvPhoto.setImageURI(Uri.parse(userInfo.avatar));
        tvEditName.setText(userInfo.nickname);
        tvUserId.setText("ID:" + userInfo.identifier);
        tvFarmName.setText(userInfo.orchard);
        tvSignature.setText(userInfo.signature);

    }

    /**
     * Sends the chosen avatar as a multipart map with two parts: the image bytes and an encrypted
     * "param" part. A progress dialog stays open until onResponse or onError closes it.
     */
    private void postImg() {
        CommonUtil.openProgressDialog(this);
        LogUtil.e("上传图片:" + userFilePhoto);
        Map<String, RequestBody> fileParams = new HashMap<>();
        //上传头像文件
        try {
            // The whole file is read into memory, and its content type comes from the path; a file
            // that has gone missing is caught below.
            byte[] bytes = FileUtil.inputStream2Bytes(new FileInputStream(new File(userFilePhoto)));
            RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtil.getContentType(userFilePhoto)), bytes);
            // The key holds quote characters, so where it is written as a part name it closes the
            // name and adds a filename of "temp." plus the file's extension.
            fileParams.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(userFilePhoto), fileBody);
        } catch (FileNotFoundException e) {
            // A missing file stops the save here and the user is told; nothing is sent.
            e.printStackTrace();
            CommonUtil.closeProgressDialog();
            ToastUtil.show("图片文件不存在，请重新选择", this);
            return;
        }

        //参数
        Map<String, String> paramsMap = new HashMap<>();
        // The upload's only parameter marks the request as an avatar upload; it is turned into
        // JSON, passed through EncryptUtil.encryptDD and sent as text/plain.
        paramsMap.put("server", "avatar");
        String param = new Gson().toJson(paramsMap);
        String p = EncryptUtil.encryptDD(param);
        RequestBody paramsBody = RequestBody.create(MediaType.parse("text/plain"), p);
        fileParams.put("param", paramsBody);

        uploadImgCall = url.postImage(fileParams);
        requestCall(uploadImgCall);
    }

    /**
     * 修改基本信息参数
     */
    private void postData() {
        CommonUtil.openProgressDialog(this);
        // Sends every editable field from userInfo in one request, whether or not it changed. The
        // avatar is the existing URL or the one just set from the upload response.
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("nickname", userInfo.nickname);
        map.put("sex", userInfo.sex);
        map.put("avatar", userInfo.avatar);
        map.put("orchard", userInfo.orchard);
        map.put("signature", userInfo.signature);
        // The map is turned into JSON and passed through encryptDD, and the result is the single
        // argument of updateInfo.
        String data = new Gson().toJson(map);
        String dataEncrypt = EncryptUtil.encryptDD(data);
        updateInfoCall = url.updateInfo(dataEncrypt);
        requestCall(updateInfoCall);
    }

    /**
     * The progress dialog is closed before the branch, so it closes for every response, including
     * responses to neither call.
     */
    @Override
    protected void onResponse(Call call, String s, String msg) {
        super.onResponse(call, s, msg);
        CommonUtil.closeProgressDialog();
        if (call == uploadImgCall) {
            Type type = new TypeToken<UpdateAvatarBean>() {
            }.getType();
            UpdateAvatarBean updateAvatarBean = new Gson().fromJson(s, type);
            // Only a non-empty s_url moves the chain on to postData; otherwise the screen stays
            // open with the edits not saved.
            if (!TextUtils.isEmpty(updateAvatarBean.s_url)) {
                userInfo.avatar = updateAvatarBean.s_url;
                postData();
            }
        } else if (call == updateInfoCall) {
            ToastUtil.show(msg, this);
            // userInfo is written under the "user" key before the broadcast, so listeners that
            // reload from storage see the new values.
            XmlStorage.beanToJsonWriteShare(this, "user", userInfo);
            setResult(RESULT_OK);
            // A LocalBroadcastManager broadcast only reaches receivers registered in this app
            // process with a matching action.
            Intent broadIntent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_UPDATE_USERINFO");
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadIntent);
            finish();
        }
    }

    /**
     * Handles a failure of either request the same way: it closes the dialog and shows the
     * message, and leaves userInfo with any unsaved edits.
     */
    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(msg, this);
    }

    /**
     * The three text fields all open the same input screen, each with its own title, LENGTH value,
     * current text and request code; onActivityResult matches that code. Share code and area open
     * their screens without waiting for a result.
     */
    @OnClick({R.id.layout_edit_photo, R.id.tv_edit_name, R.id.tv_farm_grade, R.id._tv_edit_area,
            R.id.layout_edit_farm_name, R.id.tv_share_code, R.id.layout_edit_signature})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.layout_edit_photo:
                //点击弹出添加图片的提示框，可拍照，可选择相册
                showPhoto();
                break;
            case R.id.tv_edit_name:
                //点击跳转到修改名字页面，在改页面中进行名字修改
                intent = new Intent(this, PersonChangeInputActivity.class);
                intent.putExtra("TITLE", "用户名");
                // Values given as LENGTH: 20 for the user name, 4 for the orchard name and 30 for
                // the message.
                intent.putExtra("LENGTH", 20);
                intent.putExtra("CONTENT", userInfo.nickname);
                startActivityForResult(intent, REQUEST_CODE_NAME);
                break;
            case R.id.tv_share_code:
                //进入我的分享码页面
                intent = new Intent(this, MyShareCodeActivity.class);
                startActivity(intent);
                break;
            case R.id._tv_edit_area:
                //进入地区选择页面
                intent=new Intent(this,AreaListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_edit_farm_name:
                //点击进入修改果园名称界面
                intent = new Intent(this, PersonChangeInputActivity.class);
                intent.putExtra("TITLE", "果园名称");
                intent.putExtra("LENGTH", 4);
                intent.putExtra("CONTENT", userInfo.orchard);
                startActivityForResult(intent, REQUEST_CODE_FARM_NAME);
                break;
            case R.id.layout_edit_signature:
                //进入修改签名页面
                intent = new Intent(this, PersonChangeInputActivity.class);
                intent.putExtra("TITLE", "寄语");
                intent.putExtra("LENGTH", 30);
                intent.putExtra("CONTENT", userInfo.signature);
                startActivityForResult(intent, REQUEST_CODE_SIGNATURE);
                break;
        }
    }

    /**
     * 显示选择照片对话框
     */
    private void showPhoto() {
        if (photoSelectDialog == null) {
            photoSelectDialog = new PhotoSelectDialog();
        }
        // Both choices return through PictureConfig.CHOOSE_REQUEST, so onActivityResult handles
        // camera and album results in one case.
        photoSelectDialog.setOnClickListener(new PhotoSelectDialog.OnClickListener() {
            @Override
            public void onCamera() {
                // Camera and album both report under PictureConfig.CHOOSE_REQUEST. Unlike the
                // album, the camera crop sets no 1:1 aspect ratio.
                PictureSelector.create(PersonChangerMegActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        // 设置生成图片的格式.jpg/.png/null
                        .imageFormat(".png")
                        .enableCrop(true)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onAlbum() {
                // selectionMode(1) and the 1:1 crop apply only to the album path.
                PictureSelector.create(PersonChangerMegActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(1)//多选 or 单选
                        .enableCrop(true)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        // Shown under the tag "PHOTO" through the support fragment manager.
        photoSelectDialog.show(getSupportFragmentManager(), "PHOTO");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so userInfo and the views keep their earlier
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //选取图片会执行的方法
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    //最后显示的就是用户上传了的图片
                    LocalMedia localMedia = selectList.get(0);
                    userFilePhoto = localMedia.getPath();
                    // The cropped file is used when the picker reports a crop, and the original
                    // path otherwise; this path is what postImg later reads.
                    if (localMedia.isCut()) {
                        userFilePhoto = localMedia.getCutPath();
                    }


                    File file = new File(userFilePhoto);
                    //将图片显示在界面上
                    tvPhoto.setImageURI(Uri.fromFile(file));
                    break;
                case REQUEST_CODE_NAME:
                    // Each input result is read from the "DATA" extra and shown at once; it
                    // reaches the server only when save is pressed.
                    userInfo.nickname = data.getStringExtra("DATA");
                    tvEditName.setText(userInfo.nickname);
                    break;
                case REQUEST_CODE_FARM_NAME:
                    userInfo.orchard = data.getStringExtra("DATA");
                    tvFarmName.setText(userInfo.orchard);
                    break;
                case REQUEST_CODE_SIGNATURE:
                    userInfo.signature = data.getStringExtra("DATA");
                    tvSignature.setText(userInfo.signature);
                    break;
            }
        }
    }
}
