/*
 * Keeps the picked path in provinceIndex and cityIndex and mirrors it in the beans' status flags,
 * by which the rows are coloured. The city and district lists are fixed list objects handed to
 * their adapters once; each tap clears and refills them from the tapped parent's children, then
 * refreshes all three lists. show() rebuilds the lists from select, the last pick, and a finished
 * pick stores its indexes back in select before the dialog closes and the callback runs.
 */
package com.galdarix.naichong.view.areapickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galdarix.naichong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker shown from the bottom, three lists side by side. Tapping a
 * province shows its cities, a city its districts; the last level picked closes the dialog and
 * reports the indexes (3 for a full pick, fewer when a level has no children).
 */
public class AreaPickerView extends Dialog {

    public interface AreaPickerViewCallback {
        /**
         * Gets one, two or three indexes into provinces, the province's cities and the city's
         * districts, depending on the level where the pick ended.
         */
        void callback(int... selectedIndexes);
    }

    private final List<AddressBean> provinces;
    private final String title;
    /**
     * Owned by the dialog and passed to the adapters once, so they are only cleared and refilled,
     * never replaced.
     */
    private final List<AddressBean.CityBean> cities = new ArrayList<>();
    private final List<AddressBean.CityBean.AreaBean> areas = new ArrayList<>();
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private AreaAdapter areaAdapter;
    private AreaPickerViewCallback areaPickerViewCallback;
    /**
     * -1 means no province or city is picked; showCities and showAreas use it to unmark the
     * previous row.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int[] select;

    public AreaPickerView(Context context, int themeResId, List<AddressBean> provinces, String title) {
        super(context, themeResId);
        // A null list becomes empty, so the province list just shows nothing.
        this.provinces = provinces == null ? new ArrayList<AddressBean>() : provinces;
        this.title = title;
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback areaPickerViewCallback) {
        this.areaPickerViewCallback = areaPickerViewCallback;
    }

    /**
     * The last pick, shown again when the dialog opens; null (nothing picked yet) starts empty.
     */
    public void setSelect(int... value) {
        this.select = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_area_picker);
        ((TextView) findViewById(R.id.tv_area_picker_title)).setText(title);
        findViewById(R.id.tv_area_picker_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        provinceAdapter = new ProvinceAdapter(R.layout.item_area_picker, provinces) {
            @Override
            protected void convert(BaseViewHolder helper, final AddressBean item) {
                super.convert(helper, item);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf looks the bound bean up in the current list; a bean no longer in
                        // it gives -1, which the click handlers ignore.
                        onProvinceClick(provinces.indexOf(item));
                    }
                });
            }
        };
        cityAdapter = new CityAdapter(R.layout.item_area_picker, cities) {
            @Override
            protected void convert(BaseViewHolder helper, final AddressBean.CityBean item) {
                super.convert(helper, item);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCityClick(cities.indexOf(item));
                    }
                });
            }
        };
        areaAdapter = new AreaAdapter(R.layout.item_area_picker, areas);
        setUpList(R.id.rv_province, provinceAdapter);
        setUpList(R.id.rv_city, cityAdapter);
        setUpList(R.id.rv_area, areaAdapter);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Half the screen height, full width, at the bottom.
        params.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    private void setUpList(int id, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so that, on the first show, onCreate has built the adapters and
        // notifyLists can refresh them.
        applySelect();
    }

    /**
     * Rebuilds the highlight and the city and district lists from the last pick.
     */
    private void applySelect() {
        // Province flags are cleared here because showCities only unmarks the province at
        // provinceIndex, which is reset to -1 below.
        for (AddressBean province : provinces) {
            province.setStatus(false);
        }
        provinceIndex = -1;
        cityIndex = -1;
        cities.clear();
        areas.clear();
        // Each level is restored only while its index is in range: select {2, 0, 5} opens province
        // 2's cities and city 0's districts, and marks district 5 only if that city has more than
        // five districts. An out-of-range index stops the restore at that level.
        if (select != null && select.length > 0 && select[0] >= 0 && select[0] < provinces.size()) {
            showCities(select[0]);
            if (select.length > 1 && select[1] >= 0 && select[1] < cities.size()) {
                showAreas(select[1]);
                if (select.length > 2 && select[2] >= 0 && select[2] < areas.size()) {
                    areas.get(select[2]).setStatus(true);
                }
            }
        }
        notifyLists();
    }

    private void showCities(int index) {
        if (provinceIndex >= 0) {
            provinces.get(provinceIndex).setStatus(false);
        }
        provinceIndex = index;
        // A new province drops the city pick and the district list; city flags are reset because
        // the beans keep status from earlier opens.
        cityIndex = -1;
        AddressBean province = provinces.get(index);
        province.setStatus(true);
        cities.clear();
        if (province.getChildren() != null) {
            cities.addAll(province.getChildren());
        }
        for (AddressBean.CityBean city : cities) {
            city.setStatus(false);
        }
        areas.clear();
    }

    private void showAreas(int index) {
        if (cityIndex >= 0) {
            cities.get(cityIndex).setStatus(false);
        }
        cityIndex = index;
        AddressBean.CityBean city = cities.get(index);
        city.setStatus(true);
        areas.clear();
        if (city.getChildren() != null) {
            areas.addAll(city.getChildren());
        }
        for (AddressBean.CityBean.AreaBean area : areas) {
            area.setStatus(false);
        }
    }

    private void onProvinceClick(int index) {
        if (index < 0) {
            return;
        }
        showCities(index);
        notifyLists();
        // A province without cities ends the pick with a single index.
        if (cities.isEmpty()) {
            pick(index);
        }
    }

    private void onCityClick(int index) {
        if (index < 0) {
            return;
        }
        showAreas(index);
        notifyLists();
        if (areas.isEmpty()) {
            // provinceIndex is the province whose cities are shown, set by the earlier province
            // tap or by the restore.
            pick(provinceIndex, index);
        }
    }

    private void onAreaClick(int index) {
        if (index < 0) {
            return;
        }
        for (AddressBean.CityBean.AreaBean area : areas) {
            area.setStatus(false);
        }
        areas.get(index).setStatus(true);
        notifyLists();
        pick(provinceIndex, cityIndex, index);
    }

    /**
     * Storing the indexes in select makes the next show() highlight this pick; the dialog closes
     * before the callback runs.
     */
    private void pick(int... selectedIndexes) {
        select = selectedIndexes;
        dismiss();
        if (areaPickerViewCallback != null) {
            areaPickerViewCallback.callback(selectedIndexes);
        }
    }

    private void notifyLists() {
        // Before onCreate the adapters don't exist; all three are made together, so checking one
        // is enough.
        if (provinceAdapter != null) {
            provinceAdapter.notifyDataSetChanged();
            cityAdapter.notifyDataSetChanged();
            areaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * District rows, coloured like ProvinceAdapter and CityAdapter.
     */
    private class AreaAdapter extends BaseQuickAdapter<AddressBean.CityBean.AreaBean, BaseViewHolder> {
        AreaAdapter(int layoutResId, List<AddressBean.CityBean.AreaBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final AddressBean.CityBean.AreaBean item) {
            helper.setText(R.id.textview, item.getLabel());
            // The colour follows status, so a row changes only after notifyLists rebinds it.
            helper.setTextColor(R.id.textview, Color.parseColor(item.isStatus() ? "#f94517" : "#333333"));
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAreaClick(areas.indexOf(item));
                }
            });
        }
    }
}
