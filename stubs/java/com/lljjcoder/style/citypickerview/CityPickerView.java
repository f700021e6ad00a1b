// Stand-in for citypicker (com.lljjcoder, not served): a bottom dialog with three linked wheels
// (province, city, district) over a small built-in list of areas; it opens on the configured names
// when they are in the list, and confirm reports the three chosen names.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityPickerView {

    /** One row per city: province, city, then its districts. */
    private static final String[][] AREAS = {
            {"北京市", "北京市", "东城区", "西城区", "朝阳区", "海淀区", "丰台区", "石景山区"},
            {"天津市", "天津市", "和平区", "河东区", "河西区", "南开区"},
            {"上海市", "上海市", "黄浦区", "徐汇区", "长宁区", "静安区", "浦东新区"},
            {"重庆市", "重庆市", "渝中区", "江北区", "南岸区", "沙坪坝区"},
            {"广东省", "广州市", "越秀区", "海珠区", "天河区", "白云区"},
            {"广东省", "深圳市", "福田区", "罗湖区", "南山区", "宝安区"},
            {"浙江省", "杭州市", "上城区", "拱墅区", "西湖区", "滨江区"},
            {"浙江省", "宁波市", "海曙区", "江北区", "鄞州区"},
            {"江苏省", "南京市", "玄武区", "秦淮区", "建邺区", "鼓楼区"},
            {"江苏省", "苏州市", "姑苏区", "虎丘区", "吴中区"},
            {"山东省", "济南市", "历下区", "市中区", "槐荫区"},
            {"山东省", "青岛市", "市南区", "市北区", "崂山区"},
            {"湖北省", "武汉市", "江岸区", "江汉区", "武昌区", "洪山区"},
            {"四川省", "成都市", "锦江区", "青羊区", "金牛区", "武侯区"},
    };

    /** province -> city -> districts */
    private static final Map<String, Map<String, String[]>> DATA = new LinkedHashMap<>();

    static {
        for (String[] row : AREAS) {
            Map<String, String[]> cities = DATA.get(row[0]);
            if (cities == null) {
                cities = new LinkedHashMap<>();
                DATA.put(row[0], cities);
            }
            String[] districts = new String[row.length - 2];
            System.arraycopy(row, 2, districts, 0, districts.length);
            cities.put(row[1], districts);
        }
    }

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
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

    public void showCityPicker() {
        if (context == null) throw new IllegalStateException("CityPickerView.init(Context) was not called");
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setPadding(pad, 0, pad, 0);
        bar.addView(cancel);
        // The dialog title is fixed text here and, of CityConfig, only the confirm text colour is
        // applied, while the citypicker library also takes the title, colours and visible item
        // count from CityConfig.
        TextView title = new TextView(context);
        title.setText("选择地区");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextSize(16);
        confirm.setPadding(pad, 0, pad, 0);
        try {
            confirm.setTextColor(Color.parseColor(config.getConfirmTextColor()));
        } catch (RuntimeException badColor) {
            confirm.setTextColor(Color.BLUE);
        }
        bar.addView(confirm);

        LinearLayout row = new LinearLayout(context);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final NumberPicker provinces = wheel(row);
        final NumberPicker cities = wheel(row);
        final NumberPicker districts = wheel(row);

        final List<String> provinceNames = new ArrayList<>(DATA.keySet());
        fill(provinces, provinceNames, config.getDefaultProvinceName());
        fill(cities, cityNames(provinces), config.getDefaultCityName());
        fill(districts, districtNames(provinces, cities), config.getDefaultDistrict());
        provinces.setOnValueChangedListener((p, o, n) -> {
            fill(cities, cityNames(provinces), null);
            fill(districts, districtNames(provinces, cities), null);
        });
        cities.setOnValueChangedListener((p, o, n) -> fill(districts, districtNames(provinces, cities), null));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Cancel only closes the dialog and never reaches the listener, whereas the citypicker
        // library also calls the listener's onCancel.
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onSelected(new ProvinceBean(selected(provinces)), new CityBean(selected(cities)),
                        new DistrictBean(selected(districts)));
            }
        });
        dialog.show();
    }

    private NumberPicker wheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private static void fill(NumberPicker wheel, List<String> names, String wanted) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.size() - 1);
        wheel.setDisplayedValues(names.toArray(new String[0]));
        int index = wanted == null ? -1 : names.indexOf(wanted);
        wheel.setValue(Math.max(index, 0));
    }

    private static String selected(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    private static List<String> cityNames(NumberPicker provinces) {
        return new ArrayList<>(DATA.get(selected(provinces)).keySet());
    }

    private static List<String> districtNames(NumberPicker provinces, NumberPicker cities) {
        List<String> names = new ArrayList<>();
        for (String d : DATA.get(selected(provinces)).get(selected(cities))) names.add(d);
        return names;
    }
}
