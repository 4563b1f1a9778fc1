/*
 * Kotlin List view of a regex match's groups, where index 0 is the whole match and later indexes
 * are capture groups.
 */
package unnamed;

import kotlin.collections.AbstractList;

public final class NamedGroupList extends AbstractList {
    public final RegexMatch matcher;

    public NamedGroupList(RegexMatch match) {
        super();
        this.matcher = match;
    }

    @Override
    public final int getSize() {
        // groupCount excludes group 0, so one is added: a pattern with two groups gives size 3.
        return this.matcher.javaMatcher.groupCount() + 1;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        // contains, indexOf and lastIndexOf all reject non-String arguments up front and otherwise
        // use the inherited search over get.
        return super.contains((String) obj);
    }

    @Override
    public final Object get(int i) {
        String group = this.matcher.javaMatcher.group(i);
        // A group that took no part in the match comes back as an empty string rather than null:
        // "(a)(b)?" matched on "a" gives "" at index 2.
        return group == null ? "" : group;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.indexOf((String) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.lastIndexOf((String) obj);
    }
}
