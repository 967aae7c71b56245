/*
 * Shows the areas as an `AlertDialog` holding three `Spinner` lists; the real library instead
 * shows scrolling wheels. Choosing a province resets the city and county lists, and choosing a
 * city resets the county list. When 确定 is pressed, the areas selected in the spinners go to the
 * listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Stand-in for the address picker library's province / city / county picker: a dialog with one
 * list per level; 确定 hands the chosen areas to the listener (no county when counties are hidden).
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final List<Province> provinces;
    private boolean hideCounty;
    private OnAddressPickListener listener;
    private int provinceIndex, cityIndex, countyIndex;
    private Spinner spProvince, spCity, spCounty;
    private AlertDialog dialog;

    public AddressPicker(Activity activity, List<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /** Preselects the areas whose names start with the given ones. */
    public void setSelectedItem(String province, String city, String county) {
        provinceIndex = find(provinces, province);
        List<City> cities = provinces.get(provinceIndex).getCities();
        cityIndex = find(cities, city);
        countyIndex = find(cities.get(cityIndex).getCounties(), county);
    }

    private static int find(List<? extends cn.qqtheme.framework.entity.Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (name != null && areas.get(i).getAreaName().startsWith(name)) {
                return i;
            }
        }
        return 0;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        spProvince = new Spinner(activity, Spinner.MODE_DROPDOWN);
        spCity = new Spinner(activity, Spinner.MODE_DROPDOWN);
        spCounty = new Spinner(activity, Spinner.MODE_DROPDOWN);
        layout.addView(spProvince);
        layout.addView(spCity);
        if (!hideCounty) {
            layout.addView(spCounty);
        }
        spProvince.setAdapter(adapter(provinces));
        spProvince.setSelection(provinceIndex);
        fillCities();
        spProvince.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != provinceIndex) {
                    provinceIndex = position;
                    cityIndex = 0;
                    countyIndex = 0;
                    fillCities();
                }
            }
        });
        spCity.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != cityIndex) {
                    cityIndex = position;
                    countyIndex = 0;
                    fillCounties();
                }
            }
        });
        spCounty.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countyIndex = position;
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Province province = provinces.get(spProvince.getSelectedItemPosition());
                        City city = province.getCities().get(spCity.getSelectedItemPosition());
                        County county = hideCounty || city.getCounties().isEmpty() ? null
                                : city.getCounties().get(spCounty.getSelectedItemPosition());
                        if (listener != null) {
                            listener.onAddressPicked(province, city, county);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private void fillCities() {
        spCity.setAdapter(adapter(provinces.get(provinceIndex).getCities()));
        spCity.setSelection(cityIndex);
        fillCounties();
    }

    private void fillCounties() {
        spCounty.setAdapter(adapter(provinces.get(provinceIndex).getCities().get(cityIndex).getCounties()));
        spCounty.setSelection(countyIndex);
    }

    private <T> ArrayAdapter<T> adapter(List<T> items) {
        return new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>(items));
    }

    private abstract static class Selected implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
