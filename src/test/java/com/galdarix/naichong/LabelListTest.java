/*
 * Robolectric tests for the label product list. One test reaches a single label through the feed's
 * #label link. The others open the all-labels list directly to check paging, pull-refresh,
 * filtering by label, sorting, and the reload after an EventBus refresh event. Canned replies from
 * `answerAll` and the `naichong.server` property bring in null lists, text ids and network
 * failures. The static helpers read card titles and view visibility, so each test mostly waits for
 * a list of card names and compares it.
 */
package com.galdarix.naichong;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.naichong.activity.home.MainActivity;
import com.galdarix.naichong.activity.home.ProductLabelListActivity;
import com.galdarix.naichong.activity.login.LoginActivity;
import com.galdarix.naichong.activity.purchase.ProductDetailActivity;
import com.galdarix.naichong.base.BaseActivity;
import com.galdarix.naichong.bean.EventBusBean;
import com.tencent.map.geolocation.TencentLocationManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets a RecyclerView lay out a whole page of cards as child views, which the card
 * counts below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LabelListTest extends ShopRun {

    /**
     * Caps `n` at the card count, so a short list gives a shorter sublist instead of throwing.
     */
    private static List<String> first(Activity a, int n) {
        List<String> c = cards(a);
        return c.subList(0, Math.min(n, c.size()));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Returns the raw visibility constant, so callers compare it with View.VISIBLE or View.GONE.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Starts the screen with no intent extras, which is the all-labels mode the tests below rely
     * on.
     */
    private static ActivityController<ProductLabelListActivity> allLabels() {
        return Robolectric.buildActivity(ProductLabelListActivity.class).setup();
    }

    /** The feed's #label link opens the label's page: title, header, its cards; a card opens the detail; share is gated. */
    @Test
    public void labelLinkShowsLabelCardsDetailAndGatedShare() {
        // Starts logged out, so the share tap later in this test goes to the login page.
        BaseActivity.is_login = false;
        BaseActivity.accountId = "";
        BaseActivity.token = "";
        // location granted: no permission screen among the started ones
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A location fix is delivered so the feed can load its cards.
        TencentLocationManager.getInstance(main).deliverFix(new TencentLocationManager.Fix(30.2741, 120.1551, "浙江省"), 0, "");
        View feed = main.findViewById(R.id.vp_main);
        idleUntil("the feed", () -> texts(feed).contains("布偶猫 蓝双色"));
        ArrayList<View> found = new ArrayList<>();
        feed.findViewsWithText(found, "#长毛猫", View.FIND_VIEWS_WITH_TEXT);
        TextView title = (TextView) found.get(0);
        pause();
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        ProductLabelListActivity label = next(main, ProductLabelListActivity.class);

        idleUntil("the label's cards", () -> cards(label).equals(Arrays.asList("布偶猫 蓝双色", "金吉拉", "缅因猫")));
        assertEquals("长毛猫", ((TextView) label.findViewById(R.id.tv_page_title)).getText().toString());
        // A single-label page hides the type bar and shows the label header instead.
        assertEquals(View.GONE, shown(label, R.id.ll_type));
        assertEquals(Arrays.asList("长毛猫", "毛量丰盈的长毛猫，需要每天梳毛，颜值与温柔兼具。"),
                texts(label.findViewById(R.id.rl_brand_info)));
        ImageView img = label.findViewById(R.id.riv_brand_info_img);
        // The header image counts as loaded only when a decoded bitmap 160 pixels high is in
        // place.
        idleUntil("the label image", () -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight() == 160);
        View card = ((SwipeMenuRecyclerView) label.findViewById(R.id.srv_list)).getChildAt(0);
        assertTrue(texts(card).containsAll(Arrays.asList("6800元/只", "距您0m", "分享赚", "300.00元")));

        pause();
        card.performClick();
        assertEquals("A101", next(label, ProductDetailActivity.class).getIntent().getStringExtra("animalId"));
        // The latest dialog is recorded before the logged-out share tap; finding the same one
        // after it proves no share dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.rl_tuiguang).performClick();
        next(label, LoginActivity.class);
        assertSame(before, ShadowDialog.getLatestDialog());
        loggedIn();
        card.findViewById(R.id.rl_tuiguang).performClick();
        // After logging in, the same tap opens the share dialog with the card's reward.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享赚300.00元"));
    }

    /**
     * All labels by default; more loads while pages remain, a pull reloads page 1; 筛选 lists the labels,
     * one picked filters the list, deselecting it shows all again; after ACTION_REFRESH_BOXDATA it reloads when shown.
     */
    @Test
    public void allLabelsPagesFilterAndRefreshEvent() {
        loggedIn();
        ActivityController<ProductLabelListActivity> run = allLabels();
        ProductLabelListActivity all = run.get();
        SwipeMenuRecyclerView list = all.findViewById(R.id.srv_list);
        idleUntil("page 1", () -> cards(all).size() == 10);
        assertEquals(all.getString(R.string.app_name), ((TextView) all.findViewById(R.id.tv_page_title)).getText().toString());
        assertEquals(View.GONE, shown(all, R.id.rl_brand_info));
        // Page 1 holds 10 cards and page 2 adds 2, giving 12; a pull then reloads only page 1,
        // giving 10.
        list.scrollToEnd();
        idleUntil("page 2", () -> cards(all).size() == 12);
        ((SmartRefreshLayout) all.findViewById(R.id.refresh_layout)).autoRefresh();
        idleUntil("the pull", () -> cards(all).size() == 10);

        click(all, R.id.tv_type_select);
        assertEquals(View.VISIBLE, shown(all, R.id.ll_shade));
        View tags = all.findViewById(R.id.tfl_props);
        idleUntil("the labels", () -> texts(tags).equals(Arrays.asList("#人气猫咪", "#长毛猫", "#小型犬", "#大型犬")));
        // Picking a sort tab while the label panel is open also closes the shade.
        click(all, R.id.tv_type_sale);
        assertEquals(View.GONE, shown(all, R.id.ll_shade));
        click(all, R.id.tv_type_select);
        // The tag L03 is the 小型犬 label; tapping it filters the list, and tapping it again
        // deselects it and shows all cards.
        tags.findViewWithTag("L03").performClick();
        idleUntil("the 小型犬 cards", () -> cards(all).equals(Arrays.asList("柯基 三色", "柴犬", "泰迪 红色")));
        assertEquals(View.GONE, shown(all, R.id.ll_shade));
        click(all, R.id.tv_type_select);
        tags.findViewWithTag("L03").performClick();
        idleUntil("all cards again", () -> cards(all).size() == 10);

        list.scrollToEnd();
        idleUntil("page 2", () -> cards(all).size() == 12);
        // Pausing and resuming without the event keeps the loaded 12 cards, so any reload after
        // the next resume comes from the event.
        run.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(12, cards(all).size());
        EventBus.getDefault().post(new EventBusBean(EventBusBean.ACTION_REFRESH_BOXDATA));
        // After ACTION_REFRESH_BOXDATA, the next resume reloads page 1, so 12 cards drop back to
        // 10.
        run.pause().resume();
        idleUntil("the reload", () -> cards(all).size() == 10);
    }

    /** Each sort choice orders the cards the user sees, across pages; 价格 goes ascending, then descending. */
    @Test
    public void sortChoicesOrderTheCards() {
        loggedIn();
        ProductLabelListActivity all = allLabels().get();
        SwipeMenuRecyclerView list = all.findViewById(R.id.srv_list);
        idleUntil("recommended", () -> first(all, 3).equals(Arrays.asList("布偶猫 蓝双色", "柯基 三色", "英短蓝猫")));
        click(all, R.id.tv_type_sale);
        idleUntil("by sales", () -> first(all, 3).equals(Arrays.asList("泰迪 红色", "英短蓝猫", "柯基 三色")));
        click(all, R.id.ll_type_price);
        idleUntil("price ascending", () -> first(all, 3).equals(Arrays.asList("泰迪 红色", "暹罗猫", "英短蓝猫")));
        assertEquals(View.VISIBLE, shown(all, R.id.iv_price_up));
        assertEquals(View.GONE, shown(all, R.id.iv_price_down));
        list.scrollToEnd();
        // The two cards on page 2 of the ascending order are the two that lead the descending
        // order, so sorting spans pages and is not done page by page.
        idleUntil("page 2 ascending", () -> cards(all).subList(10, cards(all).size()).equals(Arrays.asList("布偶猫 蓝双色", "缅因猫")));
        click(all, R.id.ll_type_price);
        idleUntil("price descending", () -> first(all, 3).equals(Arrays.asList("缅因猫", "布偶猫 蓝双色", "边境牧羊犬")));
        assertEquals(View.GONE, shown(all, R.id.iv_price_up));
        assertEquals(View.VISIBLE, shown(all, R.id.iv_price_down));
        click(all, R.id.tv_type_recommend);
        idleUntil("recommended again", () -> first(all, 3).equals(Arrays.asList("布偶猫 蓝双色", "柯基 三色", "英短蓝猫")));
        // Leaving the price sort shows the up arrow again.
        assertEquals(View.VISIBLE, shown(all, R.id.iv_price_up));
    }

    /** A load-more answer whose list is null adds nothing; the next load-more brings page 2. */
    @Test
    public void loadMoreAnswerWithoutListAddsNothing() throws Exception {
        loggedIn();
        ProductLabelListActivity all = allLabels().get();
        SwipeMenuRecyclerView list = all.findViewById(R.id.srv_list);
        idleUntil("page 1", () -> cards(all).size() == 10);
        // Here the first load-more gets a page with a null list and adds nothing; 10 cards remain.
        answerAll("{\"code\":1000,\"msg\":\"成功\",\"currentPage\":1,\"totalPage\":2,\"list\":null}");
        list.scrollToEnd();
        // With the test server address restored, the repeated scrolls below reach the real page 2,
        // bringing the cards to 12.
        System.setProperty("naichong.server", server.baseUrl());
        idleUntil("page 2", () -> {
            list.scrollToEnd();
            return cards(all).size() == 12;
        });
    }

    /** A page whose label header carries a text id, as in the server's sample, still shows its cards. */
    @Test
    public void labelHeaderWithTextIdLoads() throws Exception {
        // The label header's id here is a text id, as in the server's sample reply; the single
        // card 蝶 appearing shows this header does not stop the list from loading.
        answerAll("{\"code\":1000,\"msg\":\"成功\",\"currentPage\":1,\"totalPage\":1,\"labelName\":\"品类\","
                + "\"data\":{\"id\":\"ALBQ0004877\",\"name\":\"品类\"},\"list\":[{\"id\":\"1\",\"name\":\"蝶\",\"price\":0}]}");
        Intent intent = new Intent().setClassName("com.galdarix.naichong", ProductLabelListActivity.class.getName())
                .putExtra("isAll", false).putExtra("labelId", "ALBQ0004877").putExtra("labelName", "品类");
        ProductLabelListActivity label = Robolectric.buildActivity(ProductLabelListActivity.class, intent).setup().get();
        idleUntil("the card", () -> cards(label).equals(Arrays.asList("蝶")));
    }

    /** A label without animals shows the empty view; a failed request the error view, whose retry loads. */
    @Test
    public void emptyAndNetworkErrorViews() {
        Intent intent = new Intent().setClassName("com.galdarix.naichong", ProductLabelListActivity.class.getName())
                .putExtra("isAll", false).putExtra("labelId", "L99").putExtra("labelName", "鹦鹉");
        // Label L99 has no animals on the test server, so this screen should show the empty view.
        ProductLabelListActivity none = Robolectric.buildActivity(ProductLabelListActivity.class, intent).setup().get();
        idleUntil("the empty view", () -> shown(none, R.id.ll_order_liset_empty) == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) none.findViewById(R.id.tv_empty_top)).getText().toString());

        System.setProperty("naichong.server", "http://127.0.0.1:1");
        // The same intent is reused; putExtra replaces the label id and name, so this builds a 大型犬
        // page that loads from the unreachable address.
        intent.putExtra("labelId", "L04").putExtra("labelName", "大型犬");
        ProductLabelListActivity big = Robolectric.buildActivity(ProductLabelListActivity.class, intent).setup().get();
        idleUntil("the error view", () -> shown(big, R.id.rl_error) == View.VISIBLE);
        assertEquals("网络连接异常,请检查网络设置", ShadowToast.getTextOfLatestToast());
        System.setProperty("naichong.server", server.baseUrl());
        click(big, R.id.ib_error);
        // After the retry, three 大型犬 cards appear and the error view is hidden again.
        idleUntil("the cards", () -> cards(big).equals(Arrays.asList("金毛寻回犬", "萨摩耶", "边境牧羊犬")));
        assertEquals(View.GONE, shown(big, R.id.rl_error));
    }
}
