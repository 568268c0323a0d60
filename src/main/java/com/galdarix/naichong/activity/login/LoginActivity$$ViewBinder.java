/*
 * Binds the six view fields of LoginActivity to their layout views by id, and later clears them so
 * the activity holds no view references once unbound.
 */
package com.galdarix.naichong.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, using the quoted field text, if source has no view with
   * that id. castView then converts the found view to the field's declared type, so a layout that
   * is missing any of these ids fails binding at that step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.iv_edittext_delete, "field 'ivEtPhoneDelete'");
    target.ivEtPhoneDelete = finder.castView(view, R.id.iv_edittext_delete, "field 'ivEtPhoneDelete'");
    view = finder.findRequiredView(source, R.id.et_code_sms, "field 'etCodeSms'");
    target.etCodeSms = finder.castView(view, R.id.et_code_sms, "field 'etCodeSms'");
    view = finder.findRequiredView(source, R.id.btn_get_smscode, "field 'btnGetSmsCode'");
    target.btnGetSmsCode = finder.castView(view, R.id.btn_get_smscode, "field 'btnGetSmsCode'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_confirm, "field 'btnLogin'");
  }

  /**
   * Nulls exactly the six fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.ivClose = null;
    target.etPhone = null;
    target.ivEtPhoneDelete = null;
    target.etCodeSms = null;
    target.btnGetSmsCode = null;
    target.btnLogin = null;
  }
}
