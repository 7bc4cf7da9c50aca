package com.solririo.pioneer.mall;

/**
 * Order kinds; CommitOrderActivity only ever sends Mission.
 */
public interface OrderType {
	int Mission = 1;//活动
	int Product = 2;//商品
	int Tour = 3;//旅游
}
