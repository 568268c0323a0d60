/*
 * Looks up each annotated view of ExpressInformationActivity in the given source by its resource
 * id, casts it to the declared widget type and stores it in the matching target field.
 * ButterKnife.bind in the activity runs bind, and ButterKnife.unbind runs unbind. The two methods
 * therefore have to cover the same eleven fields.
 */
package com.galdarix.naichong.activity.mycenter;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdarix.naichong.R;

/**
 * The type parameter lets this one binder serve ExpressInformationActivity or any subclass of it,
 * since every assignment goes through T's inherited fields.
 */
public class ExpressInformationActivity$$ViewBinder<T extends com.galdarix.naichong.activity.mycenter.ExpressInformationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.ibBack = finder.castView((TextView) finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'"), R.id.ib_back, "field 'ibBack'");
        target.tvPageTitle = finder.castView((TextView) finder.findRequiredView(source, R.id.tv_page_title, "field 'tvPageTitle'"), R.id.tv_page_title, "field 'tvPageTitle'");
        target.tvName = finder.castView((TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvPhone = finder.castView((TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'"), R.id.tv_phone, "field 'tvPhone'");
        target.tvCompanyInfo = finder.castView((TextView) finder.findRequiredView(source, R.id.tv_company_info, "field 'tvCompanyInfo'"), R.id.tv_company_info, "field 'tvCompanyInfo'");
        target.rlGetExpress = finder.castView((RelativeLayout) finder.findRequiredView(source, R.id.rl_get_express, "field 'rlGetExpress'"), R.id.rl_get_express, "field 'rlGetExpress'");
        target.tvGetExpress = finder.castView((TextView) finder.findRequiredView(source, R.id.tv_get_express, "field 'tvGetExpress'"), R.id.tv_get_express, "field 'tvGetExpress'");
        target.etExpressNo = finder.castView((EditText) finder.findRequiredView(source, R.id.et_express_no, "field 'etExpressNo'"), R.id.et_express_no, "field 'etExpressNo'");
        target.btnExpressCommit = finder.castView((Button) finder.findRequiredView(source, R.id.btn_express_commit, "field 'btnExpressCommit'"), R.id.btn_express_commit, "field 'btnExpressCommit'");
        target.tvFailedToPass = finder.castView((TextView) finder.findRequiredView(source, R.id.tv_failed_to_pass, "field 'tvFailedToPass'"), R.id.tv_failed_to_pass, "field 'tvFailedToPass'");
        target.llFaildToPass = finder.castView((LinearLayout) finder.findRequiredView(source, R.id.ll_faild_to_pass, "field 'llFaildToPass'"), R.id.ll_faild_to_pass, "field 'llFaildToPass'");
    }

    @Override
    public void unbind(T target) {
        target.ibBack = null;
        target.tvPageTitle = null;
        target.tvName = null;
        target.tvPhone = null;
        target.tvCompanyInfo = null;
        target.rlGetExpress = null;
        target.tvGetExpress = null;
        target.etExpressNo = null;
        target.btnExpressCommit = null;
        target.tvFailedToPass = null;
        target.llFaildToPass = null;
    }
}
