/*
 * Builds a per-device key by joining a stored or system Android ID, the telephony device ID and
 * the ro.serialno property, then hashing the result with SHA-1 into 40 lower-case hex characters.
 * Each part and the final key are cached in static fields on first use, so the device is read only
 * once until reset clears all four. Every lookup goes through the BigBusinessActivity singleton,
 * so that activity must exist before the first call. Failures inside the readers give empty
 * strings or logged errors instead of exceptions.
 */
package com.calmevan.network;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

import org.anddev.andengine.util.ArrayUtils;

public final class DeviceIdentifier
{
	private static String cachedKey = null;
	private static String androidId = null;
	private static String imei = null;
	private static String serialNo = null;

	public static String getDeviceKey()
	{
		// Each part is cached separately, so an androidId already loaded by getAndroidId is reused
		// here rather than read again.
		if( cachedKey == null )
		{
			if( androidId == null )
				androidId = loadStoredId();
			if( imei == null )
				imei = readImei();
			if( serialNo == null )
				serialNo = readSerialNumber();

			// A null part is appended by StringBuilder as the text "null", so it still changes the
			// hash.
			cachedKey = sha1Hex( new StringBuilder().append( androidId ).append( imei ).append( serialNo ).toString() );
		}

		return cachedKey;
	}

	private static String sha1Hex( final String data )
	{
		try
		{
			final MessageDigest digest = MessageDigest.getInstance( "SHA-1" );
			// ISO-8859-1 gives exactly one byte per char, which is why data.length() is a correct
			// byte count for update.
			digest.update( data.getBytes( "iso-8859-1" ), 0, data.length() );
			final byte[] shahash = digest.digest();

			// Lower-case hex, high nibble first
			final StringBuilder hexString = new StringBuilder();
			for( int i = 0; i < shahash.length; i++ )
			{
				// The mask removes the sign bits that widening a negative byte brings in, so each
				// nibble is 0 to 15; for example, byte 0xA7 gives 10 -> 'a', then 7 -> '7', so it
				// is written as "a7".
				int halfbyte = ( shahash[i] >>> 4 ) & 0x0F;
				int two_halfs = 0;
				// The do-while body runs exactly twice, first for the high nibble and then for the
				// low one: two_halfs is 0 on the first check and 1 on the second.
				do
				{
					if( ( 0 <= halfbyte ) && ( halfbyte <= 9 ) )
						hexString.append( (char) ( '0' + halfbyte ) );
					else
						hexString.append( (char) ( 'a' + ( halfbyte - 10 ) ) );
					halfbyte = shahash[i] & 0x0F;
				}
				while( two_halfs++ < 1 );
			}

			return hexString.toString();
		}
		catch( final Exception ex )
		{
			// An unsupported charset or algorithm yields an empty key instead of an exception.
			return "";
		}
	}

	public static void reset()
	{
		cachedKey = null;
		androidId = null;
		imei = null;
		serialNo = null;
	}

	public static String getAndroidId()
	{
		if( androidId == null )
			androidId = loadStoredId();

		return androidId;
	}

	private static String readImei()
	{
		try
		{
			String imei = "";
			final TelephonyManager telephonyManager = (TelephonyManager) BigBusinessActivity.getInstance().getSystemService( Context.TELEPHONY_SERVICE );
			// Any exception, such as a refused permission or a missing service, makes the method
			// return "".
			if( telephonyManager.getDeviceId() != null )
				imei = telephonyManager.getDeviceId();
			return imei;
		}
		catch( final Exception ex )
		{
			return "";
		}
	}

	private static String readSerialNumber()
	{
		String result = "";
		Process proc = null;
		BufferedReader reader = null;
		try
		{
			proc = Runtime.getRuntime().exec( "/system/bin/getprop ro.serialno" );
			final DataInputStream in = new DataInputStream( proc.getInputStream() );
			reader = new BufferedReader( new InputStreamReader( in ) );

			result = "";
			String line;
			// Lines are joined with no separators. On an IOException the catch falls through to
			// the final return, which gives whatever was joined so far.
			while( ( line = reader.readLine() ) != null || reader.read() != -1 )
			{
				result = new StringBuilder().append( result ).append( line ).toString();
			}

			return result;
		}
		catch( final IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( reader != null )
			{
				try
				{
					reader.close();
				}
				catch( final IOException e )
				{
					e.printStackTrace();
				}
			}
			// The finally block always closes the reader and destroys the getprop process, whether
			// or not reading worked.
			if( proc != null )
				proc.destroy();
		}

		return result;
	}

	// Reads the stored key file (bytes reversed); falls back to the system Android ID
	private static String loadStoredId()
	{
		String key = null;
		try
		{
			// The file name comes from GameSettings.getAndroidId(). The whole file is read in one
			// read call, using a buffer sized by available().
			final FileInputStream inputstream = BigBusinessActivity.getInstance().openFileInput( GameSettings.getAndroidId() );
			final byte[] buffer = new byte[inputstream.available()];
			inputstream.read( buffer );
			inputstream.close();

			ArrayUtils.reverse( buffer );
			key = new String( buffer );
		}
		catch( final Exception e )
		{
			Log.e( "DD", "NO KEYFILE", e );
		}

		if( key == null )
		{
			try
			{
				// If the file read and this lookup both throw, key stays null and null is
				// returned. If the lookup returns null, the result is "".
				key = Settings.Secure.getString( BigBusinessActivity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID );
				if( key == null )
					key = "";
			}
			catch( final Exception e )
			{
				Log.e( "DD", "NO KEYFILE", e );
			}
		}

		return key;
	}
}
