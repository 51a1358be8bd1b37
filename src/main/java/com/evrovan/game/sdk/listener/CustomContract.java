/*
 * Declares a paged-list contract: a View shows loading state, list pages and refresh or load-more
 * outcomes, while a Presenter reacts to init, refresh and load-more requests.
 */
package com.evrovan.game.sdk.listener;

import java.util.List;

public interface CustomContract {

    interface View<T> {
        void setPageState(boolean isLoading);
        void setListData(List<T> datas, boolean hasMore);

        void onRefreshComplete();

        void onLoadMoreComplete();

        void onLoadMoreEnd();

        void onInitLoadFailed();
    }

    interface Presenter {
        void onInitView();

        void onRefresh();

        void onLoadMore();
    }
}
