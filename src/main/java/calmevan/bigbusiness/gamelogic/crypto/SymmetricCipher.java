/*
 * Encrypts and decrypts integers, strings and byte arrays with one symmetric key and a single
 * javax.crypto Cipher built from the given transformation name. Each typed method turns its value
 * into bytes and passes it through encrypt(byte[]) or decrypt(byte[]). Those two re-init the
 * shared Cipher in the needed mode before each doFinal.
 */
package calmevan.bigbusiness.gamelogic.crypto;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class implements symmetric encryption of data.
 */
public final class SymmetricCipher implements CryptoCodec {
	protected String key = null;
	protected Cipher cipher = null;
	protected String algorithm = null;
	protected SecretKey secretKey = null;
	
	public SymmetricCipher(String key, String cipher) throws NoSuchAlgorithmException, NoSuchPaddingException {
		this.key = key;
		this.algorithm = cipher;
		// The key spec is made from the key string's bytes in the platform default charset, with
		// the cipher name as its algorithm.
		secretKey = new SecretKeySpec(key.getBytes(), cipher);
		this.cipher = Cipher.getInstance(cipher);
	}

	@Override
	public final byte[] encrypt(Integer value) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		if (value == null) return null;
		
		// Only the first four bytes are written, big-endian, and the other 28 stay zero. For 5 the
		// plaintext is 00 00 00 05 followed by 28 zero bytes, and decryptToInt reads 5 back from
		// the first four.
		ByteBuffer bbuf = ByteBuffer.allocate(32);
		bbuf.putInt(value);
		byte[] body = bbuf.array();
		return encrypt(body);
	}

	@Override
	public final byte[] encrypt(String body) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		return encrypt(body.getBytes());
	}

	@Override
	public final byte[] encrypt(byte[] body) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		if (body == null) return null;
		
		// Init runs on every call because decrypt uses the same Cipher object, so its mode must be
		// set before doFinal.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] encrypted = cipher.doFinal(body);
		
		return encrypted;
	}	

	@Override
	public final String decryptToString(byte[] encrypted) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		// A null input gives an empty string here, while decryptToInt gives 0 and decrypt gives
		// null.
		if (encrypted == null) return "";
		
		return new String(decrypt(encrypted));
	}
	
	@Override
	public final int decryptToInt(byte[] encrypted) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		if (encrypted == null) return 0;
		
		ByteBuffer bbuf = ByteBuffer.wrap(decrypt(encrypted));
		return bbuf.getInt();
	}

	@Override
	public final byte[] decrypt(byte[] encrypted) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		if (encrypted == null) return null;
		
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] decrypted = cipher.doFinal(encrypted);
		
		return decrypted;
	}

}
