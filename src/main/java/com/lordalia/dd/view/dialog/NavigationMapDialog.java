/*
 * Bottom sheet offering up to three map apps for driving directions to a farm. The caller first
 * passes the destination with setXy and the apps to offer with setVisibility. onCreateDialog reads
 * those flags to hide rows, and onClick builds an app-specific URI from the stored coordinates and
 * name and starts an activity for it. Each option is identified by view id, with btn_close simply
 * dismissing.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.lordalia.helpterlib.CommonUtil;

public class NavigationMapDialog extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private View view;
    private TextView tvGd, tvBd, tvTx, ivCancel, tvBdLine, tvTxLine;
    /**
     * Kept as strings and appended to the URIs as given; no parsing or range check is done.
     */
    private String lng, lat;
    private String farmName;
    /**
     * All false by default, so without a prior setVisibility call every map option is hidden.
     */
    private boolean isGd, isBd, isTx;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_navigation_map, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        tvGd = view.findViewById(R.id.tv_gd);
        tvBd = view.findViewById(R.id.tv_bd);
        tvTx = view.findViewById(R.id.tv_tx);
        tvBdLine = view.findViewById(R.id.tv_line_bd);
        tvTxLine = view.findViewById(R.id.tv_line_tx);
        ivCancel = view.findViewById(R.id.btn_close);
        ivCancel.setOnClickListener(this);
        tvGd.setOnClickListener(this);
        tvBd.setOnClickListener(this);
        tvTx.setOnClickListener(this);
        // The flags are read only here, so setVisibility has no effect once the dialog has been
        // created. The gd row has no divider line, while the bd and tx rows hide theirs along with
        // the option.
        if (!isGd) {
            tvGd.setVisibility(View.GONE);
        }
        if (!isBd) {
            tvBd.setVisibility(View.GONE);
            tvBdLine.setVisibility(View.GONE);
        }
        if (!isTx) {
            tvTx.setVisibility(View.GONE);
            tvTxLine.setVisibility(View.GONE);
        }
        return dialog;
    }


    /**
     * 设置dialog样式
     */
    private void setStyle(Window window) {
        // 设置Dialog的动画和背景
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        CommonUtil.setStatusBarTransparent(window);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Uri uri;
        // Shared by the bd and tx cases; each starts from this empty builder because only one case
        // runs per click.
        StringBuilder stringBuilder = new StringBuilder();
        switch (v.getId()) {
            case R.id.btn_close:
                dialog.dismiss();
                break;
            case R.id.tv_bd:
                stringBuilder
                        .append("baidumap://map/direction?")
                        //传入目的地坐标，格式为：纬度，经度
                        .append("destination=latlng:")
                        .append(lat)
                        .append(",")
                        .append(lng)
                        //传入目的地名称。
                        .append("|name:")
                        .append(farmName)
                        //传入出行模式， 起点到终点路径规划的交通方式
                        .append("&mode=driving");
                // With lat "30.5", lng "114.3" and name "Farm", the query becomes
                // destination=latlng:30.5,114.3|name:Farm&mode=driving, sent in an Intent that
                // carries only this URI as data.
                uri = Uri.parse(stringBuilder.toString());
                intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.tv_gd:
                // Here the destination goes in separate dlat and dlon parameters with latitude
                // first, and the intent sets the VIEW action and DEFAULT category explicitly.
                uri = Uri.parse("androidamap://route?sourceApplication={点点庄园}&dlat=" + lat + "&dlon=" + lng + "&dname=" + farmName + "&dev=" +
                        "0&m=0&t=0");
                intent = new Intent("android.intent.action.VIEW", uri);
                intent.addCategory("android.intent.category.DEFAULT");
                startActivity(intent);
                break;
            case R.id.tv_tx:
                stringBuilder
                        .append("qqmap://map/routeplan?")
                        //出行方式 		传入出行模式， 起点到终点路径规划的交通方式
                        .append("type=drive")
                        //地点名称 		地址的文字描述
                        .append("&to=")
                        .append(farmName)
                        //地点的坐标 		终点的位置坐标，格式为：lat,lng
                        .append("&tocoord=")
                        .append(lat + "," + lng)
                        //app来源标识 	开发者应用名称
                        .append("&referer={点点庄园}");
                // For the same sample values the tx URI carries to=Farm and tocoord=30.5,114.3
                // after type=drive.
                uri = Uri.parse(stringBuilder.toString());
                intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
                break;

        }
    }

    public void setVisibility(boolean gd, boolean bd, boolean tx) {
        isGd = gd;
        isBd = bd;
        isTx = tx;
    }

    /**
     * Takes longitude first, then latitude, then the destination name, while all three URIs write
     * latitude before longitude.
     */
    public void setXy(String lng, String lat, String add) {
        this.lng = lng;
        this.lat = lat;
        farmName = add;
    }
}
