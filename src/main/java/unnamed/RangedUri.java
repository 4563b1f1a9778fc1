/*
 * Describes a byte range of a resource by start, length and reference URI, where length -1 means
 * unbounded, and joins two touching ranges into one.
 */
package unnamed;

public final class RangedUri {
    public int hashCode = 0;
    public final long length;
    public final String referenceUri;
    public final long start;

    public RangedUri(long j, long j2, String str) {
        // A null reference is stored as an empty string so equals and hashCode need no null
        // checks.
        if (str == null) {
            str = "";
        }
        this.referenceUri = str;
        this.start = j;
        this.length = j2;
    }

    public final RangedUri attemptMerge(RangedUri rangedUri, String str) {
        long j;
        String resolve = UriUtil.resolve(str, this.referenceUri);
        if (rangedUri != null) {
            long j2 = rangedUri.length;
            if (resolve.equals(UriUtil.resolve(str, rangedUri.referenceUri))) {
                long j3 = this.length;
                // Merges when this range ends where the other begins: start 0 length 100 with
                // start 100 length 50 gives start 0 length 150; an unbounded other gives an
                // unbounded result.
                if (j3 != -1 && this.start + j3 == rangedUri.start) {
                    return new RangedUri(this.start, j2 != -1 ? j3 + j2 : -1L, resolve);
                }
                // Otherwise tries the mirror case, where the other range ends at this start; both
                // URIs must resolve alike against str, and anything else returns null.
                if (j2 != -1 && rangedUri.start + j2 == this.start) {
                    long j4 = this.length;
                    if (j4 != -1) {
                        j = j2 + j4;
                        return new RangedUri(rangedUri.start, j, resolve);
                    }
                    j = -1;
                    return new RangedUri(rangedUri.start, j, resolve);
                }
            }
        }
        return null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RangedUri.class != obj.getClass()) {
            return false;
        }
        RangedUri rangedUri = (RangedUri) obj;
        return this.start == rangedUri.start && this.length == rangedUri.length && this.referenceUri.equals(rangedUri.referenceUri);
    }

    public final int hashCode() {
        // Zero marks the hash as not yet computed; start and length are cut to their low 32 bits.
        if (this.hashCode == 0) {
            int i = (((527 + ((int) this.start)) * 31) + ((int) this.length)) * 31;
            this.hashCode = this.referenceUri.hashCode() + i;
        }
        return this.hashCode;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("RangedUri(referenceUri=");
        sb.append(this.referenceUri);
        sb.append(", start=");
        sb.append(this.start);
        sb.append(", length=");
        return StringBuilderUtils.appendAndBuild(sb, this.length, ")");
    }
}
