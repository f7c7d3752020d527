package talbetec;

import java.util.HashMap;
import java.util.HashSet;

/**
 * This class contains data structures used to make things work ...
 */
public class TalbeTecFilter {

    /**
     * Contains classes to send to the server, per project
     */
    private static HashMap<String, HashSet<String>> filters = new HashMap<>();

    /**
     * Return filter data structure of the given project, creating it if needed
     */
    public static HashSet<String> getFilter(String project) {
        filters.putIfAbsent(project, new HashSet<>());
        return filters.get(project);
    }

}
