package com.nq.mdm.vpn;

import android.content.Context;
import android.util.Base64;

import com.nq.mdm.R;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES密钥管理
 *
 */
public final class AesKeyManager {
	private static byte[] key;
    
    /**
     * Uses the default-charset bytes of the resource string. Anything other than 16 bytes throws
     * AssertionError.
     */
    public static void initKey(Context context) {
    	key = context.getString(R.string.aes_key).getBytes();
    	if (key.length != 16) {
    		throw new AssertionError("AES-128 requires a 16 bytes raw key");
    	}
    }

    /**
     * 加密VPN密码：AES-128/CBC，随机IV放在密文前，Base64编码. initKey must have run.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new VpnException("encrypt error", e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new VpnException("encrypt error", e);
        }
    }

    /**
     * 解密encrypt的结果.
     */
    public static String decrypt(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new VpnException("decrypt error", e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new VpnException("decrypt error", e);
        } catch (IllegalArgumentException e) {
            throw new VpnException("decrypt error", e);
        }
    }
}
