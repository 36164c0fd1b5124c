/*
 * Fixed timer periods in milliseconds; despite its name, intervalS receives milliseconds, so
 * FIVE_MIN holds 300000.
 */
package com.nq.mdm.vpn;

/**
 * 定时任务的间隔时间（毫秒）
 * 
 * 
 */
enum TimeInterval {
    FIVE_MIN(5 * 60 * 1000),
    TEN_MIN(10 * 60 * 1000),
    FIFTEEN_MIN(15 * 60 * 1000),
    THIRTY_MIN(30 * 60 * 1000),
    TEST_5_SEC(5 * 1000);
    int intervalMs;

    private TimeInterval(int intervalS) {
        this.intervalMs = intervalS;
    }

}
