package unnamed;

import com.google.firebase.components.ComponentContainer;

/**
 * Where a Creator gets the components it depends on; Firebase's component factories get theirs
 * through the same object.
 */
public interface FactoryContext extends ComponentContainer {
}
