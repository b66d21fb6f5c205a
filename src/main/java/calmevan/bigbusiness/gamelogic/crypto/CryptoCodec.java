package calmevan.bigbusiness.gamelogic.crypto;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * This interface describes all necessary methods that we need of a encoding cipher.
 */
public interface CryptoCodec {
	
	/**
	 * Performs encryption of a given value.
	 * 
	 * @param value int input
	 * @return byte[] encoded bytecode
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public abstract byte[] encrypt(Integer value) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException;
	
	/**
	 * Performs encryption of a given value.
	 * 
	 * @param value String input
	 * @return byte[] encoded bytecode
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public abstract byte[] encrypt(String value) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException;
	
	/**
	 * Performs encryption of a given value.
	 * 
	 * @param body byte[] input
	 * @return byte[] encoded bytecode
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public abstract byte[] encrypt(byte[] body) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException;
	
	/**
	 * Decodes the encrypted message into a string.
	 * 
	 * @param message byte[] encrypted bytecode
	 * @return String decoded string
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public abstract String decryptToString(byte[] message) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException;	
	
	/**
	 * Decodes the encrypted message into an integer.
	 * 
	 * @param message byte[] encrypted bytecode
	 * @return int decoded integer
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public abstract int decryptToInt(byte[] message) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException;
	
	/**
	 * Decodes the encrypted message into a byte array.
	 * 
	 * @param message byte[] encrypted bytecode
	 * @return byte[] decoded bytecode
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public abstract byte[] decrypt(byte[] message) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException;
}
