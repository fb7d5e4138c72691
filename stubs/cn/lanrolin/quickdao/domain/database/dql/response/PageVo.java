package cn.lanrolin.quickdao.domain.database.dql.response;

import java.util.List;

/** Stand-in for the quickdao library: one page of rows and the count of all matching rows. */
public class PageVo<T> {
    private final List<T> list;
    private final long totalSize;

    public PageVo(List<T> list, long totalSize) {
        this.list = list;
        this.totalSize = totalSize;
    }

    public List<T> getList() {
        return list;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
