/*
 * Transparent floating activity that hosts either the third-party login page or a plain web page,
 * chosen from the launch intent. Callers start it through login, loginForResult or jumpToProtocol.
 * The login variants first store the caller's listener in a static field. The hosted fragment
 * reports through this activity's UserLoginListener methods, which forward to that listener and
 * finish. The CallBackListener methods let a hosted fragment close the activity or add or replace
 * its fragments.
 */
package com.evrovan.game.user.ui.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.UserLoginListener;

public class SogouThirdLoginActivity extends BaseTransparentActivity implements UserLoginListener,CallBackListener {

    public static final String EXTRA_TYPE = "type";
    private int mType;
    private String title;
    private String url;
    /**
     * Static so it lives beyond the starting call; login and loginForResult set it before
     * launching, and jumpToProtocol leaves it as it was.
     */
    private static UserLoginListener sLoginListener;

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        // The window takes 95% of the screen height in landscape and 95% of the width in portrait.
        windowScale.landscapeHeightScale = 0.95f;
        windowScale.portraitWidthScale = 0.95f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays -1 when the extra is absent, as with jumpToProtocol, which sends addFragment
            // to the web page branch.
            mType = intent.getIntExtra(EXTRA_TYPE, -1);
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
        }
        addFragment();
    }

    private void addFragment() {
        //4:sina 2:qq 3:renren
        if(mType == 4||mType == 2||mType == 3){
            addFragment(ThirdLoginFragment.newInstance(mType),false);
        }else {
            // With neither a known type nor both title and url, nothing is added and the activity
            // shows no content.
            if(!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(url)){
                addFragment(WebFragment.newInstance(title,url,null),false);
            }
        }
    }

    public static void jumpToProtocol(Context context,String title,String url){
        Intent intent = new Intent(context,SogouThirdLoginActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    public static void login(Context context,int type,UserLoginListener loginListener){
        sLoginListener = loginListener;
        Intent intent = new Intent(context,SogouThirdLoginActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    public static void loginForResult(Activity ctx, int type, UserLoginListener loginListener){
        sLoginListener = loginListener;
        Intent intent = new Intent(ctx, SogouThirdLoginActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        ctx.startActivity(intent);
    }

    @Override
    public void loginSuccess(int code, User user) {
        // Forwards the result to the listener stored at launch and then closes the activity;
        // failures take the same route.
        sLoginListener.loginSuccess(code,user);
        finish();
    }

    @Override
    public void loginFail(int code, String msg) {
        sLoginListener.loginFail(code,msg);
        finish();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onAddFragment(BaseFragment fragment) {
        addFragment(fragment,true);
    }

    @Override
    public void onBackPress() {
        onBackPressed();
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment) {
        replaceFragment(fragment,true);
    }
}
