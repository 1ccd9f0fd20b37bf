package com.cs.statistic;

// Shares the statistics SDK's stored values with other apps (StatisticsService).
interface IStatisticsInterface {
    String getSharedValue(String key);
}
