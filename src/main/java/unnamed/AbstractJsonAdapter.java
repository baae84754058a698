package unnamed;

/**
 * Declares no members of its own; all behaviour comes from JsonAdapterBase.
 */
public abstract class AbstractJsonAdapter extends JsonAdapterBase {}
