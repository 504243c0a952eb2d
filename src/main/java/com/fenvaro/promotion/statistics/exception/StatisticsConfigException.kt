package com.fenvaro.promotion.statistics.exception

/** The Application is not set up for statistics: it is not a config.StatisticsApplication with an app key. */
class StatisticsConfigException : RuntimeException("The Application must implement StatisticsApplication and give an app key")
