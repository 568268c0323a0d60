package com.galdarix.naichong.listener;

/**
 * Host of BalanceFragment; told the balance on every loaded page.
 */
public interface OnBalanceListenter {

    /**
     * Called once per loaded page, so the host can get the same value several times.
     */
    void onBalance(double balance);
}
