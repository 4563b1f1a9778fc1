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

    public RangedUri(long start, long length, String referenceUri) {
        // A null reference is stored as an empty string so equals and hashCode need no null
        // checks.
        if (referenceUri == null) {
            referenceUri = "";
        }
        this.referenceUri = referenceUri;
        this.start = start;
        this.length = length;
    }

    public final RangedUri attemptMerge(RangedUri rangedUri, String baseUri) {
        long mergedLength;
        String resolvedUri = UriUtil.resolve(baseUri, this.referenceUri);
        if (rangedUri != null) {
            long otherLength = rangedUri.length;
            if (resolvedUri.equals(UriUtil.resolve(baseUri, rangedUri.referenceUri))) {
                long length = this.length;
                // Merges when this range ends where the other begins: start 0 length 100 with
                // start 100 length 50 gives start 0 length 150; an unbounded other gives an
                // unbounded result.
                if (length != -1 && this.start + length == rangedUri.start) {
                    return new RangedUri(this.start, otherLength != -1 ? length + otherLength : -1L, resolvedUri);
                }
                // Otherwise tries the mirror case, where the other range ends at this start; both
                // URIs must resolve alike against baseUri, and anything else returns null.
                if (otherLength != -1 && rangedUri.start + otherLength == this.start) {
                    long thisLength = this.length;
                    if (thisLength != -1) {
                        mergedLength = otherLength + thisLength;
                        return new RangedUri(rangedUri.start, mergedLength, resolvedUri);
                    }
                    mergedLength = -1;
                    return new RangedUri(rangedUri.start, mergedLength, resolvedUri);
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
