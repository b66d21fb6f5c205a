/*
 * Packs a tile's state into bits: a 4-bit charge in bits 0 to 3, a 2-bit level in bits 4 and 5,
 * locked in bit 6 and powered from bit 7 up. Static helpers apply the same masks to a raw byte.
 */
package calmevan.bigbusiness.power.grid;

import android.util.Log;

import calmevan.isoandengine.map.tile.TileFlags;

public final class PowerState extends TileFlags {
	public final int getLevel() {
		return (bits & 0x000000030) >> 4;
	}

	public final void setLevel(byte level) {
		// Keeps all other bits and stores only the low two bits of level, so 4 is stored as 0.
		bits &= 0x0000000CF;
		bits |= ((level & 0x000000003) << 4);
	}
	
	public final void setPowered(boolean toggle) {
		if (toggle) {
			bits |= 0x0FFFFFF80;
		} else {
			bits &= 0x000000007F;
		}
	}
	
	public final boolean matchesLevel(byte level) {
		Log.d("DD", (bits & 0x00000000F) + ":" + level + ":" + getLevel());
		// True when the level equals the argument and the charge is 0, or when the level is one
		// below, nonzero and the charge is nonzero. Level 1 with charge 3 therefore matches 2.
		// Each call also writes a debug log line.
		return (getLevel() == level && (bits & 0x00000000F) == 0) || 
				getLevel() == level - 1 && (bits & 0x00000000F) > 0 &&
				getLevel() != 0;
	}

	public PowerState(byte bits) {
		super();
		this.bits = bits;
	}
	
	public static byte clearLevel(byte val) {
		return (byte) (val & 0x0000000CF);
	}
	
	public static byte extractLevel(byte val) {
		return (byte) (((val & 0x000000030) >> 4) & 0x000000003);
	}

	public final boolean isPowered() {
		return (bits & 0x0FFFFFF80) != 0;
	}

	public final int getCharge() {
		return (bits & 0x00000000F);
	}

	public final boolean isPassable() {
		return isPowered() && !isLocked();
	}

	public final void restore(byte value) {
		bits = value;
	}

	/**
	 * The charge bits of a state byte.
	 */
	public static int getFlag(byte val) {
		return val & 0x00000000F;
	}
	
	public final boolean isLocked() {
		return (bits & 0x000000040) != 0;
	}
	
	public final void unlock() {
		bits &= ~0x040;
	}
	
	@Override
	public final String toString() {
		// Produces "b" followed by bits 7 down to 0.
		String res = "b";
		for (byte i = 7; i >= 0; i--) {
			res += (hasBit(i) ? '1' : '0');
		}
		
		return res;
	}
}
