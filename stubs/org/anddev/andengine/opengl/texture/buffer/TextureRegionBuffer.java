// Stand-in for the AndEngine engine: a region's texture-coordinate buffer; holds no GL data.
package org.anddev.andengine.opengl.texture.buffer;

public class TextureRegionBuffer {
	private boolean mManaged = true;

	public void setManaged(final boolean pManaged) {
		this.mManaged = pManaged;
	}

	public boolean isManaged() {
		return this.mManaged;
	}
}
