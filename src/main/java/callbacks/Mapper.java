package callbacks;

/**
 * Maps an input object to an output object.
 */
public interface Mapper {
    /**
     * Defines a mapping from an input to an output.
     *
     * @param in input value
     * @return output value
     */
    Object apply(Input in);

    /**
     * Source of the value handed to apply, read through get.
     */
    public interface Input {
        Object get();
    }
}
