/*
 * Holds a reservation id and etime; etime is a long here, whereas UserReserve keeps its etime as a
 * string.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 预约结果 etime 秒
 */
public class ReserveBike {
    private String id;
    private long etime;

    public String getId() {
        return id;
    }

    public long getEtime() {
        return etime;
    }
}
