package com.solririo.pioneer.mall;

/**
 * Paid states run 2–6, refunds 11–12, canceled is 999.
 */
public interface OrderStatus {
	int WaitPay = 1;//待支付
	int Payed = 2;
	int WaitSend = 3;
	int WaitReceive = 4;
	int UserChecked = 5;//验证通过
	int Finish = 6;//已完成
	int Refunding = 11;//退款中
	int RefundSuccess = 12;//已退款
	int Canceled = 999;//已取消
}
