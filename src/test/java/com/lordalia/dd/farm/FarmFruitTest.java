/*
 * Follows a fruit from the farm details list into its own screen, then checks the fruit's fields,
 * its banner and HTML description, the call, navigation and share actions, and the link to all its
 * comments. A user is logged in and a location is stored first, so the screen has a distance to
 * show. Each step clicks a view and reads the resulting intent, toast or dialog, idling the main
 * looper between clicks so that posted work finishes.
 */
package com.lordalia.dd.farm;

import com.lordalia.dd.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordalia.dd.R;
import com.lordalia.dd.ui.CommentAllParentActivity;
import com.lordalia.dd.ui.FarmDetailsActivity;
import com.lordalia.dd.ui.FarmFruitsDetailActivity;
import com.lordalia.dd.utils.XmlStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A farm's fruit, opened from the farm's page. */
public class FarmFruitTest extends AppTestBase {

    @Test
    public void showsAFarmsFruitAndItsActions() {
        logIn("13800000001");
        XmlStorage.getInstance(app).setValue("latitude", "29.72");
        XmlStorage.getInstance(app).setValue("longitude", "106.80");
        FarmDetailsActivity farm = Robolectric.buildActivity(FarmDetailsActivity.class,
                new Intent(app, FarmDetailsActivity.class).putExtra("ID", "1")).setup().get();
        RecyclerView fruits = farm.findViewById(R.id.recyclerView);
        waitUntil("the farm's fruits", () -> fruits.getChildCount() == 1);
        fruits.getChildAt(0).performClick();
        // The fruit screen is built from the intent that the row click started, so the extras put
        // there by the farm page reach it.
        FarmFruitsDetailActivity fruit = follow(farm, FarmFruitsDetailActivity.class);
        // The name being the exact fruit's name marks the fruit's data as bound; the other fields
        // are read after this wait.
        waitUntil("the fruit", () -> "红富士".equals(text(fruit, R.id.tv_goods_name)));

        assertEquals("采摘时间：8月-10月", text(fruit, R.id.tv_time));
        assertEquals("树上熟红富士苹果 5斤", text(fruit, R.id.tv_goods_meg));
        assertEquals("产地：陕西洛川", text(fruit, R.id.tv_goods_addr));
        // The distance is the farm's, handed over by the farm's page.
        assertEquals("距您16公里", text(fruit, R.id.tv_farm_Km));
        ViewPager pages = (ViewPager) ((ViewGroup) fruit.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        WebView des = (WebView) ((ViewGroup) fruit.findViewById(R.id.layout_web)).getChildAt(0);
        // The description is passed to loadDataWithBaseURL as an HTML string, and the WebView
        // shadow keeps the last data given, so it can be compared without rendering.
        assertEquals("<p>树上熟的红富士，现摘现发。</p>", shadowOf(des).getLastLoadDataWithBaseURL().data);

        fruit.findViewById(R.id.tv_farm_phone).performClick();
        // The fruit screen dials the farm's number, the same one the farm page uses.
        assertEquals("tel:02300000001", shadowOf(fruit).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        fruit.findViewById(R.id.tv_navigation).performClick();
        assertEquals("您手机暂未检测到地图app", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        fruit.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_pyq).performClick();
        // Here the end of the share is seen through the success toast, not through the dialog
        // closing.
        waitUntil("the share to end", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        fruit.findViewById(R.id.tv_comments_look_all).performClick();
        Intent comments = shadowOf(fruit).getNextStartedActivity();
        assertEquals(CommentAllParentActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets TYPE 3 and the fruit's id "11", not the farm's id "1".
        assertEquals(3, comments.getIntExtra("TYPE", 0));
        assertEquals("11", comments.getStringExtra("ID"));
    }
}
