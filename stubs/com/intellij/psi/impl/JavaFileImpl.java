// Stand-in for the IntelliJ platform's Java PSI: a Java file read with Spoon into its package, classes, methods, fields and their offsets.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import spoon.Launcher;
import spoon.reflect.code.CtComment;
import spoon.reflect.code.CtJavaDoc;
import spoon.reflect.cu.CompilationUnit;
import spoon.reflect.cu.SourcePosition;
import spoon.reflect.cu.position.CompoundSourcePosition;
import spoon.reflect.declaration.CtConstructor;
import spoon.reflect.declaration.CtElement;
import spoon.reflect.declaration.CtExecutable;
import spoon.reflect.declaration.CtField;
import spoon.reflect.declaration.CtMethod;
import spoon.reflect.declaration.CtPackage;
import spoon.reflect.declaration.CtType;
import spoon.reflect.declaration.CtTypeMember;
import spoon.reflect.reference.CtTypeReference;

public class JavaFileImpl extends FileImpl implements PsiJavaFile {
    private String packageName = "";
    private final List<ClassImpl> classes = new ArrayList<>();

    /** A file Spoon cannot read has no classes. */
    public JavaFileImpl(PsiManager manager, VirtualFile file) {
        super(manager, file);
        try {
            Launcher launcher = new Launcher();
            launcher.getEnvironment().setNoClasspath(true);
            launcher.getEnvironment().setCommentEnabled(true);
            launcher.getEnvironment().setEncoding(StandardCharsets.UTF_8);
            launcher.getEnvironment().setLevel("OFF");
            launcher.addInputResource(file.getPath());
            launcher.buildModel();
            for (CompilationUnit cu : launcher.getFactory().CompilationUnit().getMap().values()) {
                CtPackage p = cu.getDeclaredPackage();
                if (p != null && !p.isUnnamedPackage()) packageName = p.getQualifiedName();
                for (CtType<?> t : cu.getDeclaredTypes())
                    classes.add(new ClassImpl(this, this, t, (packageName.isEmpty() ? "" : packageName + ".") + t.getSimpleName()));
            }
        } catch (Exception e) {
            classes.clear();
        }
    }

    @Override public String getPackageName() { return packageName; }
    @Override public PsiClass[] getClasses() { return classes.toArray(new PsiClass[0]); }

    /**
     * Unlike the platform, which gives the leaf token at the offset and null past the end of the
     * file, this gives a bare element whose parent is the innermost class or method, or else the
     * file, for any offset from zero up, even one past the end.
     */
    @Override public PsiElement findElementAt(int offset) {
        if (offset < 0) return null;
        PsiElement around = this;
        for (ClassImpl c : classes) {
            PsiElement in = c.innermost(offset);
            if (in != null) around = in;
        }
        final PsiElement parent = around;
        return new PsiElement() {
            @Override public PsiElement getParent() { return parent; }
            @Override public PsiFile getContainingFile() { return JavaFileImpl.this; }
        };
    }

    /** Top-level and nested classes. */
    public List<ClassImpl> allClasses() {
        List<ClassImpl> all = new ArrayList<>();
        for (ClassImpl c : classes) c.addAll(all);
        return all;
    }

    public PsiClass findClass(String qualifiedName) {
        return allClasses().stream().filter(c -> c.qualifiedName.equals(qualifiedName)).findFirst().orElse(null);
    }

    /** Opens the file and puts its editor's caret at the offset. */
    void navigate(int offset) {
        FileEditorManager.getInstance(manager.getProject()).openFile(file, true);
        Document document = FileDocumentManager.getInstance().getDocument(file);
        for (Editor editor : EditorFactory.getInstance().getEditors(document)) {
            if (editor.getProject() != manager.getProject()) continue;
            editor.getCaretModel().moveToOffset(offset);
            editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
        }
    }

    /** Where an element starts (its Javadoc included), ends, and where its name starts. */
    private static int[] range(CtElement e) {
        SourcePosition p = e.getPosition();
        int start = p.getSourceStart();
        for (CtComment c : e.getComments())
            if (c instanceof CtJavaDoc && c.getPosition().isValidPosition()) start = Math.min(start, c.getPosition().getSourceStart());
        return new int[]{start, p.getSourceEnd(), p instanceof CompoundSourcePosition ? ((CompoundSourcePosition) p).getNameStart() : start};
    }

    private static String name(CtTypeReference<?> ref) {
        return ref == null ? null : ref.getQualifiedName().replace('$', '.');
    }

    public static class ClassImpl implements PsiClass {
        private final JavaFileImpl file;
        private final PsiElement parent;
        private final String qualifiedName, name, superName;
        private final List<String> interfaceNames = new ArrayList<>();
        private final int[] range;
        private final List<MethodImpl> methods = new ArrayList<>();
        private final List<FieldImpl> fields = new ArrayList<>();
        private final List<ClassImpl> inner = new ArrayList<>();

        ClassImpl(JavaFileImpl file, PsiElement parent, CtType<?> type, String qualifiedName) {
            this.file = file;
            this.parent = parent;
            this.qualifiedName = qualifiedName;
            this.name = type.getSimpleName();
            this.superName = name(type.getSuperclass());
            for (CtTypeReference<?> i : type.getSuperInterfaces()) interfaceNames.add(name(i));
            this.range = range(type);
            for (CtTypeMember m : type.getTypeMembers()) {
                if (m.isImplicit()) continue;
                if (m instanceof CtType) inner.add(new ClassImpl(file, this, (CtType<?>) m, qualifiedName + "." + m.getSimpleName()));
                else if (m instanceof CtMethod || m instanceof CtConstructor) methods.add(new MethodImpl(this, (CtExecutable<?>) m));
                else if (m instanceof CtField) fields.add(new FieldImpl(this, (CtField<?>) m));
            }
        }

        void addAll(List<ClassImpl> all) {
            all.add(this);
            for (ClassImpl c : inner) c.addAll(all);
        }

        /** The innermost class or method around the offset, or null when outside this class. */
        PsiElement innermost(int offset) {
            if (offset < range[0] || offset > range[1]) return null;
            for (ClassImpl c : inner) {
                PsiElement in = c.innermost(offset);
                if (in != null) return in;
            }
            for (MethodImpl m : methods) if (m.range[0] <= offset && offset <= m.range[1]) return m;
            return this;
        }

        @Override public String getQualifiedName() { return qualifiedName; }
        @Override public String getName() { return name; }
        @Override public PsiMethod[] getMethods() { return methods.toArray(new PsiMethod[0]); }
        @Override public PsiField[] getFields() { return fields.toArray(new PsiField[0]); }
        @Override public PsiElement getParent() { return parent; }
        @Override public PsiFile getContainingFile() { return file; }
        @Override public int getTextOffset() { return range[2]; }
        /** Deletes its file. */
        @Override public void delete() { file.delete(); }

        /**
         * A class with no extends clause gives null here, whereas the platform gives
         * java.lang.Object for an ordinary class when that class resolves.
         */
        @Override public PsiClass getSuperClass() {
            return superName == null ? null : JavaPsiFacade.getInstance(file.manager.getProject()).resolve(superName);
        }

        @Override public PsiClass[] getInterfaces() {
            JavaPsiFacade facade = JavaPsiFacade.getInstance(file.manager.getProject());
            return interfaceNames.stream().map(facade::resolve).filter(Objects::nonNull).toArray(PsiClass[]::new);
        }

        @Override public String toString() { return "PsiClass:" + qualifiedName; }
    }

    public static class MethodImpl implements PsiMethod {
        private final ClassImpl owner;
        private final String name;
        private final PsiParameter[] parameters;
        private final int[] range;

        MethodImpl(ClassImpl owner, CtExecutable<?> m) {
            this.owner = owner;
            this.name = m instanceof CtConstructor ? owner.name : m.getSimpleName();
            this.parameters = m.getParameters().stream().map(p -> (PsiParameter) p::getSimpleName).toArray(PsiParameter[]::new);
            this.range = range(m);
        }

        @Override public String getName() { return name; }
        @Override public PsiParameterList getParameterList() { return () -> parameters; }
        @Override public PsiElement getParent() { return owner; }
        @Override public PsiFile getContainingFile() { return owner.file; }
        @Override public int getTextOffset() { return range[2]; }
        /**
         * requestFocus is ignored here and in FieldImpl.navigate: the editor always opens with
         * focus, while the platform takes focus only when the flag is true.
         */
        @Override public void navigate(boolean requestFocus) { owner.file.navigate(range[2]); }
        @Override public String toString() { return "PsiMethod:" + name; }
    }

    public static class FieldImpl implements PsiField {
        private final ClassImpl owner;
        private final String name;
        private final int offset;

        FieldImpl(ClassImpl owner, CtField<?> f) {
            this.owner = owner;
            this.name = f.getSimpleName();
            this.offset = range(f)[2];
        }

        @Override public String getName() { return name; }
        @Override public PsiElement getParent() { return owner; }
        @Override public PsiFile getContainingFile() { return owner.file; }
        @Override public int getTextOffset() { return offset; }
        @Override public void navigate(boolean requestFocus) { owner.file.navigate(offset); }
        @Override public String toString() { return "PsiField:" + name; }
    }
}
