/*
 * Plain mutable holder for one timetable entry's sections, weekday, teacher and room.
 */
package unnamed;

public final class CourseEntry {
    public int startSection;
    public int endSection;
    public int weekday;
    public String teacher;
    public String room;
}
