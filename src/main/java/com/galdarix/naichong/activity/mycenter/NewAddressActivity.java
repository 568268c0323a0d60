/*
 * Screen for adding a delivery address, or for editing one passed in through the intent. initView
 * binds the views, wires the click listeners, and in edit mode fills the form and the shared
 * params map from the intent. It then requests the region tree and installs the checkbox listener.
 * The region reply builds an AreaPickerView whose callback writes province, city and area names
 * and codes into params. Saving adds the form fields to that same map and posts it; deleting posts
 * only the account and address ids. Both replies treat code "1000" as success and close the
 * screen.
 */
package com.galdarix.naichong.activity.mycenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galdarix.naichong.R;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.AddressListBean;
import com.galdarix.naichong.utils.JsonUtils;
import com.galdarix.naichong.utils.LogUtil;
import com.galdarix.naichong.utils.RegexUtils;
import com.galdarix.naichong.utils.ServerDataUtils;
import com.galdarix.naichong.view.PopupDialog2;
import com.galdarix.naichong.view.areapickerview.AddressBean;
import com.galdarix.naichong.view.areapickerview.AreaPickerView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 新增/编辑收货地址
 */
public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
   @Bind(R.id.ib_back)
   TextView ibBack;
   @Bind(R.id.tv_page_title)
   TextView tvPageTitle;
   @Bind(R.id.et_name)
   EditText etName;
   @Bind(R.id.et_phone)
   EditText etPhone;
   @Bind(R.id.tv_province)
   TextView tvProvince;
   @Bind(R.id.ll_choose_address)
   LinearLayout llChooseAddress;
   @Bind(R.id.et_detail_address)
   EditText etDetailAddress;
   @Bind(R.id.btn_save_address)
   Button btnSaveAddress;
   @Bind(R.id.btn_delete_address)
   Button btnDeleteAddress;
   @Bind(R.id.cb_defult)
   CheckBox cbDefult;
   @Bind(R.id.tv_status)
   TextView tvStatus;
   /**
    * Request body for saveOrUpdate, filled in three places: the edit prefill, the picker callback
    * and saveAddressToServer. Whether it holds a provinceCode key is how the save button tests
    * that a region was chosen.
    */
   private HashMap<String, String> params = new HashMap<String,String>();
   private String cityId;
   private String districtId;
   private String provinceId;
   private AreaPickerView areaPickerView;
   private List<AddressBean> addressBeans;
   /**
    * Indexes from the last picker callback, handed back to setSelect so the picker reopens on the
    * previous choice. Null until the first callback.
    */
   private int[] selectedIndexes;
   private boolean isEdit;
   /**
    * 1 for a default address, 0 otherwise. Set from the intent in edit mode and by the checkbox
    * listener afterwards, then sent as isDefault.
    */
   private int isDefult=0;
   /**
    * Server id of the address being edited, used for delete and sent as accountAddressId on save.
    * Stays 0 for a new address.
    */
   private int accountAddressId;

   @Override
   public int getContentLayoutId() {
      // With ADJUST_NOTHING the soft keyboard neither resizes nor pans the window, so it can cover
      // lower parts of the form.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      return R.layout.activity_new_address;
   }

   @Override
   public void initView() {
      // Binding comes first because every later step reads the bound fields.
      ButterKnife.bind(this);
      tvPageTitle.setVisibility(View.VISIBLE);
      initListener();
      initCityInfo();
      // The checkbox listener is added after initCityInfo, so the setChecked calls made during the
      // prefill do not fire it. For that reason initCityInfo assigns isDefult directly.
      initSwitchButton();
   }

   private void initCityInfo() {
      isEdit = getIntent().getBooleanExtra("isEdit", false);
      if (isEdit) {
         btnDeleteAddress.setVisibility(View.VISIBLE);
         tvPageTitle.setText("编辑地址");
         LogUtil.e("isedit==" + isEdit);
         // Edit mode expects this Serializable extra and calls its getters directly.
         AddressListBean.AddressBean addressBean = (AddressListBean.AddressBean) getIntent().getSerializableExtra("addressBean");
         accountAddressId = addressBean.getId();
         etName.setText(addressBean.getReceiver());
         etPhone.setText(addressBean.getMobile());
         etDetailAddress.setText(addressBean.getAddress());
         //判断是否是默认收货地址
        isDefult = addressBean.getIsDefault();
         if(addressBean.getIsDefault()==1){
            cbDefult.setChecked(true);
         }else {
            cbDefult.setChecked(false);
         }

         String province = addressBean.getProvince();
         String city = addressBean.getCity();
         String area = addressBean.getArea();
         // The three names are joined with no separator for display. The matching codes go into
         // params so that saving without reopening the picker still passes the provinceCode check.
         tvProvince.setText(province+city+area);
         params.put("province", province);
         params.put("provinceCode", addressBean.getProvinceCode());
         params.put("city", city);
         params.put("cityCode", addressBean.getCityCode());
         params.put("area", area);
         params.put("areaCode", addressBean.getAreaCode());
         params.put("isDefault",String.valueOf(isDefult));

      }else {
         btnDeleteAddress.setVisibility(View.GONE);
         tvPageTitle.setText("新增地址");
      }
      // Region data loads in both modes. Until it arrives, addressBeans is null and tapping the
      // address row only hides the keyboard.
      getProvinceInfo();
   }

   private void initListener(){
      llChooseAddress.setOnClickListener(this);
      btnSaveAddress.setOnClickListener(this);
      ibBack.setOnClickListener(this);
      btnDeleteAddress.setOnClickListener(this);
   }
   private void initSwitchButton() {
      cbDefult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
               isDefult=1;
            } else {
               isDefult=0;
            }
         }
      });
   }
   @Override
   public void onClick(View v) {
      switch (v.getId()){
         case R.id.ib_back:
            finish();
            break;
         case R.id.ll_choose_address:
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard so it does not cover the picker dialog.
            if (imm.isActive()) {
               imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // addressBeans is assigned just before the picker is built in the region reply, so
            // this check stands in for whether the picker exists. selectedIndexes is still null on
            // the first open.
            if (addressBeans != null) {
               areaPickerView.setSelect(selectedIndexes);
               areaPickerView.show();
            }
            break;
         case R.id.btn_save_address:
            //保存地址
            String name = getTextEdit(etName);
            String phone = getTextEdit(etPhone);
            String detailAddress = getTextEdit(etDetailAddress);
            if (!TextUtils.isEmpty(name)) {
               if (!TextUtils.isEmpty(phone)&& RegexUtils.checkMobile(phone)) {
                  if (!TextUtils.isEmpty(detailAddress)) {
                     // Set by the edit prefill or by a three-level picker choice.
                     if(params.containsKey("provinceCode")){
                        //向服务器提交地址
                        saveAddressToServer(name,phone,detailAddress);
                     }else {
                        showToast("请选择所在省市区");
                     }
                  }else {
                     showToast("请输入详细地址");
                  }
               }else {
                  showToast("手机号格式错误");
               }
            } else {
               showToast("请输入收货人姓名");
            }
            break;
         case R.id.btn_delete_address:
            //删除地址
            showPopupDialog();
            break;
      }
   }

   private void showPopupDialog() {
      // Confirmation dialog: the confirm listener deletes the address, and the cancel listener
      // does nothing.
      PopupDialog2.create(this, "是否删除该地址?", "", "删除", new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            deleteAddress(accountAddressId);
         }
      }, "取消", new View.OnClickListener() {
         @Override
         public void onClick(View v) {

         }
      },true, true, false).show();
   }

   /**
    * Posts the inherited accountId and the address id. On code "1000" it sets RESULT_OK so a
    * caller that started this screen for a result sees success, then finishes. The server's msg is
    * toasted whatever the code. A reply missing "code" or "msg" makes get return null; the
    * resulting exception is caught and only logged.
    */
   private void deleteAddress(int accountAddressId) {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("accountId", accountId);
      map.put("accountAddressId",String.valueOf(accountAddressId));
      ServerDataUtils.postData(this, "https://shop-api.example/api/fkxg/v1/address/deleteAddress", map, new ServerDataUtils.Callback() {
         @Override
         public void onError(Call call, Exception e, int id) {
            showToast("联网失败,请检查网络");
         }
         @Override
         public void onResponse(String response, int id) {
            try {
               JsonObject jsonObj = JsonUtils.getJsonObj(response);
               String code = jsonObj.get("code").getAsString();
               String msg = jsonObj.get("msg").getAsString();
               // The code is compared as a string here, but as an int in the region reply.
               if(code.equals("1000")){
                  setResult(RESULT_OK);
                  finish();
               }
               showToast(msg);
            } catch (JsonParseException | NullPointerException e) {
               e.printStackTrace();
            }
         }
      });
   }

   private void getProvinceInfo() {
      // Fetches the whole province, city and area tree with an empty parameter map while a loading
      // dialog shows. The dialog is dismissed on error, and after any response, including a
      // non-1000 code or a parse failure.
      initLoadDialog("数据加载中...");
      HashMap<String, String> map = new HashMap<String, String>();
      ServerDataUtils.loadData(this, "https://shop-api.example/common/regionCp/getReginCpInfo", map, new ServerDataUtils.Callback() {
         @Override
         public void onError(Call call, Exception e, int id) {
            cancleLoading();
         }
         @Override
         public void onResponse(String response, int id) {
            try {
               JsonObject jsonObj = JsonUtils.getJsonObj(response);
               int code = jsonObj.get("code").getAsInt();
               if(code == 1000){
                  String list = jsonObj.get("list").getAsJsonArray().toString();
                  // The TypeToken keeps the generic element type, so Gson builds AddressBean
                  // objects rather than plain maps.
                  addressBeans = new Gson().fromJson(list,new TypeToken<List<AddressBean>>(){}.getType());
                  //如果已经拿到数据再构造地区选择器
                  areaPickerView = new AreaPickerView(NewAddressActivity.this, R.style.Dialog_Common, addressBeans,"配送至");
                  areaPickerView.setAreaPickerViewCallback(new AreaPickerView.AreaPickerViewCallback() {
                     @Override
                     public void callback(int... selectedIndexes) {
                        NewAddressActivity.this.selectedIndexes = selectedIndexes;
                        if (selectedIndexes.length == 3) {
                           String province = addressBeans.get(selectedIndexes[0]).getLabel();
                           provinceId = addressBeans.get(selectedIndexes[0]).getValue();
                           String city = addressBeans.get(selectedIndexes[0]).getChildren().get(selectedIndexes[1]).getLabel();
                           cityId = addressBeans.get(selectedIndexes[0]).getChildren().get(selectedIndexes[1]).getValue();
                           String district = addressBeans.get(selectedIndexes[0]).getChildren().get(selectedIndexes[1]).getChildren().get(selectedIndexes[2]).getLabel();
                           districtId = addressBeans.get(selectedIndexes[0]).getChildren().get(selectedIndexes[1]).getChildren().get(selectedIndexes[2]).getValue();
                           tvProvince.setText(province+city+district);
                           params.put("province", province);
                           params.put("provinceCode",provinceId);
                           params.put("city", city);
                           params.put("cityCode", cityId);
                           params.put("area", district);
                           params.put("areaCode", districtId);
                        }
                     }
                  });
               }
            } catch (JsonParseException | NullPointerException e) {
               e.printStackTrace();
            }
            cancleLoading();
         }
      });
   }

   /**
    * Completes params from the form. accountId is added only when it is non-empty, and
    * accountAddressId only in edit mode, so a new address is posted without it. isDefault is
    * overwritten with the current checkbox state. Because params is reused, a retry after a failed
    * save overwrites the same keys. On code "1000" the msg is toasted and the screen finishes
    * without setting a result, unlike delete. Any other code shows the msg and keeps the form
    * open.
    */
   private void saveAddressToServer(String name,String phone,String detailAddress) {
      if(!TextUtils.isEmpty(accountId)){
         params.put("accountId", accountId);
      }
      if(isEdit)
         params.put("accountAddressId",String.valueOf(accountAddressId));
      params.put("receiver", name);
      params.put("mobile", phone);
      params.put("address", detailAddress);
      params.put("isDefault",String.valueOf(isDefult));
      ServerDataUtils.postData(this, "https://shop-api.example/api/fkxg/v1/address/saveOrUpdate", params, new ServerDataUtils.Callback() {
         @Override
         public void onError(Call call, Exception e, int id) {
            showToast("联网失败,请检查网络");
         }
         @Override
         public void onResponse(String response, int id) {
            // As in the delete handler, a reply without "code" or "msg" is caught below.
            try {
               JsonObject jsonObj = JsonUtils.getJsonObj(response);
               String code = jsonObj.get("code").getAsString();
               String msg = jsonObj.get("msg").getAsString();
               if(code.equals("1000")){
                  showToast(msg);
                  finish();
               }else {
                  showToast(msg);
               }
            } catch (JsonParseException | NullPointerException e) {
               e.printStackTrace();
            }
         }
      });
   }


   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Runs after super.onDestroy and clears the bound view fields.
      ButterKnife.unbind(this);
   }

   @NonNull private String getTextEdit(EditText editText) {
      // Trimming makes whitespace-only input count as empty in the save checks.
      return editText.getText().toString().trim();
   }
}
