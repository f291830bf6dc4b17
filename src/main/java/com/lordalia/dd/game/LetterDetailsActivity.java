/*
 * Shows one letter with its replies and lets the user post a comment on it. The letter id arrives
 * as the ID intent extra. requestData sends it with uid and token as Gson JSON encrypted by
 * EncryptUtil.encryptDD. onResponse tells the two request kinds apart by comparing the call with
 * dataCall and sendCommentCall. A details response fills the header, the reply list and
 * tvReplyName. A comment response clears the input, shows the server message and reloads the
 * details. One CommentAlertDialog, built in onRealCreate, is reused for every comment, and only
 * its hint changes.
 */
package com.lordalia.dd.game;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.LetterBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.dialog.CommentAlertDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 信件详情
 */

public class LetterDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_user_photo)
    SimpleDraweeView ivUserPhoto;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_time)
    TextView tvUserTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.image_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btn_comment)
    TextView btnComment;
    @BindView(R.id.tv_reply_name)
    TextView tvReplyName;

    /**
     * Letter id from the ID extra; sent as lb_id in each details request.
     */
    private String lb_id;

    private Call<ResponseBody> dataCall;
    /**
     * Shared with replyAdapter and refilled on each details response.
     */
    private List<LetterBean.ReplyBean> replyBeans;

    /**
     * Null until the first details response. sendComment refuses to send while it is null. Reply
     * rows exist only after it is set, because the same response fills both.
     */
    private LetterBean letterBean;
    private LetterReplyAdapter replyAdapter;

    private CommentAlertDialog dialog;// 评论窗口
    private EditText etComment;// 发表评论窗口
    private Call<ResponseBody> sendCommentCall;// 发表评论的请求

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_letter_details);
        setBackView();
        setTitleView("留言");

        lb_id = getIntent().getStringExtra("ID");

        replyBeans = new ArrayList<>();
        replyAdapter = new LetterReplyAdapter(R.layout.item_letter_reply, replyBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(replyAdapter);
        replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping your own reply shows the plain comment hint, while tapping anyone else's
                // shows "回复<nickname>：". Only the hint differs: the request still targets the
                // letter, not the tapped reply.
                if(userInfo != null && replyBeans.get(position).user_id.equals(userInfo.user_id)){
                    showCommentDialog("评论...");
                }else {
                    showCommentDialog("回复" + replyBeans.get(position).nickname + "：");
                }
            }
        });
        tvReplyName.setText("後台詳情沒有返回 回復 寫信對象");
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog("评论...");
            }
        });
        // The dialog and its content view are built once here and reused. etComment keeps its text
        // between openings until a send response clears it.
        dialog = new CommentAlertDialog(this);
        View view = View.inflate(this, R.layout.dialog_letter_write, null);
        etComment = view.findViewById(R.id.et_comment);
        TextView tvSend = view.findViewById(R.id.btn_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String word = etComment.getText().toString().trim();
                // Blank input only closes the dialog; nothing is sent.
                if(!TextUtils.isEmpty(word)){
                    CommonUtil.openSoftKeyBoard(LetterDetailsActivity.this);
                    sendComment(word);
                }
                // Dismissed whether or not anything was sent.
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 发送评论
     * @param contennt
     */
    private void sendComment(String contennt){
        // With no details loaded there is no recipient, so only a toast is shown.
        if(letterBean == null){ ToastUtil.show("暂无数据", this); return; }
        // This progress dialog is closed at the start of onResponse.
        CommonUtil.openProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        if(userInfo != null){
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // The comment goes to the letter's to_user_id and references the letter's own lb_id, which
        // is left out when empty.
        map.put("to_user_id", letterBean.to_user_id);
        if(!TextUtils.isEmpty(letterBean.lb_id)){
            map.put("reply_lb_id", letterBean.lb_id);
        }
        // The content is read again from etComment instead of from the parameter. When called from
        // the send button, both hold the same trimmed text.
        if(!TextUtils.isEmpty(etComment.getText().toString().trim())){
            map.put("content", etComment.getText().toString().trim());
        }
        String json = new Gson().toJson(map);
        json = EncryptUtil.encryptDD(json);
        sendCommentCall = url.letterSend(json);
        requestCall(sendCommentCall);
    }

    /**
     * 显示对话框
     * @param hint
     */
    private void showCommentDialog(final String hint){
        if(!TextUtils.isEmpty(hint)){
            etComment.setHint(hint);
        }

        dialog.show();

        // The keyboard request runs 150 ms later on a Timer thread, after show has been called.
        // The timer cancels itself after that single run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                CommonUtil.openSoftKeyBoard(LetterDetailsActivity.this);
                timer.cancel();
            }
        };
        timer.schedule(task, 150);
    }

    @Override
    protected void requestData() {
        super.requestData();
        Map<String, String> map = new HashMap<>();
        if(userInfo != null){
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("lb_id", lb_id);
        // 日志中不输出 token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("信箱详情：" + logMap.toString());
        String json = new Gson().toJson(map);
        json = EncryptUtil.encryptDD(json);
        dataCall = url.letterDetails(json);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String data, String msg) {
        super.onResponse(call, data, msg);
        // Closed for both request kinds, matching the dialog opened in sendComment.
        CommonUtil.closeProgressDialog();
        // Reference comparison works because each field holds the exact Call object that was
        // passed to requestCall.
        if(call == dataCall){
            Type type = new TypeToken<LetterBean>(){}.getType();
            letterBean = new Gson().fromJson(data, type);
            ivUserPhoto.setImageURI(Uri.parse(letterBean.avatar));
            tvUserName.setText(letterBean.nickname);
            tvContent.setText(letterBean.content);
            tvUserTime.setText(letterBean.friend_time);

            // Replies are replaced, not appended, so reloading after a send does not duplicate
            // rows.
            replyBeans.clear();
            replyBeans.addAll(letterBean.reply);
            replyAdapter.notifyDataSetChanged();
            tvReplyName.setText(letterBean.des);
        }else if(call == sendCommentCall){
            etComment.setText("");
            ToastUtil.show(msg, this);
            // Reloading the details is how the new comment appears in the list.
            requestData();
        }
    }

    /**
     * Renders each reply as nickname plus content. It is an inner class so it can read letterBean.
     */
    private class LetterReplyAdapter extends BaseQuickAdapter<LetterBean.ReplyBean, BaseViewHolder> {

        public LetterReplyAdapter(int layoutResId, @Nullable List<LetterBean.ReplyBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, LetterBean.ReplyBean bean) {
            // A reply by the letter's own author gets "回复：" after the nickname; anyone else gets
            // just "：".
            if(bean.user_id.equals(letterBean.user_id)){
                holder.setText(R.id.tv_name, bean.nickname + "回复：");
            }else {
                holder.setText(R.id.tv_name, bean.nickname + "：");
            }

            holder.setText(R.id.tv_content, bean.content);
        }
    }
}
