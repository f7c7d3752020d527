package spoon.processors.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import talbetec.Fixture;

public class StarterTest {

    private static JSONObject analyze(String fqn, String source) throws Exception {
        File file = Fixture.file("src/" + fqn.replace('.', '/') + ".java");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), source.getBytes());
        Starter.analyzeFile(file.getPath(), fqn);
        Fixture.await(fqn, () -> Starter.getGlobalJson().has(fqn));
        return Starter.getGlobalJson().getJSONObject(fqn).getJSONObject("classInfo");
    }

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

        JSONObject count = find(c.getJSONArray("methods"), "name", "count");
        assertEquals("limit", count.getJSONArray("parameters").getJSONObject(0).getString("name"));
        assertEquals("6", count.getString("line"));
        JSONArray execution = count.getJSONArray("execution");
        JSONObject ifBlock = find(execution, "type", "cond");
        assertEquals(8, ifBlock.getInt("line"));
        assertTrue(ifBlock.toString(), ifBlock.toString().contains("\"type\":\"loop\""));
        assertEquals(13, find(execution, "type", "try").getInt("line"));

        JSONArray relations = c.getJSONArray("relations");
        JSONObject customer = find(relations, "toName", "Customer");
        assertEquals("association", customer.getString("type"));
        assertEquals("1", customer.getString("cardinality"));
        JSONObject lines = find(relations, "toName", "Line");
        assertEquals("association", lines.getString("type"));
        assertEquals("*", lines.getString("cardinality"));
        assertEquals("generalization", find(relations, "toName", "Base").getString("type"));
        assertEquals("implementation", find(relations, "toName", "Comparable").getString("type"));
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
        JSONObject detail = intents.getJSONObject("model.Home,model.Detail");
        assertEquals("i", detail.getString("name"));
        assertEquals("model.Home", detail.getString("className"));
        assertEquals("model.Detail", detail.getString("classCibleName"));
        assertEquals("details", detail.getString("methodName"));
        assertTrue(detail.getString("position").contains("Home.java:6"));
        assertEquals("#open", intents.getJSONObject("model.Home").getString("name"));
    }
}
