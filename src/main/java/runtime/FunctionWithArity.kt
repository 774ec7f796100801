package runtime

/**
 * Function type that also reports how many parameters it takes.
 */
public interface FunctionWithArity<out R> : Function<R> {

    /**
     * Returns the arity of this function.
     */
    public val arity: Int
}
