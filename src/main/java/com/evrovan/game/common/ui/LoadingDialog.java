/*
 * Shows a non-cancelable loading dialog near the top of the screen with a main and a sub text.
 * newInstance stores both strings as arguments, onCreate copies them into fields, and onCreateView
 * binds the two text views and fills them; changeLoadingText later replaces the strings and
 * refreshes the views, so it needs the view to exist first.
 */
package com.evrovan.game.common.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseDialogFragment;
import com.evrovan.game.common.utils.ResUtils;

public class LoadingDialog extends BaseDialogFragment {
    public static final String TAG = LoadingDialog.class.getSimpleName();
    /**
     * Argument keys for the two strings; they only need to match between newInstance and onCreate.
     */
    private static final String LOADING_TEXT = "loading_text";
    private static final String SUB_TEXT = "str2";
    private TextView mLoadingTextView;
    private TextView mSubTextView;
    private String mLoadingString;
    private String mSubText;

    public static LoadingDialog newInstance(String loadingText, String subText) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString(LOADING_TEXT, loadingText);
        bundle.putString(SUB_TEXT, subText);
        dialog.setArguments(bundle);
        // Back presses and outside touches will not close it, so callers must dismiss it
        // themselves.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            mLoadingString = bundle.getString(LOADING_TEXT);
            mSubText = bundle.getString(SUB_TEXT);
        }
        // Drops the dialog title bar; theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // A vertical margin of 0.06 moves the window down from the top by six percent of the
            // screen height.
            wlp.verticalMargin = 0.06f;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(wlp);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(mActivity, "loading_dialog"), container);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mLoadingTextView = (TextView) view.findViewById(ResUtils.getId(mActivity, "sogou_game_sdk_tv_logining"));
        mSubTextView = (TextView) view.findViewById(ResUtils.getId(mActivity, "sogou_game_sdk_tv_str2"));
        refreshLoadingTextView();
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag){
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // The tag argument is not used; the fragment is always tagged with the class simple name,
        // which equals TAG.
        fragmentTransaction.add(this, getClass().getSimpleName());
        // Allows showing even after the activity has saved its state, accepting that the fragment
        // may be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public String getLoadingText() {
        return mLoadingString;
    }
    public String getSubText() {
        return mSubText;
    }

    /**
     * Both strings are replaced, even with null; the text views must already exist, because
     * refreshLoadingTextView uses them directly.
     */
    public void changeLoadingText(String loadingText, String subText) {
        mLoadingString = loadingText;
        mSubText = subText;
        refreshLoadingTextView();
    }

    private void refreshLoadingTextView() {
        // When both strings are empty, the default loading text is shown and mSubTextView keeps whatever
        // it showed before.
        if(TextUtils.isEmpty(mLoadingString) && TextUtils.isEmpty(mSubText)) {
            mLoadingTextView.setText(ResUtils.getStringId(mActivity,"sogou_game_sdk_loading"));
        } else {
            // If only one string is empty, that view is set to empty text rather than the default.
            mLoadingTextView.setText(mLoadingString);
            mSubTextView.setText(mSubText);
        }
    }

}
