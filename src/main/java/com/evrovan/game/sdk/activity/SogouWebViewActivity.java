/*
 * A transparent activity that shows a single WebFragment built from the "name" and "url" intent
 * extras. Back presses and finish requests from the fragment are forwarded to the activity, but
 * add and replace requests are ignored, so the WebFragment stays the only fragment it shows.
 */
package com.evrovan.game.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.sdk.fragment.WebFragment;

public class SogouWebViewActivity extends BaseTransparentActivity implements CallBackListener {

    public static String WEB_NAME = "name";
    public static String WEB_URL = "url";
    private String name;
    private String url;

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra(WEB_NAME);
            url = intent.getStringExtra(WEB_URL);
        }
        // If the intent or an extra is missing, a null name or url is passed to WebFragment as is.
        addFragment(WebFragment.newInstance(name, url, null), false);
    }


    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onAddFragment(BaseFragment fragment) {

    }

    @Override
    public void onBackPress() {
        onBackPressed();
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment) {

    }
}
