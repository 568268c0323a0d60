/*
 * Binds the eleven widgets of the address form to the activity. bind looks up each required view
 * by resource id in the source and casts it into the matching field of the target. unbind sets
 * those same fields back to null so the activity stops holding the views. bind has to run before
 * the target reads any of these fields.
 */
package com.galdarix.naichong.activity.mycenter;

import android.view.View;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;

public class NewAddressActivity$$ViewBinder<T extends com.galdarix.naichong.activity.mycenter.NewAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
    target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
    view = finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'");
    target.tvPageTitle = finder.castView(view, R.id.tv_page_title, "field 'tvPageTitle'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_province, "field 'tvProvince'");
    target.tvProvince = finder.castView(view, R.id.tv_province, "field 'tvProvince'");
    view = finder.findRequiredView(source, R.id.ll_choose_address, "field 'llChooseAddress'");
    target.llChooseAddress = finder.castView(view, R.id.ll_choose_address, "field 'llChooseAddress'");
    view = finder.findRequiredView(source, R.id.et_detail_address, "field 'etDetailAddress'");
    target.etDetailAddress = finder.castView(view, R.id.et_detail_address, "field 'etDetailAddress'");
    view = finder.findRequiredView(source, R.id.btn_save_address, "field 'btnSaveAddress'");
    target.btnSaveAddress = finder.castView(view, R.id.btn_save_address, "field 'btnSaveAddress'");
    view = finder.findRequiredView(source, R.id.btn_delete_address, "field 'btnDeleteAddress'");
    target.btnDeleteAddress = finder.castView(view, R.id.btn_delete_address, "field 'btnDeleteAddress'");
    view = finder.findRequiredView(source, R.id.cb_defult, "field 'cbDefult'");
    target.cbDefult = finder.castView(view, R.id.cb_defult, "field 'cbDefult'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
  }

  @Override
  public void unbind(T target) {
    target.ibBack = null;
    target.tvPageTitle = null;
    target.etName = null;
    target.etPhone = null;
    target.tvProvince = null;
    target.llChooseAddress = null;
    target.etDetailAddress = null;
    target.btnSaveAddress = null;
    target.btnDeleteAddress = null;
    target.cbDefult = null;
    target.tvStatus = null;
  }
}
