/*
 * Encrypts a string with an RSA public key embedded as Base64 X.509 text and returns the
 * ciphertext as Base64. encryptWithPublicKey rebuilds the key through createPublicKey on every
 * call, then runs a PKCS#1 v1.5 cipher over the UTF-8 bytes of the input.
 */
package com.ixvatra.moneu.utils

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

object EncryptedUtils {


    /**
     * 构造公钥对象
     */
    private fun createPublicKey(): PublicKey {
        val publicKeyStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8" +
                "AMIIBCgKCAQEAxSF9wObqYOi3V6NcFRc0jtC" +
                "Jy24Y1RJ9GtlDodZiztOz3yN/afkvd39qLZPqRkb" +
                "8YBPenv/WHe3+txChK1Ff8Nyv6BGHLFm31hOnkQ4p" +
                "3I70WmAQiGM++oJAnc4rMISgJwFm6jFIqsoLIu" +
                "K4nt87ZIySofsEjOMEp/eOTGL5UovdH6e8qW95c" +
                "CQ/tcA/C2dUdsqafDEcHv0wiZpL0msU+mWZRaJd" +
                "XTTPJE6Xs0gq7YbjwliPMmp4e0REY5dph1XNjRBg" +
                "ZAz0V6zkNO/lYJQ1OM/oA4S+SPfY4TiFs1VzeMi3z" +
                "cRJVCUG0av1J4NPeYsrvq+eDR6pdIKIvT/9" +
                "L9DPBQIDAQAB"
        // The text is a Base64 X.509 SubjectPublicKeyInfo, and decoding or key generation throws
        // if any part of it is altered.
        val publicKeyBytes = Base64.getDecoder().decode(publicKeyStr)
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec)
    }

    /**
     * 使用公钥加密明文，返回 Base64 编码串
     */
    fun encryptWithPublicKey(plaintext: String): String {
        // PKCS#1 v1.5 padding uses 11 bytes, so one doFinal accepts at most the modulus size in
        // bytes minus 11 of UTF-8 input, and longer text throws IllegalBlockSizeException. The
        // padding is random, so the same plaintext gives different output each time.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, createPublicKey())
        val encryptedBytes = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        // java.util.Base64 is only available on Android from API 26.
        return Base64.getEncoder().encodeToString(encryptedBytes)
    }


}
