// Stand-in for the AndEngine engine: a rectangle's vertex buffer. It is registered with the active
// BufferObjectManager; as nothing is drawn it holds no vertices.
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public class RectangleVertexBuffer {
	public RectangleVertexBuffer(final int pDrawType, final boolean pManaged) {
		BufferObjectManager.getActiveInstance().loadBufferObject(this);
	}

	/**
	 * Called when the rectangle's size changes; there are no vertices to rebuild.
	 */
	public void update(final float pWidth, final float pHeight) {
	}

	public void unloadFromActiveBufferObjectManager() {
		BufferObjectManager.getActiveInstance().unloadBufferObject(this);
	}
}
