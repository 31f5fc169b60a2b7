public interface Applier {
    public void apply(int x);
}
