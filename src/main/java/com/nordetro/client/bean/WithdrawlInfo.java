package com.nordetro.client.bean;

/**
 * 提现信息
 */
public class WithdrawlInfo {
	public String accountNo;//账号
	/**
	 * The account name and bank address default to empty strings, while the account number and
	 * bank name default to null.
	 */
	public String accountName="";//账号开户名
	public String accountBankName;//银行名称
	public String accountBankAddress="";//银行地址
}
