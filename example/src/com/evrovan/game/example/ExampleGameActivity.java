/*
 * Hosts the SDK the way a game would: onCreate initialises the platform singleton with the game's
 * id, key and name, then builds a vertical layout of one result TextView followed by six buttons.
 * Each button passes its index to onCall, which starts the matching platform call, and every
 * listener answer goes through show. The switch-user listener is one shared field, so the
 * switch-user button and the floating menu report account switches the same way.
 */
package com.evrovan.game.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.OnExitCallback;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.sdk.core.FloatMenu;
import com.evrovan.game.user.UserInfo;

/**
 * An example game: it does the host's part and no more. It initialises the SDK with its config and
 * has one button per job it shows (登录, 支付, 切换账号, 悬浮菜单, 注销, 退出); each listener's answer is
 * shown on screen.
 */
public class ExampleGameActivity extends Activity {
    /**
     * GID and APP_KEY are public so that the launcher can register the same pair with its backend
     * before the activity starts.
     */
    public static final int GID = 1001;
    public static final String APP_KEY = "EXAMPLE-KEY";

    private TextView mResult;
    private FloatMenu mFloatMenu;

    private final SwitchUserListener mSwitchUserListener = new SwitchUserListener() {
        @Override
        public void switchSuccess(int code, UserInfo userInfo) {
            show("切换账号成功 " + userInfo.getUserId());
        }

        @Override
        public void switchFail(int code, String msg) {
            show("切换账号失败 " + code + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialisation runs before any button exists, so no platform call can be pressed before
        // the platform is set up; it is given the application context, not the activity.
        SogouGamePlatform.getInstance().init(new SogouGamePlatform.Builder().context(getApplicationContext())
                .gid(GID).appKey(APP_KEY).appName("示例游戏").build());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mResult = new TextView(this);
        layout.addView(mResult);
        // The order of these labels must match onCall's switch: index 0 logs in, 1 pays, 2
        // switches user, 3 shows the floating menu, 4 logs out, and any other index exits.
        String[] names = {"登录", "支付", "切换账号", "悬浮菜单", "注销", "退出"};
        for (int i = 0; i < names.length; i++) {
            Button button = new Button(this);
            button.setText(names[i]);
            // The anonymous listener needs a final copy of the loop index, so each button keeps
            // its own index.
            final int call = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCall(call);
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }

    private void onCall(int call) {
        final SogouGamePlatform platform = SogouGamePlatform.getInstance();
        switch (call) {
            case 0:
                platform.login(this, new LoginListener() {
                    @Override
                    public void loginSuccess(int code, UserInfo userInfo) {
                        show("登录成功 " + userInfo.getUserId());
                    }

                    @Override
                    public void loginFail(int code, String msg) {
                        show("登录失败 " + code + " " + msg);
                    }
                });
                break;
            case 1:
                platform.pay(this, "钻石", 6, "order-1", true, new PayCallback() {
                    @Override
                    public void paySuccess(String orderId, String appData) {
                        show("支付成功 " + orderId + " " + appData);
                    }

                    @Override
                    public void payFail(int code, String orderId, String appData) {
                        show("支付失败 " + code + " " + appData);
                    }
                });
                break;
            case 2:
                platform.switchUser(this, mSwitchUserListener);
                break;
            case 3:
                // The menu is created on the first press and kept, so later presses show the same
                // menu again.
                if (mFloatMenu == null) {
                    mFloatMenu = platform.createFloatMenu(this, mSwitchUserListener, false);
                }
                mFloatMenu.show();
                show("悬浮菜单已显示");
                break;
            case 4:
                platform.logout(this);
                // isLogin is read right after logout returns, so the text shows the state that
                // logout leaves at once.
                show("已注销，登录状态 " + platform.isLogin());
                break;
            // Index 5 lands here; finish runs only from the exit callback, so the activity stays
            // open until the platform reports completion.
            default:
                platform.exit(this, new OnExitCallback() {
                    @Override
                    public void onCompleted() {
                        show("退出游戏");
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * Each answer replaces the previous text rather than adding to it, so only the latest result
     * is ever on screen.
     */
    private void show(String text) {
        mResult.setText(text);
    }
}
