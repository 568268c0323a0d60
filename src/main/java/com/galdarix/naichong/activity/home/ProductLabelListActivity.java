/*
 * Shows a product list inside one ProductLabelListFragment and lets the user re-sort it. In the
 * all-labels mode the user can also filter the list by a single label. Taps on the sort bar update
 * typeSelectPos and typePriceStatue, setTypeView redraws the bar from them, and reloadData turns
 * them plus labelId into a sortType for the fragment. Labels come from a server request into
 * datas, which backs the tag panel, and selecting a tag sets labelId and reloads. The
 * OnMainListenter callbacks open product detail, or open a share dialog through goToLogin.
 */
package com.galdarix.naichong.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.galdarix.naichong.R;
import com.galdarix.naichong.activity.purchase.ProductDetailActivity;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.ProductLabelBean;
import com.galdarix.naichong.bean.ProductListBean;
import com.galdarix.naichong.fragment.ProductLabelListFragment;
import com.galdarix.naichong.listener.InterfaceLogin;
import com.galdarix.naichong.listener.OnMainListenter;
import com.galdarix.naichong.utils.ButtonUtils;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.ShareTuiGuangDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * 商品列表页
 */
public class ProductLabelListActivity extends BaseActivity implements OnMainListenter, View.OnClickListener {

    @Bind(R.id.ib_back)
    TextView ibBack;
    @Bind(R.id.ll_type)
    LinearLayout llType;
    @Bind(R.id.tv_page_title)
    TextView tvPageTitle;
    @Bind(R.id.tv_type_recommend)
    TextView tvTypeRecommend;
    @Bind(R.id.tv_type_sale)
    TextView tvTypeSale;
    @Bind(R.id.tv_type_price)
    TextView tvTypePrice;
    @Bind(R.id.ll_type_price)
    LinearLayout llTypePrice;
    @Bind(R.id.tv_type_select)
    TextView tvTypeSelect;
    @Bind(R.id.iv_price_up)
    ImageView ivPriceUp;
    @Bind(R.id.iv_price_down)
    ImageView ivPriceDown;
    @Bind(R.id.ll_shade)
    LinearLayout llShade;
    @Bind(R.id.ll_shade_maxlayout)
    LinearLayout llShadeMaxLayout;
    @Bind(R.id.tfl_props)
    TagFlowLayout tflProps;
    /**
     * Selected sort tab: 0 recommend, 1 sales, 2 price. It decides which tab setTypeView
     * highlights and which sortType newTabFragment and reloadData send.
     */
    private int typeSelectPos;
    //1为升序，0为默认，2为降序
    private int typePriceStatue;
    /**
     * "0" means no label filter: the all-labels mode starts with it, and clearing the tag sets it
     * again.
     */
    public String labelId = "0";
    public String name;
    //是否是全部
    private boolean isTypeAll;
    /**
     * The single fragment added in initView. It is never replaced, so later sort or label changes
     * reach the list only through its reloadData.
     */
    ProductLabelListFragment currentFragment;
    private int currentTabFlagLabelId;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_productlabellist;
    }

    @Override
    public void initView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ButterKnife.bind(this);
        // A missing "isAll" extra defaults to true, which gives the all-labels mode with the sort
        // bar and fetched labels. Passing false with labelId and labelName shows one label's
        // products, hides the sort bar and sets isLabelRecommend true for the fragment.
        isTypeAll = getIntent().getBooleanExtra("isAll", true);
        if (isTypeAll) {
            tvPageTitle.setText(getResources().getString(R.string.app_name));
            llType.setVisibility(View.VISIBLE);
            // In this mode the fragment starts with labelId "0", no label filter.
            currentFragment = newTabFragment(false);
            fragmentTransaction.add(R.id.framelayout, currentFragment).commitAllowingStateLoss();
            getLabelsData();
        } else {
            labelId = getIntent().getStringExtra("labelId");
            name = getIntent().getStringExtra("labelName");
            tvPageTitle.setText(name);
            llType.setVisibility(View.GONE);
            currentFragment = newTabFragment(true);
            fragmentTransaction.add(R.id.framelayout, currentFragment).commitAllowingStateLoss();
        }
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTypeRecommend.setOnClickListener(this);
        tvTypeSale.setOnClickListener(this);
        llTypePrice.setOnClickListener(this);
        tvTypeSelect.setOnClickListener(this);
        llShade.setOnClickListener(this);
        llShadeMaxLayout.setOnClickListener(this);
        // Applies the starting state before any tap. typeSelectPos and typePriceStatue both start
        // at 0, so recommend is highlighted and both price arrows show.
        setTypeView();
        tflProps.setAdapter(adapter);
        // With at most one selectable tag, the set passed to onSelected holds zero or one
        // position, which is why only its first element is read.
        tflProps.setMaxSelectCount(1);
        tflProps.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set means the current tag was deselected, so the filter returns to "0"
                // and the select tab goes back to grey.
                if (selectPosSet.size() == 0) {
                    labelId = "0";
                    tvTypeSelect.setTextColor(Color.parseColor("#333333"));
                } else {
                    Integer pos = selectPosSet.iterator().next();
                    labelId = datas.get(pos).labelId;
                    tvTypeSelect.setTextColor(Color.parseColor("#EF1700"));
                }
                reloadData();
                // Hiding is posted rather than done inline, so it runs after the tag layout has
                // finished handling the current selection.
                llShade.post(new Runnable() {
                    @Override
                    public void run() {
                        llShade.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Label list behind the tag panel. getLabelsData refills this same list in place, and getView
     * reads items from it by position.
     */
    List<ProductLabelBean.LabelListItemBean> datas = new ArrayList<>();
    /**
     * Field initializers run before initView, so the adapter already exists when initView attaches
     * it to tflProps.
     */
    TagAdapter adapter = new TagAdapter<ProductLabelBean.LabelListItemBean>(datas) {
        @Override
        public View getView(FlowLayout parent, int position, ProductLabelBean.LabelListItemBean bean) {
            TextView tv = (TextView) LayoutInflater.from(ProductLabelListActivity.this).inflate(R.layout.tv_props, parent, false);
            // Each tag shows "#" plus the label name and carries its labelId as the view tag.
            tv.setText("#" + datas.get(position).name);
            tv.setTag(datas.get(position).labelId);
            return tv;
        }

        @Override
        public void onSelected(int position, View view) {
            super.onSelected(position, view);
        }

        @Override
        public void unSelected(int position, View view) {
            super.unSelected(position, view);
        }
    };

    private void getLabelsData() {
        HashMap<String, String> params = new HashMap<>();
        // Only page 1 is requested, with a page size of 1000; no further pages are fetched.
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(1000));
        ServerDataUtils.postData(this, "https://shop.example/ec/app/product/product/getLabels", params, new ServerDataUtils.Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接异常,请检查网络设置");
                cancleLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("getLabelsData==" + response);
                cancleLoading();
                try {
                    // Only a response whose code reads "1000" replaces the tag data; any other
                    // code leaves the panel as it was.
                    if (JsonUtils.getJsonObj(response).get("code").toString().equals("1000")) {
                        //success
                        try {
                            // The whole response is parsed into ProductLabelBean and its list
                            // replaces datas; a JsonSyntaxException here is only printed.
                            ProductLabelBean dataBean = new GsonBuilder().serializeNulls().create().fromJson(response, ProductLabelBean.class);
                            datas.clear();
                            datas.addAll(dataBean.list);
                            fillView();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JsonParseException e) {
                    // Unparseable JSON or a null met along the chain, such as a missing code or
                    // list, is only printed. fillView is then skipped, so the tags on screen are
                    // not refreshed.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fillView() {
        // An empty label list skips the notify, so the panel keeps whatever tags it last drew.
        if (datas.size() > 0) {
            adapter.notifyDataChanged();
        }
    }

    /**
     * Maps sort state to sortType: recommend gives "1", sales "2", price ascending
     * (typePriceStatue 1) "4" and price descending (2) "3". Price with status 0 falls back to "1".
     * For example, the first price tap sets typeSelectPos 2 and typePriceStatue 1, which gives
     * "4". reloadData repeats this mapping, so the two must change together.
     */
    public ProductLabelListFragment newTabFragment(boolean isLabelRecommend) {
        String sortType = "1";
        if (typeSelectPos == 0) {
            sortType = "1";
        } else if (typeSelectPos == 1) {
            sortType = "2";
        } else if (typeSelectPos == 2) {
            if (typePriceStatue == 1) {
                sortType = "4";
            } else if (typePriceStatue == 2) {
                sortType = "3";
            }
        }
        return ProductLabelListFragment.newInstance("" + sortType, "" + labelId, isLabelRecommend);
    }

    public void reloadData() {
        String sortType = "1";
        if (typeSelectPos == 0) {
            sortType = "1";
        } else if (typeSelectPos == 1) {
            sortType = "2";
        } else if (typeSelectPos == 2) {
            if (typePriceStatue == 1) {
                sortType = "4";
            } else if (typePriceStatue == 2) {
                sortType = "3";
            }
        }
        // Pushes the new sortType and the current labelId into the existing fragment instead of
        // creating a new one.
        currentFragment.reloadData("" + sortType, "" + labelId);
    }


    @Override
    public void onShareTuiGuang(ProductListBean.ProductListItemBean bean) {
        // The share dialog, built from the product id, inviteCode and shareMoney, is shown only
        // when loginSucess reports alreadLogin as false; loginBack does nothing.
        goToLogin(new InterfaceLogin() {
            @Override
            public void loginSucess(boolean alreadLogin) {
                if (!alreadLogin) {
                    ShareTuiGuangDialog dialog = new ShareTuiGuangDialog(ProductLabelListActivity.this, "" + bean.id, inviteCode, bean.shareMoney + "");
                    dialog.show();
                }
            }

            @Override
            public void loginBack() {

            }
        });
    }

    @Override
    public void onAttention(ProductListBean.ProductListItemBean bean, int position) {

    }

    @Override
    public void onGoToBuy(ProductListBean.ProductListItemBean bean) {
        // A tap that ButtonUtils.isFastDoubleClick reports as a fast repeat is dropped, so one tap
        // opens only one detail screen.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The product id is passed as a string under "animalId", together with the name and
        // distance text; onGoToProductDetail sends the same extras.
        intent.putExtra("animalId", bean.id + "");
        intent.putExtra("name", bean.name);
        intent.putExtra("distance", bean.distanceStr);
        startActivity(intent);
    }

    @Override
    public void onGoToProductDetail(ProductListBean.ProductListItemBean bean) {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("animalId", bean.id + "");
        intent.putExtra("name", bean.name);
        intent.putExtra("distance", bean.distanceStr);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator still showing before unbind clears the bound view
        // fields.
        cancleLoading();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // While the label panel is open, a tap on any sort tab or on the select tab only closes
        // it, so the sort changes only on the next tap.
        switch (v.getId()) {
            case R.id.tv_type_recommend:
            case R.id.ll_shade:
            case R.id.ll_shade_maxlayout:
                // Recommend resets both sort position and price state to 0; taps on the shade or
                // its inner layout only close the panel.
                if (v.getId() == R.id.tv_type_recommend) {
                    if (llShade.isShown()) {
                        llShade.setVisibility(View.GONE);
                        return;
                    }
                    typeSelectPos = 0;
                    typePriceStatue = 0;
                    setTypeView();
                    reloadData();
                } else {
                    llShade.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_type_sale:
                if (llShade.isShown()) {
                    llShade.setVisibility(View.GONE);
                    return;
                }
                typeSelectPos = 1;
                typePriceStatue = 0;
                setTypeView();
                reloadData();
                break;
            case R.id.ll_type_price:
                if (llShade.isShown()) {
                    llShade.setVisibility(View.GONE);
                    return;
                }
                typeSelectPos = 2;
                // Price state cycles 0 to 1 to 2 and then alternates between 1 and 2. It returns
                // to 0 only through the recommend or sales tab. Example: starting from recommend,
                // successive price taps send sortType "4", then "3", then "4".
                if (typePriceStatue == 0) {
                    typePriceStatue = 1;
                } else if (typePriceStatue == 1) {
                    typePriceStatue = 2;
                } else if (typePriceStatue == 2) {
                    typePriceStatue = 1;
                }
                setTypeView();
                reloadData();
                break;
            case R.id.tv_type_select:
                if (llShade.isShown()) {
                    llShade.setVisibility(View.GONE);
                    return;
                }
                // The select tab opens the label panel; choosing or clearing a tag closes it again
                // through the select listener.
                llShade.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Red marks the selected sort tab and grey the others. Both arrows show for status 0, only the
     * up arrow for 1 and only the down arrow for 2.
     */
    private void setTypeView() {
        switch (typeSelectPos) {
            case 0:
                tvTypeRecommend.setTextColor(Color.parseColor("#EF1700"));
                tvTypeSale.setTextColor(Color.parseColor("#333333"));
                tvTypePrice.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                tvTypeRecommend.setTextColor(Color.parseColor("#333333"));
                tvTypeSale.setTextColor(Color.parseColor("#EF1700"));
                tvTypePrice.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                tvTypeRecommend.setTextColor(Color.parseColor("#333333"));
                tvTypeSale.setTextColor(Color.parseColor("#333333"));
                tvTypePrice.setTextColor(Color.parseColor("#EF1700"));
                break;
        }
        switch (typePriceStatue) {
            case 0:
                ivPriceUp.setVisibility(View.VISIBLE);
                ivPriceDown.setVisibility(View.VISIBLE);
                break;
            case 1:
                ivPriceUp.setVisibility(View.VISIBLE);
                ivPriceDown.setVisibility(View.GONE);
                break;
            case 2:
                ivPriceUp.setVisibility(View.GONE);
                ivPriceDown.setVisibility(View.VISIBLE);
                break;
        }
    }
}
