/*
 * Helpers for the payment screens: HTML color wrappers, number and date formatting for display, an
 * amount range check that shows a toast when it rejects, parsing of a comma list of hidden channel
 * ids, and two asynchronous server queries. Both queries receive an untyped data field. They turn
 * it into a typed bean by writing it to JSON and reading it back with Gson, and they report
 * exactly one outcome to the caller's listener from either the response or the failure callback.
 */
package com.evrovan.game.pay.payUtils;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.bean.OrderBean;
import com.evrovan.game.pay.bean.VoucherListBean;
import com.evrovan.game.pay.listener.GetPayStatusListener;
import com.evrovan.game.pay.listener.GetVoucherAmountCallback;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.user.UserInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class PayUtil {
    /**
     * The argument is joined by string concatenation, so null becomes "null" and nothing is
     * escaped. The color only shows where the result is parsed as HTML.
     */
    public static String redFontString(Object str) {
        return "<font color='#D11301'>" + str + "</font>";
    }

    public static String orangeFontString(Object str) {
        return "<font color='#ff6a00'>" + str + "</font>";
    }

    /**
     * Rounds to two decimals and drops the fraction when the value is whole. For example, 3.0
     * formats as "3.00", parses as 3, and 3 % 2 == 1, so it returns "3". The value 2.456 becomes
     * "2.46", and 2.5 becomes "2.50", which is reparsed and printed as "2.5". If the default
     * locale writes a decimal comma, the parse throws and the catch returns the raw float's
     * string.
     */
    public static String convertFloat(float value) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            String va = df.format(value);
            float v = Float.parseFloat(va);
            if (v % 2 == 0 || v % 2 == 1) {
                return va.substring(0, va.indexOf("."));
            } else {
                return String.valueOf(Float.parseFloat(va));
            }
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    /**
     * Returns true while the current time has not yet passed oldTime, with equal times counting as
     * true. A null argument throws when it is unboxed.
     */
    public static boolean isExpireTime(Long oldTime) {
        long nowTime = System.currentTimeMillis();

        return nowTime <= oldTime ? true : false;
    }

    /**
     * Formats the millisecond timestamp as year.month.day in the device's default time zone. The
     * calendar round trip keeps the same instant.
     */
    public static String getValidTime(Long time) {
        Date dat = new Date(time);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(gc.getTime());
    }

    /**
     * Accepts 1 through 3000 inclusive. For zero or negative amounts and for amounts above 3000,
     * it shows a different toast and returns false.
     */
    public static boolean checkTotalAmount(int amount) {
        if (amount <= 0) {
            ToastUtil.showShortMessage("请输入1-3000内的金额!");
            return false;
        } else if (amount > 3000) {
            ToastUtil.showShortMessage("微信限制,支付金额最大不能超过3000!");
            return false;
        }
        return true;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Splitting "1,,3" gives "1", "",
     * "3"; the empty piece is skipped, so the result is [1, 3]. A piece with spaces or letters
     * makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static ArrayList<Integer> getPayHideChannelList(String payHideChannel) {

        if (!TextUtils.isEmpty(payHideChannel)) {
            ArrayList<Integer> list = new ArrayList<>();
            String[] channels = payHideChannel.split(",");
            list.clear();

            for (String intStrValue : channels) {
                if (!TextUtils.isEmpty(intStrValue)) {
                    int channel = Integer.parseInt(intStrValue);
                    list.add(channel);
                }
            }

            return list;
        } else {
            return null;
        }
    }

    /**
     * callback must be non-null. A nonzero code passes the server's code and message through. A
     * null response and a transport failure both report -1 with the same fixed message.
     */
    public static void checkVoucherAmount(int amount, String sessionKey, String sgid, long userId, GetVoucherAmountCallback callback) {

        SogouPayServerClient.getGameServerService().getVoucherAmount(amount, sessionKey, sgid, userId).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {

            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {

                if (resp != null) {
                    if (resp.getCode() == 0) {
                        // Gson leaves the generic data as a plain structure such as a map, so it
                        // is serialized and parsed again to become a VoucherListBean.
                        String s = new GsonBuilder().create().toJson(resp.getData());
                        VoucherListBean voucherListBean = new GsonBuilder().create().fromJson(s, VoucherListBean.class);
                        callback.getVoucherAmountSuccess(voucherListBean);
                    } else {
                        callback.getVoucherAmountFail(resp.getCode(), resp.getMsg());
                    }

                } else {
                    callback.getVoucherAmountFail(-1,"网络连接出错");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.getVoucherAmountFail(-1,"网络连接出错");
            }
        });
    }

    /**
     * mUserInfo must be non-null. An order status of 20 or more counts as paid, and a lower status
     * gives payStatusUnknow. Code 0 with null data falls to payStatusError(0), and a null response
     * gives -1. A transport failure is reported as unknown rather than as an error.
     */
    public static void getPayStatus(UserInfo mUserInfo,String orderId,GetPayStatusListener mListener) {

        SogouPayServerClient.getGameServerService().getPayStatus(orderId, mUserInfo.getSessionKey(), mUserInfo.getSgid(), mUserInfo.getUserId()).enqueue(
                new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        if (resp != null) {

                            int code = resp.getCode();
                            if (code == 0 && resp.getData() != null) {
                                String s = new GsonBuilder().create().toJson(resp.getData());
                                OrderBean data = new GsonBuilder().create().fromJson(s, OrderBean.class);

                                if (data != null && data.getStatus() >= 20) {
                                    mListener.payStatusSucc(data.getOrderId());
                                } else {
                                    mListener.payStatusUnknow();
                                }
                            } else {
                                mListener.payStatusError(code);
                            }
                        } else {
                            mListener.payStatusError(-1);

                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        mListener.payStatusUnknow();
                    }
                });
    }




}
