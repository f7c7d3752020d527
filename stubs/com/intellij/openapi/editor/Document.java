// Stand-in for the IntelliJ platform's Document: a file's text, with lines.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;

public class Document {
    private String text = "";
    private int[] lineStarts = {0};

    /**
     * IntelliJ's Document is an interface, obtained from EditorFactory or FileDocumentManager,
     * while this stub is built directly from text.
     */
    public Document(String text) { setText(text); }

    public synchronized String getText() { return text; }
    public synchronized int getTextLength() { return text.length(); }
    public synchronized int getLineCount() { return lineStarts.length; }

    public synchronized void setText(String text) {
        this.text = text;
        List<Integer> starts = new ArrayList<>(List.of(0));
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') starts.add(i + 1);
        lineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
    }

    /** The 0-based line of an offset. */
    public synchronized int getLineNumber(int offset) {
        int line = 0;
        while (line + 1 < lineStarts.length && lineStarts[line + 1] <= offset) line++;
        return line;
    }

    public synchronized int getLineStartOffset(int line) { return lineStarts[line]; }

    public synchronized int getLineEndOffset(int line) {
        int end = line + 1 < lineStarts.length ? lineStarts[line + 1] - 1 : text.length();
        return end > lineStarts[line] && text.charAt(end - 1) == '\r' ? end - 1 : end;
    }
}
