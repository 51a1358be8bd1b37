/*
 * Checks runtime permissions and, when some are missing, asks the system through a headless
 * fragment added to the activity, returning the answer as an Observable. request drops the
 * permissions already granted, then either answers at once or hands the rest to
 * PermissionsFragment. That fragment's subject emits a single Boolean when
 * onRequestPermissionsResult arrives. The fragment is found again by TAG, so all requests from one
 * activity share it.
 */
package com.evrovan.game.sdk.rxpermission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * 运行时权限申请：request 在全部权限已授予时立即回答 true，否则向系统申请缺少的权限，
 * 结果回来后回答一次（全部授予为 true）。
 */
public class RxPermissions {
    /**
     * Fragment tag used both to add and to find the fragment, so one activity keeps a single
     * instance.
     */
    static final String TAG = "RxPermissions";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        this.mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        // An empty argument list leaves missing empty and yields true.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        // 6.0以下安装时授予，没有授予的也无法再申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Observable.just(false);
        }
        return getFragment().request(missing.toArray(new String[missing.size()]));
    }

    private PermissionsFragment getFragment() {
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // executePendingTransactions runs the add right away, so the fragment is attached
            // before request calls requestPermissions, which needs an attached fragment.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * 无界面的 Fragment，代 Activity 接收系统的权限申请结果。
     */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private AsyncSubject<Boolean> mSubject;

        public PermissionsFragment() {
            // Retained across configuration changes so the pending subject can still receive the
            // result.
            setRetainInstance(true);
        }

        @TargetApi(Build.VERSION_CODES.M)
        Observable<Boolean> request(String[] permissions) {
            // AsyncSubject keeps the final value, so a subscriber that arrives after completion
            // still receives it.
            mSubject = AsyncSubject.create();
            AsyncSubject<Boolean> subject = mSubject;
            requestPermissions(permissions, REQUEST_CODE);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mSubject == null) {
                return;
            }
            // 申请被打断时结果为空，按未授予处理
            boolean granted = grantResults.length > 0;
            // Example: [GRANTED, DENIED] gives false; a single denial makes the whole answer
            // false.
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            AsyncSubject<Boolean> subject = mSubject;
            // Cleared before emitting, so a request started from a subscriber's callback keeps its
            // new subject.
            mSubject = null;
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
