/*
 * Wraps two pairs of AES/CBC/PKCS7Padding ciphers from the BouncyCastle provider. setKeyIv builds
 * the session pair from a hex string or a raw key and IV. Only the no-argument constructor builds
 * the pre-shared pair, from the fixed arrays. encode and decode use the session pair and return
 * null until a key has been accepted, while preEncode and preDecode use the pre-shared pair. Every
 * operation goes through xcode, a single doFinal call that returns null on failure.
 */
package util;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * AES加解密（AES/CBC/PKCS7Padding）
 *
 */
public class AesCipher {
    /**
     * Session ciphers; both are replaced together, and only after both have been initialised.
     */
    Cipher mEncode, mDecode;
    /**
     * Set only by the no-argument constructor.
     */
    Cipher mPreEncode , mPreDecode;
    private boolean mValid;
    private byte[] baKey, baIv;

    // placeholder pre-shared key and IV (16 bytes each)
    private static final byte[] baPreSharedKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] baPreSharedIv =  new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public AesCipher(String key,String iv) {
        // Registers BouncyCastle so the "BC" lookups resolve; if it is already installed, the
        // provider list stays unchanged.
        Security.addProvider(new BouncyCastleProvider());

        setKeyIv(key, iv);
    }

    public AesCipher() {
        Security.addProvider(new BouncyCastleProvider());
        // Any setup failure is printed and leaves the pre-shared ciphers null.
        try {
            SecretKeySpec key = new SecretKeySpec(baPreSharedKey, "AES");
            IvParameterSpec ips = new IvParameterSpec(baPreSharedIv);
            mPreEncode = Cipher.getInstance("AES/CBC/PKCS7Padding","BC");
            mPreEncode.init(Cipher.ENCRYPT_MODE, key, ips);
            mPreDecode = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            mPreDecode.init(Cipher.DECRYPT_MODE, key, ips);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    public void setKeyIv(String key,String iv) {

        // An empty key or IV leaves the current ciphers and stored bytes untouched.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)){
            return;
        }

        try {

            // Each pair of hex characters decodes to one byte, so 32 characters give a 16-byte
            // AES-128 key. Odd length or non-hex characters throw DecoderException and change
            // nothing.
            byte[] baKey = Hex.decodeHex(key.toCharArray());
            byte[] baIv = Hex.decodeHex(iv.toCharArray());

            setKeyIv(baKey, baIv);
        } catch (DecoderException e) {
            e.printStackTrace();
        }

    }

    public void setKeyIv(byte[] key,byte[] iv) {

        if(key == null || 
                key.length < 1 ||
                iv == null ||
                iv.length <1){

            return;
        }

        // Stored before the ciphers are built. If init then throws, for example on a key length
        // AES rejects, getKey and getIv return these arrays while the old ciphers stay in place.
        baKey = key;
        baIv = iv;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(baKey, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(baIv);

            Cipher encode = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            encode.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            Cipher decode = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            decode.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            mEncode = encode;
            mDecode = decode;

            mValid = true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it reach this object.
     */
    public byte[] getKey(){
        return baKey;
    }

    public byte[] getIv(){
        return baIv;
    }

    /**
     * doFinal processes the whole input with padding and returns the cipher to its initialised
     * state, so each call starts again from the same IV. Bad padding on decrypt, such as from a
     * wrong key or corrupted data, returns null without printing anything.
     */
    public byte[] xcode(Cipher cipher, byte[] baIn) {

        byte[] baOut = null;
        try {
            baOut = cipher.doFinal(baIn);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
        }
        return baOut;
    }

    public byte[] preEncode(byte[] baIn){
        return xcode(mPreEncode, baIn);
    }

    public byte[] preDecode(byte[] baIn){
        return xcode(mPreDecode, baIn);
    }

    public byte[] encode(byte[] baIn) {
        // With no accepted key there is no session cipher, and the caller gets null, the same as
        // for a failed operation.
        if (mEncode == null) {
            return null;
        }
        return xcode(mEncode, baIn);
    }

    public byte[] decode(byte[] baIn) {
        if(mDecode == null){
            return null;
        }
        return xcode(mDecode, baIn);
    }

}
