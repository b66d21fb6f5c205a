// Stand-in for the AndEngine engine: a modifier of an entity.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	@SuppressWarnings("rawtypes")
	public static interface IEntityModifierListener extends IModifier.IModifierListener {
	}
}
