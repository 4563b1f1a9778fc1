package unnamed;

import java.util.ArrayList;

// A repeated field of a lite message.
public class LiteList extends ArrayList<Object> {
}
