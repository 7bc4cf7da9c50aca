/*
 * Signs text with an RSA private key supplied as Base64-encoded PKCS8 bytes. It applies
 * SHA1WithRSA to the text's UTF-8 bytes and returns the signature as single-line Base64.
 */
package com.solririo.pioneer.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：用服务器给的 RSA 私钥（PKCS8，Base64）对订单串做 SHA1withRSA 签名
 */
public class Rsa {
	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * @return Base64 编码的签名
	 */
	public static String sign(String content, String privateKey) throws Exception {
		// Bad key text or a missing algorithm surfaces as the declared Exception; nothing is
		// caught here.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
		signature.initSign(key);
		signature.update(content.getBytes(DEFAULT_CHARSET));
		// NO_WRAP keeps line breaks out of the output, so it fits on one line inside a request
		// string.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
