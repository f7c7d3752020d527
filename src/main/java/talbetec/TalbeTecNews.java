/*
 * Runs two background checks against a remote update server and reports the results through
 * IDEUtils notifications. showNews reads one JSON object per line and shows every item whose id is
 * above the last id stored in the .talbetec file in the user's home directory, then writes the
 * highest id it has seen back to that file. checkVersion compares the first line of a version file
 * with TalbeTecUtils.getVersion. Each check runs on its own thread, so network delays never block
 * the caller, and failures are only logged.
 */
package talbetec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbenia.IDEUtils;

public class TalbeTecNews {

    /**
     * Any failure while opening or reading is logged, and the lines read so far are returned,
     * possibly none.
     */
    public static ArrayList<String> getLinesFromURL(URL url) {
        ArrayList<String> lines = new ArrayList<>();

        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                lines.add(inputLine);
            }
        } catch (Exception e) {
            Logger.getRootLogger().warn("TalbeTecNews getLinesFromURL Exception", e);
        }

        return lines;
    }

    /**
     * Each line is parsed on its own as one JSON object. Lines that fail to parse are logged and
     * skipped, so the array can be shorter than the line count.
     */
    public static JSONArray getJSONFromURL(URL url) {
        ArrayList<String> lines = getLinesFromURL(url);

        JSONArray jsonA = new JSONArray();
        for (String line : lines) {
            try {
                jsonA.put(new JSONObject(line));
            } catch (JSONException e) {
                Logger.getRootLogger().warn("TalbeTecNews getJSONFromURL Exception", e);
            }
        }

        return jsonA;
    }

    public static void showNews() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String currentUsersHomeDir = System.getProperty("user.home");
                String talbeTecConfigFile = currentUsersHomeDir + File.separator + ".talbetec";
                File f = new File(talbeTecConfigFile);
                // -1 means nothing has been read yet, so on a first run every item with an id of 0
                // or more is shown.
                int latestReadNews = -1;

                try {
                    // The file is created empty when it is absent. If creation fails, the whole
                    // check is abandoned and nothing is read or shown.
                    if (!f.exists() && !f.createNewFile()) {
                        return;
                    }

                    try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                        String l = reader.readLine();
                        if (l != null) {
                            // Only the first line is read, and it is taken as a whole number; an
                            // empty file leaves the value at -1.
                            latestReadNews = Integer.parseInt(l);
                        }
                    }
                } catch (IOException e) {
                    Logger.getRootLogger().warn("TalbeTecNews showNews reader Exception", e);
                }

                try {
                    JSONArray news = getJSONFromURL(new URL("http://updates.example/TalbeTec/talbetec.json"));
                    for (int i = 0; i < news.length(); i++) {
                        JSONObject n = news.getJSONObject(i);
                        // Items without an id are skipped, and latestReadNews rises with each item
                        // shown. With a stored 3 and ids 2, 4, 5, items 4 and 5 are shown and 5 is
                        // saved. With ids listed as 5 then 4, only 5 is shown.
                        if (n.has("id") && n.getInt("id") > latestReadNews) {
                            IDEUtils.notify("TalbeTec", n.getString("message"), IDEUtils.NotificationType.INFO);
                            latestReadNews = n.getInt("id");
                        }
                    }
                } catch (Exception e) {
                    Logger.getRootLogger().warn("TalbeTecNews showNews json Exception", e);
                }

                try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
                    // The file is rewritten even when nothing new was shown or the download
                    // failed, holding whatever value latestReadNews ends with.
                    bw.write(Integer.toString(latestReadNews));
                    bw.flush();
                } catch (IOException e) {
                    Logger.getRootLogger().warn("TalbeTecNews showNews writer Exception", e);
                }
            }
        }).start();
    }

    public static void checkVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> lines = getLinesFromURL(new URL("http://updates.example/TalbeTec/talbetec.version"));

                    if (!lines.isEmpty()) {
                        String v = lines.get(0);
                        // Any difference between the strings, not only a higher version, triggers
                        // the notice, and an empty or unreachable version file shows nothing.
                        if (!v.equals(TalbeTecUtils.getVersion())) {
                            String content = "A new version of TalbeTec (v" + v + ") is available ! " +
                                    "<br>You can download it on <a href='http://updates.example/TalbeTec/talbetec.zip'>" +
                                    "http://updates.example/TalbeTec/talbetec.zip</a>";

                            IDEUtils.notify("TalbeTec", content, IDEUtils.NotificationType.INFO);
                        }
                    }
                } catch (MalformedURLException e) {
                    // Only a malformed URL is caught here, because getLinesFromURL already absorbs
                    // read failures.
                    Logger.getRootLogger().warn("TalbeTecMainAction run Exception", e);
                }
            }
        }).start();
    }
}
