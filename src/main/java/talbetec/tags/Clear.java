package talbetec.tags;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the plain words of Java sources into ".cortical" files, the text App reads to build tags.
 */
public class Clear
{

	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
			"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
			"continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
			"for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
			"new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
			"super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
			"volatile", "while", "true", "false", "null"));

	/**
	 * Comments, string literals and char literals. Their words are kept as they are, keywords
	 * included, while their delimiters are dropped.
	 */
	private static final Pattern TEXT = Pattern.compile(
			"//[^\\n]*|/\\*.*?\\*/|\"[^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+\"|'[^'\\\\]*+(?:\\\\.[^'\\\\]*+)*+'", Pattern.DOTALL);

	public File currentDir;

	public Clear(String path) {
		currentDir = new File(path);
	}

	/**
	 * For a .java file, writes its words, lower-cased and separated by single spaces, into the
	 * ".cortical" file beside it, the same path App.FileContent reads. For a folder, does so for
	 * every .java file below it. Anything else is left alone.
	 */
	public void displayFile(File file) throws IOException {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					displayFile(f);
				}
			}
		} else if (file.isFile() && file.getName().endsWith(".java")) {
			String source = new String(Files.readAllBytes(file.toPath()));
			List<String> words = new ArrayList<String>();
			Matcher m = TEXT.matcher(source);
			int end = 0;
			while (m.find()) {
				addWords(words, source.substring(end, m.start()), true);
				addWords(words, m.group(), false);
				end = m.end();
			}
			addWords(words, source.substring(end), true);

			try (FileWriter out = new FileWriter(file.getCanonicalPath().replaceAll("\\.java$", ".cortical"))) {
				out.write(String.join(" ", words));
			}
		}
	}

	/**
	 * Splits identifiers on underscores, dollars, camelCase humps and letter/digit changes. In code,
	 * whole keywords are dropped first. Pure numbers are dropped.
	 */
	private static void addWords(List<String> words, String text, boolean code) {
		for (String token : text.split("[^\\p{L}\\p{N}_$]+")) {
			if (token.isEmpty() || (code && KEYWORDS.contains(token))) {
				continue;
			}
			for (String word : token.split("[_$]+|(?<=\\p{Ll})(?=\\p{Lu})|(?<=\\p{Lu})(?=\\p{Lu}\\p{Ll})|(?<=\\p{L})(?=\\p{N})|(?<=\\p{N})(?=\\p{L})")) {
				if (!word.isEmpty() && !word.chars().allMatch(Character::isDigit)) {
					words.add(word.toLowerCase());
				}
			}
		}
	}
}
