/*
 * Checks both stages of tagging. Clear turns a Java file into a .cortical file of lower-case words
 * taken from its identifiers, comments and strings. App sends that text to Cortical.io and
 * returns, for each class, its qualified name and tags, each tag with similar terms. Folders are
 * cleaned file by file, down into subfolders, and an empty text gives an empty tag list.
 */
package talbetec.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import io.cortical.retina.client.FullClient;

import standin.CorticalServer;

import talbetec.Fixture;

public class TagsTest {

    @Test
    public void aClassGetsTagsFromItsOwnWords() throws Exception {
        File java = Fixture.file("src/garden/Greenhouse.java");
        java.getParentFile().mkdirs();
        Files.write(java.toPath(), ("package garden;\n"
                + "/** Keeps the tomato plants warm: tomato seedlings need warm soil. */\n"
                + "public class Greenhouse {\n"
                + "    private int tomatoPlants = 12; // tomato rows\n"
                + "    public void waterTomatoSeedlings(String morningWater) {\n"
                + "        System.out.println(\"watering tomato seedlings\");\n"
                + "    }\n"
                + "}\n").getBytes());

        // displayFile writes the cleaned words beside the source as Greenhouse.cortical, which is
        // read back just below.
        Clear clear = new Clear(java.getPath());
        clear.displayFile(clear.currentDir);
        List<String> words = Arrays.asList(new String(Files.readAllBytes(
                Fixture.file("src/garden/Greenhouse.cortical").toPath())).split(" "));
        // CamelCase names are split: waterTomatoSeedlings gives water, tomato and seedlings, and
        // morningWater gives morning. Words from comments and strings, such as rows and watering,
        // are kept.
        assertTrue(words.toString(), words.containsAll(Arrays.asList("keeps", "tomato", "plants", "water", "seedlings", "morning", "rows", "watering")));
        assertFalse(words.toString(), words.contains("public") || words.contains("class") || words.contains("12")
                || words.stream().anyMatch(w -> !w.matches("[a-z]+")));

        // tomato occurs six times in the source, more than any other word, and is expected as the
        // first tag.
        JSONArray tags = new App(java.getPath()).FileContent(clear.currentDir);
        assertEquals("garden.Greenhouse", tags.getJSONObject(0).getString("fqn"));
        JSONObject first = tags.getJSONObject(0).getJSONArray("tags").getJSONObject(0);
        assertEquals("tomato", first.getString("name"));
        // With the default client the first tag has five similar terms, and the first of them must
        // be a word of the file itself.
        assertEquals(5, first.getJSONArray("similarTerms").length());
        assertTrue(words.contains(first.getJSONArray("similarTerms").getString(0)));
    }

    @Test
    public void aFolderIsClearedFileByFileAndAnEmptyTextGetsNoTags() throws Exception {
        File folder = Fixture.file("src/empty");
        new File(folder, "inner").mkdirs();
        Files.write(new File(folder, "inner/Blank.java").toPath(), "package empty.inner;\nclass Blank {}\n".getBytes());
        Files.write(new File(folder, "Nothing.java").toPath(), "".getBytes());

        new Clear(folder.getPath()).displayFile(folder);
        // The package name counts as words (empty, inner) while the keyword class is dropped. The
        // trim allows for a trailing separator.
        assertEquals("empty inner blank", new String(Files.readAllBytes(new File(folder, "inner/Blank.cortical").toPath())).trim());

        // Nothing.java is empty, so it still gets an entry, but with no tags.
        JSONArray tags = new App(folder.getPath()).FileContent(new File(folder, "Nothing.java"));
        assertEquals(0, tags.getJSONObject(0).getJSONArray("tags").length());
    }

    @Test
    public void aShortTextGetsFewerThanFiveSimilarTerms() throws Exception {
        File folder = Fixture.file("src/tiny");
        folder.mkdirs();
        File java = new File(folder, "Tiny.java");
        Files.write(java.toPath(), "package tiny;\nclass Tiny { int warmSoil; }\n".getBytes());
        new Clear(java.getPath()).displayFile(java);

        App app = new App(java.getPath());
        // a Cortical.io that has seen this text alone: "tiny", "warm" and "soil"
        int port = CorticalServer.start("127.0.0.1", 0).getAddress().getPort();
        app.fullClient = new FullClient("key", "http://127.0.0.1:" + port + "/rest", "fr_general");
        JSONObject tiny = app.FileContent(java).getJSONObject(0).getJSONArray("tags").getJSONObject(0);
        // Only two similar terms come back, fewer than five, since the server knows just three
        // words.
        assertEquals(2, tiny.getJSONArray("similarTerms").length());

        // Walking the folder must give its one file the same fqn and the very same first tag as
        // FileContent.
        JSONObject walked = app.DirectoryContents(folder).getJSONObject(0);
        assertEquals("tiny.Tiny", walked.getString("fqn"));
        assertEquals(tiny.toString(), walked.getJSONArray("tags").getJSONObject(0).toString());
    }
}
