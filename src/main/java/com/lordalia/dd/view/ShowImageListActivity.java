/*
 * Shows a swipeable, full-screen gallery of the images passed in, skipping the callers' add-image
 * tile, and returns what is left when the screen closes. onRealCreate filters the incoming list
 * into images, builds a PagerAdapter over that same list and opens at a clamped start index. A
 * page change or a delete refreshes the "n/total" title. deleteCurrent removes the shown image and
 * makes the pager rebuild its pages. Every finish, including back, sends images back as the
 * result.
 */
package com.lordalia.dd.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the images of the "imagesList" extra, starting at "imagesListIndex". With
 * "isShowDelete" the title bar offers 删除 for the image shown. On leaving, the remaining list goes
 * back as "imagesList" with RESULT_OK.
 */
public class ShowImageListActivity extends BaseActivity {

    /**
     * Path of the callers' add-image tile; it is no image, so it is neither shown nor returned.
     */
    private static final String ADD_TILE_PATH = "000000";

    /**
     * The filtered working list. The adapter reads it, deleteCurrent shrinks it, and finish
     * returns it.
     */
    private ArrayList<LocalMedia> images = new ArrayList<>();
    private ViewPager viewPager;
    private PagerAdapter adapter;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_show_image_list);
        setBackView();

        ArrayList<LocalMedia> list = getIntent().getParcelableArrayListExtra("imagesList");
        if (list != null) {
            for (LocalMedia media : list) {
                // Comparing from the constant side keeps a media with a null path in the list
                // instead of throwing here.
                if (!ADD_TILE_PATH.equals(media.getPath())) images.add(media);
            }
        }
        int index = getIntent().getIntExtra("imagesListIndex", 0);

        viewPager = findViewById(R.id.vp_image_list);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                String path = images.get(position).getPath();
                // A local file loads through a file Uri, anything else as a URL, as ImageAdapter
                // does.
                File file = new File(path);
                // Each page is a new view whose source is chosen by whether the path names an
                // existing file.
                imageView.setImageURI(file.exists() ? Uri.fromFile(file) : Uri.parse(path));
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Pages are rebuilt after a delete, since positions shift.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageTitle();
            }
        });
        // Clamps the start index to the list. For example, index 5 with 3 images gives 2, and any
        // index with 0 images gives max(0, min(5, -1)) = 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(index, images.size() - 1)), false);
        // Sets the title for the starting page whether or not the page listener fires for it.
        showPageTitle();

        if (getIntent().getBooleanExtra("isShowDelete", false)) {
            setTitleMessage("删除");
            setTitleMessageOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        }
    }

    private void showPageTitle() {
        // The position is shown 1-based: page index 1 of 3 reads "2/3". An empty list clears the
        // title.
        setTitleView(images.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    private void deleteCurrent() {
        // Guards against a tap when nothing is left to remove.
        if (images.isEmpty()) return;
        // Removes the image under the pager's current item, so the removed image is always the one
        // on screen.
        images.remove(viewPager.getCurrentItem());
        if (images.isEmpty()) {
            // Deleting the last image closes the screen at once, so finish returns an empty list.
            finish();
            return;
        }
        // Because getItemPosition returns POSITION_NONE, every page is dropped and rebuilt. The
        // pager then clamps its current item to the new count, so deleting page 3 of 3 shows page
        // 2 as "2/2".
        adapter.notifyDataSetChanged();
        showPageTitle();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // The list after any deletes goes back even when nothing was deleted, so callers can
        // replace their own list with it.
        data.putParcelableArrayListExtra("imagesList", images);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
