package unnamed;

import com.google.gson.TypeAdapter;

/**
 * Declares no members of its own; all behaviour comes from TypeAdapter.
 */
public abstract class AbstractJsonAdapter extends TypeAdapter<Object> {}
