/*
 * Supplies shared values that are looked up lazily and cached in static fields: the
 * sonar.projectKey and sonar.host.url from the project's sonar-project.properties, a hyphenated
 * hardware address for the local host, and a tag array parsed from a JSON file in the project
 * directory. It also derives names from Spoon model elements: the qualified name of an element's
 * enclosing type, and a short text form of a type reference. A cache is refilled only while it is
 * still empty or null, so a value that could not be found is looked up again on the next call.
 */
package talbetec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

import spoon.reflect.declaration.CtAnnotationType;
import spoon.reflect.declaration.CtClass;
import spoon.reflect.declaration.CtElement;
import spoon.reflect.declaration.CtInterface;
import spoon.reflect.reference.CtArrayTypeReference;
import spoon.reflect.reference.CtTypeReference;

import welbenia.IDEUtils;

public class TalbeTecUtils {

    private static String version = "0.3.11";
    /**
     * Empty means not yet read. Either getter triggers one pass over the file, and that pass can
     * fill both sonar fields at once.
     */
    private static String sonarURL = "";
    private static String sonarProject = "";
    private static String macAddress = "";
    /**
     * Stays null until the tags file parses; a missing or malformed file leaves it null.
     */
    private static JSONArray tags = null;

    public static String getVersion() {
        return version;
    }
    public static String getSonarProject() {
        if (sonarProject.isEmpty()) {
            readFromSonarProperties();
        }
        return sonarProject;
    }
    public static String getSonarURL() {
        if (sonarURL.isEmpty()) {
            readFromSonarProperties();
        }
        return sonarURL;
    }
    /**
     * Reads line by line, and a later matching line overwrites an earlier one. When the file is
     * absent nothing is set, and both fields stay empty.
     */
    private static void readFromSonarProperties() {
        String projectDir = IDEUtils.getProject().getPath();
        String sonarConfigFile = projectDir + File.separator + "sonar-project.properties";
        File f = new File(sonarConfigFile);
        if (f.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                String l;
                while ((l = reader.readLine()) != null) {
                    l = l.trim();
                    if (l.startsWith("sonar.projectKey")) {
                        // Takes what follows the key and its separator, without the blanks around
                        // them. For example, "  sonar.projectKey = demo" gives "demo". A commented
                        // line starts with '#' and is skipped.
                        sonarProject = l.substring("sonar.projectKey".length()).replaceFirst("^\\s*[=:]?\\s*", "");
                    } else {
                        if (l.startsWith("sonar.host.url")) {
                            sonarURL = l.substring("sonar.host.url".length()).replaceFirst("^\\s*[=:]?\\s*", "");
                        }
                    }
                }
            } catch (IOException e) {
                // An I/O error ends the scan, but values already read stay set.
                Logger.getRootLogger().warn("TalbeTecUtils readFromSonarProperties Exception",e);
            }
        }
    }

    /**
     * Formats each byte as two uppercase hex digits and joins them with hyphens. For bytes {10,
     * -1} the result is "0A-FF", because a negative byte prints as its unsigned value.
     */
    public static String getMacAddress() {
        if (macAddress.isEmpty()) {
            try {
                InetAddress localhost = InetAddress.getLocalHost();
                if (localhost != null) {
                    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localhost);
                    if (networkInterface != null) {
                        byte[] mac = networkInterface.getHardwareAddress();
                        StringBuilder sb = new StringBuilder();
                        // An interface without a hardware address, such as loopback, gives null.
                        for (int i = 0; mac != null && i < mac.length; i++) {
                            sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
                        }
                        macAddress = sb.toString();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an unresolvable host name, leaves the cache empty, so "" is
                // returned and the lookup is retried later.
                Logger.getRootLogger().warn("TalbeTecUtils getMacAddress Exception",e);
            }
        }
        return macAddress;
    }

    /**
     * Climbs the parent chain until it reaches a class, interface or annotation type. A method or
     * field therefore yields its declaring type's qualified name, and a type yields its own.
     */
    public static String getClassQualifiedName(CtElement element) {
        CtElement e = element;
        while (!(e instanceof CtClass) && !(e instanceof CtInterface) && !(e instanceof CtAnnotationType)) {
            e = e.getParent();
        }
        if (e instanceof CtClass) {
            return ((CtClass)e).getQualifiedName();
        }
        else if (e instanceof CtInterface) {
            return ((CtInterface)e).getQualifiedName();
        }
        else if (e instanceof CtAnnotationType) {
            return ((CtAnnotationType)e).getQualifiedName();
        }
        return null;
    }

    /**
     * A parameterized reference gets its arguments' simple names in angle brackets, so Map<String,
     * Integer> becomes "Map<String,Integer>". Nested arguments lose their own arguments, so
     * List<List<String>> becomes "List<List>". An array gives its component's simple name plus
     * "[]".
     */
    public static String getTypeSimpleName(CtTypeReference typeReference) {
        String type = typeReference.getSimpleName();
        if (typeReference.getActualTypeArguments() != null && !typeReference.getActualTypeArguments().isEmpty()) {
            String[] ats = new String[typeReference.getActualTypeArguments().size()];
            for (int i=0; i<typeReference.getActualTypeArguments().size(); i++) {
                CtTypeReference at = (CtTypeReference) typeReference.getActualTypeArguments().get(i);
                ats[i] = at.getSimpleName();
            }
            type = type+"<"+String.join(",", ats)+">";
        }
        else if (typeReference instanceof CtArrayTypeReference) {
            CtArrayTypeReference arrType = (CtArrayTypeReference) typeReference;
            type = arrType.getArrayType().getSimpleName()+"[]";
        }
        return type;
    }

    public static JSONArray getTags() {
        if (TalbeTecUtils.tags == null) {
            String projectDir = IDEUtils.getProject().getPath();
            String tagsFile = projectDir + File.separator + IDEUtils.getProject().getName() + "_tags.json";
            File f = new File(tagsFile);
            if (f.exists()) {
                try {
                    // Joining the lines with spaces lets a JSON array that spans several lines
                    // parse as one text.
                    String tagsContent = String.join(" ", Files.readAllLines(f.toPath()));
                    TalbeTecUtils.tags = new JSONArray(tagsContent);

                } catch (IOException e) {
                    Logger.getRootLogger().warn("TalbeTecUtils getTags IOException",e);
                } catch (JSONException e) {
                    Logger.getRootLogger().warn("TalbeTecUtils getTags JSONException",e);
                }
            }
        }
        return tags;
    }
}
