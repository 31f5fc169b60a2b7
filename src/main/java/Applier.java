/**
 * Callback receiving one int index for the implementer to act on.
 */
public interface Applier {
    public void apply(int index);
}
