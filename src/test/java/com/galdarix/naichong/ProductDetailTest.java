/*
 * Robolectric tests drive the pet detail screen against the `server` fixture that this class
 * inherits from ShopRun. The screen is opened from the first feed card or from a direct intent,
 * and the tests cover copying and dialing, the login gate, following, sharing and buying through
 * confirm order and address picking. Each test builds activities, taps through the private helpers
 * and polls with idleUntil for asynchronous server answers. It then asserts on view texts, toasts,
 * started intents and result intents. `post` talks to the server with its own OkHttpClient, so a
 * test can read or change server state outside the app, for example dropping a wish that only a
 * reload of the detail can show.
 */
package com.galdarix.naichong;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.login.LoginActivity;
import com.galdarix.naichong.activity.mycenter.AddressActivity;
import com.galdarix.naichong.activity.mycenter.OrderDetailActivity;
import com.galdarix.naichong.activity.purchase.ConfirmOrderActivity;
import com.galdarix.naichong.activity.purchase.ProductDetailActivity;
import com.galdarix.naichong.adapter.HomeVideoAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends ShopRun {

    /** A feed card's buy view opens the detail of A101; it shows the server's animal, shop and HTML. */
    @Test
    public void detailFromFeedCard() throws Exception {
        MainActivity main = startMain();
        ProductDetailActivity detail = openFromFeed(main);
        // The dialog shown on open is the loading one, so it is captured before waitLoaded; it
        // must be gone once the data has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(texts(loading.getWindow().getDecorView()).contains("数据加载中..."));
        waitLoaded(detail);
        assertFalse(loading.isShowing());
        // `texts` gives whole view texts, so each expected string below must equal one text
        // exactly, not merely appear inside one.
        List<String> t = texts(detail.getWindow().getDecorView());
        for (String s : new String[]{"布偶猫 蓝双色", "6800元/只", "宠物编号 NC1001 | 复制", "此宠距您1.2km", "300.00元",
                "已缴保证金￥500", "品种：布偶猫", "年龄：3个月", "性别：公", "疫苗：二针", "驱虫：是", "阿黄宠物馆",
                "浙江省杭州市西湖区文三路100号", "联系电话：057188880001", "微信号：ahuang_pets", "1", "/1"}) {
            assertTrue(s + " in " + t, t.contains(s));
        }
        // The detail HTML is read from the WebView shadow's last loadDataWithBaseURL call.
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview_detail))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>布偶猫 蓝双色</h3>") && html.contains("/img/detail_A101.png"));
        // The banner must have been filled with at least one child view.
        assertTrue(((ViewGroup) detail.findViewById(R.id.banner_detail)).getChildCount() > 0);

        click(detail, R.id.tv_pet_code);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("NC1001", clip(detail));
        click(detail, R.id.tv_store_weixin_copy);
        assertEquals("ahuang_pets", clip(detail));
        click(detail, R.id.tv_store_phone);
        // getNextStartedActivity pops the intent, so each started intent can be checked only once.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880001", dial.getDataString());
    }

    /** Without data (unknown animal, or no server) the page says so, and the taps that need data do nothing. */
    @Test
    public void missingDataIsRefused() throws Exception {
        loggedIn();
        // A999 is an id the server does not know, so the load is refused and btn_buy stays
        // disabled; waitLoaded would never finish here.
        ProductDetailActivity detail = detail("A999");
        idleUntil("the refusal", () -> "宠物不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.findViewById(R.id.btn_buy).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_attention).getVisibility());
        click(detail, R.id.ll_detail_tuiguang);
        assertEquals("请重新获取数据", ShadowToast.getTextOfLatestToast());
        // Two taps are made but only the latest toast is checked; the assertNull below proves
        // neither tap started a screen, including a dial intent.
        click(detail, R.id.tv_pet_code);
        click(detail, R.id.tv_store_phone);
        assertEquals("请重新获取数据", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // With the server stopped, the next detail load fails at the network level instead of
        // being refused.
        server.stop();
        ProductDetailActivity offline = detail("A101");
        idleUntil("the network error", () -> "联网失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(offline, R.id.btn_buy);
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /** 关注, 推广 and 我想买 ask a logged-out user to log in first. */
    @Test
    public void gatedTapsAskForLogin() throws Exception {
        // No loggedIn call precedes this, so the user is logged out.
        ProductDetailActivity detail = detail("A101");
        waitLoaded(detail);
        for (int id : new int[]{R.id.iv_attention, R.id.ll_detail_tuiguang, R.id.btn_buy}) {
            click(detail, id);
            // Popping the started intent on each pass leaves the next pass to see only the intent
            // its own tap caused.
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Un-follow on the detail: the server drops the wish, the icon follows, and back hands the feed the new state. */
    @Test
    public void followAndBackUpdatesFeed() throws Exception {
        loggedIn();
        MainActivity main = startMain();
        HomeVideoAdapter.ViewHolder card = card(main);
        // Account 10001 starts out following A101, so both the card and the detail show the
        // followed icon.
        assertEquals(R.drawable.icon_attentioned, icon(card.ivAttention));
        ProductDetailActivity detail = openFromFeed(main);
        waitLoaded(detail);
        ImageView star = detail.findViewById(R.id.iv_attention);
        assertEquals(R.drawable.icon_attentioned, icon(star));
        click(detail, R.id.iv_attention);
        idleUntil("the un-follow", () -> icon(star) == R.drawable.icon_un_attention);
        // The server is asked directly, so the icon change is matched by the stored wish and is
        // not only local.
        assertEquals(0, animal("A101").get("isCollection").getAsInt());
        click(detail, R.id.iv_attention);
        idleUntil("the follow", () -> icon(star) == R.drawable.icon_attentioned);
        int collectionId = animal("A101").get("collectionId").getAsInt();
        // A re-follow creates a new wish record; its id is checked to be above 2, the collectionId
        // that buyMakesUnpaidOrder uses for A101's starting wish.
        assertTrue(collectionId > 2);
        // A third tap un-follows again, so the back result must report the un-followed state.
        click(detail, R.id.iv_attention);
        idleUntil("the un-follow", () -> icon(star) == R.drawable.icon_un_attention);

        click(detail, R.id.ib_back);
        assertTrue(detail.isFinishing());
        Intent back = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(0, back.getIntExtra("isCollection", -1));
        // After an un-follow the result carries collectionId 0, not the id of the dropped wish.
        assertEquals(0, back.getIntExtra("collectionId", -1));
        assertEquals("A101", back.getStringExtra("animalId"));
        // Delivering the detail's result to MainActivity is what updates the card's icon.
        returnResult(main, detail);
        assertEquals(R.drawable.icon_un_attention, icon(card.ivAttention));
    }

    /** A follow answered with an empty body is told as unreadable; the star stays. */
    @Test
    public void emptyFollowAnswerIsTold() throws Exception {
        loggedIn();
        ProductDetailActivity detail = detail("A101");
        waitLoaded(detail);
        // From here the server answers with an empty body, so the follow reply can't be parsed.
        answerAll("");
        click(detail, R.id.iv_attention);
        idleUntil("the parse error", () -> "数据解析异常".equals(ShadowToast.getTextOfLatestToast()));
        // The failed follow leaves the star as it was loaded, followed for account 10001.
        assertEquals(R.drawable.icon_attentioned, icon(detail.findViewById(R.id.iv_attention)));
    }

    /** 推广 for a logged-in user opens the share dialog with the animal's reward. */
    @Test
    public void shareToEarnOpensDialog() throws Exception {
        loggedIn();
        ProductDetailActivity detail = detail("A101");
        waitLoaded(detail);
        click(detail, R.id.ll_detail_tuiguang);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The reward in the dialog is the same 300.00元 shown on the detail page.
        assertTrue(texts(share.getWindow().getDecorView()).contains("分享赚300.00元"));
    }

    /** 我想买 → confirm order: the goods row, an address picked, submit; the server holds an unpaid order, its page opens and the detail reloads. */
    @Test
    public void buyMakesUnpaidOrder() throws Exception {
        loggedIn();
        MainActivity main = startMain();
        ProductDetailActivity detail = openFromFeed(main);
        waitLoaded(detail);
        click(detail, R.id.btn_buy);
        ConfirmOrderActivity confirm = next(detail, ConfirmOrderActivity.class);
        idleUntil("the goods row", () -> texts(confirm.findViewById(R.id.lv_goods)).contains("布偶猫 蓝双色"));
        List<String> t = texts(confirm.getWindow().getDecorView());
        // The confirm page formats the price with two decimals, so 6800 shows as 6800.00.
        assertTrue(t.toString(), t.contains("6800.00") && t.contains("数量：1") && t.contains("请选择收货地址"));

        click(confirm, R.id.btn_submit);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        pickAddress(confirm);
        assertTrue(texts(confirm.findViewById(R.id.rl_address)).containsAll(
                Arrays.asList("黄小明", "13800000001", "浙江省杭州市西湖区文三路1号2幢301")));
        // the wish changes elsewhere meanwhile: only a reload of the detail shows it
        post("/ec/app/account/wishOrCanel", "accountId", "10001", "animalId", "A101", "collectionId", "2");
        ImageView star = detail.findViewById(R.id.iv_attention);
        assertEquals(R.drawable.icon_attentioned, icon(star));

        click(confirm, R.id.btn_submit);
        // A successful submit finishes the confirm page before the order page is taken from its
        // started intent.
        idleUntil("the order", () -> confirm.isFinishing());
        OrderDetailActivity order = next(confirm, OrderDetailActivity.class);
        String orderId = order.getIntent().getStringExtra("orderId");
        idleUntil("the order detail", () -> texts(order.getWindow().getDecorView()).contains("待发货"));
        List<String> o = texts(order.getWindow().getDecorView());
        assertTrue(o.toString(), o.contains("布偶猫 蓝双色") && o.contains("黄小明") && o.contains("数量：1"));
        // The saved order is read back from the server with the orderId that the order page was
        // started with.
        JsonObject saved = post("/ec/pet/app/order/order/detail", "accountId", "10001", "orderId", orderId)
                .getAsJsonObject("order");
        assertEquals(1, saved.get("orderStatus").getAsInt());
        // Unpaid means payTime is absent or empty.
        assertFalse(saved.has("payTime") && !saved.get("payTime").getAsString().isEmpty());
        // The fee must equal 6800 exactly, since the delta is 0.
        assertEquals(6800, saved.get("paymentFee").getAsDouble(), 0);
        // Only a reload can turn the star off, since the wish was dropped on the server at the
        // step before the submit.
        idleUntil("the detail reload", () -> icon(star) == R.drawable.icon_un_attention);
    }

    /** The server refuses an order whose address is gone; AddressActivity answering 2 clears the pick. */
    @Test
    public void goneAddressIsRefused() throws Exception {
        loggedIn();
        ConfirmOrderActivity confirm = confirmA101();
        pickAddress(confirm);
        // Address 1 is deleted on the server after it was picked, so the confirm page still holds
        // a stale pick.
        post("/api/fkxg/v1/address/deleteAddress", "accountId", "10001", "accountAddressId", "1");
        click(confirm, R.id.btn_submit);
        idleUntil("the refusal", () -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        click(confirm, R.id.rl_address);
        AddressActivity pick = next(confirm, AddressActivity.class);
        idleUntil("the empty list", () -> pick.findViewById(R.id.rl_empty_address).getVisibility() == View.VISIBLE);
        click(pick, R.id.ib_back);
        // Leaving the picker by back with its list now empty returns result code 2, not RESULT_OK.
        assertEquals(2, shadowOf(pick).getResultCode());
        returnResult(confirm, pick);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_address_empty).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_address_info).getVisibility());
    }

    /** A login from the detail's gate (ACTION_REFRESH_BOXDATA) reloads the detail for the new account. */
    @Test
    public void loginElsewhereReloadsDetail() throws Exception {
        // Nobody is logged in at start, so the detail first loads without a follow state.
        MainActivity main = startMain();
        ProductDetailActivity detail = openFromFeed(main);
        waitLoaded(detail);
        ImageView star = detail.findViewById(R.id.iv_attention);
        assertEquals(R.drawable.icon_un_attention, icon(star));
        click(detail, R.id.ll_detail_tuiguang);
        LoginActivity login = next(detail, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        click(login, R.id.btn_get_smscode);
        // The code is polled for because the server issues it in answer to the SMS request.
        idleUntil("the SMS code", () -> server.smsCode("13800000001") != null);
        ((EditText) login.findViewById(R.id.et_code_sms)).setText(server.smsCode("13800000001"));
        click(login, R.id.btn_confirm);
        idleUntil("the login", () -> login.isFinishing());
        // Handing the login result back to the detail triggers the reload; account 10001 follows
        // A101, so the star turns on.
        returnResult(detail, login);
        idleUntil("the reload as 10001", () -> icon(star) == R.drawable.icon_attentioned);
    }

    // ---- helpers ----

    private MainActivity startMain() {
        // setup runs the create, start and resume steps before the feed is polled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the feed", () -> card(main) != null);
        // Every intent started during setup is drained, so the next `next` call sees only intents
        // the test causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request at start
        }
        return main;
    }

    /** The first card of the shown feed tab (recommended: A101). */
    private static HomeVideoAdapter.ViewHolder card(MainActivity main) {
        ViewPager tabs = main.findViewById(R.id.vp_main);
        // The shown page is taken as the pager's child at the current item index; it is null
        // before the pager has created it.
        View page = tabs.getChildAt(tabs.getCurrentItem());
        ViewGroup feed = page == null ? null : page.findViewById(R.id.vvp);
        for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
            Object tag = feed.getChildAt(i).getTag();
            // Only the holder at adapter position 0 whose view shows A101's name counts, so this
            // returns null until the feed has loaded, which startMain polls on.
            if (tag instanceof HomeVideoAdapter.ViewHolder && ((HomeVideoAdapter.ViewHolder) tag).mPosition == 0
                    && texts(feed.getChildAt(i)).contains("布偶猫 蓝双色")) {
                return (HomeVideoAdapter.ViewHolder) tag;
            }
        }
        return null;
    }

    private static ProductDetailActivity openFromFeed(MainActivity main) {
        pause();
        // pause precedes the tap because of the click guard noted on `click`.
        card(main).viewBuy.performClick();
        return next(main, ProductDetailActivity.class);
    }

    private static ProductDetailActivity detail(String animalId) {
        // The animalId extra selects the pet; the explicit class name makes the intent start only
        // ProductDetailActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("animalId", animalId).putExtra("name", "宠物");
        intent.setClassName("com.galdarix.naichong", ProductDetailActivity.class.getName());
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static void waitLoaded(ProductDetailActivity detail) {
        // An enabled btn_buy is the signal that the detail data has arrived; failed or refused
        // loads leave it disabled.
        idleUntil("the detail", () -> detail.findViewById(R.id.btn_buy).isEnabled());
    }

    /**
     * This reaches the confirm page straight from a detail intent, without MainActivity or its
     * feed.
     */
    private ConfirmOrderActivity confirmA101() {
        ProductDetailActivity detail = detail("A101");
        waitLoaded(detail);
        click(detail, R.id.btn_buy);
        return next(detail, ConfirmOrderActivity.class);
    }

    /** Picks the first address in AddressActivity's picking mode and hands it back. */
    private static void pickAddress(ConfirmOrderActivity confirm) {
        click(confirm, R.id.rl_address);
        AddressActivity pick = next(confirm, AddressActivity.class);
        // The picker must have been started in picking mode, or a row tap would not hand an
        // address back.
        assertTrue(pick.getIntent().getBooleanExtra("getAddress", false));
        idleUntil("the address list", () -> pick.findViewById(R.id.rl_address_info) != null);
        // findViewById returns the first match in the hierarchy, so this taps the first address
        // row.
        pick.findViewById(R.id.rl_address_info).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        returnResult(confirm, pick);
    }

    /** A guarded click: ButtonUtils drops a second click within 500 ms. */
    private static void click(Activity screen, int id) {
        pause();
        screen.findViewById(id).performClick();
        // Idling the main looper runs the work the tap posted before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int icon(ImageView view) {
        // The resource id the drawable was created from lets tests compare the icon with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String clip(Context context) {
        // Reads the text of the primary clip from the clipboard service.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private JsonObject animal(String id) throws Exception {
        // Reads the server's record of the pet as seen by account 10001; the record is under the
        // "data" key.
        return post("/ec/app/petAnimal/get", "accountId", "10001", "id", id).getAsJsonObject("data");
    }

    /** Asks the server directly, as another device would. */
    private JsonObject post(String path, String... kv) throws Exception {
        // kv holds keys and values in turn, so its length must be even; an odd length makes kv[i +
        // 1] throw.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(body.build()).build();
        // try-with-resources closes the response after its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // A body that is not a JSON object makes getAsJsonObject throw, failing the test.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
