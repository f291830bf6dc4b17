/*
 * Lets the user create or edit a delivery address: contact name, phone, province/city/district,
 * detail text, a home/company/school tag and a default flag. When the launching Intent carries an
 * AreaListBean.ListBean under "DATA", initViewData pre-fills the form, keeps its address_id and
 * adds a title-bar delete action. Without it the form starts empty and saving sends no address_id.
 * The region comes from a wheel CityPickerView, and name and phone can be filled from a contact
 * picked in the system contacts app once READ_CONTACTS is granted. Save and delete both build a
 * parameter map, turn it into JSON with Gson, encrypt it with EncryptUtil.encryptDD and pass the
 * Retrofit call to requestCall; a response to either sets RESULT_OK and closes the screen.
 */
package com.lordalia.dd.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.AreaListBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class EditAreaActivity extends BroadcastReceiverActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.iv_phone_book)
    ImageView ivPhoneBook;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.layout_area)
    LinearLayout layoutArea;
    @BindView(R.id.et_area_meg)
    EditText etAreaMeg;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_select)
    ImageView ivSelect;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_area_save)
    TextView tvAreaSave;

    /**
     * Tag values sent to the server and matched in selectLabel; a loaded tag equal to none of them
     * leaves all three label views unhighlighted.
     */
    private static final String HOME = "家";
    private static final String COMPANY = "公司";
    private static final String SCHOOL = "学校";
    /**
     * Region names shown in tvArea and sent as province_name, city_name and county_name;
     * initPicker also uses them to preset the wheels' starting position.
     */
    private String provinceStr;
    private String cityStr;
    private String districtStr;
    /**
     * 是否默认 1 默认 0非默认
     */
    private String is_default;
    /**
     * Set only through selectLabel, so for a new address it stays null until a label is tapped,
     * and saveArea then omits the tag key.
     */
    private String tag;
    /**
     * State of the default toggle; it is turned into is_default ("1" or "0") only after a save
     * passes validation.
     */
    private boolean isSelectDefault =false;

    /**
     * Region ids come from the loaded address or the latest picker selection, and stay null for a
     * new address until a region is picked.
     */
    private String province_id;
    private String city_id;
    private String county_id;
    /**
     * Set only in edit mode; when non-empty, saveArea adds it to the request.
     */
    private String address_id;
    /**
     * Holds the three tag views so selectLabel can reset all of them before highlighting one.
     */
    private List<TextView> tvLabels;
    /**
     * Usable only after init(this) in onBroadcastCreate.
     */
    private CityPickerView mPicker = new CityPickerView();

    private String contact;
    private String phone;
    private String address;
    private AreaListBean.ListBean areaBean;
    /**
     * Save and delete calls; onResponse and onError handle either one the same way.
     */
    private Call<ResponseBody> addAreaCall;
    private Call<ResponseBody> delCall;

    String[] permissionArr = {
            Manifest.permission.READ_CONTACTS
    };

    /**
     * tvLabels must be filled before initViewData runs, because initViewData calls selectLabel,
     * which loops over that list.
     */
    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_edit_area);
        setTitleView("编辑收货人");
        setBackView();

        // The extra is optional; when absent, address_id stays null and the form starts empty.
        areaBean = (AreaListBean.ListBean) getIntent().getSerializableExtra("DATA");
        mPicker.init(this);

        tvLabels = new ArrayList<>();
        tvLabels.add(tvHome);
        tvLabels.add(tvCompany);
        tvLabels.add(tvSchool);

        if(areaBean!=null){
            initViewData();
        }
    }

    /**
     * Copies the bean into both the visible fields and the fields saveArea sends, so saving an
     * unchanged address resends the same values. Example: province "A", city "B", county "C" shows
     * "ABC" in tvArea.
     */
    private void initViewData() {
        address_id = areaBean.address_id;
        etName.setText(areaBean.contact);
        etPhone.setText(areaBean.phone);
        provinceStr = areaBean.province_name;
        cityStr = areaBean.city_name;
        districtStr = areaBean.county_name;
        etAreaMeg.setText(areaBean.address);
        is_default = areaBean.is_default;
        province_id = areaBean.province_id;
        city_id = areaBean.city_id;
        county_id = areaBean.county_id;

        // Only "0" means non-default; any other value turns the toggle on.
        if(is_default.equals("0")){
            isSelectDefault = false;
            ivSelect.setImageResource(R.drawable.btn_select_gray);
        }else {
            isSelectDefault = true;
            ivSelect.setImageResource(R.drawable.btn_select_true);
        }

        tag = areaBean.tag;
        // An empty tag leaves no label highlighted; otherwise selectLabel both stores the tag and
        // colors the matching view.
        if (!TextUtils.isEmpty(tag)){
            selectLabel(tag);
        }

        tvArea.setText(provinceStr+cityStr+districtStr);
        // The delete action exists only in edit mode, since only this path installs it.
        setTitleMessage("删除");
        setTitleMessageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDel();
            }
        });
    }

    /**
     * Sends uid, token and the loaded address_id; the progress dialog opened here is closed by
     * onResponse or onError.
     */
    private void addressDel() {
        CommonUtil.openProgressDialog(this);
        HashMap<String,String> map = new HashMap<>();
        map.put("uid",userInfo.user_id);
        map.put("token",userInfo.token);
        map.put("address_id",areaBean.address_id);
        // The whole map travels as one encrypted JSON string argument.
        String str = EncryptUtil.encryptDD(new Gson().toJson(map));
        delCall = url.userDelAreaList(str);
        requestCall(delCall);
    }

    //初始化picker数据并显示
    private void initPicker(){
        CityConfig cityConfig = new CityConfig.Builder()
                .title("   ")
                .titleBackgroundColor("#F7F9FC")
                .confirTextColor("#1C1A1A")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#6E6E6E")
                .cancelText("取消")
                .cancelTextSize(16)
                .showBackground(true)
                .visibleItemsCount(5)
                .province(provinceStr)
                .city(cityStr)
                .district(districtStr)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setLineColor("#EAEAEA")
                .setLineHeigh(1)
                .setShowGAT(false)
                .build();

        mPicker.setConfig(cityConfig);
        //监听选择点击事件及返回结果
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                provinceStr = province.getName();
                cityStr = city.getName();
                districtStr = district.getName();
                // When the city name equals the province name, cityStr is blanked so the text does
                // not repeat it: province "X", city "X", district "Y" shows "XY". The empty name
                // is also what saveArea sends as city_name, while city_id keeps the picker's id.
                if (cityStr.equals(provinceStr)){
                    cityStr = "";
                }
                tvArea.setText(provinceStr+cityStr+districtStr);

                province_id = province.getId();
                city_id = city.getId();
                county_id = district.getId();

            }

            @Override
            public void onCancel() {
                // Cancelling leaves the earlier names and ids unchanged.
                ToastUtils.showLongToast(EditAreaActivity.this, "已取消");
            }
        });

        //显示
        mPicker.showCityPicker();
    }

    /**
     * One handler for every clickable view bound in EditAreaActivity_ViewBinding, chosen by view
     * id.
     */
    @OnClick({R.id.tv_company, R.id.iv_phone_book, R.id.layout_area, R.id.tv_home, R.id.tv_school,R.id.iv_select, R.id.tv_area_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_book:
                requestPermission();
                break;
            case R.id.layout_area:
                CommonUtil.closeSoftKeyBoard(this);
                initPicker();
                break;
            case R.id.iv_select:
                // Only flips the local flag and icon; is_default is derived from it at save time.
                isSelectDefault = !isSelectDefault;
                if (isSelectDefault) ivSelect.setImageResource(R.drawable.btn_select_true);
                else ivSelect.setImageResource(R.drawable.btn_select_gray);
                break;
            case R.id.tv_home:
                selectLabel(HOME);
                break;
            case R.id.tv_company:
                selectLabel(COMPANY);
                break;
            case R.id.tv_school:
                selectLabel(SCHOOL);
                break;
            // Checks run in the order name, phone, region, detail address; the first empty one
            // shows its toast and returns, so no request is sent.
            case R.id.tv_area_save:
                contact = etName.getText().toString().trim();
                if (TextUtils.isEmpty(contact)){
                    ToastUtil.show ("请输入姓名",EditAreaActivity.this);
                    return;
                }
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.show ("请输入电话",EditAreaActivity.this);
                    return;
                }
                // Rejects only when all three region ids are empty; in edit mode they are
                // prefilled, so this check passes without opening the picker.
                if(TextUtils.isEmpty(province_id)&&TextUtils.isEmpty(city_id)&&TextUtils.isEmpty(county_id)){
                    ToastUtil.show ("请输入地址",EditAreaActivity.this);
                    return;
                }
                address = etAreaMeg.getText().toString().trim();
                if (TextUtils.isEmpty(address)){
                    ToastUtil.show ("请输入详细地址",EditAreaActivity.this);
                    return;
                }
                // is_default is recomputed only here, after every check has passed.
                if (isSelectDefault) is_default = "1";
                else is_default = "0";
                saveArea();
                break;
        }
    }

    /**
     * Collects values set by initViewData, the picker and onViewClicked. address_id and tag are
     * added only when non-empty; the other keys are always put, whatever their value. The JSON is
     * encrypted before going to userAddAreaList.
     */
    private void saveArea() {
        CommonUtil.openProgressDialog(this);

        HashMap<String,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(address_id)){
            map.put("address_id",address_id);
        }
        map.put("uid",userInfo.user_id);
        map.put("token",userInfo.token);
        map.put("contact",contact);
        map.put("phone",phone);
        map.put("province_id",province_id);
        map.put("province_name",provinceStr);
        map.put("city_id",city_id);
        map.put("city_name",cityStr);
        map.put("county_id",county_id);
        map.put("county_name",districtStr);
        map.put("address",address);
        if(!TextUtils.isEmpty(tag)){
            map.put("tag",tag);
        }
        map.put("is_default",is_default);
        String str = EncryptUtil.encryptDD(new Gson().toJson(map));
        addAreaCall = url.userAddAreaList(str);
        requestCall(addAreaCall);

    }

    /**
     * Shared by save and delete: reports RESULT_OK to the launching Activity, closes the dialog,
     * shows the server text and finishes.
     */
    @Override
    protected void onResponse(Call call, String callingCode, String response) {
        super.onResponse(call, callingCode, response);
        setResult(Activity.RESULT_OK);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(response,EditAreaActivity.this);
        finish();
    }

    /**
     * The screen stays open with its input intact, so the user can retry; only the dialog is
     * closed and the message shown.
     */
    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(msg,EditAreaActivity.this);
    }

    /**
     * Stores label as tag, resets all three views to the outlined style, then fills the matching
     * one with its own color. A label that matches no constant still becomes the tag but leaves
     * every view outlined.
     */
    private void selectLabel(String label) {
        tag = label;
        for (TextView labelView : tvLabels) {
            labelView.setBackgroundResource(R.drawable.orange_line_gray_20dp_bg);
            labelView.setTextColor(getResources().getColor(R.color.textColor));
        }

        switch (label) {
            case HOME:
                tvHome.setBackgroundResource(R.drawable.round_rect_solid_red_20dp_bg);
                tvHome.setTextColor(getResources().getColor(R.color.white));
                break;
            case COMPANY:
                tvCompany.setBackgroundResource(R.drawable.round_rect_solid_blue_20dp_bg);
                tvCompany.setTextColor(getResources().getColor(R.color.white));
                break;
            case SCHOOL:
                tvSchool.setBackgroundResource(R.drawable.round_rect_solid_orange_20dp_bg);
                tvSchool.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Opens the system contact picker with request code 0. When KbPermissionUtils reports that a
     * runtime request is needed, READ_CONTACTS is asked first; a denial opens the app settings
     * instead of the picker.
     */
    private void requestPermission() {
        if(KbPermissionUtils.needRequestPermission()){
            KbPermission.with(this)
                    .requestCode(999)
                    .permission(permissionArr)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode,String... permission) {
                            Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                            startActivityForResult(intent, 0);
                        }

                        @Override
                        public void onCancel(int requestCode,String... permission) {
                            KbPermissionUtils.goSetting(EditAreaActivity.this);
                        }
                    }).send();
        }else{
            Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Fills name and phone from the picked contact; if the contact has no phone number, element 1
     * is null and the phone field is cleared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String phoneContacts[] = getPhoneContacts(uri);
            if (phoneContacts != null) {
                etName.setText(phoneContacts[0]);
                etPhone.setText(phoneContacts[1]);
            }
        }
    }

    /**
     * Reads the display name and _ID from the first row of the picked contact, then queries the
     * phone data rows with that contact id and takes the first number. Returns null only when the
     * first query gives no cursor.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
                    + "=?", new String[]{ContactId}, null);
            // The phone cursor is closed whether or not it had a row, and the contact cursor is
            // closed after it.
            if (phone != null) {
                if (phone.moveToFirst()) {
                    contact[1] = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                }
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }
}
