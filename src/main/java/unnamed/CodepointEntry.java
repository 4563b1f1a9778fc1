package unnamed;

/** Entry index of a metadata list (the list's field 6 vector); its metadata's field 16 is a codepoint vector. */
public final class CodepointEntry {
    public final PluginHandler repo;
    public final int index;

    public CodepointEntry(PluginHandler repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    public GlyphRecord metadata() {
        TableReader list = (TableReader) repo.primary;
        int field = list.position + list.offset(6);
        int element = field + list.buffer.getInt(field) + 4 + index * 4;
        return new GlyphRecord(list.buffer, element + list.buffer.getInt(element));
    }

    public int codepointAt(int i) {
        GlyphRecord record = metadata();
        int field = record.position + record.offset(16);
        return record.buffer.getInt(field + record.buffer.getInt(field) + 4 + i * 4);
    }
}
