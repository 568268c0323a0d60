/*
 * Tests standalone widgets, adapters and helpers under Robolectric. Each test builds one object
 * straight from the application context or from a bare Activity. It then drives that object
 * through clicks, measure and draw calls, binder transactions or adapter getView calls, and checks
 * the resulting views, toasts, drawables or recorded callbacks. The ctx field, res and dp are the
 * only members the tests share. Tests that load images or points over the network read the
 * inherited server and wait with idleUntil, because those answers arrive asynchronously.
 */
package com.galdarix.naichong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.Key;
import com.galdarix.naichong.adapter.AfterSaleImgsAdapter;
import com.galdarix.naichong.adapter.ExpressInfoAdapter;
import com.galdarix.naichong.adapter.ProductBannerAdapter;
import com.galdarix.naichong.adapter.ProductPropsAdapter;
import com.galdarix.naichong.bean.OrderExpressInfoBean;
import com.galdarix.naichong.bean.ProductDetailBean;
import com.galdarix.naichong.fragment.StoreDetailWebFragment;
import com.galdarix.naichong.utils.DensityUtils;
import com.galdarix.naichong.utils.glidecache.DataCacheKey;
import com.galdarix.naichong.utils.openudid.OpenUDID_service;
import com.galdarix.naichong.view.AddSubView;
import com.galdarix.naichong.view.AddSubView2;
import com.galdarix.naichong.view.CommonRefreshHeader;
import com.galdarix.naichong.view.RatioImageView;
import com.galdarix.naichong.view.RoundBackgroundColorSpan;
import com.galdarix.naichong.view.ScaleAnimView;
import com.galdarix.naichong.view.ScrollWebView;
import com.galdarix.naichong.view.ShareInviteOpenShopPosterDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zhy.view.flowlayout.TagFlowLayout;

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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The controls and helpers that no screen of the tree uses, each through its own public members. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest extends ShopRun {
    /**
     * Every widget and adapter in these tests is built on this application context, and dp()
     * converts through it. Pixel values in the span test therefore follow the density Robolectric
     * configures.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** AddSubView: plus stops at the stock, minus at 1, typed counts are cut to the lesser of max and 99; a stock below 1 counts as 1. */
    @Test
    public void addSubViewKeepsCountBetweenOneAndLimit() {
        AddSubView v = new AddSubView(ctx);
        List<Integer> seen = new ArrayList<>();
        // Every count the listener reports is appended in order. Later asserts can then check both
        // which changes fired and the last value delivered.
        v.setOnNumberChangeListener(seen::add);
        // With a stock of 2, a single plus click yields exactly [2] in seen, so the view starts at
        // 1 and each click adds one.
        v.setMaxValue(2);
        View add = v.findViewById(R.id.rl_add), sub = v.findViewById(R.id.rl_sub);
        add.performClick();
        assertEquals(Arrays.asList(2), seen);
        add.performClick();
        assertEquals(2, v.getText());
        assertEquals("库存就这些了哦", ShadowToast.getTextOfLatestToast());
        // The first minus goes from 2 to 1. The second finds the count already at 1, so the count
        // stays there and the floor toast appears.
        sub.performClick();
        sub.performClick();
        assertEquals(1, v.getText());
        assertEquals("不能再减少啦", ShadowToast.getTextOfLatestToast());
        // A typed 0 is raised to the floor of 1 rather than rejected.
        v.setText("0");
        assertEquals(1, v.getText());
        v.setMaxValue(40);
        // The cap is the lesser of the stock and 99, here min(40, 99) = 40. So 150 is cut to 40
        // and the stock toast is shown.
        v.setText("150");
        assertEquals(40, v.getText());
        assertEquals("已到达商品最大库存", ShadowToast.getTextOfLatestToast());
        v.setText("60");
        assertEquals(40, v.getText());
        v.setMaxValue(500);
        // With a stock of 500 the cap is min(500, 99) = 99. The toast names the purchase cap, and
        // the listener's last value is 99.
        v.setText("150");
        assertEquals(99, v.getText());
        assertEquals("最多购买99件哦", ShadowToast.getTextOfLatestToast());
        assertEquals(99, (int) seen.get(seen.size() - 1));
        // A negative stock is treated as 1, so any typed count above it, here 5, is cut to 1.
        v.setMaxValue(-2);
        v.setText("5");
        assertEquals(1, v.getText());
    }

    /** AddSubView2: canEdit="false" locks typing; the icons grey out at 1 and at the stock; plus past it reports onAddMax. */
    @Test
    public void addSubView2GreysLimitIconsAndHonoursCanEdit() {
        // Only the focusability of the value field is checked for the locked case; the default
        // instance below must stay focusable.
        AttributeSet locked = Robolectric.buildAttributeSet().addAttribute(R.attr.asv_canEdit, "false").build();
        assertFalse(((EditText) new AddSubView2(ctx, locked).findViewById(R.id.tv_value)).isFocusable());
        AddSubView2 v = new AddSubView2(ctx);
        EditText edit = v.findViewById(R.id.tv_value);
        ImageView ivAdd = v.findViewById(R.id.iv_add), ivSub = v.findViewById(R.id.iv_sub);
        View add = v.findViewById(R.id.rl_add), sub = v.findViewById(R.id.rl_sub);
        assertTrue(edit.isFocusable());
        List<String> seen = new ArrayList<>();
        // Counts are recorded as strings and onAddMax as "max", so the order of both callback
        // kinds shows in one list. The two input callbacks are left empty because nothing here
        // asserts on them.
        v.setOnNumberChangeListener(new AddSubView2.OnNumberChangeListener() {
            public void onNumberChange(int count) { seen.add("" + count); }
            public void onAddMax() { seen.add("max"); }
            public void onInputMax() { }
            public void onInputCount() { }
        });
        v.setMaxValue(2);
        // Before any click the count of 1 is below the stock of 2, so the plus icon is the
        // coloured one.
        assertEquals(R.drawable.jia_wallet, res(ivAdd));
        add.performClick();
        assertEquals(2, v.getText());
        // At 2, which equals the stock, the plus icon turns grey and the minus icon is coloured.
        assertEquals(R.drawable.jia_wallet_gray, res(ivAdd));
        assertEquals(R.drawable.jian_wallet, res(ivSub));
        add.performClick();
        // A plus at the stock adds "max" but no new count, so the list ends with exactly one count
        // before it.
        assertEquals(Arrays.asList("2", "max"), seen);
        sub.performClick();
        assertEquals(1, v.getText());
        assertEquals(R.drawable.jian_wallet_gray, res(ivSub));
        assertEquals(R.drawable.jia_wallet, res(ivAdd));
        sub.performClick();
        assertEquals(1, v.getText());
        assertEquals("不能再减少啦", ShadowToast.getTextOfLatestToast());
        // When the stock is below 99 the stock wins: 150 against a stock of 2 is cut to 2.
        v.setText("150");
        assertEquals(2, v.getText());
        assertEquals("已到达商品最大库存", ShadowToast.getTextOfLatestToast());
        // With a stock of 300 the 99 cap applies instead, giving min(300, 99) = 99.
        v.setMaxValue(300);
        v.setText("150");
        assertEquals(99, v.getText());
        assertEquals("最多购买99件哦", ShadowToast.getTextOfLatestToast());
    }

    /** RatioImageView: riv_ratio="16:9" gives a width of 320 a height of 180; setDimensionRatio(1, 2) gives a height of 100 a width of 50. */
    @Test
    public void ratioImageViewFixesTheMissingSide() {
        RatioImageView v = new RatioImageView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.riv_ratio, "16:9").build());
        // Width is exact at 320 and height is unspecified, so the height comes from the ratio: 320
        // × 9 / 16 = 180.
        v.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(180, v.getMeasuredHeight());
        // The arguments are width then height. With the height exact at 100 and the width
        // unspecified, the width is 100 × 1 / 2 = 50.
        v.setDimensionRatio(1, 2);
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        assertEquals(50, v.getMeasuredWidth());
    }

    /** ScaleAnimView: the attribute drawables show, a toggle swaps the icon and runs shrink, overshoot, settle. */
    @Test
    public void scaleAnimViewTogglesHeartWithItsDrawables() {
        // Three drawables are named: the background, the selected icon and the unselected icon.
        // Because chb_checked is true, the icon starts as the selected one.
        ScaleAnimView v = new ScaleAnimView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.chb_checked, "true")
                .addAttribute(R.attr.chb_drawableBackground, "@drawable/no_data")
                .addAttribute(R.attr.chb_drawableSelected, "@drawable/pass")
                .addAttribute(R.attr.chb_drawableUnselected, "@drawable/order_xd").build());
        // The background image is child 0 and the icon is child 1; the asserts below rely on this
        // order.
        ImageView bg = (ImageView) v.getChildAt(0), icon = (ImageView) v.getChildAt(1);
        assertEquals(R.drawable.no_data, res(bg));
        assertEquals(R.drawable.pass, res(icon));
        // The second argument asks for the animated change. The one-argument call further down is
        // used only to check the icon swap back.
        v.setSelected(false, true);
        assertEquals(R.drawable.order_xd, res(icon));
        List<Animation> steps = new ArrayList<>();
        // After each animation is run to its end, the icon is asked again for its current
        // animation, so the loop counts animations set one after another. The bound checked inside
        // stops the loop at a fourth step.
        for (Animation a = icon.getAnimation(); a != null; a = icon.getAnimation()) {
            steps.add(a);
            Transformation t = new Transformation();
            // The call at time 0 starts the step. The call at 1000 ms must fall past each step's
            // duration so the step ends and the next one is set.
            a.getTransformation(0, t);
            a.getTransformation(1000, t);
            assertTrue(steps.size() <= 3);
        }
        assertEquals(3, steps.size());
        v.setSelected(true);
        assertEquals(R.drawable.pass, res(icon));
    }

    /** ScrollWebView: a scroll that ends at the page's end, at its top, or between calls the matching callback. */
    @Test
    public void scrollWebViewReportsTopEndAndScroll() {
        // With content 300 px × scale 1 and a view 100 px high, the last scroll position is 300 −
        // 100 = 200.
        ScrollWebView web = new ScrollWebView(ctx) {
            // no renderer here: the page is 300 px high at scale 1
            @Override
            public int getContentHeight() { return 300; }

            @Override
            public float getScale() { return 1f; }
        };
        // The top stays 0, so setting the bottom to 100 makes the height 100.
        web.setBottom(100); // its layout goes to the renderer too: the view is 100 px high
        List<String> calls = new ArrayList<>();
        web.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            public void onPageEnd(int l, int t, int oldl, int oldt) { calls.add("end " + t); }
            public void onPageTop(int l, int t, int oldl, int oldt) { calls.add("top " + t); }
            public void onScrollChanged(int l, int t, int oldl, int oldt) { calls.add("scroll " + t); }
        });
        // 50 lies between 0 and 200, giving a plain scroll. 200 reaches the end and 0 is the top.
        // Each callback records the new t.
        web.scrollTo(0, 50);
        web.scrollTo(0, 200);
        web.scrollTo(0, 0);
        assertEquals(Arrays.asList("scroll 50", "end 200", "top 0"), calls);
    }

    /** CommonRefreshHeader: a pull starts the frames from the first, the finish rests them on the last. */
    @Test
    public void refreshHeaderAnimatesOverRefreshStates() {
        SmartRefreshLayout layout = new SmartRefreshLayout(ctx);
        CommonRefreshHeader header = new CommonRefreshHeader(ctx);
        List<RefreshState> states = new ArrayList<>();
        // Only the new state of each transition is kept, so the list below is the sequence of
        // states entered.
        header.setOnStateChangedListenter((old, now) -> states.add(now));
        layout.setRefreshHeader(header);
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) header.findViewById(R.id.iv_refresh_header_image)).getDrawable();
        // autoRefresh walks the header through pull, release and refreshing without a touch. The
        // frame animation must be running from its first frame.
        layout.autoRefresh();
        assertTrue(anim.isRunning());
        assertSame(anim.getFrame(0), anim.getCurrent());
        // A finished refresh stops the frames on the last one instead of resetting them to the
        // first.
        layout.finishRefresh(true);
        assertFalse(anim.isRunning());
        assertSame(anim.getFrame(anim.getNumberOfFrames() - 1), anim.getCurrent());
        assertEquals(Arrays.asList(RefreshState.PullDownToRefresh, RefreshState.ReleaseToRefresh,
                RefreshState.Refreshing, RefreshState.RefreshFinish), states);
    }

    /** RoundBackgroundColorSpan: measures its text plus the spacing, draws the frame, the inset fill and the text. */
    @Test
    public void roundBackgroundSpanDrawsAndMeasuresItsText() {
        // The asserts below show what the arguments do. Red frames the text, blue fills it and
        // white colours the text. 8 dp is added to the width, 4 dp offsets the text, and 2 px
        // insets the fill.
        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(ctx, Color.RED, Color.BLUE, Color.WHITE, 8, 4, 2);
        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setColor(Color.BLACK);
        String text = "单号顺丰快递";
        // Characters 4 to 6 are the last two; getSize returns an int, so the measured text width
        // is truncated before the 8 dp are added.
        int width = (int) paint.measureText(text, 4, 6) + dp(8);
        assertEquals(width, span.getSize(paint, text, 4, 6, null));
        List<String> drawn = new ArrayList<>();
        // Rendering is replaced by recording. Each rounded rect is logged with its paint colour in
        // hex, and each text run with its position and colour.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRoundRect(RectF r, float rx, float ry, Paint p) {
                drawn.add(r.toShortString() + " " + Integer.toHexString(p.getColor()));
            }

            @Override
            public void drawText(CharSequence t, int start, int end, float x, float y, Paint p) {
                drawn.add(t.subSequence(start, end) + " " + x + "," + y + " " + Integer.toHexString(p.getColor()));
            }
        };
        // The span is drawn at x = 10, with line top 0, baseline y 40 and bottom 50.
        span.draw(canvas, text, 4, 6, 10f, 0, 40, 50, paint);
        // The right edge of the frame is the start x plus the measured width.
        float w = width + 10f;
        // The frame spans 10 to w and dp(1) to 50 − dp(1). The fill sits 2 px inside it on every
        // side. The text is drawn at x + dp(4) on the baseline raised by dp(1).
        assertEquals(Arrays.asList(
                new RectF(10, dp(1), w, 50 - dp(1)).toShortString() + " ffff0000",
                new RectF(12, dp(1) + 2, w - 2, 50 - dp(1) - 2).toShortString() + " ff0000ff",
                "快递 " + (10f + dp(4)) + "," + (float) (40 - dp(1)) + " ffffffff"), drawn);
        // The caller's paint keeps its black colour, so the span restores whatever colour it
        // changed while drawing.
        assertEquals(Color.BLACK, paint.getColor());
    }

    /** StoreDetailWebFragment renders the HTML it is given. */
    @Test
    public void storeDetailWebFragmentRendersItsHtml() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String html = "<h3>布偶猫</h3><p>蓝双色，疫苗已打</p>";
        host.getFragmentManager().beginTransaction()
                .add(android.R.id.content, StoreDetailWebFragment.newInstance(html)).commitNow();
        WebView web = host.findViewById(R.id.web_detail);
        // The shadow keeps the last loadDataWithBaseURL call, so the exact HTML string and its
        // MIME type can be compared.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
    }

    /** ShareInviteOpenShopPosterDialog shows the poster, shares it to moments and earns the share points. */
    @Test
    public void invitePosterDialogSharesThePoster() throws Exception {
        loggedIn();
        // The total is read before the dialog exists, so the later +5 is credited to this share
        // alone.
        int before = totalPoints();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String poster = "https://app-server.example/img/poster_shop_10001.png";
        new ShareInviteOpenShopPosterDialog(host, poster).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView img = dialog.findViewById(R.id.tv_img);
        // The poster arrives asynchronously, so the test waits until a bitmap has been set on the
        // image.
        idleUntil("the poster", () -> img.getDrawable() instanceof BitmapDrawable);
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("微信好友", "朋友圈", "保存图片")));
        // Choosing moments must both close the dialog and pass the poster URL as the shared image.
        dialog.findViewById(R.id.iv_wechat_moment).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(WechatMoments.NAME, OnekeyShare.lastPlatform);
        assertEquals(poster, OnekeyShare.lastShared.imageUrl);
        // The points are credited by a separate request, so the total is polled until it has risen
        // by 5.
        idleUntil("the share points", () -> totalPoints() == before + 5);
    }

    /**
     * Reads the account's points as JSON from the test server and returns its totalPoints field.
     * Any I/O or parse failure is rethrown unchecked so the method can be called inside idleUntil
     * conditions.
     */
    private int totalPoints() {
        try (InputStream in = new URL(server.baseUrl() + "/ec/app/account/myPoints?accountId=10001").openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().get("totalPoints").getAsInt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** ProductBannerAdapter: a type 1 banner shows the video, others the image; a destroyed page is used again. */
    @Test
    public void productBannerAdapterBindsVideoAndImagePages() {
        // The first banner has type 1 and a video URL. The second has type 0 and no video, so only
        // the first should show the player.
        ProductBannerAdapter adapter = new ProductBannerAdapter(ctx, Arrays.asList(
                new ProductDetailBean.Banner("https://app-server.example/img/a101_1.png", "https://app-server.example/video/a101.mp4", 1),
                new ProductDetailBean.Banner("https://app-server.example/img/a101_2.png", null, 0)));
        // A plain FrameLayout serves as the pager container, since only instantiateItem and
        // destroyItem are called.
        FrameLayout pager = new FrameLayout(ctx);
        View video = (View) adapter.instantiateItem(pager, 0);
        View image = (View) adapter.instantiateItem(pager, 1);
        assertEquals(2, adapter.getCount());
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_img).getVisibility());
        // The holder keeps a real position only for the video page. The image page carries −1.
        assertEquals(0, ((ProductBannerAdapter.ViewHolder) video.getTag()).mPosition);
        assertEquals(View.GONE, image.findViewById(R.id.video_view).getVisibility());
        assertEquals(-1, ((ProductBannerAdapter.ViewHolder) image.getTag()).mPosition);
        ImageView iv = image.findViewById(R.id.iv_img);
        idleUntil("the banner image", () -> iv.getDrawable() instanceof BitmapDrawable);
        // After position 0 is destroyed, instantiating position 1 returns the same view object.
        // That view is rebound as an image page with the image visible.
        adapter.destroyItem(pager, 0, video);
        assertSame(video, adapter.instantiateItem(pager, 1));
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_img).getVisibility());
    }

    /** ProductPropsAdapter, made without a context: 1 is a single period, n a subscription of n periods. */
    @Test
    public void productPropsAdapterNamesThePeriods() {
        // No attributes are needed; the texts are read from the tags the adapter creates.
        TagFlowLayout tags = new TagFlowLayout(ctx, null);
        tags.setAdapter(new ProductPropsAdapter(Arrays.asList(1, 3, 12)));
        // A period count of 1 gets the single-period label; any other n is named as a subscription
        // of n periods.
        assertEquals(Arrays.asList("单期", "订阅3期", "订阅12期"), texts(tags));
    }

    /** AfterSaleImgsAdapter: one cell per image; a loadable one shows it, another the setting icon. */
    @Test
    public void afterSaleImgsAdapterLoadsEachImage() {
        // One remote image and one local path with no file behind it.
        AfterSaleImgsAdapter adapter = new AfterSaleImgsAdapter(ctx,
                Arrays.asList("https://app-server.example/img/after_1.png", "/sdcard/missing.jpg"));
        GridView grid = new GridView(ctx);
        assertEquals(2, adapter.getCount());
        ImageView first = adapter.getView(0, null, grid).findViewById(R.id.iv_img);
        ImageView second = adapter.getView(1, null, grid).findViewById(R.id.iv_img);
        // The path that cannot load keeps the setting icon, which is checked at once. The remote
        // image needs a wait.
        assertEquals(R.drawable.setting_icon, res(second));
        idleUntil("the first image", () -> first.getDrawable() instanceof BitmapDrawable);
    }

    /** ExpressInfoAdapter: the first row carries the status, the last the order-placed step, each its station and time. */
    @Test
    public void expressInfoAdapterBindsTheTraces() {
        // The JSON keys must match the bean's serialized field names, or the stations and times
        // would bind as empty.
        List<OrderExpressInfoBean.TracesBean> traces = new Gson().fromJson("["
                + "{\"AcceptStation\":\"到达上海转运中心\",\"AcceptTime\":\"2024-05-03 08:00\"},"
                + "{\"AcceptStation\":\"已揽收\",\"AcceptTime\":\"2024-05-02 18:00\"},"
                + "{\"AcceptStation\":\"商家已发货\",\"AcceptTime\":\"2024-05-02 10:00\"}]",
                new TypeToken<List<OrderExpressInfoBean.TracesBean>>() { }.getType());
        // With 2 as the third argument the first row's status reads 运输中; the last row always shows
        // the order-placed step.
        ExpressInfoAdapter adapter = new ExpressInfoAdapter(ctx, traces, 2);
        ListView list = new ListView(ctx);
        View first = adapter.getView(0, null, list);
        assertEquals(Arrays.asList("运输中", "到达上海转运中心", "2024-05-03 08:00"), texts(first));
        View last = adapter.getView(2, null, list);
        assertEquals(Arrays.asList("已下单", "商家已发货", "2024-05-02 10:00"), texts(last));
        // The connecting line on the left is hidden on the last row only.
        assertEquals(View.GONE, last.findViewById(R.id.left_view).getVisibility());
        // Either row view, handed back for the middle row, gets the plain look: no status, the line, the grey mark.
        for (View row : Arrays.asList(first, last)) {
            // Passing a used row back as convertView must return that same view. Whatever the
            // first or last row set on it must then be reset for a middle row.
            assertSame(row, adapter.getView(1, row, list));
            assertEquals(Arrays.asList("已揽收", "2024-05-02 18:00"), texts(row));
            assertEquals(View.VISIBLE, row.findViewById(R.id.left_view).getVisibility());
            // Middle rows show a plain grey mark drawn as a colour drawable.
            assertEquals(0xFFCCCCCC, ((ColorDrawable) ((ImageView) row.findViewById(R.id.iv_express_info)).getDrawable()).getColor());
        }
    }

    /** DataCacheKey: equal only when both keys are, and its digest is the source key's then the signature's. */
    @Test
    public void dataCacheKeyEqualityAndDigest() throws Exception {
        // Lambdas compare by identity, so the equality asserts depend on reusing these two
        // instances.
        Key source = md -> md.update("img/a101.png".getBytes(StandardCharsets.UTF_8));
        Key signature = md -> md.update("v2".getBytes(StandardCharsets.UTF_8));
        DataCacheKey key = new DataCacheKey(source, signature);
        assertEquals(key, new DataCacheKey(source, signature));
        assertEquals(key.hashCode(), new DataCacheKey(source, signature).hashCode());
        // Swapping the two keys breaks equality, so their order is part of the identity.
        assertNotEquals(key, new DataCacheKey(signature, source));
        assertNotEquals(key, new DataCacheKey(source, source));
        // The digest must equal one SHA-256 over the two strings joined with no separator. So the
        // source key is written first, then the signature, into the same digest.
        MessageDigest got = MessageDigest.getInstance("SHA-256"), want = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(got);
        want.update("img/a101.pngv2".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(want.digest(), got.digest());
    }

    /** OpenUDID_service answers org.OpenUDID.GETUDID; its binder echoes the int and hands out the stored id. */
    @Test
    public void openUdidServiceHandsOutTheStoredId() {
        // Limiting the intent to this package checks that the manifest itself routes the action to
        // this service.
        Intent intent = new Intent("org.OpenUDID.GETUDID").setPackage(ctx.getPackageName());
        assertEquals(OpenUDID_service.class.getName(), ctx.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        OpenUDID_service service = Robolectric.setupService(OpenUDID_service.class);
        IBinder binder = service.onBind(intent);
        // Before anything is stored the reply string is null, while the int is still echoed.
        assertNull(udid(binder));
        // commit writes synchronously. The same binder then returns the new id, so it reads the
        // preferences on each call rather than once at bind time.
        service.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit().putString("openudid", "9f2c41d07a").commit();
        assertEquals("9f2c41d07a", udid(binder));
    }

    /**
     * Sends 7 under transaction code 1 and expects the reply to echo 7 before the id string. Both
     * parcels are recycled in finally even when the transact or an assert fails.
     */
    private static String udid(IBinder binder) {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInt(7);
            data.setDataPosition(0);
            binder.transact(1, data, reply, 0);
            reply.setDataPosition(0);
            assertEquals(7, reply.readInt());
            return reply.readString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Returns the resource id the shadow recorded for the view's current drawable, so icons can be
     * compared by resource.
     */
    private static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Converts dp to pixels with the app's own DensityUtils, so expected values match what the
     * span computes.
     */
    private int dp(float dp) {
        return DensityUtils.dp2px(ctx, dp);
    }
}
