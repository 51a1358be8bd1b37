/*
 * Gson fills result or pageList, whichever the answer holds; totalPage stays 0 when the answer has
 * none.
 */
package com.evrovan.game.common.network;

/**
 * The data of the list and content answers: a single result, or one page of a paged list.
 */
public class ResultWrapper<T> {
    private T result;
    private T pageList;
    public int totalPage;

    public T getResult() {
        return result;
    }

    public T getPageList() {
        return pageList;
    }
}
