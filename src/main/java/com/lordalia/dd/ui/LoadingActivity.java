/*
 * Shows a splash image for two seconds, then either opens the home page or, on the first launch, a
 * swipeable guide banner. A stored "ydPage" value decides which. Above zero goes straight to
 * openHomePage. Otherwise showBanner hides the image, records the flag and pages through three
 * drawables. The go button shows only on the last page and also leads to openHomePage, which
 * finishes this activity.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.helpterlib.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoadingActivity extends BaseActivity {
  private TextView btnGo;
  private BGABanner banner;
  private ImageView image;

  @Override
  protected void onRealCreate(@Nullable Bundle saved) {
    super.onRealCreate(saved);
    setBodyView(R.layout.activity_loading);
    btnGo = findViewById(R.id.btn_go);
    banner = findViewById(R.id.banner);
    image = findViewById(R.id.image);
    btnGo.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openHomePage();
      }
    });

    // Read once, before the timer starts. It defaults to -1 when nothing is stored, so a first
    // launch falls into the banner branch.
    final int ydPage = XmlStorage.getInstance(this).getIValue("ydPage", -1);
    // The callback touches views and starts activities, so its result is delivered on the main
    // thread. The two-second wait itself is scheduled off it.
    Observable.timer(2000, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override public void accept(Long aLong) throws Exception {
            if (ydPage > 0) {
              openHomePage();
            } else {
              showBanner();
            }
          }
        });
  }

  private void showBanner() {
    image.setVisibility(View.GONE);
    banner.setVisibility(View.VISIBLE);
    // The flag is written as soon as the banner appears, not when the user finishes it. A later
    // launch therefore skips the guide even if the user left early.
    XmlStorage.getInstance(this).setValue("ydPage", 1);
    banner.setAdapter(new BGABanner.Adapter<SimpleDraweeView, Integer>() {
      @Override
      public void fillBannerItem(BGABanner banner, SimpleDraweeView itemView, Integer model, int position) {
        itemView.setImageResource(model);
      }
    });
    final List<Integer> images = new ArrayList<>();
    images.add(R.drawable.lo_a);
    images.add(R.drawable.lo_b);
    images.add(R.drawable.lo_c);
    // Each of the three drawable ids becomes one page, inflated from view_banner and filled by the
    // adapter above.
    banner.setData(R.layout.view_banner,images,null);
    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int position) {
        LogUtil.d("下标：" + position);
        // With three images only position 2 shows the button. Swiping back from it hides the
        // button again.
        if (position == images.size() - 1) {
          btnGo.setVisibility(View.VISIBLE);
        } else {
          btnGo.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
  }

  private void openHomePage() {
    startActivity(new Intent(this, HomePageActivity.class));
    // Finishing removes the splash from the back stack, so Back from the home page does not return
    // here.
    finish();
  }
}
