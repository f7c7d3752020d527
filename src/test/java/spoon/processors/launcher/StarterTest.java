/*
 * Writes small Java sources into the fixture project, has Starter analyze each one, and waits
 * until the global JSON holds that class before checking its model. The checks cover name,
 * location, superclass, attributes, methods and their execution trees, relations, Android intents
 * and fragments, the enum kind and the Sonar settings. One test runs the whole project analysis
 * twice. The analyze and find helpers carry the steps the tests share.
 */
package spoon.processors.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import talbetec.Fixture;

public class StarterTest {

    /**
     * The fully qualified name gives both the file path and the key in Starter's global JSON:
     * "model.Order" becomes src/model/Order.java under the project. The analysis may finish later,
     * so the helper waits for that key before reading "classInfo".
     */
    private static JSONObject analyze(String fqn, String source) throws Exception {
        File file = Fixture.file("src/" + fqn.replace('.', '/') + ".java");
        // Creates the package folders, since the project copy holds only src/shop.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), source.getBytes());
        Starter.analyzeFile(file.getPath(), fqn);
        Fixture.await(fqn, () -> Starter.getGlobalJson().has(fqn));
        return Starter.getGlobalJson().getJSONObject(fqn).getJSONObject("classInfo");
    }

    /**
     * Returns the first object in the array whose key holds the given value. optString yields ""
     * for a missing key, so such objects never match a non-empty value. On failure the message
     * includes the whole array, to show what was there.
     */
    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.getJSONObject(i).optString(key))) {
                return array.getJSONObject(i);
            }
        }
        throw new AssertionError(value + " not in " + array);
    }

    @Test
    public void aClassBecomesItsModel() throws Exception {
        JSONObject c = analyze("model.Order", "package model;\n"
                + "import java.util.List;\n"
                + "public class Order extends Base implements Comparable<Order> {\n"
                + "    private Customer customer;\n"
                + "    private List<Line> lines;\n"
                + "    public int count(int limit) {\n"
                + "        int n = 0;\n"
                + "        if (limit > 0) {\n"
                + "            for (Line l : lines) {\n"
                + "                n++;\n"
                + "            }\n"
                + "        }\n"
                + "        try {\n"
                + "            n = Integer.parseInt(\"1\");\n"
                + "        } catch (NumberFormatException e) {\n"
                + "            n = 0;\n"
                + "        }\n"
                + "        return n;\n"
                + "    }\n"
                + "    public int compareTo(Order o) { return 0; }\n"
                + "}\n");

        assertEquals("Order", c.getString("name"));
        assertEquals("model.Order", c.getString("location"));
        assertEquals("Base", c.getString("superClass"));
        assertEquals("private", find(c.getJSONArray("attributes"), "name", "customer").getString("visibility"));

        // Order declares no constructor, yet the model lists one under the class's simple name.
        JSONObject constructor = find(c.getJSONArray("methods"), "name", "Order");
        assertTrue("the implicit constructor is listed", constructor.getBoolean("isConstructor"));
        JSONObject count = find(c.getJSONArray("methods"), "name", "count");
        assertEquals("limit", count.getJSONArray("parameters").getJSONObject(0).getString("name"));
        assertEquals("6", count.getString("line"));
        JSONArray execution = count.getJSONArray("execution");
        JSONObject ifBlock = find(execution, "type", "cond");
        assertEquals(8, ifBlock.getInt("line"));
        // The loop is inside the if, so it is looked for in the if block's text rather than at the
        // top level of the method's execution.
        assertTrue(ifBlock.toString(), ifBlock.toString().contains("\"type\":\"loop\""));
        assertEquals(13, find(execution, "type", "try").getInt("line"));

        JSONArray relations = c.getJSONArray("relations");
        // A single Customer field gives an association with cardinality "1", while List<Line>
        // gives one with "*".
        JSONObject customer = find(relations, "toName", "Customer");
        assertEquals("association", customer.getString("type"));
        assertEquals("1", customer.getString("cardinality"));
        JSONObject lines = find(relations, "toName", "Line");
        assertEquals("association", lines.getString("type"));
        assertEquals("*", lines.getString("cardinality"));
        // extends gives a generalization and implements an implementation; the type argument of
        // Comparable<Order> does not appear in toName.
        assertEquals("generalization", find(relations, "toName", "Base").getString("type"));
        assertEquals("implementation", find(relations, "toName", "Comparable").getString("type"));
    }

    @Test
    public void arraysSwitchesAndWhileLoopsAreModelled() throws Exception {
        JSONObject c = analyze("model.Shelf", "package model;\n"
                + "public class Shelf {\n"
                + "    private Book[] books;\n"
                + "    public Shelf() { }\n"
                + "    public void sort(int mode) {\n"
                + "        switch (mode) {\n"
                + "            case 1:\n"
                + "                break;\n"
                + "            default:\n"
                + "                break;\n"
                + "        }\n"
                + "        while (mode > 0) {\n"
                + "            mode--;\n"
                + "        }\n"
                + "    }\n"
                + "}\n");

        JSONObject books = find(c.getJSONArray("relations"), "toName", "Book");
        // An array field counts as "*", the same as a List.
        assertEquals("*", books.getString("cardinality"));
        assertEquals("4", find(c.getJSONArray("methods"), "name", "Shelf").getString("line"));
        JSONArray execution = find(c.getJSONArray("methods"), "name", "sort").getJSONArray("execution");
        assertEquals(6, find(execution, "type", "switch").getInt("line"));
        assertEquals(12, find(execution, "type", "loop").getInt("line"));
    }

    @Test
    public void anActivityKeepsItsIntents() throws Exception {
        JSONObject c = analyze("model.Home", "package model;\n"
                + "import android.app.Activity;\n"
                + "import android.content.Intent;\n"
                + "public class Home extends Activity {\n"
                + "    public void details() {\n"
                + "        Intent i = new Intent(this, Detail.class);\n"
                + "        startActivity(i);\n"
                + "    }\n"
                + "}\n");

        JSONObject intents = c.getJSONObject("android").getJSONObject("intents");
        // Intents are keyed by the source and target class names joined with a comma; Detail is
        // not defined in the source, yet its name comes out in the model package.
        JSONObject detail = intents.getJSONObject("model.Home,model.Detail");
        assertEquals("i", detail.getString("name"));
        assertEquals("model.Home", detail.getString("className"));
        assertEquals("model.Detail", detail.getString("classCibleName"));
        assertEquals("details", detail.getString("methodName"));
        // The position names the file and the line of the new Intent: 6, after package, two
        // imports, the class header and details.
        assertTrue(detail.getString("position").contains("Home.java:6"));
        // Besides the pair, an entry keyed by the activity alone is expected, named "#open".
        assertEquals("#open", intents.getJSONObject("model.Home").getString("name"));
    }

    @Test
    public void anActivityAddingFragmentsAndAnInterfaceWithADefaultMethodAreModelled() throws Exception {
        JSONObject c = analyze("model.Screen", "package model;\n"
                + "import android.app.Activity;\n"
                + "import android.app.Fragment;\n"
                + "public class Screen extends Activity {\n"
                + "    void show(Fragment f) {\n"
                + "        getFragmentManager().beginTransaction().add(f);\n"
                + "        getFragmentManager().beginTransaction().add(R.id.box, f);\n"
                + "    }\n"
                + "}\n"
                + "interface Shown {\n"
                + "    default void shown() { System.out.println(\"shown\"); }\n"
                + "}\n");

        // Of the two add calls, only the one given a container id yields an entry, holding the
        // variable name f and "R.id.box". The interface with a default method gets no assertion;
        // its presence must only not stop the class from reaching the global JSON.
        JSONArray fragments = c.getJSONObject("android").getJSONArray("myFragments");
        assertEquals(1, fragments.length());
        assertEquals("f", fragments.getJSONObject(0).getString("fragmentName"));
        assertEquals("R.id.box", fragments.getJSONObject(0).getString("xmlIdPlace"));
    }

    @Test
    public void theProjectCanBeAnalysedAgain() throws Exception {
        Fixture.project();
        // The notices go to a stream of their own: the count in Fixture.out() is Connection's.
        PrintStream out = System.out;
        ByteArrayOutputStream notices = new ByteArrayOutputStream();
        System.setOut(new PrintStream(notices, true));
        try {
            Starter.analyzeProject();
            Starter.analyzeProject();
            // Each notice is followed by more printed text, so two notices split the output into
            // three pieces.
            Fixture.await("both analyses", () -> notices.toString().split("Project analysis completed").length == 3);
        } finally {
            // Restoring System.out in finally keeps later tests printing through Fixture's stream
            // even when the wait fails.
            System.setOut(out);
        }
    }

    @Test
    public void anEnumKeepsItsKindItsConstructorsDocAndItsEndlessLoop() throws Exception {
        JSONObject c = analyze("model.Seat", "package model;\n"
                + "/** The class of a seat. */\n"
                + "enum Seat {\n"
                + "    AISLE, WINDOW;\n"
                + "    /** Makes a seat. */\n"
                + "    Seat() { }\n"
                + "    int pick() {\n"
                + "        for (;;) {\n"
                + "            return 1;\n"
                + "        }\n"
                + "    }\n"
                + "}\n");

        // The model marks the kind as "enum"; the constructor's javadoc is compared after
        // trimming, so only its words matter.
        assertEquals("enum", c.getString("type"));
        assertEquals("Makes a seat.", find(c.getJSONArray("methods"), "name", "Seat").getString("javadoc").trim());
        JSONArray execution = find(c.getJSONArray("methods"), "name", "pick").getJSONArray("execution");
        assertEquals(8, find(execution, "type", "loop").getInt("line"));
    }

    @Test
    public void theSonarSettingsGoOutWithEachClass() throws Exception {
        // The commented key is skipped, spaces around the key and "=" are trimmed, and ":" works
        // as a separator like "=", as in Java properties files. Fixture.file creates the project
        // first, so the settings file is in place before the class is analyzed.
        Files.write(Fixture.file("sonar-project.properties").toPath(), ("# sonar.projectKey=old\n"
                + "  sonar.projectKey = shop\n"
                + "sonar.host.url: http://sonar.example\n").getBytes());
        analyze("model.Plain", "package model;\npublic class Plain { }\n");

        // The keys "projectKey" and "url" are expected to come from sonar.projectKey and
        // sonar.host.url.
        JSONObject sonar = Starter.getGlobalJson().getJSONObject("model.Plain").getJSONObject("sonar");
        assertEquals("shop", sonar.getString("projectKey"));
        assertEquals("http://sonar.example", sonar.getString("url"));
    }
}
