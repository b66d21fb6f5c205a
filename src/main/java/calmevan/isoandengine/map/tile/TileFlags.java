/*
 * Packs boolean tile flags into one byte, so only bit indexes 0 to 7 can be stored.
 */
package calmevan.isoandengine.map.tile;

public class TileFlags implements Cloneable
{
    protected byte bits;

    public TileFlags() {this.bits = 0;}
    private TileFlags(byte bits) {this.bits = bits;}

    public final void setBit(byte bit, boolean value)
    {
        if(value) bits |= (1 << bit);
        else      bits &= (~(1 << bit));
    }
    /**
     * Bit -1 also returns true when no flag is set; for example, bits of 0 make hasBit(-1) true.
     */
    public final boolean hasBit(byte bit) {return ((bits & (1 << bit)) != 0) || (bit == -1 && bits == 0);}

    public final void setBits(byte bits) {this.bits = bits;}
    public final byte getBits() {return bits;}

    @Override
    protected Object clone() {return new TileFlags(bits);}
}
