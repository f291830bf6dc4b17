/*
 * Hosts one fragment in R.id.frameLayout, chosen by the "TYPE" extra. The value 222 creates a
 * HomeFragment and passes it the "UID" user id. Any other value creates a TogetherHomeFragment.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.ui.fragment.HomeFragment;
import com.lordalia.dd.ui.fragment.TogetherHomeFragment;
import com.lordalia.helpterlib.LogUtil;

public class OtherHomeActivity extends BaseActivity {
    private String userId;
    private Fragment fragment;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_friends_other);
        // A missing extra defaults to -1 and so takes the TogetherHomeFragment branch.
        int type = getIntent().getIntExtra("TYPE", -1);
        if (type == 222){
            userId = getIntent().getStringExtra("UID");
            fragment = new HomeFragment();
            ((HomeFragment) fragment).setFriendsUserInfo(userId);
        }else {
            fragment = new TogetherHomeFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, fragment);
        transaction.show(fragment);
        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved, at the cost of that transaction not being restored.
        transaction.commitAllowingStateLoss();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("AAAbbbcddddd");

    }
}
