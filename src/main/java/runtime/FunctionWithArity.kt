package runtime

import kotlin.Function as c_2

/**
 * Function type that also reports how many parameters it takes.
 */
public interface FunctionWithArity<out R> : c_2<R> {

    /**
     * Returns the arity of this function.
     */
    public val arity: Int
}
