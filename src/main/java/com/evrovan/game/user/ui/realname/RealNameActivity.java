/*
 * Hosts RealNameFragment and passes its outcome to the callback given to realName, exactly once.
 * The fragment reports back through RealNameCallback and navigates through CallBackListener.
 * realNameSuccess and realNameFail both set mResultSent before finishing, and finish turns any
 * close without a result into realNameFail(-1, ...). A caller that started it from an Activity
 * also gets RESULT_OK on success.
 */
package com.evrovan.game.user.ui.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.user.listener.RealNameCallback;

/**
 * 实名认证界面：承载RealNameFragment，结果只通过启动时传入的回调一次；没有结果就关闭即失败。
 */
public class RealNameActivity extends BaseTransparentActivity implements RealNameCallback, CallBackListener {

    /**
     * Handed from realName to the new instance; onCreate moves it into mRealNameCallback and
     * clears this.
     */
    private static RealNameCallback sRealNameCallback;
    private RealNameCallback mRealNameCallback;
    private boolean mResultSent;

    /**
     * 从Activity启动时以requestCode启动，认证成功时结果为RESULT_OK
     */
    public static void realName(Context context, RealNameCallback callback, boolean isAuthForce, int position,
                                int requestCode) {
        sRealNameCallback = callback;
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra("isAuthForce", isAuthForce);
        intent.putExtra("position", position);
        // Only an Activity can receive the result code. Other contexts go through startFrom and
        // learn the outcome only from the callback.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startFrom(context, intent);
        }
    }

    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        windowScale.landscapeHeightScale = 0.95f;
        windowScale.portraitWidthScale = 0.95f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealNameCallback = sRealNameCallback;
        sRealNameCallback = null;
        Intent intent = getIntent();
        // If the extras are missing, the form is not forced and uses POSITION_DEFAULT.
        addFragment(RealNameFragment.newInstance(intent.getBooleanExtra("isAuthForce", false),
                intent.getIntExtra("position", RealNameFragment.POSITION_DEFAULT)), false);
    }

    @Override
    public void realNameSuccess() {
        if (!mResultSent) {
            mResultSent = true;
            // Only success sets a result, so a failure or a cancel leaves the activity's default
            // result.
            setResult(RESULT_OK);
            if (mRealNameCallback != null) {
                mRealNameCallback.realNameSuccess();
            }
        }
        finish();
    }

    @Override
    public void realNameFail(int errorCode, String errorMsg) {
        if (!mResultSent) {
            mResultSent = true;
            if (mRealNameCallback != null) {
                mRealNameCallback.realNameFail(errorCode, errorMsg);
            }
        }
        finish();
    }

    @Override
    public void finish() {
        if (!mResultSent) {
            // realNameFail marks the result sent and calls finish again, and that second call
            // reaches super.finish. The return keeps super.finish from running twice.
            realNameFail(-1, "取消实名认证");
            return;
        }
        super.finish();
    }

    @Override
    public void onFinish() {
        // The fragment's close goes through finish, so a close without a result still counts as a
        // failure.
        finish();
    }

    @Override
    public void onAddFragment(BaseFragment fragment) {
        // Unlike the first fragment, which onCreate adds with false, fragments added by the
        // fragment itself pass true.
        addFragment(fragment, true);
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment) {
        replaceFragment(fragment, true);
    }

    @Override
    public void onBackPress() {
        onBackPressed();
    }
}
