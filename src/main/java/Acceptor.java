/**
 * Callback receiving one int position; what accepting it does is left to each implementer.
 */
public interface Acceptor {
    public void accept(int position);
}
