/*
 * Shows one main comment and its paged list of replies, and lets the user reply, delete their own
 * reply or report someone else's. onRealCreate reads the main comment from the intent, builds the
 * list, the bottom input dialog and the click handlers, then fills the header. Each server request
 * builds a parameter map, logs it without the token, turns it into JSON, encrypts it with
 * EncryptUtil and sends it through requestCall. Results come back to onResponse, onError or
 * onFailure, which tell requests apart by comparing the call with the stored Call fields.
 * sendCommentBean carries the comment picked by a click into whichever request follows.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.CommentAllChildAdapter;
import com.lordalia.dd.adapter.ImageAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.CommentAllBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.SpacesItemDecoration;
import com.lordalia.dd.view.ShowImageListActivity;
import com.lordalia.dd.view.dialog.CommentAlertDialog;
import com.lordalia.dd.view.dialog.CommentDelDialog;
import com.lordalia.dd.view.dialog.CommentOptionDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 全部评论界面
 */

public class CommentAllChildActivity extends BaseActivity {
    public static final int REQUEST_CODE_REFRESH = 555;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.layout_comment)
    RelativeLayout layoutComment;

    /**
     * Lives in the dialog layout inflated in onRealCreate, not in the activity's bound views;
     * showCommentDialog sets its hint and the send button reads and clears it.
     */
    private EditText etComment;

    /**
     * Created once and reused for every reply, so the text typed in it survives between openings.
     */
    private CommentAlertDialog dialog;
    private CommentAllChildAdapter commentAllAdapter;
    /**
     * Shared with commentAllAdapter, so any change needs a notifyDataSetChanged call before it
     * shows.
     */
    private List<CommentAllBean.ListBean> list;
    /**
     * Next page to ask for; it goes up only when a page returns items, and refreshView resets it
     * to 1.
     */
    private int page = 1;
    private int limit = 10;

    /**
     * Each field is overwritten by the latest request of its kind, so onResponse only recognizes
     * the most recent call of that kind.
     */
    private Call<ResponseBody> dataCall; //列表网络请求的call
    private Call<ResponseBody> sendCommentCall; //发送评论的call
    private Call<ResponseBody> reportCommentCall; //举报评论的call
    private Call<ResponseBody> delCommentCall; //删除评论的call
    /**
     * Set only by pull-to-refresh and cleared when the list request answers or fails; load-more
     * requests don't check it.
     */
    private boolean isLoading = false; //防止滑动频繁刷新

    //这个参数存储要操作评论的对象
    private CommentAllBean.ListBean sendCommentBean;
    /**
     * Its comment_id is the reply_comment_id used both for loading replies and for posting them; a
     * list response can replace it with the server's copy.
     */
    private CommentAllBean.ListBean parentCommentBean; //主评论的对象
    @BindView(R.id.iv_user_photo)
    SimpleDraweeView ivUserPhoto;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_time)
    TextView tvUserTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.image_recyclerView)
    RecyclerView imageRecyclerView;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_comment_all);
        setTitleView("评论");
        setBackView();
        layoutComment.setVisibility(View.VISIBLE);

        // The caller must put a CommentAllBean.ListBean under "DATA"; showParentView and
        // requestData read its fields without a null check.
        parentCommentBean = (CommentAllBean.ListBean) getIntent().getSerializableExtra("DATA");

        list = new ArrayList<>();
        commentAllAdapter = new CommentAllChildAdapter(R.layout.item_comment_child, list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().
                getDimensionPixelOffset(R.dimen.padding1dp)));
        recyclerView.setAdapter(commentAllAdapter);

        // When the user scrolls to the end, the adapter asks for more, and requestData fetches the
        // current page value.
        commentAllAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while an earlier refresh is still waiting, so the list isn't
                // cleared twice for one load.
                if (!isLoading) {
                    isLoading = true;
                    refreshView();
                }
            }
        });

        layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying from the bottom bar targets the main comment, so its author becomes
                // reply_user_id.
                sendCommentBean = parentCommentBean;
                showCommentDialog("评论：" + sendCommentBean.nickname);
            }
        });

        dialog = new CommentAlertDialog(this);
        commentAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sendCommentBean = list.get(position);
                // With no logged-in user, every item opens the reply/report dialog, because only
                // your own comments can be deleted.
                if (userInfo != null && sendCommentBean.user_id.equals(userInfo.user_id)) {
                    //说明是自己的评论，可以删除
                    openDelDialog();
                } else {
                    openReplyDialog();
                }

            }
        });

        // Inflated once, so etComment keeps its text and hint across dialog openings.
        View dialogV = View.inflate(this, R.layout.dialog_comment_write, null);

        etComment = dialogV.findViewById(R.id.et_comment);
        TextView btnSend = dialogV.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentStr = etComment.getText().toString().trim();
                // Blank or whitespace-only input sends nothing, but the dialog still closes.
                if (!TextUtils.isEmpty(commentStr)) {
                    CommonUtil.openSoftKeyBoard(CommentAllChildActivity.this);
                    sendComment(commentStr);//发布评论
                    etComment.setText(""); //提交评论之后才清空记录
                }
                dialog.dismiss();
            }
        });
        dialog.setView(dialogV);
        // Anchors the input dialog to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // The header uses the intent copy; a later server copy stored in parentCommentBean does
        // not redraw it.
        showParentView();
    }

    private void showParentView() {
        ivUserPhoto.setImageURI(Uri.parse(parentCommentBean.avatar));
        tvUserName.setText(parentCommentBean.nickname);
        tvUserTime.setText(parentCommentBean.friend_time);
        tvContent.setText(parentCommentBean.content);

        // With no pictures the image grid gets no adapter and stays empty.
        if (parentCommentBean.pics.size() == 0) return;
        // Wraps each picture path in LocalMedia so ImageAdapter and the viewer both receive the
        // same list type.
        ArrayList<LocalMedia> images = new ArrayList<>();
        for (String imagePath : parentCommentBean.pics) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(imagePath);
            images.add(localMedia);
        }
        ImageAdapter imageAdapter = new ImageAdapter(R.layout.item_image, images);
        // Three columns, so for example five pictures fill one row of three and one row of two.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        imageRecyclerView.setLayoutManager(manager);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CommentAllChildActivity.this, ShowImageListActivity.class);
                // Passes the whole list plus the tapped index so the viewer opens on that picture,
                // with deleting turned off.
                intent.putParcelableArrayListExtra("imagesList", images);
                intent.putExtra("imagesListIndex", position);
                intent.putExtra("isShowDelete", false);
                startActivity(intent);
            }
        });
    }

    //打开回复举报对话框
    private void openReplyDialog() {
        // A new dialog each time; reply reopens the input dialog with the author's nickname as
        // hint, and report sends a report for sendCommentBean.
        final CommentOptionDialog optionDialog = new CommentOptionDialog();
        optionDialog.setShowReply(true);
        optionDialog.setOnClickListener(new CommentOptionDialog.OnClickListener() {
            @Override
            public void reply() {
                optionDialog.dismiss();
                showCommentDialog("评论：" + sendCommentBean.nickname);
            }

            @Override
            public void onReport() {
                optionDialog.dismiss();
                reportComment();
            }
        });
        optionDialog.show(getSupportFragmentManager(), "DIALOG");
    }

    //打开删除评论对话框
    private void openDelDialog() {
        CommentDelDialog dialog = new CommentDelDialog();
        dialog.setOnClickListener(new CommentDelDialog.OnClickListener() {
            @Override
            public void onDel() {
                // Only sends the request; the item leaves the list when the server confirms in
                // onResponse.
                delComment();
            }
        });
        dialog.show(getSupportFragmentManager(), "DIALOG");
    }

    //删除评论
    private void delComment() {
        // The progress dialog stays open until onResponse or onError closes it.
        CommonUtil.openProgressDialog(this);
        Map<String, Object> body = new HashMap<>();
        if (userInfo != null) {
            body.put("uid", userInfo.user_id);
            body.put("token", userInfo.token);
        }
        body.put("comment_id", sendCommentBean.comment_id);

        // The token is dropped only from this copy used for logging; the body that is sent still
        // carries it.
        Map<String, Object> logBody = new HashMap<>(body);
        logBody.remove("token");
        LogUtil.e("删除:" + logBody.toString());
        String jsonStr = new Gson().toJson(body);
        // The API method receives only the encrypted string, never the plain JSON.
        String content = EncryptUtil.encryptDD(jsonStr);
        delCommentCall = url.commentDel(content);
        requestCall(delCommentCall);
    }

    /**
     * Same request shape as delComment; only the endpoint and the log label differ.
     */
    private void reportComment() {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> body = new HashMap<>();
        if (userInfo != null) {
            body.put("uid", userInfo.user_id);
            body.put("token", userInfo.token);
        }

        body.put("comment_id", sendCommentBean.comment_id);

        Map<String, Object> logBody = new HashMap<>(body);
        logBody.remove("token");
        LogUtil.e("举报:" + logBody.toString());
        String jsonStr = new Gson().toJson(body);
        String content = EncryptUtil.encryptDD(jsonStr);
        reportCommentCall = url.commentReport(content);
        requestCall(reportCommentCall);
    }

    private void refreshView() {
        // Clears the list and restarts at page 1 so the response isn't appended after the old
        // items.
        page = 1;
        list.clear();
        commentAllAdapter.notifyDataSetChanged();
        requestData();
    }

    @Override
    protected void requestData() {
        // Asks for page `page` of replies under the main comment; type and data_id come from the
        // parent, and onResponse appends the result.
        super.requestData();
        Map<String, Object> body = new HashMap<>();
        if (userInfo != null) {
            body.put("uid", userInfo.user_id);
            body.put("token", userInfo.token);
        }
        body.put("type", parentCommentBean.type);
        body.put("data_id", parentCommentBean.data_id);
        body.put("limit", limit);
        body.put("page", page);
        body.put("reply_comment_id", parentCommentBean.comment_id); //主评论的id用来获取子评论

        Map<String, Object> logBody = new HashMap<>(body);
        logBody.remove("token");
        LogUtil.e("单层评论列表:" + logBody.toString());
        String jsonStr = new Gson().toJson(body);
        String content = EncryptUtil.encryptDD(jsonStr);
        dataCall = url.commentList(content);
        requestCall(dataCall);

    }

    //发送评论
    private void sendComment(String commentStr) {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> body = new HashMap<>();
        if (userInfo != null) {
            body.put("uid", userInfo.user_id);
            body.put("token", userInfo.token);
        }
        // type and data_id come from the comment being answered, while reply_comment_id below is
        // always the main comment, so every reply stays one level under it.
        body.put("type", sendCommentBean.type);
        body.put("data_id", sendCommentBean.data_id);
        body.put("content", commentStr);
        body.put("reply_comment_id", parentCommentBean.comment_id); //主评论的ID
        body.put("reply_user_id", sendCommentBean.user_id); //被回复评论的用户ID

        Map<String, Object> logBody = new HashMap<>(body);
        logBody.remove("token");
        LogUtil.e("评论:" + logBody.toString());
        String jsonStr = new Gson().toJson(body);
        String content = EncryptUtil.encryptDD(jsonStr);
        this.sendCommentCall = url.commentAdd(content);
        requestCall(this.sendCommentCall);
    }

    @Override
    protected void onResponse(Call call, String data, String msg) {
        // Matches the call against the stored fields; a call replaced by a newer request of the
        // same kind matches none of them.
        super.onResponse(call, data, msg);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            // Cleared on any list response, whether it came from pull-to-refresh or load-more.
            if (isLoading) {
                isLoading = false;
            }
            swipeRefreshLayout.setRefreshing(false);
            CommentAllBean bean = new Gson().fromJson(data, new TypeToken<CommentAllBean>() {
            }.getType());
            if (bean.comment != null) {
                // The header isn't redrawn here; only later requests use the new object.
                parentCommentBean = bean.comment; //有主评论数据时更新主评论
            }
            // A non-empty page is appended and page goes up, e.g. page 1 returning 10 items makes
            // the next request page 2; an empty or missing list ends load-more and page stays.
            if (bean.list != null && bean.list.size() > 0) {
                list.addAll(bean.list);
                page++;
                commentAllAdapter.loadMoreComplete();
            } else {
                commentAllAdapter.loadMoreEnd();
            }
            commentAllAdapter.notifyDataSetChanged();
        } else if (call == sendCommentCall) {
            //发送成功后重新加载列表
            refreshView();
            setResult(RESULT_OK);
            ToastUtil.show(msg, CommentAllChildActivity.this);
        } else if (call == delCommentCall) {
            //删除对应的评论
            ToastUtil.show(msg, this);
            // Removes the object picked in the item click, then clears the selection.
            list.remove(sendCommentBean);
            sendCommentBean = null;
            commentAllAdapter.notifyDataSetChanged();
        } else if (call == reportCommentCall) {
            ToastUtil.show(msg, this);
        }
    }

    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            commentAllAdapter.loadMoreFail();
        }
        ToastUtil.show(msg, CommentAllChildActivity.this);
    }

    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        if (call == dataCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            commentAllAdapter.loadMoreFail();
        }
    }

    private void showCommentDialog(String hintStr) {
        // An empty hint leaves the previous hint in place.
        if (!TextUtils.isEmpty(hintStr)) {
            etComment.setHint(hintStr);
        }
        dialog.show();
        // Opens the keyboard 150 ms after the dialog shows; the timer cancels itself after its one
        // run, which ends its thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommonUtil.openSoftKeyBoard(CommentAllChildActivity.this);
                timer.cancel();
            }
        }, 150);
    }
}
