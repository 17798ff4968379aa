package nordaria.telemetry;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES with a 24-byte key, PKCS5 padding; CBC with the given IV, or ECB when the IV is
 * empty.
 */
public class SymmetricCipher {
    public final byte[] key;

    public SymmetricCipher(byte[] key) {
        this.key = key;
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        javax.crypto.SecretKey secret = factory.generateSecret(new DESedeKeySpec(key));
        Cipher cipher;
        if (iv == null || iv.length == 0) {
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, secret);
        } else {
            cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(mode, secret, new IvParameterSpec(iv));
        }
        return cipher;
    }

    public byte[] encrypt(byte[] iv, byte[] data) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
    }

    public byte[] decrypt(byte[] iv, byte[] data, int offset, int length) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE, iv).doFinal(data, offset, length);
    }
}
