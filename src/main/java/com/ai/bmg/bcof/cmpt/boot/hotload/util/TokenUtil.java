/*
 * Builds a login-style token string from a name and password using an HMAC of the password keyed
 * by itself.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * @ClassName:  TokenUtil   
 * @Description:加密相关工具类   
 */
public class TokenUtil {
	
	/**
	 * 
	 * @Title: getToken   
	 * @Description: 拼接token：用户名的Base64与密码的HmacSHA256（以密码为密钥）的Base64，以"."连接   
	 * @param: @param name
	 * @param: @param pwd
	 */
	public static String getToken(String name,String pwd)throws Exception{
		Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
		// An empty password makes SecretKeySpec throw IllegalArgumentException, and a null one
		// fails on getBytes.
		SecretKeySpec secret_key = new SecretKeySpec(pwd.getBytes("UTF-8"), "HmacSHA256");
		sha256_HMAC.init(secret_key);
		
		// The URL-safe, unpadded Base64 alphabet never contains '.', so splitting the token on its
		// dot always yields exactly these two parts.
		String nameEncode = Base64.encodeBase64URLSafeString(name.getBytes("UTF-8"));
		// The 32-byte HMAC always encodes to 43 characters.
		String pwdEncode = Base64.encodeBase64URLSafeString(sha256_HMAC.doFinal(pwd.getBytes("UTF-8")));
		return nameEncode+"."+pwdEncode;
	}

}
