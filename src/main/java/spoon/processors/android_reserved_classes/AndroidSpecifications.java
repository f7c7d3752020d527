/*
 * Holds fixed lists of Android class names and answers, by exact and case-sensitive string
 * equality, whether a given name is in one of them. There are three independent checkers: activity
 * bases, fragment-related bases, and names to exclude. Each checker is a nested static class with
 * its own array and one lookup method. No type hierarchy is consulted, so a subclass of a listed
 * class is not recognised unless its own name is listed.
 */
package spoon.processors.android_reserved_classes;

public class AndroidSpecifications {


    public static class IsActivity {
        /**
         * Fully qualified names, so a caller must pass the qualified superclass name; "Activity"
         * alone returns false.
         */
        private String[] activity_extends = {
                "android.support.v7.app.ActionBarActivity",
                "android.app.Activity",
                "android.app.ListActivity",
                "android.preference.PreferenceActivity"
        };

        /**
         * A linear scan that returns true on the first equal entry. A null argument throws
         * NullPointerException, because equals is called on it.
         */
        public boolean isActivity(String inherit_name) {
            for (String val : activity_extends)
                if (inherit_name.equals(val))
                    return true;
            return false;
        }

    }

    public static class IsFragment {
        String[] fragments_extends = {
                "android.app.Fragment",
                "android.support.v4.app.FragmentPagerAdapter",
                "android.support.v4.app.FragmentActivity",
                "android.support.v4.app.Fragment"
        };

        public boolean isFragment(String inherit_name) {
            for (String val : fragments_extends)
                if (inherit_name.equals(val))
                    return true;
            return false;
        }
    }

    /**
     * Names are matched whole, so "R" matches only the string "R" and not "com.app.R"; a caller
     * has to pass the simple name.
     */
    public static class ExcludeClass {

        /**
         * exclude classes in project by qualified name.end
         */
        private String[] exclude_classes = {
                "anim",
                "attr",
                "bool",
                "color",
                "dimen",
                "drawable",
                "id",
                "integer",
                "layout",
                "string",
                "style",
                "styleable",
                "R",
                "BuildConfig",
                "ApplicationTest",
                "menu",
                "mipmap"
        };

        public boolean is_exclude(String classe) {
            for (String val : exclude_classes)
                if (classe.equals(val))
                    return true;
            return false;
        }
    }
}
