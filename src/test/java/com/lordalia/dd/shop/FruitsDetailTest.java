/*
 * Checks the fruit detail screen reached through openFruit. It covers the fields and picture count
 * shown, the share, customer-service dial, all-comments and shop links, collecting and
 * uncollecting, the login prompt for a logged-out user, and sharing before the detail has loaded.
 * Collect state is checked on screen through the resource the icon's drawable was created from. It
 * is also checked on the server through fruitCollects, which counts matching collect records.
 */
package com.lordalia.dd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.ui.CommentAllParentActivity;
import com.lordalia.dd.ui.FruitsDetailActivity;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A fruit of the shop (FruitsDetailActivity): its detail, links and collecting it. */
public class FruitsDetailTest extends ShopTestBase {

    @Test
    public void recommendedFruitShowsItsDetailAndItsLinks() {
        FruitsDetailActivity fruit = openFruit("13800000001");
        assertEquals("树上熟红富士苹果 5斤", text(fruit, R.id.tv_goods_meg));
        assertEquals("¥60.0", text(fruit, R.id.tv_goods_new_price));
        assertEquals("原价 66.0", text(fruit, R.id.tv_goods_old_price));
        assertEquals("产地：陕西洛川", text(fruit, R.id.tv_goods_addr));
        assertEquals("325", text(fruit, R.id.tv_goods_num));
        // The banner's first child is its ViewPager, whose adapter count is the number of
        // pictures, two here.
        ViewPager pictures = (ViewPager) ((ViewGroup) fruit.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());

        click(fruit.findViewById(R.id.iv_share));
        Dialog share = ShadowDialog.getLatestDialog();
        click(share.findViewById(R.id.tv_share_wx));
        waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!share.isShowing());

        click(fruit.findViewById(R.id.iv_kefu));
        // The service button starts an ACTION_DIAL intent with a tel: URI for the shop's number.
        Intent dial = shadowOf(fruit).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        click(fruit.findViewById(R.id.tv_comments_look_all));
        Intent all = shadowOf(fruit).getNextStartedActivity();
        assertEquals(CommentAllParentActivity.class.getName(), all.getComponent().getClassName());
        // The extras carry TYPE 3 and the fruit's id 11, the same type and data_id that
        // fruitCollects matches.
        assertEquals(3, all.getIntExtra("TYPE", -1));
        assertEquals("11", all.getStringExtra("ID"));

        click(fruit.findViewById(R.id.tv_fruits_shop));
        // The shop link just finishes the detail screen.
        assertTrue(fruit.isFinishing());
    }

    @Test
    public void collectingAFruitAddsItAndTappingAgainRemovesIt() {
        FruitsDetailActivity fruit = openFruit("13800000002");
        ImageView icon = fruit.findViewById(R.id.iv_fruits_collect);
        click(fruit.findViewById(R.id.layout_collect));
        waitUntil("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // getCreatedFromResId shows which drawable the icon now uses: pink after collecting, gray
        // after removing.
        assertEquals(R.drawable.ic_collect_pink, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Exactly one matching record, so a single collect is stored once.
        assertEquals(1, fruitCollects("2"));

        click(fruit.findViewById(R.id.layout_collect));
        waitUntil("the removal", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_collect_gray, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(0, fruitCollects("2"));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInForCommentsAndCollecting() {
        FruitsDetailActivity fruit = openFruit("13800000002");
        // Writing a null user logs the user out after the screen has already loaded.
        XmlStorage.beanToJsonWriteShare(app, "user", null);
        click(fruit.findViewById(R.id.tv_comments_look_all));
        click(fruit.findViewById(R.id.layout_collect));
        // Draining the main looper attaches the login dialog fragment before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(fruit.getSupportFragmentManager().findFragmentByTag("login"));
        // Neither tap started an activity or added a collect.
        assertNull(shadowOf(fruit).getNextStartedActivity());
        assertEquals(0, fruitCollects("2"));
    }

    @Test
    public void sharingBeforeTheFruitHasLoadedSaysThereIsNothingYet() {
        HomePageActivity home = openShop("13800000001");
        click(((RecyclerView) home.findViewById(R.id.rv_sll)).findViewHolderForAdapterPosition(0).itemView);
        // The stand-in answers nothing while the test holds it: the fruit is still on its way.
        synchronized (server) {
            FruitsDetailActivity fruit = follow(home, FruitsDetailActivity.class);
            click(fruit.findViewById(R.id.iv_share));
            // With no detail loaded yet, the share button only shows the no-data toast.
            assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        }
    }

    /** How many times the user of userId has collected the fruit 11 on the server. */
    private int fruitCollects(String userId) {
        // Counts matches rather than testing for presence, so a duplicate collect would show as 2.
        int n = 0;
        for (Object c : server.state().getAsJsonArray("collects")) {
            JsonObject collect = (JsonObject) c;
            // Type 3 with data_id 11 selects collects of fruit 11 by this user.
            if (collect.get("user_id").getAsString().equals(userId) && collect.get("type").getAsString().equals("3")
                    && collect.get("data_id").getAsString().equals("11")) n++;
        }
        return n;
    }
}
