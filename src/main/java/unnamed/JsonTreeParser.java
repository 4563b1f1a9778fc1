/*
 * Reads one JSON value from a Gson JsonReader into a JsonElement tree and maps reader failures
 * onto Gson's unchecked exceptions.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

public abstract class JsonTreeParser {
    public static JsonElement parse(JsonReader reader) {
        boolean isEmpty = true;
        try {
            // peek forces the first token to be read, so an EOFException here, while isEmpty is
            // still true, means the input had no content at all.
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // An empty document yields the null node.
            if (!isEmpty) {
                // EOF after the first token means the document was cut off, which is a syntax
                // error.
                throw new JsonSyntaxException(e);
            }
            return JsonNull.INSTANCE;
        } catch (MalformedJsonException e) {
            // Malformed text and unparseable numbers become JsonSyntaxException, while any other
            // I/O failure becomes JsonIOException.
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
