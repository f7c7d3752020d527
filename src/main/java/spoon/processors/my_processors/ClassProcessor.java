package spoon.processors.my_processors;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import spoon.processing.AbstractProcessor;
import spoon.processors.android_reserved_classes.AndroidSpecifications;
import spoon.reflect.code.CtComment;
import spoon.reflect.code.CtExpression;
import spoon.reflect.declaration.CtAnnotation;
import spoon.reflect.declaration.CtClass;
import spoon.reflect.declaration.CtEnumValue;
import spoon.reflect.declaration.CtField;
import spoon.reflect.declaration.ModifierKind;
import spoon.reflect.reference.CtArrayTypeReference;
import spoon.reflect.reference.CtFieldReference;
import spoon.reflect.reference.CtReference;
import spoon.reflect.reference.CtTypeReference;
import spoon.reflect.visitor.Filter;
import spoon.support.reflect.declaration.CtConstructorImpl;
import spoon.support.reflect.declaration.CtParameterImpl;

import talbetec.TalbeTecProject;
import talbetec.TalbeTecUtils;
import talbetec.structure.Annotation;
import talbetec.structure.Attribute;
import talbetec.structure.Entity;
import talbetec.structure.Method;
import talbetec.structure.Parameter;
import talbetec.structure.Relation;
import talbetec.structure.Type;
import talbetec.structure.android.Database;
import talbetec.structure.android.Widget;

import welbenia.IDEUtils;

/**
 * This class is the spoon class that parses all classes in the code and put their relations 
 */
public class ClassProcessor extends AbstractProcessor<CtClass> {


    //map contains all the classes that belong to the project
    HashMap<String, Entity> map;
    AndroidSpecifications.ExcludeClass class_excludes;
    /**
     * Replaced at the start of every process call. getDatabase, addConstructors and getRelations
     * write into whatever this field holds at that moment.
     */
    Entity entity;
    //boolean projectDefined to know if the active project is defined or not
    boolean projectDefined = false;
    //project : contains the project we are working on
    TalbeTecProject project;



    /**
     * Only this constructor sets projectDefined, so only entities built through it carry a project
     * name.
     */
    public ClassProcessor (HashMap<String, Entity> map,TalbeTecProject project) {
        this.map = map;
        class_excludes = new AndroidSpecifications.ExcludeClass();
        entity = new Entity();
        projectDefined = true;
        this.project = project;
    }
    /**
     * The caller's map is filled in place, so the caller sees every entity this processor adds.
     */
    public ClassProcessor (HashMap<String, Entity> map) {
        this.map = map;
        class_excludes = new AndroidSpecifications.ExcludeClass();
        entity = new Entity();
    }
    public ClassProcessor () {
        map = new HashMap<String, Entity>();
        class_excludes = new AndroidSpecifications.ExcludeClass();
        entity = new Entity();

    }
    
    /**
     * return the visibility (private and protected and public, or package without any of them) of the attribute or the method according to set of ModifierKind
     * @param : a set of modifiers 
     * @return : the visibility of the attribute or method
     */

    private static String visibilityOfAttribute(Set<ModifierKind> modifiers) {
        String visibility = "";
        Iterator<ModifierKind> iteratingOverModifiers = modifiers.iterator();

        if (modifiers.isEmpty()) {
            return "package";
        }

        // Every modifier the set's iterator yields is examined, in no fixed order. If none is
        // public, protected or private, the result is package, as for classes and methods.
        while (iteratingOverModifiers.hasNext()) {
            visibility = iteratingOverModifiers.next().toString();
            if ("public".equals(visibility) || "protected".equals(visibility) || "private".equals(visibility)) {
                return visibility;
            } else {
                visibility = "package";
            }
        }
        
        return visibility;
    }

    /**
     * This method : creates the data related to the class : the attributes , the methods , the relations ...
     * @param : the class or entity that we want rto extract from
     */
    @Override
    public void process(CtClass element) {

        // A fresh entity per class keeps constructors and relations from one class out of the
        // next.
        entity = new Entity();
        // Classes whose simple name is on the Android exclude list get no map entry at all.
        if (!class_excludes.is_exclude(element.getSimpleName())) {

            String location = element.getQualifiedName();
            entity.setName(element.getSimpleName());

            entity.setAbstract(isAbstract(element));
            entity.setInterfaces(element.getSuperInterfaces());


            entity.setStatic(isStatic(element));
            entity.setAnnotations(getAnnotations(element));
            // definir le type de la class
            entity.setType(getType(element));
            entity.setLocation(element.getQualifiedName());
            // Attributes must be set before getDatabase runs, because it keeps only names that
            // existAttributeByName finds on this entity.
            entity.setAttributes(getAttributes(element));
            entity.setFinal(element.getModifiers().toString().contains("final"));
            // Besides returning relations, getRelations also stores the superclass name and
            // reference on the entity.
            entity.setRelations(getRelations(element));
            entity.setAction("createOrUpdateUML");



            if (projectDefined) {
                entity.setProject( project.getName());
            }



            // Adds to the current entity rather than returning a list, so it must run after the
            // entity is reset.
            addConstructors(element);


            entity.getAndroid().setDataBaseOpenHandler(isDataBaseOpenHandler(element));

            entity.getAndroid().setWidgets(getWidgetsList(element));

            // Database details are extracted only for direct subclasses of SQLiteOpenHelper.
            if (isDataBaseOpenHandler(element)) {
                entity.getAndroid().setDatabase(getDatabase(element));
            }



            if (element.getPackage()!= null) {
                entity.setPackageName(element.getPackage().getSimpleName());
            }


            entity.setJd(element.getDocComment());
            if (element.getSuperclass()!=null) {
                entity.setSuperClassName(element.getSuperclass().getSimpleName());
            }


            // A null visibility means no access modifier was written, which is recorded as
            // package.
            if (element.getVisibility()!= null) {
                entity.setVisibility(element.getVisibility().toString());
            } else {
                entity.setVisibility("package");
            }

            // A later class with the same qualified name replaces the earlier entry.
            map.put(location, entity);

        }
    }

    /**
     * this method :get all the widgets that are defined in the entity
     * @param element : the class or the entiy we want to extract the widgets from
     * @return : the list of widgets
     */

    private List<Widget> getWidgetsList(CtClass element) {

        List<Widget> widgets = new ArrayList<Widget>();
        Collection<CtField> attrs = element.getFields();

        for (CtField field : attrs) {

            // Prefix match on the printed type, so any type in android.widget counts, for example
            // android.widget.Button.
            if (field.getType().toString().startsWith("android.widget")) {
                Widget widget = new Widget();
                widget.setVariableName(field.getSimpleName());
                widget.setWidgetType(field.getType().toString());
                widgets.add(widget);
            }

        }
        return widgets;
    }

    /**
     * this method : get the database from the entity
     * @param element : the class or the entiy we want to extract the Database from
     * @return : return the database created
     */

    private Database getDatabase(CtClass element) {
        //get the database of the entity
        Database database = new Database();
        Collection<CtField> attrs = element.getFields();

        List<String> columns = new ArrayList<String>();

        for (CtField field : attrs) {
            try {
                // Only fields whose printed source contains "create" or "CREATE" are treated as
                // table definitions.
                if (field.toString().contains("create") || field.toString().contains("CREATE")) {

                    // The filter accepts every reference inside the field, in traversal order.
                    List<CtReference> elements = field.getElements(new Filter<CtReference>() {
                        public boolean matches(CtReference element) {
                            return true;
                        }
                    });

                    for (CtReference ref : elements) {

                        // A reference becomes a column only if its simple name matches an
                        // attribute already set on this entity.
                        if (entity.existAttributeByName(ref.getSimpleName())) {
                            columns.add(ref.getSimpleName());
                        }

                    }

                    // The first matching name becomes the database name and the rest become its
                    // columns. With no match, get(0) throws, the catch below logs it, and this
                    // field adds nothing.
                    database.setName(columns.get(0));
                    columns.remove(0);
                    database.setColumns(columns);


                }
            } catch (Exception e) {
                Logger.getRootLogger().warn("ClassProcessor Exception", e);
            }
        }
        return database;

    }

    /**
     * this method : gets wether this class is A DatabaseOpenHandler or not
     * @param element : the class or the entiy we want to check if it is containing a DatabaseOpenHandler 
     * @return : return true if it contains a DatabaseOpenHandler
     */

    private boolean isDataBaseOpenHandler(CtClass element) {

        try {

            if (element.getSuperclass() != null) {

                // Compares against the direct superclass only, so an indirect subclass of
                // SQLiteOpenHelper returns false.
                if ("android.database.sqlite.SQLiteOpenHelper".equals(element.getSuperclass().toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.getRootLogger().warn("ClassProcessor Exception", e);
        }
        return false;
    }



    /**
     * this method : extracts the constructors and add them to the entity(the class)
     * @param element : the class or the entiy we want to extract the constructors from
     */

    private void addConstructors(CtClass element) {
        for (CtConstructorImpl constructor : (Set<CtConstructorImpl>) element.getConstructors()) {
            Method methode = new Method();

            methode.setAbstract(false);
            methode.setConstructor(true);
            methode.setFinal(false);
            methode.setJavadoc(constructor.getDocComment());
            // Constructors take the class's simple name and an empty return type.
            methode.setName(element.getSimpleName());
            ArrayList<Parameter> parameters = new ArrayList<>();
            List<CtParameterImpl> params = constructor.getParameters();

            for (CtParameterImpl param : params) {
                parameters.add(new Parameter(param.getSimpleName(), TalbeTecUtils.getTypeSimpleName
                        (param.getType()), new Type(param.getType())));
            }

            methode.setParameters(parameters);

            methode.setStatic(false);
            methode.setSynchronised(false);
            methode.setType("");
            // Same convention as the class: no written modifier is recorded as package.
            methode.setVisibility(constructor.getVisibility()!=null ? constructor.getVisibility().toString() : "package");
            methode.setLine(constructor.getPosition().isValidPosition() ? constructor.getPosition().getLine()+"" : "");
            for (CtComment com: constructor.getComments()) {
                methode.getComments().add(com.getContent());
            }
            // The body can be null, so executions are added only when one exists.
            if (constructor.getBody()!=null) {
                MethodProcessor.addExecutionToMethod(methode,constructor.getBody());
           }

            entity.addMethod(methode);
        }
    }

    /**
     * this method get all the relations that are defined in the class
     * @param element : the class or the entiy we want to The relations from
     * @return : the list of relations with the other entities or classes
     */


    private List<Relation> getRelations(CtClass element) {
        //get the realtions of the entity
        ArrayList<Relation> relations = new ArrayList<>();
        Collection<CtFieldReference<?>> references = element.getDeclaredFields();
        for (CtFieldReference ref : references) {
            Relation relation = new Relation();
            relation.setCardinality("1");
            relation.setFromLocation(element.getQualifiedName());
            relation.setFromName(element.getSimpleName());


            CtTypeReference toType = ref.getType();
            // A generic field points at its first type argument with cardinality "*". For example,
            // List<Order> gives Order and "*", and Map<K,V> gives only K. This check runs before
            // the array check.
            if (!toType.getActualTypeArguments().isEmpty()) {
                toType = ((CtTypeReference)toType.getActualTypeArguments().get(0));
                relation.setCardinality("*");
            } else if (toType instanceof CtArrayTypeReference) {
                CtArrayTypeReference arrType = (CtArrayTypeReference) toType;
                toType = arrType.getArrayType();
                relation.setCardinality("*");
            }

            relation.setToLocation(toType.getQualifiedName());
            relation.setToName(toType.getSimpleName());

            relation.setType("association");
            relations.add(relation);
        }
        // One generalization edge to the direct superclass. The same superclass is also stored on
        // the entity.
        if (element.getSuperclass()!=null) {
            Relation relation = new Relation();
            relation.setCardinality("1");
            relation.setFromLocation(element.getQualifiedName());
            relation.setFromName(element.getSimpleName());
            relation.setToLocation(element.getSuperclass().getQualifiedName());
            relation.setToName(element.getSuperclass().getSimpleName());
            relation.setType("generalization");
            relations.add(relation);
            entity.setSuperClassName(element.getSuperclass().getSimpleName());
            entity.setSuperClass(element.getSuperclass());
        }
        Set<CtTypeReference<?>> interfaces = element.getSuperInterfaces();
        // One implementation edge for each directly declared interface.
        for (CtTypeReference interf : interfaces) {
            Relation relation = new Relation();
            relation.setCardinality("1");
            relation.setFromLocation(element.getQualifiedName());
            relation.setFromName(element.getSimpleName());
            relation.setToName(interf.getSimpleName());
            relation.setToLocation(interf.getQualifiedName());
            relation.setType("implementation");
            relations.add(relation);

        }

        // Adds the reverse edges: other known classes that extend or implement this class, with
        // this class as the target. This happens only when the class is present in
        // IDEUtils.psiClasses.
        try {
            final PsiClass thisClass = IDEUtils.psiClasses.get(element.getQualifiedName());
            if (thisClass != null) {
                // invokeAndWait runs the lambda on the IDE's event thread and blocks until it
                // finishes, so every edge is added before relations is returned.
                ApplicationManager.getApplication().invokeAndWait(() -> {

                    JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(IDEUtils.getIntelliJProject());


                    GlobalSearchScope globalSearchScope = GlobalSearchScope.allScope(IDEUtils.getIntelliJProject());
                    Collection<PsiClass> classes = IDEUtils.psiClasses.values();
                    for (PsiClass cl : classes) {

                        // Skips the class itself so it never gets an edge to itself.
                        if ((!cl.equals(thisClass))) {

                            // Resolves each class again by qualified name across the whole project
                            // scope.
                            PsiClass psiClass = javaPsiFacade.findClass(cl.getQualifiedName(), globalSearchScope);
                            if (psiClass.getSuperClass() != null) {
                                if (psiClass.getSuperClass().getQualifiedName().equals(thisClass.getQualifiedName())) {
                                    Relation relation1 = new Relation();
                                    relation1.setCardinality("1");
                                    relation1.setFromLocation(psiClass.getQualifiedName());
                                    relation1.setFromName(psiClass.getName());
                                    relation1.setToLocation(element.getQualifiedName());
                                    relation1.setToName(element.getSimpleName());
                                    relation1.setType("generalization");
                                    relations.add(relation1);
                                }
                            }
                            
                            List<PsiClass> clInterfaces = Arrays.asList(psiClass.getInterfaces());
                            for (PsiClass inter : clInterfaces) {
                                if (inter.getQualifiedName().equals(thisClass.getQualifiedName())) {
                                    Relation relation1 = new Relation();
                                    relation1.setCardinality("1");
                                    relation1.setFromLocation(psiClass.getQualifiedName());
                                    relation1.setFromName(psiClass.getName());
                                    relation1.setToLocation(element.getQualifiedName());
                                    relation1.setToName(element.getSimpleName());
                                    relation1.setType("implementation");
                                    relations.add(relation1);
                                }
                            }
                        }
                    }


                }, ModalityState.defaultModalityState());
            }
        } catch (Exception e) {
            Logger.getRootLogger().warn("ClassProcessor Exception", e);
        }

        // Exceptions that reach the catch are logged. Whatever edges were collected before the
        // failure are still returned.
        return relations;
    }

    /**
     * this method : gets all the attributes that are defined in the class
     * @param element : the class or the entiy we want to extract the attributes from
     * @return : the list of attributes in the class
     */
    private ArrayList<Attribute> getAttributes(CtClass element) {
        //get the attributes of the entity
        ArrayList<Attribute> list = new ArrayList<>();
        Collection<CtField> attrs = element.getFields();
        for (CtField field : attrs) {
            Attribute attribute = new Attribute();
            // A field without an initializer stores the literal string "null".
            if (field.getAssignment()!=null) {
                attribute.setValue(field.getAssignment().toString());
            } else {
                attribute.setValue("null");
            }
            attribute.setType(TalbeTecUtils.getTypeSimpleName(field.getType()));
            attribute.setTypeO(new Type(field.getType()));
            // FINAL is checked on the modifier set itself. The other flags are found by substring
            // search in the set's printed form.
            attribute.setFinal(field.getModifiers().contains(ModifierKind.FINAL));
            attribute.setJavadoc(field.getDocComment());
            attribute.setName(field.getSimpleName());
            attribute.setStatic(field.getModifiers().toString().contains("static"));
            attribute.setSynchronised(field.getModifiers().toString().contains("synchronized"));
            // An enum constant is public by the language, though written without any modifier.
            attribute.setVisibility(field instanceof CtEnumValue ? "public" : visibilityOfAttribute(field.getModifiers()));
            attribute.setVolatile(field.getModifiers().toString().contains("volatile"));
            for (CtComment com: field.getComments()) {
                attribute.getComments().add(com.getContent());
            }
            list.add(attribute);
        }
        return list;


    }

    /**
     * this method : gets the type of the class or entity :
     *  class,enum,interface,Activity,Fragment
     *  
     */

    private String getType(CtClass element) {
        //get the type of the entity :class,enum,interface,Activity,Fragment
        String first = "";
        HashMap<String, Integer> map = new HashMap<>();
        int position = 0 ;
        AndroidSpecifications.IsActivity isAct = new AndroidSpecifications.IsActivity();
        AndroidSpecifications.IsFragment isFrag = new AndroidSpecifications.IsFragment();

        // An Activity or Fragment superclass takes priority over the keyword scan below.
        if (element.getSuperclass()!=null) {

            if ( isAct.isActivity(element.getSuperclass().toString()) )    {
                return "Activity";
            } else if (isFrag.isFragment(element.getSuperclass().toString())) {
                return "Fragment";
            }
        }
        String string;
        try {
            // Scans the printed source of the class for the declaration keyword as a word of its
            // own. The class's own comments, such as its javadoc, are left out, and line breaks
            // count as spaces, so a keyword opening a line is found too.
            string = element.toString();
            if (string != null) {
                for (CtComment comment : element.getComments()) {
                    string = string.replace(comment.toString(), "");
                }
                string = " " + string.replace('\n', ' ');
                if (string.contains(" class ")) map.put("class", string.indexOf(" class ") + 1);
                if (string.contains(" interface ")) map.put("interface", string.indexOf(" interface ") + 1);
                if (string.contains(" enum ")) map.put("enum", string.indexOf(" enum ") + 1);

                //return the first one mentioned in a the string between class,enum and interface
            }
        } catch (Exception e) {
            Logger.getRootLogger().warn("ClassProcessor Exception", e);
        }


        // Picks the keyword with the smallest recorded index. For example, in "public class Color
        // { enum Shade" the word class comes first, so the result is "class". Returns an empty
        // string if no keyword was found.
        for (Map.Entry<String,Integer> entry : map.entrySet()) {
            if ((position == 0) || (position > entry.getValue())) {
                first = entry.getKey();
                position = entry.getValue();
            }
        }


        return first;

    }


    /**
     * this method : return true or false if the class or entity is declared as abstract
     */
    private boolean isAbstract(CtClass element) {
        //test if the class is abstract
        Set<ModifierKind> modifiers = element.getModifiers();
        for (ModifierKind mod : modifiers) {
            // Substring test on each modifier's name.
            if (mod.toString().contains("abstract")) {
                return true;
            }
        }
        return false;

    }

    /**
     * this method : return true or false if the class or entity is declared as static
     */
    private boolean isStatic(CtClass element) {
        /*
         *test if the class is static
         */
        Set<ModifierKind> modifiers = element.getModifiers();
        for (ModifierKind mod : modifiers) {
            if (mod.toString().contains("static")) {
                return true;
            }
        }
        return false;
    }

    /**
     * this method : gets the annotations from the entity
     * @param element : the class or the entiy we want to extract the annotations from
     * @return : the list of annotations in the class or entity
     */
    private ArrayList<Annotation> getAnnotations(CtClass element) {
        ArrayList<Annotation> list = new ArrayList<>();
        for (CtAnnotation ano : element.getAnnotations()) {
            Map<String, CtExpression> values = ano.getValues();
            HashMap<String, String> map = new HashMap<>();
            for (Map.Entry<String,CtExpression> entry : values.entrySet()) {
                try {
                    // A value that fails to print is logged and left out, and the annotation is
                    // still recorded.
                    map.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    Logger.getRootLogger().warn("ClassProcessor Exception", e);
                }
            }
            // The recorded position is that of the annotated class.
            list.add(new Annotation(ano.getAnnotationType().getSimpleName(),element.getPosition().toString(),
                    map));
        }

        return list;
    }


}
