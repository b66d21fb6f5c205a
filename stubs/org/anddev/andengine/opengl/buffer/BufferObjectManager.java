// Stand-in for the AndEngine engine: the set of live vertex buffers.
package org.anddev.andengine.opengl.buffer;

import java.util.HashSet;

public class BufferObjectManager {
	private static BufferObjectManager sActiveInstance = new BufferObjectManager();

	private final HashSet<Object> mBufferObjects = new HashSet<Object>();

	public static BufferObjectManager getActiveInstance() {
		return sActiveInstance;
	}

	/**
	 * Only records it; AndEngine also queues it for loading into OpenGL.
	 */
	public synchronized void loadBufferObject(final Object pBufferObject) {
		this.mBufferObjects.add(pBufferObject);
	}

	public synchronized void unloadBufferObject(final Object pBufferObject) {
		this.mBufferObjects.remove(pBufferObject);
	}

	public synchronized void clear() {
		this.mBufferObjects.clear();
	}
}
