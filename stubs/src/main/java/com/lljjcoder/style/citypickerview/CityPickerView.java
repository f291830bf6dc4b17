package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CityPickerView (com.lljjcoder): a bottom dialog with three NumberPickers for
 * province, city and district, over the region list in com/lljjcoder/regions.json.
 */
public class CityPickerView {

    private static List<ProvinceBean> provinces;

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Opens on the configured province, city and district where their names are found, else on
     * the first entry of each list.
     */
    public void showCityPicker() {
        final CityConfig c = config != null ? config : new CityConfig.Builder().build();
        final List<ProvinceBean> data = loadRegions();
        final Dialog dialog = new Dialog(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(c.getTitleBackgroundColor()));
        TextView cancel = barText(c.getCancelText(), c.getCancelTextColor(), c.getCancelTextSize(), pad);
        TextView title = barText(c.getTitle(), "#000000", 16, pad);
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText(c.getConfirmText(), c.getConfirmTextColor(), c.getConfirmTextSize(), pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        final NumberPicker provincePicker = picker(c);
        final NumberPicker cityPicker = picker(c);
        final NumberPicker districtPicker = picker(c);
        for (NumberPicker p : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        int p = indexOf(data, c.getDefaultProvinceName());
        fill(provincePicker, data, p, c.isProvinceCyclic());
        List<CityBean> cities = data.get(p).getCityList();
        int ci = indexOf(cities, c.getDefaultCityName());
        fill(cityPicker, cities, ci, c.isCityCyclic());
        List<DistrictBean> districts = cities.get(ci).getCityList();
        fill(districtPicker, districts, indexOf(districts, c.getDefaultDistrict()), c.isDistrictCyclic());

        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            List<CityBean> list = data.get(newVal).getCityList();
            fill(cityPicker, list, 0, c.isCityCyclic());
            fill(districtPicker, list.get(0).getCityList(), 0, c.isDistrictCyclic());
        });
        cityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            List<CityBean> list = data.get(provincePicker.getValue()).getCityList();
            fill(districtPicker, list.get(newVal).getCityList(), 0, c.isDistrictCyclic());
        });

        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            ProvinceBean province = data.get(provincePicker.getValue());
            CityBean city = province.getCityList().get(cityPicker.getValue());
            DistrictBean district = city.getCityList().get(districtPicker.getValue());
            if (listener != null) listener.onSelected(province, city, district);
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!c.isShowBackground()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
    }

    private TextView barText(String text, String color, int sp, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(sp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker picker(CityConfig c) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below Android 10 NumberPicker has no divider-height setter, so the configured line
        // height is ignored there, while the library's own wheels draw their divider line at that
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setSelectionDividerHeight(c.getLineHeigh());
        }
        return picker;
    }

    /**
     * Shows the names of items (ProvinceBean, CityBean or DistrictBean) and selects index.
     */
    private static void fill(NumberPicker picker, List<?> items, int index, boolean cyclic) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = nameOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (nameOf(items.get(i)).equals(name)) return i;
        }
        return 0;
    }

    private static String nameOf(Object item) {
        if (item instanceof ProvinceBean) return ((ProvinceBean) item).getName();
        if (item instanceof CityBean) return ((CityBean) item).getName();
        return ((DistrictBean) item).getName();
    }

    /**
     * Reads regions.json once: [{id, name, cities: [{id, name, districts: [{id, name}]}]}].
     */
    private static synchronized List<ProvinceBean> loadRegions() {
        if (provinces != null) return provinces;
        try (InputStream in = CityPickerView.class.getResourceAsStream("/com/lljjcoder/regions.json")) {
            if (in == null) throw new IOException("regions.json is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray pa = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            List<ProvinceBean> list = new ArrayList<>();
            for (int i = 0; i < pa.length(); i++) {
                JSONObject po = pa.getJSONObject(i);
                JSONArray ca = po.getJSONArray("cities");
                List<CityBean> cities = new ArrayList<>();
                for (int j = 0; j < ca.length(); j++) {
                    JSONObject co = ca.getJSONObject(j);
                    JSONArray da = co.getJSONArray("districts");
                    List<DistrictBean> districts = new ArrayList<>();
                    for (int k = 0; k < da.length(); k++) {
                        JSONObject d = da.getJSONObject(k);
                        districts.add(new DistrictBean(d.getString("id"), d.getString("name")));
                    }
                    cities.add(new CityBean(co.getString("id"), co.getString("name"), districts));
                }
                list.add(new ProvinceBean(po.getString("id"), po.getString("name"), cities));
            }
            provinces = list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("regions.json could not be read", e);
        }
        return provinces;
    }
}
