package runtime

import kotlin.reflect.KDeclarationContainer as c_2

/**
 * Declaration container backed by a Java class, exposed as jClass.
 */
public interface ClassBasedDeclarationContainer : c_2 {

    /**
     * Returns the Java [Class] object of this container.
     */
    public val jClass: Class<*>
}
