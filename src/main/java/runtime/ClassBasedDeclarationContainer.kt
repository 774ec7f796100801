package runtime

import kotlin.reflect.KDeclarationContainer

/**
 * Declaration container backed by a Java class, exposed as jClass.
 */
public interface ClassBasedDeclarationContainer : KDeclarationContainer {

    /**
     * Returns the Java [Class] object of this container.
     */
    public val jClass: Class<*>
}
