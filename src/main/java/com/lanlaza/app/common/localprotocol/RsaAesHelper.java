/*
 * Holds one RSA key pair as hex strings and decrypts with it, with static AES and hex helpers
 * beside it. generateKeyPair has to run first because it fills both hex fields. After that,
 * getPublicKey returns the encoded public key bytes, and rsaDecryptWithPrivateKey rebuilds the
 * private key from its hex form on each call. Before any pair exists, getPublicKey returns null.
 */
package com.lanlaza.app.common.localprotocol;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class RsaAesHelper {

    private final boolean ready;
    private String publicKeyHex = null;
    private String privateKeyHex = null;

    public RsaAesHelper() {
        ready = true;
    }

    /**
     * The key length selects AES-128, -192 or -256 (16, 24 or 32 bytes). ECB with PKCS5 padding
     * means data must be whole 16-byte blocks, and the padding is stripped from the result.
     */
    public static byte[] aesDecrypt(byte [] data, byte [] aesKey) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte [] decrypted = cipher.doFinal(data);
        return decrypted;
    }

    public byte [] rsaDecryptWithPrivateKey(byte [] data) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Plain "RSA" leaves mode and padding to the provider's default, so the encrypting side
        // must use the same ones.
        Cipher cipher = Cipher.getInstance("RSA");
        KeyFactory keyFactory = null;
        PKCS8EncodedKeySpec xspec = new PKCS8EncodedKeySpec(hexToBytes(privateKeyHex));
        keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = null;
        // A rejected key spec only prints a trace, which leaves privateKey null when init is
        // called.
        try {
            privateKey = keyFactory.generatePrivate(xspec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decrypted = cipher.doFinal(data);
        return decrypted;
    }

    /**
     * Each byte comes from two hex digits, so "0aff" gives {10, -1}. An odd trailing digit is
     * dropped, and non-hex text throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return null;
        }
        byte[] byteArray = new byte[hexString.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            String subStr = hexString.substring(2 * i, 2 * i + 2);
            byteArray[i] = ((byte) Integer.parseInt(subStr, 16));
        }
        return byteArray;
    }
    public static String bytesToHex(byte[] paramArray) {
        if (paramArray == null || paramArray.length == 0) {
            return null;
        }
        StringBuffer localStringBuffer = new StringBuffer(2 * paramArray.length);
        for (int i = 0; i < paramArray.length; i++) {
            // Prefixing "0" and keeping the last two chars pads single digits: 5 becomes "05", and
            // -1 masked to 255 gives "0ff", then "ff".
            String str = "0" + Integer.toHexString(0xff & paramArray[i]);
            localStringBuffer.append(str.substring(-2 + str.length()));
        }
        return localStringBuffer.toString();
    }

    public byte [] getPublicKey() {
        return hexToBytes(publicKeyHex);
    }


    public void generateKeyPair() {
        KeyPairGenerator kpg = null;
        try {
            kpg = KeyPairGenerator.getInstance("RSA");
            // The keys are 2048-bit. The public and private keys are stored as their standard
            // X.509 and PKCS#8 encodings in hex, which is the form the PKCS8EncodedKeySpec in
            // rsaDecryptWithPrivateKey reads back.
            kpg.initialize(2048);
            final KeyPair kp = kpg.genKeyPair();
            final Key pu = kp.getPublic();
            final Key pr = kp.getPrivate();

            String xPU = bytesToHex(pu.getEncoded());
            String xPR = bytesToHex(pr.getEncoded());

            publicKeyHex = xPU;
            privateKeyHex = xPR;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
