/*
 * Robolectric tests of the address screens: listing, the error and empty views, adding, field
 * checks, editing, deleting, and picking an address for an order. Each test logs in and either
 * walks the UI from MainActivity or opens an activity directly. Before asserting on rendered text,
 * it polls with idleUntil until the network answer has been bound. openAddresses returns the
 * controller rather than the activity, so comeBack can later drive the stop and restart that
 * reloads the list after a child screen finishes. Some tests change static state (account id,
 * token, the naichong.server property) and point the app back at the test server before the step
 * that needs it.
 */
package com.galdarix.naichong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.mycenter.AddressActivity;
import com.galdarix.naichong.activity.mycenter.MyCenterActivity;
import com.galdarix.naichong.activity.mycenter.NewAddressActivity;
import com.galdarix.naichong.activity.purchase.ConfirmOrderActivity;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.GoodsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ShopRun {
    /**
     * The only address in the logged-in account's list, in the form rows() gives a row; several
     * tests compare whole lists against it.
     */
    private static final String HOME = "黄小明 13800000001 浙江省杭州市西湖区文三路1号2幢301";

    /** Main → 我 → 地址, as the logged-in user; the controller, to stop and restart it. */
    private static ActivityController<AddressActivity> openAddresses() {
        // setup() runs create, start and resume, so the main screen is ready to take clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pause();
        main.findViewById(R.id.iv_me).performClick();
        MyCenterActivity center = next(main, MyCenterActivity.class);
        pause();
        center.findViewById(R.id.ll_address).performClick();
        // The started intent is checked by class name and then reused as is, so AddressActivity
        // gets whatever extras MyCenterActivity put in it.
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller so tests can drive later lifecycle steps, such as comeBack, on
        // the same activity.
        return Robolectric.buildActivity(AddressActivity.class, intent).setup();
    }

    /** Each shown row as "receiver phone address". */
    private static String rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.srv_address);
        StringBuilder out = new StringBuilder();
        // Testing rv.isShown() in the loop condition gives an empty string while the list is
        // hidden behind the empty or error view, so callers can poll on isEmpty().
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            out.append(String.join(" ", texts(rv.getChildAt(i)))).append('\n');
        }
        // trim drops the last newline, so a list of one row equals HOME exactly.
        return out.toString().trim();
    }

    private static View row(Activity a, int i, int id) {
        // i indexes the laid-out children, so it matches the adapter position only while the list
        // starts at its first item.
        return ((RecyclerView) a.findViewById(R.id.srv_address)).getChildAt(i).findViewById(id);
    }

    /** Comes back from a finished child screen: the list reloads in onRestart. */
    private static void comeBack(ActivityController<AddressActivity> c) {
        // Pausing and stopping come first because only a restart reloads the list; resuming alone
        // would leave the old rows on screen.
        c.pause().stop().restart().start().resume();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks 省 / 市 / 区 in the AreaPickerView by their row positions. */
    private static void pickRegion(NewAddressActivity n, int... at) {
        n.findViewById(R.id.ll_choose_address).performClick();
        // The click opens the picker as a dialog, which ShadowDialog hands back as the latest one.
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] lists = {R.id.rv_province, R.id.rv_city, R.id.rv_area};
        for (int k = 0; k < 3; k++) {
            RecyclerView rv = picker.findViewById(lists[k]);
            // Each level fills only after the previous choice, so the loop waits for rows before
            // clicking; at[k] is the row index at level k, e.g. 0, 1, 1 picks the first province,
            // its second city and that city's second district.
            idleUntil("picker level " + k, () -> rv.getChildCount() > 0);
            rv.getChildAt(at[k]).performClick();
        }
        // Choosing the third level must close the picker on its own.
        assertFalse(picker.isShowing());
    }

    /** The list shows the account's addresses; none shows the empty view; a failed load shows retry. */
    @Test
    public void listShowsAddressesEmptyAndRetry() {
        loggedIn();
        AddressActivity a = openAddresses().get();
        // The list loads asynchronously, so rows stays empty until the reply has been bound.
        idleUntil("the address list", () -> !rows(a).isEmpty());
        assertEquals("收货地址", text(a, R.id.tv_page_title));
        assertEquals(HOME, rows(a));

        // account 10002 has no address; the first load fails, retry reaches the server
        BaseActivity.accountId = "10002";
        BaseActivity.token = "tok_10002";
        // Nothing listens on port 1 of localhost, so the first load of the second account fails
        // fast and shows the error view.
        System.setProperty("naichong.server", "http://127.0.0.1:1");
        AddressActivity b = openAddresses().get();
        idleUntil("the error view", () -> b.findViewById(R.id.rl_error).isShown());
        assertEquals("联网失败,请检查网络", toast());
        // The test server is set back before the retry click, so ib_error reaches a server that
        // holds no address for that account.
        System.setProperty("naichong.server", server.baseUrl());
        b.findViewById(R.id.ib_error).performClick();
        idleUntil("the empty view", () -> b.findViewById(R.id.rl_empty_address).isShown());
        // Once the retry succeeds, the error view must be gone, leaving only the empty view.
        assertFalse(b.findViewById(R.id.rl_error).isShown());
        assertTrue(texts(b.findViewById(R.id.rl_empty_address)).contains("暂无收货地址"));
        assertTrue(b.findViewById(R.id.btn_new_address).isShown());
    }

    /** 新增收货地址: the form with the region picker saves a new default address; the list reloads. */
    @Test
    public void addSavesNewDefaultAddress() {
        loggedIn();
        ActivityController<AddressActivity> c = openAddresses();
        AddressActivity a = c.get();
        idleUntil("the address list", () -> !rows(a).isEmpty());
        a.findViewById(R.id.btn_new_address).performClick();
        NewAddressActivity n = next(a, NewAddressActivity.class);
        assertEquals("新增地址", text(n, R.id.tv_page_title));
        // Add mode hides the delete button; the edit test below uses it.
        assertFalse(n.findViewById(R.id.btn_delete_address).isShown());
        // Waits for the dialog shown while the region tree loads to close, so the picker opened
        // later has rows to click.
        idleUntil("the region tree", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(n, R.id.et_name, "李小红");
        type(n, R.id.et_phone, "13912345678");
        type(n, R.id.et_detail_address, "鄞州大道88号");
        pickRegion(n, 0, 1, 1);
        assertEquals("浙江省宁波市鄞州区", text(n, R.id.tv_province));
        // The box starts unchecked here, so this click makes the new address the default; the
        // reloaded list is expected to put it above HOME.
        n.findViewById(R.id.cb_defult).performClick();
        n.findViewById(R.id.btn_save_address).performClick();
        // The form finishes only after the server has answered the save, so isFinishing marks when
        // to go on.
        idleUntil("the save", n::isFinishing);
        assertEquals("保存成功", toast());

        comeBack(c);
        idleUntil("the reloaded list", () -> rows(a).contains("李小红"));
        // Region and detail are joined with no space between them in the address text.
        assertEquals("李小红 13912345678 浙江省宁波市鄞州区鄞州大道88号\n" + HOME, rows(a));
    }

    /** Save refuses, in this order: no name, a phone RegexUtils refuses, no detail, no region; an unreadable reply leaves the form open. */
    @Test
    public void saveChecksEachField() throws IOException {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class);
        // Opened directly, without the address list, so nothing reloads after it.
        NewAddressActivity n = Robolectric.buildActivity(NewAddressActivity.class, intent).setup().get();
        View save = n.findViewById(R.id.btn_save_address);
        // Each click below fills one more field and expects the next refusal's toast, which pins
        // the order in which the fields are checked.
        save.performClick();
        assertEquals("请输入收货人姓名", toast());
        // Spaces around the name don't stop the name check from passing; only the empty field was
        // refused.
        type(n, R.id.et_name, "  李小红 ");
        // Eleven digits, but with a 12 prefix, so a length check alone would accept it; the phone
        // check refuses it.
        type(n, R.id.et_phone, "12912345678");
        save.performClick();
        assertEquals("手机号格式错误", toast());
        type(n, R.id.et_phone, "13912345678");
        save.performClick();
        assertEquals("请输入详细地址", toast());
        type(n, R.id.et_detail_address, "鄞州大道88号");
        save.performClick();
        assertEquals("请选择所在省市区", toast());
        // A refused save leaves the form open.
        assertFalse(n.isFinishing());

        idleUntil("the region tree", () -> !ShadowDialog.getLatestDialog().isShowing());
        pickRegion(n, 0, 1, 1);
        // From here every request gets this non-JSON body, so the save reply can't be parsed.
        answerAll("服务器维护中");
        save.performClick();
        // Waits for exactly one answered request, the save, before checking that the form stayed
        // open.
        idleUntilAnswered(1);
        assertFalse(n.isFinishing());
    }

    /** The edit icon opens the filled form: save updates the address; 删除地址 asks, then deletes it. */
    @Test
    public void editUpdatesThenDeleteRemoves() {
        loggedIn();
        ActivityController<AddressActivity> c = openAddresses();
        AddressActivity a = c.get();
        idleUntil("the address list", () -> !rows(a).isEmpty());
        // view_edit opens the filled form; tapping the row body instead picks the row when
        // AddressActivity is opened for picking.
        row(a, 0, R.id.view_edit).performClick();
        NewAddressActivity n = next(a, NewAddressActivity.class);
        assertEquals("编辑地址", text(n, R.id.tv_page_title));
        // The form splits the row: the region text goes into tv_province and the rest into
        // et_detail_address.
        assertEquals(Arrays.asList("黄小明", "13800000001", "浙江省杭州市西湖区", "文三路1号2幢301"),
                Arrays.asList(text(n, R.id.et_name), text(n, R.id.et_phone), text(n, R.id.tv_province),
                        text(n, R.id.et_detail_address)));
        // HOME is the account's default address, so the box arrives checked.
        assertTrue(((CheckBox) n.findViewById(R.id.cb_defult)).isChecked());
        type(n, R.id.et_detail_address, "文三路2号");
        n.findViewById(R.id.btn_save_address).performClick();
        idleUntil("the update", n::isFinishing);
        comeBack(c);
        idleUntil("the edited row", () -> rows(a).contains("文三路2号"));
        // Only the detail text changed; the region and the default flag carry over from the form.
        assertEquals("黄小明 13800000001 浙江省杭州市西湖区文三路2号", rows(a));

        row(a, 0, R.id.view_edit).performClick();
        NewAddressActivity d = next(a, NewAddressActivity.class);
        d.findViewById(R.id.btn_delete_address).performClick();
        // Deleting asks first in a dialog, and nothing is sent until tv_popup_confirm is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否删除该地址?"));
        ask.findViewById(R.id.tv_popup_confirm).performClick();
        idleUntil("the delete", d::isFinishing);
        // The form reports RESULT_OK back to the list after a delete.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("删除成功", toast());
        comeBack(c);
        // With its only address gone, the list hides and the empty view shows.
        idleUntil("the empty view", () -> a.findViewById(R.id.rl_empty_address).isShown());
    }

    /** Picking for ConfirmOrderActivity: a tapped address comes back; an empty list answers 2. */
    @Test
    public void pickReturnsAddressOrClears() {
        loggedIn();
        // Only the product fields this flow reads are set before it is put into the intent.
        GoodsBean goods = new GoodsBean();
        goods.animalId = "A101";
        goods.buyCount = 1;
        goods.price = 100;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        intent.putExtra("product", goods);
        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // Opened from the order screen, AddressActivity works as a picker rather than a manager.
        order.findViewById(R.id.rl_address).performClick();
        AddressActivity pick = next(order, AddressActivity.class);
        idleUntil("the address list", () -> !rows(pick).isEmpty());
        row(pick, 0, R.id.rl_address_info).performClick();
        // In picking mode a tap on the row body finishes the list at once, with that address as
        // its result.
        assertTrue(pick.isFinishing());
        // Hands the picker's result to the order screen, which then shows the address in
        // ll_address_info.
        returnResult(order, pick);
        assertEquals(HOME, String.join(" ", texts(order.findViewById(R.id.ll_address_info))));

        // in the picker the user deletes that address: the list is empty and leaving clears the order's copy
        order.findViewById(R.id.rl_address).performClick();
        // Built by hand from the started intent so the controller stays available for comeBack.
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(order).getNextStartedActivity()).setup();
        AddressActivity again = c.get();
        idleUntil("the address list", () -> !rows(again).isEmpty());
        row(again, 0, R.id.view_edit).performClick();
        NewAddressActivity d = next(again, NewAddressActivity.class);
        d.findViewById(R.id.btn_delete_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_confirm).performClick();
        idleUntil("the delete", d::isFinishing);
        comeBack(c);
        idleUntil("the empty view", () -> again.findViewById(R.id.rl_empty_address).isShown());
        again.findViewById(R.id.ib_back).performClick();
        // An empty list on leaving gives result code 2, neither RESULT_OK nor RESULT_CANCELED,
        // which tells the order screen to drop its copy.
        assertEquals(2, shadowOf(again).getResultCode());
        returnResult(order, again);
        // The order hides the stale address and shows its empty prompt instead.
        assertFalse(order.findViewById(R.id.ll_address_info).isShown());
        assertTrue(order.findViewById(R.id.tv_address_empty).isShown());
    }
}
