/*
 * One page of list results, filled from JSON.
 */
package com.solvevo.zygo_clean.model;

import com.norrolio.arad.http.IPageModel;

import java.util.List;

/**
 * 分页数据
 */
public class PageModel<T> implements IPageModel<T> {

    private int page;
    private int pagesize;
    private int total;
    private List<T> list;

    @Override
    public List<T> getList() {
        return list;
    }

    @Override
    public boolean hasMore() {
        // For example, page 2, pagesize 10, total 25 gives 20 < 25, true. Page 3 gives 30, false.
        return page * pagesize < total;
    }
}
