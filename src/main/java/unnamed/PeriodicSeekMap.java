/*
 * Answers seek requests for a stream of known duration. The requested time goes through
 * seekDataSource to a target value, and SeekPositionCalculator turns that value into a position
 * using the offset, period and first and last period values fixed at construction. Every field is
 * final, and seeking is always reported as possible.
 */
package unnamed;

public final class PeriodicSeekMap implements SeekPointMap {
    public final SeekTimestampConverter seekDataSource;
    public final long durationUs;
    public final long timeOffsetUs;
    public final long periodUs;
    public final long firstPeriodUs;
    public final long lastPeriodUs;

    public PeriodicSeekMap(SeekTimestampConverter seekDataSource, long durationUs, long timeOffsetUs, long periodUs, long firstPeriodUs, long lastPeriodUs) {
        this.seekDataSource = seekDataSource;
        this.durationUs = durationUs;
        this.timeOffsetUs = timeOffsetUs;
        this.periodUs = periodUs;
        this.firstPeriodUs = firstPeriodUs;
        this.lastPeriodUs = lastPeriodUs;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        long targetTime = this.seekDataSource.timeUsToTargetTime(timeUs);
        long firstPeriod = this.firstPeriodUs;
        long lastPeriod = this.lastPeriodUs;
        // The period range and offset pass through unchanged, with 0 as the second argument.
        long position = SeekPositionCalculator.calculatePosition(targetTime, 0L, this.timeOffsetUs, this.periodUs, firstPeriod, lastPeriod);
        // The same point serves as both the earlier and the later seek point
        TimedPosition point = new TimedPosition(timeUs, position);
        return new SeekPointPair(point, point);
    }

    @Override
    public final boolean isSeekable() {
        // Every request is accepted, and no time is checked against durationUs here.
        return true;
    }
}
