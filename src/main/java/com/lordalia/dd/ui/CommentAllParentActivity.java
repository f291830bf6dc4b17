/*
 * Shows a paged list of top-level comments for one item, given by the TYPE and ID intent extras,
 * and lets the user post, reply to, delete or report comments. Each request builds a parameter
 * map, turns it into JSON with Gson, encrypts it with EncryptUtil.encryptDD and passes the
 * Retrofit call to requestCall. The results come back through onResponse, onError and onFailure,
 * which tell requests apart by comparing the call with the stored Call fields. Pull-to-refresh,
 * load-more and the response handlers share page, list and isLoading. sendCommentBean holds the
 * comment the user last tapped and decides whether a new comment is sent as a reply.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.CommentAllParentAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 所有评论界面
 */
public class CommentAllParentActivity extends BaseActivity {

    /**
     * Request code used when opening the reply screen; onActivityResult reloads on any RESULT_OK
     * without checking which request it was.
     */
    public static final int REQUEST_CODE_REFRESH = 555;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.layout_comment)
    RelativeLayout layoutComment;
    /**
     * Only the latest list request is kept here, and onResponse matches responses by identity
     * against it.
     */
    private Call<ResponseBody> dataCall;
    /**
     * Next page to fetch, starting at 1; onResponse advances it after each non-empty page, so
     * after pages 1 and 2 both return items it is 3.
     */
    private int page = 1;
    private int limit = 10;
    private CommentAllParentAdapter commentAllParentAdapter;
    private List<CommentAllBean.ListBean> list;
    /**
     * Set only by pull-to-refresh; while true, a new refresh is ignored and the next list response
     * clears list before appending.
     */
    private boolean isLoading = false;
    private int TYPE;
    private String ID;
    private Call<ResponseBody> sendCommentCall;
    private Call<ResponseBody> delCommentCall;
    private Call<ResponseBody> reportCommentCall;
    /**
     * Comment last tapped in the list: the target of delete and report, and when non-null,
     * sendComment adds reply fields for it; null means a top-level comment.
     */
    private CommentAllBean.ListBean sendCommentBean;
    private CommentAlertDialog dialog;
    private EditText etComment;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_comment_parent);
        setTitleView("评论");
        setBackView();

        // A missing TYPE extra becomes -1 and a missing ID becomes null; both are sent to the
        // server as they are.
        TYPE = getIntent().getIntExtra("TYPE", -1);
        ID = getIntent().getStringExtra("ID");

        list = new ArrayList<>();
        // The adapter holds this same list instance, so changing list and then calling
        // notifyDataSetChanged updates the screen.
        commentAllParentAdapter = new CommentAllParentAdapter(R.layout.item_comment, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding8dp)));
        recyclerView.setAdapter(commentAllParentAdapter);

        //监听子View的点击事件
        commentAllParentAdapter.setOnItemLayoutClickLister(new CommentAllParentAdapter.OnItemLayoutClickLister() {
            @Override
            public void reply(int position) {
                Intent intent = new Intent(CommentAllParentActivity.this,
                        CommentAllChildActivity.class);
                // Passes the tapped comment to the child-comment screen, whose RESULT_OK triggers
                // a reload here.
                intent.putExtra("DATA", (Serializable) list.get(position));
                startActivityForResult(intent, REQUEST_CODE_REFRESH);
            }

            @Override
            public void image(ArrayList<LocalMedia> images, int i) {
                Intent intent = new Intent(CommentAllParentActivity.this,
                        ShowImageListActivity.class);
                intent.putParcelableArrayListExtra("imagesList", images);
                intent.putExtra("imagesListIndex", i);
                intent.putExtra("isShowDelete", false);
                startActivity(intent);
            }
        });

        //监听子view的点击事件
        commentAllParentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.e("点击");
                // The tapped comment is remembered before a dialog opens so later actions act on
                // it; when no user is logged in, the reply/report dialog is always shown.
                sendCommentBean = list.get(position);
                if (userInfo != null && sendCommentBean.user_id.equals(userInfo.user_id)) {
                    openDelDialog();
                } else {
                    openReplyDialog();
                }

            }
        });

        //上拉加载
        commentAllParentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current page value, which onResponse has already advanced past the
                // last loaded page.
                requestData();
            }
        }, recyclerView);

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    refreshView();
                }
            }
        });

        // The input dialog is built once and reused; etComment is kept as a field so
        // showCommentDialog can set its hint.
        dialog = new CommentAlertDialog(this);
        View view = View.inflate(this, R.layout.dialog_comment_write, null);
        etComment = view.findViewById(R.id.et_comment);
        TextView btnSend = view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input sends nothing but still closes the dialog; the
                // field is cleared only after the text has been read into the request.
                String string = etComment.getText().toString().trim();
                if (!TextUtils.isEmpty(string)) {
                    CommonUtil.openSoftKeyBoard(CommentAllParentActivity.this);
                    sendComment(string);
                    etComment.setText("");
                }
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 评论不是自己发布时，弹出回复/举报选项对话框
     */
    private void openReplyDialog() {
        CommentOptionDialog optionDialog = new CommentOptionDialog();
        optionDialog.setShowReply(false);
        optionDialog.setOnClickListener(new CommentOptionDialog.OnClickListener() {
            @Override
            public void reply() {
                optionDialog.dismiss();
                // The hint names the author of the comment being answered; sendCommentBean stays
                // set, so the sent comment carries reply fields.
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

    /**
     * 删除自己评论的弹窗
     */
    private void openDelDialog() {
        CommentDelDialog dialog = new CommentDelDialog();
        dialog.setOnClickListener(new CommentDelDialog.OnClickListener() {
            @Override
            public void onDel() {
                delComment();
            }
        });
        dialog.show(getSupportFragmentManager(), "DIALOG");
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // Empties the shared list and redraws at once, so the screen is blank until page 1
        // arrives.
        page = 1;
        list.clear();
        commentAllParentAdapter.notifyDataSetChanged();
        requestData();
    }

    /**
     * 日志用的参数文本，不含token
     */
    private static String withoutToken(Map<String, Object> map) {
        // Works on a copy so that removing the token for the log leaves the map that is sent
        // unchanged.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        return logMap.toString();
    }

    @Override
    protected void requestData() {
        super.requestData();
        // uid and token are added only when a user is logged in; otherwise the request carries
        // only the listing parameters.
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("type", TYPE);
        map.put("data_id", ID);
        map.put("limit", limit);
        map.put("page", page);
        LogUtil.e("评论列表:" + withoutToken(map));
        String jsonStr = new Gson().toJson(map);
        // The JSON is encrypted after serializing, and the encrypted string is the only argument
        // sent.
        jsonStr = EncryptUtil.encryptDD(jsonStr);
        dataCall = url.commentList(jsonStr);
        requestCall(dataCall);
    }

    /**
     * 删除评论
     */
    private void delComment() {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // Relies on sendCommentBean having been set by the item tap that opened the delete dialog.
        map.put("comment_id", sendCommentBean.comment_id);
        LogUtil.e("删除:" + withoutToken(map));
        String jsonStr = new Gson().toJson(map);
        jsonStr = EncryptUtil.encryptDD(jsonStr);
        delCommentCall = url.commentDel(jsonStr);
        requestCall(delCommentCall);
    }

    /**
     * 举报评论
     */
    private void reportComment() {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("comment_id", sendCommentBean.comment_id);
        LogUtil.e("举报:" + withoutToken(map));
        String jsonStr = new Gson().toJson(map);
        jsonStr = EncryptUtil.encryptDD(jsonStr);
        reportCommentCall = url.commentReport(jsonStr);
        requestCall(reportCommentCall);
    }

    /**
     * 评论
     *
     * @param string 评论内容
     */
    private void sendComment(String string) {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("type", TYPE);
        map.put("data_id", ID);
        map.put("content", string);
        // Null when the bottom comment bar started the input, giving a top-level comment;
        // otherwise the comment is a reply to that comment and its author.
        if (sendCommentBean != null) {
            map.put("reply_comment_id", sendCommentBean.comment_id);
            map.put("reply_user_id", sendCommentBean.user_id);
        }
        LogUtil.e("评价:" + withoutToken(map));
        String jsonStr = new Gson().toJson(map);
        jsonStr = EncryptUtil.encryptDD(jsonStr);
        sendCommentCall = url.commentAdd(jsonStr);
        requestCall(sendCommentCall);
    }

    @Override
    protected void onResponse(Call call, String response, String resp) {
        super.onResponse(call, response, resp);
        // Closed for every response, including list requests that never opened the dialog.
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            // After a pull-to-refresh, the old items are dropped so the new page replaces them
            // rather than extending them.
            if (isLoading) {
                isLoading = false;
                list.clear();
            }
            swipeRefreshLayout.setRefreshing(false);

            CommentAllBean bean = new Gson().fromJson(response, new TypeToken<CommentAllBean>() {
            }.getType());
            // A missing or empty list ends load-more and leaves page unchanged; a non-empty list
            // is appended and moves page forward by one.
            if (bean.list != null && bean.list.size() > 0) {
                list.addAll(bean.list);
                page++;
                commentAllParentAdapter.loadMoreComplete();
            } else {
                commentAllParentAdapter.loadMoreEnd();
            }
            commentAllParentAdapter.notifyDataSetChanged();
        } else if (call == sendCommentCall) {
            // After posting, the list reloads from page 1 so the new comment shows in server
            // order; the toast shows the server message.
            refreshView();
            ToastUtil.show(resp, this);
        } else if (call == delCommentCall) {
            ToastUtil.show(resp, this);
            //更新列表
            list.remove(sendCommentBean);
            sendCommentBean = null;
            commentAllParentAdapter.notifyDataSetChanged();
        } else if (call == reportCommentCall) {
            ToastUtil.show(resp, this);
        }
    }

    @Override
    protected void onError(Call call, String resp) {
        super.onError(call, resp);
        CommonUtil.closeProgressDialog();
        // For list requests, this resets refresh state and marks load-more as failed so it can be
        // retried; the toast appears for every kind of request.
        if (call == dataCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            commentAllParentAdapter.loadMoreFail();
        }
        ToastUtil.show(resp, this);
    }

    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        // Network failure on a list request resets the same state as onError but shows no toast.
        if (call == dataCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            commentAllParentAdapter.loadMoreFail();
        }
    }

    @OnClick(R.id.layout_comment)
    public void onViewClicked() {
        // The bottom bar always starts a top-level comment; the empty hint leaves any earlier hint
        // in place.
        sendCommentBean = null;
        showCommentDialog("");
    }

    /**
     * 显示评论输入框
     */
    private void showCommentDialog(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            etComment.setHint(hint);
        }
        dialog.show();//显示此dialog弹出软键盘
        // Opens the soft keyboard 150 ms after the dialog shows, on a one-shot Timer that cancels
        // itself after running once.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommonUtil.openSoftKeyBoard(CommentAllParentActivity.this);
                timer.cancel();
            }
        }, 150);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return, such as from the child-comment screen, reloads the list from page
        // 1.
        if (resultCode == RESULT_OK) {
            refreshView();
        }
    }
}
