/*
 * Turns Intent use in Android code into Intent records on the Android part of classes already
 * collected in the shared map, keyed by qualified class name. Each statement is checked for an
 * Intent constructor whose arguments include an X.class literal, or for a startActivity call.
 * These give a key, either "class,target" or the class name alone. setIntent then builds the
 * record into the intent field, and process stores it only if one was built.
 */
package spoon.processors.my_processors;

import java.util.HashMap;

import org.apache.log4j.Logger;

import spoon.processing.AbstractProcessor;
import spoon.reflect.code.CtConstructorCall;
import spoon.reflect.code.CtFieldRead;
import spoon.reflect.code.CtInvocation;
import spoon.reflect.code.CtLocalVariable;
import spoon.reflect.code.CtStatement;
import spoon.reflect.declaration.CtClass;
import spoon.reflect.declaration.CtElement;
import spoon.reflect.declaration.CtMethod;

import talbetec.structure.Entity;
import talbetec.structure.android.Android;
import talbetec.structure.android.Intent;

/**
 * this class extracts the intents from entities
 */

public class IntentProcessor extends AbstractProcessor<CtStatement> {

    private HashMap<String, Entity> map;
    private Android android;
    private Intent intent;

    public IntentProcessor(HashMap<String, Entity> map) {
        this.map=map;
    }


    @Override
    public void process(CtStatement element) {
        CtClass parent = element.getParent(CtClass.class);
        if (parent != null && map.containsKey(parent.getQualifiedName())) {
            String location = parent.getQualifiedName();
            android = map.get(location).getAndroid();
            // Stays null when the statement is neither an Intent construction nor a startActivity
            // call, so nothing is recorded.
            String intentKey = null;
            // "Intent i = new Intent(this, X.class);" or a bare "new Intent(this, X.class)": the X.class argument is the target.
            CtElement created = element instanceof CtLocalVariable ? ((CtLocalVariable) element).getDefaultExpression() : element;
            if (created instanceof CtConstructorCall && "android.content.Intent".equals(((CtConstructorCall) created).getType().getQualifiedName())) {
                for (Object arg : ((CtConstructorCall) created).getArguments()) {
                    // If several X.class arguments appear, the last one wins. For example, "new
                    // Intent(this, B.class)" inside a.Main gives the key "a.Main,B".
                    if (arg instanceof CtFieldRead && "class".equals(((CtFieldRead) arg).getVariable().getSimpleName())) {
                        intentKey = location + "," + ((CtFieldRead) arg).getVariable().getDeclaringType().getQualifiedName();
                    }
                }
            } else if (element instanceof CtInvocation && "startActivity".equals(((CtInvocation) element).getExecutable().getSimpleName())) {
                intentKey = location;
            }
            if (intentKey != null) {
                // Cleared first so that a record left over from an earlier statement is never
                // stored under this key.
                intent = null;
                setIntent(element, intentKey);
                if (intent != null) {
                    android.addIntent(intentKey, intent);
                }
            }
        }
    }

    /**
     * this method : sets the intent and checks if it is opening to the goal activity or only creating an object of it ...
     * @param element : statement(instruction with semicolon) to test if it is an intent , we want element to have the method name && parentEntity && the Qualified
     * @param intentKey : qualified class name of the intent to create
     */

    private void setIntent (CtStatement element,String intentKey) {
        // A two-part key comes from an Intent constructor and a one-part key from startActivity;
        // the split relies on the class name having no comma.
        if (intentKey.split(",").length != 1) {

            // A local variable declaration prints with its full type first, so the second
            // space-separated word is the variable name.
            if (element.toString().startsWith("android.content.Intent")) {
                this.intent = new Intent();

                this.intent.setName(element.toString().split(" ")[1]);
                this.intent.setClassName(intentKey.split(",")[0]);
                this.intent.setClassCibleName(intentKey.split(",")[1]);
                try {
                    // Failures while reading the parent view, method or position are only logged,
                    // and the record keeps the fields set before the failure.
                    this.intent.setParentView(element.getParent().getParent().getParent().getParent().getParent().toString().split("\\.")[0]);
                    this.intent.setMethodName(element.getParent(CtMethod.class).getSimpleName());
                    this.intent.setPosition(element.getPosition().toString());
                } catch (Exception e) {
                    Logger.getRootLogger().warn("IntentProcessor setIntent Exception" ,e);
                }



            } else if ((element.toString().startsWith("new android.content.Intent")) && !android.getIntents().containsKey(intentKey)) {
                this.intent = new Intent();

                this.intent.setClassCibleName(intentKey.split(",")[1]);
                this.intent.setClassName(intentKey.split(",")[0]);
                this.intent.setName("#constructor");
                try {
                    this.intent.setParentView(element.getParent().getParent().getParent().getParent().getParent().toString().split("\\.")[0]);
                    this.intent.setMethodName(element.getParent(CtMethod.class).getSimpleName());
                    this.intent.setPosition(element.getPosition().toString());
                } catch (Exception e) {
                    Logger.getRootLogger().warn("IntentProcessor setIntent else Exception" ,e);

                }
            }


        } else {
            // startActivity calls get the fixed target "Open" and name "#open", with no parent
            // view.
            this.intent = new Intent();
            this.intent.setClassCibleName("Open");
            this.intent.setClassName(intentKey);
            this.intent.setName("#open");
            try {
                this.intent.setMethodName(element.getParent(CtMethod.class).getSimpleName());
                this.intent.setPosition(element.getPosition().toString());
            } catch (Exception e) {
                Logger.getRootLogger().warn("IntentProcessor setIntent ouvert Exception" ,e);

            }
        }


    }


}
