/*
 * Covers the order screens under Robolectric against ShopRun's shop server: the tabbed list with
 * paging and its empty and error views, confirming receipt, the order detail with copy and dial,
 * refund applications and their refusal once one exists, after-sale cases, and sending a return by
 * courier. Screens are reached as a user would reach them, from MainActivity through 我 to 订单, with
 * pause before each guarded click and next to take each started screen. rows, states and items
 * read what the lists really show, so expected values follow the seeded orders of account 10001.
 * call acts on the server directly, and answerAll sets one JSON answer for cases the seed lacks.
 */
package com.galdarix.naichong;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.mycenter.ApplyRefundActivity;
import com.galdarix.naichong.activity.mycenter.ExchangeGoodsDetailActivity;
import com.galdarix.naichong.activity.mycenter.ExpressInformationActivity;
import com.galdarix.naichong.activity.mycenter.MyCenterActivity;
import com.galdarix.naichong.activity.mycenter.OrderDetailActivity;
import com.galdarix.naichong.activity.mycenter.OrderListActivity;
import com.galdarix.naichong.base.BaseActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopRun {

    /** Main → 我 → 订单, as the logged-in user. */
    private static OrderListActivity openOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each guarded click comes after pause; next takes the screen the click started.
        pause();
        main.findViewById(R.id.iv_me).performClick();
        MyCenterActivity center = next(main, MyCenterActivity.class);
        pause();
        center.findViewById(R.id.ll_subscribe).performClick();
        return next(center, OrderListActivity.class);
    }

    /** The page of tab i (an OrderListFragment). */
    private static View page(Activity a, int i) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; rebuilding
        // that tag finds page i through the platform fragment manager.
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_user_order + ":" + i).getView();
    }

    /** The shown rows of a page, each as its texts. */
    private static List<List<String>> rows(View page) {
        RecyclerView rv = page.findViewById(R.id.srv_order_list);
        List<List<String>> out = new ArrayList<>();
        // Only laid-out children are read, and none while the list is hidden behind the empty or
        // error view, so the size follows what is on screen.
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            out.add(texts(rv.getChildAt(i)));
        }
        return out;
    }

    /** Each shown row's state label. */
    private static List<String> states(View page) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = page.findViewById(R.id.srv_order_list);
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_order_Status)).getText().toString());
        }
        return out;
    }

    private static View row(View page, int i) {
        // i counts laid-out children, which equals the list position only while the list is
        // scrolled to the top.
        return ((RecyclerView) page.findViewById(R.id.srv_order_list)).getChildAt(i);
    }

    /** Forgets the screens started so far (MainActivity's permission request among them). */
    private static void dropStarted(Activity a) {
        // Drains the queue, so that after a tap a peek or get can only return the screen that tap
        // started.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // next
        }
    }

    /** Each item of a list's adapter (header included) as its texts. */
    private static List<String> items(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with a null convertView builds every item fresh, off-screen ones and the
            // header included; each item's texts are joined with spaces.
            out.add(String.join(" ", texts(lv.getAdapter().getView(i, null, lv))));
        }
        return out;
    }

    /** 我 → 订单 as 10001, the 全部 tab once its five seeded orders show. */
    private static View allOrders() {
        loggedIn();
        View all = page(openOrders(), 0);
        // Exactly five rows, the count seeded for 10001; by state they read 待审核, 审核通过, 已完成, 待收货,
        // 待发货, so rows 3 and 4 are the orders awaiting receipt and shipping.
        idleUntil("all orders", () -> rows(all).size() == 5);
        pause();
        return all;
    }

    /** Taps row i of the list and starts the screen it asks for. */
    private static <T extends Activity> T open(View page, int i, Class<T> screen) {
        row(page, i).performClick();
        // The page's context is the OrderListActivity that hosts the fragment, so next reads that
        // activity's started screens.
        return next((Activity) page.getContext(), screen);
    }

    /** A request made straight to the server (another device of the same user). */
    private String call(String path, String query) throws Exception {
        // The query must already be URL-encoded; tok_10001 acts as the same user, and the whole
        // body comes back as UTF-8 text.
        try (InputStream in = new URL(server.baseUrl() + path + "?token=tok_10001&" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The orders' tabs, each with its rows and state labels; paging; the empty and error views. */
    @Test
    public void listShowsOrdersByTabPagesAndEmpty() throws Exception {
        loggedIn();
        // Eight new orders on top of the five seeded make 13: a first page of 10, and 3 more after
        // load-more.
        for (int k = 0; k < 8; k++) {
            call("/ec/pet/app/order/order/createOrder", "accountId=10001&animalId=A106&buyCount=1&addressId=1");
        }
        OrderListActivity a = openOrders();
        assertEquals(Arrays.asList("全部", "待发货", "待收货", "已完成", "售后"), texts(a.findViewById(R.id.tl_user_order)));
        View all = page(a, 0);
        idleUntil("the first page", () -> rows(all).size() == 10);
        ((SwipeMenuRecyclerView) all.findViewById(R.id.srv_order_list)).scrollToEnd();
        idleUntil("the second page", () -> rows(all).size() == 13);
        assertEquals(Arrays.asList("待审核", "审核通过", "已完成", "待收货", "待发货"), states(all).subList(8, 13));
        assertEquals(Arrays.asList("订单编号: NC202405080002", "待收货", "柯基 三色", "4500元/只", "实付款：", "¥4500.00",
                "自动确认收货：2024-05-19 14:00:00", "确认收货"), rows(all).get(11));
        assertEquals(Arrays.asList("订单编号: NC202405100001", "待发货", "英短蓝猫", "2800元/只", "实付款：", "¥2800.00"),
                rows(all).get(12));

        // The tab strip is the TabLayout's first child; tab 4, 售后, lists only the two after-sale
        // cases.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tl_user_order)).getChildAt(0);
        strip.getChildAt(4).performClick();
        View after = page(a, 4);
        idleUntil("the after-sale tab", () -> rows(after).size() == 2);
        assertEquals(Arrays.asList("待审核", "审核通过"), states(after));

        // account 10002 has no orders; the first load fails, retry reaches the server
        BaseActivity.accountId = "10002";
        BaseActivity.token = "tok_10002";
        // Port 1 on loopback refuses the connection, so the first load shows rl_error and the
        // network toast; after the URL is restored, ib_error retries and, with no orders, reaches
        // the empty view.
        System.setProperty("naichong.server", "http://127.0.0.1:1");
        View none = page(openOrders(), 0);
        idleUntil("the error view", () -> none.findViewById(R.id.rl_error).isShown());
        assertEquals("网络连接异常,请检查网络设置", toast());
        System.setProperty("naichong.server", server.baseUrl());
        none.findViewById(R.id.ib_error).performClick();
        idleUntil("the empty view", () -> none.findViewById(R.id.ll_order_liset_empty).isShown());
        assertTrue(texts(none).contains("暂无订单"));
    }

    /** A load-more page without its list adds no rows, and the list may load more again. */
    @Test
    public void pageWithoutListAddsNoRows() throws Exception {
        loggedIn();
        for (int k = 0; k < 8; k++) {
            call("/ec/pet/app/order/order/createOrder", "accountId=10001&animalId=A106&buyCount=1&addressId=1");
        }
        View all = page(openOrders(), 0);
        idleUntil("the first page", () -> rows(all).size() == 10);
        // From here every request gets a page with orderList null, currentPage 2 of totalPage 3.
        answerAll("{\"code\":1000,\"msg\":\"成功\",\"currentPage\":2,\"totalPage\":3,\"orderList\":null}");
        SwipeMenuRecyclerView list = all.findViewById(R.id.srv_order_list);
        list.scrollToEnd();
        // Scrolling again inside the wait must start a further load-more; answered reaching 2
        // shows that loading can resume after the empty page, while the rows stay at 10.
        idleUntil("a second load-more", () -> {
            list.scrollToEnd();
            return answered() == 2;
        });
        assertEquals(10, rows(all).size());
    }

    /** 确认收货 on the 待收货 order asks first; the list reloads with it 已完成, as the server has it. */
    @Test
    public void confirmReceiptCompletesOrder() throws Exception {
        View all = allOrders();
        // Row 3 is the order awaiting receipt; its btn_for_goods asks in a dialog before
        // confirming.
        row(all, 3).findViewById(R.id.btn_for_goods).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).containsAll(Arrays.asList("温馨提示", "确认收到爱宠了吗？")));
        ask.findViewById(R.id.tv_popup_confirm).performClick();
        idleUntil("the reloaded list", () -> states(all).get(3).equals("已完成"));
        assertEquals("确认收货成功", toast());
        // A completed order's row hides its bottom buttons.
        assertFalse(row(all, 3).findViewById(R.id.ll_bottom).isShown());
        // The server's own detail for order 5002 now has orderStatus 3, so the change was made on
        // the server, not only on screen.
        assertTrue(call("/ec/pet/app/order/order/detail", "orderId=5002").contains("\"orderStatus\":3"));
    }

    /** A row opens the order's detail: goods, receiver, number (复制), times, kinds, express; the phone dials the shop. */
    @Test
    public void detailShowsOrderCopiesAndDials() {
        View all = allOrders();
        OrderDetailActivity d = open(all, 3, OrderDetailActivity.class);
        idleUntil("the detail", () -> text(d, R.id.tv_order_detail_orderNo).equals("NC202405080002"));
        // ll_success returns texts in layout order, so this list also fixes the order of the
        // fields.
        assertEquals(Arrays.asList("黄小明", "13800000001", "浙江省杭州市西湖区文三路1号2幢301", "柯基 三色", "4500元/只",
                "数量：1", "实付款", "¥4500.00", "订单编号", "NC202405080002", "复制", "创建时间", "2024-05-08 09:00:00",
                "支付方式", "微信", "付款时间", "2024-05-08 09:02:00", "配送方式", "快递物流", "快递单号", "SF1234567890",
                "发货时间", "2024-05-09 14:00:00", "联系商家"), texts(d.findViewById(R.id.ll_success)));
        assertEquals("待收货", text(d, R.id.tv_page_title));
        d.findViewById(R.id.tv_order_detail_orderno_copy).performClick();
        assertEquals("已复制", toast());
        ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NC202405080002", clip.getPrimaryClip().getItemAt(0).getText().toString());
        d.findViewById(R.id.tv_store_phone).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the shop's number without calling it.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188880001", dial.getDataString());
    }

    /** 申请退款 on the 待发货 order: the reason is required; submit opens the after-sale detail and closes the order's. */
    @Test
    public void refundOpensAfterSaleDetail() {
        View all = allOrders();
        OrderDetailActivity d = open(all, 4, OrderDetailActivity.class);
        idleUntil("the detail", () -> text(d, R.id.tv_page_title).equals("待发货"));
        assertEquals("请尽快发货", text(d, R.id.tv_buyer_message));
        // Drains earlier starts, so the wait below can only see the refund tap's screen, which
        // starts after the tap's check has been answered.
        dropStarted(d);
        d.findViewById(R.id.tv_refund).performClick();
        idleUntil("the check", () -> shadowOf(d).peekNextStartedActivity() != null);
        ApplyRefundActivity r = next(d, ApplyRefundActivity.class);
        assertEquals(Arrays.asList("英短蓝猫", "2800.00"), Arrays.asList(text(r, R.id.tv_title), text(r, R.id.tv_group_price)));
        pause();
        r.findViewById(R.id.btn_commit).performClick();
        // Submitting with no reason is refused at once.
        assertEquals("请选择售后原因", toast());
        r.findViewById(R.id.rl_choose_reason).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_reason_3).performClick();
        // rb_reason_3 selects 商家缺货.
        assertEquals("商家缺货", text(r, R.id.tv_choose_reason));
        ((EditText) r.findViewById(R.id.et_after_scale)).setText(" 等不及了 ");
        // The counter shows 4/200 for the 6 characters ' 等不及了 ', so it counts the trimmed text,
        // while the description is later shown with its spaces.
        assertEquals("4/200", text(r, R.id.tv_count));
        pause();
        r.findViewById(R.id.btn_commit).performClick();
        idleUntil("the application", r::isFinishing);
        // Success finishes both the refund screen and the order detail, and starts the after-sale
        // detail with isApply true.
        assertTrue(d.isFinishing());
        ExchangeGoodsDetailActivity e = next(r, ExchangeGoodsDetailActivity.class);
        assertTrue(e.getIntent().getBooleanExtra("isApply", false));
        ListView log = e.findViewById(R.id.lv_service_content);
        idleUntil("the after-sale detail", () -> texts(log).contains("售后原因：商家缺货"));
        assertTrue(texts(log).containsAll(Arrays.asList("待审核", "订单编号：NC202405100001", "问题描述： 等不及了 ")));
    }

    /** Once an application exists (made elsewhere), both the refund screen and the detail's 申请退款 refuse. */
    @Test
    public void secondRefundIsRefused() throws Exception {
        View all = allOrders();
        OrderDetailActivity d = open(all, 4, OrderDetailActivity.class);
        idleUntil("the detail", () -> text(d, R.id.tv_page_title).equals("待发货"));
        dropStarted(d);
        d.findViewById(R.id.tv_refund).performClick();
        idleUntil("the check", () -> shadowOf(d).peekNextStartedActivity() != null);
        ApplyRefundActivity r = next(d, ApplyRefundActivity.class);
        // An application for order 5001 is made on the server after the refund screen opened, so
        // only the submit can meet the refusal.
        call("/ec/pet/app/order/customerService/afterSale", "accountId=10001&orderId=5001&type=4&reason=x");
        r.findViewById(R.id.rl_choose_reason).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_reason_1).performClick();
        pause();
        r.findViewById(R.id.btn_commit).performClick();
        idleUntil("the refusal", () -> "您已提交售后申请，不可重复提交".equals(toast()));
        assertFalse(r.isFinishing());

        // reset clears the toast history, so the wait needs a fresh refusal; this time the
        // detail's own check refuses and no screen starts.
        ShadowToast.reset();
        dropStarted(d);
        d.findViewById(R.id.tv_refund).performClick();
        idleUntil("the refusal", () -> "您已提交售后申请，不可重复提交".equals(toast()));
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    /** An after-sale row opens its case: goods, reason, state and the service log; a refund has no return. */
    @Test
    public void afterSaleRowShowsCaseAndLog() {
        View all = allOrders();
        // Row 0 is the 待审核 refund case; the first item of its list is the case header and the
        // second is the log.
        ExchangeGoodsDetailActivity e = open(all, 0, ExchangeGoodsDetailActivity.class);
        ListView log = e.findViewById(R.id.lv_service_content);
        idleUntil("the service log", () -> log.getAdapter() != null);
        assertEquals(Arrays.asList("待审核 萨摩耶 4200元/只 数量：1 订单编号：NC202405110005 申请时间：2024-05-11 12:00:00 "
                + "订单金额：¥4200.00 售后原因：不想要了 问题描述：家人过敏，申请退款", "售后记录 阿黄的宠物小店欢迎光临 "
                + "2024-05-11 12:00:00 提交售后申请\n售后原因：不想要了\n问题描述：家人过敏，申请退款"), items(log));
        // A refund case has no return, so btn_express is hidden.
        assertFalse(e.findViewById(R.id.btn_express).isShown());
    }

    /** A case whose order id is 13 digits long, as the server's ids run, still shows. */
    @Test
    public void longOrderIdCaseShows() throws Exception {
        loggedIn();
        // Its orderId 2018121422029 has 13 digits, above Java's int maximum of 2147483647.
        answerAll("{\"code\":1000,\"msg\":\"获取成功\",\"list\":[],\"order\":{\"orderId\":2018121422029,"
                + "\"customerServiceId\":5,\"saleStatus\":0,\"type\":4,\"animalName\":\"七彩尖吻锹\",\"orderCount\":1,\"price\":100}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeGoodsDetailActivity.class)
                .putExtra("orderId", "2018121422029");
        ExchangeGoodsDetailActivity e = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class, intent).setup().get();
        ListView log = e.findViewById(R.id.lv_service_content);
        idleUntil("the case", () -> log.getAdapter() != null);
        // price 100 is shown as 100元/只.
        assertTrue(items(log).get(0).startsWith("待审核 七彩尖吻锹 100元/只 数量：1"));
    }

    /** The approved case whose pet goes back: 填写退货物流 → courier and number (both checked) → the case logs it. */
    @Test
    public void returnExpressIsSent() {
        View all = allOrders();
        // Row 1 is the 审核通过 case, whose return is sent through btn_express.
        ExchangeGoodsDetailActivity e = open(all, 1, ExchangeGoodsDetailActivity.class);
        ListView log = e.findViewById(R.id.lv_service_content);
        idleUntil("the case", () -> log.getAdapter() != null);
        assertTrue(items(log).get(0).startsWith("审核通过 暹罗猫"));
        assertTrue(e.findViewById(R.id.btn_express).isShown());
        e.findViewById(R.id.btn_express).performClick();
        ExpressInformationActivity x = next(e, ExpressInformationActivity.class);
        idleUntil("the return address", () -> text(x, R.id.tv_name).length() > 0);
        assertEquals(Arrays.asList("阿黄宠物馆售后", "13800000009", "收件地址 浙江省杭州市西湖区文三路100号售后部"),
                Arrays.asList(text(x, R.id.tv_name), text(x, R.id.tv_phone), text(x, R.id.tv_company_info)));
        View submit = x.findViewById(R.id.btn_express_commit);
        submit.performClick();
        // The number is checked first; with it filled in, the missing courier is refused next.
        assertEquals("请输入快递单号", toast());
        ((EditText) x.findViewById(R.id.et_express_no)).setText("SF7770001");
        submit.performClick();
        assertEquals("请选择物流公司", toast());
        x.findViewById(R.id.rl_get_express).performClick();
        ListView couriers = ShadowDialog.getLatestDialog().findViewById(R.id.lv_choose_express);
        idleUntil("the couriers", () -> couriers.getChildCount() > 0);
        assertEquals(Arrays.asList("顺丰速运", "中通快递", "圆通速递", "韵达快递", "申通快递", "EMS"), items(couriers));
        // Position 1 of the courier list picks 中通快递.
        couriers.performItemClick(couriers.getChildAt(1), 1, 1);
        assertEquals("中通快递", text(x, R.id.tv_get_express));
        submit.performClick();
        idleUntil("the submit", x::isFinishing);
        assertEquals("提交成功", toast());
        returnResult(e, x);
        // After the result is returned, the case reloads with four items; the second records the
        // courier and the number.
        idleUntil("the reloaded log", () -> items(log).size() == 4);
        assertTrue(items(log).get(1).endsWith("已寄回宠物\n快递公司：中通快递\n快递单号：SF7770001"));
    }
}
