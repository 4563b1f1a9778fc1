package unnamed;

import java.io.EOFException;
import java.io.IOException;

public abstract class JsonTreeParser {
    public static JsonNode parse(JsonTokenReader reader) {
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            return JsonTreeReader.read(reader);
        } catch (EOFException e) {
            // An empty document yields the null node.
            if (!isEmpty) {
                throw new JsonSyntaxError(e);
            }
            return JsonNullNode.INSTANCE;
        } catch (MalformedJsonError e2) {
            throw new JsonSyntaxError(e2);
        } catch (IOException e3) {
            throw new JsonIoError(e3);
        } catch (NumberFormatException e4) {
            throw new JsonSyntaxError(e4);
        }
    }
}
