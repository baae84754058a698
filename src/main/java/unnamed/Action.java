package unnamed;

/** A step of the sign-in screen that runs without arguments. */
public interface Action {
    void invoke();
}
