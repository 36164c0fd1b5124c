/*
 * Loads the AES key from a string resource into a static field, failing unless its default-charset
 * bytes number exactly 16.
 */
package com.nq.mdm.vpn;

import android.content.Context;

import com.nq.mdm.R;

/**
 * AES密钥管理
 *
 */
public final class AesKeyManager {
	private static byte[] key;
    
    public static void initKey(Context context) {
    	key = context.getString(R.string.aes_key).getBytes();
    	if (key.length != 16) {
    		throw new AssertionError("AES-128 requires a 16 bytes raw key");
    	}
    }
}
