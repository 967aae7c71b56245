/*
 * Reads the province list from assets/city.json with Gson on a background thread. Back on the main
 * thread, it either reports failure to the callback or builds an AddressPicker preset to the names
 * passed to execute. setCallback must be called before execute, because onPostExecute calls the
 * callback on both paths, and setHideCounty must also come first. Up to three strings are read, in
 * province, city, county order.
 */
package com.dorrivik.jiajiamicroclass.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Loads the area data (assets/city.json) off the main thread, then shows the province / city /
 * county picker preset to the given names.
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    /**
     * One object receives both the pick and the load failure.
     */
    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }

    /**
     * Used for the assets in the background and for the picker afterwards.
     */
    private final Activity activity;
    private Callback callback;
    private boolean hideCounty;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Missing trailing names stay empty, e.g. execute("广东") presets only the province.
        if (params != null) {
            selectedProvince = params.length > 0 ? params[0] : "";
            selectedCity = params.length > 1 ? params[1] : "";
            selectedCounty = params.length > 2 ? params[2] : "";
        }
        try {
            InputStreamReader reader = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8");
            ArrayList<Province> data = new Gson().fromJson(reader, new TypeToken<ArrayList<Province>>() {
            }.getType());
            reader.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            // A null result, like an empty list, sends onPostExecute to onAddressInitFailed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        if (result == null || result.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideCounty(hideCounty);
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        picker.setOnAddressPickListener(callback);
        picker.show();
    }
}
