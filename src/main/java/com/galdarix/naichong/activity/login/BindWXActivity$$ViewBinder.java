/*
 * Binds each of nine views from the bind-WX screen's layout into the matching package-visible
 * fields of a BindWXActivity, and clears them again. ButterKnife calls bind once the content view
 * exists, and unbind when the owner releases its views. The field names in the quoted strings
 * appear only in error messages, while the R.id values decide which view each field gets.
 */
package com.galdarix.naichong.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;
import com.galdarix.naichong.view.RoundImageView;

public class BindWXActivity$$ViewBinder<T extends com.galdarix.naichong.activity.login.BindWXActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, so a layout without one of these ids fails here
   * rather than leaving a null field. castView then converts the view to the field's declared
   * type, such as EditText or RoundImageView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.iv_edittext_delete, "field 'ivEtPhoneDelete'");
    target.ivEtPhoneDelete = finder.castView(view, R.id.iv_edittext_delete, "field 'ivEtPhoneDelete'");
    view = finder.findRequiredView(source, R.id.et_code_sms, "field 'etCodeSms'");
    target.etCodeSms = finder.castView(view, R.id.et_code_sms, "field 'etCodeSms'");
    view = finder.findRequiredView(source, R.id.btn_get_smscode, "field 'btnGetSmscode'");
    target.btnGetSmscode = finder.castView(view, R.id.btn_get_smscode, "field 'btnGetSmscode'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
    target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.ll_wechat_info, "field 'llWechatInfo'");
    target.llWechatInfo = finder.castView(view, R.id.ll_wechat_info, "field 'llWechatInfo'");
    // The close icon id iv_close goes into the field named ibBack.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ibBack'");
    target.ibBack = finder.castView(view, R.id.iv_close, "field 'ibBack'");
  }

  /**
   * Sets every field bound above back to null, so the target no longer refers to the views. After
   * this call the target must not touch them until bind runs again.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.ivEtPhoneDelete = null;
    target.etCodeSms = null;
    target.btnGetSmscode = null;
    target.btnConfirm = null;
    target.ivImg = null;
    target.tvNickName = null;
    target.llWechatInfo = null;
    target.ibBack = null;
  }
}
