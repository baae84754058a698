/*
 * Turns the JSON rows into one map holding the year, the term, the courses and the exams. Course
 * rows are checked and grouped by course name into session maps. Exam rows are copied field by
 * field with no checks. Any bad course row aborts the whole parse by throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the fetch script's rows of the school's 正方 system into the payload that the app saves. */
public final class TimetableParser {
    /**
     * Matches "3" or "3-5". Group 2 is null for a single section.
     */
    private static final Pattern SECTIONS = Pattern.compile("(\\d+)(?:-(\\d+))?");

    /**
     * Courses are grouped by name, each with its sessions; throws when a list is missing, a weekday
     * is not 1 to 7 or the sections are not "a" or "a-b" with 1 <= a <= b.
     */
    public static Map<String, Object> parse(JSONObject json, int year, int term) throws JSONException {
        JSONArray courses = json.getJSONArray("courses");
        // getJSONArray throws JSONException if either list is absent or not an array, before any
        // row is read.
        JSONArray exams = json.getJSONArray("exams");
        // LinkedHashMap keeps course names in first-seen order, and rows that share a name add
        // sessions to one list.
        Map<String, List<Map<String, Object>>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < courses.length(); i++) {
            JSONObject row = courses.getJSONObject(i);
            CourseEntry entry = new CourseEntry();
            entry.weekday = row.getInt("xqj");
            if (entry.weekday < 1 || entry.weekday > 7) {
                throw new IllegalArgumentException("Bad weekday: " + entry.weekday);
            }
            String sections = row.getString("jcs").trim();
            // matches() needs the whole trimmed string to fit, so " 1-2 " passes but "1-2,5"
            // fails.
            Matcher matcher = SECTIONS.matcher(sections);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Bad sections: " + sections);
            }
            entry.startSection = Integer.parseInt(matcher.group(1));
            // "3" gives start 3 and end 3, and "2-4" gives 2 and 4.
            entry.endSection = matcher.group(2) == null ? entry.startSection
                    : Integer.parseInt(matcher.group(2));
            // "0" and "5-3" are rejected. A digit run too long for int makes parseInt throw
            // NumberFormatException, itself an IllegalArgumentException.
            if (entry.startSection < 1 || entry.startSection > entry.endSection) {
                throw new IllegalArgumentException("Bad sections: " + sections);
            }
            // optString gives "" for a missing teacher or room, so only kcmc, xqj and jcs are
            // required.
            entry.teacher = row.optString("xm");
            entry.room = row.optString("cdmc");
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("weekday", entry.weekday);
            session.put("startSection", entry.startSection);
            session.put("endSection", entry.endSection);
            session.put("teacher", entry.teacher);
            session.put("room", entry.room);
            session.put("weeks", row.optString("zcd"));
            grouped.computeIfAbsent(row.getString("kcmc"), name -> new ArrayList<>()).add(session);
        }
        List<Map<String, Object>> examList = new ArrayList<>();
        for (int i = 0; i < exams.length(); i++) {
            JSONObject row = exams.getJSONObject(i);
            Map<String, Object> exam = new LinkedHashMap<>();
            exam.put("name", row.optString("kcmc"));
            exam.put("time", row.optString("kssj"));
            exam.put("room", row.optString("cdmc"));
            exam.put("seat", row.optString("zwh"));
            examList.add(exam);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("year", year);
        result.put("term", term);
        result.put("courses", grouped);
        result.put("exams", examList);
        return result;
    }
}
