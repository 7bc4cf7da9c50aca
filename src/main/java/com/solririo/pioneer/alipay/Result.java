/*
 * Splits a raw payment-result string into its resultStatus, memo and result parts. A null input
 * leaves all three as empty strings, and any key that is missing also yields an empty string.
 */
package com.solririo.pioneer.alipay;

/**
 * 支付宝支付结果，解析 PayTask.pay() 返回的字符串，如
 * resultStatus={9000};memo={处理成功};result={partner="..."&success="true"&sign="..."}
 */
public class Result {
	public String resultStatus = "";
	public String memo = "";
	public String result = "";

	public Result(String rawResult) {
		if (rawResult == null)
			return;
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={value} 的 value；value 里可以有 '{'、'}' 和 ';'，到下一个 "};key=" 或末尾的 '}' 为止。
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start;
		if (content.startsWith(prefix)) {
			start = prefix.length();
		} else {
			// A key that is not at the very start must follow a ';', so text such as "xmemo={" is
			// not taken as the key.
			int i = content.indexOf(";" + prefix);
			if (i < 0)
				return "";
			start = i + 1 + prefix.length();
		}
		int end = content.length();
		// The value ends at the nearest "};" that is followed by any of the three keys, searching
		// from start, so braces and ';' inside a value are kept. For
		// "resultStatus={9000};memo={x}", start is 14, "};memo={" is found at 18, and the value is
		// "9000".
		for (String next : new String[] { "resultStatus", "memo", "result" }) {
			int i = content.indexOf("};" + next + "={", start);
			if (i >= 0 && i < end)
				end = i;
		}
		// With no following key the value ends at the last '}'. For "memo={ok}", start is 6 and
		// end is 8, giving "ok".
		if (end == content.length() && content.lastIndexOf('}') >= start)
			end = content.lastIndexOf('}');
		return content.substring(start, end);
	}
}
