/*
 * Fetches the logged-in user's survey data from the user service, keeps the last good result in
 * memory, copies some of its fields into SPUtils preferences and hands it to one registered
 * callback. A single lazily created instance is reached through getInstance. init stores the
 * context and starts a fetch. setSurveyListener either starts a new fetch or replays the cached
 * bean at once. Only a response with code 0 and non-null data is used, and AdManager is then set
 * up with the user id only when a callback is registered.
 */
package com.evrovan.game.user;

import android.content.Context;

import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.network.UserServerServiceClient;

public class UserSurveyManager {
    /**
     * Last successful result; null until the first accepted response or after clearSurveyBean, and
     * setSurveyListener treats null as a reason to fetch.
     */
    private SurveyBean surveyBean;
    private Context context;

    private UserSurveyManager() {
    }

    public final static UserSurveyManager getInstance() {
        return UserSurveyManagerHolder.INSTANCE;
    }

    /**
     * The holder class is initialised by the JVM on first use, so INSTANCE is created on the first
     * getInstance call.
     */
    private static class UserSurveyManagerHolder {
        private final static UserSurveyManager INSTANCE = new UserSurveyManager();
    }

    public void init(Context context) {
        this.context = context;
        fetchSurvey();
    }

    private void fetchSurvey() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no logged-in user, no request is sent, no callback runs and the cached bean stays
        // as it was.
        if (userInfo == null) return;
        UserServerServiceClient.getUserService().getUserSurvey(
                userInfo.getSessionKey(),
                userInfo.getSgid(),
                userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<SurveyBean>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<SurveyBean> response) {
                        // Any other response, such as a non-zero code or missing data, is dropped
                        // without notifying the callback.
                        if (response != null && response.getCode() == 0 && response.getData() != null) {
                            surveyBean = response.getData();
                            // Preferences are written before the callback runs, so they already
                            // hold the new values when onSuccess fires.
                            SPUtils.getInstance().put("unread_msg_count", surveyBean.msgCount);
                            SPUtils.getInstance().put("is_authed", surveyBean.authed);
                            SPUtils.getInstance().put("scoin_count", surveyBean.scoinCount);
                            SPUtils.getInstance().put("messageContent", surveyBean.messageContent);
                            SPUtils.getInstance().put("messageTitle", surveyBean.messageTitle);
                            // The callback field is read when the response arrives, so the
                            // listener set most recently is the one notified; AdManager init is
                            // nested here and is skipped when no listener is set.
                            if (callback != null) {
                                callback.onSuccess(surveyBean);
                                if (null != UserManager.getInstance().getUserInfo()) {
                                    AdManager.getInstance().init(UserManager.getInstance().getUserInfo().getUserId());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
    }


    /**
     * Holds one listener only; each setSurveyListener call replaces the previous one.
     */
    private UserSurveyCallback callback;

    public interface UserSurveyCallback {
        void onSuccess(SurveyBean bean);
    }

    /**
     * For example, with a cached bean and isUpdate false, callback.onSuccess runs at once with no
     * request; with isUpdate true, or with no cache, the result arrives later through fetchSurvey.
     */
    public void setSurveyListener(UserSurveyCallback callback, boolean isUpdate) {
        this.callback = callback;
        if (isUpdate || surveyBean == null) {
            fetchSurvey();
        } else {
            if (callback != null)
                callback.onSuccess(surveyBean);
        }
    }

    /**
     * After this, the next setSurveyListener call fetches even when isUpdate is false.
     */
    public void clearSurveyBean() {
        surveyBean = null;
    }

}
