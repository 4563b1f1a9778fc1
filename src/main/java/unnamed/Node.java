package unnamed;

public class Node {
    public Object value;
}
